// Stand-in for the Google sign-in service.
// Setting (Java system property, read when the sign-in result is read):
//   quizpursuit.account = "id,name,first,last,email"; empty or unset = no account, the sign-in is
//   unsuccessful (cancelled).
// getSignInIntent gives an Intent to start for result; getSignInResultFromIntent answers with the
// account. signOut always succeeds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = System.getProperty("quizpursuit.account", "");
        return new GoogleSignInResult(account.isEmpty() ? null : new GoogleSignInAccount(account.split(",", -1)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
