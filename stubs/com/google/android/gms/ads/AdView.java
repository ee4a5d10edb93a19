package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads service's banner view (an ad service, not rebuilt): a blank view that
 * layouts can hold. It has no network, so a request loads nothing and nothing is shown.
 */
public final class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here, unlike the real AdView, which requests a banner and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
