/*
 * Binds agency booking entities to list rows. A tap on a row either opens that booking's detail
 * screen or, in edit mode, ticks the booking for a batch action. getView stores each row's
 * position as a view tag, so the single shared onClick can find the row's entity. The tick state
 * lives in each entity's isSelected flag. Toggling edit mode through isEditing() redraws every
 * row, and any row drawn outside edit mode clears all flags. getSelectedItem exposes the list
 * itself so those flags can be read.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.AgencyServiceDetail;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyBookingEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AgencyAcceptAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<AgencyBookingEntity> agencyBookingEntities;
    private int resId;
    /**
     * Edit mode. When true, rows show the tick button and taps toggle selection. When false, taps
     * open the detail screen and binding clears every selection.
     */
    private boolean isEditing = false;
    /**
     * Id that onClick uses to find the tick button inside the tapped row.
     */
    private int edittingButton = R.id.agency_booking_selecte_button;
    /**
     * The list is kept by reference, so isSelected changes made here show in the caller's list.
     * resId must be a row layout that contains every id looked up in getView.
     */
    public AgencyAcceptAdapter(Context context, ArrayList<AgencyBookingEntity> agencyBookingEntities,int resId){
        this.context = context;
        this.agencyBookingEntities = agencyBookingEntities;
        this.resId = resId;
    }


    @Override
    public int getCount() {
        return agencyBookingEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of the entity; this class reaches entities through the list and the
        // position tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // Inflating with a null parent means the layout params on the row's XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(resId,null);
            holder = new ViewHolder();
            holder.selectButton = (ImageButton) convertView.findViewById(R.id.agency_booking_selecte_button);
            holder.clientname = (TextView) convertView.findViewById(R.id.agency_booking_client_name);
            holder.carnum = (TextView) convertView.findViewById(R.id.agency_booking_client_carnum);
            holder.date = (TextView) convertView.findViewById(R.id.agency_booking_client_date);
            holder.servcie_name = (TextView) convertView.findViewById(R.id.agency_booking_service_name);
            holder.status = (ImageView) convertView.findViewById(R.id.agency_booking_status_img);
            holder.status_text = (TextView) convertView.findViewById(R.id.rescue_item_result);
            holder.title = (TextView) convertView.findViewById(R.id.agency_booking_selecte_title);
            convertView.setTag(holder);
            // The row's selection flag lives in a view tag and starts as false. onClick keeps it
            // in step with the entity's isSelected value.
            convertView.setTag(R.id.agency_selecte_status, false);
            // The adapter itself handles every row click, so one listener instance serves all
            // recycled rows.
            convertView.setOnClickListener(this);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Re-tagged on every bind because recycled rows move between positions; onClick reads this
        // tag to pick the entity.
        convertView.setTag(R.id.booking_position, position);
        //判断预约类型
        holder.title.setText((agencyBookingEntities.get(position)).getType()==0?"维修服务预约":"备件服务预约");
        //控制图标是否可编辑
        if(isEditing){
            holder.selectButton.setVisibility(View.VISIBLE);
        }else{
            holder.selectButton.setVisibility(View.INVISIBLE);
            // Outside edit mode, each bind clears isSelected on every entity, not only this row's.
            // Leaving edit mode therefore discards the whole selection as soon as any row is
            // redrawn.
            resetItemStatus(convertView, holder.selectButton);  //还原
        }
        holder.selectButton.setImageResource(R.mipmap.agency_untick_logo);

        //修改图片
        boolean isSelected = (agencyBookingEntities.get(position)).isSelected();
        // The icon follows the entity flag rather than the row tag, so a recycled row shows the
        // correct state for its new position.
        if(isSelected){
            holder.selectButton.setImageResource(R.mipmap.agency_tick_logo);
        }else{
            holder.selectButton.setImageResource(R.mipmap.agency_untick_logo);
        }
        //装载数据
        AgencyBookingEntity agencyBookingEntity = agencyBookingEntities.get(position);
        int status = agencyBookingEntity.getStatus();
        int serviceStatus = agencyBookingEntity.getServiceStatus();
        holder.clientname.setText(agencyBookingEntity.getPersonMessage().getLoginName());
        holder.carnum.setText(agencyBookingEntity.getCarnum());
        try {
            // The booking date string is read as epoch milliseconds before it is formatted.
            holder.date.setText(changeDateTypeFormat(Long.parseLong(agencyBookingEntity.getBookingDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.servcie_name.setText(agencyBookingEntity.getSerialNum());
        // Status 0 (withdrawn) takes precedence over serviceStatus. Otherwise serviceStatus 0 gets
        // the gray cross, and 1, 2 or 3 get the tick icon with their own label.
        if (status == 0) {
            holder.status_text.setText("已撤回");
            holder.status.setImageResource(R.mipmap.gray_x);
        } else {
            if (serviceStatus == 0) {
                holder.status_text.setText("未受理");
                holder.status.setImageResource(R.mipmap.gray_x);
            } else {
                if (serviceStatus == 1) {
                    holder.status_text.setText("未进店");
                } else if (serviceStatus == 2) {
                    holder.status_text.setText("已进店");
                } else if (serviceStatus == 3) {
                    holder.status_text.setText("已结案");
                }
                holder.status.setImageResource(R.mipmap.agency_tick_logo);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The context must be a NativeBaseActivity. A tap while the activity's popup is showing
        // only closes the popup and does nothing else.
        PopupWindow pop = ((NativeBaseActivity)context).getPopupWindow();
        if(pop.isShowing()){
            pop.dismiss();
        }else {
            ImageButton imageButton = (ImageButton) v.findViewById(edittingButton);
            int position = (int) v.getTag(R.id.booking_position);
            boolean isSelected = agencyBookingEntities.get(position).isSelected();
            if (isEditing) {
                // Bookings with serviceStatus 3 or status 0 cannot be ticked; in edit mode, taps
                // on them are ignored.
                if (agencyBookingEntities.get(position).getServiceStatus() != 3 && agencyBookingEntities.get(position).getStatus() != 0) {
                    if (isSelected) {
                        imageButton.setImageResource(R.mipmap.agency_untick_logo);
                        v.setTag(R.id.agency_selecte_status, false);
                        agencyBookingEntities.get(position).setIsSelected(false);
                    } else {
                        imageButton.setImageResource(R.mipmap.agency_tick_logo);
                        v.setTag(R.id.agency_selecte_status, true);
                        agencyBookingEntities.get(position).setIsSelected(true);
                    }
                }
            } else {
                // Outside edit mode, a tap opens the detail screen for that booking.
                showServiceDetail(position);
            }
        }
    }

    /**
     * Flips edit mode and redraws all rows. Turning edit mode off clears every selection through
     * resetItemStatus during the redraw.
     */
    public void isEditing(){
        if(isEditing){
            isEditing = false;
        }else{
            isEditing = true;
        }
        notifyDataSetChanged();
    }

    public void disableEditing(){
        // Turns edit mode off without calling notifyDataSetChanged. Visible rows keep their tick
        // buttons and selections until the next redraw.
        isEditing = false;
    }

    /**
     * Resets one row's tag and icon, but clears isSelected on every entity in the list.
     */
    public void resetItemStatus(View convertView,ImageButton selectbutton){
        convertView.setTag(R.id.agency_selecte_status,false);
        selectbutton.setImageResource(R.mipmap.agency_untick_logo);
        for(int i = 0; i<agencyBookingEntities.size(); i++){
            agencyBookingEntities.get(i).setIsSelected(false);
        }

    }

    public ArrayList<AgencyBookingEntity> getSelectedItem(){
        // Returns the whole backing list, not only ticked entries; the ticked ones are those whose
        // isSelected is true.
        return agencyBookingEntities;
    }

    public void showServiceDetail(int position){
        Intent intent = new Intent(context, AgencyServiceDetail.class);
        // The entity and its person message go in as separate extras, so both must be types an
        // Intent extra accepts, such as Serializable or Parcelable.
        intent.putExtra("agency_item",agencyBookingEntities.get(position));
        intent.putExtra("agency_item_personmsg",agencyBookingEntities.get(position).getPersonMessage());
        context.startActivity(intent);
    }

    /**
     * 转换日期格式
     * */
    public String changeDateTypeFormat(long date) throws ParseException {
        // Formats in the device's default time zone; an input of 1000 shows as 1970-01-01 00:00:01
        // only on a UTC device.
        DateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }

    /**
     * Holds a row's looked-up views so recycled rows skip findViewById; it is stored as the row's
     * untagged tag.
     */
    class ViewHolder{
        public ImageButton selectButton;
        public TextView clientname;
        public TextView carnum;
        public TextView date;
        public TextView servcie_name;
        private ImageView status;
        private TextView status_text;
        private TextView title;
    }
}
