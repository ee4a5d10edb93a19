/*
 * Plays a fixed list of thirty songs and shows the lyric line that matches the playback position.
 * Each song has a raw audio resource, a lyric asset and a cover animation. onCreate fills songs,
 * requests a banner and an interstitial, reads the starting musicNo and autoPlay from the launch
 * intent, and then calls showCover and playTrack. playTrack parses the lyrics, creates a
 * MediaPlayer and, once it is prepared, schedules a LyricTask on a Timer that updates lyricView
 * every second. When a track completes, either the interstitial is shown and its close callback
 * advances the track, or nextTrack runs directly. musicNo is 1-based and wraps between 1 and 30.
 */
package com.selronix.laguanakindonesia.controller;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selronix.laguanakindonesia.R;
import com.selronix.laguanakindonesia.a.Flags;
import com.selronix.laguanakindonesia.c.LrcLine;
import com.selronix.laguanakindonesia.c.LrcParser;
import com.selronix.laguanakindonesia.model.MusicItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicActivity extends Activity
{
	/**
	 * Indexed by musicNo - 1. The hard-coded bounds 1 and 30 in nextTrack and playCustomMusic
	 * match the thirty entries that onCreate adds.
	 */
	private ArrayList<MusicItem> songs = new ArrayList<MusicItem>();
	private MediaPlayer mediaPlayer;
	AnimationDrawable animation;
	/**
	 * Non-null only while a lyric task is scheduled. stopTimer sets it back to null, which lets
	 * onPrepared schedule a new task for the next player.
	 */
	Timer timer;
	TimerTask timerTask;
	/**
	 * The lyric refresh interval in milliseconds, so the shown line can lag the audio by up to one
	 * second.
	 */
	int timerPeriod = 1000;
	/**
	 * The completion listener sets this. playMusic reads it to choose between building a new
	 * player and resuming the current one.
	 */
	boolean songFinished = false;
	private TextView lyricView;
	private List<LrcLine> lyrics;
	/**
	 * A 1-based song number whose valid range is 1 to 30.
	 */
	private int musicNo = 1;
	/**
	 * Read from the launch intent. When true, a completed track moves straight to the next one
	 * without the interstitial.
	 */
	boolean autoPlay = false;
	boolean adLoaded = false;
	InterstitialAd interstitialAd;

	/**
	 * Method to read the text from given file
	 */
	private String readAssetText(String filename)
	{
		String line = "";
		String params = "";
		try {
			InputStreamReader isReader = new InputStreamReader(getResources().getAssets().open(filename));
			BufferedReader reader = new BufferedReader(isReader);

			//Common code to read from file
			while ((line = reader.readLine()) != null) {
				// Lines that are empty after trimming are skipped. Kept lines keep their own
				// spacing and get CRLF appended; for example, lines "a", " " and "b" produce
				// "a\r\nb\r\n".
				if (!line.trim().equals("")) {
					params = params + line + "\r\n";
				}
			}
			reader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, including a missing asset, resets the result to empty and discards
			// lines already read. The parser then receives the empty string.
			params = "";
		}
		return params;
	}

	/**
	 * Method to display animation
	 */
	private void showCover(int musicNo)
	{
		ImageView iv = findViewById(R.id.animationView);
		// Stores the song's animation drawable in the animation field. playTrack, pauseMusic,
		// playMusic and the completion listener start and stop it, so showCover must run before
		// playTrack.
		iv.setBackgroundResource(songs.get(musicNo - 1).coverAnimation);
		animation = (AnimationDrawable) iv.getBackground();
	}

	private void playTrack(int musicNo)
	{
		// Callers stop and release any previous player before calling. This method assigns a new
		// mediaPlayer without touching the old one.
		songFinished = false;
		this.lyricView.setVisibility(View.VISIBLE);
		animation.start();
		String lrc = readAssetText(songs.get(musicNo - 1).fileName);
		Log.i("MainActivity", "lrc:" + lrc);
		LrcParser lrcParser = new LrcParser();
		// The lyric task reads lyrics on the UI thread, so it is replaced here before the new
		// player starts.
		lyrics = lrcParser.parse(lrc);

		ImageButton btnPlay = findViewById(R.id.playButton);
		// Play shows pressed and stays disabled while the track runs, until resetButtons
		// re-enables it.
		btnPlay.setBackgroundResource(R.drawable.play_pressed);
		btnPlay.setEnabled(false);

		mediaPlayer = MediaPlayer.create(this, songs.get(musicNo - 1).songResource);

		try {
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					Log.d("MainActivity", "onPrepared");

					// The null check keeps at most one timer. stopTimer clears it on completion
					// and before each track change, so the next prepared player schedules a new
					// task. The first run fires immediately, with delay 0.
					if (timer == null) {
						timer = new Timer();
						timerTask = new LyricTask();
						timer.scheduleAtFixedRate(timerTask, 0, timerPeriod);
						Log.d("MainActivity", "mTimer Schedule Task");
					} else {
						Log.d("MainActivity", "mTimer is not null");
					}
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// songFinished and the reset buttons are set before the branch below. That
					// way, both the ad path and the next-track path start from a consistent idle
					// state.
					stopTimer();
					animation.stop();
					songFinished = true;
					resetButtons();

					// interstitialAd.show() is called only when not in autoPlay and after the
					// onAdLoaded callback has set adLoaded for the current instance. Otherwise the
					// next track starts directly.
					if (!autoPlay && adLoaded) {
						interstitialAd.show();
					} else {
						nextTrack();
					}

					findViewById(R.id.pauseButton).setEnabled(true);

				}
			});
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			Log.i("Exception1 ", e.getMessage());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.i("Exception2 ", e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.i("Exception3 ", e.getMessage());
			e.printStackTrace();
		}
	}

	private void loadInterstitial()
	{
		// adLoaded starts false for each new instance. The onAdLoaded callback sets it true, and
		// onAdClosed advances the track and loads a replacement.
		adLoaded = false;
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.intersitial_ads_unit_id));

		interstitialAd.setAdListener(new AdListener() {
			//To handle ADS
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
				// Closing the ad advances to the next song. It then builds a new ad instance,
				// which resets adLoaded to false until that ad loads.
				nextTrack();
				loadInterstitial();
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				adLoaded = true;
			}
		});

		Bundle extras = new Bundle();
		// This interstitial uses a PG rating, the same as the home screen's.
		extras.putString("max_ad_content_rating", "PG");

		AdRequest adRequest = Flags.enabled
		? new AdRequest.Builder()
			.addNetworkExtrasBundle(AdMobAdapter.class, extras)
			.tagForChildDirectedTreatment(true)
			.addTestDevice(getString(R.string.test_device))
			.build()
		: new AdRequest.Builder()
			.addNetworkExtrasBundle(AdMobAdapter.class, extras)
			.tagForChildDirectedTreatment(true)
			.build();

		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Returns both buttons to their default images and enabled state. Callers override individual
	 * buttons afterwards as they need.
	 */
	final void resetButtons()
	{
		ImageButton btnPlay = findViewById(R.id.playButton);
		ImageButton btnPause = findViewById(R.id.pauseButton);
		btnPlay.setBackgroundResource(R.drawable.play_default);
		btnPause.setBackgroundResource(R.drawable.pause_default);
		btnPlay.setEnabled(true);
		btnPause.setEnabled(true);
	}

	/**
	 * A second call finds timer null and does nothing. Timer.cancel prevents further runs but lets
	 * a run already in progress finish.
	 */
	public final void stopTimer()
	{
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public final void nextTrack()
	{
		// Advances with wrap-around; for example, 12 becomes 13 and 30 becomes 1.
		if (musicNo < 30) {
			musicNo += 1;
		} else {
			musicNo = 1;
		}

		if (mediaPlayer != null) {
			// The timer is cancelled before release so that later lyric runs stop polling the old
			// player. A run already in flight hits IllegalStateException and returns.
			stopTimer();
			mediaPlayer.stop();
			mediaPlayer.release();
		}

		resetButtons();
		// The song label stays visible until the first matching lyric line replaces it.
		lyricView.setText(songs.get(musicNo - 1).label);
		showCover(musicNo);
		playTrack(musicNo);
	}

	public void doClose(View view)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		Bundle extras = getIntent().getExtras();

		songs.add(new MusicItem("~ NAIK KERETA API ~", R.raw.bgsong1, "bgsong1.lrc", R.drawable.bg_anim6));
		songs.add(new MusicItem("~ KASIH IBU ~", R.raw.bgsong2, "bgsong2.lrc", R.drawable.bg_anim2));
		songs.add(new MusicItem("~ TIK TIK TIK HUJAN ~", R.raw.bgsong3, "bgsong3.lrc", R.drawable.bg_anim4));
		songs.add(new MusicItem("~ PELANGI ~", R.raw.bgsong4, "bgsong4.lrc", R.drawable.bg_anim5));
		songs.add(new MusicItem("~ GELANG SIPAKU GELANG ~", R.raw.bgsong5, "bgsong5.lrc", R.drawable.bg_anim1));
		songs.add(new MusicItem("~ SAYANG SEMUANYA ~", R.raw.bgsong6, "bgsong6.lrc", R.drawable.bg_anim6));
		songs.add(new MusicItem("~ KEBUNKU ~", R.raw.bgsong7, "bgsong7.lrc", R.drawable.bg_anim4));
		songs.add(new MusicItem("~ KRING-KRING SEPEDA ~", R.raw.bgsong8, "bgsong8.lrc", R.drawable.bg_anim2));
		songs.add(new MusicItem("~ TEK KOTEK ~", R.raw.bgsong9, "bgsong9.lrc", R.drawable.bg_anim3));
		songs.add(new MusicItem("~ TUKANG BAKSO ~", R.raw.bgsong10, "bgsong10.lrc", R.drawable.bg_anim2));
		songs.add(new MusicItem("~ SATU TAMBAH SATU ~", R.raw.bgsong11, "bgsong11.lrc", R.drawable.bg_anim6));
		songs.add(new MusicItem("~ SEORANG KAPITEN ~", R.raw.bgsong12, "bgsong12.lrc", R.drawable.bg_anim5));
		songs.add(new MusicItem("~ BURUNG KUTILANG ~", R.raw.bgsong13, "bgsong13.lrc", R.drawable.bg_anim6));
		songs.add(new MusicItem("~ BURUNG KAKATUA ~", R.raw.bgsong14, "bgsong14.lrc", R.drawable.bg_anim2));
		songs.add(new MusicItem("~ BURUNG HANTU ~", R.raw.bgsong15, "bgsong15.lrc", R.drawable.bg_anim3));
		songs.add(new MusicItem("~ CICAK DI DINDING ~", R.raw.bgsong16, "bgsong16.lrc", R.drawable.bg_anim4));
		songs.add(new MusicItem("~ HELI GUK GUK GUK ~", R.raw.bgsong17, "bgsong17.lrc", R.drawable.bg_anim1));
		songs.add(new MusicItem("~ KE PUNCAK GUNUNG ~", R.raw.bgsong18, "bgsong18.lrc", R.drawable.bg_anim6));
		songs.add(new MusicItem("~ KUKURUYUK ~", R.raw.bgsong19, "bgsong19.lrc", R.drawable.bg_anim4));
		songs.add(new MusicItem("~ MANDI PAGI ~", R.raw.bgsong20, "bgsong20.lrc", R.drawable.bg_anim2));
		songs.add(new MusicItem("~ MAIN LAYANG-LAYANG ~", R.raw.bgsong21, "bgsong21.lrc", R.drawable.bg_anim1));
		songs.add(new MusicItem("~ MENANAM JAGUNG ~", R.raw.bgsong22, "bgsong22.lrc", R.drawable.bg_anim4));
		songs.add(new MusicItem("~ NAIK BECAK ~", R.raw.bgsong23, "bgsong23.lrc", R.drawable.bg_anim2));
		songs.add(new MusicItem("~ NINA BOBO ~", R.raw.bgsong24, "bgsong24.lrc", R.drawable.bg_anim3));
		songs.add(new MusicItem("~ POK AME AME ~", R.raw.bgsong25, "bgsong25.lrc", R.drawable.bg_anim1));
		songs.add(new MusicItem("~ 1234 ~", R.raw.bgsong26, "bgsong26.lrc", R.drawable.bg_anim6));
		songs.add(new MusicItem("~ BUNDA PIARA ~", R.raw.bgsong27, "bgsong27.lrc", R.drawable.bg_anim2));
		songs.add(new MusicItem("~ BINTANG KEJORA ~", R.raw.bgsong28, "bgsong28.lrc", R.drawable.bg_anim3));
		songs.add(new MusicItem("~ RAME-RAME ~", R.raw.bgsong29, "bgsong29.lrc", R.drawable.bg_anim5));
		songs.add(new MusicItem("~ DUBIDU BIDAM ~", R.raw.bgsong30, "bgsong30.lrc", R.drawable.bg_anim1));

		AdView mbAdView = findViewById(R.id.mbAdView);
		Bundle extras1 = new Bundle();
		// The banner asks for rating G, stricter than the PG requested for the interstitial.
		extras1.putString("max_ad_content_rating", "G");
		AdRequest adRequest = Flags.enabled
		? new AdRequest.Builder()
			.addNetworkExtrasBundle(AdMobAdapter.class, extras1)
			.tagForChildDirectedTreatment(true)
			.addTestDevice(getString(R.string.test_device))
			.build()
		: new AdRequest.Builder()
			.addNetworkExtrasBundle(AdMobAdapter.class, extras1)
			.tagForChildDirectedTreatment(true)
			.build();
		mbAdView.loadAd(adRequest);

		loadInterstitial();

		try {
			// If the activity starts without extras, getExtras returns null, getInt throws
			// NullPointerException, and the catch calls finish.
			musicNo = extras.getInt("musicNo");
			autoPlay = extras.getBoolean("autoPlay");
		} catch (NullPointerException e) {
			//We are safe to handle incorrect activity launch
			finish();
		}

		this.lyricView = findViewById(R.id.lrcTextView);
		this.lyricView.setText(songs.get(musicNo - 1).label);

		showCover(musicNo);
		playTrack(musicNo);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The timer stops before the player is released so that the lyric task no longer reads its
		// position.
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	/**
	 * Method to pause the current song
	 */
	public void pauseMusic(View v)
	{
		// resetButtons runs first, then Pause is shown pressed and disabled so that only Play can
		// resume. The cover animation freezes along with the audio.
		resetButtons();

		ImageButton btnPause = findViewById(R.id.pauseButton);
		btnPause.setBackgroundResource(R.drawable.pause_pressed);
		ImageButton btnPlay = findViewById(R.id.playButton);
		btnPlay.setEnabled(true);
		btnPause.setEnabled(false);
		animation.stop();
		mediaPlayer.pause();
	}

	/**
	 * Method to handle change according to custom playback options
	 */
	public void playCustomMusic(View v)
	{
		// Only prevButton and nextButton change musicNo, and both wrap: prev from 1 goes to 30,
		// and next from 30 goes to 1. Any other view id leaves musicNo unchanged and restarts the
		// current song.
		switch (v.getId()) {
		case R.id.prevButton:
			if (musicNo > 1) {
				musicNo -= 1;
			} else if (musicNo == 1) {
				musicNo = 30;
			}
			break;
		case R.id.nextButton:
			if (musicNo < 30) {
				musicNo += 1;
			} else if (musicNo == 30) {
				musicNo = 1;
			}
			break;
		}

		if (mediaPlayer != null) {
			stopTimer();
			mediaPlayer.stop();
			mediaPlayer.release();
		}

		resetButtons();
		lyricView.setText(songs.get(musicNo - 1).label);
		showCover(musicNo);
		playTrack(musicNo);
	}

	/**
	 * Method to start the current song
	 */
	public void playMusic(View v)
	{
		resetButtons();
		// After completion, the old player is released and playTrack builds a new one for the same
		// musicNo. Otherwise the paused player resumes from its current position.
		if (songFinished) {
			mediaPlayer.release();
			playTrack(musicNo);
		} else {
			ImageButton btnPlay = findViewById(R.id.playButton);
			btnPlay.setBackgroundResource(R.drawable.play_pressed);
			ImageButton btnPause = findViewById(R.id.pauseButton);
			btnPlay.setEnabled(false);
			btnPause.setEnabled(true);
			animation.start();
			mediaPlayer.start();
		}
	}

	final class LyricTask extends TimerTask
	{
		/**
		 * A value of -1 means the task has not run yet. The first run records the wall-clock time
		 * here.
		 */
		long startTime = -1;

		@Override
		public void run()
		{
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
			}

			// The position is read on the timer thread, and the views are changed on the UI
			// thread. A player that the UI thread has just stopped and released ends this run.
			final long time;
			try {
				time = mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
				return;
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					if (lyrics == null || lyrics.size() == 0) {
						Log.d("MainActivity", "Rows Size is NULL");
						return;
					}
					// Scans every line. Row i matches when time is at least row.time and below
					// nextRow.time; the last row matches only once time is strictly past it. For
					// example, rows at 0, 5000 and 9000 ms with time 6200 select the second row.
					for (int i = 0; i < lyrics.size(); i++) {
						LrcLine row = lyrics.get(i);
						LrcLine nextRow = (i + 1 == lyrics.size()) ? null : lyrics.get(i + 1);
						//find out matched rows
						if ((time >= row.time && nextRow != null && time < nextRow.time) || (time > row.time && nextRow == null)) {
							// A row whose text is exactly "_" hides the lyric view instead of
							// showing text.
							if (row.text.equals("_")) {
								lyricView.setVisibility(View.INVISIBLE);
							} else {
								lyricView.setText(row.text);
								lyricView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			});
		}
	}
}
