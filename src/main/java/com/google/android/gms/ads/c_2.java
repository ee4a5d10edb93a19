package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.b;
import com.google.android.gms.internal.acm;
import com.google.android.gms.internal.acn;

/**
 * Built only through the nested builder, which hands its collected state to acm.
 */
public final class c_2 {
    public final acm a;

    private c_2( a builder ) {
        this.a = new acm( builder.a );
    }

    public static final class a {
        public final acn a = new acn();

        public a() {
            this.a.a( "B3EEABB8EE11C2BE770B684D95219ECB" );
        }

        /**
         * getBoolean gives false when "_emulatorLiveAds" is absent, so the entry added in the
         * constructor is kept by default.
         */
        public final a a( Class<? extends b> cls, Bundle bundle ) {
            this.a.b.putBundle( cls.getName(), bundle );
            if ( cls.equals( AdMobAdapter.class ) && bundle.getBoolean( "_emulatorLiveAds" ) ) {
                this.a.d.remove( "B3EEABB8EE11C2BE770B684D95219ECB" );
            }
            return this;
        }

        public final a a( String str ) {
            this.a.a( str );
            return this;
        }

        /**
         * Stored as 1 or 0; every setter returns the builder for chaining.
         */
        public final a a( boolean value ) {
            this.a.n = value ? 1 : 0;
            return this;
        }

        public final c_2 a() {
            return new c_2( this );
        }
    }
}
