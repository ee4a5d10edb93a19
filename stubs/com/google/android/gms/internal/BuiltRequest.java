package com.google.android.gms.internal;

/**
 * Stand-in for the ads service's built request (an ad service, not rebuilt): it holds the options
 * that the builder collected.
 */
public final class BuiltRequest {
    public final RequestOptions options;

    public BuiltRequest(RequestOptions options) {
        this.options = options;
    }
}
