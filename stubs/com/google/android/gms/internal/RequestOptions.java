package com.google.android.gms.internal;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ads service's request options (an ad service, not rebuilt), filled by
 * AdRequest's builder.
 */
public final class RequestOptions {
    /** Network extras, one bundle per adapter class name. */
    public final Bundle networkExtras = new Bundle();
    /** The test devices. */
    public final Set<String> testDevices = new HashSet<>();
    /** 1 or 0, as the builder sets it. */
    public int childDirectedTreatment;

    /** Adds a test device. */
    public void addTestDevice(String device) {
        testDevices.add(device);
    }
}
