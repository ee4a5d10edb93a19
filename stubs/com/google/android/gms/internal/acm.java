package com.google.android.gms.internal;

/**
 * Stand-in for the ads service's built request (an ad service, not rebuilt): it holds the state
 * that the builder collected.
 */
public final class acm {
    public final acn a;

    public acm(acn state) {
        this.a = state;
    }
}
