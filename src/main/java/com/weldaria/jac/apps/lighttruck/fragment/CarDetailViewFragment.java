/*
 * Shows a grid of car example images. onCreateView binds the imgs parcelable list from the
 * arguments to the grid, and iniGridView lets the host swap in a new list afterwards.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.CarDetailGridViewAdapter;
import com.weldaria.jac.apps.lighttruck.entity.CarExamleImage;

import java.util.ArrayList;

public class CarDetailViewFragment extends Fragment {
    private GridView gridView;
    private ArrayList<CarExamleImage> list;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.car_detail_view_fragment_layout,null);
		gridView = (GridView) parent.findViewById(R.id.car_detail_fragment_gridview);
		list = getArguments().getParcelableArrayList("imgs");
		gridView.setAdapter(new CarDetailGridViewAdapter(getActivity(), R.layout.index_gridview_adapter,list,false));
		if(list!=null) {
			iniGridView(list);
		}
		return parent;
	}
	/**
	 * Needs gridView, so it must run after onCreateView; a null list clears the stored reference
	 * but leaves the grid's current adapter in place.
	 */
	public void iniGridView(ArrayList<CarExamleImage> list) {
		this.list = list;
		if (list != null) {
			gridView.setAdapter(new CarDetailGridViewAdapter(getActivity(), R.layout.index_gridview_adapter, list,false));
		}
	}

}
