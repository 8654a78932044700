/*
 * Binds a user's rescue orders to list rows and handles clicks on those rows. getView fills each
 * recycled row from orders and, for closed orders, shows one of three comment panels. Rows,
 * buttons and stars use the hosting BookingServiceActivity as click listener. The adapter
 * registers itself as that activity's BaseListener, and onCall treats each event's source as the
 * clicked view. Row positions and star selection are kept as view tags under two resource-id keys,
 * not in the entities, and onCall uses them to open order details, toggle stars, expand the
 * comment area or post a comment with its star count.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.BookingServiceActivity;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.activity.RescueServiceDetailForUser;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.UserRescueEntity;
import com.weldaria.jac.apps.lighttruck.http.UserRescueCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as both the ListView adapter and the activity's BaseListener, so the instance that binds
 * the rows also receives their click events in onCall.
 */
public class UserRescueAdapter extends BaseAdapter implements BaseListener {
	private Context context;
	/**
	 * Indexed by the positions stored in row and button tags, so onCall and getOrderId resolve a
	 * click to whichever order sits at that index when the click is handled.
	 */
	private ArrayList<UserRescueEntity> orders;
	private int resId;
	private ViewHolder holder;
	private ListView listview;
	private int[] imagesId = { R.mipmap.second_hand_car_detailmsg_unchosestar,// 未选中五角星图片id
			R.mipmap.second_hand_car_detailmsg_chosestar,// 选中五角星图片id
	};
	private ViewGroup viewGroup;
	private int booking_position = R.id.booking_position;// 用在item布局中的跳转按钮,也是五角星记录数据id
	private int booking_stars_chose = R.id.booking_stars_chose;// 用于判别五角星是否为选中状态

