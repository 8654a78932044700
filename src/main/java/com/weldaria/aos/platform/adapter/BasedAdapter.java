/*
 * Generic row adapter that binds views by their place in the layout instead of through a
 * per-layout ViewHolder. The constructors inflate the row layout once and collect the ids of its
 * leaf views. getView then looks those ids up in each row and dispatches each view by type to
 * getText, getImagePath, getImageId, setButton or setUserdefinedView. getText and getImagePath
 * receive the view's index in that id list as the tag. Bound views report clicks to onBaseClick,
 * where the view's tag holds the row position.
 */
package com.weldaria.aos.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.aos.platform.R;
import com.weldaria.aos.platform.inf.BaseItemAdapterClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @todo 通用的Adapter,不用指定ViewHolder，采用查找全局View，并根据TAG进行刷新数据
 */
public abstract class BasedAdapter extends PlusBasedAdapter implements
		BaseItemAdapterClick, View.OnTouchListener {

	/**
	 * 所有的child view
	 */
	private ArrayList<Integer> childList;

	/**
	 * VIEW HOLDER
	 */
	public static final int HOLDER_TAG = 1001;

	public static final int HOLDER_POSITION = 1002;

	/**
	 * 通用VIEW
	 */
	private ViewGroup convertView;

	public BasedAdapter(Context context, int resource,
			ArrayList list, boolean isItemClickable) {
		super(context, resource, list,isItemClickable);

		setBaseClickListener(this);
		// Inflated only to discover the child ids; the rows themselves are inflated separately in
		// getView.
		convertView = (ViewGroup) LayoutInflater.from(context).inflate(
				resource, null);
		childList = new ArrayList<Integer>();
		getAllChildId(convertView);
	}

	public BasedAdapter(Context context, int resource,
			int size, boolean isItemClickable) {
		super(context, resource, size, isItemClickable);
		setBaseClickListener(this);
		convertView = (ViewGroup) LayoutInflater.from(context).inflate(
				resource, null);
		childList = new ArrayList<Integer>();
		getAllChildId(convertView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlusBasedAdapter.BaseViewHolder holder;
		if (convertView == null) {
			ArrayList<View> childviews = new ArrayList<View>();
			convertView = LayoutInflater.from(context).inflate(resource, null);
			for (int i = 0; i < childList.size(); i++) {
				View view = convertView.findViewById(childList.get(i));
				view.setTag(i);
				childviews.add(view);
			}
			holder = new PlusBasedAdapter.BaseViewHolder(childviews);
			convertView.setTag(R.id.convertview_tag, holder);
			convertView.setTag(R.id.convertview_position, position);
		} else {
			holder = (PlusBasedAdapter.BaseViewHolder) convertView
					.getTag(R.id.convertview_tag);
		}

		List<View> list = holder.getViewList();

		for (int i = 0; i < list.size(); i++) {
			View view = list.get(i);
			// 设置tag,通类型的设置，根据同样的tag刷新数据
			view.setTag(i);
			// Button extends TextView, so it is excluded here to reach setButton instead.
			if (view instanceof TextView && !(view instanceof Button)) {
				String content = getText(position, (Integer) view.getTag());
				setTextContent((TextView) view, content, position);
			} else if (view instanceof ImageView) {
				String path = getImagePath(position, (Integer) view.getTag());

				// A null path falls back to the single resource getImageId gives for the whole
				// row.
				if (path != null) {
					setImage((ImageView) view, path, position);
				} else {
					setImageInID((ImageView) view, getImageId(position),
							position);
				}
			} else if (view instanceof Button) {
				setButton((Button) view, position);
			} else {
				setBaseDefinedView(view, position);
				setUserdefinedView(view, position);
			}

		}

		return convertView;
	}

	/**
	 * 
	 * @todo 根据TAG进行设置数据
	 */
	public abstract String getText(int position, int tag);

	/**
	 * 
	 * @todo 根据TAG设置图片地址
	 */
	public abstract String getImagePath(int position, int tag);

	/**
	 * 
	 * @todo 返回固定图片资源的id
	 */
	public abstract int getImageId(int position);

	/**
	 * 
	 * @todo 设置用户自定义的view
	 */
	public abstract void setUserdefinedView(View view, int position);

	/**
	 * 
	 * @todo 事件的管理由onBaseClick来代理
	 */
	@Override
	public void onBaseClick(View view) {

	}

	public ViewGroup getItemView() {
		return convertView;
	}

	/**
	 * 
	 * @todo 递归查找所有的控件，并添加到childList中去
	 */
	private void getAllChildId(ViewGroup vg) {
		// Keeps only non-ViewGroup views whose id is not -1, recursing into containers depth
		// first. Example: TextView a, then a layout holding ImageView b and a view with no id,
		// then Button c gives [a, b, c], so b gets tag 1.
		if (vg.getChildCount() == 0) {
		} else {
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) instanceof ViewGroup) {
					getAllChildId((ViewGroup) vg.getChildAt(i));
				} else {
					if (vg.getChildAt(i).getId() != -1) {
						childList.add(vg.getChildAt(i).getId());
					}
				}
			}
		}
	}
}
