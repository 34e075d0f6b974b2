/* Stand-in for Google Play services' GoogleApiClient (sign-in is not rebuilt): never connected. See README. */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
