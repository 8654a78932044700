/*
 * Two-tab feedback form: two WriteFeedBackFragment pages in a LoopViewPager with a zoom-out page
 * transition. getBundle gives page 1 the "plus" value 1 and other pages 0. The send button's tag
 * chooses which fragment submits. The car-type button opens ShopConditionSelectActivity, and its
 * result goes to the fragment at current_position. A handler message with what 0 shows a toast and
 * closes the screen.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.fragment.WriteFeedBackFragment;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

public class WriteUserFeedBack extends FragmentActivityWithTab implements BaseListener
{
    @ViewInject(R.id.write_feedback_tab1)
    private TextView tab1;
    @ViewInject(R.id.write_feedback_tab2)
    private TextView tab2;
    private final static int REQUESTCODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_user_feed_back);
        // onCall below receives the handler's messages.
        getHandler().setListener(this);
        LoopViewPager viewPager = (LoopViewPager) getmViewPager();
        getActionBarTextView().setText("用户反馈");
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Fragments are added in order, so index 0 and 1 match tab1 and tab2.
        addFragment(new WriteFeedBackFragment()).addFragment(new WriteFeedBackFragment()).addTab(tab1).addTab(tab2);
    }

    @Override
    public boolean isHasSpecActionbar()
    {
        return false;
    }

    @Override
    public int setActivityMenu()
    {
        return R.menu.menu_write_user_feed_back;
    }

    /**
     * 根据当前的页面设置其对应的bundle
     */
    @Override
    public Bundle getBundle(int index)
    {
        Bundle bundle = new Bundle();
        if (index == 1)
        {
            bundle.putInt("plus", 1);
        }
        else
        {
            bundle.putInt("plus", 0);
        }
        return bundle;
    }


    @Override
    public void ontherClickEvent(View v)
    {
        int id = v.getId();
        if (id == R.id.feedback_send)
        {
            // The tag must be an Integer; a null tag fails on unboxing. Tag 0 selects fragment 0,
            // any other value fragment 1.
            int tag = (Integer) v.getTag();
            if (tag == 0)
            {
                WriteFeedBackFragment fragment = (WriteFeedBackFragment) getBaseFragments().get(0);
                fragment.setFeedBack();
            }
            else
            {
                WriteFeedBackFragment fragment = (WriteFeedBackFragment) getBaseFragments().get(1);
                fragment.setFeedBack();
            }
        }
        else if(id==R.id.feedback_car_type)
        {
            Intent intent = new Intent(WriteUserFeedBack.this,ShopConditionSelectActivity.class);
            intent.putExtra("shop_condition_list_type","shop_condition_car_list");
            startActivityForResult(intent,REQUESTCODE);

        }
    }

    @Override
    public void onCall(BaseEvent event)
    {
        Message msg = (Message) event.getSource();
        // Only what 0 counts as success; other values are ignored and the screen stays open.
        if (msg.what == 0)
        {
            Contants.showToast(WriteUserFeedBack.this, "提交成功");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == REQUESTCODE)
            {
                // Reads the type name and code returned by the selection screen.
                String car_type = data.getStringExtra("shop_car_type");
                String car_code = data.getStringExtra("shop_car_type_code");
                // The result goes to the page showing now, not necessarily the one whose button
                // was pressed.
                WriteFeedBackFragment fragment = (WriteFeedBackFragment)getBaseFragments().get(current_position);
                fragment.setCar_type(car_type);
                fragment.setCar_code(car_code);
            }
        }
    }

    @SuppressLint("NewApi")
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer
    {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position)
        {
            // Example for a page 1080×1920 at position 0.1: scale is max(0.85, 0.9) = 0.9, alpha
            // is 0.5 + (0.05/0.15)×0.5 ≈ 0.67, and translationX is -54 + 96/2 = -6.
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            Log.e("TAG", view + " , " + position + "");
            if (position < -1)
            { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            }
            else if (position <= 1)
            { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The margins grow as the page shrinks; the shift pulls the shrunk page back
                // toward the centre on either side.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0)
                {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                }
                else
                {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Beyond |position| 0.15 the scale stays at MIN_SCALE and alpha at MIN_ALPHA.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            }
            else
            { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
