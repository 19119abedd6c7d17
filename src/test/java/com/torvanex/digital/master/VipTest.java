package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.loginAndVip.model.User;
import com.torvanex.digital.master.loginAndVip.model.VipGoodsModel;
import com.torvanex.digital.master.loginAndVip.ui.VipActivity;
import com.torvanex.digital.master.util.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VipTest extends AppTestBase {
    private static final UserManager users = UserManager.getInstance();

    @Before
    public void loggedOut() {
        users.logout();
    }

    @Test
    public void plansFromTheServerAndPayEndsUnpaid() {
        users.saveUser(user("buyer1", 0));
        VipActivity vip = launch(VipActivity.class, null);
        waitFor("plans", () -> text(vip, R.id.price3).equals("18"));
        assertEquals(VipGoodsModel.FOREVER_VIP + " 98 " + VipGoodsModel.YEAR_VIP + " 68 " + VipGoodsModel.MONTH_VIP + " 18",
                text(vip, R.id.name1) + " " + text(vip, R.id.price1) + " " + text(vip, R.id.name2) + " "
                        + text(vip, R.id.price2) + " " + text(vip, R.id.name3) + " " + text(vip, R.id.price3));
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("68", text(vip, R.id.payPrice));
        vip.findViewById(R.id.pay).performClick();
        waitFor("payment failed", vip::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(users.isVip());

        users.saveUser(user("owner1", 1));
        VipActivity again = launch(VipActivity.class, null);
        again.findViewById(R.id.pay).performClick();
        assertNotNull(AccountTest.tip("您已经是会员了"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void savedUserIsKeptAndVipFollowsIt() {
        User saved = user("keeper1", 1);
        users.saveUser(saved);
        assertTrue(users.isVip());
        assertFalse(AdConfig.adsEnabled);
        saved.setUsername("changed");
        saved.setIsVip(0);
        users.loadUserFromCache();
        assertEquals("keeper1", users.getCurUser().getUsername());
        assertTrue(users.isVip());
        users.logout();
        users.loadUserFromCache();
        assertFalse(users.isLoggedIn() || users.isVip());
        assertTrue(AdConfig.adsEnabled);
    }

    private static User user(String name, int vip) {
        User u = new User();
        u.setUsername(name);
        u.setLoginType("1");
        u.setIsVip(vip);
        return u;
    }

    private static String text(VipActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
