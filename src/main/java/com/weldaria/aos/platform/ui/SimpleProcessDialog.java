/*
 * Shows an indeterminate progress dialog at once and returns it for the caller to dismiss; back
 * cancels it, a touch outside does not.
 */
package com.weldaria.aos.platform.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a screen loads.
 */
public class SimpleProcessDialog {

    public static Dialog show(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
