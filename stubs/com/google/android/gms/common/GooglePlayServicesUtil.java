package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Play services' availability check: services report available (0, SUCCESS) unless
 * a test sets another {@link #status}; the error dialog is a plain message dialog.
 */
public final class GooglePlayServicesUtil {
    public static int status = 0;

    public static int isGooglePlayServicesAvailable(Context context) { return status; }

    /**
     * Ignores requestCode. The library's dialog instead offers a button that starts resolving the
     * error with it.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
