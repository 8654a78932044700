/*
 * Shows the car owner's vehicle details as read-only text. onCreate sets the layout, reads the
 * CarMessageEntity held by the base application and calls setViewContent. setViewContent copies
 * each field of the entity into its @ViewInject-annotated TextView.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonCarMessageActivity extends NativeBaseActivity {

    @ViewInject(R.id.car_msg_owner_name)
    private TextView car_msg_owner_name;
    @ViewInject(R.id.car_msg_mobile)
    private TextView car_msg_mobile;
    @ViewInject(R.id.car_msg_vin)
    private TextView car_msg_vin;
    @ViewInject(R.id.car_msg_car_num)
    private TextView car_msg_car_num;
    @ViewInject(R.id.car_msg_egine_num)
    private TextView car_msg_egine_num;
    @ViewInject(R.id.car_msg_date)
    private TextView car_msg_date;
    @ViewInject(R.id.car_msg_outlet)
    private TextView car_msg_outlet;
    @ViewInject(R.id.car_msg_car_type_name)
    private TextView car_msg_car_type_name;
    @ViewInject(R.id.car_msg_car_name)
    private TextView car_msg_car_name;

    /**
     * Read only once, in onCreate. The views are filled only at that point, so later changes are
     * not shown.
     */
    private CarMessageEntity carMessageEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_car_message);
        getActionBarTextView().setText("车主车辆信息");
        // Must be non-null, because setViewContent calls a getter on it for every field.
        carMessageEntity = getBaseApplication().getCarMessageEntity();
        setViewContent();
    }

    @Override
    public void otherViewClick(View v) {

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    /**
     * Some labels differ from the entity fields: the date view shows the sale day, the type-name
     * view shows the model, and the car-name view shows the series name.
     */
    public void setViewContent() {
        car_msg_owner_name.setText(carMessageEntity.getOwner_name());
        car_msg_mobile.setText(carMessageEntity.getMoblie());
        car_msg_vin.setText(carMessageEntity.getVin());
        car_msg_car_num.setText(carMessageEntity.getCarNum());
        car_msg_egine_num.setText(carMessageEntity.getEngine());
        car_msg_date.setText(carMessageEntity.getSaleDay());
        car_msg_outlet.setText(carMessageEntity.getSaleOutlet());
        car_msg_car_type_name.setText(carMessageEntity.getModel());
        car_msg_car_name.setText(carMessageEntity.getSeriesName());
    }
}
