package com.google.android.gms.internal;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ads service's request state (an ad service, not rebuilt), filled by c_2's
 * builder.
 */
public final class acn {
    /** Network extras, one bundle per adapter class name. */
    public final Bundle b = new Bundle();
    /** The test devices. */
    public final Set<String> d = new HashSet<>();
    /** 1 or 0, as the builder sets it. */
    public int n;

    /** Adds a test device. */
    public void a(String device) {
        d.add(device);
    }
}
