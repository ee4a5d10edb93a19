package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.b;

/**
 * Stand-in for the ads service's request (an ad service, not rebuilt). It is the same thing as
 * c_2: its builder hands each call on to c_2's builder and holds the c_2 that it builds.
 */
public final class AdRequest {
    public final c_2 a;

    private AdRequest(c_2 request) {
        this.a = request;
    }

    public static final class Builder {
        private final c_2.a builder = new c_2.a();

        public Builder addNetworkExtrasBundle(Class<? extends b> cls, Bundle extras) {
            builder.a(cls, extras);
            return this;
        }

        public Builder a(boolean value) {
            builder.a(value);
            return this;
        }

        public Builder a(String testDevice) {
            builder.a(testDevice);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(builder.a());
        }
    }
}
