/*
 * Checks the privacy prompt that StartActivity shows on start, with Robolectric building the
 * activity and shadows reading the dialog and the started intents. Agreeing must finish the start
 * screen, open LauncherActivity and store the answer, after which a new start still leads to
 * LauncherActivity; declining must finish it without starting anything.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;

import com.torvanex.digital.master.activity.LauncherActivity;
import com.torvanex.digital.master.activity.StartActivity;
import com.torvanex.digital.master.view.PrivacyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyConsentTest extends AppTestBase {

    @Test
    public void agreeIsRememberedAndGoesOnToLauncher() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.positive).performClick();
        assertTrue(start.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The "first" flag defaults to true when missing, so reading false proves the agreement
        // was written to the "LuckyPrivacy" preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true));

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        assertTrue(start.isFinishing());
        // Null means no activity was queued at all, so declining only closes the start screen.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }
}
