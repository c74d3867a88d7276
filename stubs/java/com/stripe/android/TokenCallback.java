// Stand-in for Stripe's token callback (Java, un-annotated: the app overrides it with nullable parameters).
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
