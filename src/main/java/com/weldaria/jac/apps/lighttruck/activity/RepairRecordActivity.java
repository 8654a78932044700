/*
 * Lists a vehicle's repair orders fetched from a SOAP web service for a chosen period of one,
 * three or twelve months. Each tab click recolours the three tabs, empties the shown list and
 * starts a MyAsyncTask with a begin date from lastMonth and the last eight VIN characters. In the
 * background, InvokeRecord posts the SOAP envelope, getResult reads the reply and unescapes its
 * entities, the inner XML document is cut out and getXmlMessage turns its Entry elements into
 * RepairRecordEntity rows. onPostExecute appends rows only for the newest task held in
 * currentTask, and tapping a row opens RepairItemDetail with that entity.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.RepairRecordAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.RepairRecordEntity;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 维修记录
 */

public class RepairRecordActivity extends NativeBaseActivity implements BaseListener {
    private static final String ONEMONTH = "one";
    private static final String THREEMONTH = "two";
    private static final String WEEK = "week";
    @ViewInject(R.id.repair_record_listview)
    private PullToRefreshListView repair_record_listview;
    @ViewInject(R.id.repair_record_onemonth)
    private TextView repair_record_onemonth;
    @ViewInject(R.id.repair_record_threemonth)
    private TextView repair_record_threemonth;
    @ViewInject(R.id.repair_record_year)
    private TextView repair_record_year;


