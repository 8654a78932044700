/*
 * Contract for screens, extending Destroy: finishing and going home, a progress dialog toggle, a
 * shared Handler, alert dialog builders from a message or a view with four int offsets, and screen
 * size.
 */
package com.weldaria.aos.platform.inf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

public interface IActivity extends Destroy {
	void finish();

	void toHome() ;

	void displayProgressDialog(Boolean display) ;

	void setHandler(Handler handler) ;

	Handler getHandler();

	AlertDialog.Builder displayAlertDialog(final String msg,
							   DialogInterface.OnClickListener listener);

	AlertDialog.Builder displayAlertDialog(final String msg);

	AlertDialog.Builder displayAlertDialog(View msg);

	AlertDialog.Builder displayAlertDialog(View v, int left, int top, int right,
									  int bottom) ;

	int getScreenWidth();

	int getScreenHeight() ;

}
