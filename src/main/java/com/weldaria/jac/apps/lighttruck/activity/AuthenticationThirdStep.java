/*
 * Shows the cars passed in the launching intent as a swipeable gallery of image cards and opens
 * the next step for whichever card is tapped. onCreate reads the "cars" list through getCarmsg.
 * iniCarsImage then builds a picture list aligned by index with the cars, sizes the pager, and
 * attaches GalleryPagerAdapter and the page indicator. Each card carries its position as its tag,
 * and bannerClick uses that tag to pick the car, its name and its picture. Back, from the action
 * bar or the key, may restart IndexActivity as a fresh task instead of returning to the previous
 * screen.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.BasedPagerAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.fragment.CarImagesFragment;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.ViewPagerBannerClickListener;
import com.weldaria.jac.apps.lighttruck.ui.CirclePageIndicator;
import com.weldaria.jac.apps.lighttruck.ui.GuestServiceImage;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationThirdStep extends NativeBaseActivity implements BaseListener,ViewPagerBannerClickListener {
    private static final String TAG ="CARTAG";
    
    @ViewInject(R.id.service_indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.gallery_viewpager)
    private ViewPager photo_viewpager;
    /**
     * Picture URLs, one per car in carMessageEntities at the same index; filled by iniCarsImage
     * and handed to the adapter as the same list object.
     */
    private List<String > imagesList=new ArrayList<String>();
    private ArrayList<CarImagesFragment> listFragment;
    @ViewInject(R.id.car_stepthree_goon)
    private TextView car_stepthree_goon;
    @ViewInject(R.id.gallery_viewpager_layout)
    private LinearLayout gallery_viewpager_layout;
    /**
     * Width in pixels given to the pager and to every card; set in iniViewPagper and read by
     * createImageView, so it is 0 until the pager is set up.
     */
    private int pagerWidth;
    String  logoUrl="https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png";
    private String PN="粤A11111";
    private String car_type="瑞风2";
    /**
     * Cars read from the launching intent's "cars" extra; the adapter and bannerClick index into
     * it by page position.
     */
    private ArrayList<CarMessageEntity> carMessageEntities;
    private GalleryPagerAdapter adapter;
    private int DISMISS=1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_third_step);
        getActionBarTextView().setText(getResources().getString(R.string.guest_service));
        getHandler().setListener(this);
        getBackButton().setTag(BACKSPECTAG);
        // Loads the cars and builds the gallery; it runs after the layout is set so the pager and
        // indicator views exist.
        getCarmsg();
    }

    public void iniViewPagper(){
        
        // Four fifths of the screen width, e.g. a 1080 px wide screen gives (int)(1080*4.0/5) =
        // 864 px.
        pagerWidth= (int) (getResources().getDisplayMetrics().widthPixels*4.0f/5);
        photo_viewpager.measure(0, 0);
        ViewGroup.LayoutParams lp = photo_viewpager.getLayoutParams();
        // Creates new full-height params when the pager has none yet; otherwise only the width is
        // replaced.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(pagerWidth, ViewPager.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = pagerWidth;
        }
        photo_viewpager.setLayoutParams(lp);
        // Keeps up to four pages on each side of the current one attached, so cards are not
        // rebuilt while swiping through a short list; pages are 50 px apart.
        photo_viewpager.setOffscreenPageLimit(4);
        photo_viewpager.setPageMargin(50);
        photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Redraws the pager on every scroll step.
                if (photo_viewpager != null) {
                    photo_viewpager.invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * Pager adapter whose pages are GuestServiceImage cards; each page's key object is the card
     * view itself, which isViewFromObject and destroyItem rely on.
     */
    private class GalleryPagerAdapter extends BasedPagerAdapter {
        private List<String> listImages;

        private GalleryPagerAdapter( List<String> listRootViews) {

            this.listImages=listRootViews;
        }

        @Override
        public int getCount() {
            // One page per picture; because the list is aligned with carMessageEntities, this also
            // equals the car count.
            return listImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((GuestServiceImage) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            
                // With no pictures, or a position past the last one, it shows a toast and returns
                // null without adding a view; otherwise the new card is added to the pager and
                // returned as the page key.
                if(listImages.isEmpty()){
                    Contants.showToast(AuthenticationThirdStep.this, "暂时缺少该车辆图片");
                }else if((listImages.size()-1<position)){
                    Contants.showToast(AuthenticationThirdStep.this, "暂时缺少该车辆图片");
                }else{
                    final GuestServiceImage GuestServiceImage=createImageView(listImages.get(position),position);
                    ((ViewPager) container).addView(GuestServiceImage);
                    return GuestServiceImage;
                }
            return null;
            
        }

        /**
         * Builds a card pagerWidth wide, filled with the plate number and series name of the car
         * at the same position and with the given picture.
         */
        public GuestServiceImage createImageView(String image_url,int position) {
            GuestServiceImage gs = new GuestServiceImage(AuthenticationThirdStep.this);
            ViewGroup.LayoutParams lp = gs.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(pagerWidth, ViewPager.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = pagerWidth;
            }
            // Reads carMessageEntities at the page position, so the car list needs at least as
            // many entries as the picture list.
            gs.setCarNum(carMessageEntities.get(position).getCarNum());
            gs.setCarType(carMessageEntities.get(position).getSeriesName());
            gs.setImage(image_url);
            gs.setLayoutParams(lp);
            // The position tag is what bannerClick reads to find the car and picture; the adapter
            // itself is registered for the click.
            gs.setTag(position);
            gs.setOnClickListener(this);
            return gs;
        }


    }



    @Override
    public void otherViewClick(View view) {
        // The continue button opens AuthenticationFirstStep without closing this screen.
        if (view.getId() == R.id.car_stepthree_goon) {
            startActivity(new Intent(AuthenticationThirdStep.this, AuthenticationFirstStep.class));

        } else if (view.getId() == R.id.actionbar_back) {
            getActivityName();
            // When the name from getActivityName contains either of the two step names, back
            // clears the task and starts IndexActivity; otherwise this screen just finishes.
            if(getActivityName().indexOf("AuthenticationSecondStep")!=-1||getActivityName().indexOf("AuthenticationForthStep")!=-1){
                Intent intent=new Intent(AuthenticationThirdStep.this,IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }else{
                finish();
            }
        }
        
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_authentication_third_step;
    }

    @Override
    public void bannerClick(View view) {
        
        // The tag set in createImageView gives the page position, e.g. tapping the third card
        // gives 2 and picks carMessageEntities[2] and imagesList[2].
        int position=(Integer)view.getTag();
        Intent intent=new Intent(this, AuthenticationForthStep.class);
        // Passes the chosen car, its series name and its picture to AuthenticationForthStep, and
        // also stores the car in the application object.
        intent.putExtra("carmsg", carMessageEntities.get(position));
        intent.putExtra("carname",carMessageEntities.get(position).getSeriesName());
        intent.putExtra("img", imagesList.get(position));
        getBaseApplication().setCarMessageEntity(carMessageEntities.get(position));
        startActivity(intent);
    }
    @Override
    public void onCall(BaseEvent event) {
        Message message=(Message) event.getSource();
    }


    @Override
    public void getCarmsg() {
        // Expects a parcelable list under "cars"; iniCarsImage calls size() on it.
        carMessageEntities= getIntent().getParcelableArrayListExtra("cars");    
        iniCarsImage(carMessageEntities);
    }

    /**
     * Back closes the popup if it is showing, or else restarts IndexActivity as a new task. Other
     * keys get the default handling. Returning false leaves the back event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            Intent intent = new Intent(AuthenticationThirdStep.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(RESULT_OK == resultCode) {
            if (requestCode==DISMISS) {  
            }
        }
    }
    
    /**
     * Builds imagesList in step with carMessageEntities, so entry i is the picture for car i. A
     * car without an image or series name takes its series name and icon from the first shop
     * condition entry whose upper-cased code equals its series.
     */
    public void iniCarsImage(ArrayList<CarMessageEntity> carMessageEntities){
        // When this is null, no car is filled in from shop data and each car keeps its own image.
        ArrayList<ShopConditionData> readDatas=getBaseApplication().getShopConditionDatas();
        for(int i=0;i<carMessageEntities.size();i++){
            CarMessageEntity car=carMessageEntities.get(i);
            if(readDatas != null){
                if(car.getImg()==null||car.getSeriesName()==null){
                    for(int j=0;j<readDatas.size();j++){
                        Log.i("plus", "name "+car.getSeries());
                        Log.i("plus", "data "+readDatas.get(j).getCode().toUpperCase());
                        ShopConditionData shopConditionData=readDatas.get(j);
                        // Only the code is upper-cased, so the car's series must already be upper
                        // case to match; the break makes the first matching entry win.
                        if(shopConditionData.getCode().toUpperCase().equals(car.getSeries())){
                            car.setSeriesName(shopConditionData.getParentName());
                            imagesList.add(shopConditionData.getIcon_url());
                            break;
                        }
                    }
                }
            }
            // If the lookup added no picture for car i, the list is still one short, and the car's
            // own image, possibly null, fills slot i. For example, with car A (no match) and car B
            // (match), A.getImg() lands at 0 and B's icon at 1. This alignment holds because the
            // list starts empty on the single call from onCreate.
            if(imagesList.size()<i+1){
                imagesList.add(car.getImg());
            }
        }
        this.carMessageEntities=carMessageEntities;
        // Sets pagerWidth before the adapter exists, since createImageView sizes each card from
        // it.
        iniViewPagper();
        adapter = new GalleryPagerAdapter(imagesList);
        adapter.setBannerListener(this);
        photo_viewpager.setAdapter(adapter);
        indicator.setViewPager(photo_viewpager);
    }  
}