	/**
	 * context must be a NativeBaseActivity, because the constructor casts it to register this
	 * adapter as its BaseListener; any other context makes the cast throw ClassCastException.
	 */
	public UserRescueAdapter(Context context, int resId,
			ArrayList orders, ListView listview) {
		this.orders = orders;
		this.context = context;
		this.resId = resId;
		this.listview = listview;
		LayoutInflater inflater = LayoutInflater.from(context);
		viewGroup = (ViewGroup) inflater.inflate(resId, null);
		((NativeBaseActivity) context).setBaseListener(this);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserRescueEntity userRescueEntity = orders.get(position);
		ViewHolder holder;
		// A null convertView means a fresh row: it is inflated, each child is looked up once into
		// a ViewHolder, and the holder is attached as the row's tag; otherwise the holder comes
		// from the recycled row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resId, null);
			/** 用户历史救援数据加载 **/
			holder.company = (TextView) convertView
					.findViewById(R.id.booking_item_company);
			holder.time = (TextView) convertView
					.findViewById(R.id.booking_item_time);
			holder.address = (TextView) convertView
					.findViewById(R.id.booking_item_backup);
			holder.people = (TextView) convertView
					.findViewById(R.id.booking_item_people);
			holder.status = (TextView) convertView
					.findViewById(R.id.booking_item_status);
			holder.remark = (LinearLayout) convertView
					.findViewById(R.id.booking_list_remark);
			holder.comment = (RelativeLayout) convertView
					.findViewById(R.id.booking_list_comment);
			holder.commented = (RelativeLayout) convertView
					.findViewById(R.id.booking_list_commented);
			holder.dotview = convertView
					.findViewById(R.id.booking_underline);
			holder.lin1 = (LinearLayout) convertView
					.findViewById(R.id.bookinglin1);
			holder.lin2 = (LinearLayout) convertView
					.findViewById(R.id.bookinglin2);
			holder.lin3 = (LinearLayout) convertView
					.findViewById(R.id.bookinglin3);
			/** 用户历史救援评论界面id寻址加载 **/
			holder.booking_item_star0 = (ImageView) findViewById(convertView,
					R.id.booking_item_star0, position);
			holder.booking_item_star1 = (ImageView) findViewById(convertView,
					R.id.booking_item_star1, position);
			holder.booking_item_star2 = (ImageView) findViewById(convertView,
					R.id.booking_item_star2, position);
			holder.booking_item_star3 = (ImageView) findViewById(convertView,
					R.id.booking_item_star3, position);
			holder.booking_item_star4 = (ImageView) findViewById(convertView,
					R.id.booking_item_star4, position);
			/** 跳转按钮id寻址加载,详情按钮 **/
			holder.comment_button = (TextView) findViewById(convertView,
					R.id.booking_tv);
			// The commit button goes through the position variant, so it also carries the
			// booking_position tag, but as a TextView it gets no star flag; the comment button
			// uses the two-argument variant and gets its position only from the plain tag set
			// below.
			holder.next = (TextView) findViewById(convertView,
					R.id.booking_item_commit, position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			this.holder = holder;
		}
		// Position tags are rewritten on every bind, not only at inflation, because a recycled row
		// may now show a different order; onCall reads the row's booking_position tag and the
		// plain tag on the two buttons to find that order.
		convertView.setOnClickListener(getActivity());
		convertView.setTag(booking_position, position);
		holder.comment_button.setTag(position);
		holder.next.setTag(position);
		// Stars are cleared when the row is bound to another position, so a recycled row never
		// keeps another order's stars.
		if (!Integer.valueOf(position).equals(holder.booking_item_star0.getTag(booking_position))) {
			// Forcing star0's flag to true makes setStarsStauts take its clearing branch from
			// index 0, which resets every star under the same parent to the unselected image with
			// a false flag.
			holder.booking_item_star0.setTag(booking_stars_chose, true);
			setStarsStauts(holder.booking_item_star0, 0);
			holder.booking_item_star0.setTag(booking_position, position);
		}

		// For position 3 these tags become remark3, comment3 and commented3.
		holder.remark.setTag("remark" + position);
		holder.comment.setTag("comment" + position);
		holder.commented.setTag("commented" + position);

		// Sizes are fractions of the list's current size, using integer division: a 1000x1600
		// parent gives lin1 to lin3 rows of 900x100 (1600/16) and a 900x16 underline (1600/100).
		// Before the list is laid out, its width and height are 0, so every one of these sizes is
		// 0.
		LinearLayout.LayoutParams linPa = new LinearLayout.LayoutParams(
				parent.getWidth(), parent.getHeight());
		int bHelght = linPa.height * 1 / 16;
		int vHelght = linPa.height * 1 / 100;
		int width = linPa.width * 9 / 10;
		linPa.height = bHelght;
		linPa.width = width;
		holder.lin1.setLayoutParams(linPa);
		holder.lin2.setLayoutParams(linPa);
		holder.lin3.setLayoutParams(linPa);
		LinearLayout.LayoutParams lPa = new LinearLayout.LayoutParams(width,
				vHelght);
		holder.dotview.setLayoutParams(lPa);
		holder.company.setText(userRescueEntity.getOutlet());// 返回对应的details数据
		holder.time.setText(changeDateTypeFormat(userRescueEntity
				.getCreateDate()) + "");
		holder.people.setText(userRescueEntity.getSerialNum());
		holder.address.setText(userRescueEntity.getAddress());
		int status = userRescueEntity.getStatus();// 0为已撤销
		int serviceStatus = userRescueEntity.getServiceStatus();// 0==未受理；1==未派遣；2==已派遣；3==已结案
		int isAllowComment = userRescueEntity.getIsAllowComment();// 0是已评论，1是可评论，2是评论中
		// A cancelled order (status 0) shows only its status text, whatever serviceStatus and
		// isAllowComment hold.
		if (status == 0) {
			holder.status.setText("已撤销");
			holder.remark.setVisibility(View.GONE);
			holder.comment.setVisibility(View.GONE);
			holder.commented.setVisibility(View.GONE);
		} else {
			// All three panels are hidden first because the row may be recycled from a closed
			// order that showed one; only a closed order below turns exactly one of them back on.
			holder.remark.setVisibility(View.GONE);
			holder.comment.setVisibility(View.GONE);
			holder.commented.setVisibility(View.GONE);
			if (serviceStatus == 0) {
				holder.status.setText("未受理");
			} else if (serviceStatus == 1) {
				holder.status.setText("未派遣");
			} else if (serviceStatus == 2) {
				holder.status.setText("已派遣");
			} else if (serviceStatus == 3) {
				holder.status.setText("已结案");
				// isAllowComment picks the panel: 0 shows commented at one eighth of the list
				// height, 1 shows comment at one eighth, and 2 shows remark at two fifths. With a
				// 1600-pixel list these are 200, 200 and 640 pixels tall, each 9/10 of the list
				// width.
				if (isAllowComment == 0) {

					holder.remark.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.commented.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams linPar = new
					LinearLayout.LayoutParams(parent.getWidth() * 9 / 10,
							parent.getHeight() * 1 / 8);
					holder.commented.setLayoutParams(linPar);
				}
				else if (isAllowComment == 1) {
					
					holder.remark.setVisibility(View.GONE);
					holder.comment.setVisibility(View.VISIBLE);
					holder.commented.setVisibility(View.GONE);
					LinearLayout.LayoutParams linPar = new LinearLayout.LayoutParams(
							parent.getWidth() * 9 / 10,
							parent.getHeight() * 1 / 8);
					holder.comment.setLayoutParams(linPar);
					
				} else if (isAllowComment == 2) {
					holder.remark.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.commented.setVisibility(View.GONE);
					LinearLayout.LayoutParams linPar = new LinearLayout.LayoutParams(
							parent.getWidth() * 9 / 10,
							parent.getHeight() * 2 / 5);
					holder.remark.setLayoutParams(linPar);
				}
			}

		}

		return convertView;
	}

