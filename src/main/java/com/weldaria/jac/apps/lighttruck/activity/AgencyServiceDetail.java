/*
 * Shows one service booking to an agency user and lets its owner mark in-shop, edit parts, save or
 * close it. onCreate reads the booking and the customer's PersonMessage from the intent and calls
 * getOrderItem, which posts the detail request. onCall, registered with the handler, fills the
 * screen from a message with what == 1. The select image's tag holds the in-shop boolean:
 * changeStatus toggles it, the close screen receives it and updateAgencyStatus sends it. Results
 * from the close and parts screens come back through onActivityResult, and onStop posts the
 * booking on the default EventBus.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.AgencyBookingEntity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.AgencyCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgencyServiceDetail extends NativeBaseActivity implements BaseListener {
    @ViewInject(R.id.agency_service_detail_select)
    private ImageView agency_service_detail_select;
    @ViewInject(R.id.agency_service_detail_username)
    private TextView agency_service_detail_username;
    @ViewInject(R.id.agency_service_detail_status)
    private TextView agency_service_detail_status;
    @ViewInject(R.id.agency_service_detail_type)
    private TextView agency_service_detail_type;
    @ViewInject(R.id.agency_service_detail_title)
    private TextView agency_service_detail_title;
    @ViewInject(R.id.agency_service_detail_mobile)
    private TextView agency_service_detail_mobile;
    @ViewInject(R.id.agency_service_detail_date)
    private TextView agency_service_detail_date;
    @ViewInject(R.id.agency_service_detail_booking_date)
    private TextView agency_service_detail_booking_date;
    @ViewInject(R.id.agency_service_detail_conclusion)
    private TextView agency_service_detail_conclusion;
    @ViewInject(R.id.agency_service_detail_conclusion_lin)
    private LinearLayout agency_service_detail_conclusion_lin;
    @ViewInject(R.id.agency_service_detail_content)
    private TextView agency_service_detail_content;
    @ViewInject(R.id.agency_service_detail_carnum)
    private TextView agency_service_detail_carnum;
    @ViewInject(R.id.agency_service_detail_close)
    private TextView agency_service_detail_close;
    @ViewInject(R.id.agency_service_detail_save)

    private TextView agency_service_detail_save;
    @ViewInject(R.id.agency_service_detail_staff)
    private TextView agency_service_detail_staff;
    private AgencyBookingEntity agencyBookingEntity;
    /**
     * Status labels: in shop, not in shop, not accepted, closed and cancelled; showIconText picks
     * one.
     */
    private static final String INSHOP = "已进店";
    private static final String NOTINSHOP = "未进店";
    private static final String NORECEIVER = "未受理";
    private static final String CLOSE = "已结案";
    private static final String CANCEL = "已取消";
    private Drawable inshop;
    private Drawable notinshop;
    private PersonMessage personMessage;

    /**
     * Request codes for the close-file screen and the parts editor, matched in onActivityResult.
     */
    private static final int RESULT = 1001;
    private static final int PARTS = 1002;
    @ViewInject(R.id.agency_service_detail_tip)
    private TextView agency_service_detail_tip;
    private String outletname;
    private AgencyEntity agencyEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_service_detail);
        getHandler().setListener(this);
        getActionBarTextView().setText("服务明细");
        // The tag is set before any click so that every (boolean) getTag() cast finds a value.
        agency_service_detail_select.setTag(false);
        agencyBookingEntity = getIntent().getParcelableExtra("agency_item");
        personMessage = getIntent().getParcelableExtra("agency_item_personmsg");
        getOrderItem();
        // The tip shows only when the booking is not cancelled (status 0), not closed (service
        // status 3), and belongs to the logged-in user by user name. The same test gates the
        // in-shop toggle in otherViewClick.
        if ((!(agencyBookingEntity.getStatus() == 0) && !(agencyBookingEntity.getServiceStatus() == 3)) && (getBaseApplication().getAgencyEntity().getUserName().equals(agencyBookingEntity.getUserName()))) {
            agency_service_detail_tip.setVisibility(View.VISIBLE);
        }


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
    public void otherViewClick(View view) {
        int id = view.getId();
        if (id == R.id.agency_service_detail_select) {


            if ((!(agencyBookingEntity.getStatus() == 0) && !(agencyBookingEntity.getServiceStatus() == 3)) && (getBaseApplication().getAgencyEntity().getUserName().equals(agencyBookingEntity.getUserName()))) {
                changeStatus();

            }


        } else if (id == R.id.agency_service_detail_close) {
            // A cancelled or closed booking gets a toast instead of the close screen.
            if (agencyBookingEntity.getStatus() == 0 || agencyBookingEntity.getServiceStatus() == 3) {
                Contants.showToast(this, "已结案！");
            } else {
                Intent intent = new Intent(this, RescueCloseFile.class);
                Bundle bundle = new Bundle();
                // The keys "11", "22" and "44" carry the in-shop flag, the customer and the agency
                // entity. The agency entity is the one stored by the last onCall.
                bundle.putBoolean("11", (boolean) agency_service_detail_select.getTag());
                bundle.putParcelable("22", personMessage);
                bundle.putParcelable("44",agencyEntity);

                intent.putExtras(bundle);
                startActivityForResult(intent, RESULT);
            }


        } else if (id == R.id.agency_service_detail_username) {
            Intent intent = requestIntent(this, PersonCenterPageThree.class);
            intent.putExtra("personMsg", personMessage);
            startActivity(intent);

        } else if (id == R.id.agency_service_detail_save) {
            updateAgencyStatus();

        } else if (id == R.id.agency_service_detail_content && agencyBookingEntity.getType() == 1 && agency_service_detail_save.getVisibility() == View.VISIBLE) {
            // 编辑备品备件: the parts of an open parts booking of one's own, saved with the booking
            startActivityForResult(new Intent(this, PartsActivty.class), PARTS);

        }
    }

    /**
     * When nobody is logged in, an empty AgencyEntity stands in so that getUserName has an object
     * to call. The booking id comes from the intent extra, and the secret comes from the
     * application's user token.
     */
    public void getOrderItem() {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        //判断是否登录
        AgencyEntity entity = getBaseApplication().getAgencyEntity() == null ? new AgencyEntity() : getBaseApplication().getAgencyEntity();
        ParamsData params = new ParamsData();
        params.add("userName", entity.getUserName())
                .add("id", String.valueOf(agencyBookingEntity.getId())).add("secret",getBaseApplication().getUser_token());
        String agency_get_orders_detail = getResources().getString(R.string.agency_get_orders_detail);
        getHttpRequest().http_request(HttpRequest.HttpMethod.POST, agency_get_orders_detail, params, new AgencyCallBack(this, 2, params, agency_get_orders_detail));
    }


    @Override
    public void onCall(BaseEvent basEvent) {
        // Only messages with what == 1 are handled; any other message is ignored.
        Message message = (Message) basEvent.getSource();
        if (message.what == 1) {
            personMessage = message.getData().getParcelable("personmessage");
            AgencyBookingEntity agencyBookingEntity1 = message.getData().getParcelable("agencyBookingEntity");
            agencyEntity=message.getData().getParcelable("agencyentity");
            int status = agencyBookingEntity1.getStatus();
            int serviceStatus = agencyBookingEntity1.getServiceStatus();
            showButton(status, serviceStatus);
            showIconText(status, serviceStatus);
            // Both dates arrive as strings of epoch milliseconds. Long.parseLong throws on
            // anything else, including null.
            agency_service_detail_booking_date.setText(changeDateTypeFormat(Long.parseLong(agencyBookingEntity1.getCreateDate())));
            agency_service_detail_username.setText(personMessage.getLoginName());
            agency_service_detail_mobile.setText(String.valueOf(personMessage.getTelephone()));
            agency_service_detail_carnum.setText(personMessage.getCarnum());
            agency_service_detail_date.setText(changeDateTypeFormat(Long.parseLong(agencyBookingEntity1.getArriveDate())));
            agency_service_detail_type.setText(agencyBookingEntity1.getType() == 0 ? "维保" : "备件");
            Log.i("plus", "fuwuleixing " + agencyBookingEntity1.getType());
            Log.i("plus", "fuwuleixing2 " + agencyBookingEntity1.getParts());

            // Type 1 shows the parts list and any other type shows the remark. The labels above
            // treat 0 as maintenance and every other type as parts.
            agency_service_detail_content.setText(agencyBookingEntity1.getType() == 1 ? agencyBookingEntity1.getParts() : agencyBookingEntity1.getRemark());
            agency_service_detail_title.setText(agencyBookingEntity1.getType() == 0 ? "维修预约服务" : "备件预约服务");

            // The staff name comes from the booking passed in the intent, not from this response.
            // The literal string "null" is shown as not accepted.
            agency_service_detail_staff.setText(agencyBookingEntity.getStaff().equals("null") ? "未受理" : agencyBookingEntity.getStaff());
            // isToStore 1 clears the tick and 2 sets it; any other value leaves the tag and image
            // unchanged.
            int inshop = agencyBookingEntity1.getIsToStore();
            if (inshop == 1) {
                agency_service_detail_select.setTag(false);
                agency_service_detail_select.setImageResource(R.mipmap.agency_untick_logo);
            } else if (inshop == 2) {
                agency_service_detail_select.setTag(true);
                agency_service_detail_select.setImageResource(R.mipmap.agency_tick_logo);
            }
            agency_service_detail_conclusion.setText(agencyBookingEntity1.getCloseDownMsg());


        }
    }

    /**
     * Flips the in-shop tag and swaps the image to match; nothing is sent until updateAgencyStatus
     * runs.
     */
    public void changeStatus() {
        if ((boolean) agency_service_detail_select.getTag()) {
            agency_service_detail_select.setTag(false);
            agency_service_detail_select.setImageResource(R.mipmap.agency_untick_logo);
        } else {
            agency_service_detail_select.setTag(true);
            agency_service_detail_select.setImageResource(R.mipmap.agency_tick_logo);

        }

    }

    /**
     * Cancellation wins: status 0 hides save and close and makes the toggle unclickable. Service
     * status 0 or 3 hides both buttons but leaves the toggle's clickability alone. Otherwise both
     * buttons appear only for the booking's owner; for example, status 1 and service status 2 with
     * a matching user name shows them. For anyone else nothing changes here.
     */
    public void showButton(int bookingstatus, int serviceStatus) {
        if (bookingstatus == 0) {
            agency_service_detail_save.setVisibility(View.GONE);
            agency_service_detail_close.setVisibility(View.GONE);
            agency_service_detail_select.setClickable(false);
        } else if (serviceStatus == 3 || serviceStatus == 0) {
            agency_service_detail_save.setVisibility(View.GONE);
            agency_service_detail_close.setVisibility(View.GONE);

        } else if (getBaseApplication().getAgencyEntity().getUserName().equals(agencyBookingEntity.getUserName())) {
            agency_service_detail_save.setVisibility(View.VISIBLE);
            agency_service_detail_close.setVisibility(View.VISIBLE);
            agency_service_detail_select.setClickable(true);
        }

    }

    public void showIconText(int bookingstatus, int serviceStatus) {
        Drawable drawable_tick = getResources().getDrawable(R.mipmap.agency_tick_logo);
        Drawable drawable_cha = getResources().getDrawable(R.mipmap.gray_x);
        // setCompoundDrawables draws by each drawable's bounds, so the bounds are set to the
        // minimum size first.
        drawable_tick.setBounds(0, 0, drawable_tick.getMinimumWidth(), drawable_tick.getMinimumHeight());
        drawable_cha.setBounds(0, 0, drawable_cha.getMinimumWidth(), drawable_cha.getMinimumHeight());
        if (bookingstatus == 0) {
            agency_service_detail_status.setCompoundDrawables(drawable_cha, null, null, null);
            agency_service_detail_status.setText(CANCEL);
        } else {
            if (serviceStatus == 0) {
                agency_service_detail_status.setCompoundDrawables(drawable_cha, null, null, null);
                agency_service_detail_status.setText(NORECEIVER);
                // For service statuses 0 to 2, the conclusion text comes from the booking passed
                // in the intent.
                agency_service_detail_conclusion.setText(agencyBookingEntity.getCloseDownMsg());
            } else if (serviceStatus == 1) {
                agency_service_detail_status.setCompoundDrawables(drawable_cha, null, null, null);
                agency_service_detail_status.setText(NOTINSHOP);
                agency_service_detail_conclusion.setText(agencyBookingEntity.getCloseDownMsg());

            } else if (serviceStatus == 2) {
                agency_service_detail_status.setCompoundDrawables(drawable_tick, null, null, null);
                agency_service_detail_status.setText(INSHOP);
                agency_service_detail_conclusion.setText(agencyBookingEntity.getCloseDownMsg());

            } else if (serviceStatus == 3) {
                agency_service_detail_status.setCompoundDrawables(drawable_tick, null, null, null);
                agency_service_detail_status.setText(CLOSE);

                // Only a closed booking reveals the conclusion row here.
                agency_service_detail_conclusion_lin.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful close stores the returned message on the booking and then finishes. onStop
        // then posts the booking with that message.
        if (resultCode == RESULT_OK && requestCode == RESULT) {
            String outletmsg = data.getStringExtra("file_one");
            agency_service_detail_conclusion_lin.setVisibility(View.VISIBLE);
            agencyBookingEntity.setCloseDownMsg(outletmsg);
            agency_service_detail_conclusion.setText(outletmsg);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == PARTS) {
            // Edited parts are kept on the booking, so the next updateAgencyStatus sends them.
            agencyBookingEntity.setParts(data.getStringExtra("parts"));
            agency_service_detail_content.setText(agencyBookingEntity.getParts());
        }


    }

    public void updateAgencyStatus() {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        ParamsData params = new ParamsData();
        // The tick maps to isToStore "2" and no tick to "1", the same codes onCall reads back.
        boolean select_result = (boolean) agency_service_detail_select.getTag();
        Log.i("plus", agencyEntity.getUserName());
        params.add("userName", agencyEntity.getUserName())
                .add("id", String.valueOf(agencyBookingEntity.getId())).add("isToStore", select_result ? String.valueOf(2) : String.valueOf(1))
                .add("closeDownMsg", agencyBookingEntity.getCloseDownMsg()).add("secret",getBaseApplication().getUser_token())
                .add("parts", agencyBookingEntity.getParts());


        // AgencyCallBack code 3 handles the save response; closeDownMsg and parts come from the
        // booking as changed locally.
        getHttpRequest().http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.agency_get_orders_fresh), params, new AgencyCallBack(this, 3));
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. For example, 0 in a UTC zone
     * gives "1970-01-01 00:00:00". A new formatter is made on each call.
     */
    public String changeDateTypeFormat(long time) {
        String DATE_FORMAT_NORMAL = "yyyy-MM-dd HH:mm:ss";
        DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_NORMAL);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Date date = calendar.getTime();
        return dateFormat.format(date);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when another screen opens on top, so subscribers may
        // receive the booking more than once.
        EventBus.getDefault().post(agencyBookingEntity);
    }

    public void iniStatus(AgencyBookingEntity agencyBookingEntity) {
        // Any value other than 1 counts as in shop here, while onCall ticks only for 2.
        boolean is = (agencyBookingEntity.getIsToStore() == 1 ? false : true);
        if (is) {
            agency_service_detail_select.setTag(true);
            agency_service_detail_select.setImageResource(R.mipmap.agency_tick_logo);
        } else {
            agency_service_detail_select.setTag(false);
            agency_service_detail_select.setImageResource(R.mipmap.agency_untick_logo);
        }
    }
}
