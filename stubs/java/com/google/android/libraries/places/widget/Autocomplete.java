// Stand-in for the Google Places autocomplete screen.
// Setting (Java system property, read when the result is read):
//   quizpursuit.place = "placeId|name" or "placeId|name|latitude|longitude"; unset or empty = no
//   place (the user cancelled: deliver RESULT_CANCELED; getPlaceFromIntent then gives null).
// The app reads place.latLng with !!, so give the coordinates when it is to pick a place.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public class Autocomplete {
    public static class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent("com.google.android.libraries.places.AUTOCOMPLETE");
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        String[] p = System.getProperty("quizpursuit.place", "").split("\\|");
        if (p.length < 2) return null;
        LatLng latLng = p.length < 4 ? null : new LatLng(Double.parseDouble(p[2]), Double.parseDouble(p[3]));
        return new Place(p[0], p[1], latLng);
    }
}
