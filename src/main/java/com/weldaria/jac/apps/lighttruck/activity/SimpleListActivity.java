/*
 * A single-column picker: it lists the strings from the "type" extra under a fixed title. A tap
 * returns the chosen string to the caller as the "type" result extra with RESULT_OK and finishes.
 * MyAdapter supplies only each row's text and sizes each row to the list's height.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.R;

import java.util.ArrayList;

/**
 * 只有一列的ListView
 */
public class SimpleListActivity extends NativeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simplelistactivity);

        getActionBarTextView().setText("核销类型");
        // Final so the click listener can read it; the clicked position indexes the same list the
        // adapter shows.
        final ArrayList<String> type = getIntent().getStringArrayListExtra("type");
        getLocalListView().setAdapter(new MyAdapter(this, R.layout.onlytextviewitem,
                type, false));
        getLocalListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("type", type.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    public void otherViewClick(View v) {

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    /**
     * Text-only rows: it gives no image path, image id 0, adds no custom view and does not consume
     * touches.
     */
    class MyAdapter extends BasedAdapter {

        public MyAdapter(Context context, int resource, ArrayList<String> list,
                         boolean isAddItemClickEnable) {
            super(context, resource, list, isAddItemClickEnable);
        }

        @Override
        public String getText(int postion, int childlist_position) {
            // The base class holds the list untyped, so each entry is cast back to String.
            return (String) list.get(postion);
        }

        @Override
        public String getImagePath(int postion, int childlist_position) {
            return null;
        }

        @Override
        public int getImageId(int postion) {
            return 0;
        }

        @Override
        public void setUserdefinedView(View view, int position) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Row size comes from the parent's current size; for example, an 800-pixel-tall,
            // 480-wide list gives rows of 480 by 100 pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight());
            // 每项高度为列表高度的八分之一
            view.setLayoutParams(new AbsListView.LayoutParams(lp.width,
                    lp.height / 8));
            return view;
        }
    }


}
