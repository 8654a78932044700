/*
 * Builds the form for publishing a second-hand vehicle listing: up to four photos, a phone number
 * and three spinner choices, which are then posted to the server. onCreateView inflates the layout
 * only once and keeps it, then runs iniView, iniSpinner and iniSelectedImageList in that order,
 * because the later two use views that iniView looks up. Camera and gallery requests are started
 * on the host activity, so their results reach the activity, not this fragment; it reaches the
 * slots through getImageList, setImage, getBitmapList and getCurrentBitmapUri. Each slot's
 * ImageView tag is a Boolean meaning "holds a photo", and bitmapList keeps photos in slot order.
 * uploadImage joins the photos into one form field and shows a loading dialog whose hide also
 * cancels the request.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputType;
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
import com.weldaria.jac.apps.lighttruck.ui.Loading;
import com.weldaria.jac.apps.lighttruck.utils.BitmapUtil;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondeHandCarPublishFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult on the activity; the activity's result handler has
     * to test for these same values.
     */
    private final static int IMAGE_REQUEST = 1001;
    private final static int CAMERA_REQUEST = 1003;

    /**
     * Folder that camera captures are written into; after a successful publish every file in it is
     * deleted.
     */
    private String saveCameraImagePath;
    /**
     * Read from the "type" fragment argument and sent unchanged as the "type" form field.
     */
    private int type;
    private ViewGroup rootView;
    private TextView second_hand_car_detailmsg_cardetail;
    private TextView second_hand_car_detailmsg_cartype;
    public EditText second_hand_car_detailmsg_phone;
    private TextView second_hand_car_detaimsg_button;
    private ImageView second_hand_car_detail_imageone;
    private ImageView second_hand_car_detail_imagetwo;
    private ImageView second_hand_car_detail_imagethree;
    private ImageView second_hand_car_detail_imagefour;
    public ImageView second_hand_car_close1;
    public ImageView second_hand_car_close2;
    public ImageView second_hand_car_close3;
    public ImageView second_hand_car_close4;
    private TextView second_hand_car_publish;
    private Spinner second_hand_car_detailmsg_years;
    private Spinner second_hand_car_detailmsg_miles;
    private Spinner second_hand_car_detailmsg_cost;
    /**
     * imageList and closeList are parallel, so index i in each is the same slot (0 to 3);
     * bitmapList index i is the photo shown in slot i.
     */
    private ArrayList<ImageView> imageList;
    private ArrayList<Bitmap> bitmapList;
    private ArrayList<ImageView> closeList;
    /**
     * Created lazily by getLoading and reused for every upload from this fragment.
     */
    private MyLoading loading;
    /**
     * Absolute path the camera was told to write to; it only has a value once openCamera has run.
     */
    private String currentBitmapUri;
    public String brand;
    public String model;

    public SecondeHandCarPublishFragment() {

    }

    /**
     * Option texts for the three spinners; life, miles and price below start as each array's first
     * entry, so the form has a value before any selection callback fires.
     */
    private String car_life[] = {"一年之内", "一年到三年", "三年到五年",
            "五年以上"};
    private String car_miles[] = {"一万公里以内", "三万公里以内", "十万公里以内",
            "十万公里以上"};
    private String car_price[] = {"面议", "十万元以内",
            "二十万元以内", "二十万元以上"};
    private String life = "一年之内";
    private String miles = "一万公里以内";
    private String price = "面议";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the entered data and chosen photos survive;
        // getArguments must hold an int "type" or this line throws.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.activity_second_hand_car_detail_msg, null);
            imageList = new ArrayList<>();
            bitmapList = new ArrayList<>();
            closeList = new ArrayList<>();
            type = getArguments().getInt("type");
            iniView();
            iniSpinner();
            iniSelectedImageList();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 图片选择
     */
    public void showImageDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // Item 0 opens the camera and item 1 the gallery; any other index also goes to the camera.
        dialog.setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    chooseImageFromGallery();
                } else {
                    openCamera();
                }
            }
        });
        dialog.show();
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Captures go to a JacImage folder at the root of external storage; mkdir creates only
        // that last folder level.
        File baseFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JacImage");
        File fileUri = new File(baseFile, System.currentTimeMillis() + ".png");
        if (!baseFile.exists()) {
            baseFile.mkdir();
        }
        // The name is the current time in milliseconds plus ".jpg". The same path is handed to the
        // camera through EXTRA_OUTPUT and stored in currentBitmapUri, so whoever handles
        // CAMERA_REQUEST can open the file the camera wrote.
        String name = String.valueOf(System.currentTimeMillis()) + ".jpg";
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 指定存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(baseFile.getAbsolutePath() + "/" + name)));
        currentBitmapUri = (baseFile.getAbsolutePath() + "/" + name);
        saveCameraImagePath = baseFile.getAbsolutePath();
        // Started on the activity, so onActivityResult arrives there with CAMERA_REQUEST.
        getActivity().startActivityForResult(intent, CAMERA_REQUEST);
    }

    public void chooseImageFromGallery() {
        Intent imageIntent = new Intent();
        imageIntent.setAction(Intent.ACTION_GET_CONTENT);
        imageIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Gallery pick; the result goes to the activity under IMAGE_REQUEST.
        getActivity().startActivityForResult(imageIntent, IMAGE_REQUEST);

    }

    /**
     * 添加一个删除就显示进行添加 不能跳跃添加
     */
    public void showAddImage() {
        // Makes the slot after each filled slot visible, so photos are added in order and no slot
        // is skipped. With slots 0 and 1 filled, slots 1 and 2 become visible and slot 3 is left
        // as it was. The cast needs iniSelectedImageList to have set every tag first, or unboxing
        // a null tag throws.
        for (int i = 0; i < imageList.size(); i++) {
            boolean haveBitmap = (boolean) imageList.get(i).getTag();
            if (haveBitmap && i + 1 < imageList.size()) {
                imageList.get(i + 1).setVisibility(View.VISIBLE);
            }
        }
    }

    public void iniView() {
        second_hand_car_detail_imageone = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imageone);
        second_hand_car_detail_imagetwo = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imagetwo);
        second_hand_car_detail_imagethree = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imagethree);
        second_hand_car_detail_imagefour = (ImageView) rootView.findViewById(R.id.second_hand_car_detail_imagefour);
        second_hand_car_publish = (TextView) rootView.findViewById(R.id.second_hand_car_publish);
        second_hand_car_detailmsg_phone = (EditText) rootView.findViewById(R.id.second_hand_car_detailmsg_phone);
        second_hand_car_detailmsg_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        second_hand_car_detaimsg_button = (TextView) rootView.findViewById(R.id.second_hand_car_detaimsg_button);
        second_hand_car_detailmsg_cartype = (TextView) rootView.findViewById(R.id.second_hand_car_detailmsg_cartype);
        second_hand_car_detailmsg_cardetail = (TextView) rootView.findViewById(R.id.second_hand_car_detailmsg_cardetail);

        second_hand_car_close1 = (ImageView) rootView.findViewById(R.id.second_hand_car_close1);
        second_hand_car_close2 = (ImageView) rootView.findViewById(R.id.second_hand_car_close2);
        second_hand_car_close3 = (ImageView) rootView.findViewById(R.id.second_hand_car_close3);
        second_hand_car_close4 = (ImageView) rootView.findViewById(R.id.second_hand_car_close4);


        second_hand_car_detailmsg_miles = (Spinner) rootView.findViewById(R.id.second_hand_car_detailmsg_miles);
        second_hand_car_detailmsg_cost = (Spinner) rootView.findViewById(R.id.second_hand_car_detailmsg_cost);
        second_hand_car_detailmsg_years = (Spinner) rootView.findViewById(R.id.second_hand_car_detailmsg_years);

        //获取选择车系、车型
        if(getBaseApplication().getBrand() != null){
            second_hand_car_detailmsg_cartype.setText(getBaseApplication().getBrand()
                    + getBaseApplication().getCar());
            brand = getBaseApplication().getBrand();
            model = getBaseApplication().getCar();
        }

        setListener(rootView);
    }

    /**
     * Every slot starts as empty; the order of the adds below fixes slot indexes 0 to 3 for
     * setImage and deleteImage.
     */
    public void iniSelectedImageList() {
        second_hand_car_detail_imageone.setTag(false);
        second_hand_car_detail_imagetwo.setTag(false);
        second_hand_car_detail_imagethree.setTag(false);
        second_hand_car_detail_imagefour.setTag(false);

        imageList.add(second_hand_car_detail_imageone);
        imageList.add(second_hand_car_detail_imagetwo);
        imageList.add(second_hand_car_detail_imagethree);
        imageList.add(second_hand_car_detail_imagefour);

        closeList.add(second_hand_car_close1);
        closeList.add(second_hand_car_close2);
        closeList.add(second_hand_car_close3);
        closeList.add(second_hand_car_close4);

    }


    public SecondHandCarPublish getSecondActivity() {
        return (SecondHandCarPublish) getActivity();
    }

    public ArrayList<ImageView> getImageList() {
        return imageList;
    }

    /**
     * Marks one slot as filled and shows its close button; bitmapList is not touched here, so the
     * caller has to add the matching bitmap at the same index.
     */
    public void setImage(int index, Bitmap bitmap) {
        imageList.get(index).setImageBitmap(bitmap);
        imageList.get(index).setTag(true);
        closeList.get(index).setVisibility(View.VISIBLE);
    }

    /**
     * 删除图片其实就把bitmap从list中删除 然后刷新
     */
    public void deleteImage(int index) {
        // Removing shifts later photos down one index, and the loop redraws slots from bitmapList
        // up to the first empty one. Example: three photos, delete index 1. Two remain, so slots 0
        // and 1 show them; slot 2 gets the add image, tag false and a hidden close button; since 2
        // + 1 < 4, slot 3 is hidden; then the loop stops.
        bitmapList.remove(index);
        for (int i = 0; i < imageList.size(); i++) {
            if (bitmapList.size() >= i + 1) {
                Bitmap bitmap = bitmapList.get(i);
                imageList.get(i).setImageBitmap(bitmap);
                imageList.get(i).setTag(true);
                closeList.get(i).setVisibility(View.VISIBLE);
            } else {
                imageList.get(i).setImageResource(R.mipmap.second_hand_car_detailmsg_addimage);
                imageList.get(i).setTag(false);
                closeList.get(i).setVisibility(View.INVISIBLE);
                if(bitmapList.size() + 1 < imageList.size()){
                    imageList.get(bitmapList.size()+1).setVisibility(View.INVISIBLE);
                }
                break;
            }
        }

    }

    public void setImageList(ArrayList<ImageView> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public void setBitmapList(ArrayList<Bitmap> bitmapList) {
        this.bitmapList = bitmapList;
    }

    public void setCar(String cartype) {
        second_hand_car_detailmsg_cartype.setText(cartype);
    }

    /**
     * 将图片转换成字符串拼接
     */
    public String addBitmap(ArrayList<Bitmap> bitmaps) {
        String bitmap = "";
        for (int i = 0; i < bitmapList.size(); i++) {
            if (i < bitmapList.size() - 1) {
                bitmap += BitmapUtil.bitmaptoString(bitmapList.get(i), 30) + ",";
            } else {
                bitmap += BitmapUtil.bitmaptoString(bitmapList.get(i), 30);
            }
        }
        return bitmap;
    }

    public void uploadImage(String brand, String model) {
        // Posting is refused, with a toast, until a brand and a model are known.
        if (brand == null || model == null) {
            Contants.showToast(getActivity(), "请选择车型车系");
            return;
        }
        final AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Accept", "application/json");

        RequestParams params = new RequestParams();
        getSecondActivity().getBaseApplication();
        params.add("department", "2");
        params.add("type", type + "");
        params.add("brand", brand);
        params.add("models", model);
        params.add("life", life.toString());
        // The user id, login name and user token (sent as "secret") come from the application's
        // stored login data.
        params.add("uid", getSecondActivity().getBaseApplication().getPersonMessage().getUserId() + "");
        params.add("username", getSecondActivity().getBaseApplication().getPersonMessage().getLoginName());
        params.add("telephone", second_hand_car_detailmsg_phone.getText().toString());
        params.add("secret", getSecondActivity().getBaseApplication().getUser_token());
        params.add("imgs", addBitmap(bitmapList));
        params.add("miles", miles);
        params.add("price", price);
        // The dialog is shown before posting; hiding it later also cancels this client's requests
        // for the activity context.
        getLoading(getBaseActivity(),client).show();
        String url = getResources().getString(R.string.main_url) + getResources().getString(R.string.second_hand_car_publish_url);

        // Timeout in milliseconds, 50 seconds.
        client.setTimeout(50000);

        client.post(getActivity(), url, params, new JsonHttpResponseHandler("utf-8") {

            @Override
            public void onSuccess(JSONObject response) {
                Log.i("plus", response.toString());
                super.onSuccess(response);
                getLoading(getBaseActivity(),client).hide();
                try {
                    // Status 1 means the listing was published: a toast is shown, every file in
                    // the camera folder is deleted (earlier captures too), and the activity
                    // finishes.
                    int status = response.getInt("status");
                    if (status == 1) {
                        Contants.showToast(getActivity(), "发布成功");
                        if (saveCameraImagePath != null) {
                            File file = new File(saveCameraImagePath);
                            if (file.exists()) {
                                File files[] = file.listFiles();
                                for (File f : files) {
                                    f.delete();
                                }
                            }
                        }
                        getActivity().finish();
                    } else {
                        try {
                            // When status is 0, short-circuit skips reading "expired". For another
                            // status, a missing "expired" makes getInt throw, which is caught and
                            // logged with no toast. An expired value of 1 also asks the activity
                            // for a new token.
                            if (response.getInt("status") == 0 || response.getInt("expired") == 1) {
                                Contants.showToast(getActivity(), "上传图片失败请稍后再试");
                                if (response.getInt("expired") == 1) {
                                    getSecondActivity().getToken();
                                }
                            }
                        } catch (Exception e) {
                            Log.i("plus", e.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The server's response text is shown as a toast; if anything in this block
                // throws, a fixed message is shown instead. The loading dialog is hidden on both
                // paths.
                try {
                    Log.i("plus", headers.toString());
                    Contants.showToast(getBaseActivity(), responseString);
                    getLoading(getBaseActivity(),client).hide();
                } catch (Exception e) {
                    Contants.showToast(getActivity(), "上传失败请稍后再试");
                    getLoading(getBaseActivity(),client).hide();
                }
            }
        });
    }

    /**
     * Lets the activity find the file the last camera capture was written to.
     */
    public String getCurrentBitmapUri() {
        return currentBitmapUri;
    }

    public void iniSpinner() {
        // Each spinner shows its own option array using the stock single-line item layout.
        second_hand_car_detailmsg_years.setAdapter(new ArrayAdapter(getBaseActivity(), android.R.layout.simple_spinner_item, car_life));
        second_hand_car_detailmsg_miles.setAdapter(new ArrayAdapter(getBaseActivity(), android.R.layout.simple_spinner_item, car_miles));
        second_hand_car_detailmsg_cost.setAdapter(new ArrayAdapter(getBaseActivity(), android.R.layout.simple_spinner_item, car_price));

        second_hand_car_detailmsg_years.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item's displayed text, not its position, is stored, so the exact
                // option string is what the server gets.
                TextView tv = (TextView) view;

                life = tv.getText().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        second_hand_car_detailmsg_miles.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                // Same as for life: the shown text becomes the "miles" field.
                miles = tv.getText().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        second_hand_car_detailmsg_cost.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                // Same as for life: the shown text becomes the "price" field.
                price = tv.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Only one MyLoading exists per fragment; each call rebinds it to the given client so that
     * hide cancels the most recent request.
     */
    public MyLoading getLoading(Context context,AsyncHttpClient client){
        if (loading == null) {
            loading = new MyLoading(getActivity(),client);
        }
        loading.client = client;
        return loading;
    }

    /**
     * Loading dialog that also cancels its client's requests when hidden, so closing the dialog
     * stops the upload.
     */
    private class MyLoading extends Loading{

        AsyncHttpClient client;
        public MyLoading(Context context,AsyncHttpClient client) {
            super(context);
            this.client = client;
        }

        @Override
        public void hide() {
            super.hide();
            if(client != null){
                // Cancels every request this client started with the dialog's context, and the
                // true flag interrupts requests that are already running.
                client.cancelRequests(getContext(), true);
            }
        }
    }
}
