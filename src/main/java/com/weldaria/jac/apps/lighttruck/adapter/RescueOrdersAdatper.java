/*
 * Lists rescue service orders. Each row shows the address, the requester's login name and phone, a
 * status label with an icon, and the creation time formatted from epoch milliseconds. Status
 * labels come from a string array loaded once in the constructor and indexed by the order's status
 * code. A tap reads the row's position from a keyed tag and opens RescueServiceDetail with that
 * order's id. The Intent is built through the context cast to NativeBaseActivity.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.activity.RescueServiceDetail;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.entity.RescueOrders;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RescueOrdersAdatper extends BaseAdapter implements
        View.OnClickListener {


    private Context context;
    private ArrayList<RescueOrders> rescueOrderses;
    private int resId;
    /**
     * Labels indexed by service status codes 0 to 3, so the array resource needs at least four
     * entries.
     */
    private String[] arStatus;

    public RescueOrdersAdatper(Context context,
                               ArrayList<RescueOrders> rescueOrderses, int resId) {
        this.context = context;
        this.rescueOrderses = rescueOrderses;
        this.resId = resId;
        arStatus=context.getResources().getStringArray(R.array.ar_rescue_serviceStatus);
    }

    @Override
    public int getCount() {
        return rescueOrderses.size();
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

            holder.address = (TextView) convertView
                    .findViewById(R.id.rescue_item_address);
            holder.name = (TextView) convertView
                    .findViewById(R.id.rescue_item_clientname);
            holder.button = (ImageView) convertView
                    .findViewById(R.id.rescue_item_button);
            holder.result = (TextView) convertView
                    .findViewById(R.id.rescue_item_result);
            holder.moblie = (TextView) convertView
                    .findViewById(R.id.rescue_item_moblie);
            holder.date = (TextView) convertView
                    .findViewById(R.id.rescue_item_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is stored under its own key so the plain tag still holds the ViewHolder;
        // onClick reads it back from there.
        convertView.setTag(R.id.booking_position, position);
        convertView.setOnClickListener(this);

        RescueOrders rescueOrder = rescueOrderses.get(position);
        PersonMessage pm = rescueOrder.getPersonMessage();
        int serviceStatus = rescueOrder.getServiceStatus();

        holder.address.setText(rescueOrder.getAddress());
        holder.name.setText(pm.getLoginName());

        // Status 0 gets the error icon, while statuses 1, 2 and 3 share the check icon, each with
        // its own label. Any other code changes neither text nor icon, so a recycled row keeps
        // what it showed before.
        if (serviceStatus == 0) {
            holder.result.setText(arStatus[0]);
            holder.button
                    .setImageResource(R.mipmap.second_hand_car_trade_item_error);
        } else if (serviceStatus == 1) {
            holder.result.setText(arStatus[1]);
            holder.button.setImageResource(R.mipmap.second_hand_car_check_logo);
        } else if (serviceStatus == 2) {
            holder.result.setText(arStatus[2]);
            holder.button.setImageResource(R.mipmap.second_hand_car_check_logo);
        } else if (serviceStatus == 3) {
            holder.result.setText(arStatus[3]);
            holder.button.setImageResource(R.mipmap.second_hand_car_check_logo);
        }

        // String.valueOf turns whatever getTelephone returns into text for the view.
        holder.moblie.setText(String.valueOf(pm.getTelephone()));

        // The creation date is held as a string of epoch milliseconds. Long.parseLong throws
        // NumberFormatException if it contains anything other than an integer, for example a
        // formatted date.
        holder.date.setText(changeDateTypeFormat(Long.parseLong(rescueOrder.getCreateDate())));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.booking_position);

        // The cast requires the adapter's context to be a NativeBaseActivity. Its requestIntent
        // builds the Intent that targets RescueServiceDetail.
        NativeBaseActivity activity = (NativeBaseActivity) context;
        Intent intent = activity.requestIntent(activity, RescueServiceDetail.class);
        intent.putExtra("id", rescueOrderses.get(position).getId());
        context.startActivity(intent);
    }

    class ViewHolder {
        private TextView address, name, result, moblie, date;

        private ImageView button;
    }

    /*
     * yyyy-MM-dd HH:mm:ss
	 */
    public String changeDateTypeFormat(long time) {
        // Formats in the device's default time zone, and HH is the 24-hour field (00 to 23). For
        // example, 0 ms in UTC gives "1970-01-01 00:00:00".
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 初始化formatter，用来格式化时间对象
        // setTimeInMillis followed by getTime turns the milliseconds into a Date for the
        // formatter.
        Calendar cale = Calendar.getInstance();
        cale.setTimeInMillis(time);
        return formatter.format(cale.getTime());
    }
}