    private static final int pageSize = 10;
    /**
     * Backing list shared with the adapter; in this class it is changed only on the UI thread, by
     * the tab methods and by onPostExecute.
     */
    private ArrayList<RepairRecordEntity> repairRecordEntities = new ArrayList<RepairRecordEntity>();
    private RepairRecordAdapter adapter;
    private int page = 1;
    private int totalpage = -1;
    private boolean isFresh = false;                   //是否刷新
    private int currentPage = 1;
    /**
     * Background for the selected tab (main_color) and for the two unselected tabs
     * (tab_stroke_color), both loaded by iniColor.
     */
    private int redColor;
    private int prayColor;
    private String vin;
    private String WSDL;
    /**
     * Set to the text of the last MESSAGE element getXmlMessage parses.
     */
    private String loadXmlMessage;
    private boolean loadXmlSuccess = false;
    /**
     * Task started by the latest tab selection; onPostExecute compares itself with this so rows
     * from a task replaced by a later tap are not added.
     */
    private MyAsyncTask currentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_record);
        // Registers this activity as the handler's listener; onCall receives those events.
        getHandler().setListener(this);
        getActionBarTextView().setText("维修记录");
        //pulltorefresh设置平常状态下刷新是禁用的
        repair_record_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new RepairRecordAdapter(this, R.layout.repair_record_item, repairRecordEntities, false);
        repair_record_listview.setAdapter(adapter);
        // Colours must be loaded before oneMonthIsSelected below paints the tabs, otherwise the
        // tabs get colour value 0, which is transparent.
        iniColor();
        WSDL = getResources().getString(R.string.jac_repair_url);
        String VIN = getBaseApplication().getCarMessageEntity().getVin();
        // Keeps the last eight VIN characters, e.g. substring(9, 17) for a 17-character VIN; a VIN
        // shorter than eight characters throws StringIndexOutOfBoundsException here.
        vin = VIN.substring(VIN.length() - 8, VIN.length());
        // Loads the one-month range when the screen opens; it relies on WSDL and vin having been
        // set above.
        oneMonthIsSelected();
        repair_record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of list indexes, so position 1 maps to
                // repairRecordEntities.get(0).
                RepairRecordEntity repairRecordEntity = repairRecordEntities.get(position - 1);
                Intent intent = requestIntent(RepairRecordActivity.this, RepairItemDetail.class);
                // RepairItemDetail reads the entity back under this same key as a Parcelable.
                intent.putExtra("repairrecord",repairRecordEntity);
                startActivity(intent);
            }
        });
    }


    /**
     * 初始化开始时的颜色和选择状态的颜色
     */
    public void iniColor() {
        redColor = getResources().getColor(R.color.main_color);
        prayColor = getResources().getColor(R.color.tab_stroke_color);
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()) {
            case R.id.repair_record_onemonth:
                oneMonthIsSelected();
                break;
            case R.id.repair_record_threemonth:
                threeMonthIsSelected();
                break;
            case R.id.repair_record_year:
                yearIsSelected();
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

    /**
     * Twelve-month range: highlights the year tab, clears the shown rows at once and replaces
     * currentTask, so a task still running from an earlier tap no longer adds its rows.
     */
    public void yearIsSelected() {
        repair_record_year.setBackgroundColor(redColor);
        repair_record_onemonth.setBackgroundColor(prayColor);
        repair_record_threemonth.setBackgroundColor(prayColor);
        repairRecordEntities.clear();
        adapter.notifyDataSetChanged();
        (currentTask = new MyAsyncTask(lastMonth(12), vin)).execute();
    }

    /**
     * One-month range; also the default range loaded from onCreate.
     */
    public void oneMonthIsSelected() {
        repair_record_onemonth.setBackgroundColor(redColor);
        repair_record_year.setBackgroundColor(prayColor);
        repair_record_threemonth.setBackgroundColor(prayColor);
        repairRecordEntities.clear();
        adapter.notifyDataSetChanged();
        //获得上个月的时间,把上个月的时间和vin传进去开启异步线程
        (currentTask = new MyAsyncTask(lastMonth(1), vin)).execute();
    }

    /**
     * Three-month range, built the same way as the other two tab methods.
     */
    public void threeMonthIsSelected() {
        repair_record_threemonth.setBackgroundColor(redColor);
        repair_record_year.setBackgroundColor(prayColor);
        repair_record_onemonth.setBackgroundColor(prayColor);
        repairRecordEntities.clear();
        adapter.notifyDataSetChanged();
        (currentTask = new MyAsyncTask(lastMonth(3), vin)).execute();
    }

    /**
     * One fetch for one begin date. Rows are gathered off the UI thread and published only in
     * onPostExecute; the result code is 0 for a network or parse failure, 1 when rows loaded and 2
     * when the reply holds none.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Integer> {

        private String date;
        private String vin;
        private List<RepairRecordEntity> rows = new ArrayList<RepairRecordEntity>();

        public MyAsyncTask(String date, String vin) {
            this.date = date;
            this.vin = vin;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer integer = 0;//网络异常
            try {
                // A non-200 response makes InvokeRecord return null, getResult then returns null
                // and the code stays 0.
                String deal = getResult(InvokeRecord(WSDL, date, vin));
                if (deal != null) {
                    // After unescaping, the reply holds a second XML document inside the
                    // getVehicleRepairOrderReturn element; the slice runs from its last "<?xml"
                    // declaration up to that closing tag. If either marker is missing an index is
                    // -1, substring throws, and the catch leaves code 0.
                    int start = deal.lastIndexOf("<?xml");
                    int end = deal.indexOf("</getVehicleRepairOrderReturn>");
                    String c = deal.substring(start, end);
                    List<RepairRecordEntity> records = getXmlMessage(new ByteArrayInputStream(c.getBytes()));
                    // A null list (a RESULT of "0", or no BillBody) and an empty list both give
                    // code 2.
                    if (records!=null&&!records.isEmpty()) {
                        for (int i = 0; i < records.size(); i++) {
                            // Rows are kept here; onPostExecute adds them to the shown list on the UI
                            // thread and notifies the adapter.
                            rows.add(records.get(i));
                        }
                        integer = 1;//数据加载成功
                    } else {
                        integer = 2;//服务器返回无数据
                    }
                } else {
                    integer = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return integer;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The currentTask check covers only the rows; codes 2 and 0 show their toast from
            // whichever task finishes.
            if (integer == 1 && this == currentTask) {
                repairRecordEntities.addAll(rows);
                adapter.notifyDataSetChanged();
            } else if (integer == 2) {
                Contants.showToast(RepairRecordActivity.this,"没有符合条件的数据");
            } else if (integer == 0) {
                Contants.showToast(RepairRecordActivity.this,"网络出现异常");
            }
            // Hides the loading view that this task's onPreExecute showed, whatever the result.
            dimissLoading();
        }
    }

    @Override
    public void onCall(BaseEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a SOAP envelope calling getVehicleRepairOrder with the vin and the beginDate
     * (yyyy-MM-dd from lastMonth), posts it to SERVER_URL and returns the response body stream
     * only for HTTP 200; any other status gives null. It does network I/O, so it has to run off
     * the UI thread, as doInBackground does.
     */
    public InputStream InvokeRecord(String SERVER_URL, String date, String vin) throws IOException, XmlPullParserException {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        strBuff.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n");
        strBuff.append("  <SOAP-ENV:Body>\n");
        strBuff.append("<m:getVehicleRepairOrder xmlns:m=\"http://tempuri.org/\">");
        strBuff.append("<vin>");
        strBuff.append(vin);
        strBuff.append("</vin>");
        strBuff.append("<beginDate>");
        strBuff.append(date);
        strBuff.append("</beginDate>");
        strBuff.append("</m:getVehicleRepairOrder>\n");
        strBuff.append("  </SOAP-ENV:Body>\n");
        strBuff.append("</SOAP-ENV:Envelope>");
        Log.i("plus", "request: " + strBuff.toString());
        // Content-Length below is taken from this array's length, so the header matches exactly
        // the bytes written to the stream.
        byte[] data = strBuff.toString().getBytes();

        URL url = new URL(SERVER_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // Connect timeout of 50 000 ms, that is 50 seconds.
        conn.setConnectTimeout(50000);
        conn.setDoOutput(true);
        String soap = "http://tempuri.org/IJACInfoService/getVehicleRepairOrder";
        // The SOAPAction value names the operation on the service interface; it has to agree with
        // the getVehicleRepairOrder element in the body.
        conn.setRequestProperty("SOAPAction", soap);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        conn.setRequestProperty("Content-Length", String.valueOf(data.length));
        // Opening the output stream connects, so every request property has to be set before this
        // call.
        OutputStream outStream = conn.getOutputStream();
        outStream.write(data);
        outStream.flush();
        outStream.close();
        // Blocks until the server answers.
        int responseCode = conn.getResponseCode();
        Log.i("plus", "result+ " + responseCode);
        if (responseCode == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * Walks the inner document with a pull parser. A RESULT of "0" stops parsing with null;
     * BillBody creates the list; each Entry start tag opens a record that the REPAIR_* and
     * DEALER_* tags fill, and the Entry end tag appends it. Returns null when no BillBody appears.
     */
    public ArrayList<RepairRecordEntity> getXmlMessage(InputStream inputStream) throws XmlPullParserException, IOException {
        ArrayList<RepairRecordEntity> records = null;
        RepairRecordEntity record = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    if (records == null) {
                        Log.i("plus", "empty? ");
                    }
                    break;
                case XmlPullParser.START_TAG:
                    nodeName = parser.getName();
                    Log.i("plus", parser.getName());
                    // The BillHeader tag itself is ignored; every other start tag is matched by
                    // name below.
                    if (!parser.getName().equals("BillHeader")) {
                        if (parser.getName().equals("RESULT")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the following next() continues after the element.
                            String result = parser.nextText();
                            boolean resultFlag;
                            // Any RESULT text other than exactly "0" lets parsing go on.
                            if (result.equals("0")) {
                                resultFlag = false;
                            } else {
                                resultFlag = true;
                            }
                            if (!resultFlag) {
                                return null;
                            }
                        } else if (parser.getName().equals("MESSAGE")) {
                            this.loadXmlMessage = parser.nextText();
                        } else {
                            if (parser.getName().equals("BillBody")) {
                                records = new ArrayList<>();
                            } else {
                                if (parser.getName().equals("Entry")) {
                                    String flag = parser.getText();
                                    record = new RepairRecordEntity();
                                } else {
                                    // Field tags need an Entry start tag before them, because
                                    // record is null until then.
                                    if (parser.getName().equals("REPAIR_TIME")) {
                                        record.setDate(parser.nextText());
                                    } else {
                                        if (parser.getName().equals("REPAIR_TYPE")) {
                                            record.setType(parser.nextText());
                                        } else {
                                            if (parser.getName().equals("DEALER_CODE")) {
                                                record.setOutletCode(parser.nextText());
                                            } else {
                                                if (parser.getName().equals("DEALER_NAME")) {
                                                    record.setOutlet(parser.nextText());
                                                } else {
                                                    if (parser.getName().equals("REPAIR_AMOUNT")) {
                                                        record.setCost(parser.nextText());
                                                    } else {
                                                        if (parser.getName().equals("REPAIR_NO")) {
                                                            record.setRecordId(parser.nextText());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // An Entry that closes before any BillBody, or with no record open, adds
                    // nothing.
                    if (parser.getName().equals("Entry") && records != null && record != null) {
                        records.add(record);
                        record = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return records;
    }

    /**
     * 获取标签的值
     */
    public String getXmlContent(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "utf-8");
        int eventType = parser.getEventType();
        String insideXml = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();    //空的很
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    Log.i("plus", "dfdf" + parser.getName());
                    if (parser.getName().equals("getVehicleRepairOrderReturn")) {
                        Log.i("plus", "ddd");
                        insideXml = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }
        return insideXml;
    }

    /**
     * 获得上一个星期的当前时间
     */
    public String lastWeek() {
        String d;
        Date date = new Date();
        //获得年
        int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(date));
        //获得月
        int month = Integer.parseInt(new SimpleDateFormat("MM").format(date));
        //获得日
        int day = Integer.parseInt(new SimpleDateFormat("dd").format(date));
        day = day - 6;
        if (day < 1) {
            month = month - 1;
            if (month == 0) {//判断是否要去年
                year = year - 1;
                month = 12;
            }
            //补上上个月的天数
            if (month == 4 || month == 6 || month == 9 || month == 11) {
                day += 30;
            } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
                day += 31;
            } else if (month == 2) {//判断是否是平年
                // Gregorian leap rule: divisible by 400, or by 4 but not by 100.
                if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                    day += 29;
                } else {
                    day += 28;
                }
            }
        }
        String stringYear = year + "";
        String stringMonth, stringDay;
        stringMonth = month < 10 ? "0" + month:month + "";
        stringDay = day < 10 ? "0" + day:day + "";
        d = stringYear + "-" + stringMonth + "-" + stringDay;
        return d;
    }

    /**
     * 获得allMonth个月之前的当前日期
     */
    public String lastMonth(int allMonth) {
        String d;
        Date date = new Date();
        //获得年
        int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(date));
        //获得月
        int month = Integer.parseInt(new SimpleDateFormat("MM").format(date));
        month = month - allMonth;
        //获得日
        int day = Integer.parseInt(new SimpleDateFormat("dd").format(date));
        //跨年了（包含跨一年）
        if (month <= 0) {
            // Example: May minus 12 gives month −7; yearFlag = 7 / 12 + 1 = 1 and monthFlag = 7,
            // so the year drops by one and month = 12 − 7 = 5. December minus 12 gives 0, yearFlag
            // 1, monthFlag 0, so month 12 of the previous year.
            int yearFlag = (month * (-1) / 12) + 1;
            int monthFlag = (month * (-1) % 12);
            year -= yearFlag;
            month = 12 + (monthFlag * (-1));
        }
            //日期超出目标月天数时修正
            if (day > 28) {
                //获取的时间超过当前月的最大数目
                if (month == 2) {
                    if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                } else if (month == 4 || month == 6 || month == 9 || month == 11) {
                    if (day == 31) {
                        day = 30;
                    }
                }
            }
        String stringYear = year + "";
        String stringMonth, stringDay;
        // Pads month and day to two digits, so March 5 becomes "03" and "05".
        stringMonth = month < 10 ? "0" + month:month + "";
        stringDay = day < 10 ? "0" + day:day + "";
        d = stringYear + "-" + stringMonth + "-" + stringDay;
        return d;
    }

    /**
     * Reads the whole stream as text in the platform default charset, joining lines with the
     * system line separator and adding none at the end, then unescapes the five XML entities so
     * the inner document becomes parseable markup. Returns null for a null stream, which is how a
     * non-200 response reaches doInBackground.
     */
    public String getResult(InputStream in) throws IOException {
        StringBuilder str = new StringBuilder();
        if (in != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
            String line;
            boolean isFirst = true;
            while ((line = reader.readLine()) != null) {
                if (!isFirst) {
                    str.append(System.getProperty("line.separator"));
                } else {
                    isFirst = false;
                }
                str.append(line);
            }
            } finally {
                // Closing the reader also closes the wrapped response stream, even when readLine
                // throws.
                reader.close();
            }
            // &amp; is replaced last. Otherwise an escaped "&amp;lt;" would turn into "<" instead
            // of the literal "&lt;".
            return str.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
        }
        return null;
    }

    /**
     * Wraps a non-empty string's default-charset bytes in a stream; null or empty input gives
     * null.
     */
    public static InputStream getStringInputStream(String str) {
        InputStream inputStream = null;
        if (str != null && !str.equals("")) {
            try {
                inputStream = new ByteArrayInputStream(str.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }
}
