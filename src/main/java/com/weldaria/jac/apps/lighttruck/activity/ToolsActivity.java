/*
 * A tools menu of seven LinearLayout buttons with ids btn0 to btn6, each tagged with its index and
 * handled through onTouch instead of click listeners. Down and move events highlight a button, and
 * cancel and up restore it. An up event inside the button's visible area launches the screen for
 * that index: traffic violations, car loan, oil price, cost records, drive notes, remarks or
 * weather. Cost records need a logged-in person: with no person and no agency the login screen
 * opens, and with an agency only a toast is shown.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.utils.Contants;

public class ToolsActivity extends NativeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		topbarInit();
		toolsInit();
	}

	private void toolsInit() {
		LinearLayout btn;
		for (int i = 0; i < 7; i++) {
			// Resolves "btn0" to "btn6" by name at run time, so the layout must define all seven
			// as LinearLayouts.
			int id = getResources().getIdentifier("btn" + i, "id", getPackageName());
			btn = (LinearLayout) findViewById(id);
			btn.setTag(i);
			btn.setOnTouchListener(this);
		}
	}

	private void topbarInit() {
		getActionBarTextView().setText(getString(R.string.tools_title));
	}

	@Override
	public void otherViewClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch while the popup is showing only dismisses it and starts nothing.
		if (getPopupWindow().isShowing()) {
			getPopupWindow().dismiss();
			return false;
		}

		int index = 0;
		try {
			// Views without an integer tag are ignored.
			index = (int) v.getTag();
		} catch (Exception e) {
			return false;
		}
		// The third child of each button must be its TextView label.
		TextView txt = (TextView) ((LinearLayout) v).getChildAt(2);
		Intent intent;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				txt.setTextColor(getResources().getColor(R.color.white));
				v.setBackgroundColor(getResources().getColor(R.color.main_color));
				// Returning true on down keeps the later move and up events coming to this
				// listener.
				return true;
			case MotionEvent.ACTION_CANCEL:
				txt.setTextColor(getResources().getColor(R.color.tab_stroke_color));
				v.setBackgroundResource(R.mipmap.tools_menu_btn_bg);
				return false;
			case MotionEvent.ACTION_UP:
				// 设置事件改变后的样式
				txt.setTextColor(getResources().getColor(R.color.tab_stroke_color));
				v.setBackgroundResource(R.mipmap.tools_menu_btn_bg);
				// 获取button所在区域
				Rect re = new Rect();
				Rect le = new Rect();
				v.getLocalVisibleRect(le);
				v.getGlobalVisibleRect(re);
				// The local visible rect shares the coordinate frame of getX and getY, so lifting
				// the finger outside the button launches nothing.
				Boolean b = le.contains((int) event.getX(), (int) event.getY());
				if (b) {
					intent = null;
					switch (index) {
						// 交通违章
						case 0:
							intent = new Intent(this, ToolsBreakRulesInfo.class);
							break;
						// 车贷
						case 1:
							intent = new Intent(this, ToolsCarLoan.class);
							break;
						case 2:
							intent = new Intent(this, ToolsOilPrice.class);
							break;
						case 3:
							//进入费用核销单管理
							PersonMessage personMessage = getBaseApplication().getPersonMessage();
							if (personMessage == null) {
								if (getBaseApplication().getAgencyEntity() == null) {
									intent = requestIntent(this, LoginActivity.class);
									// NO_HISTORY keeps the login screen off the back stack, and
									// tag 6 is passed along to it.
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									intent.putExtra("tag", 6);
								} else {
									Contants.showToast(this, "用户专用功能");
								}

							} else {
								intent = new Intent(this, ToolsCostRecord.class);
							}
							break;
						case 4:
							// 行车备忘
							intent = new Intent(this, ToolsDriveNoteList.class);
							break;
						case 5:
							// 备注
							intent = new Intent(this, ToolsRemarkActivity.class);
							break;
						case 6:
							// 天气
							intent = new Intent(this, ToolsWeatherPager.class);
							break;
						default:
							break;
					}
					// The intent stays null for an agency-only user at index 3 and for any index
					// outside 0 to 6.
					if (intent != null) {
						startActivity(intent);
					}
				}
		}
		// Up and cancel events both end here unconsumed.
		return false;
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return R.menu.menu_tools;
	}
}
