/*
 * Shows a scrolling menu of songs with a banner ad below it. It loads a child-directed, G-rated ad
 * request, and slides the menu in from the right when the screen is created and each time it
 * resumes. A click handler turns the tapped item into a song number and starts MusicActivity with
 * musicNo and autoPlay extras. A back handler simply closes the screen.
 */
package com.selronix.laguanakindonesia.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.selronix.laguanakindonesia.R;
import com.selronix.laguanakindonesia.a.Flags;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MusicMenuActivity extends Activity {
    private ScrollView menuScrollView;

    /**
     * Moves the view along the X axis from 1000 px to 10 px over 700 ms, so the menu slides in
     * from the right and settles 10 px right of its layout position.
     */
    private static void animateIn(View menu) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(menu, View.TRANSLATION_X, 1000f, 10f);
        set.play(new AnimatorSet()).with(moveIn);
        set.setDuration(700);
        set.start();
    }

    /**
     * Closing this activity returns the user to the screen below it in the back stack.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_music_menu );

        //// AD INITIALISATION
        AdView mAdView = findViewById( R.id.mAdView );

        Bundle extras = new Bundle();
        // This bundle goes to the AdMob adapter and limits served ads to the G content rating.
        extras.putString( "max_ad_content_rating", "G" );

        // Both branches build the same child-directed request. When Flags.enabled is true, the
        // device named by the test_device string is also registered as a test device.
        AdRequest adRequest = Flags.enabled ? new AdRequest.Builder()
                .addNetworkExtrasBundle( AdMobAdapter.class, extras )
                .tagForChildDirectedTreatment( true )
                .addTestDevice( getString( R.string.test_device ) )
                .build() : new AdRequest.Builder()
                .addNetworkExtrasBundle( AdMobAdapter.class, extras )
                .tagForChildDirectedTreatment( true )
                .build();
        mAdView.loadAd( adRequest );
        //// END AD INITIALISATION

        menuScrollView = findViewById(R.id.scrollViewMenu);
        animateIn(menuScrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs whenever the activity returns to the foreground, for example after leaving a
        // song, so the menu slides in again.
        menuScrollView = findViewById(R.id.scrollViewMenu);
        animateIn(menuScrollView);
    }

    /**
     * Turns the tapped menu view into a song number for MusicActivity. The views musicMenu1
     * through musicMenu30 map to songs 1 to 30 with autoPlay left false, so tapping musicMenu7
     * sends musicNo 7.
     */
    public void playMusic ( View view ) {
        Intent intent = new Intent(this, MusicActivity.class);
        intent.putExtra( "autoPlay", false );

        switch (view.getId()) {
            case R.id.musicMenu1: intent.putExtra("musicNo", 1); break;
            case R.id.musicMenu2: intent.putExtra("musicNo", 2); break;
            case R.id.musicMenu3: intent.putExtra("musicNo", 3); break;
            case R.id.musicMenu4: intent.putExtra("musicNo", 4); break;
            case R.id.musicMenu5: intent.putExtra("musicNo", 5); break;
            case R.id.musicMenu6: intent.putExtra("musicNo", 6); break;
            case R.id.musicMenu7: intent.putExtra("musicNo", 7); break;
            case R.id.musicMenu8: intent.putExtra("musicNo", 8); break;
            case R.id.musicMenu9: intent.putExtra("musicNo", 9); break;
            case R.id.musicMenu10: intent.putExtra("musicNo", 10); break;
            case R.id.musicMenu11: intent.putExtra("musicNo", 11); break;
            case R.id.musicMenu12: intent.putExtra("musicNo", 12); break;
            case R.id.musicMenu13: intent.putExtra("musicNo", 13); break;
            case R.id.musicMenu14: intent.putExtra("musicNo", 14); break;
            case R.id.musicMenu15: intent.putExtra("musicNo", 15); break;
            case R.id.musicMenu16: intent.putExtra("musicNo", 16); break;
            case R.id.musicMenu17: intent.putExtra("musicNo", 17); break;
            case R.id.musicMenu18: intent.putExtra("musicNo", 18); break;
            case R.id.musicMenu19: intent.putExtra("musicNo", 19); break;
            case R.id.musicMenu20: intent.putExtra("musicNo", 20); break;
            case R.id.musicMenu21: intent.putExtra("musicNo", 21); break;
            case R.id.musicMenu22: intent.putExtra("musicNo", 22); break;
            case R.id.musicMenu23: intent.putExtra("musicNo", 23); break;
            case R.id.musicMenu24: intent.putExtra("musicNo", 24); break;
            case R.id.musicMenu25: intent.putExtra("musicNo", 25); break;
            case R.id.musicMenu26: intent.putExtra("musicNo", 26); break;
            case R.id.musicMenu27: intent.putExtra("musicNo", 27); break;
            case R.id.musicMenu28: intent.putExtra("musicNo", 28); break;
            case R.id.musicMenu29: intent.putExtra("musicNo", 29); break;
            case R.id.musicMenu30: intent.putExtra("musicNo", 30); break;
            // The autoplay button starts at song 1 and sets autoPlay to true, replacing the false
            // value put before the switch.
            case R.id.btnAutoPlay: intent.putExtra("musicNo", 1);
                intent.putExtra( "autoPlay", true ); break;
            // Any other view falls back to song 1, so every intent started here carries a musicNo.
            default: intent.putExtra("musicNo", 1);
        }

        startActivity(intent);
    }
}
