/*
 * Follows items through the app's screens under Robolectric. These are the mod list, the install
 * screen that copies an item's file from the assets, the loading screen, and the closing screen,
 * which opens the game or says it is missing and holds the rating prompt. Item values travel
 * between screens as intent extras under App.EXTRAS, and assertItem compares them with what item()
 * builds from string resources. Work on a background thread is awaited with App.waitUntilShown
 * before continue is pressed.
 */
package com.altalor.modarmorbedrock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModWalkTest {
    /**
     * Gives the resource id the image view's drawable was created from, as read from Robolectric's
     * shadow of that drawable.
     */
    private static int image(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * values[i] is compared with the extra under App.EXTRAS[i], so the order must match. Passing
     * fewer values checks only the first keys.
     */
    private static void assertItem(Intent intent, String... values) {
        for (int i = 0; i < values.length; i++) assertEquals(values[i], intent.getStringExtra(App.EXTRAS[i]));
    }

    /**
     * Builds the values in App.EXTRAS order: the number as text, then the title, subtitle,
     * description and file strings.
     */
    private static String[] item(Activity screen, int n, int title, int subtitle, int description, int file) {
        return new String[] {String.valueOf(n), screen.getString(title), screen.getString(subtitle),
                screen.getString(description), screen.getString(file)};
    }

    @Test
    public void modListShowsAfterInterstitialLoadAndOpensTappedItems() {
        MainActivity list = App.openList(App.PERSONALIZED);
        View loading = list.findViewById(R.id.S1nnvf2kufptg), content = list.findViewById(R.id.lwvmaygpw);
        assertEquals(View.VISIBLE, content.getVisibility());

        list.findViewById(R.id.Mggiemx).performClick();
        // A tap starts nothing at once; the next screen starts only after the main looper runs its
        // posted work.
        assertNull(shadowOf(list).peekNextStartedActivity());
        App.idle();
        assertItem(shadowOf(list).getNextStartedActivity(),
                item(list, 2, R.string.bijiczskwss2s1, R.string.Ny9eq7laotopydb11, R.string.iozuhju2tssw, R.string.P7ewykqmrqp3e6nv));

        // Coming back to the list shows the loading view again and hides the content until that
        // work has run.
        list.onResume();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        App.idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        list.findViewById(R.id.Rx1wepr).performClick();
        App.idle();
        Intent install = shadowOf(list).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        assertItem(install, item(list, 7, R.string.Ct1luitv0plc, R.string.sx5b6fqzflx, R.string.r7qiq7u6sisuvaf, R.string.zgbo5lrjppmv));
    }

    @Test
    public void installCopiesModFileAndContinuesToLoading() throws Exception {
        InstallActivity install = App.openItem(App.openList(App.PERSONALIZED), R.id.k8gmxsjzyv1cdti);
        assertEquals(R.drawable.b7fznvuikn7aw3a, image(install, R.id.mod_image));
        assertEquals(install.getString(R.string.miuqp9k), App.text(install, R.id.title_text));
        assertEquals(install.getString(R.string.Nizjxno), App.text(install, R.id.subtitle_text));
        assertEquals(install.getString(R.string.pvipnyutqhq5), App.text(install, R.id.description_text));

        // The copy runs off the main thread, so the status first reads started. The continue
        // button appears only when the copy is done, and waitUntilShown polls up to 2000 times, 5
        // ms apart.
        install.findViewById(R.id.start_button).performClick();
        assertEquals(install.getString(R.string.status_started), App.text(install, R.id.status_text));
        App.waitUntilShown(install.findViewById(R.id.continue_button));
        assertEquals(install.getString(R.string.status_finished), App.text(install, R.id.status_text));
        assertEquals("100%", App.text(install, R.id.percent_text));
        // Item 3's file is the asset named "3" plus the suffix string. It is copied byte for byte
        // under the item's file name into the app's files directory.
        File copied = new File(install.getFilesDir(), install.getString(R.string.Rbhywobkdsnzof));
        try (InputStream asset = install.getAssets().open("3" + install.getString(R.string.asset_file_suffix))) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
        }

        install.findViewById(R.id.continue_button).performClick();
        App.idle();
        LoadingActivity loading = App.follow(install);
        assertItem(loading.getIntent(), item(install, 3, R.string.miuqp9k, R.string.Nizjxno, R.string.pvipnyutqhq5, R.string.Rbhywobkdsnzof));
    }

    @Test
    public void installWithoutExtrasRunsAndWritesNoFile() throws Exception {
        App.openList(App.PERSONALIZED);
        // With no extras at all, the install screen still reaches the finished status but copies
        // nothing.
        InstallActivity install = App.start(new Intent(App.context(), InstallActivity.class));

        install.findViewById(R.id.start_button).performClick();
        App.waitUntilShown(install.findViewById(R.id.continue_button));

        assertEquals(install.getString(R.string.status_finished), App.text(install, R.id.status_text));
        String[] files = install.getFilesDir().list();
        // File.list() gives null when the directory does not exist, so both null and an empty list
        // pass.
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void loadingRunsAndOpensClosingScreen() throws Exception {
        InstallActivity install = App.openItem(App.openList(App.PERSONALIZED), R.id.Kk08pu3ejnxd9);
        LoadingActivity loading = App.start(App.passOn(LoadingActivity.class, install));
        assertEquals(R.drawable.b7fznvuikn7aw4b, image(loading, R.id.jfxs79plpb));
        assertEquals(install.getString(R.string.ldbf1q7x9iuvv3), App.text(loading, R.id.qnseqwm));
        assertEquals(install.getString(R.string.bt0cxux), App.text(loading, R.id.csv1xphat));
        assertEquals(install.getString(R.string.Sr1oyhunpbkx), App.text(loading, R.id.io6ubm7wkjbn0));

        loading.findViewById(R.id.Crhqvh53ikvx).performClick();
        App.waitUntilShown(loading.findViewById(R.id.X40yogjwv));
        assertEquals(loading.getString(R.string.W4cgdqpllqmt), App.text(loading, R.id.budcii6zcq2l));
        loading.findViewById(R.id.X40yogjwv).performClick();
        App.idle();

        AdSplashActivity closing = App.follow(loading);
        // Item 4's values go on to the closing screen.
        assertItem(closing.getIntent(), item(install, 4, R.string.ldbf1q7x9iuvv3, R.string.bt0cxux, R.string.Sr1oyhunpbkx, R.string.dgail8zolyebjl));
    }

    @Test
    public void closingScreenOpensGameOrSaysNotInstalledAndContinuesToList() {
        InstallActivity install = App.openItem(App.openList(App.PERSONALIZED), R.id.F48oamu4v1jy);
        AdSplashActivity closing = App.start(App.passOn(AdSplashActivity.class, install));
        assertEquals(R.drawable.b7fznvuikn7aw5a, image(closing, R.id.jfxs79plpb));
        assertEquals(install.getString(R.string.nv1alnj), App.text(closing, R.id.qnseqwm));
        assertEquals(install.getString(R.string.Prml2ic0pejld4), App.text(closing, R.id.io6ubm7wkjbn0));

        closing.findViewById(R.id.kljbjb0pbumkzew).performClick();
        // Without the game installed, the button shows a dialog with that message instead of
        // starting anything.
        assertTrue(App.dialog().isShowing());
        assertEquals(closing.getString(R.string.Bpq9fsft), ((TextView) App.dialog().findViewById(android.R.id.message)).getText().toString());

        String game = closing.getString(R.string.J9eda3z);
        ComponentName gameActivity = new ComponentName(game, game + ".MainActivity");
        // An activity with a MAIN and LAUNCHER filter in the game's package lets the package
        // manager resolve a launcher for it. The same button then starts the game.
        shadowOf(closing.getPackageManager()).addActivityIfNotPresent(gameActivity);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(closing.getPackageManager()).addIntentFilterForActivity(gameActivity, launcher);
        closing.findViewById(R.id.kljbjb0pbumkzew).performClick();
        assertEquals(game, shadowOf(closing).getNextStartedActivity().getComponent().getPackageName());

        closing.findViewById(R.id.Ljgdlynrpquwuhg).performClick();
        // Continue starts the list only after idle() runs the posted work.
        assertNull(shadowOf(closing).peekNextStartedActivity());
        App.idle();
        assertTrue(App.follow(closing) instanceof MainActivity);
    }

    @Test
    public void ratingPromptShowsOnceAndFollowsStars() {
        InstallActivity install = App.openItem(App.openList(App.PERSONALIZED), R.id.bvoj6ckx9xj);
        Intent intent = App.passOn(AdSplashActivity.class, install);
        AdSplashActivity closing = App.start(intent);
        RatingBar stars = App.dialog().findViewById(R.id.Owi7gffbin);
        assertTrue(App.dialog().isShowing());

        stars.setRating(3);
        App.press(android.R.id.button1);
        assertEquals(closing.getString(R.string.Xq6qd0prey8), ShadowToast.getTextOfLatestToast());
        // Three stars only shows a toast and opens no store page.
        assertNull(shadowOf(closing).getNextStartedActivity());

        App.start(intent);
        // The prompt is shown once: a second start shows no new dialog.
        assertFalse(App.dialog().isShowing());

        // Clearing this preference file (mode 0 is MODE_PRIVATE) lets the prompt show again.
        // commit() writes it before the next start.
        App.context().getSharedPreferences("K0aqnexj6co", 0).edit().clear().commit();
        closing = App.start(intent);
        ((RatingBar) App.dialog().findViewById(R.id.Owi7gffbin)).setRating(4);
        App.press(android.R.id.button1);
        // Four stars opens the app's own store page through a market URI.
        assertEquals("market://details?id=" + closing.getPackageName(), shadowOf(closing).getNextStartedActivity().getDataString());
    }
}
