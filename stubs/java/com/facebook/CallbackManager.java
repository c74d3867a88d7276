// Stand-in for the Facebook CallbackManager: the Facebook sign-in service stand-in.
// Setting (Java system property, read when the login result arrives):
//   quizpursuit.account = "id,name,first,last,email"; empty or unset = no account, the login is cancelled.
// LoginManager.logInWithReadPermissions starts an Intent for result with request code 64206 (0xface);
// when that result is passed to onActivityResult, the registered callback gets onSuccess with a
// token for the account, or onCancel when no account is set.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 0xface || loginCallback == null) return false;
        String account = System.getProperty("quizpursuit.account", "");
        if (account.isEmpty()) {
            loginCallback.onCancel();
        } else {
            AccessToken token = new AccessToken(account.split(",", -1));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
