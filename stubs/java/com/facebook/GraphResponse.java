// Stand-in for the Facebook Graph API response; the app only receives it.
package com.facebook;

public class GraphResponse {
}
