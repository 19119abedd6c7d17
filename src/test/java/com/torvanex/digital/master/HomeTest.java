/*
 * Drives the main screen in ads mode with no user logged in: its tabs and banner, the reward-ad
 * dialog that gates grid taps, and the interstitial cycle. Before each test the static ad settings
 * are reset, the user is logged out, AdInitializer runs again and storage is granted. tap and next
 * reduce the next started activity to a short string, so a picker launch shows up with its flag,
 * as in picker2.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.torvanex.digital.master.activity.MainActivity;
import com.torvanex.digital.master.activity.PickerVideoActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.ad.AdDialogCloseEvent;
import com.torvanex.digital.master.ad.AdInitializer;
import com.torvanex.digital.master.ad.AdManager;
import com.torvanex.digital.master.fragment.MainFragment;
import com.torvanex.digital.master.fragment.MineFragment;
import com.torvanex.digital.master.loginAndVip.model.User;
import com.torvanex.digital.master.loginAndVip.ui.LoginMiddleActivity;
import com.torvanex.digital.master.loginAndVip.ui.RewardAdDialog;
import com.torvanex.digital.master.loginAndVip.ui.VipActivity;
import com.torvanex.digital.master.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTestBase {

    @Before
    public void adsModeLoggedOut() {
        // AdConfig fields are static and outlive each test, so they are set explicitly here.
        AdConfig.adsBlocked = false;
        AdConfig.interstitialCount = 0;
        UserManager.getInstance().logout();
        AdInitializer.initialize(RuntimeEnvironment.getApplication());
        grantStorage();
    }

    private static MainActivity main() {
        return launch(MainActivity.class, null);
    }

    /**
     * Stores a logged-in user with the given VIP flag; the tests pass 0 for a plain user and 1 for
     * a VIP.
     */
    private static void user(int vip) {
        User u = new User();
        u.setUsername("u1");
        u.setIsVip(vip);
        UserManager.getInstance().saveUser(u);
    }

    /** Taps grid item i; the next screen started (null if none). */
    private static String tap(MainActivity a, int i) {
        RecyclerView grid = a.findViewById(R.id.recycler_main1);
        // Item i must already be laid out; otherwise findViewHolderForAdapterPosition returns null
        // and this throws.
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
        return next(a);
    }

    private static String next(MainActivity a) {
        Intent n = shadowOf(a).getNextStartedActivity();
        // Picker launches carry their flag, with -9 marking a missing flag extra. Any other screen
        // is named by its class, and null means nothing was started.
        if (n != null && PickerVideoActivity.class.getName().equals(n.getComponent().getClassName()))
            return "picker" + n.getIntExtra("flag", -9);
        return n == null ? null : n.getComponent().getClassName();
    }

    @Test
    public void mainScreenHasTwoTabsBannerAndSwitchesPages() {
        MainActivity a = main();
        QMUITabSegment tabs = a.findViewById(R.id.tabSegment);
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", tabs.getTab(0).getText().toString());
        assertEquals("我的", tabs.getTab(1).getText().toString());
        // In ads mode the banner container holds exactly one child view.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.bannerContainer)).getChildCount());
        ViewPager pager = a.findViewById(R.id.pager);
        // The fragment list is read in tab order, so the pager's current index picks the home
        // page.
        assertTrue(a.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()) instanceof MainFragment);
        tabs.selectTab(1);
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.getSupportFragmentManager().getFragments().get(1) instanceof MineFragment);
        tabs.selectTab(0);
        idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void gridTapWatchesAdThenOpensPickerWithFlag() {
        MainActivity a = main();
        // In ads mode a tap starts nothing yet; the reward-ad dialog shows first.
        assertNull(tap(a, 2));
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate instanceof RewardAdDialog && gate.isShowing());
        gate.findViewById(R.id.showAd).performClick();
        idle();
        // After the ad, the picker opens with the tapped grid index 2 as its flag.
        assertEquals("picker2", next(a));
    }

    @Test
    public void adGateBranches() {
        MainActivity a = main();
        tap(a, 0);
        // Logged out, the dialog's buy button leads to the login screen. Logged in without VIP
        // (user(0)) it leads to the VIP screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        assertEquals(LoginMiddleActivity.class.getName(), next(a));
        user(0);
        tap(a, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        assertEquals(VipActivity.class.getName(), next(a));
        user(1);
        // Clears the earlier dialogs so that a null below proves a VIP tap showed none.
        ShadowDialog.reset();
        assertEquals("picker1", tap(a, 1));
        assertNull(ShadowDialog.getLatestDialog());
        UserManager.getInstance().logout();
        AdConfig.adsBlocked = true;
        // Logged out again but with ads blocked, the tap also skips the dialog and opens the
        // picker directly.
        assertEquals("picker3", tap(a, 3));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Records the value of call at the time each AdDialogCloseEvent is delivered. EventBus needs
     * the subscriber method public.
     */
    public static class Closes {
        final List<Integer> at = new ArrayList<>();
        int call;

        @Subscribe
        public void on(AdDialogCloseEvent e) {
            at.add(call);
        }
    }

    @Test
    public void interstitialShowsOncePerCycle() {
        Closes c = new Closes();
        AdConfig.interstitialCycle = 2;
        // The main screen's own interstitial is shown and closed before the loop starts.
        AdManager am = AdManager.getInstance().setActivity(main()); // its own interstitial shown and closed
        EventBus.getDefault().register(c);
        // The counter is reset after launch so the loop counts from zero.
        AdConfig.interstitialCount = 0;
        for (c.call = 1; c.call <= 7; c.call++) am.showInterstitial();
        // With cycle 2, calls 1, 4 and 7 show an ad, while calls 2, 3, 5 and 6 post a close event
        // at once, stamped with their call number.
        assertEquals(List.of(2, 3, 5, 6), c.at);
        idle(); // the ads shown at calls 1, 4 and 7 are closed
        // The three shown ads close only during idle. By then the loop has left call at 8, so each
        // of them is stamped 8.
        assertEquals(List.of(2, 3, 5, 6, 8, 8, 8), c.at);
        AdConfig.adsBlocked = true;
        am.showInterstitial();
        // With ads blocked the call posts its close event at once, again stamped 8, and the
        // counter is left at 1.
        assertEquals(List.of(2, 3, 5, 6, 8, 8, 8, 8), c.at);
        assertEquals(1, AdConfig.interstitialCount);
        // Puts the cycle back to 5 because AdConfig is shared by later tests.
        AdConfig.interstitialCycle = 5;
        EventBus.getDefault().unregister(c);
    }
}
