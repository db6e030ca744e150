/*
 * Walks one item's four screens (list, install, loading, closing) under Robolectric and checks
 * their ads. Each screen's options menu opens the privacy policy and the consent form, and the
 * next banner request follows the form's choice. With no network the banner stays hidden and items
 * open at once. Back either shows an interstitial before closing the screen, or closes it when the
 * ad cannot show. screens() builds the walk through App, and ON gives, index for index, the button
 * that leads on from each screen.
 */
package com.altalor.modarmorbedrock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** The list (opened anew), install, loading and closing screens, for the first item, as the walk opens them. */
    private static Activity[] screens(int choice) {
        MainActivity list = App.openList(choice);
        InstallActivity install = App.openItem(list, R.id.bvoj6ckx9xj);
        // A fresh list is started from the first list's intent. The loading and closing screens
        // get the install screen's extras through App.passOn, so all four screens carry the same
        // item.
        return new Activity[] {App.start(list.getIntent()), install,
                App.start(App.passOn(LoadingActivity.class, install)), App.start(App.passOn(AdSplashActivity.class, install))};
    }

    /** What leads on from each of those screens: an item's button, continue, next, continue. */
    private static final int[] ON = {R.id.xs4yuarwil0gi, R.id.continue_button, R.id.X40yogjwv, R.id.Ljgdlynrpquwuhg};

    /**
     * The stub banner sets its text whether or not its load succeeds, so the text alone does not
     * prove the ad loaded; that is why visibility is checked as well.
     */
    private static void assertBanner(Activity screen, String text) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(text, App.text(screen, R.id.bannerAdView));
    }

    @Test
    public void menusOpenPrivacyPolicyAndConsentFormWhoseChoiceTheScreensNextAdsUse() {
        Activity[] screens = screens(App.PERSONALIZED);
        for (int i = 0; i < screens.length; i++) {
            Activity screen = screens[i];
            Menu menu = new PopupMenu(screen, screen.getWindow().getDecorView()).getMenu();
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.Vy3dccv)));
            Intent privacy = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, privacy.getAction());
            assertEquals(screen.getString(R.string.Xjq6nmzndirtp6), privacy.getDataString());

            // True comes first, so the first pass must switch the banner away from the
            // personalized ads the walk began with; the second pass switches it back.
            for (boolean nonPersonalized : new boolean[] {true, false}) {
                screen.onOptionsItemSelected(menu.findItem(R.id.Ttgoj4er));
                App.idle();
                App.press(nonPersonalized ? App.NON_PERSONALIZED : App.PERSONALIZED);
                // The default is the opposite of the expected value, so the check fails if the
                // choice was never stored.
                assertEquals(nonPersonalized, App.preferences().getBoolean("Mvaow4ub", !nonPersonalized));
                // On the way on the screen shows its ad; back on it, it loads new ones, with the choice.
                screen.findViewById(ON[i]).performClick();
                App.idle();
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
                App.idle();
                assertBanner(screen, nonPersonalized ? "Ad (non-personalized)" : "Ad (personalized)");
            }
        }
    }

    @Test
    public void everyScreensAdsFollowTheConsentChoice() {
        for (Activity screen : screens(App.NON_PERSONALIZED)) assertBanner(screen, "Ad (non-personalized)");
        // Resetting the stored status to UNKNOWN makes the next start show the consent form again,
        // since a stored choice skips it. The second walk can then press PERSONALIZED.
        ConsentInformation.getInstance(App.context()).setConsentStatus(ConsentStatus.UNKNOWN);
        for (Activity screen : screens(App.PERSONALIZED)) assertBanner(screen, "Ad (personalized)");
    }

    @Test
    public void offlineBannerStaysHiddenAndItemsOpenStraightAway() {
        App.offline();
        MainActivity list = App.follow(App.launch());

        assertEquals(View.GONE, list.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.lwvmaygpw).getVisibility());
        list.findViewById(R.id.xs4yuarwil0gi).performClick();
        // This is read straight after the click with no idle(), so the install screen starts
        // without waiting for any ad.
        assertEquals(InstallActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsLoadedInterstitialThenClosesTheScreen() {
        Activity[] screens = screens(App.PERSONALIZED);
        // Index 0, the list, is left out; only the install, loading and closing screens are
        // checked.
        for (int i = 1; i < screens.length; i++) {
            Activity screen = screens[i];
            // Back on Android 12 and later, as the system asks it of a screen that is not its task's root
            // (Robolectric's own onBackPressed marks the screen finished without calling its finish()).
            screen.finishAfterTransition();
            // The screen is not finished yet, because the interstitial is shown first. Only
            // running the posted main-thread work lets the ad close and the screen finish.
            assertFalse(screen.isFinishing());
            App.idle();
            assertTrue(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void backClosesTheScreenWhenItsAdFailsToShow() {
        Activity[] screens = screens(App.PERSONALIZED);
        for (int i = 1; i < screens.length; i++) {
            Activity screen = screens[i];
            screen.finishAfterTransition();
            // Home before the ad shows: it fails to show with the app in the background.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            // At most ten queued tasks run, one at a time, stopping as soon as the screen
            // finishes. If it never does, the loop still ends and the assertion below fails.
            for (int task = 0; task < 10 && !screen.isFinishing(); task++) shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(screen.isFinishing());
        }
    }
}
