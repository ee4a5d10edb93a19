/*
 * Robolectric tests for MainActivity's home screen: its opening animations, its menu buttons found
 * by their visible labels, and when the interstitial ad is replaced. With the stub InterstitialAd,
 * an ad loads and closes at once. After a return, the tests take a new object in the
 * interstitialAd field as the sign that an ad was shown and a fresh one made.
 */
package com.selronix.laguanakindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.selronix.laguanakindonesia.controller.GameActivity;
import com.selronix.laguanakindonesia.controller.MainActivity;
import com.selronix.laguanakindonesia.controller.MusicMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both the rate button and the rate button in the thanks popup must open this exact store URI.
     */
    private static final String MARKET = "market://details?id=com.selronix.laguanakindonesia";
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void start() {
        Host.device();
        // Host.device comes first so its media player hooks catch the players this activity
        // creates.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
    }

    private Object interstitial() {
        // Read by the private field name, so renaming that field breaks these tests.
        return ReflectionHelpers.getField(home, "interstitialAd");
    }

    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    private PopupWindow popup() {
        // Returns the most recently shown popup, so each test calls this right after the tap that
        // opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void comeBack() {
        // Steps the activity out and back in, as when a started activity finishes and this one
        // returns to the front.
        controller.pause().stop().restart().start().resume();
    }

    @Test
    public void opensWithTitleSlidingInAndMenuPulsing() {
        View title = home.findViewById(R.id.titleView);
        View menu = home.findViewById(R.id.mainMenu);
        Host.idle(500);
        // Half a second in, the title is still between its start and its resting offset of 10, and
        // it is tilted.
        assertTrue(title.getTranslationX() > 10 && title.getTranslationX() < 1000);
        assertTrue(title.getRotation() > 0f);
        assertTrue(menu.getScaleX() > 0.9f);
        Host.idle(1000);
        assertEquals(10f, title.getTranslationX(), 0f);
        assertNotNull(interstitial());
    }

    @Test
    public void songListOpensAndItsReturnShowsTheInterstitialOnce() {
        Host.tap(home, "Daftar Lagu");
        assertEquals(MusicMenuActivity.class.getName(), started().getComponent().getClassName());
        Object first = interstitial();
        comeBack();
        Object second = interstitial();
        // The first return from the song list replaces the ad. The second return keeps it, so the
        // ad shows once.
        assertNotSame(first, second);
        comeBack();
        assertSame(second, interstitial());
    }

    @Test
    public void gameOpensAndItsReturnShowsNoInterstitial() {
        Host.tap(home, "Main Balon");
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        Object ad = interstitial();
        comeBack();
        // Returning from the game leaves the same ad object, so no ad was shown.
        assertSame(ad, interstitial());
    }

    @Test
    public void rateOpensTheStoreOrSaysThereIsNone() {
        Host.tap(home, "Beri Nilai");
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(MARKET, rate.getDataString());

        // With checkActivities on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, as when no store is installed; the app must answer with this
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Host.tap(home, "Beri Nilai");
        assertEquals("Unable to find app in playstore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLink() {
        Host.tap(home, "Bagikan");
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the text is checked, so any message placed before the link does not
        // matter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.selronix.laguanakindonesia"));
    }

    @Test
    public void infoShowsItsPopupAndOkClosesIt() {
        Host.tap(home, "Info");
        PopupWindow info = popup();
        assertTrue(info.isShowing());
        info.getContentView().findViewById(R.id.btnUserOK).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void exitShowsThanksWhoseButtonsRateAndCloseTheApp() {
        Host.tap(home, "Keluar");
        PopupWindow thanks = popup();
        assertTrue(thanks.isShowing());
        thanks.getContentView().findViewById(R.id.btnRate).performClick();
        assertEquals(MARKET, started().getDataString());
        // The exit button both dismisses the popup and finishes the activity.
        thanks.getContentView().findViewById(R.id.btnExitFinal).performClick();
        assertFalse(thanks.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTapOnAPopupClosesIt() {
        Host.tap(home, "Keluar");
        // A click on the popup's root view closes it without leaving the app.
        popup().getContentView().performClick();
        assertFalse(popup().isShowing());
        assertFalse(home.isFinishing());
    }
}
