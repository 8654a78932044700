/*
 * Builds the second-hand car publishing form: four photo slots, a phone field, and two spinners
 * for vehicle age and price. It then posts the entered details to the server. onCreateView
 * inflates the layout once and keeps it in rootView; iniView must run before iniSpinner and
 * iniSelectedImageList because both use the views it finds. The camera and gallery pickers are
 * started through the host activity, so their results arrive there; the activity reads
 * currentBitmapUri and fills slots with setImage. Spinner listeners keep life and price up to date
 * for uploadImage to send.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.SecondHandCarPublish;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手车详情页面
 */

public class SecondeHandCarPublishFragment2 extends BaseFragment {

    /**
     * Cached layout, reused on every later onCreateView call so the form keeps its entries and
     * images.
     */
    private ViewGroup rootView;
    private ImageView second_hand_car_detail_imageone;
    private ImageView second_hand_car_detail_imagetwo;
    private ImageView second_hand_car_detail_imagethree;
    private ImageView second_hand_car_detail_imagefour;
    private TextView second_hand_car_detaimsg_button;
    public EditText second_hand_car_detailmsg_phone;
    private TextView second_hand_car_detailmsg_cartype;
    private TextView second_hand_car_detailmsg_cardetail;
    private TextView second_hand_car_milesandplace;
    private TextView second_hand_car_priceandbudget;
    private TextView second_hand_car_detailmsg_miles;
    private TextView second_hand_car_publish;
    private Spinner second_hand_car_detailmsg_cost;
    private Spinner second_hand_car_detailmsg_years;
    //拍照图片的保存路径
    private String currentBitmapUri;
    //控制是否显示增加button
    private ArrayList<ImageView> imageList;
    //加载的图片集合
    private ArrayList<Bitmap> bitmapList;
    /**
     * Item lists for the age and price spinners; the selected item's text is what gets sent to the
     * server.
     */
    private String[] car_life = {"一年之内", "一年到三年", "三年到五年", "五年以上"};
    private String[] car_miles = {"一万公里以内", "三万公里以内", "十万公里以内", "十万公里以上"};
    private String[] car_price = {"面议", "十万元以内", "二十万元以内", "二十万元以上"};
    //标记照相机和照片
    private static final int CAMERA_REQUEST = 1003;
    private static final int IMAGE_REQUEST = 1001;
    /**
     * Read from the "type" fragment argument when the layout is first built.
     */
    private int type;
    /**
     * Starts as the first car_life entry and is replaced by the age spinner's listener on
     * selection.
     */
    private String life = "一年之内";
    private String price = "一万公里以内";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and lists are created only the first time; later calls return the same tree with
        // its state intact.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.activity_second_hand_car_detail_msg2, null);
            imageList = new ArrayList<>();
            bitmapList = new ArrayList<>();
            // getArguments() must not be null here, so the fragment has to be created with an
            // arguments Bundle.
            type = getArguments().getInt("type");
            iniView();
            iniSpinner();
            iniSelectedImageList();
        }
        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned for reattachment.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }
        return rootView;
    }

    //显示图片选择对话框
    public void showImageDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
        builer.setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 1 is the second entry, "相册" (gallery); any other index, in practice 0,
                // opens the camera.
                if (which == 1) {
                    chooseImageFromGallery();
                } else {
                    openCamera();
                }
            }
        });
        builer.show();
    }

    //打开照相机
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go into a JacImage folder under external storage; mkdir below creates only this
        // one level.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JacImage");
        File fileTemp = new File(file, System.currentTimeMillis() + ".png");
        if (!file.exists()) {
            file.mkdir();
        }
        String utlString = String.valueOf(System.currentTimeMillis()) + ".jpg";
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file.getAbsolutePath() + "/" + utlString)));
        // The output path is saved before the camera starts so the activity's result handler can
        // load the captured file from it.
        currentBitmapUri = file.getAbsolutePath() + "/" + utlString;
        // Started on the activity, not the fragment, so CAMERA_REQUEST comes back to the
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, CAMERA_REQUEST);
    }

    //从图库中获取
    public void chooseImageFromGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, IMAGE_REQUEST);
    }

    /**
     * 显示多余的加号图片
     */
    public void showAddImage() {
        // For each slot whose tag is true, the next slot is made visible. Example: slots 0 and 1
        // filled shows slots 1 and 2; the last slot has no successor. Every tag must be a Boolean,
        // or the unboxing cast fails.
        Log.i("plus", "size is " + imageList.size());
        for (int i = 0; i < imageList.size(); i++) {
            boolean haveBitmap = (Boolean) (imageList.get(i).getTag());
            if (haveBitmap == true && (i + 1) < imageList.size()) {
                imageList.get(i + 1).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化view
     */
    public void iniView() {
        second_hand_car_detail_imageone = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imageone);
        second_hand_car_detail_imagetwo = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imagetwo);
        second_hand_car_detail_imagethree = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imagethree);
        second_hand_car_detail_imagefour = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imagefour);
        second_hand_car_publish = (TextView) rootView.findViewById(R.id.second_hand_car_publish);
        second_hand_car_detailmsg_phone = (EditText) rootView.findViewById(R.id.second_hand_car_detailmsg_phone);
        second_hand_car_detailmsg_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // All four slots start hidden; showAddImage only ever makes slots visible.
        second_hand_car_detail_imageone.setVisibility(View.GONE);
        second_hand_car_detail_imagetwo.setVisibility(View.GONE);
        second_hand_car_detail_imagethree.setVisibility(View.GONE);
        second_hand_car_detail_imagefour.setVisibility(View.GONE);
        second_hand_car_detaimsg_button = (TextView) rootView.findViewById(R.id.second_hand_car_detaimsg_button);
        second_hand_car_detailmsg_cartype = (TextView) rootView.findViewById(R.id.second_hand_car_detailmsg_cartype);
        second_hand_car_detailmsg_cardetail = (TextView) rootView.findViewById(R.id.second_hand_car_detailmsg_cardetail);
        second_hand_car_milesandplace = (TextView) rootView.findViewById(R.id.second_hand_car_milesandplace);
        second_hand_car_priceandbudget = (TextView) rootView.findViewById(R.id.second_hand_car_priceandbudget);
        second_hand_car_detailmsg_miles = (TextView) rootView.findViewById(R.id.second_hand_car_detailmsg_miles);
        second_hand_car_detailmsg_cost = (Spinner) rootView.findViewById(R.id.second_hand_car_detailmsg_cost);
        second_hand_car_detailmsg_years = (Spinner) rootView.findViewById(R.id.second_hand_car_detailmsg_years);
        // The brand and car are joined with no separator, e.g. brand "X" and car "Y" show "XY";
        // the text is left unset when no brand is stored.
        if (getBaseApplication().getBrand() != null)
            second_hand_car_detailmsg_cartype.setText(getBaseApplication().getBrand() + getBaseApplication().getCar());
        setListener(rootView);
    }


    //初始化图片控件
    public void iniSelectedImageList() {
        // A false tag marks an empty slot, and showAddImage depends on every slot having one.
        second_hand_car_detail_imageone.setTag(false);
        second_hand_car_detail_imagetwo.setTag(false);
        second_hand_car_detail_imagethree.setTag(false);
        second_hand_car_detail_imagefour.setTag(false);
        // The order here fixes the slot index used by setImage and showAddImage: 0 to 3.
        imageList.add(second_hand_car_detail_imageone);
        imageList.add(second_hand_car_detail_imagetwo);
        imageList.add(second_hand_car_detail_imagethree);
        imageList.add(second_hand_car_detail_imagefour);

    }

    public SecondHandCarPublish getSecondActivity() {
        return (SecondHandCarPublish) getActivity();
    }

    public ArrayList<ImageView> getImageList() {
        return imageList;
    }

    /**
     * The index must be 0 to 3, or get throws IndexOutOfBoundsException; a true tag lets
     * showAddImage reveal the next slot.
     */
    public void setImage(int index, Bitmap bitmap) {
        imageList.get(index).setImageBitmap(bitmap);
        imageList.get(index).setTag(true);
    }

    /**
     * A replacement list must hold ImageViews tagged with Booleans for showAddImage to work.
     */
    public void setImageList(ArrayList<ImageView> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public void setBitmapList(ArrayList<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }

    public void setCar(String car) {
        second_hand_car_detailmsg_cartype.setText(car);
    }


    /**
     * Joins the Base64 text of each bitmapList entry with commas and no trailing comma: three
     * bitmaps give "a,b,c", and an empty list gives "".
     */
    public String addBitmap(ArrayList<Bitmap> bitmapArray) {
        String string = "";
        for (int index = 0; index < bitmapList.size(); index++) {
            if (index < bitmapList.size() - 1)
                string += bitmaptoString(bitmapList.get(index), 100) + ",";
            else
                string += bitmaptoString(bitmapList.get(index), 100);
        }
        return string;
    }

    public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
        //将Bitmap转換成字串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored; Base64.DEFAULT also inserts line
        // breaks into long output.
        bitmap.compress(Bitmap.CompressFormat.PNG, bitmapQuality, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    //发布
    public void uploadImage(final String brand, String car) {
        // A new client is made on every call; the request carries only form fields, no image data.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        getSecondActivity().getBaseApplication();
        // department and type are fixed values, "2" and "1".
        requestParams.add("department", "2" + "");
        requestParams.add("type", "1");
        requestParams.add("brand", brand);
        requestParams.add("models", car);
        requestParams.add("life", life);
        // A logged-in user must be stored on the application, or getPersonMessage() data is
        // missing.
        requestParams.add("uid", getSecondActivity().getBaseApplication().getPersonMessage().getUserId() + "");
        requestParams.add("username", getSecondActivity().getBaseApplication().getPersonMessage().getLoginName());
        requestParams.add("telephone", second_hand_car_detailmsg_phone.getText().toString());
        requestParams.add("secret", getSecondActivity().getBaseApplication().getUser_token());
        // The place comes from the text view that setPlace writes into.
        requestParams.add("place", second_hand_car_detailmsg_miles.getText().toString());
        requestParams.add("budget", price);
        asyncHttpClient.addHeader("Accept", "application/json");
        String url = getResources().getString(R.string.main_url) + getResources().getString(R.string.second_hand_car_publish_url);
        // Both callbacks hide the activity's loading indicator, which the caller is expected to
        // have shown before calling.
        asyncHttpClient.post(getActivity(), url, requestParams, new JsonHttpResponseHandler("utf-8") {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("plus", response.toString());
                super.onSuccess(response);
                getBaseActivity().getLoading().hide();
                try {
                    // A status of 1 means the car was published and the activity closes. Any other
                    // status shows an error and calls the activity's getToken().
                    if (response.getInt("status") == 1) {
                        //发布成功
                        Contants.showToast(getActivity(), "发布成功");
                        getActivity().finish();
                    } else {
                        //发布失败
                        Contants.showToast(getActivity(), "上传图片失败请稍后再试");
                        getSecondActivity().getToken();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getBaseActivity().getLoading().hide();
                try {
                    // If logging or showing responseString throws, for example because it is null,
                    // a generic failure message is shown instead.
                    Log.i("plus", responseString);
                    Contants.showToast(getBaseActivity(), responseString);
                } catch (Exception exception) {
                    Contants.showToast(getActivity(), "上传图片失败请稍后再试");
                }
            }

        });
    }


    public String getCurrentBitmapUri() {
        return currentBitmapUri;
    }

    public void iniSpinner() {
        second_hand_car_detailmsg_years.setAdapter(new ArrayAdapter(getBaseActivity(), android.R.layout.simple_spinner_item, car_life));
        second_hand_car_detailmsg_cost.setAdapter(new ArrayAdapter(getBaseActivity(), android.R.layout.simple_spinner_item, car_price));
        second_hand_car_detailmsg_years.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the simple_spinner_item row is a TextView; its text becomes the
                // life value sent on upload.
                TextView textView = (TextView) view;
                life = textView.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        second_hand_car_detailmsg_cost.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                // The selected price row's text becomes the budget value in uploadImage.
                price = textView.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * This writes into the view that uploadImage sends as "place".
     */
    public void setPlace(String place) {
        second_hand_car_detailmsg_miles.setText(place);
    }
}
