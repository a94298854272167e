package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in (stubs/) for Google's app indexing thing, which can't be had here and is sent nowhere.
 */
public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
