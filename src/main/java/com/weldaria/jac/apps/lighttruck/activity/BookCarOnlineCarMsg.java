/*
 * Collects the details for a test-drive booking and posts them as a sales lead to a SOAP service.
 * onCreate starts loading area and car lists. AreaAndCarListComplete then creates a LocationUtil,
 * and locationIsReady fills the car, city and dealer defaults in a fixed order. Each selector tap
 * opens a picker activity, and onActivityResult stores the returned codes and posts a Message
 * whose code onCall maps to a view update. Tapping next runs MyAsyncTask, which builds a
 * twelve-entry argument list that InvokeWS wraps in a JSON body inside a SOAP envelope. The reply
 * text decides whether the screen closes.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.core.BaseHandler;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.entity.ProductCar;
import com.weldaria.jac.apps.lighttruck.entity.ProductCarDetail;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.IAreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopListUtil;
import com.weldaria.jac.apps.lighttruck.utils.TextUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 预约试车
 */
public class BookCarOnlineCarMsg extends NativeBaseActivity implements
		BaseListener, ILocationInterface, IAreaAndCarInfo {

	/**
	 * Message codes for view updates, dispatched in onCall together with startLoading and
	 * stopLoading, so the two groups must stay distinct: 1001 to 1004 against 100 and 101.
	 */
	private static final int MESSAGE_BRAND = 1001;
	private static final int MESSAGE_CITY = MESSAGE_BRAND + 1;
	private static final int MESSAGE_CAR = MESSAGE_CITY + 1;
	private static final int MESSAGE_SELLER = MESSAGE_CAR + 1;
	private static final int startLoading = 100;
	private static final int stopLoading = 101;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_TYPE = 10;
	private static final int REQUEST_TIME = 11;
	private static final int REQUEST_PROVINCE = 13;
	private static final int REQUEST_SELLER = 14;
	private static final int REQUEST_CAR = 16;

	@ViewInject(R.id.drivecar_brand)
	private TextView drivecar_brand;
	@ViewInject(R.id.drivecar_city)
	private TextView drivecar_city;
	@ViewInject(R.id.drivecar_seller)
	private TextView drivecar_seller;
	@ViewInject(R.id.drivecar_next)
	private TextView drivecar_next;
	@ViewInject(R.id.drivecar_time)
	private TextView drivecar_time;
	@ViewInject(R.id.drivecar_remark)
	private TextView drivecar_remark;
	private PersonMessage personMessage;

	/**
	 * Parts of the chosen date and time, set from the DatePickerActivity result and used only to
	 * build the text of drivecar_time.
	 */
	private int year, month, day, minute, hour;

	private AreaAndCarInfo areaAndCarInfo;

	private ProductCarDetail carDetail;

	private BaseHandler handler;

	/**
	 * Endpoint for InvokeWS, read from a string resource in onCreate.
	 */
	String WSDL;
	String targetSpace = "http://tempuri.org/Imports";
	String actionName = "GetFeedBackLeads";

	/**
	 * Selection state. The codes and fk_dealer_id are sent in the lead, while cityId, provinceId,
	 * seriesId and modelId drive the dealer search and the seller picker.
	 */
	private String cityCode;
	private String provinceCode;
	private int cityId;
	private int provinceId;
	private String seriesId;
	private String modelId;
	private String fk_dealer_id;
	private String lmsCode;
	/**
	 * Stays null until AreaAndCarListComplete runs, and locationIsReady dereferences it.
	 */
	private LocationUtil locationUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_car_online_car_msg);
		// The listener is registered before any step below can cause messages to be sent.
		handler = getHandler();
		handler.setListener(this);
		// The "bookcar" extra must be present, because iniUserMsg and MyAsyncTask call its getters
		// without a null check.
		personMessage = getIntent().getParcelableExtra("bookcar");
		getIconButton().setVisibility(View.GONE);

		// Starts the loading chain: the list load, then the location lookup, then locationIsReady.
		areaAndCarInfo = new AreaAndCarInfo(BookCarOnlineCarMsg.this,
				BookCarOnlineCarMsg.this, 2, this);
		areaAndCarInfo.getInfoList();
		WSDL = getResources().getString(R.string.jac_booking_url);
		Log.i("plus", "lmsc " + getIntent().getStringExtra("lmsCode"));

		topbarInit();
	}

	/**
	 * Runs after iniUserMsg in locationIsReady, so a car passed in the intent overrides the
	 * defaults. The seriesId comes from the "modelCode" ProductCar and the modelId from the
	 * "seriesCode" detail, unless an "lmsCode" extra is present. If either parcelable is missing,
	 * nothing changes.
	 */
	public void getTargetCar() {
		ProductCarDetail carDetail = getIntent().getParcelableExtra(
				"seriesCode");
		ProductCar car = getIntent().getParcelableExtra("modelCode");
		if (carDetail != null && car != null) {
			drivecar_brand.setText(car.getName() + " " + carDetail.getName());
			seriesId = car.getCode();
			if (getIntent().getStringExtra("lmsCode") == null) {
				modelId = carDetail.getCode();
			} else {
				modelId = getIntent().getStringExtra("lmsCode");
			}
		}
	}

	private void topbarInit() {
		getActionBarTextView()
				.setText(getResources().getString(R.string.TRY_DRIVE));
	}

	@Override
	public void otherViewClick(View view) {
		// Each selector opens ShopConditionSelectActivity with a list type. The seller list is
		// filtered by the current city, province and car ids, so it reflects whatever was chosen
		// before it.
		switch (view.getId()) {
		case R.id.drivecar_brand:
			Intent intentCar = requestIntent(this,
					ShopConditionSelectActivity.class);
			intentCar.putExtra("shop_condition_list_type",
					"shop_condition_car_list");
			startActivityForResult(intentCar, REQUEST_CAR);
			break;
		case R.id.drivecar_time:
			Intent intent = requestIntent(this, DatePickerActivity.class);
			startActivityForResult(intent, REQUEST_TIME);
			break;
		case R.id.drivecar_city:
			Intent intent2 = requestIntent(this,
					ShopConditionSelectActivity.class);
			intent2.putExtra("shop_condition_list_type",
					"shop_condition_area_list");
			startActivityForResult(intent2, REQUEST_PROVINCE);
			break;
		case R.id.drivecar_seller:
			Intent intentSeller = requestIntent(this,
					ShopConditionSelectActivity.class);
			intentSeller.putExtra("shop_condition_list_type",
					"shop_outlet_list");
			intentSeller.putExtra("shop_city_id", cityId);
			intentSeller.putExtra("shop_province_id", provinceId);
			intentSeller.putExtra("shop_car_brand_code", seriesId);
			intentSeller.putExtra("shop_car_type_code", modelId);
			startActivityForResult(intentSeller, REQUEST_SELLER);
			break;
		case R.id.drivecar_next:
			// Only the time and seller texts are checked here. The other values go into the lead
			// as they stand.
			if (drivecar_time.getText().length() > 0
					&& drivecar_seller.getText().length() > 0) {
				setWebRequest();
			} else {
				Contants.showToast(this, getString(R.string.COMPLETE_NULLWRONG));
			}
			break;
		}
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return R.menu.menu_book_car_online_car_msg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers leave every field unchanged. A single Message is used by whichever
		// branch matches.
		if (resultCode == RESULT_OK) {

			Message m = new Message();
			if (requestCode == REQUEST_TYPE) {
				String car_type = data.getStringExtra("shop_car_type");
				String car_name = data.getStringExtra("shop_car_brand");
				m.obj = car_type + car_name;
				m.what = MESSAGE_BRAND;
				handler.sendMessage(m);
				// A change of car or area fetches the dealer list again, so shopInit can replace
				// the seller. Choosing a seller does not fetch again.
				getSearchListData();
			} else if (requestCode == REQUEST_TIME) {
				setYear(data.getIntExtra("year", 0));
				setMonth(data.getIntExtra("month", 0));
				setDay(data.getIntExtra("day", 0));
				setHour(data.getIntExtra("hour", 0));
				setMinute(data.getIntExtra("minute", 0));

				// The parts are not zero-padded. For example, 2015, 6, 12, 9 and 5 give "2015-6-12
				// 9:5", and MyAsyncTask later parses this exact text.
				drivecar_time.setText(year + "-" + month + "-"
						+ day + " " + hour + ":" + minute);
				Log.i("plus", data.getIntExtra("year", 0) + " "
						+ data.getIntExtra("month", 0) + " "
						+ data.getIntExtra("day", 0));
			} else if (requestCode == REQUEST_PROVINCE) {
				String city_name = data
						.getStringExtra("shop_city_and_province");
				cityCode = data
						.getStringExtra("shop_city_code");
				provinceCode = data
						.getStringExtra("shop_province_code");
				// These fallback ids are used only when the picker returns no id extra.
				cityId = data.getIntExtra("shop_city_id", 443);
				provinceId = data.getIntExtra("shop_province_id", 451);
				m.obj = city_name;
				m.what = MESSAGE_CITY;
				handler.sendMessage(m);
				getSearchListData();
			} else if (requestCode == REQUEST_SELLER) {
				String shop_name = data
						.getStringExtra("shop_outlet_name");
				// The dealer's qka5 code becomes the FK_DEALER_ID of the lead.
				fk_dealer_id = data
						.getStringExtra("shop_outlet_qka5_code");
				m.obj = shop_name;
				m.what = MESSAGE_SELLER;
				handler.sendMessage(m);

			} else if (requestCode == REQUEST_CAR) {
				seriesId = data
						.getStringExtra("shop_car_brand_code");
				modelId = data
						.getStringExtra("shop_car_type_code");
				String car_name = data
						.getStringExtra("shop_car_brand");
				String model_name = data
						.getStringExtra("shop_car_type");
				m.obj = car_name + model_name;
				m.what = MESSAGE_CAR;
				handler.sendMessage(m);
				getSearchListData();
			}
		}
	}

	@Override
	public void onCall(BaseEvent event) {
		// The event source is expected to be a Message. Codes not listed here are ignored.
		Message message = (Message) event.getSource();
		if (message.what == MESSAGE_BRAND) {
			drivecar_brand.setText(String.valueOf(message.obj));
		} else if (message.what == MESSAGE_CITY) {
			drivecar_city.setText(String.valueOf(message.obj));
		} else if (message.what == MESSAGE_CAR) {
			drivecar_brand.setText(String.valueOf(message.obj));
		} else if (message.what == MESSAGE_SELLER) {
			drivecar_seller.setText(String.valueOf(message.obj));
		} else if (message.what == startLoading) {
			showLoading();
		} else if (message.what == stopLoading) {
			dimissLoading();
		}

	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setWebRequest() {
		new MyAsyncTask().execute();
	}

	/**
	 * For each code, an intent extra wins over the application-wide default. The province and city
	 * names come first from personMessage. Any value still null shows up as the text "null" in the
	 * labels.
	 */
	public void iniUserMsg() {
		String brand;
		String car;
		String province;
		String city;
		if (getIntent().getStringExtra("shop_car_brand") != null) {
			brand = getIntent().getStringExtra("shop_car_brand");
		} else {
			brand = getBaseApplication().getBrand();
		}
		if (getIntent().getStringExtra("shop_car_type") != null) {
			car = getIntent().getStringExtra("shop_car_type");
		} else {
			car = getBaseApplication().getCar();
		}
		if (personMessage.getProvince() != null) {
			province = personMessage.getProvince();
		} else {
			province = getBaseApplication().getProvince();
		}
		if (getIntent().getStringExtra("shop_province_code") != null) {
			provinceCode = getIntent().getStringExtra(
					"shop_province_code");
		} else {
			provinceCode = getBaseApplication().getProvinceCode();
		}
		if (personMessage.getCity() != null) {
			city = personMessage.getCity();
		} else {
			city = getBaseApplication().getCity();
		}
		if (getIntent().getStringExtra("shop_city_code") != null) {
			cityCode = getIntent().getStringExtra(
					"shop_city_code");
		} else {
			cityCode = getBaseApplication().getCityCode();
		}

		// Brand and car are joined with no separator, while the area reads as "province-city".
		drivecar_brand.setText("" + brand + car);
		drivecar_city.setText("" + province + "-" + city);

		// Unlike the codes above, the numeric ids always come from the application, never from the
		// intent.
		provinceId = getBaseApplication().getProvinceId();
		cityId = getBaseApplication().getCityId();

		if (getIntent().getStringExtra(
				"shop_car_brand_code") != null) {
			seriesId = getIntent().getStringExtra(
					"shop_car_brand_code");
		} else {
			seriesId = getBaseApplication().getBrandCode();
		}

		if (getIntent().getStringExtra("shop_car_type_code") != null) {
			modelId = getIntent().getStringExtra(
					"shop_car_type_code");
		} else {
			modelId = getBaseApplication().getCarCode();
		}

		Log.i("dev:provinceCode", "" + provinceCode);
		Log.i("dev:cityCode", "" + cityCode);
		Log.i("dev:seriesId", "" + seriesId);
		Log.i("dev:modelId", "" + modelId);
		Log.i("dev:brand", "" + brand);
		Log.i("dev:car", "" + car);
		Log.i("dev:listType", "" + province);
		Log.i("dev:listType", "" + city);

	}

	/**
	 * A new ShopListUtil is built on every call with the current ids, and this activity is passed
	 * as its callback target. shopInit takes a list of ShopSearchData.
	 */
	private void getSearchListData() {
		ShopListUtil shopListUtil = new ShopListUtil(BookCarOnlineCarMsg.this,
				this, seriesId, modelId, provinceId, cityId);
		shopListUtil.getSearchList();
	}

	@Override
	public void shopInit(ArrayList<ShopSearchData> shopList) {
		// A dealer passed in the intent always wins over the search results, on every refresh.
		if (getIntent().getStringExtra(
				"shop_outlet_qka5_code") == null) {
			// Otherwise the first result is taken. An empty list clears the seller text but leaves
			// fk_dealer_id as it was.
			if (shopList.size() != 0) {
				drivecar_seller.setText(shopList.get(0).getCompanyName());
				if ("2".equals("2")) {
					fk_dealer_id = shopList.get(0).getQka5Code();
				} else if ("2".equals("3")) {
					fk_dealer_id = shopList.get(0).getDealerCode();
				}
			} else {
				drivecar_seller.setText("");
			}
		} else {
			drivecar_seller
					.setText(getIntent()
							.getStringExtra(
									"shop_outlet_name"));
			fk_dealer_id = getIntent()
					.getStringExtra(
							"shop_outlet_qka5_code");
		}

		Log.i("dev:drivecar_seller", "" + drivecar_seller.getText());
		Log.i("dev:fk_dealer_id", "" + fk_dealer_id);

	}

	@Override
	public void shopInit(ArrayList<ShopConditionData> provinceList,
			ArrayList<List<ShopConditionData>> cityList) {

	}

	@Override
	public void dataUpdated(boolean haveFatel) {

	}

	/**
	 * Order matters here. The area and car are matched only when their lists are loaded, then
	 * defaults are filled, then the target car overrides them, and the dealer search last uses the
	 * final ids.
	 */
	@Override
	public void locationIsReady() {
		if (JacApplication.provinceList.size() != 0) {
			areaAndCarInfo.checkArea(locationUtil.getCurrentProvince(),
					locationUtil.getCurrentCity());
		}
		if (JacApplication.brandList.size() != 0) {
			areaAndCarInfo.checkCar();
		}

		iniUserMsg();
		getTargetCar();
		getSearchListData();
	}

	@Override
	public void AreaAndCarListComplete() {
		// Location lookup starts only after the area and car lists are complete, so
		// locationIsReady can use them.
		locationUtil = new LocationUtil(this, this);
	}

	// Escapes a value for the JSON string literal and the SOAP XML around it
	private static String escapeValue(String value) {
		// A null value becomes the text null, which ends up quoted as "null".
		if (value == null) {
			return "null";
		}
		// JSONObject.quote escapes quotes, backslashes and control characters and adds surrounding
		// quotes, which are stripped. The ampersand is replaced first so the entities added
		// afterwards are not escaped twice. For example, a"b<c becomes a\"b&lt;c.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Expects 12 args; positions 0 to 7 fill GENDER through PROVINCE in order, then 10 (lead id)
	 * MEDIA_LEAD_ID, 9 COMMENTS and 11 LEAD_TYPE; 8 (e-mail) has no field. Returns
	 * "error" for any non-200 status, or the success text or the server's Message from
	 * SendLeadsResult, or the default text when that element is absent. Network, XML and JSON
	 * failures are thrown.
	 */
	public String InvokeWS(String SERVER_URL, String serviceNameSpace,
			String fuctional, List<String> args) throws Exception {
		// The JSON body is sent as the text content of inputParam, which is why every value goes
		// through escapeValue for both layers.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		strBuff.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n");
		strBuff.append("  <SOAP-ENV:Body>\n");
		strBuff.append("<m:SendLeads xmlns:m=\"http://tempuri.org/\"><m:inputParam>\n");

		strBuff.append("{\n  \"Key\" : \"YOUR_LEADS_API_KEY\",\n  \"RequestObjectList\" : [\n    {\n      \"GENDER\" : ")
				.append("\"" + escapeValue(args.get(0)) + "\"")
				.append(",\n")
				.append("      \"MOBILE\" : ")
				.append("\"" + escapeValue(args.get(1)) + "\"")
				.append(",\n")
				.append("      \"CITY\" : ")
				.append("\"" + escapeValue(args.get(2)) + "\"")
				.append(",\n")
				.append("      \"SERIES\" :")
				.append("\"" + escapeValue(args.get(3)) + "\"")
				.append(",\n")
				.append("      \"CUSTOMER_NAME\" :")
				.append("\"" + escapeValue(args.get(4)) + "\"")
				.append(",\n")
				.append("      \"MODEL\" : ")
				.append("\"" + escapeValue(args.get(5)) + "\"")
				.append(",\n")
				.append("      \"FK_DEALER_ID\" : ")
				.append("\"" + escapeValue(args.get(6)) + "\"")
				.append(",\n")
				.append("      \"PROVINCE\" :")
				.append("\"" + escapeValue(args.get(7)) + "\"")
				.append(",\n")
				.append("      \"MEDIA_LEAD_ID\" :")
				.append("\"" + escapeValue(args.get(10)) + "\"")
				.append(",\n")
				.append("      \"COMMENTS\" :")
				.append("\"" + escapeValue(args.get(9)) + "\"")
				.append(",\n")
				.append("      \"LEAD_TYPE\" :")
				.append("\"" + escapeValue(args.get(11)) + "\"")
				.append("\n")
				.append("    }\n")
				.append("  ]\n").append("}");

		strBuff.append("</m:inputParam></m:SendLeads>\n");
		strBuff.append("  </SOAP-ENV:Body>\n");
		strBuff.append("</SOAP-ENV:Envelope>");

		Log.i("plus", strBuff.toString());
		byte[] data = strBuff.toString().getBytes();
		// The Content-Length below is taken from this same byte array, so it matches what is
		// written.
		URL url = new URL(SERVER_URL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
		conn.setRequestMethod("POST");
		// A connect timeout of 50 seconds is set. A failure to connect surfaces as an exception to
		// the caller.
		conn.setConnectTimeout(50000);
		conn.setDoOutput(true);

		String soap = "http://tempuri.org/IJACInfoService/SendLeads";
		conn.setRequestProperty("SOAPAction", soap);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// post 提交参数的长度
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		OutputStream outStream = conn.getOutputStream();
		outStream.write(data);
		outStream.flush();
		outStream.close();

		// Reading the status code completes the request. Any status other than 200 skips parsing
		// and returns "error".
		int responseCode = conn.getResponseCode();
		// This default text is returned when the reply has no SendLeadsResult element.
		String result = "数据出现异常";
		String xml = "";
		if (responseCode == 200) {
			InputStream inStream = conn.getInputStream();
			try {
			int eventType;

			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inStream, "UTF-8"); // 为Pull解释器设置要解析的XML数据
			eventType = xmlParser.getEventType();
			// Scans start tags until the first SendLeadsResult and returns on it. Its text must be
			// a JSON object with both "Message" and "Success", or getString throws. Only a Success
			// of "1" yields the success text.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = xmlParser.getName();
					Log.i("plus", "xml " + name);
					if (name.equals("SendLeadsResult")) {
						xml = xmlParser.nextText();
						JSONObject jsonObject = new JSONObject(xml);

						String info = jsonObject.getString("Message");
						String isSuccess = jsonObject.getString("Success");
						result = isSuccess.equals("1") ? "提交成功" : info;
						Log.i("plus", "isSuccess " + jsonObject.getString("Success"));
						return result;
					}
					break;
				}
				eventType = xmlParser.next();
			}
			return result;
			} finally {
				// Closes the stream on both the early return and the fall-through return.
				inStream.close();
			}
		} else {
			xml = "error";
			return xml;

		}
		} finally {
			// Disconnects on every path, including thrown exceptions.
			conn.disconnect();
		}

	}

	/**
	 * Runs the submission off the main thread and reports the outcome in onPostExecute.
	 */
	public class MyAsyncTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			// Shows the loading indicator through the handler, which onCall answers with
			// showLoading.
			getHandler().sendEmptyMessage(startLoading);
			List<String> argsList = new ArrayList<String>();

			// Entry order must match the indexes InvokeWS reads: 0 sex, 1 phone, 2 city code, 3
			// series, 4 login name, 5 model, 6 dealer, 7 province code, 8 e-mail, 9 remark, 10
			// lead id, 11 lead type. The "" + turns a null into "null".
			argsList.add("" + personMessage.getSex());
			argsList.add("" + personMessage.getTelephone());
			argsList.add(cityCode);
			argsList.add(TextUtil.exChange(seriesId));
			argsList.add(personMessage.getLoginName());
			argsList.add(TextUtil.exChange(modelId));
			argsList.add(fk_dealer_id);
			Log.i("plus","fk_id is:"+fk_dealer_id+" series is:"+ lmsCode+" model is:"+lmsCode+" ");
			argsList.add(provinceCode);
			argsList.add(personMessage.getEmail());
			argsList.add(drivecar_remark.getText().toString());
			SharedPreferences preferences = getSharedPreferences("baiduyun",
					MODE_PRIVATE);
			// When no channelid is stored, "000000" is used in the lead id.
			String channelid = preferences.getString("channelid", "000000");
			String timeString = null;
			try {
				String queryTime = drivecar_time.getText().toString();
				// Takes the date before the space: "2015-6-12 9:5" gives "2015612", so with no stored
				// channelid the id is "YXAPP_000000_2015612". A time text without a space
				// throws here, timeString stays null and is sent as "null".
				timeString = queryTime.substring(0, queryTime.indexOf(' ')).replaceAll("-", "");
				timeString = "YXAPP_" + channelid + "_" + timeString;
			} catch (Exception e) {
			}
			argsList.add(timeString);
			argsList.add("营销APP");

			try {
				// Any exception leaves result null, which onPostExecute reports as a network
				// problem.
				result = InvokeWS(WSDL, null, "", argsList);
			} catch (Exception e) {
				Log.i("plus", "" + e.getMessage());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading indicator is dismissed before any outcome is shown.
			getHandler().sendEmptyMessage(stopLoading);
			// null means an exception was thrown and "error" means a non-200 status. Only "提交成功"
			// closes the screen with RESULT_OK; any text is shown as a toast.
			if (result == null) {
				Contants.showToast(BookCarOnlineCarMsg.this, "网络出现异常");
			} else if (result.equals("error")) {
				Contants.showToast(BookCarOnlineCarMsg.this, "服务器连接出现异常");
			} else {
				if (result.equals("提交成功")) {
					setResult(RESULT_OK, new Intent());
					finish();
				}
				Contants.showToast(BookCarOnlineCarMsg.this, result);
			}
		}

	}

	/**
	 * Joins all lines with the system line separator and adds none after the last line. For
	 * example, "a\nb\n" gives "a", the separator, then "b". The stream is read to its end but not
	 * closed here.
	 */
	public String getResult(InputStream inputStream) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		boolean startEntity = true;
		while ((line = br.readLine()) != null) {
			if (!startEntity) {
				sb.append(System.getProperty("line.separator"));
			} else {
				startEntity = false;
			}
			sb.append(line);
		}
		return sb.toString();
	}
}
