/*
 * Base list adapter that holds the row layout id and either a data list or a fixed row count. Its
 * helpers fill a view, tag it with the row position and, when itemClickable is set, route its
 * click to the registered BaseItemAdapterClick. Images are loaded through ImageLoader: network
 * URLs with caching options, and any other path as a local file. getView returns its input
 * unchanged, so subclasses build the rows.
 */
package com.weldaria.aos.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.aos.platform.inf.BaseItemAdapterClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @todo 更紧凑的<br>
 *       1,提供默认的点击事件<br>
 *       2，采用ViewHolder模式 <br>
 *       建议继承的时候强调一个TAG属性,这样便于识别控件的ID属性
 */
public class PlusBasedAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * ARRAYLIST
	 */
	public ArrayList list;
	/**
	 * CONTEXT
	 */
	public Context context;
	/**
	 * RESOURCE
	 */
	public int resource, size;

	/**
	 * @todo 事件监听基础类
	 */
	public BaseItemAdapterClick baseClick;

	public boolean itemClickable;

	public PlusBasedAdapter(Context context, int resource) {
		this.context = context;
		this.resource = resource;
	}

	public PlusBasedAdapter(Context context, int resource,
			ArrayList list, boolean isItemClickable) {
		this(context, resource);
		this.list = list;
		this.itemClickable = isItemClickable;
	}

	public PlusBasedAdapter(Context context, int resource,
			int size, boolean isItemClickable) {
		this(context, resource);

		this.size = size;

		this.itemClickable = isItemClickable;
	}

	@Override
	public int getCount() {

		// A positive size wins; otherwise the list is counted. For example, size 5 gives five rows
		// whatever the list holds.
		return this.size > 0 ? this.size : list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public void setTextContent(TextView tv, String text_content, Object tag) {
		tv.setText(text_content);
		tv.setTag(tag);
		if (this.itemClickable)
			tv.setOnClickListener(this);
	}

	public void setImage(ImageView im, String path, Object tag) {

		ImageLoader imageloader = ImageLoader.getInstance();

		if (path.startsWith("http://") || path.startsWith("https://")) {
			imageloader.displayImage(path, im, getOption());
		} else {
			imageloader.displayImage("file://" + path, im);
		}

		im.setTag(tag);
		if (this.itemClickable)
			im.setOnClickListener(this);
	}

	public void setImageInID(ImageView im, int resID, Object tag) {
		im.setImageResource(resID);
		im.setTag(tag);
		if (this.itemClickable)
			im.setOnClickListener(this);
	}

	public void setButton(Button b, int tag) {
		b.setTag(tag);
		if (this.itemClickable)
			b.setOnClickListener(this);
	}

	public void setBaseDefinedView(View view, int tag) {
		view.setTag(tag);
		if (this.itemClickable)
			view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// setBaseClickListener must have run before any click; BasedAdapter calls it in both of
		// its constructors.
		baseClick.onBaseClick(v);
	}

	public void setBaseClickListener(BaseItemAdapterClick event) {
		this.baseClick = event;
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public View getViewResource() {
		return LayoutInflater.from(context).inflate(resource, null);
	}

	/**
	 * Builds a new options object on each call that caches in memory and on disk and honours EXIF
	 * orientation.
	 */
	public DisplayImageOptions getOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		return options;
	}

	public Activity getActivity() {
		// Null when the adapter was built with a context that is not an Activity.
		if (!(context instanceof Activity))
			return null;

		return (Activity) context;
	}

	/**
	 * Holds a row's views in index order; the list is kept by reference, so add also changes the
	 * caller's list.
	 */
	public class BaseViewHolder {

		public BaseViewHolder(List<View> holderList) {
			this.holderList = holderList;
		}

		public List<View> holderList;

		public void add(View v) {
			holderList.add(v);
		}

		public List<View> getViewList() {
			return holderList;
		}
	}
}
