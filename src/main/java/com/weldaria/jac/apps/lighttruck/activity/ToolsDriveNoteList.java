/*
 * Two-tab screen of PDF manuals: the first ToolsDriveNoteFragment lists manuals that can be
 * downloaded, the second lists those already downloaded. Picking a vehicle type in
 * PdfCarTypeActivity stores its code, filters the downloaded tab by it and fetches the download
 * list from the server. The fragments call back through RefreshPdf, and refreshFragmentList and
 * removePdfFile keep both tabs in step after a download or a deletion.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.PDFEntity;
import com.weldaria.jac.apps.lighttruck.entity.PdfListEntity;
import com.weldaria.jac.apps.lighttruck.fragment.ToolsDriveNoteFragment;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：行车备忘。选车型（PdfCarTypeActivity）后，页0列出该车型可下载的pdf手册，页1列出已下载的。
 * 手册列表取自文章列表 product_center_banner（categoryCode=车型分类代码），每项的title为名称、link为下载地址。
 */
public class ToolsDriveNoteList extends FragmentActivityWithTab implements ToolsDriveNoteFragment.RefreshPdf {
	/**
	 * Request code for the vehicle-type picker.
	 */
	private static final int CAR_TYPE = 1001;
	@ViewInject(R.id.drive_note_tab1)
	private TextView drive_note_tab1;
	@ViewInject(R.id.drive_note_tab2)
	private TextView drive_note_tab2;
	@ViewInject(R.id.drive_note_car_type)
	private TextView drive_note_car_type;
	/**
	 * Both tabs use the same fragment class; tab order follows the addFragment calls, online first
	 * and local second.
	 */
	private ToolsDriveNoteFragment onlineFragment = new ToolsDriveNoteFragment();
	private ToolsDriveNoteFragment localFragment = new ToolsDriveNoteFragment();
	/**
	 * 选中车型的分类代码，未选时为null
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_drive_note_list);
		getActionBarTextView().setText("行车备忘");
		getIconButton().setVisibility(View.GONE);
		// 下载的pdf保存在 <filesDir>/pdf/ 下，ToolsDriveNoteFragment不创建该目录
		new File(getFilesDir(), "pdf").mkdirs();
		onlineFragment.setRefreshPdfListener(this);
		localFragment.setRefreshPdfListener(this);
		addTab(drive_note_tab1).addTab(drive_note_tab2);
		addFragment(onlineFragment).addFragment(localFragment);
	}

	@Override
	public Bundle getBundle(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		return bundle;
	}

	@Override
	public void ontherClickEvent(View view) {
		if (view.getId() == R.id.drive_note_car_type) {
			startActivityForResult(requestIntent(this, PdfCarTypeActivity.class), CAR_TYPE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAR_TYPE && resultCode == Activity.RESULT_OK) {
			// The picker's result must carry a PdfListEntity under "pdf"; its code is kept for
			// later refreshes.
			PdfListEntity pdf = data.getParcelableExtra("pdf");
			code = pdf.getCode();
			drive_note_car_type.setText(pdf.getName());
			localFragment.refreshLocalWithCode(code);
			getPdfList(code);
		}
	}

	/**
	 * 获取该车型的pdf手册列表
	 */
	public void getPdfList(final String code) {
		// Unlike the main_url requests elsewhere, this resource string is used as the whole URL.
		String url = getResources().getString(R.string.product_center_banner);
		ParamsData paramsData = new ParamsData();
		paramsData.add("categoryCode", code);
		getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, paramsData, new TokenBaseCallBack(this, 1) {
			@Override
			public void dealWidthResult(String result) {
				// The list goes to the fragment even if parsing fails partway, so it shows the
				// items parsed before the error, or none.
				ArrayList<PDFEntity> pdfs = new ArrayList<PDFEntity>();
				try {
					JSONArray list = new JSONObject(result).getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						PDFEntity pdf = new PDFEntity();
						pdf.setName(list.getJSONObject(i).getString("title"));
						pdf.setLink(list.getJSONObject(i).getString("link"));
						// Each entry carries the vehicle code it was fetched for.
						pdf.setCode(code);
						pdfs.add(pdf);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onlineFragment.refreshList(pdfs);
			}
		});
	}

	/**
	 * 下载完成后刷新两页：可下载页重画下载状态，已下载页重读数据库
	 */
	public void refreshFragmentList() {
		onlineFragment.refreshLocalList();
		// Before any vehicle type is chosen, code is null and the downloaded tab falls back to
		// refreshLocalList.
		if (code != null) {
			localFragment.refreshLocalWithCode(code);
		} else {
			localFragment.refreshLocalList();
		}
	}

	@Override
	public void removePdfFile(PDFEntity entity) {
		// The online tab refreshes only after the removal, so its local state reflects the deleted
		// file.
		localFragment.removePdfFile(entity);
		onlineFragment.refreshLocalList();
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return 0;
	}
}
