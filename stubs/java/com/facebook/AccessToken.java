// Stand-in for the Facebook access token: it holds the stand-in account it was issued for.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    final String[] account;

    AccessToken(String[] account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
