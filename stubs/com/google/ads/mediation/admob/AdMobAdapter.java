package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationAdapter;

/**
 * Stand-in for the ads service's AdMob adapter (an ad service, not rebuilt): only a name for
 * network extras.
 */
public final class AdMobAdapter implements MediationAdapter {
}
