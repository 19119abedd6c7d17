/*
 * Checks the launcher's two start paths. In ads mode it shows a splash ad and then opens the main
 * screen. When the inherited backend is in review mode it blocks ads and goes straight to the main
 * screen. Each test starts with ads on and no user, and review mode is switched off afterwards so
 * it cannot leak into other tests.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.torvanex.digital.master.activity.LauncherActivity;
import com.torvanex.digital.master.activity.MainActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LaunchTest extends AppTestBase {

    @Before
    public void adsOn() {
        AdConfig.adsBlocked = false;
        UserManager.getInstance().logout();
    }

    @After
    public void reviewOff() {
        backend.setReviewMode(false);
    }

    private static boolean mainOpened(ShadowActivity s) {
        // peek leaves the intent in place, so repeated polls from waitFor keep seeing it.
        Intent next = s.peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void adsModeShowsSplashThenMain() {
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ViewGroup splash = a.findViewById(R.id.splash_container);
        waitFor("splash ad", () -> splash.getChildCount() == 1);
        // The splash ad view is in place before the main screen is opened.
        assertFalse(mainOpened(shadowOf(a)));
        waitFor("main screen", () -> mainOpened(shadowOf(a)));
        // The ads-mode path leaves ads unblocked, and the launcher finishes itself once the main
        // screen is started.
        assertFalse(AdConfig.adsBlocked);
        assertTrue(a.isFinishing());
    }

    @Test
    public void reviewModeBlocksAdsAndSkipsSplash() {
        backend.setReviewMode(true);
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("main screen", () -> mainOpened(shadowOf(a)));
        // Review mode turns on the ad block, and the splash container stays empty.
        assertTrue(AdConfig.adsBlocked);
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.splash_container)).getChildCount());
    }
}
