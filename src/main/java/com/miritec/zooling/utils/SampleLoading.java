/*
 * Keeps one non-cancelable progress dialog that is shared across activities. Show and hide both
 * build the dialog lazily through initLoadingDialog, so hiding before any show still creates one.
 */
package com.miritec.zooling.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.miritec.zooling.R;

public class SampleLoading {
	private static ProgressDialog pDialog;

	private static void initLoadingDialog(Activity activity) {
		// A dialog whose activity is gone can't show again: the asking activity gets a new one.
		if (pDialog == null || pDialog.getOwnerActivity().isFinishing() || pDialog.getOwnerActivity().isDestroyed()) {
			pDialog = new ProgressDialog(activity);
			pDialog.setOwnerActivity(activity);
			pDialog.setCancelable(false);
			pDialog.setMessage(activity.getString(R.string.progress_msg));
		}
	}

	public static void showLoadingDialog(Activity activity) {
		initLoadingDialog(activity);
		// The check stops a second show call from showing an already visible dialog again.
		if (!pDialog.isShowing()) {
			pDialog.show();
		}
	}

	public static void hideLoadingDialog(Activity activity) {
		initLoadingDialog(activity);
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
}
