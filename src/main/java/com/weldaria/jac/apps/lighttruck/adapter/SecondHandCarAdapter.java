/*
 * Lists second-hand car entries of two kinds, told apart by the entity's type string. For type "0"
 * a row shows mileage and price with their labels. For any other type, the same two views show the
 * registration place and the budget. Status codes 0 to 4 set a label and a leading cross or tick
 * icon; both drawables are prepared once in the constructor and shared by all rows. Tapping a row
 * opens SecondHandCarDetailMsg with the entry's order id and type, built through the host
 * NativeBaseActivity.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.activity.SecondHandCarDetailMsg;
import com.weldaria.jac.apps.lighttruck.entity.SecondHandCarEntity;

import java.util.ArrayList;

public class SecondHandCarAdapter extends BaseAdapter implements
        View.OnClickListener {
    private ArrayList<SecondHandCarEntity> secondHandCarEntities;
    private Context context;
    private int resId;
    private Drawable tick,untick;
    private String[] arStatus;

    public SecondHandCarAdapter(Context context,
                                ArrayList<SecondHandCarEntity> secondHandCarEntities, int resId) {
        this.context = context;
        this.secondHandCarEntities = secondHandCarEntities;
        this.resId = resId;
        tick=context.getResources().getDrawable(R.mipmap.agency_tick_logo);
        untick=context.getResources().getDrawable(R.mipmap.second_hand_car_trade_item_error);
        // setCompoundDrawables draws a drawable only within bounds already set on it. Bounds from
        // the minimum width and height give both icons their natural size once for all rows.
        tick.setBounds(0,0,tick.getMinimumWidth(),tick.getMinimumHeight());
        untick.setBounds(0,0,untick.getMinimumWidth(),untick.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return secondHandCarEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(resId, null);
            holder.models = (TextView) convertView
                    .findViewById(R.id.secondhandcar_models);
            holder.miles = (TextView) convertView
                    .findViewById(R.id.secondhandcar_miles);
            holder.people = (TextView) convertView
                    .findViewById(R.id.secondhandcar_people);
            holder.price = (TextView) convertView
                    .findViewById(R.id.secondhandcar_price);
            holder.telephone = (TextView) convertView
                    .findViewById(R.id.secondhandcar_num);
            holder.status = (TextView) convertView
                    .findViewById(R.id.secondhandcar_status);

            holder.priceAndBudget = (TextView) convertView.findViewById(R.id.second_priceandbudget);
            holder.milesAndPlace = (TextView) convertView.findViewById(R.id.second_milesandplace);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The * 1 leaves the quarter-height value unchanged, so an 803-pixel list gives 200-pixel
        // rows.
        convertView.setLayoutParams(new AbsListView.LayoutParams(parent
                .getWidth(), (parent.getHeight() / 4) * 1));
        // The position goes under a keyed tag so the ViewHolder stays in the plain tag; onClick
        // reads it back from there.
        convertView.setTag(R.id.booking_position, position);
        convertView.setOnClickListener(this);

        SecondHandCarEntity secondHandCarEntity = secondHandCarEntities.get(position);
        String models = secondHandCarEntity.getModels();
        String miles = secondHandCarEntity.getDriveMiles();
        String people = secondHandCarEntity.getPeople();
        String price = secondHandCarEntity.getPrice();
        String place = secondHandCarEntity.getPlace();
        String telephone = secondHandCarEntity.getContactNum();
        String type = secondHandCarEntity.getType();
        String budget = secondHandCarEntity.getBudget();
        String years = secondHandCarEntity.getYears();
        int serviceStatus = secondHandCarEntity.getServiceStatus();
        // Logs each bound row's model at info level under the tag "plus".
        Log.i("plus","modlslesf "+models);
        holder.models.setText(models);
        holder.people.setText(people);
        // Appending "" turns a null contact number into the text "null" before setText receives
        // it.
        holder.telephone.setText(telephone + "");

        // equals is called on the entity's type, so the type must be non-null. "0" takes the
        // mileage and price branch; every other value takes the place and budget branch.
        if(type.equals("0")){
            holder.milesAndPlace.setText("里程:");
            holder.priceAndBudget.setText("价格:");
            holder.miles.setText(miles);
            holder.price.setText(price);
        }else {
            // Both label views are rewritten in each branch, because a recycled row may come from
            // an entry of the other type.
            holder.milesAndPlace.setText("上牌地:");
            holder.priceAndBudget.setText("预算:");
            holder.miles.setText(place);
            holder.price.setText(budget);
        }

        //0,未审核;1,待售;2,已售;3,待购;4,已购
        if(serviceStatus==0){
            // Codes 0 and 1 pair with the cross drawable and codes 2 to 4 with the tick. A code
            // outside 0 to 4 sets nothing, leaving whatever status a recycled row last showed.
            holder.status.setText("未审核");
            holder.status.setCompoundDrawables(untick,null,null,null);
        }else if(serviceStatus==1){
            holder.status.setText("待售");
            holder.status.setCompoundDrawables(untick,null,null,null);
        }else if(serviceStatus==2){
            holder.status.setText("已售");
            holder.status.setCompoundDrawables(tick,null,null,null);
        }else if(serviceStatus==3){
            holder.status.setText("待购");
            holder.status.setCompoundDrawables(tick,null,null,null);
        }else if(serviceStatus==4){
            holder.status.setText("已购");
            holder.status.setCompoundDrawables(tick,null,null,null);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position read from the keyed tag indexes the same list getView bound. Both extras
        // therefore come from the entry the tapped row displayed.
        int position = (Integer) v.getTag(R.id.booking_position);
        NativeBaseActivity activity = (NativeBaseActivity) context;
        Intent intent = activity.requestIntent(activity, SecondHandCarDetailMsg.class);
        intent.putExtra("id", secondHandCarEntities.get(position).getOrderId());
        intent.putExtra("type",secondHandCarEntities.get(position).getType());
        context.startActivity(intent);
    }

    class ViewHolder {
        private TextView models, miles, people, price, telephone, status;

        private TextView priceAndBudget, milesAndPlace;
    }

}
