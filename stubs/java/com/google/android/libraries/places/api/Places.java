// Stand-in for the Google Places SDK entry point (not served in a matching version): no-op init.
package com.google.android.libraries.places.api;

import android.content.Context;

public class Places {
    public static void initialize(Context context, String apiKey) {
    }
}
