// Stand-in for the Facebook Graph API request. A "me" request answers, on the main looper, with
// the stand-in account its token was issued for (from the setting quizpursuit.account =
// "id,name,first,last,email", read at login; see CallbackManager), or null without a token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (accessToken != null) {
                String[] a = accessToken.account;
                String[] keys = {"id", "name", "first_name", "last_name", "email"};
                Map<String, String> fields = new HashMap<>();
                for (int i = 0; i < keys.length && i < a.length; i++) fields.put(keys[i], a[i]);
                me = new JSONObject(fields);
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
