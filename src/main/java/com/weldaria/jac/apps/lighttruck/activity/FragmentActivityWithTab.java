/*
 * Runs a ViewPager of fragments alongside a row of TextView tabs, which are paired by the order
 * they were added. Subclasses register fragments and tabs with addFragment and addTab before
 * onStart, because onStart builds a fresh adapter over the fragment list. Highlighting stays in
 * step both ways: a swipe reaches onPageSelected and then tabIsSelected, and a tab click in
 * otherViewClick restyles the tabs and moves the pager. Clicks on views that are not tabs go to
 * the subclass's ontherClickEvent. The current page is saved in onStop and restored in onResume.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;

import java.util.ArrayList;

public abstract class FragmentActivityWithTab extends NativeBaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Order of adding sets page order: fragment i is page i and pairs with tab i in baseTabs.
     */
    private ArrayList<Fragment> baseFragments = new ArrayList<Fragment>();
    /**
     * A tab's index is the page it selects, and its view id is what tabIsClick and otherViewClick
     * match against.
     */
    private ArrayList<TextView> baseTabs = new ArrayList<TextView>();
    /**
     * 正常状态下字体颜色
     */
    public int normal_TextColor = 0;
    /**
     * 选中词条字体颜色
     */
    public int selected_TextColor = 0;
    /**
     * 正常状态下背景色
     */
    public int normal_color;
    /**
     * 选中词条背景色
     */
    public int selected_color;

    /**
     * Receives each click from otherViewClick whose view id matches no registered tab, and every
     * click when no tabs are registered.
     */
    public abstract void ontherClickEvent(View view);

    /**
     * getBundle:(获取传给碎片的参数).<br/>
     * 
     * @param position
     *            碎片在碎片集合中的位置
     * @return
     */
    public abstract Bundle getBundle(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default tab backgrounds come from resources on each onCreate, so a subclass must call
        // setNormal_color or setSelected_color after super.onCreate for its own colors to win.
        normal_color = getResources().getColor(R.color.tab_stroke_color);
        selected_color = getResources().getColor(R.color.main_color);

    }

    /**
     * initTabColor:(初始化标签背景色). <br/>
     */
    private void iniTabColor() {
        // Runs only when both lists have entries, and it sets only the first tab's background, not
        // its text color.
        if (!baseFragments.isEmpty() && !baseTabs.isEmpty()) {
            getmViewPager().setCurrentItem(0);
            if (!baseTabs.isEmpty()) {
                baseTabs.get(0).setBackgroundColor(selected_color);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        iniTabColor();
        // A new adapter is built on every onStart, so all fragments must be added before this
        // point; getCount reads the list size each time it is called.
        getmViewPager().setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {

                // Hands back the instance registered earlier rather than creating one, with
                // arguments taken from the subclass's getBundle for the same position.
                Fragment fragment = baseFragments.get(position);
                Bundle bundle = getBundle(position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return baseFragments.size();
            }

        });
        // Lets onPageSelected restyle the tabs when the user swipes.
        getmViewPager().setOnPageChangeListener(this);
    }

    /**
     * Returns this so calls can be chained, e.g. addFragment(a).addFragment(b), which gives pages
     * 0 and 1.
     */
    public FragmentActivityWithTab addFragment(Fragment fragment) {
        baseFragments.add(fragment);
        return this;
    }

    public FragmentActivityWithTab addTab(TextView view) {
        baseTabs.add(view);
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (!baseTabs.isEmpty()) {
            tabIsSelected(position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The tab at position gets selected_color, and the selected text color if it is nonzero; every
     * other tab gets the normal pair. With three tabs and position 1, tab 1 is highlighted and
     * tabs 0 and 2 are normal. A position outside the range leaves all tabs normal.
     */
    public void tabIsSelected(int position) {
        for (int i = 0; i < baseTabs.size(); i++) {
            if (i == position) {
                // A text color of 0 means "leave the text color alone".
                if (selected_TextColor != 0) {
                    baseTabs.get(i).setTextColor(selected_TextColor);
                }
                baseTabs.get(i).setBackgroundColor(selected_color);
            } else {

                baseTabs.get(i).setBackgroundColor(normal_color);
                if (normal_TextColor != 0) {
                    baseTabs.get(i).setTextColor(normal_TextColor);
                }
            }

        }
    }

    @Override
    public void otherViewClick(View view) {
        int viewId = view.getId();
        // For a tab click, each tab is restyled directly and the pager moves to the matching
        // index. Moving the pager fires onPageSelected, which applies the same styling again. If
        // several tabs share an id, all of them are highlighted and the pager ends on the last
        // match.
        if (!baseTabs.isEmpty() && tabIsClick(viewId)) {
            for (int i = 0; i < baseTabs.size(); i++) {
                if (viewId == baseTabs.get(i).getId()) {
                    baseTabs.get(i).setBackgroundColor(selected_color);
                    if (selected_TextColor != 0) {
                        baseTabs.get(i).setTextColor(selected_TextColor);
                    }
                    getmViewPager().setCurrentItem(i);
                } else {
                    baseTabs.get(i).setBackgroundColor(normal_color);
                    if (normal_TextColor != 0) {
                        baseTabs.get(i).setTextColor(normal_TextColor);
                    }
                }
            }

        } else {
            ontherClickEvent(view);
        }
    }

    /**
     * 点击的视图是否是词条
     * 
     * @param viewId
     * @return
     */
    public boolean tabIsClick(int viewId) {
        // Linear search by view id; it stops at the first tab with that id.
        boolean flag = false;
        for (int i = 0; i < baseTabs.size(); i++) {
            if (viewId == baseTabs.get(i).getId()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public ArrayList<Fragment> getBaseFragments() {
        return baseFragments;
    }

    /**
     * -1 means no page has been saved yet; onStop fills it in.
     */
    public int current_position = -1;

    @Override
    protected void onStop() {
        super.onStop();
        // Saved here because onStart rebuilds the adapter on the way back, and onResume, which
        // runs after onStart, restores this page.
        current_position = getmViewPager().getCurrentItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (current_position != -1) {
            getmViewPager().setCurrentItem(current_position);
        }

    }

    /**
     * 初始化未选中状态下的词条颜色
     * 
     * @param color
     */

    public void setNormal_color(int color) {
        this.normal_color = color;
    }

    /**
     * 初始化选中的词条的背景颜色
     * 
     * @param color
     */

    public void setSelected_color(int color) {
        this.selected_color = color;
    }

    /**
     * 初始化选中的词条的字体颜色
     * 
     * @param color
     */
    public void setSelected_TextColor(int color) {
        this.selected_TextColor = color;
    }

    /**
     * 初始化未选中词条的字体颜色
     * 
     * @param color
     */
    public void setNormal_TextColor(int color) {
        this.normal_TextColor = color;
    }
}
