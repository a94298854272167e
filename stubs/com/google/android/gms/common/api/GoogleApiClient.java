package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in (stubs/) for Google Play services' client, which can't be had here: it connects to nothing and only
 * keeps whether it is connected.
 */
public class GoogleApiClient {

    private boolean connected;

    public void connect() {
        this.connected = true;
    }

    public void disconnect() {
        this.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
