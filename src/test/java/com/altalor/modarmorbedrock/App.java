package com.altalor.modarmorbedrock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app under Robolectric as Android would: from its launcher, on to each screen it starts. */
final class App {
    /**
     * These keys are in the order ModWalkTest.item gives its values: the item's number, title,
     * subtitle, description and file.
     */
    static final String[] EXTRAS = {"eh1m6zdfgbrj", "Almzciudbuotsmlpl", "lc0zninxrr3g", "k9q6t4isceytw", "Dzwxj3pe8agzswi0x"};
    /**
     * These are the consent dialog's positive and negative buttons. The stub form puts
     * personalized ads on the positive one.
     */
    static final int PERSONALIZED = android.R.id.button1, NON_PERSONALIZED = android.R.id.button2;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences preferences() {
        return context().getSharedPreferences("Tijhr4z", Context.MODE_PRIVATE);
    }

    static void idle() {
        // This runs every task posted to the main looper, which is where the stubs deliver their
        // consent and ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        // The stubs treat a null active network as offline, so consent updates, form loads and
        // banners then fail.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the manifest's launcher activity, as a tap on the app's icon does, and lets it run to rest. */
    static Activity launch() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(launch);
    }

    static <T extends Activity> T start(Intent intent) {
        try {
            // Only intents naming a component work here. A missing class becomes a test failure.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(screen, intent).setup().get();
            // setup() takes the screen to resumed; idle then runs what it posted.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** An intent for the given screen with the item values that another screen was opened with, as the walk passes them on. */
    static Intent passOn(Class<? extends Activity> screen, Activity from) {
        return new Intent(context(), screen).putExtras(from.getIntent());
    }

    /** Opens the screen that the given one started last. */
    static <T extends Activity> T follow(Activity from) {
        // This takes the intent off the queue, so a second follow needs a new start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return start(next);
    }

    static Dialog dialog() {
        // This is the latest dialog of the whole run. It may belong to an earlier screen and may
        // already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog on top: android.R.id.button1 or button2 (the consent form's two choices). */
    static void press(int button) {
        dialog().findViewById(button).performClick();
        idle();
    }

    /** From the app's start through the consent form, with the given choice, to the mod list. */
    static MainActivity openList(int choice) {
        Activity consent = launch();
        press(choice);
        return follow(consent);
    }

    /** The item's install screen, opened from the mod list by a tap on the given card or button. */
    static InstallActivity openItem(MainActivity list, int cardOrButton) {
        list.findViewById(cardOrButton).performClick();
        idle();
        return follow(list);
    }

    /** Waits for a screen's progress thread, running the main thread's posts, until the view shows. */
    static void waitUntilShown(View view) throws InterruptedException {
        // At most 2000 rounds of 5 ms, about 10 s. On timeout it returns quietly and leaves the
        // check to the caller.
        for (int i = 0; i < 2000 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
    }

    static String text(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }
}
