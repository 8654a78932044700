/*
 * Parses JSON replies for area, brand and outlet lists, and for rescue details, position sending
 * and closing conditions, then reports each result to an ILocationInterface listener. The
 * four-argument constructor fills this class's own context, tag, info_type and listener fields,
 * and dealWidthResult switches on info_type to pick a parser. request_tag decides how area and
 * brand lists are delivered: tag 1 stores them in JacApplication statics and signals dataUpdated,
 * while other tags pass them to shopInit. Rescue results are left in public static fields for
 * other code to read after dataUpdated fires. Network failures are ignored, so a failed request
 * reaches no listener.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.util.Log;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.CloseFileConclusion;
import com.weldaria.jac.apps.lighttruck.entity.PartsEntity;
import com.weldaria.jac.apps.lighttruck.entity.RescueItemDetail;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCallBackII extends TokenBaseCallBack {

    /**
     * These are this class's own copies of the context and tag, separate from the base class's.
     * Only the four-argument constructor sets them, and getString and every toast use this
     * context.
     */
    private Context context;
    private int request_tag;
    /**
     * Receives every result: dataUpdated for success or failure, and shopInit for parsed lists.
     */
    private ILocationInterface locationInterface;
    private String info_type;
    /**
     * Parallel lists: itemList.get(i) holds the children of groupList.get(i). They are never
     * cleared, so a second reply on the same instance appends to the first.
     */
    private ArrayList<ShopConditionData> groupList = new ArrayList<ShopConditionData>();
    private ArrayList<List<ShopConditionData>> itemList = new ArrayList<List<ShopConditionData>>();

    public RequestCallBackII(Context context, int request_tag) {
        super(context, request_tag);
    }

    public RequestCallBackII(Context context, int request_tag, String info_type, ILocationInterface locationInterface) {
        this(context, request_tag);
        this.context = context;
        this.request_tag = request_tag;
        this.info_type = info_type;
        this.locationInterface = locationInterface;
        // Runs last because it reads the request_tag and context fields just set.
        loadInit();
    }

    private void loadInit() {
        // Tag 2 shows the sending toast when the callback is created, before any reply arrives.
        if (request_tag == 2) {
            Contants.showToast(context, getString(R.string.sending));
        }
    }

    @Override
    public void dealWidthResult(String result) {
        System.out.println("from requestCallbackII  info_type::" + info_type);
        // info_type is null after the two-argument constructor, and switching on a null String
        // throws, so this callback needs the four-argument one. Unknown types fall to default and
        // do nothing.
        switch (info_type) {
            case "shop_condition_area_list":
                areaListHandler(result);
                break;
            case "shop_condition_car_list":
                brandListHandler(result);
                break;
            case "shop_search_list_type":
                outletListHandler(result);
                break;
            case "send_position_and_call_mode":
                sendPositionAndCallHandler(result);
                break;
            case "rescue_item_detail":
                getRescueItemDetail(result);
                break;
            case "rescue_item_update":
                updateRescueItemDetail(result);
                break;
            case "rescue_item_closed":
                getClosedCondition(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {
    }

    @Override
    public void failure(HttpException e, String s) {
    }

    /**
     * Builds provinces as groups with their cities as children. For example, two provinces with 3
     * and 5 cities give a groupList of size 2 and an itemList holding lists of 3 and 5.
     */
    private void areaListHandler(String r) {
        boolean loaded = false;
        try {
            JSONObject result = new JSONObject(r);
            int status = result.getInt("status");
            if (status == 1) {
                JSONArray list = result.getJSONArray("list");
                int listLen = list.length();
                for (int i = 0; i < listLen; i++) {
                    JSONObject province = list.getJSONObject(i);
                    ShopConditionData item = new ShopConditionData();
                    item.setItemName(province.getString("name"));
                    item.setCode(province.getString("code"));
                    item.setId(province.getInt("id"));
                    List<ShopConditionData> tempList = new ArrayList<ShopConditionData>();
                    JSONArray cities = province.getJSONArray("citys");
                    int citiesLen = cities.length();
                    for (int j = 0; j < citiesLen; j++) {
                        JSONObject city = cities.getJSONObject(j);
                        ShopConditionData subItem = new ShopConditionData();
                        subItem.setItemName(city.getString("name"));
                        subItem.setCode(city.getString("code"));
                        subItem.setId(city.getInt("id"));
                        tempList.add(subItem);
                    }
                    // Both adds sit after the city loop with nothing between them that can throw.
                    // The two lists therefore stay the same length even when parsing stops part
                    // way.
                    itemList.add(tempList);
                    groupList.add(item);
                }
                loaded = true;
            } else {
                // After a failure status the code still falls through below. With tag 0 the
                // listener then also receives the empty lists through shopInit.
                if (request_tag == 0) {
                    locationInterface.dataUpdated(false);
                    Contants.showToast(context, getString(R.string.get_data_failure));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tag 1 is the cache-filling load. loaded is true only if status was 1 and the whole list
        // parsed; otherwise the statics keep their old values.
        if (request_tag == 1) {
            if (!loaded) {
                locationInterface.dataUpdated(false);
                return;
            }
            // The statics get the same list objects this callback holds, not copies.
            JacApplication.provinceList = groupList;
            JacApplication.cityList = itemList;
            locationInterface.dataUpdated(true);
        } else {
            // Any other tag gets the lists even after a failure status or parse error. They then
            // hold whatever provinces parsed before the error.
            locationInterface.shopInit(groupList, itemList);
        }
    }

    /**
     * Uses the same group and child shape as the area list, with brands as groups and their models
     * as children. Each model also gets an lmsCode taken from its attributes.
     */
    private void brandListHandler(String r) {
        boolean loaded = false;
        try {
            String main_url = getContext().getResources().getString(R.string.main_url);
            JSONObject result = new JSONObject(r);
            int status = result.getInt("status");
            if (status == 1) {
                JSONArray list = result.getJSONArray("list");
                int listLen = list.length();
                for (int i = 0; i < listLen; i++) {
                    JSONObject listItem = list.getJSONObject(i);
                    ShopConditionData item = new ShopConditionData();
                    item.setItemName(listItem.getString("name"));
                    item.setCode(listItem.getString("code"));
                    // Only the brand icon gets the main_url prefix. The models below carry the
                    // brand's icon path as received.
                    item.setIcon_url(main_url + listItem.getString("icon"));
                    List<ShopConditionData> tempList = new ArrayList<ShopConditionData>();
                    JSONArray models = listItem.getJSONArray("models");
                    int modelsLen = models.length();
                    for (int j = 0; j < modelsLen; j++) {
                        JSONObject model = models.getJSONObject(j);
                        System.out.println("from II::model:::" + model);
                        ShopConditionData subItem = new ShopConditionData();
                        subItem.setParentName(listItem.getString("name"));
                        subItem.setItemName(model.getString("name"));
                        subItem.setCode(model.getString("code"));
                        // This is set on the brand inside the model loop. A brand with no models
                        // never gets a seriesDescription, and each model needs the key or parsing
                        // stops.
                        item.setSeriesDescription(listItem.getString("seriesDescription"));
                        subItem.setIcon_url(listItem.getString("icon"));
                        // attrs is optional. Of its entries only lmsCode is kept, and if it
                        // appears twice the later value wins.
                        if (model.has("attrs")) {
                            JSONArray attrs = model.getJSONArray("attrs");
                            int attrsLen = attrs.length();
                            for (int k = 0; k < attrsLen; k++) {
                                JSONObject attrsObj = attrs.getJSONObject(k);
                                String attrName = attrsObj.getString("name");
                                String attrValue = attrsObj.getString("value");
                                if (attrName.equals("lmsCode")) {
                                    subItem.setLmsCode(attrValue);
                                }
                            }
                        }
                        subItem.setParentCode(listItem.getString("code"));
                        Log.i("plus", "name  " + listItem.getString("name"));
                        System.out.println("from II::yyyyy:::" + j);
                        tempList.add(subItem);
                        System.out.println("from II::list:::" + subItem.getItemName());
                    }
                    itemList.add(tempList);
                    groupList.add(item);
                    // Hands the shared application the same groupList after each brand. It
                    // therefore sees the brands parsed so far even if a later one fails.
                    getBaseActivity().getBaseApplication().setShopConditionDatas(groupList);
                    System.out.println("from II::list:::" + item.getItemName());
                    System.out.println("----------------------");
                }
                loaded = true;
            } else {
                if (request_tag == 0) {
                    locationInterface.dataUpdated(false);
                    Contants.showToast(context, getString(R.string.get_data_failure));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with areas, tag 1 fills the JacApplication statics only when the full list parsed.
        if (request_tag == 1) {
            if (!loaded) {
                locationInterface.dataUpdated(false);
                return;
            }
            JacApplication.brandList = groupList;
            JacApplication.carList = itemList;
            // Flattens all models in brand order. For example, brands with 2 and 3 models give an
            // allcars list of 5, with the first brand's models first.
            ArrayList<ShopConditionData> allcars = new ArrayList<ShopConditionData>();
            for (int i = 0; i < itemList.size(); i++) {
                List<ShopConditionData> list = itemList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    allcars.add(list.get(j));
                }
            }
            getBaseActivity().getBaseApplication().setAllCars(allcars);
            // Cleared only on a complete tag-1 load, so a failed load leaves the flag as it was.
            getBaseActivity().getBaseApplication().isFirstExecute = false;
            locationInterface.dataUpdated(true);
        } else {
            locationInterface.shopInit(groupList, itemList);
        }
    }

    private void outletListHandler(String r) {
        // A fresh local list is made per call, unlike the area and brand fields, so each reply
        // starts empty.
        ArrayList<ShopSearchData> outletGroupList = new ArrayList<ShopSearchData>();
        try {
            JSONObject result = new JSONObject(r);
            int status = result.getInt("status");
            if (status == 1) {
                JSONArray outlets = result.getJSONArray("outlets");
                int listLen = outlets.length();
                for (int i = 0; i < listLen; i++) {
                    JSONObject outlet = outlets.getJSONObject(i);
                    ShopSearchData item = new ShopSearchData();
                    item.setCompanyName(outlet.getString("name"));
                    item.setAddress(outlet.getString("address"));
                    item.setTel(outlet.getString("tel"));
                    // Distance is read as a number and stored as text, so a JSON value of 2
                    // becomes "2.0".
                    item.setDistance(String.valueOf(outlet.getDouble("distance")));
                    item.setServiceCode(outlet.getString("serviceCode"));
                    // qka5Code is the only optional outlet key. Any other missing key stops the
                    // loop and keeps the outlets parsed before it.
                    if (outlet.has("qka5Code")) {
                        item.setQka5Code(outlet.getString("qka5Code"));
                    }
                    item.setAccessoriesCode(outlet.getString("accessoriesCode"));
                    item.setDealerCode(outlet.getString("dealerCode"));
                    item.setLatitude(outlet.getDouble("latitude"));
                    item.setLongitude(outlet.getDouble("longitude"));
                    item.setId(outlet.getInt("id"));
                    outletGroupList.add(item);
                }
                // An empty but valid list reports dataUpdated(false) for every tag. Only tag 0
                // also explains it with a toast.
                if (outletGroupList.size() == 0) {
                    locationInterface.dataUpdated(false);
                    if (request_tag == 0) {
                        Contants.showToast(context, getString(R.string.get_data_none));
                    }
                }
            } else {
                Contants.showToast(context, getString(R.string.get_data_failure));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // shopInit runs on every path, including a failure status and parse errors. The listener
        // may therefore get both dataUpdated(false) and an empty list.
        locationInterface.shopInit(outletGroupList);
    }

    private void sendPositionAndCallHandler(String r) {
        try {
            JSONObject result = new JSONObject(r);
            int status = result.getInt("status");
            // "msg" is optional. If it is absent, an empty message is used.
            String msg = result.optString("msg");
            // A failure status shows the server's own msg as the toast. A parse error only reports
            // false, without a toast.
            if (status == 1) {
                Contants.showToast(context, getString(R.string.send_success));
                locationInterface.dataUpdated(true);
            } else {
                Contants.showToast(context, msg);
                locationInterface.dataUpdated(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            locationInterface.dataUpdated(false);
        }
    }

    /**
     * Filled by getRescueItemDetail for other code to read once dataUpdated(true) arrives. Because
     * it is static, one detail is shared by every instance.
     */
    public static RescueItemDetail rescueItemDetail;
    public static ArrayList<PartsEntity> spareListGroupList;
    public static ArrayList<ArrayList<PartsEntity>> spareListChildList;
    private void getRescueItemDetail(String r) {
        RescueItemDetail data = new RescueItemDetail();
        try {
            JSONObject result = new JSONObject(r);
            int status = result.getInt("status");
            // A failure status returns before the assignment below, so any earlier detail stays in
            // place.
            if (status == 1) {
                JSONObject info = result.getJSONObject("info");
                int id = info.getInt("id");
                String address = info.getString("address");
                double lat = info.getDouble("lat");
                double lng = info.getDouble("lng");
                String createDate = info.getString("createDate");
                int serviceStatus = info.getInt("serviceStatus");
                int isDispatch = info.getInt("isDispatch");
                JSONObject client = info.getJSONObject("client");
                String name = client.getString("name");
                String mobile = client.getString("mobile");
                String carnum = client.getString("carnum");
                int uid = client.getInt("uid");
                data.setId(id);
                data.setUid(uid);
                data.setUserName(name);
                data.setAddress(address);
                data.setLat(lat);
                data.setLng(lng);
                data.setDate(createDate);
                data.setServiceStatus(serviceStatus);
                data.setTel(mobile);
                data.setCarnum(carnum);
                data.setIsDispatch(isDispatch);
                // closeDownMsg is optional. Without it, the message field is left unset.
                if (info.has("closeDownMsg")) {
                    String closeDownMsg = info.getString("closeDownMsg");
                    data.setMsg(closeDownMsg);
                }
                System.out.println("from II::serviceStatus:::" + serviceStatus);
                System.out.println("from II::isDispatch:::" + isDispatch);
            } else {
                Contants.showToast(context, getString(R.string.get_data_failure));
                locationInterface.dataUpdated(false);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned even after a parse error. The object then holds only the
        // fields set before the error.
        rescueItemDetail = data;
        locationInterface.dataUpdated(true);
    }

    private void updateRescueItemDetail(String r) {
        try {
            JSONObject result = new JSONObject(r);
            int status = result.getInt("status");
            // msg is read with getString, so it is required even on success. A status-1 reply
            // without it ends in the failure toast, and the listener is never called.
            String msg = result.getString("msg");
            if (status != 1) {
                Contants.showToast(context, msg);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Contants.showToast(context, getString(R.string.get_data_failure));
            return;
        }
        // false means saved (or closed) to the listener, so a non-1 status only toasts the msg.
        locationInterface.dataUpdated(false);
    }

    public static ArrayList<CloseFileConclusion> rescueClosedCondition;
    /**
     * Replaces the closing-condition list only after every entry has parsed, because items go into
     * a temporary list first.
     */
    private void getClosedCondition(String r) {
        try {
            JSONObject result = new JSONObject(r);
            int status = result.getInt("status");
            // msg is required here too. If it is absent, the reply counts as a parse error even
            // when status is 1.
            String msg = result.getString("msg");
            ArrayList<CloseFileConclusion> tempList = new ArrayList<CloseFileConclusion>();
            if (status == 1) {
                JSONArray list = result.getJSONArray("list");
                int len = list.length();
                for (int i=0; i<len; i++) {
                    CloseFileConclusion data = new CloseFileConclusion();
                    JSONObject item = list.getJSONObject(i);
                    String id = item.getString("id");
                    int statu = item.getInt("status");
                    String name = item.getString("name");
                    String value = item.getString("value");
                    String orderNum = item.getString("orderNum");
                    String code = item.getString("code");
                    data.setId(id);
                    data.setCode(code);
                    data.setName(name);
                    data.setOrderNum(orderNum);
                    data.setStatus(statu);
                    data.setValue(value);
                    tempList.add(data);
                }
                rescueClosedCondition = tempList;
            } else {
                Contants.showToast(context, msg);
            }
            // A parse error leaves the previous list in place, as a non-1 status does.
            locationInterface.dataUpdated(true);
        } catch (JSONException e) {
            e.printStackTrace();
            Contants.showToast(context, getString(R.string.get_data_failure));
            // With no earlier list there is nothing to show, so the listener is not told.
            if (rescueClosedCondition != null) {
                locationInterface.dataUpdated(true);
            }
        }
    }

    /**
     * Resolves strings through this class's own context field, which is null unless the
     * four-argument constructor ran.
     */
    private String getString(int id) {
        return context.getResources().getString(id);
    }

}
