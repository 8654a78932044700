/*
 * Shows a web page in a WebView under the action bar, using the URL, heading and an optional
 * "cookie" flag from the launching Intent. When that flag and the application's cookie value are
 * both present, existing cookies are cleared and one auth cookie is set before loading. The same
 * flag sends the back key and back button through web history or page script. Page scripts call
 * the bridge class to close the screen, set the title or ask for an image. Camera or gallery
 * results come back through onActivityResult and reach the page's getBackImage as base64 data
 * URIs.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ZoomButtonsController;

import com.weldaria.aos.platform.ui.GIWebView;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.inf.ExtraHelpItemListener;
import com.weldaria.jac.apps.lighttruck.utils.BitmapUtil;
import com.weldaria.jac.apps.lighttruck.utils.Contants;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 含有web的界面
 */
public class WebViewWithActionbar extends NativeBaseActivity implements
		ExtraHelpItemListener {
	private GIWebView webview;
	/**
	 * Only checked against null; its string value is never read, so any non-null "cookie" extra
	 * turns on cookie mode.
	 */
	private String withCookie;
	/**
	 * Taken from the application; the cookie is set only when both this and withCookie are
	 * non-null.
	 */
	private String cookie;

	/**
	 * Read before super.onCreate so it already holds the Intent value if base-class setup calls
	 * iniActionbar, which reads it; -1 when the extra is absent.
	 */
	private int title_style;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageForAndroid5;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title_style = getIntent().getIntExtra(
				"ZSgO_2132_appauth_style", -1);
		super.onCreate(savedInstanceState);
		// Resizes the layout for the soft keyboard but keeps the keyboard hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_web_view_with_actionbar);

		String head = getIntent().getStringExtra("request_head");
		withCookie = getIntent().getStringExtra("cookie");
		//没有this cookie则表示该链接没有自动登录
		if (withCookie != null) {
			// The extra help item is offered only for links opened in cookie mode.
			hasExtraHelpItem = true;
		}
		cookie = getBaseApplication().getCookieValue();
		String path = getIntent().getStringExtra("url_path");

		// Uses the same tag as the custom back ImageView set in iniActionbar.
		getBackButton().setTag(Integer.valueOf(3));
		getActionBarTextView().setText(head);

		CookieManager cookieManager = CookieManager.getInstance();

		webview = getGIWebView();

		if (withCookie != null && cookie != null) {
			CookieSyncManager.createInstance(this);
			String oldcookie = "ZSgO_2132_appauth=" + cookie;
			// Clears every stored cookie first, so only the new auth cookie goes with the first
			// request.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			StringBuilder sbCookie = new StringBuilder();
			// Escapes '+' so it is not decoded as a space on the server, e.g. "a+b" is sent as
			// "a%2Bb".
			String cookies=cookie.replace("+", "%2B");
			// Builds "ZSgO_2132_appauth=<value>;domain=<R.string.domain>;path=/".
			sbCookie.append("ZSgO_2132_appauth=" + cookies);
			sbCookie.append(";domain="
					+ getResources().getString(R.string.domain));
			sbCookie.append(";path=/");
			DateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
			fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			String value = sbCookie.toString();

			Log.i("plus", "cookie is set");
			cookieManager.setAcceptCookie(true);
			// The cookie is attached to the page URL before loadUrl below, so the first request
			// already carries it.
			cookieManager.setCookie(path, sbCookie.toString());
			CookieSyncManager.getInstance().sync();

		} else {
			// Without cookie mode all cookies are removed, so the page does not reuse a session
			// left by an earlier screen.
			cookieManager.removeAllCookie();
		}
		Log.v("wang", "path" + path);
		webview.loadUrl(path);
		// All four names get their own MyJavaScriteInterface, and each exposes every bridge
		// method, so page script can call e.g. title.setTitle(...) or closeWebview.closeWebview().
		webview.addJavascriptInterface(new MyJavaScriteInterface(), "goBack");
		webview.addJavascriptInterface(new MyJavaScriteInterface(), "image");
		webview.addJavascriptInterface(new MyJavaScriteInterface(), "title");
		webview.addJavascriptInterface(new MyJavaScriteInterface(),
				"closeWebview");

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setSupportZoom(false);
		webview.getSettings().setDisplayZoomControls(false);
		setZoomControlGone(webview);
		setBackKeyStatus(BACK_KEY_CLICK_WEB);

		// The loading dialog cannot be dismissed by the user; it stays until onPageFinished hides
		// it.
		loading.setCancelable(false);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("plus", url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				WebViewWithActionbar.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLoading();
					}
				});
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				WebViewWithActionbar.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dimissLoading();
					}
				});
			}
		});
		
		getWebView().setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title) {  
	            super.onReceivedTitle(view, title);  
	            // The page title fills the bar only when no "request_head" extra was given.
	            if(head==null){
	            	 getActionBarTextView().setText(title);  
	            }
	       }  
			
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.i("plus", "url is "+url+" message "+message+"js "+result.toString());
				return super.onJsAlert(view, url, message, result);
			}
		
		});
	}

	/**
	 * Bridge methods run on a WebView background thread, not the UI thread, so UI changes are
	 * posted with runOnUiThread.
	 */
	class MyJavaScriteInterface {
		@JavascriptInterface
		public void canGoback(boolean can) {
			// false finishes the activity; true only logs, leaving navigation to the page.
			if (!can) {
				WebViewWithActionbar.this.finish();
			} else {
				Log.i("plus", "d");
			}
		}

		@JavascriptInterface
		public void selectImage() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showImageDialog();
				}
			});
		}

		@JavascriptInterface
		public void setTitle(final String title) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Appending "" turns a null title into the text "null" instead of passing
					// null.
					getActionBarTextView().setText(title + "");
				}
			});
		}
		
		@JavascriptInterface
		public void closeWebview()
		{
			WebViewWithActionbar.this.finish();

		}
	}

	@Override
	protected void iniActionbar() {
		// Only WEBVIEW_STYLE_TWO gets the custom web action bar; any other value, including the
		// default -1 unless it matches, uses the base bar.
		if (title_style == Contants.WEBVIEW_STYLE_TWO) {
			actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.actionbar_bg));
				actionBar
						.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				// The custom view with back, menu and search buttons is inflated only when
				// hasSpecActionbar is false.
				if (!hasSpecActionbar) {
					actionBar.setCustomView(R.layout.actionbar_webview);
					actionBar.getCustomView().setOnTouchListener(this);
					ImageView backImageView = (ImageView) actionBar
							.getCustomView().findViewById(
									R.id.actionbar_back);
					ImageView menu = (ImageView) actionBar.getCustomView()
							.findViewById(R.id.web_menu);
					ImageView search = (ImageView) actionBar.getCustomView()
							.findViewById(R.id.web_search);
					backImageView.setTag(Integer.valueOf(3));
					backImageView.setOnClickListener(this);
					search.setOnClickListener(this);
					menu.setOnClickListener(this);
				}

			}
		} else {
			super.iniActionbar();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles shared clicks first; then search and menu hand control to page
		// functions.
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.web_search:
			runWebMethod();
			break;
		case R.id.web_menu:
			getWebView().loadUrl("javascript:ShowRightMenu()");
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the popup and the help-item listener are set up again after the
		// screen returns to front.
		iniPopupWindow();
        baseNativeAdapter.setExtraHelpItemListener(this);

	}

	@Override
	public void otherViewClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			// In cookie mode back steps through web history and closes only at the first page;
			// otherwise it closes at once.
			if (withCookie != null) {
				if (getWebView().canGoBack()) {
					getWebView().goBack();
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return R.menu.menu_web_view_with_actionbar;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Outside cookie mode the page is reloaded each time the screen is paused.
		if (withCookie == null) {
			webview.reload();
		}
	}
	@Override
	public void runWebMethod() {
		getWebView().loadUrl("javascript:ShowSearch()");
		// The popup is closed after search is triggered, if it is open.
		if(getPopupWindow().isShowing()){
			getPopupWindow().dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (withCookie != null) {

			// In cookie mode the first back press is consumed and passed to the page's
			// appBackFunction; held-key repeats and other keys go to the base class.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

				webview.loadUrl("javascript:appBackFunction()");
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void showImageDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setItems(new String[] { "相机", "相册" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera, item 1 the gallery.
						if (which == 1) {
							chooseImageFromGallery();
						} else {
							openCamera();
						}
					}
				});

		alert.show();
	}

	/**
	 * Request codes tell onActivityResult which picker is returning.
	 */
	private static final int CAMERA_REQUEST = 1003;
	private static final int IMAGE_REQUEST = 1001;

	/**
	 * Set by openCamera and read then cleared by onCameraBack.
	 */
	private String currentImagePath;

	public void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Folder "JacImage" under external storage; mkdir creates only that last folder.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/JacImage");
		if (!file.exists()) {
			file.mkdir();
		}
		// File name is the current time in milliseconds, e.g. "<millis>.jpg".
		String fileName = System.currentTimeMillis() + ".jpg";
		currentImagePath = file.getAbsolutePath() + "/" + fileName;
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// With EXTRA_OUTPUT the camera writes the photo to this file, so onCameraBack reads the
		// path and ignores the returned Intent.
		cameraIntent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(file.getAbsolutePath() + "/" + fileName)));
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	public void chooseImageFromGallery() {
		Intent getImage = new Intent();
		getImage.setAction(Intent.ACTION_PICK);
		getImage.setType("image/*");// 仅选择图片
		startActivityForResult(getImage, IMAGE_REQUEST);// 启动系统相册,并传入标记
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_REQUEST) {
				onCameraBack(data);
			} else if (requestCode == IMAGE_REQUEST) {
				onImageBack(data);
			}
		}
	}

	public void onCameraBack(Intent intent) {

		if (currentImagePath != null) {
			Bitmap bitmap = BitmapUtil.getimage(currentImagePath);
			if (bitmap == null) {
				return;
			}
			String base64 = BitmapUtil.bitmaptoString(bitmap, 100);
			// For ".../JacImage/<millis>.jpg" this yields "data:image/jpg;base64,<data>".
			String finalString = "data:" + "image/"
					+ getFileName(currentImagePath) + ";" + "base64," + base64;
			Log.i("plus", base64);
			getWebView().loadUrl(
					"javascript:getBackImage(\"" + "jpg" + "\",\""
							+ finalString + "\")");
		}
		// Cleared even when the image could not be read, so a later result cannot reuse an old
		// path.
		currentImagePath = null;
	}

	public void onImageBack(Intent intent) {
		// The picked Uri is queried for its file path; a null cursor or no rows ends the call
		// without notifying the page.
		Uri uri = intent.getData();
		ContentResolver cr = this.getContentResolver();
		Cursor c = cr.query(uri, null, null, null, null);
		if (c == null) {
			return;
		}
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		c.getString(0);
		// A missing DATA column or a null path ends the call, so the page gets no image.
		int column = c.getColumnIndex(MediaStore.Images.Media.DATA);
		String imgPath = column < 0 ? null : c.getString(column);
		if (imgPath == null) {
			c.close();
			return;
		}
		c.getString(2);
		c.getString(3);
		Log.i("plus", imgPath);

		// The cursor is closed before decoding, since only the path is needed from it.
		c.close();
		Bitmap bitmap = BitmapUtil.getimage(imgPath);
		if (bitmap == null) {
			return;
		}
		String base64 = BitmapUtil.bitmaptoString(bitmap, 100);
		String finalString = "data:" + "image/" + getFileName(imgPath) + ";"
				+ "base64," + base64;
		// The first argument is the extension, e.g. "png" for ".../a.png".
		getWebView()
				.loadUrl(
						"javascript:getBackImage(\"" + getFileName(imgPath)
								+ "\",\"" + finalString + "\")");

	}

	/**
	 * Returns the text after the last dot: "a/b.jpg" gives "jpg"; with no dot, lastIndexOf is -1
	 * and the whole path comes back.
	 */
	public String getFileName(String path) {
		int POSITION2 = path.lastIndexOf(".");
		return path.substring(POSITION2 + 1, path.length());
	}

	/**
	 * Replaces WebView's private mZoomButtonsController through reflection with one whose zoom
	 * controls are hidden; if the field does not exist, the exception is printed and nothing
	 * changes.
	 */
	public void setZoomControlGone(View view) {
		Class<WebView> classType;
		Field field;
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			field.set(view, mZoomButtonsController);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
