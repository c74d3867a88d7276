// Stand-in for a Google account, built from the setting quizpursuit.account = "id,name,first,last,email".
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String[] account;

    GoogleSignInAccount(String[] account) {
        this.account = account;
    }

    private String part(int i) {
        // Empty fields give "" here, where Google sign-in gives null for a missing value.
        return i < account.length ? account[i] : null;
    }

    public String getId() {
        return part(0);
    }

    public String getDisplayName() {
        return part(1);
    }

    public String getGivenName() {
        return part(2);
    }

    public String getFamilyName() {
        return part(3);
    }

    public String getEmail() {
        return part(4);
    }
}
