// Stand-in for GooglePlayServicesUtil (play-services-base, not on the class path): an error
// dialog that names the error code.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(GooglePlayServicesUtilLight.getErrorString(errorCode)).create();
    }
}
