package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's listener (an ad service, not rebuilt). The app overrides both
 * callbacks.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** The ad has loaded. */
    public void onAdLoaded() {
    }
}
