// Stand-in for a Google Places place, built from the setting quizpursuit.place (see Autocomplete).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    public enum Field { ID, NAME, ADDRESS, LAT_LNG }

    private final String id;
    private final String name;
    private final LatLng latLng;

    public Place(String id, String name, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // The setting names no address: the place's name stands for it.
    public String getAddress() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
