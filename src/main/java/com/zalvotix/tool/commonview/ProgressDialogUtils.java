/*
 * Shows a ProgressDialog on request and dismisses it later; each instance tracks at most one
 * dialog.
 */
package com.zalvotix.tool.commonview;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中的等待框
 */
public class ProgressDialogUtils {
    private ProgressDialog progressDialog;

    public void showLoadingDialog(Activity activity, String message, boolean cancelable) {
        // A new dialog is built on each call, and only the newest is kept for closeLoadingDialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void closeLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes any further close calls do nothing.
            progressDialog = null;
        }
    }
}
