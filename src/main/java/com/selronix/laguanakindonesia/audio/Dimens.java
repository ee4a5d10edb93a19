/*
 * Holds one static conversion that reads the display density from a Context on every call.
 */
package com.selronix.laguanakindonesia.audio;

import android.content.Context;

/**
 * Converts density-independent units to pixels on the device's density.
 */
public final class Dimens {
    /**
     * Rounds to the nearest pixel, e.g. 75 dp at density 1.5 gives 113 px.
     */
    public static int toPixels(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds halves upward: -75 dp at 1.5 gives -112.5 + 0.5,
        // which is -112.
        return (int) (dp * density + 0.5f);
    }
}
