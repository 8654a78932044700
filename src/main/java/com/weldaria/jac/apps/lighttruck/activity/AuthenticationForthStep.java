/*
 * Service page for one bound car: it shows the name, plate and image passed in by the caller, and
 * links to car details, booking, repair records and unbinding. Unbinding goes through
 * AuthenticationFirstStep.carRequest() after a confirmation dialog. A what 0 reply calls
 * refreshCars(), and the what 11 list that follows decides the next screen: the bind start page
 * when the list is empty, otherwise the remaining car list.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.http.CarMessageCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 已认证车辆的服务页：车辆信息、预约保养、维修记录、解除绑定。
 */
public class AuthenticationForthStep extends NativeBaseActivity implements BaseListener {

    @ViewInject(R.id.authen_forth_image)
    private ImageView authen_forth_image;
    @ViewInject(R.id.authen_forth_carname)
    private TextView authen_forth_carname;
    @ViewInject(R.id.authen_forth_carnum)
    private TextView authen_forth_carnum;

    /**
     * Read once in onCreate, then handed to booking and used for its VIN when unbinding.
     */
    private CarMessageEntity carMessageEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_forth_step);
        getActionBarTextView().setText(getResources().getString(R.string.guest_service));
        getHandler().setListener(this);
        // The caller must supply "carmsg" as a parcelable car, because its plate is read on the
        // next lines; "carname" and "img" are read as strings.
        carMessageEntity = getIntent().getParcelableExtra("carmsg");
        authen_forth_carname.setText(getIntent().getStringExtra("carname"));
        authen_forth_carnum.setText(carMessageEntity.getCarNum());
        // The image URL loads asynchronously through the shared ImageLoader, with the display
        // options from getOption().
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img"), authen_forth_image, getOption());
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    @Override
    public void otherViewClick(View v) {
        int id = v.getId();
        if (id == R.id.authen_forth_msg) {
            startActivity(requestIntent(this, PersonCarMessageActivity.class));
        } else if (id == R.id.authen_forth_booking) {
            Intent intent = requestIntent(this, BookingServiceActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("carmsg", carMessageEntity);
            startActivity(intent);
        } else if (id == R.id.authen_forth_repair) {
            startActivity(requestIntent(this, RepairRecordActivity.class));
        } else if (id == R.id.authen_forth_cancel) {
            // Unbinding waits for the user to confirm. The negative button has no listener, so it
            // only closes the dialog.
            new AlertDialog.Builder(this).setMessage("确定解除绑定该车辆？").setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int userId = getBaseApplication().getPersonMessage().getUserId();
                            // Inside the click listener, plain this would be the listener, so the
                            // outer activity is named. The input is user id, constant 2 and VIN,
                            // joined by the literal backslash-t pair.
                            AuthenticationFirstStep.carRequest(AuthenticationForthStep.this, "cancelInterface",
                                    userId + "\\t2\\t" + carMessageEntity.getVin(),
                                    new CarMessageCallBack(AuthenticationForthStep.this, CarMessageCallBack.CANCEL));
                        }
                    }).show();
        }
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 0) {
            // 解除绑定成功，刷新车辆列表
            AuthenticationFirstStep.refreshCars(this);
        } else if (msg.what == 11) {
            ArrayList<CarMessageEntity> cars = msg.getData().getParcelableArrayList("carmsg");
            Intent intent;
            // With no cars left, the bind start page opens through a plain Intent rather than
            // requestIntent(). Otherwise the remaining list goes to AuthenticationThirdStep.
            if (cars.isEmpty()) {
                intent = new Intent(this, AuthenticationFirstPage.class);
            } else {
                intent = requestIntent(this, AuthenticationThirdStep.class);
                intent.putExtra("cars", cars);
            }
            // CLEAR_TOP plus finish() removes this page, so back cannot return to a car that is no
            // longer bound.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
