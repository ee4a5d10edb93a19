/*
 * Runs the balloon-popping game screen. The Go button starts a game or the next level, and an
 * AsyncTask times ten balloon spawns per level on a background loop, handing each spawn to the UI
 * thread to be created and animated upward. Each balloon reports a pop or a miss back through
 * onPopped, which keeps score, turns off a pin per miss, ends the game on the fifth miss and
 * finishes the level after ten balloons. The running flag, levelTask and the balloons list are
 * shared between the button handler, the task and these callbacks. endGame saves records to shared
 * preferences and shows dialogs.
 */
package com.selronix.laguanakindonesia.controller;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selronix.laguanakindonesia.R;
import com.selronix.laguanakindonesia.a.Flags;
import com.selronix.laguanakindonesia.b.MessageDialog;
import com.selronix.laguanakindonesia.c.BalloonView;
import com.selronix.laguanakindonesia.audio.AudioPlayer;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class GameActivity extends FragmentActivity implements BalloonView.PopListener {

    /**
     * Times balloon spawns on a worker thread. publishProgress hands each horizontal offset to
     * onProgressUpdate, which runs on the UI thread and so can create and add views.
     */
    @SuppressLint("StaticFieldLeak")
    private final class LevelTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            final int horizontal_offset = values[0];
            // Colors cycle red, green, blue and back to red, continuing across levels and games,
            // since colorIndex is only changed here.
            final BalloonView b = new BalloonView(GameActivity.this, balloonColors[colorIndex]);
            balloons.add(b);
            if (colorIndex + 1 == balloonColors.length) {
                colorIndex = 0;
            } else {
                colorIndex++;
            }
            b.setX(horizontal_offset);
            // Start just below the bottom edge of the content view.
            b.setY(height + b.getHeight());
            contentView.addView(b);
            // Balloons rise faster with each level, but never take less than a second.
            final int duration = Math.max(1000, 8000 - level * 1000);
            // This reads the activity's level field. Level 1 gives 7000 ms, level 3 gives 5000 ms,
            // and from level 7 on the 1000 ms floor applies.
            b.animator = new ValueAnimator();
            b.animator.setDuration(duration);
            // Y runs from the content height down to 0, the top edge. The balloon applies each
            // value itself in onAnimationUpdate and reports a miss if the animation ends unpopped.
            b.animator.setFloatValues(height, 0);
            b.animator.setInterpolator(new LinearInterpolator());
            b.animator.setTarget(b);
            b.animator.addListener(b);
            b.animator.addUpdateListener(b);
            b.animator.start();
        }

        @Override
        protected final Void doInBackground(final Integer... params) {
            return runLevel(params);
        }

        private Void runLevel(final Integer... levels) {
            if (levels.length != 1) {
                // Integer passed was not the current level.
                throw new AssertionError("Expected 1 param for current level");
            }
            // This local level is the task parameter and shadows the activity field of the same
            // name.
            final int level = levels[0];
            // Interval between new balloons, decreasing with each level, but no shorter than
            // half a second.
            int interval = Math.max(500, 1500 - (level - 1) * 500);
            // Level 1 gives 1500, halved to 750, so each sleep lasts 750 to 1499 ms. Level 2 gives
            // 500 to 999 ms, and from level 3 on the floor gives 250 to 499 ms.
            interval /= 2;
            // Throw 10 balloons per level.
            int i = 0;
            // running is checked on every pass, so stopGame halts spawning after the current
            // sleep, and a task that a newer level's task replaced stops too, even if a new game
            // has set running again. The 10 here must match the poppedCount check in onPopped.
            while (running && levelTask == this && i < 10) {
                final Random rnd = new Random(new Date().getTime());
                // The offset ranges from 0 to width - 201, so it depends on width having been
                // measured by the layout listener in onCreate.
                publishProgress(rnd.nextInt(width - 200));
                i++;
                final long millis = interval + rnd.nextInt(interval);
                try {
                    // Sleeping here blocks only the worker thread; the UI keeps animating the
                    // balloons already spawned.
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * The five pushpin images in the order added in onCreate; one is turned off per miss.
     */
    private List<ImageView> pinViews = new ArrayList<>();
    /**
     * Balloons on screen or waiting for delayed removal after a game ends. The list is only
     * changed on the UI thread.
     */
    private List<BalloonView> balloons = new ArrayList<>();
    /**
     * The newest level task. Older tasks compare themselves with it and stop spawning once
     * replaced.
     */
    private LevelTask levelTask;
    /**
     * Decides what the Go button does when no level is running: restart the game, or start the
     * next level once one is finished.
     */
    private String goAction = "action_restart_game";
    /**
     * Set when leaving the screen so that endGame skips its game-over toast.
     */
    private boolean exiting = false;
    private int width;  // Displayable area of the device.
    private int height;
    /**
     * True while a level is spawning balloons. It is cleared by stopGame, endGame and level
     * completion, and it is read by the background loop.
     */
    private boolean running;
    private int[] balloonColors = new int[3];
    private int missCount = 0;  // How many missed balloons?
    private int score = 0;
    private int level = 1;
    /**
     * Balloons finished in the current level, counting hits and misses alike; reset by startLevel.
     */
    private int poppedCount;
    private int colorIndex;
    private TextView scoreView;
    private TextView levelView;
    private Button goButton;
    private ViewGroup contentView;
    private AudioPlayer soundPlayer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.game_background);
        setContentView(R.layout.activity_game);
        final AdView adview = findViewById(R.id.mAdView);
        final Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        // The two requests differ only in that Flags.enabled adds the test device. Both carry
        // child-directed tagging and a G content-rating extra for the AdMob adapter.
        final AdRequest adRequest = Flags.enabled ? new AdRequest
                .Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .addTestDevice(getString(R.string.test_device))
                .build() : new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();
        adview.loadAd(adRequest);
        contentView = findViewById(R.id.content_view);
        if (contentView == null) {
            throw new AssertionError();
        }
        contentView.setOnTouchListener(
                new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public final boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            hideSystemUi();
                        }
                        // Returning false leaves the touch to other handlers after re-hiding the
                        // system bars.
                        return false;
                    }
                }
        );
        hideSystemUi();
        // Get the actual size of the content view once it has been laid out.
        final ViewTreeObserver vto = contentView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public final void onGlobalLayout() {
                            // The listener removes itself on the first layout, so width and height
                            // are captured once. The removal method was renamed in Jelly Bean,
                            // hence the version check.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            width = contentView.getWidth();
                            height = contentView.getHeight();
                        }
                    }
            );
        }
        soundPlayer = new AudioPlayer(this);
        // The background music loops at half volume. startGame starts it through playMusic and
        // endGame pauses it.
        soundPlayer.mediaPlayer = MediaPlayer.create(getApplicationContext(),
                R.raw.pleasant_music);
        soundPlayer.mediaPlayer.setVolume(.5f, .5f);
        soundPlayer.mediaPlayer.setLooping(true);
        pinViews.add(findViewById(R.id.pushpin1));
        pinViews.add(findViewById(R.id.pushpin2));
        pinViews.add(findViewById(R.id.pushpin3));
        pinViews.add(findViewById(R.id.pushpin4));
        pinViews.add(findViewById(R.id.pushpin5));
        scoreView = findViewById(R.id.score_display);
        levelView = findViewById(R.id.level_display);
        updateLabels();
        // Balloon colors: red, green and blue.
        balloonColors[0] = Color.argb(255, 255, 0, 0);
        balloonColors[1] = Color.argb(255, 0, 255, 0);
        balloonColors[2] = Color.argb(255, 0, 0, 255);
        goButton = findViewById(R.id.go_button);
        if (goButton == null) {
            throw new AssertionError();
        }
        goButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // While a level runs, the button stops the game. Otherwise goAction
                        // chooses between a fresh game and the next level.
                        if (running) {
                            stopGame();
                        } else {
                            switch (goAction) {
                                case "action_restart_game":
                                    startGame();
                                    break;
                                case "action_next_level":
                                    startLevel();
                                    break;
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the music player created in onCreate.
        soundPlayer.mediaPlayer.release();
    }

    private void hideSystemUi() {
        // The immersive flags exist only from KitKat; on older versions the system bars stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void backHome(View view) {
        // Leaves the screen the same way as the back key. exiting is set first so that stopping
        // the game shows no game-over toast.
        exiting = true;
        stopGame();
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        exiting = true;
        stopGame();
        super.onBackPressed();
    }

    private void stopGame() {
        goButton.setText(R.string.play_game);
        running = false;
        // Passing false means a stopped game never updates the saved records.
        endGame(false);
    }

    private void startGame() {
        hideSystemUi();
        // Score, level, misses and pins are reset only here. Between levels, startLevel keeps the
        // score and the already incremented level.
        score = 0;
        level = 1;
        updateLabels();
        goButton.setText(R.string.stop_game);
        missCount = 0;
        for (final ImageView pinView : pinViews) {
            pinView.setImageResource(R.drawable.pin);
        }
        startLevel();
        soundPlayer.playMusic();
    }

    /**
     * Called with true when the fifth miss ends the game and with false from stopGame. Only true
     * compares the score and completed levels with the saved records.
     */
    private void endGame(final boolean won) {
        if (!exiting) {
            final Toast by_toast = Toast.makeText(GameActivity.this, R.string.game_over, Toast
                            .LENGTH_LONG);
            by_toast.setGravity(Gravity.CENTER, 0, 0);
            by_toast.show();
        }
        if (soundPlayer.mediaPlayer != null && soundPlayer.mediaPlayer.isPlaying()) {
            soundPlayer.mediaPlayer.pause();
        }
        // Marking balloons popped freezes them in place and keeps their animators from reporting
        // misses once the game is over.
        for (final BalloonView balloon : balloons) {
            balloon.setPopped(true);
        }
        // Balloons stay on screen for 2000 ms before removal; a new game's balloons are not
        // among them.
        final List<BalloonView> frozen = new ArrayList<>(balloons);
        // Handler() binds to the calling thread's looper, here the UI thread, so the removal runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (final BalloonView balloon : frozen) {
                    contentView.removeView(balloon);
                }
                // removeAll with the copy leaves in the list any balloons that a new game added in
                // the meantime.
                balloons.removeAll(frozen);
            }
        }, 2000);
        running = false;
        missCount = 0;
        goButton.setText(R.string.play_game);
        goAction = "action_restart_game";
        if (won) {
            // Both records read as 0 when never saved, so the first game with any score or
            // completed level sets them. Both dialogs may show together.
            final int current_top = getSharedPreferences("prefs_global", MODE_PRIVATE).getInt("pref_top_score", 0);
            if (score > current_top) {
                final String s = String.format(getString(R.string.your_top_score_is), score);
                SharedPreferences.Editor editor = getSharedPreferences("prefs_global", MODE_PRIVATE).edit();
                editor.putInt("pref_top_score", score);
                editor.apply();
                final MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.new_top_score), s);
                messageDialog.show(getSupportFragmentManager(), null);
            }
            // level is incremented only after a level is finished, so level - 1 counts completed
            // levels; losing during level 4 records 3.
            final int most_levels = (level - 1);
            final int current_most_levels = getSharedPreferences("prefs_global", MODE_PRIVATE).getInt("pref_most_levels", 0);
            if (most_levels > current_most_levels) {
                final SharedPreferences.Editor editor = getSharedPreferences("prefs_global", MODE_PRIVATE).edit();
                editor.putInt("pref_most_levels", most_levels);
                editor.apply();
                final MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string
                                .more_levels_than_ever),
                        String.format(getString(R.string.you_completed_n_levels), most_levels));
                messageDialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    private void startLevel() {
        updateLabels();
        goButton.setText(R.string.stop_game);
        running = true;
        poppedCount = 0;
        // Replacing levelTask makes any older task's loop exit, since that loop checks levelTask
        // == this. execute passes the current level, which runLevel reads as its only parameter.
        levelTask = new LevelTask();
        levelTask.execute(level);
    }

    private void updateLabels() {
        scoreView.setText(String.valueOf(score));
        levelView.setText(String.valueOf(level));
    }

    @Override
    public final void onPopped(BalloonView balloon, boolean success) {
        // Play the pop sound.
        if (soundPlayer.loaded) {
            soundPlayer.soundPool.play(soundPlayer.soundId, soundPlayer.volume, soundPlayer.volume, 1, 0, 1.0f);
        }
        contentView.removeView(balloon);
        balloons.remove(balloon);
        poppedCount++;
        if (success) {
            score++;
        } else {
            missCount++;
            // Mark one more pin as lost.
            if (missCount <= pinViews.size()) {
                // For example, the third miss turns off pinViews index 2.
                pinViews.get(missCount - 1).setImageResource(R.drawable.pin_off);
            }
            if (missCount == 5) {
                endGame(true);  // 5 misses to end game.
                // Returning here skips the level-complete check, so the miss that ends the game
                // never also finishes a level.
                return;
            } else {
                final Toast miss_toast = Toast.makeText(GameActivity.this, R.string.missed_that_one, Toast.LENGTH_SHORT);
                miss_toast.setGravity(Gravity.CENTER, 0, 0);
                miss_toast.show();
            }
        }
        updateLabels();
        // The level is finished once all 10 balloons are gone.
        if (poppedCount == 10) {
            // The score and the level just finished are saved under separate keys; nothing in this
            // class reads them back.
            SharedPreferences.Editor editor = getSharedPreferences("prefs_global", MODE_PRIVATE).edit();
            editor.putInt("pref_current_score", score);
            editor.apply();
            editor = getSharedPreferences("prefs_global", MODE_PRIVATE).edit();
            editor.putInt("pref_current_level", level);
            editor.apply();
            final Toast by_toast = Toast.makeText(GameActivity.this, String.format(getString(R
                            .string.you_finished_level_n), level), Toast.LENGTH_LONG);
            by_toast.setGravity(Gravity.CENTER, 0, 0);
            by_toast.show();
            // Clearing running makes the button stop acting as a stop control. With level
            // incremented and goAction set, the next Go press calls startLevel at the new level
            // and keeps the score.
            running = false;
            level++;
            if (level > 1) {
                goButton.setText("LANJUT");
            } else {
                goButton.setText("MULAI");
            }
            goAction = "action_next_level";
        }
    }
}
