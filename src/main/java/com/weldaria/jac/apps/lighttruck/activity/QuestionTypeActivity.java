/*
 * Pick list that shows the strings passed in the questiontype extra, one row each. Tapping a row
 * returns that string to the caller under the same key with RESULT_OK and finishes, so the caller
 * is expected to start this screen for a result.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.R;

import java.util.ArrayList;

public class QuestionTypeActivity extends NativeBaseActivity  implements AdapterView.OnItemClickListener{

    private ArrayList<String> types;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_type);
        types=getIntent().getStringArrayListExtra("questiontype");
        getLocalListView().setOnItemClickListener(this);
        // Anonymous adapter that supplies only row text, taken from types by position; the image
        // hooks return null and 0.
        getLocalListView().setAdapter(new BasedAdapter(this,R.layout.listview_item,types,false) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list's item click still
                // fires.
                return false;
            }

            @Override
            public String getText(int position, int childlist_position) {

                return types.get(position);
            }

            @Override
            public String getImagePath(int position, int childlist_position) {
                return null;
            }

            @Override
            public int getImageId(int position) {
                return 0;
            }

            @Override
            public void setUserdefinedView(View convertView, int position) {

            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v=super.getView(position, convertView, parent);
                v.setOnTouchListener(this);
                ViewGroup vg=(ViewGroup)v;
                // Sets each row to the list's full width and a tenth of its height. With an 800 px
                // list each row is 80 px, so ten rows fill the screen.
                v.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight()/10));
                return v;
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The result intent holds only the chosen text, under the key the caller sent the list
        // with.
        Intent intent=new Intent();
        intent.putExtra("questiontype", types.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

}
