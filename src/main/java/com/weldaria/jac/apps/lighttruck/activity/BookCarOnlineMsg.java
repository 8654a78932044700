/*
 * Collects the driver's contact details for an online vehicle booking and passes them, together
 * with area and vehicle choices, to the next booking screen. If the application already holds a
 * person message, the form is filled from it straight away. If not, a LocationUtil is started; its
 * locationIsReady callback loads the area and vehicle lists, and AreaAndCarListComplete then
 * resolves province, city, brand and vehicle before getBundleData fills the fields. Sex chosen in
 * a picker screen comes back through onActivityResult, is posted to the activity's handler and
 * reaches onCall, which updates the label.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.IAreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookCarOnlineMsg extends NativeBaseActivity implements BaseListener, ILocationInterface, IAreaAndCarInfo {

    @ViewInject(R.id.drive_name)
    private EditText drive_name;
    @ViewInject(R.id.drive_sex)
    private TextView drive_sex;
    @ViewInject(R.id.drive_phone)
    private EditText drive_phone;
    @ViewInject(R.id.drive_email)
    private EditText drive_email;
    @ViewInject(R.id.drive_address)
    private EditText drive_address;
    @ViewInject(R.id.drive_next)
    private TextView drive_next;

    private LocationUtil locationUtil;
    private PersonMessage personMessage;
    /**
     * Names and codes read by getBundleData, where each incoming intent extra wins over the
     * application's stored value; nextMove forwards them to the next screen.
     */
    private String province, city, brand, car;
    private String provinceCode, cityCode, brandCode, carCode;
    private int provinceId, cityId, sex;

    /**
     * Message.what codes that onCall uses to tell the two kinds of handler messages apart.
     */
    private int handler_sex_position = 1001;
    private int handler_province_city_position = 1002;
    /**
     * Request code for the next booking screen; a RESULT_OK reply under it closes this screen too.
     */
    private int REQUESTCODE = 1001;

    private AreaAndCarInfo areaAndCarInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_car_online_msg);
        // Registers this activity as the handler's listener so that messages sent from
        // onActivityResult arrive in onCall.
        getHandler().setListener(this);
        topbarInit();
        getIconButton().setVisibility(View.GONE);
        // With no stored person, the fields are filled later, once location and the list callbacks
        // finish; with one, they are filled at once from it.
        if(getBaseApplication().getPersonMessage() == null){
            locationUtil = new LocationUtil(this, this);
        }else{
            personMessage = getBaseApplication().getPersonMessage();
            iniMessage();
        }
    }
    private void topbarInit(){
        getIconButton().setImageResource(R.mipmap.detail_setting_logo);
        getActionBarTextView().setText(getResources().getString(R.string.TRY_DRIVE));
    }

    /**
     * Callback chain: AreaAndCarInfo is built with this activity as its listener, and its result
     * arrives in AreaAndCarListComplete.
     */
    private void getAreaAndCarInfo(){
        areaAndCarInfo = new AreaAndCarInfo(this, this);
        areaAndCarInfo.getInfoList();
    }

    @Override
    public void otherViewClick(View view) {
        // The sex label opens the shared condition picker in its sex list mode, and the next
        // button validates and submits the form.
        switch(view.getId()){
            case R.id.drive_sex:
                Intent intent=requestIntent(BookCarOnlineMsg.this, ShopConditionSelectActivity.class);
                intent.putExtra("shop_condition_list_type", "sex_selection_list");
                startActivityForResult(intent, Contants.INTENT_REQUEST_CODE_SEX);
                break;
            case R.id.drive_next:
                nextMove();
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_book_car_online_msg;
    }

    /**
     * Reads the form and checks it. Name, phone and address are required; e-mail is optional but
     * must pass checkEmail when filled in. On success it fills a PersonMessage and starts the next
     * screen for a result.
     */
    private void nextMove(){
        String name = drive_name.getText().toString();
        int sex = 1;
        // Only the label text "女" gives sex 2; any other text, including an empty label, gives 1.
        if(drive_sex.getText().equals("女")){
            sex = 2;
        }else{
            sex = 1;
        }
        String phone_number =  drive_phone.getText().toString();
        String email = drive_email.getText().toString();
        String address = drive_address.getText().toString();

        if(name.equals("") || phone_number.equals("") || address.equals("")){
            Contants.showToast(this, getResources().getString(R.string.COMPLETE_PERSONMSG_NULLWRONG));
        }else if(!email.equals("") && !checkEmail(email)){
            // e-mail is optional, but must be valid when given
            Contants.showToast(BookCarOnlineMsg.this, getString(R.string.COMPLETE_PERSONMSG_EMAILWRONG));
        }else{
            Intent intent = new Intent(BookCarOnlineMsg.this, BookCarOnlineCarMsg.class);
            // Reuses the person message taken from the application in onCreate, or creates a new
            // one when none was stored.
            if(personMessage == null){
                personMessage = new PersonMessage();
            }
            personMessage.setLoginName(name);
            personMessage.setSex(sex);
            personMessage.setTelephone(phone_number);
            personMessage.setEmail(email);
            personMessage.setProvince(province);
            personMessage.setCity(city);
            personMessage.setAddress(address);

            intent.putExtra("bookcar", personMessage);

            // Vehicle and outlet extras from the intent that launched this screen are forwarded
            // unchanged, so the next screen gets the same selection.
            intent.putExtra("car", (Parcelable) getIntent().getParcelableExtra("car"));
            intent.putExtra("modelCode", (Parcelable) getIntent().getParcelableExtra("modelCode"));
            intent.putExtra("seriesCode", (Parcelable) getIntent().getParcelableExtra("seriesCode"));
            intent.putExtra("shop_outlet_qka5_code", getIntent().getStringExtra("shop_outlet_qka5_code"));
            intent.putExtra("shop_outlet_name", getIntent().getStringExtra("shop_outlet_name"));
            intent.putExtra("shop_province_code", provinceCode);
            intent.putExtra("shop_city_code", cityCode);
            intent.putExtra("shop_car_brand", brand);
            intent.putExtra("shop_car_brand_code", brandCode);
            intent.putExtra("shop_car_type", car);
            intent.putExtra("shop_car_type_code", carCode);
            // lmsCode is forwarded only when the launching intent supplied it.
            if(getIntent().getStringExtra("lmsCode") != null){
                intent.putExtra("lmsCode", getIntent().getStringExtra("lmsCode"));
            }
            startActivityForResult(intent, REQUESTCODE);
            Log.i("dick1:qk5", "" + intent.getStringExtra("shop_outlet_qka5_code"));
            Log.i("dick1:outlet", "" + intent.getStringExtra("shop_outlet_name"));
        }
    }

    @Override
    public void onCall(BaseEvent event) {
        // The event source is expected to be the Message built in onActivityResult; its what field
        // picks the branch.
        Message message = (Message) event.getSource();
        if(message.what ==  handler_sex_position){
            String sex = (String) message.obj;
            drive_sex.setText(sex);
        }else if(message.what == handler_province_city_position){
            String address = (String) message.obj;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The sex pick goes through the handler rather than setting
        // the label here.
        if(resultCode == RESULT_OK){
            if(requestCode == Contants.INTENT_REQUEST_CODE_SEX){
                String paramsShopConditonMap = data.getStringExtra("sex_selection_list");
                Message message = new Message();
                message.what = handler_sex_position;
                message.obj = paramsShopConditonMap;
                getHandler().sendMessage(message);
            }else if(requestCode == REQUESTCODE){
                this.finish();
            }
        }
    }

    @Override
    public void AreaAndCarListComplete() {
        // Area and vehicle resolution each run only when their global list is non-empty;
        // getBundleData runs either way to read the final values.
        if(JacApplication.provinceList.size() != 0)
            areaAndCarInfo.checkArea(locationUtil.getCurrentProvince(), locationUtil.getCurrentCity());
        if(JacApplication.brandList.size() != 0)
            areaAndCarInfo.checkCar();
        getBundleData();
    }

    @Override
    public void locationIsReady() {
        getAreaAndCarInfo();
    }

    @Override
    public void shopInit(ArrayList<ShopConditionData> groupList, ArrayList<List<ShopConditionData>> itemList) {

    }

    @Override
    public void shopInit(ArrayList<ShopSearchData> groupList) {

    }

    @Override
    public void dataUpdated(boolean value) {
    }

    private void getBundleData(){
        Intent intent = getIntent();
        // Each value follows the same rule: use the intent extra when present, otherwise the
        // application's stored value. For example, when no "shop_city" extra is given, getCity()
        // supplies the city.
        province = intent.getStringExtra("shop_province") != null ? intent.getStringExtra("shop_province") : getBaseApplication().getProvince();
        provinceCode = intent.getStringExtra("shop_province_code") != null ? intent.getStringExtra("shop_province_code") : getBaseApplication().getProvinceCode();
        provinceId = getBaseApplication().getProvinceId();
        city = intent.getStringExtra("shop_city") != null ? intent.getStringExtra("shop_city") : getBaseApplication().getCity();
        cityCode = intent.getStringExtra("shop_city_code") != null ? intent.getStringExtra("shop_city_code") : getBaseApplication().getCityCode();
        cityId = getBaseApplication().getCityId();
        brand = intent.getStringExtra("shop_car_brand") != null ? intent.getStringExtra("shop_car_brand") : getBaseApplication().getBrand();
        brandCode = intent.getStringExtra("shop_car_brand_code") != null ? intent.getStringExtra("shop_car_brand_code") : getBaseApplication().getBrandCode();
        car = intent.getStringExtra("shop_car_type") != null ? intent.getStringExtra("shop_car_type") : getBaseApplication().getCar();
        carCode = intent.getStringExtra("shop_car_type_code") != null ? intent.getStringExtra("shop_car_type_code") : getBaseApplication().getCarCode();
        // With no stored person, the address is prefilled as province and city joined by a hyphen,
        // for example "Anhui" and "Hefei" give "Anhui-Hefei"; otherwise the stored address is
        // used.
        if(getBaseApplication().getPersonMessage() == null)
            drive_address.setText(province + "-" + city);
        else
            drive_address.setText(personMessage.getAddress());
        Log.i("dick1:provinceCode", "" + provinceCode);
        Log.i("dick1:cityCode", "" + cityCode);
        Log.i("dick1:brandCode", "" + brandCode);
        Log.i("dick1:carCode", "" + carCode);
        Log.i("dick1:brand", "" + brand);
        Log.i("dick1:car", "" + car);
        Log.i("dick1:province", "" + province);
        Log.i("dick1:city", "" + city);

    }

    /**
     * Shows the real name when it is non-empty and the login name otherwise. Stored sex 2 shows
     * "女" and any other value shows "男", which nextMove maps back to 2 and 1. getBundleData runs
     * first, so the area and vehicle values are set before the user can press next.
     */
    public void iniMessage(){
        getBundleData();
        drive_name.setText(personMessage.getRealName().length() == 0 ? personMessage.getLoginName() : personMessage.getRealName());
        drive_sex.setText((personMessage.getSex() == 2) ? "女" : "男");
        drive_phone.setText("" + personMessage.getTelephone());
    }

    public boolean checkEmail(String mail){
        boolean flag = false;
        try{
            String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(mail);
            flag = matcher.matches();
        }catch(Exception e){
            flag = false;
        }
        return flag;
    }
}
