/*
 * Collects ad request options through a chained builder and hands them to BuiltRequest when build
 * is called. Every new builder registers one fixed test device at once. Adding AdMob network
 * extras whose bundle sets "_emulatorLiveAds" removes that device again. Later addTestDevice calls
 * add to the same options object, so the order of calls decides what the request carries.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.internal.BuiltRequest;
import com.google.android.gms.internal.RequestOptions;

/**
 * Built only through the nested builder, which hands its collected options to BuiltRequest.
 */
public final class AdRequest {
    public final BuiltRequest request;

    private AdRequest( Builder builder ) {
        this.request = new BuiltRequest( builder.options );
    }

    public static final class Builder {
        public final RequestOptions options = new RequestOptions();

        public Builder() {
            this.options.addTestDevice( "B3EEABB8EE11C2BE770B684D95219ECB" );
        }

        /**
         * getBoolean gives false when "_emulatorLiveAds" is absent, so the entry added in the
         * constructor is kept by default.
         */
        public final Builder addNetworkExtrasBundle( Class<? extends MediationAdapter> cls, Bundle bundle ) {
            // Extras are keyed by the adapter's class name, so a second call for the same adapter
            // replaces the earlier bundle in the Bundle.
            this.options.networkExtras.putBundle( cls.getName(), bundle );
            if ( cls.equals( AdMobAdapter.class ) && bundle.getBoolean( "_emulatorLiveAds" ) ) {
                this.options.testDevices.remove( "B3EEABB8EE11C2BE770B684D95219ECB" );
            }
            return this;
        }

        public final Builder addTestDevice( String str ) {
            this.options.addTestDevice( str );
            return this;
        }

        /**
         * Stored as 1 or 0; every setter returns the builder for chaining.
         */
        public final Builder tagForChildDirectedTreatment( boolean value ) {
            this.options.childDirectedTreatment = value ? 1 : 0;
            return this;
        }

        public final AdRequest build() {
            return new AdRequest( this );
        }
    }
}
