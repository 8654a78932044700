/*
 * Supplies the rows of an expandable list of filter conditions. groupList holds one header entry
 * per group, and itemList holds that group's child entries at the same index. Group rows are
 * reused through a tag holder and show the entry's name plus an icon that follows the expanded
 * state. Child rows are built new on every call, and each one slides and fades in as it appears.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;

import java.util.List;

/**
 * @category 筛选扩展项列表适配器
 */

public class ShopConditionListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Outer index matches groupList positions: getChildrenCount and getChild call
     * itemList.get(groupPosition), so every group index must have an inner list here (an empty one
     * gives a group with no children).
     */
    private List<List<ShopConditionData>> itemList;
    private List<ShopConditionData> groupList;

    public ShopConditionListAdapter(Context context, List<List<ShopConditionData>> itemList, List<ShopConditionData> groupList) {
        this.context = context;
        this.itemList = itemList;
        this.groupList = groupList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return itemList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds returning true, a group's id is its index and
        // a child's id is its index within its own group, so the first child of every group shares
        // id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        System.out.println("from shopConditionAdapter startttt::");
        GroupHolder holder;

        // A layout is inflated and its two views looked up only when there is no recycled view to
        // reuse; the else branch relies on every reused view having had a GroupHolder attached
        // here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_condition_expand_listview_item, null);
            holder = new GroupHolder();
            holder.itemName = (TextView) convertView.findViewById(R.id.shop_condition_list_parent_txt);
            holder.itemIcon = (ImageView)convertView.findViewById(R.id.shop_condition_list_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.itemName.setText(groupList.get(groupPosition).getItemName());

        System.out.println("from shopConditionAdapter itemNameeee::"+holder.itemName.getText());
        // The icon is set on every bind, in both branches, so a reused row never keeps the icon of
        // a group with a different expanded state.
        if(isExpanded){
            holder.itemIcon.setImageResource(R.mipmap.shop_expand_list_icon_f);
        }
        else {
            holder.itemIcon.setImageResource(R.mipmap.shop_expand_list_icon);
        }

        // With exactly one group, its header row is hidden and only the child rows show.
        if(groupList.size()==1){
            convertView.setVisibility(View.GONE);
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are never recycled: each call inflates a fresh layout, so the animation below
        // replays every time a child is drawn.
        View view = LayoutInflater.from(context).inflate(R.layout.shop_condition_expand_listview_sub_item, null);
        ItemHolder holder = new ItemHolder();
        holder.itemNameTxtView = (TextView) view.findViewById(R.id.shop_condition_list_child_txt);
        holder.itemNameTxtView.setText(itemList.get(groupPosition).get(childPosition).getItemName());


        AnimationSet animationSet = new AnimationSet(true); //动画集
        // The Y offset runs from -0.2 of the row's own height to 0. A 50-pixel row therefore
        // starts 10 pixels above its place and slides down over 300 ms while its alpha goes from 0
        // to 1; the true argument makes both share one interpolator.
        TranslateAnimation translateAnimation = new TranslateAnimation(  //移动动画
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -0.2f, TranslateAnimation.RELATIVE_TO_SELF,
                -0.0f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1); //透明度动画（递进）

        translateAnimation.setDuration(300);
        alphaAnimation.setDuration(300);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        view.startAnimation(animationSet);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHolder {
        TextView itemName;
        ImageView itemIcon;
    }

    private class ItemHolder {
        TextView itemNameTxtView;
    }
}
