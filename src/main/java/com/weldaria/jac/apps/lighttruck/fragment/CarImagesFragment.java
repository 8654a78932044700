/*
 * Shows one image in a fresh view each time the view is created, loading its URL through the
 * Universal Image Loader singleton, which fetches and sets it asynchronously.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldaria.jac.apps.lighttruck.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CarImagesFragment extends Fragment{
	private ImageView imageView;
    private String imageUrl;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.guest_service_fragment, null);
        Bundle bundle = getArguments();
        // Once set, imageUrl survives view recreation, so the key argument is read only while the
        // field is still null.
        if(imageUrl==null) {
            imageUrl = bundle.getString("key");
        }
		imageView = (ImageView) parent.findViewById(R.id.car_images);
		ImageLoader.getInstance().displayImage(imageUrl,imageView);
		return parent;
	}
}
