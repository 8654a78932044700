/*
 * Shows either news items or activity items in a list, depending on which constructor ran. Each
 * constructor sets one typed list plus the untyped list that getCount reads. getView inflates or
 * reuses a row and fills in three things: the title, a plain-text excerpt of at most 30 characters
 * from the HTML body, and an image loaded through ImageLoader. It also tags the row with its
 * position. A tap first closes the host activity's popup if it is showing; otherwise it opens
 * ComNewsActivity with the item's news id. Image options and the popup are both fetched by casting
 * the context to NativeBaseActivity.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.ComNewsActivity;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.ActivityItem;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PullToRefreshAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context context;
    /**
     * Untyped alias of whichever typed list was passed in; only getCount reads it.
     */
    private ArrayList list;
    private int resId;
    private boolean isDown = false;
    private ArrayList<NewsItem> itemList;

    private ArrayList<ActivityItem> activityItems;

    public PullToRefreshAdapter(Context context, int resId,
                                ArrayList<NewsItem> list) {
        this.context = context;
        itemList = list;
        this.resId = resId;
        this.list = itemList;
    }

    public PullToRefreshAdapter(Context context,
                                ArrayList<ActivityItem> activityItems, int resourceId) {
        this.context = context;
        this.activityItems = activityItems;
        this.resId = resourceId;
        list = activityItems;
    }




    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A null convertView means no recycled row exists. In that case the layout is inflated and
        // its three child views are cached in a ViewHolder stored as the view's plain tag.
        // Recycled rows reuse that holder without further lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater
                    .from(context)
                    .inflate(resId, null);
            viewHolder.tv1 = (TextView) convertView
                    .findViewById(R.id.news_item_title);
            viewHolder.tv2 = (TextView) convertView
                    .findViewById(R.id.news_item_content);
            viewHolder.im = (ImageView) convertView
                    .findViewById(R.id.news_item_image);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convertView.setOnClickListener(this);
        // The position goes under a keyed tag so it does not replace the ViewHolder in the plain
        // tag. onClick reads it back to know which item was tapped.
        convertView.setTag(R.id.convertview_position, position);

        String path = null;
        String title = null;
        String body = null;
        // Each constructor fills only one of the two typed lists, so a single branch supplies
        // path, title and body. News items are checked first.
        if (itemList != null) {
            path = itemList.get(position).getImage_url();
            title = itemList.get(position).getTitle();
            body = itemList.get(position).getContent();
        } else if (activityItems != null) {
            path = activityItems.get(position).getImage_url();
            title = activityItems.get(position).getTitle();
            body = activityItems.get(position).getContent();
        }

        viewHolder.im.setTag(path);

        viewHolder.tv1.setText(title);

        // Self-closing img tags are removed before Html.fromHtml turns the markup into styled
        // text. The multiline pattern then strips whitespace at the start of every line, which
        // also collapses blank lines between paragraphs.
        String str = body.replaceAll("<img[^>]*/>", "");
        String content = String.valueOf(Html.fromHtml(str)).replaceAll(
                "(?m)^\\s+", "");

        // Text longer than 30 characters is cut to its first 30 and given a two-dot suffix, so a
        // 45-character text shows 32 characters. Text of 30 or fewer characters is shown
        // unchanged.
        if (content.length() > 30) {
            viewHolder.tv2.setText(content.substring(0, 30) + "..");
        } else {
            viewHolder.tv2.setText(content);
        }


        // The placeholder is set before the load request, so a recycled row stops showing the
        // previous item's picture while the new one loads.
        viewHolder.im.setImageResource(R.mipmap.defaut192x128);

        ImageLoader.getInstance().displayImage(path, viewHolder.im,
                ((NativeBaseActivity) getActivity()).getOption());

        // Each row gets the full list width and a quarter of its height by integer division, for
        // example 200 pixels for an 803-pixel list.
        convertView.setLayoutParams(new AbsListView.LayoutParams(parent
                .getWidth(), (parent.getHeight() / 4)));

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // A tap while the activity's popup is showing only closes the popup. The detail screen
        // opens on a tap made while no popup is showing.
        PopupWindow pop = ((NativeBaseActivity) getActivity())
                .getPopupWindow();
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            Intent intent = new Intent(getActivity(),
                    ComNewsActivity.class);

            int position = (Integer) v
                    .getTag(R.id.convertview_position);

            // The news id is sent under the extra key "item_url", taken from whichever typed list
            // backs this adapter.
            if (isActivityItem()) {
                intent.putExtra("item_url",
                        activityItems.get(position).getNewsId());
            } else {
                intent.putExtra("item_url",
                        itemList.get(position).getNewsId());
            }
            getActivity().startActivity(intent);
        }

    }

    public boolean isActivityItem() {
        return activityItems != null;
    }

    public Activity getActivity() {

        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }


    class ViewHolder {
        private TextView tv1, tv2;
        private ImageView im;

    }


}