	/**
	 * Stars get their unselected flag when a row is first inflated, and getView clears them again
	 * when the row is bound to another position, because star state is kept on the views and not
	 * in orders.
	 */
	public View findViewById(View v, int id, int position) {
		View itemView = v.findViewById(id);
		if (itemView instanceof ImageView) {
			itemView.setTag(booking_stars_chose, false);
		}
		// Every view found this way gets the row position under booking_position and the activity
		// as click listener; only ImageViews also get the star flag that setStarsStauts and
		// getStarsNum read.
		itemView.setTag(booking_position, position);
		itemView.setOnClickListener(getActivity());
		return itemView;
	}

	/**
	 * This variant only wires the click listener, so the caller must set any position itself, as
	 * getView does with setTag(position) on the comment button.
	 */
	public View findViewById(View v, int id) {
		View itemView = v.findViewById(id);
		itemView.setOnClickListener(getActivity());
		return itemView;
	}

	/**
	 * Returns null when context is not a BookingServiceActivity; otherwise it re-registers this
	 * adapter as the activity's BaseListener on every call before returning it.
	 */
	public BookingServiceActivity getActivity() {
		BookingServiceActivity activity = null;
		if (this.context instanceof BookingServiceActivity) {
			activity = (BookingServiceActivity) this.context;
			activity.setBaseListener(this);
			activity = (BookingServiceActivity) this.context;
		}
		return activity;
	}

	@Override
	public void onCall(BaseEvent event) {
		// A ViewGroup source is a whole row, and any other source is one of the row's buttons or
		// stars.
		View v = (View) event.getSource();
		if (v instanceof ViewGroup) {
			// The loop finds the order whose index equals the row's booking_position tag. A tag of
			// 2 starts the detail screen with orders.get(2).getId() under the rescueDetail extra
			// and records position 2 on the activity.
			for (int i = 0; i < orders.size(); i++) {
				if ((Integer) v.getTag(R.id.booking_position) == i) {
					Intent intent = new Intent(getActivity(),
							RescueServiceDetailForUser.class);
					intent.putExtra("rescueDetail", orders.get(i).getId());
					int position = (Integer) v.getTag(R.id.booking_position);
					getActivity().setPosition(position);
					getActivity().startActivity(intent);
				}
			}
		} else {
			switch (v.getId()) {
			case R.id.booking_item_star0:
				setStarsStauts((ImageView) v, 0);
				break;
			case R.id.booking_item_star1:
				setStarsStauts((ImageView) v, 1);
				break;
			case R.id.booking_item_star2:
				setStarsStauts((ImageView) v, 2);
				break;
			case R.id.booking_item_star3:
				setStarsStauts((ImageView) v, 3);
				break;
			case R.id.booking_item_star4:
				setStarsStauts((ImageView) v, 4);
				break;
			// The commit button's plain tag is its row position. The comment text comes from the
			// row's EditText, the star count from the flags of the stars beside the button, and
			// the user token goes in as secret. The endpoint string from resources serves as the
			// request URL and is passed to UserRescueCallBack together with the value 3 and the
			// same parameters.
			case R.id.booking_item_commit:
				HttpRequestUtil httpRequestUtil = getActivity()
						.getHttpRequest();
				ParamsData paramsData = new ParamsData();
				paramsData
						.add("id", getOrderId((int) v.getTag()))
						.add("uid", getUserId())
						.add("comment", commitComment(v))
						.add("stars", String.valueOf(getStarsNum(v)))
						.add("secret",
								getActivity().getBaseApplication()
										.getUser_token());
				httpRequestUtil.http_request(
						HttpRequest.HttpMethod.POST,
						context.getResources().getString(
								R.string.user_rescue_comment),
						paramsData,
						new UserRescueCallBack(context, 3, paramsData,
								context.getResources().getString(
										R.string.user_rescue_comment)));
				break;

			case R.id.booking_tv://点击展开评论区
				// Setting isAllowComment to 2 and refreshing makes getView show the remark panel
				// for that order on its next bind, in place of the comment button.
				int position = (int)v.getTag();
				orders.get(position).setIsAllowComment(2);
				notifyDataSetChanged();
				
			default:
				break;
			}
		}
		v.clearFocus();
	}

