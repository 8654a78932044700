/*
 * Hosts two publishing pages in a pager: page 0 is a sell listing and page 1 is a wanted request,
 * and each fragment receives its page index as "type". Clicks from fragment views arrive in
 * ontherClickEvent. Image and delete buttons act on the first fragment's four slots and remember
 * the slot in currentPosition. The car type and place buttons open a picker for a result, and
 * publish checks the phone field before calling the active fragment's uploadImage with seriesName
 * and modelName. onActivityResult puts camera or gallery images into the remembered slot and
 * picker results into the right fragment. A location request also starts on create; it fills page
 * 1's place once and then stops.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.fragment.SecondeHandCarPublishFragment;
import com.weldaria.jac.apps.lighttruck.fragment.SecondeHandCarPublishFragment2;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.BitmapUtil;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 二手车发布
 * 
 */
public class SecondHandCarPublish extends FragmentActivityWithTab {
	@ViewInject(R.id.second_hand_car_publish_sell)
	private TextView second_hand_car_publish_sell;
	@ViewInject(R.id.second_hand_car_publish_requestsell)
	private TextView second_hand_car_publish_requestsell;
	/**
	 * Request codes matched in onActivityResult to route each returned result.
	 */
	private static final int IMAGE_REQUEST = 1001;
	private static final int QRCODE_REQUEST = 1002;
	private static final int CAMERA_REQUEST = 1003;
	private static final int CAR = 16;
	private static final int CITY = 17;
	@ViewInject(R.id.second_hand_car_publish)
	private Button second_hand_car_publish;
	/**
	 * Slot 0 to 3 last tapped; onCameraBack and onImageBack write the returned image into this
	 * slot.
	 */
	private int currentPosition = 0;
	private String seriesName;
	private String modelName;
	private ArrayList<ImageView> imageList;
	private ArrayList<Bitmap> bitmapList;
	/**
	 * The page that was current when a picker opened, so setCarType delivers the result to that
	 * fragment even if the user has since swiped.
	 */
	private int currentPager = 0;
	private LocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_hand_car_publish);
		getActionBarTextView().setText("发布信息");
		AreaAndCarInfo areaAndCarInfo = new AreaAndCarInfo(this);
		areaAndCarInfo.checkCar();
		getCurrentCity();
		addTab(second_hand_car_publish_sell).addTab(
				second_hand_car_publish_requestsell);
		addFragment(new SecondeHandCarPublishFragment()).addFragment(
				new SecondeHandCarPublishFragment2());
		// Seeds the series and model from the application's stored brand and car; otherwise they
		// stay null until a CAR result arrives.
		if(getBaseApplication().getBrand()!=null){
			seriesName = getBaseApplication().getBrand();
			modelName= getBaseApplication().getCar();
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
	public Bundle getBundle(int position) {
		Bundle bundle = new Bundle();
		// The page index becomes the fragment's "type": 0 for the sell fragment and 1 for the
		// request fragment.
		bundle.putInt("type", position);
		return bundle;
	}

	@Override
	public void ontherClickEvent(View v) {
		int id = v.getId();
		// All four image slots and all four delete buttons target the first fragment and map to
		// indices 0 to 3.
		if (id == R.id.second_hand_car_detail_imageone) { // 添加一张主要图片
			getFragments1().showImageDialog();
			currentPosition = 0;
		} else if (id == R.id.second_hand_car_detail_imagetwo) { // 添加一张主要图片
			getFragments1().showImageDialog();
			currentPosition = 1;
		} else if (id == R.id.second_hand_car_detail_imagethree) { // 添加一张主要图片
			getFragments1().showImageDialog();
			currentPosition = 2;
		} else if (id == R.id.second_hand_car_detail_imagefour) { // 添加一张主要图片
			getFragments1().showImageDialog();
			currentPosition = 3;
		} else if (id == R.id.second_hand_car_close1) { //删除第一张图片
			getFragments1().deleteImage(0);
			currentPosition=0;
		}else if (id == R.id.second_hand_car_close2) {//删除第二张图片
			getFragments1().deleteImage(1);
			currentPosition=1;
		}else if (id == R.id.second_hand_car_close3) {//删除第三张图片
			getFragments1().deleteImage(2);
			currentPosition=2;
		}else if (id == R.id.second_hand_car_close4) {//删除第四张图片
			getFragments1().deleteImage(3);
			currentPosition=3;
		}
		else if (id == R.id.second_hand_car_detailmsg_cartype) { // 选择车型
			Intent intent = requestIntent(SecondHandCarPublish.this,
					ShopConditionSelectActivity.class);
			intent.putExtra("shop_condition_list_type",
					"shop_condition_car_list");
			// Records the page before launching the picker so that setCarType can route the
			// result.
			currentPager = getmViewPager().getCurrentItem();
			startActivityForResult(intent, CAR);
		} else if (id == R.id.second_hand_car_detailmsg_miles) { // 选择地点
			currentPager = getmViewPager().getCurrentItem();
			// The place picker opens only on page 1; on page 0 this tap does nothing.
			if (currentPager == 1) {
				Intent intent = requestIntent(SecondHandCarPublish.this,
						ShopConditionSelectActivity.class);
				intent.putExtra("shop_condition_list_type",
						"shop_condition_area_list");
				startActivityForResult(intent, CITY);
			}

		} else if (id == R.id.second_hand_car_publish) {
			// Only an empty phone field blocks publishing here; every other field goes to
			// uploadImage as it is.
			if (getmViewPager().getCurrentItem() == 0) {// 出售车源
				if (getFragments1().second_hand_car_detailmsg_phone.getText()
						.length() == 0) {
					Contants.showToast(SecondHandCarPublish.this, "联系电话不能为空");
					return;
				}
				getFragments1().uploadImage(seriesName, modelName);
			} else {
				if (getFragments2().second_hand_car_detailmsg_phone.getText()
						.length() == 0) {
					Contants.showToast(SecondHandCarPublish.this, "联系电话不能为空");
					return;
				}
				getFragments2().uploadImage(seriesName, modelName);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_REQUEST) {
				onCameraBack(data);
			} else if (requestCode == IMAGE_REQUEST) {
				onImageBack(data);
			} else if (requestCode == CAR) {
				seriesName = data.getStringExtra("shop_car_brand");
				modelName = data.getStringExtra("shop_car_type");
				// Joins series and model with a space: series "A" and model "B" give "A B".
				setCarType(seriesName + " " + modelName);
			} else if (requestCode == CITY) {
				String CityAndProvince = data
						.getStringExtra("shop_city_and_province");
				((SecondeHandCarPublishFragment2) (getBaseFragments().get(1)))
						.setPlace(CityAndProvince);
			}
		}

	}

	/**
	 * Ignores data and decodes the file at the uri the first fragment stored before the camera
	 * started. The slot is made visible even when decoding fails.
	 */
	public void onCameraBack(Intent data) {
		getFragments1().getImageList().get(currentPosition)
				.setVisibility(View.VISIBLE);
		String mBmpUri = getFragments1().getCurrentBitmapUri();
		Bitmap bmpCapture = BitmapUtil.getimage(mBmpUri);
		if (bmpCapture != null) {
			// A photo for a filled slot replaces that slot's bitmap instead of adding one.
			if (currentPosition < getFragments1().getBitmapList().size()) getFragments1().getBitmapList().remove(currentPosition);
			// Adding at an index needs currentPosition at most the list size: with size 2, slot 1
			// is replaced and slot 2 is appended.
			getFragments1().getBitmapList().add(currentPosition, bmpCapture);
			getFragments1().setImage(currentPosition, bmpCapture);
			getFragments1().showAddImage();
		}

	}

	public void onImageBack(Intent data) {
		getFragments1().getImageList().get(currentPosition)
				.setVisibility(View.VISIBLE);

		Uri uri = data.getData();
		// The file path is read by column name.
		Cursor cursor = this.getContentResolver().query(uri, null, null, null,
				null);
		String _path = null;
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndex returns -1 when the column is absent, which leaves the path null
				// so no image is set.
				int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				_path = pathIndex >= 0 ? cursor.getString(pathIndex) : null;
			}
		} finally {
			// Closing in finally releases the cursor even if reading the row throws.
			cursor.close();
		}
		// With no path or an image that cannot be decoded, the slot stays visible but unchanged.
		Bitmap bmpCapture = _path == null ? null : BitmapUtil.getimage(_path);
		if (bmpCapture != null) {
			getFragments1().setImage(currentPosition, bmpCapture);
			if (currentPosition < getFragments1().getBitmapList().size()) getFragments1().getBitmapList().remove(currentPosition);
			getFragments1().getBitmapList().add(currentPosition, bmpCapture);
			getFragments1().showAddImage();
		}

	}

	/**
	 * Fragments are positional, with index 0 for selling and 1 for requests, matching the
	 * addFragment order in onCreate; these casts depend on that order.
	 */
	public SecondeHandCarPublishFragment getFragments1() {
		return ((SecondeHandCarPublishFragment) (getBaseFragments().get(0)));
	}

	public SecondeHandCarPublishFragment2 getFragments2() {
		return ((SecondeHandCarPublishFragment2) (getBaseFragments().get(1)));
	}

	public void setCarType(String carType) {
		// Any page other than 0 or 1 drops the car label.
		if (currentPager == 0) {
			getFragments1().setCar(carType);
		}
		if (currentPager == 1) {
			getFragments2().setCar(carType);
		}
	}

	/**
	 * Reads only the asset's size first, then finds the smallest shift i that fits both sides
	 * within width and decodes with inSampleSize 2^i. For example, 3000x2000 with width 800 fails
	 * at i=0 and i=1 but fits at i=2 (750x500), giving inSampleSize 4.
	 */
	private Bitmap revitionImageSize(String path, int width) throws IOException {
		InputStream in = getAssets().open(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			if ((options.outWidth >> i <= width)
					&& (options.outHeight >> i <= width)) {
				in = getAssets().open(path);
				options.inSampleSize = (int) Math.pow(2.0, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				break;
			}
			i += 1;
		}
		return bitmap;
	}

	/**
	 * 获取当前城市
	 */
	public void getCurrentCity(){
		// Without a network connection no location request starts and page 1's place is left as it
		// is.
		if(isNetworkAvailable()){
			mLocationClient = null;
			BDLocationListener myListener = new myLocationListener();
			mLocationClient = new LocationClient(this); // 声明LocationClient类
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setIsNeedAddress(true);// 要加上这句不然获取不到地址信息
			option.setIsNeedLocationDescribe(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	
		
	}
	
	/**
	 * On a fix that has both a city and a province, cuts the last character from each (a
	 * four-character name keeps its first three), and sets page 1's place to province then city.
	 * It then unregisters and stops, so only the first good fix is used; a failed fix returns and
	 * keeps listening.
	 */
	public class myLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {

			MyLocationData locData = new MyLocationData.Builder()
					.latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();
			String city = bdLocation.getCity();
			// District holds the province, not the district.
			String district = bdLocation.getProvince();
			// 定位失败时没有城市和省份
			if (city == null || district == null || city.isEmpty()
					|| district.isEmpty()) {
				return;
			}
			city = city.substring(0, city.length() - 1);
			district = district.substring(0, district.length() - 1);
			getFragments2().setPlace(district+" "+city);			
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		// The client is null when there was no network at start, so it is stopped only if it was
		// created.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	
}
