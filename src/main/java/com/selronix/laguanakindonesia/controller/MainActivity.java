/*
 * Runs the home screen. onCreate builds the layout, requests an interstitial through loadAd, and
 * starts looping animations on the title image and the menu. Click handlers open the store
 * listing, send a share intent, show the info or exit popup, or start the music list or the game.
 * The nextScreen field links getMusicList to onResume, so the interstitial is shown once when the
 * user comes back from the music list. The popups are placed relative to titleView, so onCreate
 * must assign it before either popup opens.
 */
package com.selronix.laguanakindonesia.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selronix.laguanakindonesia.R;
import com.selronix.laguanakindonesia.a.Flags;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity
{
	/**
	 * Holds 0 when nothing is pending. getMusicList sets it to 1 and startGame sets it to 2;
	 * onResume acts only on 1 and then resets it to 0.
	 */
	public int nextScreen;
	private InterstitialAd interstitialAd;
	private ImageView titleView;

	private int dpToPx(int dp)
	{
		float density = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel by adding 0.5 before the int cast truncates. For example,
		// 101 dp at density 1.5 gives 151.5 + 0.5 = 152.0, which becomes 152.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Each call replaces the interstitialAd field with a new instance. The listener's onAdClosed
	 * callback calls loadAd again, so a fresh ad is requested after each one.
	 */
	private void loadAd()
	{
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.intersitial_ads_unit_id));

		interstitialAd.setAdListener(new AdListener() {
			//To handle ADS
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
				loadAd();
			}

		});

		Bundle extras = new Bundle();
		// Caps the ad content rating at PG for this interstitial. The banner on the music screen
		// asks for G instead.
		extras.putString("max_ad_content_rating", "PG");

		// The two requests differ only in the extra addTestDevice call, which is chosen by
		// Flags.enabled.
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

		// Loading is asynchronous, so this call returns before the ad is available.
		interstitialAd.loadAd(adRequest);
	}

	public void doRate(View view)
	{
		// A market: URI targets the store app for this package. If no activity handles it, the
		// catch shows a toast instead of letting the exception escape.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Unable to find app in playstore", Toast.LENGTH_LONG).show();
		}
	}

	public void doShare(View view)
	{
		final String appPackageName = getApplicationContext().getPackageName();
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		// The text carries an https store link built from the package name, so any app that
		// receives text/plain can show it.
		share.putExtra(Intent.EXTRA_TEXT, "Lagu Anak Indonesia Sepanjang Masa, Dapatkan Gratis di https://play.google.com/store/apps/details?id=" + appPackageName);
		share.setType("text/plain");
		startActivity(share);
	}

	public void getExitWindow(View view)
	{
		try {
			RelativeLayout vg = findViewById(R.id.mainLayout);
			View v = View.inflate(getApplicationContext(), R.layout.thanks_window, null);
			// The popup is a fixed 300 by 300 dp. The surrounding catch swallows any exception
			// while building or showing it, so a failure leaves the screen unchanged.
			final PopupWindow popupWindow = new PopupWindow(v, dpToPx(300), dpToPx(300));
			// Outside touches and focus let the user dismiss the popup by tapping elsewhere or
			// pressing back.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			Button btnRate = v.findViewById(R.id.btnRate);
			btnRate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MainActivity.this, "Unable to find app in playstore", Toast.LENGTH_LONG).show();
					}
				}
			});

			Button btnClose = v.findViewById(R.id.btnExitFinal);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					popupWindow.dismiss();
					// On API 16 to 20 the app calls finishAffinity and then System.exit. On API 21
					// and up it calls finishAndRemoveTask. Below API 16 neither branch runs, so
					// only the popup closes.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						finishAffinity();
						System.exit(0);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						finishAndRemoveTask();
					}
				}
			});

			// Tapping the popup's own background also dismisses it. The buttons handle their own
			// clicks before this listener sees them.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					popupWindow.dismiss();
				}
			});

			// The 70 is added in raw pixels, not dp, below the title's bottom edge. getBottom
			// returns 0 until layout has run.
			popupWindow.showAtLocation(vg, Gravity.TOP, 0, titleView.getBottom() + 70);
		} catch (Exception e) {

		}
	}

	public void getInfo(View view)
	{
		RelativeLayout vg = findViewById(R.id.mainLayout);
		View v = View.inflate(getApplicationContext(), R.layout.info_window, null);
		// Builds a 300 by 420 dp popup placed at the title's bottom edge. Unlike getExitWindow,
		// this method has no try-catch, so an exception here propagates.
		final PopupWindow popupWindow = new PopupWindow(v, dpToPx(300), dpToPx(420));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		Button btnClose = v.findViewById(R.id.btnUserOK);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation(vg, Gravity.TOP, 0, titleView.getBottom());
	}

	public void getMusicList(View view)
	{
		// Makes onResume call interstitialAd.show() once when the user comes back from the music
		// list.
		nextScreen = 1;
		startActivity(new Intent(this, MusicMenuActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Starting the load here gives the interstitial the whole stay on the home screen to
		// arrive before onResume may show it.
		loadAd();
	    titleView = findViewById(R.id.titleView);

	    LinearLayout mainMenu = findViewById(R.id.mainMenu);
	    // titleView must be assigned before this call, because animateTitleUI rotates
	    // this.titleView rather than its argument.
	    animateTitleUI(titleView);
	    animateMainMenu(new View[] {titleView, mainMenu});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs on first launch, when nextScreen is still 0, so no ad is shown then.
		if (nextScreen == 1) {
			interstitialAd.show();
			nextScreen = 0;
		}
	}

	/**
	 * Method to start the game associated with this home screen
	 */
	public void startGame(View v)
	{
		// A value of 2 keeps onResume from showing the interstitial when the user returns from the
		// game.
		nextScreen = 2;
		startActivity(new Intent(this, GameActivity.class));
	}

	/**
	 * Method to animate the title image slide from right to left
	 */
	private void animateTitleUI(View v)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		// Slides the view's X offset from 1000 to 10 pixels over 700 ms. The empty AnimatorSet
		// given to play only serves as an anchor for with.
		animatorSet.play(new AnimatorSet()).with(ObjectAnimator.ofFloat(v, View.TRANSLATION_X, new float[]{1000, 10}));
		animatorSet.setDuration(700);
		animatorSet.start();

		// With a single value, the animator runs from the current rotation to 2 degrees over one
		// second. It then reverses and repeats forever.
		ObjectAnimator anim = ObjectAnimator.ofFloat(this.titleView, "rotation", 2f);
		anim.setDuration(1000);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setRepeatMode(ObjectAnimator.REVERSE);
		anim.start();
	}

	/**
	 * Method to animate the main menu pop and shrink
	 */
	private void animateMainMenu(View[] views)
	{
		// Only views[1], the menu layout passed from onCreate, is scaled. Both animators share the
		// same duration, interpolator and repeat settings, so X and Y pulse together between 90%
		// and 100% every 500 ms.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(views[1], "scaleX", 0.9f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(views[1], "scaleY", 0.9f, 1f);
		scaleX.setDuration(500);
		scaleX.setInterpolator(new DecelerateInterpolator(3.0f));
		scaleY.setDuration(500);
		scaleY.setInterpolator(new DecelerateInterpolator(3.0f));
		scaleX.setRepeatCount(ObjectAnimator.INFINITE);
		scaleX.setRepeatMode(ObjectAnimator.REVERSE);
		scaleY.setRepeatCount(ObjectAnimator.INFINITE);
		scaleY.setRepeatMode(ObjectAnimator.REVERSE);
		scaleX.start();
		scaleY.start();
	}
}
