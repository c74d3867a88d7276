// Stand-in for the Google Places autocomplete display mode.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { FULLSCREEN }
