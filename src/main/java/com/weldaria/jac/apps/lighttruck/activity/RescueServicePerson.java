/*
 * Lets the user pick one member from the list passed in the "agencymember" parcelable extra.
 * Members with role 1 go to the manager list and all others go to the employee list, and each list
 * gets its own adapter over its matching sublist. Tapping a row hands that member back to the
 * caller and closes the screen. Both sublists are filled once in onCreate, so a row position is a
 * direct index into managers or normals.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.AgencyMember;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class RescueServicePerson extends NativeBaseActivity {

	@ViewInject(R.id.agency_manager)
	private ListView manager_listview;
	@ViewInject(R.id.agency_employee)
	private ListView employee_listview;
	/**
	 * Both adapters and both click handlers index these sublists by row position, so they must
	 * hold exactly what each list shows.
	 */
	private ArrayList<AgencyMember> managers = new ArrayList<AgencyMember>();
	private ArrayList<AgencyMember> normals = new ArrayList<AgencyMember>();
	private ArrayList<AgencyMember> agencyMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service_person);
		getActionBarTextView().setText("选择服务人员");
		Intent intent = getIntent();
		// The caller must supply this extra, because the loop below reads it without a null check.
		agencyMembers = intent.getParcelableArrayListExtra("agencymember");
		// The split keeps input order: roles [1, 2, 1] give managers [m0, m2] and normals [m1].
		for (int i = 0; i < agencyMembers.size(); i++) {
			int role = agencyMembers.get(i).getRole();
			if (role == 1) {
				managers.add(agencyMembers.get(i));
			} else {
				normals.add(agencyMembers.get(i));
			}
		}
		manager_listview
				.setAdapter(new EmployeeAdapter(this,
						R.layout.close_file_item, managers, false));
		employee_listview.setAdapter(new EmployeeAdapter(this,
				R.layout.close_file_item, normals, false));
		manager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes managers directly because that list's adapter was built
				// over the same list.
				Intent intent = new Intent();
				intent.putExtra("agencymember", managers.get(position));
				// The caller reads the chosen member from the "agencymember" extra.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		employee_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Uses the same result contract as the manager list, with the position indexing
				// normals instead.
				intent.putExtra("agencymember", normals.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public void otherViewClick(View v) {

	}

	@Override
	public int setActivityMenu() {
		return R.menu.menu_select_service_person;
	}

	/**
	 * Fills each row with the member's nickname only, with no image (id 0 and a null path).
	 */
	class EmployeeAdapter extends BasedAdapter {
		private ArrayList<AgencyMember> agencyMembers;

		public EmployeeAdapter(Context c, int listResId,
				ArrayList resourceIds, boolean itemClickable) {
			super(c, listResId, resourceIds, itemClickable);
			// Keeps a typed reference to the list given to the base class so that getText can read
			// nicknames from it.
			this.agencyMembers = resourceIds;
		}

		@Override
		public int getImageId(int position) {
			return 0;
		}

		@Override
		public void setUserdefinedView(View childView, int position) {

		}

		@Override
		public String getText(int position, int childlist_position) {
			// The childlist_position argument is ignored, so the text depends only on position.
			return agencyMembers.get(position).getNickname();
		}

		@Override
		public String getImagePath(int position, int childlist_position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View childView = super.getView(position, convertView, parent);
			childView.setOnTouchListener(this);
			ViewGroup childViewGroup = (ViewGroup) childView;
			// Each row spans the full width and a third of the list's current height, so about
			// three rows fill the view; a 900px-tall list gives 300px rows.
			childViewGroup.setLayoutParams(new ListView.LayoutParams(parent
					.getWidth(), parent.getHeight() / 3));
			return childView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch unconsumed, so normal click handling and the
			// OnItemClickListener still run.
			return false;
		}
	}

}
