/*
 * Array adapter that shows each SpareItem's name as one line of text, inflating a row only when no
 * recycled view is passed in.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.entity.SpareItem;

import java.util.List;

/**
 * 备件列表适配器，每行显示备件名称
 */
public class SpareListAdapter extends ArrayAdapter<SpareItem> {
    private Context context;

    public SpareListAdapter(Context context, int resource, List<SpareItem> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows use the platform one-line layout, whose TextView has the id text1, whatever
            // resource was passed to the constructor.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }
}
