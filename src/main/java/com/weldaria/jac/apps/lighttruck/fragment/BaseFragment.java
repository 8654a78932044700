/*
 * Gives fragments typed access to the host activity and its application, and wires every child
 * view of a layout to the host's click and focus listeners.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;

import java.util.ArrayList;

public class BaseFragment extends Fragment{
    private ArrayList<View> childView;
    /**
     * Returns null when there is no host or when the host is not a NativeBaseActivity.
     */
    public NativeBaseActivity getBaseActivity(){
        if (getActivity() instanceof NativeBaseActivity) {
            return  (NativeBaseActivity)getActivity();
        }
       return null;
    }
    /**
     * Needs a NativeBaseActivity host; every collected view gets the click listener, and EditText
     * views also get the focus listener.
     */
    public void setListener(ViewGroup rootView) {
        childView=getBaseActivity().getAllChildView(new ArrayList<View>(),rootView);
        for (int i = 0; i < childView.size(); i++) {
            View item = childView.get(i);
            item.setOnClickListener(getBaseActivity());
            if (item instanceof EditText) {
                item.setOnFocusChangeListener(getBaseActivity());
            }
        }

    }

    public JacApplication getBaseApplication(){
        return getBaseActivity().getBaseApplication();
    }
}
