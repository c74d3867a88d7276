// Stand-in for the Play services API client (play-services-base, not on the class path) used by
// Google sign-in: connect() connects at once and reports onConnected; it never fails.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        /**
         * Ignored here, whereas Play services connects and disconnects the client with the
         * activity's lifecycle.
         */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Connects at once and calls onConnected within this call, unlike Play services, which
     * connects asynchronously.
     */
    public void connect() {
        connected = true;
        if (callbacks != null) callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
