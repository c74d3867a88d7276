// Stand-in for a Play services API key (play-services-base, not on the class path).
package com.google.android.gms.common.api;

public class Api<O> {
}
