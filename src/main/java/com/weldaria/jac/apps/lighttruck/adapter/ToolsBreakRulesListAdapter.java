/*
 * Binds traffic-violation records to a list row by row: each row shows the code, info, date and
 * address of the BreakRulesEntity at that position, with the four text views cached in a holder on
 * reused rows.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BreakRulesEntity;

import java.util.List;

/**
 * @category 违章查询页，违章列表适配器
 */


public class ToolsBreakRulesListAdapter extends ArrayAdapter<BreakRulesEntity> {
    private Context context;
    public ToolsBreakRulesListAdapter(Context context, int resource, List<BreakRulesEntity> objects) {
        // The list passed to super is the data that getItem reads; getView inflates
        // tools_break_rules_item itself instead of using the resource id given here.
        super(context, resource,objects);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tools_break_rules_item, null);
            holder = new Holder();
            holder.codeTxt=(TextView)convertView.findViewById(R.id.break_code);
            holder.carnumTxt=(TextView)convertView.findViewById(R.id.break_carnum);
            holder.dateTxt=(TextView)convertView.findViewById(R.id.break_date);
            holder.addressTxt=(TextView)convertView.findViewById(R.id.break_address);
            convertView.setTag(holder);
        }  else {
            holder = (Holder) convertView.getTag();
        }

        // All four fields are set on every bind, so a reused row never shows text left over from
        // its previous record.
        holder.codeTxt.setText(getItem(position).getCode());
        holder.carnumTxt.setText(getItem(position).getInfo());
        holder.dateTxt.setText(getItem(position).getDate());
        holder.addressTxt.setText(getItem(position).getAddress());

        return convertView;

    }

    private class Holder {
        TextView codeTxt;
        TextView carnumTxt;
        TextView dateTxt;
        TextView addressTxt;
    }

}
