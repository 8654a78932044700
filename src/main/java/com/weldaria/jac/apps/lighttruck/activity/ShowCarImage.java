/*
 * Shows a swipeable pager of zoomable photos that opens at a given index. The images come either
 * as CarExamleImage parcelables under "car_images", using each one's own URL, or, when that extra
 * is absent, as relative paths under "urlList" prefixed with main_url. onCreate picks the source,
 * iniImageViewList builds one PhotoView per entry, and the pager is wrapped in BasedPagerAdapter
 * before it jumps to the start index.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.BasedPagerAdapter;
import com.weldaria.jac.apps.lighttruck.entity.CarExamleImage;
import com.weldaria.jac.apps.lighttruck.ui.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 点击gridview的图片的
 * 点击车系图片，放大的界面
 */
public class ShowCarImage extends NativeBaseActivity {

    /**
     * -1 when neither index extra is present.
     */
    private int currentPosition;
    private ArrayList<CarExamleImage> image_list;
    private ArrayList<String> url_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_car_image);
        // The start index comes as "car_image" from the car gallery (whose list is under
        // "car_images") and as "car_images" from the second-hand car detail.
        currentPosition = getIntent().getIntExtra("car_image", getIntent().getIntExtra("car_images", -1));
        image_list = getIntent().getParcelableArrayListExtra("car_images");
        getIconButton().setVisibility(View.INVISIBLE);
        // url_list is only read when the parcelable list is absent, so one of the two extras must
        // be supplied for iniImageViewList to get a size.
        if (image_list == null) {
            url_list = getIntent().getStringArrayListExtra("urlList");
        }
        getActionBarTextView().setText(getString(R.string.car_img_title));
        iniViewPager();
        // Set after the adapter so the index refers to real pages; ViewPager clamps out-of-range
        // values such as -1 to the first page.
        getmViewPager().setCurrentItem(currentPosition);

    }

    /**
     * 初始化viewpager列表
     */
    public void iniViewPager() {
        getmViewPager().setAdapter(new BasedPagerAdapter(iniImageViewList()));
    }

    @Override
    public void otherViewClick(View view) {

    }

    /**
     * 初始化图片列表
     *
     * @return 图片列表
     */
    public ArrayList<ImageView> iniImageViewList() {
        // All views are created up front, one per entry; for example, 5 URLs give 5 PhotoViews,
        // each filled asynchronously by ImageLoader.
        ArrayList<ImageView> images = new ArrayList<ImageView>();
        int limit;
        if (image_list != null) {
            limit = image_list.size();
        } else {
            limit = url_list.size();
        }
        for (int i = 0; i < limit; i++) {
            ImageView im = new PhotoView(this);
            im.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (image_list != null) {
                ImageLoader.getInstance().displayImage(image_list.get(i).getPicUrl(), im, getOption());
            } else {
                // Relative paths are joined to main_url, so "a.jpg" loads from main_url followed
                // by "a.jpg".
                ImageLoader.getInstance().displayImage(getResources().getString(R.string.main_url) + url_list.get(i), im, getOption());
            }
            if (url_list != null) {
                // Logging only, so it is guarded because url_list is null when parcelables are
                // used.
                Log.i("plus",url_list.get(i));
            }
            images.add(im);
        }
        return images;
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_show_car_image;
    }
}
