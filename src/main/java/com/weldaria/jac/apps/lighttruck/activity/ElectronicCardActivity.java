/*
 * Electronic card screen with three tabs, each showing an ElectronicFragment. getBundle gives each
 * fragment its tab position. onCall routes loaded data by msg.what (0, 1 or 2) to the fragment at
 * that index. For that fragment it sets the total page count and the next page number, then passes
 * the new entries to refreshEle.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.EletronicEntity;
import com.weldaria.jac.apps.lighttruck.fragment.ElectronicFragment;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ElectronicCardActivity extends FragmentActivityWithTab implements BaseListener {

    @ViewInject(R.id.electronic_tab1)
    private TextView electronic_tab1;

    @ViewInject(R.id.electronic_tab2)
    private TextView electronic_tab2;

    @ViewInject(R.id.electronic_tab3)
    private TextView electronic_tab3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_card);
        getActionBarTextView().setText("电子卡券");
        getHandler().setListener(this);
        ((LoopViewPager) getmViewPager()).disableScroll();
        getIconButton().setVisibility(View.INVISIBLE);
        // Fragments and tabs are added in the same order, so tab i, fragment i and position i all
        // refer to the same page.
        addFragment(new ElectronicFragment())
                .addFragment(new ElectronicFragment())
                .addFragment(new ElectronicFragment())
                .addTab(electronic_tab1)
                .addTab(electronic_tab2)
                .addTab(electronic_tab3);
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_electronic_card;
    }


    @Override
    public Bundle getBundle(int position) {
        Bundle bundle = new Bundle();
        // All three fragments are the same class, so this position number is the only argument
        // that differs between them.
        bundle.putInt("position", position);
        return bundle;
    }

    @Override
    public void ontherClickEvent(View view) {

    }


    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        // The list is read before branching. A message whose what is not 0, 1 or 2 is ignored.
        ArrayList<EletronicEntity> eletronicEntities = msg.getData().getParcelableArrayList("ele");
        if (msg.what == 0) {
            ElectronicFragment ele0 = (ElectronicFragment) getBaseFragments().get(0);
            ele0.setTotalpage(msg.getData().getInt("totalPage"));
            // Example: the server returns page 1 of 3, so this fragment's next page becomes 2.
            ele0.setPage(msg.getData().getInt("page") + 1);
            ele0.refreshEle(eletronicEntities);
        } else if (msg.what == 1) {
            ElectronicFragment ele1 = (ElectronicFragment) getBaseFragments().get(1);
            ele1.setTotalpage(msg.getData().getInt("totalPage"));
            ele1.setPage(msg.getData().getInt("page") + 1);
            ele1.refreshEle(eletronicEntities);
        } else if (msg.what == 2) {
            ElectronicFragment ele2 = (ElectronicFragment) getBaseFragments().get(2);
            ele2.setTotalpage(msg.getData().getInt("totalPage"));
            ele2.setPage(msg.getData().getInt("page") + 1);
            ele2.refreshEle(eletronicEntities);
        }

    }
}
