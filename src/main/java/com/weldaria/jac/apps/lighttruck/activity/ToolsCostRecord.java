/*
 * Shows the user's cost records for a chosen year and month as a paged pull-to-refresh list, along
 * with the month and overall totals. getOwnQuestions posts page requests with
 * RepairRecordCallBack. The handler listener set in onCreate delivers each result to onCall as a
 * Message, which appends or replaces rows and advances page. The fields page, totalPage and
 * isFresh carry paging state between these calls, and reset restarts them. onResume calls reset,
 * so the list reloads whenever the screen comes back, including after a month is picked or a
 * record is deleted.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.RepairRecordEntity;
import com.weldaria.jac.apps.lighttruck.http.RepairRecordCallBack;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：用车费用
 * <br/>sources：ToolsCostRecord.java
 */
public class ToolsCostRecord extends NativeBaseActivity implements BaseListener, AdapterView.OnItemLongClickListener {
    @ViewInject(R.id.tools_cost_record_listview)
    private PullToRefreshListView tools_cost_record_listview;
    @ViewInject(R.id.tools_cost_record_monthmoney)
    private TextView tools_cost_record_monthmoney;
    @ViewInject(R.id.tools_cost_record_allmoney)
    private TextView tools_cost_record_allmoney;
    @ViewInject(R.id.tool_load_date)
    private TextView tool_load_date;
    /**
     * Bound to recordEntities, so rows change only by mutating that same list and then calling
     * notifyDataSetChanged.
     */
    private BasedAdapter adapter;
    private ArrayList<RepairRecordEntity> recordEntities = new ArrayList<RepairRecordEntity>();
    /**
     * Next page to request; onCall sets it to the returned page plus one.
     */
    private int page = 1;
    private static final int pageSize = 10;
    /**
     * -1 means the page count is not yet known, which lets getOwnQuestions fetch any page.
     */
    private int totalPage = -1;
    /**
     * True makes the next response replace the list; pull-down and reset set it, and pull-up
     * clears it.
     */
    private boolean isFresh;
    /**
     * Sent as request parameters; getLocalDate zero-pads the month (e.g. "03") but
     * onActivityResult does not (e.g. "3").
     */
    private String year, month;
    private long dateInMill1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_cost_record);
        getActionBarTextView().setText("用车费用");
        getIconButton().setImageResource(R.mipmap.tools_add_record_logo);
        getIconButton().setTag(specRightIcon);
        // Routes the callback's results to onCall; it must be set before the first request, which
        // onResume makes.
        getHandler().setListener(this);
        // Fills year and month before onResume's reset sends the first request, which needs both.
        getLocalDate();
        iniPullToRefreshList();
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()) {
            case R.id.helper_icon:
                startActivity(requestIntent(this, ToolsCostRecordPublish.class));
                break;
            case R.id.tool_load_date:
                Intent intent1 = this.requestIntent(this, DatePickerActivity.class);
                intent1.putExtra("date", 0);
                // onActivityResult does not check this request code, only the result code.
                this.startActivityForResult(intent1, 1001);
                break;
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
    public void onCall(BaseEvent baseEvent) {
        Message msg = (Message) baseEvent.getSource();
        // Only messages with what 0 are handled; any other message is ignored.
        if (msg.what == 0) {
            final ArrayList<RepairRecordEntity> repairRecordEntities = msg.getData().getParcelableArrayList("repair");
            // The "pageSize" value in the result bundle is stored as the total page count that
            // getOwnQuestions checks against.
            setTotalPage(msg.getData().getInt("pageSize"));
            // A result for page 2 sets page to 3, so the next pull-up asks for page 3.
            page = msg.getData().getInt("page") + 1;
            String monthMoney = msg.getData().getString("monthMoney");
            String allMoney = msg.getData().getString("allMoney");
            tools_cost_record_monthmoney.setText("￥" + translateMoney(Double.valueOf(monthMoney)));
            tools_cost_record_allmoney.setText("￥" + translateMoney(Double.valueOf(allMoney)));
            // Clearing before the append makes a refresh replace the rows rather than add to them.
            if (isFresh)
                recordEntities.clear();

            for (int i = 0; i < repairRecordEntities.size(); i++)
                recordEntities.add(repairRecordEntities.get(i));

            adapter.notifyDataSetChanged();
            // 后面记得调用，完成刷新
            if (tools_cost_record_listview.isRefreshing()) {
                // The refresh indicator is ended 200 ms later, after the list has been notified.
                tools_cost_record_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tools_cost_record_listview.onRefreshComplete();
                    }
                }, 200);
            }

        }
    }

    public void iniPullToRefreshList() {
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        tools_cost_record_listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new BasedAdapter(this, R.layout.tools_cost_record_item, recordEntities, false) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setOnTouchListener(this);
                // Each row is one sixth of the list's height, so a 600 px list gives 100 px rows.
                v.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight() * 1 / 6));
                return v;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }

            @Override
            public String getText(int position, int childlist_position) {
                // Column 0 shows the type, column 1 the date parsed from a millisecond string, and
                // every other column the cost formatted by translateMoney.
                return childlist_position == 0 ?
                        recordEntities.get(position).getType() :
                        childlist_position == 1 ? changeDateTypeFormat(Long.valueOf(recordEntities.get(position).getDate()))
                                : translateMoney(Double.valueOf(recordEntities.get(position).getCost()));
            }

            @Override
            public String getImagePath(int position, int childlist_position) {
                return null;
            }

            @Override
            public int getImageId(int position) {
                return 0;
            }

            @Override
            public void setUserdefinedView(View views, int position) {

            }
        };
        tools_cost_record_listview.setAdapter(adapter);
        // Long presses are set on the inner ListView, whose positions onItemLongClick maps to
        // recordEntities.
        tools_cost_record_listview.getRefreshableView().setOnItemLongClickListener(this);
        tools_cost_record_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                // Pull-down restarts at page 1; page 1 is always fetched, whatever totalPage
                // holds.
                page = 1;
                isFresh = true;
                getOwnQuestions(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFresh = false;
                Log.i("plus", page + "");
                // Uses the page already advanced by the last onCall, not a local counter.
                getOwnQuestions(page);
            }
        });
    }

    /**
     * With totalPage 3, page 4 only ends the refresh indicator, while page 3 or page 1 sends a
     * request.
     */
    public void getOwnQuestions(int page) {
        // Skips the request only when totalPage is known and a page past 1 is past it, and then
        // just ends the refresh indicator.
        if (page > 1 && getTotalPage() != -1 && (getTotalPage() == -1 || page > getTotalPage())) {
            if (tools_cost_record_listview.isRefreshing()) {
                tools_cost_record_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tools_cost_record_listview.onRefreshComplete();
                    }
                }, 200);
            }
        } else {
            HttpRequestUtil httpRequestUtil = getHttpRequest();
            String url = getResources().getString(R.string.main_url) + getResources().getString(R.string.tools_cost_record_list);
            ParamsData param = new ParamsData();
            // pageSize is the fixed 10, and year and month come from the current selection.
            param.add("uid", String.valueOf(getBaseApplication().getPersonMessage().getUserId()))
                    .add("pageNum", String.valueOf(page))
                    .add("pageSize", String.valueOf(pageSize))
                    .add("department","2")
                    .add("year",year)
                    .add("month",month)
                    .add("secret", getBaseApplication().getUser_token());
            // RepairRecordCallBack is given the params and url, and its result reaches onCall
            // through the handler.
            httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, param, new RepairRecordCallBack(this, 1, param, url));
        }
    }
    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Android runs onActivityResult before onResume, so a newly picked month is already in year
     * and month when this reload runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result changes the selection; a cancel keeps the previous month, and missing
        // extras read as 0.
        if(resultCode==Activity.RESULT_OK){
            int year1 = data.getIntExtra("year",0);
            int month1 = data.getIntExtra("month",0);
            int day1 = data.getIntExtra("day",0);
            int hour1 = data.getIntExtra("hour",0);
            int min1 = data.getIntExtra("minute",0);
            String str = (year1+"-"+month1);
            tool_load_date.setText(str);
            year = year1+"";
            month = month1+"";

            // Parses the unpadded "year-month" label into dateInMill1, the start of that month in
            // milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Date d1 = null;
            try {
                d1 = sdf.parse(str);
                dateInMill1 = d1.getTime();
            } catch (ParseException e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * 时间毫秒数转成时间
     * @param time
     * @return str 时间
     */
    public String changeDateTypeFormat(long time){
        // Formats in the device's default time zone, with seconds.
        DateFormat df1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTime=System.currentTimeMillis();

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(time);

        return df1.format(calendar.getTime());
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1: a raw value of 2 gives month "03" for the
     * request but "3" in the label.
     */
    public void getLocalDate(){
        Calendar localCal = Calendar.getInstance();
        int year1 = localCal.get(Calendar.YEAR);
        int month1 = localCal.get(Calendar.MONTH);

        if(month1+1<10)
            month = "0"+(month1+1);
        else
            month = ""+(month1+1);
        year =""+year1;

        String str = (year1+"-"+(month1+1));
        tool_load_date.setText(str);
    }

    /**
     * Position 0 gets no dialog, and row i is read from recordEntities at i-1, so positions are
     * treated as offset by one leading row. Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(i!=0){
            builder.setMessage("要删除此记录吗?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String url = getResources().getString(R.string.main_url)+getResources().getString(R.string.tools_cost_record_delete);
                    ParamsData paramsData = new ParamsData();
                    // The delete request uses the same department, uid and secret as the list
                    // request, plus the record id.
                    paramsData.add("department","2")
                            .add("uid",getBaseApplication().getPersonMessage().getUserId()+"")
                            .add("secret",getBaseApplication().getUser_token()+"")
                            .add("id",recordEntities.get(i-1).getRecordId()+"");
                    recordEntities.get(i-1).getRecordId();

                    getHttpRequest().http_request(HttpRequest.HttpMethod.POST, url, paramsData, new TokenBaseCallBack(ToolsCostRecord.this,1,paramsData,url) {
                        @Override
                        public void dealWidthResult(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A status of 1 reloads from page 1 through reset, so the deleted
                                // row disappears; any other status shows a toast.
                                if(jsonObject.getInt("status")==1){
                                    ToolsCostRecord.this.reset();
                                }else{
                                    Contants.showToast(ToolsCostRecord.this,"删除失败请稍后再试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }
            });
            builder.create().show();
        }

        return false;
    }

    /**
     * Clearing totalPage keeps the page guard from blocking the request, and isFresh makes its
     * response replace the list.
     */
    public void reset() {
        page = 1;
        totalPage = -1;
        isFresh = true;
        getOwnQuestions(page);
    }

    public String translateMoney(double money){
        // 123456 becomes 12.3456 and is rounded half-up to "12.35万元", while amounts below 10000
        // are printed unrounded, e.g. "9999.5元".
        if(money>=10000){
            double mon = money/10000;
            BigDecimal b   =   BigDecimal.valueOf(mon);
            double s = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            return s + "万元";
        }else{
            return money+"元";
        }

    }
}
