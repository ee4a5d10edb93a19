/*
 * Robolectric tests that drive GameActivity through its go button and balloon touches, then check
 * score, level, pins, music, toasts, stored records and dialogs. Balloons are added from a
 * background task, so the tests wait for them with Host.waitUntil rather than only advancing the
 * clock. Private fields of the activity are read by reflection by name. Shared preferences are
 * read through the same file name and keys the activity writes.
 */
package com.selronix.laguanakindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selronix.laguanakindonesia.audio.AudioPlayer;
import com.selronix.laguanakindonesia.c.BalloonView;
import com.selronix.laguanakindonesia.controller.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity game;
    private ViewGroup field;
    private Button go;

    @Before
    public void start() {
        // This must run before the activity is built, since the media player hooks only see
        // players created after they are set.
        Host.device();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        field = game.findViewById(R.id.content_view);
        go = game.findViewById(R.id.go_button);
        // The first frames lay the screen out, as before a player's first tap.
        Host.idle(100);
    }

    @After
    public void leave() {
        // Ends the level's background task, which would hold up the next test's.
        game.onBackPressed();
    }

    private AudioPlayer sound() {
        // Reads the private field by the name soundPlayer, so renaming that field breaks every
        // test that checks sound.
        return ReflectionHelpers.getField(game, "soundPlayer");
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private int pin(int id) {
        // Compares by the resource the pin's drawable was created from, which tells pin and
        // pin_off apart without comparing pixels.
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private SharedPreferences prefs() {
        return game.getSharedPreferences("prefs_global", Context.MODE_PRIVATE);
    }

    private BalloonView balloon(int index) {
        return (BalloonView) field.getChildAt(index);
    }

    private void waitForBalloons(int count) throws InterruptedException {
        // The check uses at least, so balloons that arrive before the check runs do not fail the
        // wait.
        Host.waitUntil(() -> field.getChildCount() >= count);
    }

    private void touch(BalloonView balloon) {
        // Sends a single ACTION_DOWN at the view's origin with no up event; the assertions after
        // each call show that a down alone pops a balloon.
        balloon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private boolean toasted(int id) {
        return ShadowToast.showedToast(game.getString(id));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void goStartsLevelOneWithRisingBalloons() throws Exception {
        go.performClick();
        assertEquals("BERHENTI", go.getText().toString());
        assertEquals("0", text(R.id.score_display));
        assertEquals("1", text(R.id.level_display));
        assertEquals(R.drawable.pin, pin(R.id.pushpin1));
        assertTrue(sound().mediaPlayer.isPlaying());

        waitForBalloons(1);
        BalloonView balloon = balloon(0);
        // The hdpi qualifier means density 1.5, which fits 75 by 150 dp rounded as Dimens.toPixels
        // does: 112.5 + 0.5 gives 113, and 225 stays 225.
        assertEquals(113, balloon.getLayoutParams().width);
        assertEquals(225, balloon.getLayoutParams().height);
        float bottom = balloon.getY();
        Host.idle(1000);
        // A smaller y after one second of frames means the balloon rose.
        assertTrue(balloon.getY() < bottom);
    }

    @Test
    public void touchingABalloonPopsItWithTheSoundOnceLoaded() throws Exception {
        go.performClick();
        waitForBalloons(2);
        BalloonView first = balloon(0);
        touch(first);
        assertEquals("1", text(R.id.score_display));
        // An index of -1 shows the popped balloon left the field at once.
        assertEquals(-1, field.indexOfChild(first));
        // The pool has not yet reported the sound as loaded, so this pop is silent; the notify
        // below makes the next pop audible.
        assertFalse(shadowOf(sound().soundPool).wasResourcePlayed(R.raw.balloon_pop));

        shadowOf(sound().soundPool).notifyResourceLoaded(R.raw.balloon_pop, true);
        touch(balloon(0));
        assertEquals("2", text(R.id.score_display));
        assertTrue(shadowOf(sound().soundPool).wasResourcePlayed(R.raw.balloon_pop));
    }

    @Test
    public void fifthMissEndsTheGameAndALowerScoreIsNoRecord() throws Exception {
        // A stored top score of 5 must survive a game that ends with 1 point.
        prefs().edit().putInt("pref_top_score", 5).commit();
        go.performClick();
        waitForBalloons(6);
        touch(balloon(0));
        // Six balloons were waited for and one was popped, so at least five escape during these 8
        // s, which is the miss count that ends the game.
        Host.idle(8000);
        assertTrue(toasted(R.string.missed_that_one));
        assertEquals(R.drawable.pin_off, pin(R.id.pushpin5));
        assertTrue(toasted(R.string.game_over));
        assertEquals("MULAI", go.getText().toString());
        assertFalse(sound().mediaPlayer.isPlaying());
        assertEquals(5, prefs().getInt("pref_top_score", 0));
        assertFalse(prefs().contains("pref_most_levels"));
        // No dialog appears, since neither the score nor the levels beat a stored record.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void finishedLevelGoesOnAndTheGameOverSavesRecordsWithDialogs() throws Exception {
        go.performClick();
        waitForBalloons(10);
        // Colors cycle red, green, blue by order of creation, so the fourth balloon is red again.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), balloon(0).getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), balloon(1).getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP), balloon(2).getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), balloon(3).getColorFilter());
        for (int i = 0; i < 10; i++) {
            // Index 0 works every time because each pop removes that child and moves the next
            // balloon down to index 0; ten pops finish level 1.
            touch(balloon(0));
        }
        assertEquals("LANJUT", go.getText().toString());
        assertEquals(10, prefs().getInt("pref_current_score", 0));
        assertEquals(1, prefs().getInt("pref_current_level", 0));
        assertTrue(ShadowToast.showedToast(game.getString(R.string.you_finished_level_n, 1)));

        // Go now reads as continue and starts level 2, carrying the 10 points over.
        go.performClick();
        assertEquals("2", text(R.id.level_display));
        assertEquals("10", text(R.id.score_display));
        waitForBalloons(5);
        // Level 2's balloons escape and end the game. With no stored records, both 10 points and 1
        // level are new, and each gets its own dialog, score first.
        Host.idle(8000);
        assertEquals(10, prefs().getInt("pref_top_score", 0));
        assertEquals(1, prefs().getInt("pref_most_levels", 0));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        assertEquals(game.getString(R.string.new_top_score), shadowOf((AlertDialog) dialogs.get(0)).getTitle());
        assertEquals(game.getString(R.string.your_top_score_is, 10), shadowOf((AlertDialog) dialogs.get(0)).getMessage());
        assertEquals(game.getString(R.string.more_levels_than_ever), shadowOf((AlertDialog) dialogs.get(1)).getTitle());
    }

    @Test
    public void goWhileRunningStopsTheGameWithoutRecords() throws Exception {
        go.performClick();
        waitForBalloons(1);
        touch(balloon(0));
        // Stopping with go shows game over but stores no top score, unlike a game that ends
        // through misses.
        go.performClick();
        assertTrue(toasted(R.string.game_over));
        assertEquals("MULAI", go.getText().toString());
        assertFalse(sound().mediaPlayer.isPlaying());
        assertFalse(prefs().contains("pref_top_score"));
    }

    @Test
    public void aNewGameRightAfterAStoppedOneKeepsItsOwnTenBalloons() throws Exception {
        go.performClick();
        waitForBalloons(1);
        go.performClick();
        // Stops and restarts at once, while the stopped game's background task may still be adding
        // balloons.
        go.performClick();
        waitForBalloons(2);
        BalloonView fresh = balloon(1);
        // The stopped game's balloon goes 2 s after the stop; the new game's stay.
        Host.idle(2000);
        assertEquals(0, field.indexOfChild(fresh));
        waitForBalloons(10);
        // Real sleep lets the background threads run past their last balloon, and one frame
        // delivers anything they posted; the count must still be exactly ten.
        Thread.sleep(2000);
        Host.idle(16);
        assertEquals(10, field.getChildCount());
    }

    @Test
    public void backStopsTheGameQuietlyAndLeaves() {
        go.performClick();
        // The back button is found by its label, so changing that text breaks this test.
        Host.tap(game, "Kembali");
        assertTrue(game.isFinishing());
        // Leaving by back shows no game-over toast, unlike stopping with go.
        assertFalse(toasted(R.string.game_over));
        assertFalse(sound().mediaPlayer.isPlaying());
    }
}
