/*
 * Shows one second-hand car entry fetched by the "id" extra, with the "type" extra choosing the
 * layout: "0" shows mileage, price and a contact-seller button, and "1" shows place, budget and a
 * contact-buyer button. onCreate reads both extras, showType sets the labels and gathers the four
 * image views, and getDetail then posts to the server so that showDetail can fill the fields, up
 * to four images and the owner controls. The owner of the entry sees cancel or close trade buttons
 * depending on its status; other users keep the contact button, which dials the telephone from the
 * response. The fields urlList, telephone and imageList are shared between the loading code and
 * the click handling.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源信息
 * 
 */
public class SecondHandCarDetailMsg extends NativeBaseActivity {
	/**
	 * Holds -1 when the "id" extra is missing, and that value is sent to the server as "-1".
	 */
	private int orderId;
	@ViewInject(R.id.second_hand_car_detailmsg_cardetail)
	private TextView second_hand_car_detailmsg_cardetail;
	@ViewInject(R.id.second_hand_car_detaimsg_button)
	private TextView second_hand_car_detaimsg_button;
	@ViewInject(R.id.second_hand_car_detailmsg_cartype)
	private TextView second_hand_car_detailmsg_cartype;
	@ViewInject(R.id.second_hand_car_detailmsg_years)
	private TextView second_hand_car_detailmsg_years;
	@ViewInject(R.id.second_hand_car_detailmsg_miles)
	private TextView second_hand_car_detailmsg_miles;
	@ViewInject(R.id.second_hand_car_detailmsg_cost)
	private TextView second_hand_car_detailmsg_cost;
	@ViewInject(R.id.second_hand_car_cancel_trade)
	private TextView second_hand_car_cancel_trade;
	@ViewInject(R.id.second_hand_car_close_trade)
	private TextView second_hand_car_close_trade;
	@ViewInject(R.id.second_hand_car_milesandplace)
	private TextView second_hand_car_milesandplace;
	@ViewInject(R.id.second_hand_car_priceandbudget)
	private TextView second_hand_car_priceandbudget;
	/**
	 * Replaced on each showDetail; the image taps check its size, so a tap before loading or on an
	 * empty slot does nothing.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Set only by showDetail; the contact button dials whatever this holds.
	 */
	private String telephone;
	private int currentPosition = 0;
	/**
	 * Built by showType and indexed by showDetail with image positions 0 to 3, so showType must
	 * run first.
	 */
	private ArrayList<ImageView> imageList;
	@ViewInject(R.id.second_hand_car_detail_image1)
	private ImageView second_hand_car_detail_image1;
	@ViewInject(R.id.second_hand_car_detail_image2)
	private ImageView second_hand_car_detail_image2;
	@ViewInject(R.id.second_hand_car_detail_image3)
	private ImageView second_hand_car_detail_image3;
	@ViewInject(R.id.second_hand_car_detail_image4)
	private ImageView second_hand_car_detail_image4;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_hand_car_detail);
		Intent intent = getIntent();
		orderId = intent.getIntExtra("id", -1);
		type=intent.getStringExtra("type");
		getActionBarTextView().setText("二手车信息");
		showType(type);
		getDetail(orderId);
	}

	/**
	 * Any type other than "0" or "1" leaves the labels as laid out, but imageList is still built.
	 */
	public void showType(String type) {
		imageList = new ArrayList<ImageView>();
		imageList.add(second_hand_car_detail_image1);
		imageList.add(second_hand_car_detail_image2);
		imageList.add(second_hand_car_detail_image3);
		imageList.add(second_hand_car_detail_image4);
		if(type.equals("0")){
			second_hand_car_milesandplace.setText("里程:");
			second_hand_car_priceandbudget.setText("价格:");
		}else if(type.equals("1")){
			second_hand_car_milesandplace.setText("上牌地:");
			second_hand_car_priceandbudget.setText("预算:");
		}
		
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public void otherViewClick(View v) {
		int id = v.getId();
		// Both trade updates share these parameters, and each branch appends its own status; the
		// image and call branches ignore them.
		ParamsData paramsData = new ParamsData();
		paramsData.add("id", orderId + "")
				.add("uid",
						getBaseApplication().getPersonMessage().getUserId()
								+ "")
				.add("secret", getBaseApplication().getUser_token());
		String url = getResources().getString(R.string.main_url)
				+ getResources().getString(R.string.second_hand_car_update);
		if (id == R.id.second_hand_car_close_trade) {// 关闭交易
			// Status 4 closes the trade; only a reply status of 1 shows the toast and finishes,
			// and any other value leaves the screen open with no message.
			paramsData.add("status", "4");
			getHttpRequest()
					.http_request(
							HttpRequest.HttpMethod.POST,
							url,
							paramsData,
							new TokenBaseCallBack(this, 1, paramsData, url) {
								@Override
								public void dealWidthResult(String result) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										int status = jsonObject
												.getInt("status");
										if (status == 1) {
											Contants.showToast(
													SecondHandCarDetailMsg.this,
													"交易已完成");
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Only the close path tells the user the result is unknown
										// when the reply cannot be parsed.
										Contants.showToast(
												SecondHandCarDetailMsg.this,
												"关闭交易结果未知");
									}
								}
							});
		} else if (id == R.id.second_hand_car_cancel_trade) {// 取消交易
			// Status -1 cancels the trade and uses the same success check, but a parse failure
			// here is only logged.
			paramsData.add("status", "-1");
			getHttpRequest()
					.http_request(
							HttpRequest.HttpMethod.POST,
							url,
							paramsData,
							new TokenBaseCallBack(this, 1, paramsData, url) {
								@Override
								public void dealWidthResult(String result) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										int status = jsonObject
												.getInt("status");
										if (status == 1) {
											Contants.showToast(
													SecondHandCarDetailMsg.this,
													"交易已取消");
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
		} else if (id == R.id.second_hand_car_detail_image1) {
			// Each slot opens the viewer only if its index has a link: with 2 links, slots 3 and 4
			// do nothing. The index goes in "car_images" along with the whole list.
			if (urlList.size() > 0) {
				Intent intent = requestIntent(SecondHandCarDetailMsg.this,
						ShowCarImage.class);
				intent.putExtra("car_images", 0);
				intent.putExtra("urlList", urlList);
				startActivity(intent);
			}
		} else if (id == R.id.second_hand_car_detail_image2) {
			if (urlList.size() > 1) {
				Intent intent = requestIntent(SecondHandCarDetailMsg.this,
						ShowCarImage.class);
				intent.putExtra("car_images", 1);
				intent.putExtra("urlList", urlList);
				startActivity(intent);
			}
		} else if (id == R.id.second_hand_car_detail_image3) {
			if (urlList.size() > 2) {
				Intent intent = requestIntent(SecondHandCarDetailMsg.this,
						ShowCarImage.class);
				intent.putExtra("car_images", 2);
				intent.putExtra("urlList", urlList);
				startActivity(intent);
			}
		} else if (id == R.id.second_hand_car_detail_image4) {
			if (urlList.size() > 3) {
				Intent intent = requestIntent(SecondHandCarDetailMsg.this,
						ShowCarImage.class);
				intent.putExtra("car_images", 3);
				intent.putExtra("urlList", urlList);
				startActivity(intent);
			}
		} else if (id == R.id.second_hand_car_detaimsg_button) {
			Intent it = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android needs the CALL_PHONE permission.
			it.setAction(Intent.ACTION_CALL);
			it.setData(Uri.parse("tel:" + telephone));
			startActivity(it);
		}

	}

	@Override
	public int setActivityMenu() {
		return 0;
	}

	/**
	 * Posts secret, id and uid to main_url plus the second_hand_car_detail path, and passes the
	 * response text to showDetail.
	 */
	public void getDetail(int id) {
		String url = getResources().getString(R.string.main_url)
				+ getResources().getString(R.string.second_hand_car_detail);
		ParamsData paramsData = new ParamsData();
		paramsData.add("secret", getBaseApplication().getUser_token())
				.add("id", id + "")
				.add("uid",
						getBaseApplication().getPersonMessage().getUserId()
								+ "");
		getHttpRequest().http_request(HttpRequest.HttpMethod.POST, url, paramsData,
				new TokenBaseCallBack(this, 1, paramsData, url) {
					@Override
					public void dealWidthResult(String result) {
						showDetail(result);
					}
				});
	}

	public void showDetail(String result) {
		try {
			// Expects an object with an "info" object. Every key is read before any view is set,
			// so a missing key throws, is logged, and leaves the screen as laid out.
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			String carModels = jsonObject2.getString("carModels");
			String budget = jsonObject2.getString("budget");
			String orderId = jsonObject2.getString("id");
			String ownerId = jsonObject2.getString("ownerId");
			String cardPlace = jsonObject2.getString("cardPlace");
			String mileage = jsonObject2.getString("mileage");
			String status = jsonObject2.getString("status");
			String carBrand = jsonObject2.getString("carBrand");
			String life = jsonObject2.getString("life");
			String name = jsonObject2.getString("name");
			// Reads the same cardPlace key as cardPlace.
			String place= jsonObject2.getString("cardPlace");
			telephone = jsonObject2.getString("telephone");
			String price = jsonObject2.getString("price");// 价格
			JSONArray jsonArray = jsonObject2.getJSONArray("imageUrl");
			urlList = new ArrayList<String>();
			int length = 0;
			// Capped at the four image views: 6 links keep the first 4, and 2 links keep both.
			if (jsonArray.length() >= 4) {
				length = 4;
			} else {
				length = jsonArray.length();
			}
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject3 = jsonArray.getJSONObject(i);
				String url = jsonObject3.getString("link");
				urlList.add(url);
			}
			// The status value must be a decimal integer string for Integer.valueOf.
			isMyOrder(ownerId, Integer.valueOf(status));// 判断是否是自己的订单
			second_hand_car_detailmsg_cartype.setText(carBrand
					+ carModels);
			second_hand_car_detailmsg_years.setText(life);
			// Uses the type read in onCreate, so the values match the labels that showType chose.
			if(type.equals("0")){
				second_hand_car_detailmsg_miles.setText(mileage);
				second_hand_car_detailmsg_cost.setText(price);
				second_hand_car_detaimsg_button.setText("联系卖家");
			}else  if(type.equals("1")){
				second_hand_car_detailmsg_miles.setText(place);
				second_hand_car_detailmsg_cost.setText(budget);
				second_hand_car_detaimsg_button.setText("联系买家");
			}
			if (!urlList.isEmpty()) {
				for (int i = 0; i < urlList.size(); i++) {
					// Each stored link is appended to main_url, and index i stays below 4, so
					// imageList.get(i) is in range.
					String url = getResources().getString(R.string.main_url);
					ImageLoader.getInstance().displayImage(
							url + urlList.get(i), imageList.get(i),
							super.getOption());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares the owner id with the current user id as strings. For the owner, status -1 or 4
	 * shows no trade buttons, 0 or 1 shows only cancel, and any other status, such as 2, shows
	 * both; the contact button is hidden for the owner in every case. Nothing changes for other
	 * users.
	 */
	public void isMyOrder(String ownerid, int status) {
		String userId = "" + getBaseApplication().getPersonMessage().getUserId();
		if (ownerid.equals(userId)) {//是自己的订单
			if (status != -1 && status != 4) {// 已经完成交易或者取消交易的就不需要再有取消交易和完成交易
				if (status == 1 || status == 0) {// 已发布或者即将开始
					second_hand_car_cancel_trade.setVisibility(View.VISIBLE);

				} else {
					second_hand_car_cancel_trade.setVisibility(View.VISIBLE);
					second_hand_car_close_trade.setVisibility(View.VISIBLE);
				}
			}
			second_hand_car_detaimsg_button.setVisibility(View.GONE);
		}

	}

	public void showDefaultIcon(int size) {
		for (int i = 0; i < size; i++) {
		}
	}
}