	/**
	 * Each click toggles a run of stars: if the clicked star is selected, it and every star after
	 * it are cleared; if not, stars 0 through index are selected. With stars 0-2 selected,
	 * clicking star 1 leaves only star 0, and clicking star 3 selects 0-3. Every child of the
	 * star's parent must be an ImageView, and child i is treated as star i.
	 */
	public void setStarsStauts(ImageView imageView, int index) {
		// The flag must already be set, by findViewById or getView; unboxing a missing tag throws
		// NullPointerException.
		boolean flag = (boolean) imageView.getTag(booking_stars_chose);
		ViewGroup parent = (ViewGroup) imageView.getParent();
		if (flag) {
			for (int i = index; i < parent.getChildCount(); i++) {
				ImageView imageV = (ImageView) parent.getChildAt(i);
				imageV.setImageResource(imagesId[0]);
				imageV.setTag(booking_stars_chose, false);
			}
		} else {
			for (int i = 0; i < index + 1; i++) {
				ImageView imageV = (ImageView) parent.getChildAt(i);
				imageV.setImageResource(imagesId[1]);
				imageV.setTag(booking_stars_chose, true);
			}
		}
	}

	/**
	 * Counts selected stars by scanning every LinearLayout sibling of the given view, here the
	 * commit button, and counting the children whose star flag is true. Each child of those
	 * LinearLayouts must carry that flag, or the unboxing throws. After stars 0-3 are selected the
	 * result is 4.
	 */
	public int getStarsNum(View v) {
		int stars = 0;
		ViewGroup viewG = (ViewGroup) v.getParent();
		for (int i = 0; i < viewG.getChildCount(); i++) {
			if (viewG.getChildAt(i) instanceof LinearLayout) {
				ViewGroup vgroup = (ViewGroup) viewG.getChildAt(i);
				for (int j = 0; j < vgroup.getChildCount(); j++) {
					boolean flag = (boolean) vgroup.getChildAt(j).getTag(
							booking_stars_chose);
					if (flag) {
						stars++;
					}
				}
			}
		}
		return stars;
	}

	public String commitComment(View v) {
		// The EditText is looked up from the commit button's grandparent, so the button must sit
		// two levels below a container that holds booking_item_comment.
		ViewGroup viewG = (ViewGroup) v.getParent().getParent();
		EditText editText = (EditText) viewG
				.findViewById(R.id.booking_item_comment);
		return editText.getText().toString();
	}

	/**
	 * Reads the logged-in user's id from the application held by the activity, so it needs a
	 * BookingServiceActivity context.
	 */
	public String getUserId() {
		return String.valueOf(getActivity().getBaseApplication()
				.getPersonMessage().getUserId());
	}

	public String getOrderId(int index) {
		return String.valueOf(orders.get(index).getId());
	}

	/**
	 * createDate is in epoch milliseconds and is formatted in the device's default time zone; 0
	 * gives 1970-01-01 00:00:00 when that zone is UTC.
	 */
	public String changeDateTypeFormat(long createDate) {

		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(createDate);
		return dateFormat.format(ca.getTime());
	}

	/**
	 * Caches a row's child views so a recycled row is rebound without another findViewById pass;
	 * each row stores its own holder as its tag.
	 */
	class ViewHolder {
		private TextView company, time, address, people, status,next;
		private TextView comment_button;
		private LinearLayout remark;
		private RelativeLayout big_button;
		private View dotview;
		private RelativeLayout comment,commented;
		private LinearLayout lin1,lin2,lin3;
		private ImageView booking_item_star0,booking_item_star1,booking_item_star2,booking_item_star3,booking_item_star4;
		
	}

}
