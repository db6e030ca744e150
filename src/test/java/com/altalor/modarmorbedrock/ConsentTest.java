/*
 * Checks the consent screen the app starts on. On a first start the form shows, and a choice opens
 * the mod list. A stored choice skips the form. With no network the consent update fails,
 * non-personalized is stored, and the list opens.
 */
package com.altalor.modarmorbedrock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Test
    public void startShowsConsentFormAndChoiceOpensModList() {
        Activity consent = App.launch();
        assertTrue(consent instanceof ConsentActivity);
        Dialog form = App.dialog();
        assertTrue(form.isShowing());

        App.press(App.PERSONALIZED);

        assertFalse(form.isShowing());
        // The default true makes this check fail unless the personalized choice wrote false.
        assertFalse(App.preferences().getBoolean("Mvaow4ub", true));
        assertTrue(consent.isFinishing());
        MainActivity list = App.follow(consent);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lwvmaygpw).getVisibility());
    }

    @Test
    public void storedChoiceSkipsFormOnNextStart() {
        App.launch();
        Dialog form = App.dialog();
        App.press(App.NON_PERSONALIZED);
        assertTrue(App.preferences().getBoolean("Mvaow4ub", false));

        Activity consent = App.launch();

        // The latest dialog is still the first form, so the second start showed none.
        assertSame(form, App.dialog());
        assertTrue(App.preferences().getBoolean("Mvaow4ub", false));
        assertTrue(App.follow(consent) instanceof MainActivity);
    }

    @Test
    public void failedUpdateStoresNonPersonalizedAndOpensList() {
        App.offline();

        Activity consent = App.launch();

        // Offline, no form is shown at all.
        assertEquals(null, App.dialog());
        assertTrue(App.preferences().getBoolean("Mvaow4ub", false));
        MainActivity list = App.follow(consent);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lwvmaygpw).getVisibility());
    }
}
