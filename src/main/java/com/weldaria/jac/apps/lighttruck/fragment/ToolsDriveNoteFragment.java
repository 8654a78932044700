/*
 * Shows a list of PDF entries in one of two modes, chosen by the "position" argument. Mode 0
 * starts empty and is filled through refreshList. Mode 1 loads the records saved in the BaseDaos
 * store and also allows deletion on long press. Tapping a row looks its name up in the store: if a
 * record is found, the stored path opens in PDFMainActivity; otherwise a confirm dialog leads to
 * downloadPdf. A finished download saves a record stamped with the current code and asks the host
 * ToolsDriveNoteList to refresh. downloadingList holds the indices being fetched, and deletion
 * goes through the RefreshPdf listener, which must be set before a delete is confirmed.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.RequestDataCallBack;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.PDFMainActivity;
import com.weldaria.jac.apps.lighttruck.activity.ToolsDriveNoteList;
import com.weldaria.jac.apps.lighttruck.entity.PDFEntity;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ToolsDriveNoteFragment extends BaseFragment {
	private ListView pdf_listview;
	private BaseDaos<PDFEntity> daos; // 用来记录已下载pdf列表
	private ArrayList<PDFEntity> pdfEntities;
	private MyAdapter adapter;
	private int position; // pdf列表类型 0:从服务器获取的可下载pdf列表 1:本地已下载的pdf列表
	private ViewGroup rootView;
	private RefreshPdf pdfInterface;
	/**
	 * Row indices whose download has started and not yet finished or failed; createDialog refuses
	 * to build a dialog for any of them.
	 */
	private ArrayList<Integer> downloadingList = new ArrayList<Integer>();
	/**
	 * Taken from the first entry passed to refreshList or set by refreshLocalWithCode; it is
	 * written into every record saved after a download.
	 */
	private String code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its list are built once and reused when the fragment's view is recreated,
		// so the list contents survive.
		if(rootView == null){
			rootView = (ViewGroup) inflater.inflate(R.layout.pdf_listview, null);
			daos = new BaseDaos<PDFEntity>(getBaseActivity(), PDFEntity.class);
			position= getArguments().getInt("position");
			if(position == 0){
				pdfEntities = new ArrayList<>();
			}else {
				pdfEntities = daos.findAllData();
				if(pdfEntities == null){
					pdfEntities = new ArrayList<>();
				}
			}
			pdf_listview = (ListView) rootView.findViewById(R.id.pdf_listview);
			adapter = new MyAdapter(getBaseActivity(), pdfEntities);
			pdf_listview.setAdapter(adapter);

			pdf_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Inside this listener, position is the tapped row index, not the list-mode
					// field. A row counts as downloaded when any stored record has the same name.
					if(findPDF(pdfEntities.get(position).getName()) == null){//本地没有该pdf文件,需要先下载
						if(isConnectedToInternet()){
							if(isConnectedToWifi()){//wifi情况
								// Type 0 makes the positive button download; the builder is null
								// when this row is already downloading, so nothing is shown.
								AlertDialog.Builder dialog = createDialog(pdfEntities.get(position).getLink(), pdfEntities.get(position).getName(),
										"确认下载", "确认下载",position,0);
								if(dialog != null){
									dialog.create();
									dialog.show();
								}
							}else {//非wifi情况
								AlertDialog.Builder dialog = createDialog(pdfEntities.get(position).getLink(), pdfEntities.get
										(position).getName(),"当前处于非wifi模式，确定确认下载","当前处于非wifi模式，确定确认下载", position,0);
								if(dialog != null){
									dialog.create();
									dialog.show();
								}
							}
						}else {
							Contants.showToast(getBaseActivity(),"请检查您的网络连接");
						}
					}else {//本地有该pdf文件,直接跳转pdf查看页面
						// Path and name come from the stored record rather than from the list
						// entry.
						loadPdf(findPDF(pdfEntities.get(position).getName()).getPath(),findPDF(pdfEntities.get(position).getName()).getName());
						
					}
				}
			});
			
			//如果为已下载pdf文件列表,增加删除功能
			if(position == 1){
				// Type 1 makes the positive button pass the entry to pdfInterface.removePdfFile.
				pdf_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						String title = "删除文件";
						String body = "确定删除pdf文件";
						AlertDialog.Builder dialog = createDialog(pdfEntities.get(position).getLink(), pdfEntities.get(position).getName(),
								title, body, position, 1);
						dialog.show();
						return true;
					}
				});
			}
		}
		// A view can have only one parent, so the cached root is detached from the old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	public PDFEntity findPDF(String name){
		// A fresh DAO is built for every lookup, keyed on the "name" column; callers treat null as
		// not downloaded.
		BaseDaos<PDFEntity> dao = new BaseDaos<PDFEntity>(getActivity(),PDFEntity.class);
		return dao.findData("name", name);
	}
	
	public void refreshList(ArrayList<PDFEntity> pdfs){
		// refreshLocalList passes the fragment's own list, which only needs a redraw. Any other
		// list is copied into pdfEntities in place, because the adapter holds that same instance.
		// An empty input clears the rows and leaves code unchanged.
		if(pdfs == pdfEntities){
			adapter.notifyDataSetChanged();
		}else {
			pdfEntities.clear();
			if(pdfs.size()!=0){
				code = pdfs.get(0).getCode();
			}
			for(int i =0;i<pdfs.size();i++){
				pdfs.get(i).getName();
				pdfEntities.add(pdfs.get(i));
			}
			adapter.notifyDataSetChanged();
		}

	}
	public void downloadPdf(String url1, final String name, final  int position){
		// url1 is a path relative to R.string.main_url.
		String  url = getBaseActivity().getResources().getString(R.string.main_url)+url1;
		// Nothing happens unless url1 has a dot: "docs/a.pdf" gives "pdf" and proceeds, while
		// "docs/a" gives null and the tap does nothing.
		if( getFileType(url1) != null){
			String the_real = getBaseActivity().getFilesDir().getAbsolutePath();
			File file = new File(the_real+ "/" +"pdf");
			
			// Saved as files/pdf/<name>.pdf under the app's files directory, whatever extension
			// url1 has.
			final File fileN = new File(file,name+".pdf");
			if(!fileN.exists()){
				try {
					// An IOException here is only printed, and the download request is still sent.
					fileN.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
			// onStart adds the row to downloadingList; failure and handleMethod remove it again,
			// which lets the row be tapped once more.
			RequestDataCallBack requestDataCallBack = new RequestDataCallBack(getBaseActivity(),1) {
			
				@Override
				public void failure(HttpException arg0, String arg1) {
					Contants.showToast(getBaseActivity(), arg1);
					removeDownLoadItem(position);//下载失败清除该下载列表
					// Shows a second message when the failure text contains "refuse".
					if(arg1.indexOf("refuse")!=-1){
						Contants.showToast(getBaseActivity(), "暂时无法连接服务器请稍后再试");
					}
				}
				
				@Override
				public void onStart() {
					super.onStart();
					addDownloadinItem(position);
					Contants.showToast(getBaseActivity(), "下载开始");
				}
			
				@Override
				public void loading(long total, long current, boolean isUploading) {
					// For example, 512 of 2048 bytes gives 25.0; the value is only logged.
					float per = ((float) current/total)*100;
					Log.i("plus","current "+per);
				}
			
				@Override
				public void handleMethod(String result) {
					Log.i("plus", "result " + result);
					removeDownLoadItem(position);//下载完成清除该下载列表
					PDFEntity pdf = new PDFEntity();
					pdf.setName(name);
					pdf.setPath(fileN.getPath());
					
					String path = fileN.getPath();
					pdf.setCode(code);
					// Updates the in-memory entry at the index captured when the dialog was built.
					pdfEntities.get(position).setPath(path);
					daos.saveData(pdf);
					// The cast requires the host activity to be a ToolsDriveNoteList.
					if(getBaseActivity()!=null){
						((ToolsDriveNoteList)getBaseActivity()).refreshFragmentList();
					}
					// Any exception from showing the message, such as one raised when the activity
					// is gone, is ignored.
					try {
						Contants.showToast(getBaseActivity()
								.getApplicationContext(), "下载完成");
					} catch (Exception e) {
					}
					
				}
			};
			getBaseActivity().getHttpRequest().http_download(url,fileN.getPath(),requestDataCallBack);

		}
	
	}
	/*
	 * 判断是否是wifi链接
	 * 
	 * */
	public boolean isConnectedToWifi(){
		// Callers reach this only after isConnectedToInternet returned true, so an active network
		// exists here.
		ConnectivityManager connectMgr =(ConnectivityManager) 
				getBaseActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if(info.getType() == ConnectivityManager.TYPE_WIFI){//wifi链接
			return true;
		}
		return false;
	}
	/**
	 * The builder is not cancelable, so only its two buttons close it. Type 0 downloads url under
	 * name, and any other type deletes the entry at position.
	 */
	public AlertDialog.Builder createDialog(final String url,final String name,String title,String string,final int position, final int type){

		AlertDialog.Builder dialog;
		if(downloadingList.contains(position)){//如果已经处于下载列表 不响应点击事件
			//因为在下载过程中该pdf未在已下载列表中此时如果点击下载则会再次下载
			Contants.showToast(getBaseActivity(),"正在下载");
			return null;
		}else {
			dialog = new AlertDialog.Builder(getBaseActivity());
		}
		dialog.setCancelable(false);
		dialog.setTitle(title);
		dialog.setMessage(string);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					if(type == 0){
						downloadPdf(url,name,position);
					}else {
						//删除pdf文件
						pdfInterface.removePdfFile(pdfEntities.get(position));
					}
					
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
	/*
	 * 判断网络是否已经连接
	 * 
	 * */
	public boolean isConnectedToInternet(){
		// Any active network counts, whatever its type.
		ConnectivityManager connectMgr =(ConnectivityManager) 
				getBaseActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if(info!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * Each row's status is worked out again on every getView through a store lookup by name.
	 */
	private class MyAdapter extends BaseAdapter{
		private ArrayList<PDFEntity> pdfs;
		private Context context;
		public MyAdapter(Context context,ArrayList<PDFEntity> pdfs){
			this.context = context;
			this.pdfs = pdfs;
		}
		@Override
		public int getCount() {
			return pdfs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		class ViewHolder{
			public ImageView im;
			public TextView tv1;
			public TextView tv2;
			
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.pdf_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.pdf_name);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.pdftextview);
				viewHolder.im = (ImageView) convertView.findViewById(R.id.pdfimage);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PDFEntity pdf = pdfs.get(position);
			viewHolder.tv1.setText(pdf.getName());
			if(findPDF(pdf.getName()) == null){
				viewHolder.im.setImageResource(R.mipmap.tools_pdf_download_icon);
				viewHolder.tv2.setTextColor(getResources().getColor(R.color.tab_stroke_color));
				viewHolder.tv2.setText("未下载");
			}else {
				// Copies the stored path into the entry, so later code that reads the entry sees
				// where the file is.
				pdfs.get(position).setPath(findPDF(pdf.getName()).getPath());
				viewHolder.im.setImageResource(R.mipmap.tools_pdf_download_icon_f);
				viewHolder.tv2.setTextColor(getResources().getColor(R.color.main_color));
				viewHolder.tv2.setText("已下载");
				
			}
			return convertView;
		}
		
		
	}
	
	/**
	 * In mode 1, the rows are reloaded from the store. In mode 0, the call goes through
	 * refreshList, which only redraws, so each row's downloaded label is checked again.
	 */
	public void refreshLocalList() {
		if(position == 1){//如果为已下载列表
			pdfEntities.clear();
			ArrayList<PDFEntity> all = daos.findAllData();
			if(all!=null){
				pdfEntities.addAll(all);
			}
			adapter.notifyDataSetChanged();
		}else {//如果为服务器从中获取列表
			refreshList(pdfEntities);
		}
	}
	
	
	/**
	 * Replaces the rows with stored records whose code matches, and keeps the code for records
	 * saved by later downloads.
	 */
	public void refreshLocalWithCode(String code){
		this.code = code;
		pdfEntities.clear();
		ArrayList<PDFEntity> list = daos.findData("code", "=", code);
		if(list!=null){
			pdfEntities.addAll(list);
		}
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * The file path goes to PDFMainActivity as ACTION_VIEW intent data, with the display name as
	 * the "name" extra.
	 */
	public void loadPdf(String path,String name){

		Uri uri = Uri.parse(path);
		Intent intent = new Intent(getActivity(), PDFMainActivity.class);
		intent.putExtra("name",name);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	public void removeDownLoadItem(int position){
		for(int i =0;i<downloadingList.size();i++){//删除该下载的item
			// The Integer is unboxed, so this compares values, not references.
			if(position == downloadingList.get(i)){
				downloadingList.remove(i);
			}
		}
	}
	
	public void addDownloadinItem(int position){
		downloadingList.add(position);
	}
	public String getFileType(String name){
		// Returns the text after the last dot: "a.b.pdf" gives "pdf", "a." gives an empty string,
		// and "a" gives null.
		int i = name.lastIndexOf(".");//点号索引
		int len = name.length();
		String type = null;
		if(i == -1){//如果找不到点，返回空
			return type;
		}else{
			type = name.substring(i+1, len);
		}
		return type;
	}
	/**
	 * Deletes the stored record, the file on disk and the matching list entry, then redraws the
	 * list.
	 */
	public void removePdfFile(PDFEntity entity) {
		BaseDaos<PDFEntity> dao = new BaseDaos<>(getActivity(),PDFEntity.class);
		if(entity != null){
			dao.deleteData(entity);
		}
		File file = new File(entity.getPath());
		if(file.exists()){
			file.delete();
		}
		pdfEntities.remove(entity);
		adapter.notifyDataSetChanged();
	}
	/**
	 * Called by the delete confirmation with the entry at the pressed row.
	 */
	public interface RefreshPdf{
		void removePdfFile(PDFEntity entity);
	}

	public void setRefreshPdfListener(RefreshPdf pdfInterface){
		this.pdfInterface = pdfInterface;
	}
}
