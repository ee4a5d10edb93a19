package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the ads service's mediation adapter type (an ad service, not rebuilt): the class
 * that network extras are filed under.
 */
public interface MediationAdapter {
}
