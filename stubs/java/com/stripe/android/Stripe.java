// Stand-in for the Stripe payment SDK (billing; api.stripe.com cannot be reached here).
// createToken always answers unpaid: the callback's onError gets an exception saying the card was
// declined. TEST CODE ONLY may set Stripe.testModePaid = true; then onSuccess gets a Token whose
// id is "tok_" plus a running count. The app itself never sets it.
package com.stripe.android;

import android.content.Context;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    /** Test-only switch: only test code may set it. */
    public static boolean testModePaid;
    private static int tokenCount;

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, TokenCallback callback) {
        if (testModePaid) {
            callback.onSuccess(new Token("tok_" + (++tokenCount)));
        } else {
            String number = card.getNumber() == null ? "" : card.getNumber();
            String last4 = number.substring(Math.max(0, number.length() - 4));
            callback.onError(new Exception("Your card ending in " + last4 + " was declined."));
        }
    }
}
