// Stand-in for the old Google Places autocomplete helper (play-services-places, not served): the
// error result code, and an error Status for a failed result.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class PlaceAutocomplete {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static Status getStatus(Context context, Intent intent) {
        return new Status(CommonStatusCodes.ERROR);
    }
}
