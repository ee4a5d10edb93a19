package com.selronix.laguanakindonesia.a;

/**
 * Holds a global switch that is read when ad requests are built.
 */
@SuppressWarnings("WeakerAccess")
public final class Flags {
    // When true, ad requests also register the test device.
    public static boolean enabled = false;
}
