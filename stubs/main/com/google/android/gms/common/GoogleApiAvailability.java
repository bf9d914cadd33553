/* Stand-in for Google Play services' availability check (not served): the stand-in services are always there. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/**
	 * This stub always reports SUCCESS, whereas the real class checks the device for Google Play
	 * services.
	 */
	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public boolean isUserResolvableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
		getErrorDialog(activity, errorCode, requestCode).show();
		return true;
	}

	public void showErrorNotification(Context context, int errorCode) {
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
