/*
 * Robolectric tests for the song list and the player screen. Host.device records every MediaPlayer
 * in creation order, so music() is always the newest one and the list's size counts the songs
 * started so far. Every source is 4 s long, so idling 4100 ms lets a song end. Player screens are
 * built from an intent with musicNo and autoPlay extras, the same extras the list puts on the
 * intents it starts.
 */
package com.selronix.laguanakindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.selronix.laguanakindonesia.controller.MusicActivity;
import com.selronix.laguanakindonesia.controller.MusicMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private List<MediaPlayer> players;
    private ActivityController<MusicActivity> screen;
    private MusicActivity player;

    @Before
    public void host() {
        // This must run before any screen is built, or the players it creates are never recorded.
        players = Host.device();
    }

    private void play(int musicNo, boolean autoPlay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class)
                .putExtra("musicNo", musicNo).putExtra("autoPlay", autoPlay);
        screen = Robolectric.buildActivity(MusicActivity.class, intent).setup();
        player = screen.get();
    }

    private MediaPlayer music() {
        // Takes the last player created; throws if no player was made yet.
        return players.get(players.size() - 1);
    }

    private ShadowMediaPlayer song() {
        return shadowOf(music());
    }

    private TextView line() {
        return player.findViewById(R.id.lrcTextView);
    }

    private AnimationDrawable cover() {
        return (AnimationDrawable) player.findViewById(R.id.animationView).getBackground();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    @Test
    public void songListSlidesInOnEveryReturn() {
        ActivityController<MusicMenuActivity> menu = Robolectric.buildActivity(MusicMenuActivity.class).setup();
        View list = menu.get().findViewById(R.id.scrollViewMenu);
        Host.idle(1000);
        // After 1 s the list rests at 10. Coming back moves it off again, so 300 ms later it is
        // still sliding in.
        assertEquals(10f, list.getTranslationX(), 0f);
        menu.pause().stop().restart().start().resume();
        Host.idle(300);
        assertTrue(list.getTranslationX() > 10f);
    }

    @Test
    public void songListRowsOpenThePlayerAndBackCloses() {
        MusicMenuActivity menu = Robolectric.buildActivity(MusicMenuActivity.class).setup().get();
        menu.findViewById(R.id.musicMenu7).performClick();
        Intent row = shadowOf(menu).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(7, row.getIntExtra("musicNo", 0));
        // The default passed here is the opposite of the expected value, so a missing extra fails
        // the check; the same holds for the auto-play intent below.
        assertFalse(row.getBooleanExtra("autoPlay", true));

        menu.findViewById(R.id.btnAutoPlay).performClick();
        Intent auto = shadowOf(menu).getNextStartedActivity();
        assertEquals(1, auto.getIntExtra("musicNo", 0));
        assertTrue(auto.getBooleanExtra("autoPlay", false));

        Host.tap(menu, "Kembali");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void playerShowsTheSongWithItsCoverMusicAndTimedLyrics() throws Exception {
        play(30, false);
        assertEquals("~ DUBIDU BIDAM ~", line().getText().toString());
        assertTrue(cover().isRunning());
        assertTrue(music().isPlaying());
        assertEquals(R.raw.bgsong30, song().getSourceResId());

        // Lyric changes come from a timer thread, so each step advances the clock and then waits
        // in real time. Between rows the line is hidden, and it is shown again with the next row.
        Host.idle(1200);
        Host.waitUntil(() -> line().getText().toString().equals("Ayo bernyanyi bersama"));
        Host.idle(1000);
        Host.waitUntil(() -> line().getVisibility() == View.INVISIBLE);
        Host.idle(600);
        Host.waitUntil(() -> line().getText().toString().equals("Tepuk tangan!") && line().isShown());
    }

    @Test
    public void playerLaunchedWithoutSongFinishes() {
        // Built with no extras, the player finishes at once.
        assertTrue(Robolectric.buildActivity(MusicActivity.class).setup().get().isFinishing());
    }

    @Test
    public void pauseAndPlayStopAndResumeMusicAndCover() {
        play(1, false);
        View play = player.findViewById(R.id.playButton);
        View pause = player.findViewById(R.id.pauseButton);
        Host.idle(1000);
        click(R.id.pauseButton);
        assertFalse(music().isPlaying());
        assertFalse(cover().isRunning());
        assertFalse(pause.isEnabled());
        assertTrue(play.isEnabled());
        assertEquals(R.drawable.pause_pressed, shadowOf(pause.getBackground()).getCreatedFromResId());

        click(R.id.playButton);
        assertTrue(music().isPlaying());
        assertTrue(cover().isRunning());
        assertFalse(play.isEnabled());
        assertTrue(pause.isEnabled());
        // Resuming continues from where pause stopped: 1000 ms of frames before pausing gives
        // position 1000, and no second player is made.
        assertEquals(1000, music().getCurrentPosition());
        assertEquals(1, players.size());
    }

    @Test
    public void afterASongFinishedPauseAndPlayResumeTheNextSong() {
        play(1, false);
        // Song 1 ends within these 4100 ms and song 2 starts in a second player; pause and play
        // then resume that player instead of going back to song 1.
        Host.idle(4100);
        click(R.id.pauseButton);
        Host.idle(1000);
        click(R.id.playButton);
        assertEquals(R.raw.bgsong2, song().getSourceResId());
        assertEquals(2, players.size());
        assertTrue(music().getCurrentPosition() > 0);
        assertTrue(music().isPlaying());
    }

    @Test
    public void previousAndNextWrapAround() {
        play(1, false);
        MediaPlayer first = music();
        click(R.id.prevButton);
        assertEquals(R.raw.bgsong30, song().getSourceResId());
        assertEquals("~ DUBIDU BIDAM ~", line().getText().toString());
        // Moving to another song releases the old player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        click(R.id.nextButton);
        // Next from song 30 wraps to song 1, just as previous from song 1 wrapped to song 30.
        assertEquals(R.raw.bgsong1, song().getSourceResId());
        assertTrue(music().isPlaying());
    }

    @Test
    public void atTheEndAutoPlayGoesOnWithoutTheInterstitial() {
        play(30, true);
        Object ad = ReflectionHelpers.getField(player, "interstitialAd");
        Host.idle(4100);
        assertEquals(R.raw.bgsong1, song().getSourceResId());
        assertTrue(music().isPlaying());
        // The same ad object means no interstitial was shown between songs while auto play was on.
        assertSame(ad, ReflectionHelpers.getField(player, "interstitialAd"));
    }

    @Test
    public void atTheEndTheLoadedInterstitialShowsThenTheNextSongStarts() {
        play(5, false);
        Object ad = ReflectionHelpers.getField(player, "interstitialAd");
        Host.idle(4100);
        // Without auto play, the loaded ad is shown at the song's end, and the stub closes it at
        // once. The field then holds a new ad, and song 6 starts.
        assertNotSame(ad, ReflectionHelpers.getField(player, "interstitialAd"));
        assertEquals(R.raw.bgsong6, song().getSourceResId());
        assertTrue(music().isPlaying());
    }

    @Test
    public void closeLeavesThePlayerAndFreesItsMusicAndLyricTimer() {
        play(1, false);
        Host.idle(100);
        Host.tap(player, "Kembali");
        assertTrue(player.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, song().getState());
        // Destroying the screen must release the player and clear its lyric timer field.
        assertNull(ReflectionHelpers.getField(player, "timer"));
    }
}
