/*
 * Lets the logged-in user view and edit their profile, starting from the PersonMessage held by the
 * application object. Name, mobile and postal address are typed in; sex, region and birthday come
 * back from picker activities through onActivityResult. A picked or captured photo is only shown
 * as the avatar. Saving builds an encoded GET request and copies the form into the in-memory
 * PersonMessage. When the handler later delivers a message whose what is 3 to onCall, that object
 * is published to the application, stored as the only database row, and the activity finishes with
 * RESULT_OK.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.LoginCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PersonCenterPageFour extends NativeBaseActivity implements
		BaseListener {
	/**
	 * Request code for the date picker; onCall also uses it as a message code and does nothing for
	 * it.
	 */
	private static final int REQUESTCODE = 1001;
	private static final int SEX = 1002;
	private static final int CITY = 1003;
	private static final int DATE = 1004;
	private static final String MODIFYMSG = "修改信息";
	/**
	 * Appended to user_login_url; the encoded payload from modifyMsg follows "input=".
	 */
	private static final String PARAMS = "?ac=modybaseprofile&mod=user&input=";
	@ViewInject(R.id.personcenter_stepfour_change_logo)
	private ImageView personcenter_stepfour_change_logo;
	@ViewInject(R.id.personcenter_stepfour_save)
	private TextView personcenter_stepfour_save;
	@ViewInject(R.id.personcenter_stepfour_modify_pwd)
	private LinearLayout personcenter_stepfour_modify_pwd;
	@ViewInject(R.id.personcenter_stepfour_name)
	private EditText personcenter_stepfour_name;
	@ViewInject(R.id.personcenter_stepfour_sex)
	private TextView personcenter_stepfour_sex;
	@ViewInject(R.id.personcenter_stepfour_moblie)
	private EditText personcenter_stepfour_moblie;
	@ViewInject(R.id.personcenter_stepfour_mail)
	private TextView personcenter_stepfour_mail;
	@ViewInject(R.id.personcenter_stepfour_address)
	private TextView personcenter_stepfour_address;
	@ViewInject(R.id.personcenter_stepfour_birthday)
	private TextView personcenter_stepfour_birthday;
	@ViewInject(R.id.personcenter_stepfour_mailaddress)
	private EditText personcenter_stepfour_mailaddress;
	@ViewInject(R.id.personcenter_stepfour_signature)
	private EditText personcenter_stepfour_signature;
	private Bitmap bitmap;
	/**
	 * Filled in iniEditText, updated by modifyMyMessage, and persisted in onCall case 3.
	 */
	private PersonMessage personMessage;
	BaseDaos<PersonMessage> personDaos;

	/**
	 * Sent as birthyear, birthmonth and birthday. They come from the stored birthday or the date
	 * picker, and stay 0 when the stored birthday has fewer than three parts.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Null until the region picker returns, so modifyMyMessage falls back to the stored province
	 * and city.
	 */
	private String province;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_center_page_four);
		// Dereferences the application's PersonMessage, so a logged-in profile must already exist.
		iniEditText();
		getActionBarTextView().setText(MODIFYMSG);
		personcenter_stepfour_modify_pwd.setOnClickListener(this);
		// Routes handler messages to onCall, where the save result is processed.
		getHandler().setListener(this);
	}

	@Override
	public void otherViewClick(View v) {
		// The request code chosen in each branch decides which branch of onActivityResult handles
		// the returned data.
		int id = v.getId();
		if (id == R.id.personcenter_stepfour_birthday) {
			Intent intent2 = new Intent(this, DatePickerActivity.class);
			startActivityForResult(intent2, REQUESTCODE);
		} else if (id == R.id.personcenter_stepfour_modify_pwd) {
			startActivity(new Intent(this, ModifyActivity.class));
		} else if (id == R.id.personcenter_stepfour_sex) {
			Intent intent = new Intent(this, ShopConditionSelectActivity.class);
			// The same key names the result extra read back for SEX.
			intent.putExtra("shop_condition_list_type", "sex_selection_list");
			startActivityForResult(intent, SEX);
		} else if (id == R.id.personcenter_stepfour_address) {
			Intent intent1 = new Intent(this, ShopConditionSelectActivity.class);
			intent1.putExtra("shop_condition_list_type",
					"shop_condition_area_list");
			startActivityForResult(intent1, CITY);
		} else if (id == R.id.personcenter_stepfour_save) {
			modifyMyMessage();
		} else if (id == R.id.personcenter_stepfour_birthday) {
			Intent intent3 = new Intent(this, DatePickerActivity.class);
			startActivityForResult(intent3, CITY);
		} else if (id == R.id.personcenter_stepfour_change_logo) {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			// Item index 1 opens the gallery with code 111; any other index opens the camera with
			// code 101.
			builder2.setItems(new String[] { "相机", "相册" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 1) {
								Intent intent2 = new Intent(
										Intent.ACTION_PICK);
								intent2.setType("image/*");
								startActivityForResult(intent2, 111);
							} else {
								Intent intent1 = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(intent1, 101);
							}
						}
					});
			builder2.show();
		}
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return R.menu.menu_person_center_page_four;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed pickers are ignored, so the fields keep their previous text.
		if (resultCode == RESULT_OK) {
			if (requestCode == 111) {
				// Looks up the picked content Uri in the MediaStore DATA column to get a file
				// path, then decodes the full-size file.
				Uri originalUri = data.getData();
				Cursor cursor = getContentResolver().query(originalUri, null,
						null, null, null);
				cursor.moveToFirst();
				cursor.getString(0);
				String imgPath = cursor.getString(cursor
						.getColumnIndex(android.provider.MediaStore.Images.Media.DATA));
				cursor.getString(2);
				cursor.getString(3);
				cursor.close();
				Bitmap bm = BitmapFactory.decodeFile(imgPath);
				personcenter_stepfour_change_logo.setImageBitmap(bm);
			} else if (requestCode == 101) {
				Bundle extras = data.getExtras();
				// A camera intent without an output Uri returns only a thumbnail bitmap in the
				// "data" extra.
				Bitmap bm = (Bitmap) extras.get("data");
				personcenter_stepfour_change_logo.setImageBitmap(bm);
			} else if (requestCode == REQUESTCODE) {
				Message msg = new Message();
				msg.what = REQUESTCODE;
				// A missing extra gives -1, which is then shown and sent as is.
				year = data.getIntExtra("year", -1);
				month = data.getIntExtra("month", -1);
				day = data.getIntExtra("day", -1);
				personcenter_stepfour_birthday.setText(year + "-" + month + "-"
						+ day);
			} else if (requestCode == SEX) {
				personcenter_stepfour_sex.setText(data
						.getStringExtra("sex_selection_list"));
			} else if (requestCode == CITY) {
				province = data.getStringExtra("shop_province");
				city = data.getStringExtra("shop_city");
				// A region whose province and city are equal is shown once; otherwise they are
				// joined by one space, which modifyMyMessage splits on when saving.
				if (province.equals(city)) {
					personcenter_stepfour_address.setText(province);
				} else {
					personcenter_stepfour_address.setText(province
							+ " " + city);
				}
			} else if (requestCode == DATE) {
				year = data.getIntExtra("year", -1);
			    month = data.getIntExtra("month", -1);
			    day = data.getIntExtra("day", -1);
				String city_province = data
						.getStringExtra("shop_city_and_province");
				personcenter_stepfour_address.setText(city_province);
			}
		}
	}

	@Override
	public void onCall(BaseEvent event) {
		// The event source must be a Message, or the cast throws.
		Message msg = (Message) event.getSource();
		switch (msg.what) {
		case REQUESTCODE:
			break;
		// Deleting all rows before saving keeps exactly one stored PersonMessage. The launching
		// intent is returned as the result.
		case 3:
			getBaseApplication().setPersonMessage(personMessage);
			personDaos = new BaseDaos<PersonMessage>(PersonCenterPageFour.this,
					PersonMessage.class);
			personDaos.deleteAllData(PersonMessage.class);
			personDaos.saveData(personMessage);
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Overwrites spath with a quality-100 JPEG. Returns true on success and false on any
	 * exception. The second close in finally has no effect on an already closed stream.
	 */
	public static boolean saveImage(Bitmap photo, String spath) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(spath, false));
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sex code 0 shows 保密 and 1 shows 男; any other value shows 女. modifyMyMessage maps these
	 * labels back to codes.
	 */
	public void iniEditText() {
		personMessage = getBaseApplication().getPersonMessage();
		personcenter_stepfour_name
				.setText(personMessage.getRealName() != null ? personMessage
						.getRealName() : "");
		String sex = "";
		if (personMessage.getSex() == 0) {
			sex = "保密";
		} else if (personMessage.getSex() == 1) {
			sex = "男";
		} else {
			sex = "女";
		}
		personcenter_stepfour_sex.setText(sex);
		personcenter_stepfour_moblie
				.setText(personMessage.getTelephone() + "");
		personcenter_stepfour_mail.setText(personMessage.getEmail());
		// The literal string "null" counts as no region, while a real null prints as an empty
		// part, e.g. province null and city 南京 gives " 南京".
		if (!"null".equals(personMessage.getProvince()) && !"null".equals(personMessage.getCity())) {
			personcenter_stepfour_address
			.setText((personMessage.getProvince() == null ? ""
					: personMessage.getProvince())
					+ " "
					+ (personMessage.getCity() == null ? "" : personMessage
							.getCity()));
		}else {
			personcenter_stepfour_address.setText("");
		}
		// Overrides the text above when both parts are equal, e.g. 北京/北京 shows "北京".
		if (!(personMessage.getCity() == null)
				&& !(personMessage.getProvince() == null)
				&& personMessage.getProvince().equals(
						personMessage.getCity())) {
			personcenter_stepfour_address
					.setText(personMessage.getProvince());
		}
		personcenter_stepfour_birthday.setText(personMessage.getBirthday());
		String[] days = personMessage.getBirthday() == null ? new String[0]
				: personMessage.getBirthday().split("-");
		// "1990-5-3" gives 1990, 5 and 3. With "1990-x-3", year is set before the exception, and
		// month and day keep their old values.
		if (days.length >= 3) {
			try {
				year = Integer.valueOf(days[0]);
				month = Integer.valueOf(days[1]);
				day = Integer.valueOf(days[2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		personcenter_stepfour_mailaddress.setText(personMessage.getAddress());
	}

	/**
	 * Returns JPEG bytes encoded as Base64 with line breaks (DEFAULT flag), or null if compression
	 * fails.
	 */
	public byte[] Bitmap2Base64(Bitmap bitmap) {
		byte[] by = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			by = out.toByteArray();
			by = Base64.encode(by, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return by;
	}

	/**
	 * Sends the form to the server, then copies it into the application's PersonMessage.
	 * Persisting happens only later, in onCall.
	 */
	public void modifyMyMessage() {
		new Client();
		HttpRequestUtil httpRequestUtil = getHttpRequest();
		ParamsData param = new ParamsData();
		String real_url = getResources().getString(R.string.user_login_url);
		String realName = personcenter_stepfour_name.getText().toString();
		String sex = personcenter_stepfour_sex.getText().toString();
		String mobile = personcenter_stepfour_moblie.getText().toString();
		String email = personcenter_stepfour_mail.getText().toString();
		String birthday = personcenter_stepfour_birthday.getText().toString();
		String address = personcenter_stepfour_mailaddress.getText().toString();
		String pro_city = personcenter_stepfour_address.getText().toString();

		// 女 maps to 2 and 男 to 1; anything else, including 保密, maps to 0.
		int mSex = 0;
		if (sex.equals("女")) {
			mSex = 2;
		} else if (sex.equals("男")) {
			mSex = 1;
		}
		// The payload sends the numeric year, month and day fields rather than the birthday text,
		// and leaves out email.
		real_url = real_url
				+ PARAMS
				+ modifyMsg(
						personMessage.getLoginName(),
						getBaseApplication().getUser_pwd(),
						realName, mSex + "",
						mobile,
						province != null ? province : personMessage.getProvince(),
						city != null ? city : personMessage.getCity(), year
								+ "", month
								+ "", day
								+ "", address);
		// LoginCallBack with MODIFYMSG handles the response; the local copy below is changed
		// whatever that response turns out to be.
		httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, real_url, param,
				new LoginCallBack(this, LoginCallBack.MODIFYMSG));

		// Fetches the application's object again, so the edits go directly into the shared
		// instance.
		personMessage = getBaseApplication().getPersonMessage();
		personMessage.setRealName(realName);
		personMessage.setSex(mSex);
		personMessage.setTelephone(mobile);
		personMessage.setEmail(email);
		// Stores the birthday text as displayed, e.g. "1990-5-3".
		personMessage.setBirthday(birthday);
		personMessage.setAddress(address);
		// "江苏 南京" splits into province 江苏 and city 南京. Text without a space, including empty text,
		// sets both to the same value.
		if (pro_city.indexOf(" ") == -1) {
			personMessage.setProvince(pro_city.trim());
			personMessage.setCity(pro_city.trim());
		} else {
			String[] pc = pro_city.split(" ");
			personMessage.setProvince(pc[0].trim());
			personMessage.setCity(pc[1].trim());
		}

	}

	// Builds the profile payload, encrypts it with uc_authcode and URL-encodes it
	public String modifyMsg(String loginName, String pwd, String realname,
			String gender, String mobile, String resideprovince,
			String residecity, String birthyear, String birthmonth,
			String birthday, String address) {
		// The credentials are followed by the two characters backslash and t, then
		// ampersand-joined key=value pairs. Values are not escaped individually, so an ampersand
		// or equals sign inside a value becomes part of the pair syntax.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(loginName);
		stringBuffer.append("\\t");
		stringBuffer.append(pwd);
		stringBuffer.append("\\t");
		stringBuffer.append("realname=" + realname);
		stringBuffer.append("&");
		stringBuffer.append("gender=" + gender);
		stringBuffer.append("&");
		stringBuffer.append("mobile=" + mobile);
		stringBuffer.append("&");
		stringBuffer.append("resideprovince=" + resideprovince);
		stringBuffer.append("&");
		stringBuffer.append("residecity=" + residecity);
		stringBuffer.append("&");
		stringBuffer.append("birthyear=" + birthyear);
		stringBuffer.append("&");
		stringBuffer.append("birthmonth=" + birthmonth);
		stringBuffer.append("&");
		stringBuffer.append("birthday=" + birthday);
		stringBuffer.append("&");
		stringBuffer.append("address=" + address);
		Client client = new Client();
		String input_param = null;
		try {
			// The whole payload is URL-encoded before encoding with the key, and the result is
			// URL-encoded again so it can sit after "input=".
			input_param = URLEncoder.encode(stringBuffer.toString(), "utf-8");
			input_param = client.uc_authcode(input_param, "ENCODE",
					"YOUR_UC_AUTH_KEY");
			input_param = URLEncoder.encode(input_param, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Shows the exception message. Whatever input_param held when the exception was thrown
			// is returned, which is null if the first encoding failed.
			Contants.showToast(this, "bug " + e.getMessage());
		}
		return input_param;
	}
}
