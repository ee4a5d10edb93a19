/*
 * Sets up Robolectric to behave like a device and a user for the activity tests. Setup must run
 * before an activity is built: it pauses the choreographer and installs global media player hooks
 * that only catch players created afterwards. From then on, time moves only when a test advances
 * the main looper, in 16 ms steps that stand for frames.
 */
package com.selronix.laguanakindonesia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part in the tests, and a user's taps. */
final class Host {
    /**
     * As on a device: animations advance with the clock, frame by frame; every audio source is
     * 4 s long; the prepared event of a player made by MediaPlayer.create reaches the listener
     * that the app sets after create. Returns the players in the order they are made.
     */
    static List<MediaPlayer> device() {
        ShadowChoreographer.setPaused(true);
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // Posting rather than calling directly delays onPrepared until create has returned and
            // the app has set its listener; a direct call would find no listener.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (shadow.getOnPreparedListener() != null) {
                    shadow.getOnPreparedListener().onPrepared(player);
                }
            });
        });
        return players;
    }

    /** Taps the view that shows the given text. */
    static void tap(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; when no view shows the text, get throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** Lets the given time pass on the main looper's clock, a frame at a time. */
    static void idle(long millis) {
        // For example, 40 ms runs as steps of 16, 16 and 8.
        for (long left = millis; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    /**
     * Waits, at most 30 s of real time, for background threads' work to reach the main looper,
     * letting a frame pass every 100 ms.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of about 100 ms make the 30 s limit; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(16);
        }
        assertTrue(done.getAsBoolean());
    }
}
