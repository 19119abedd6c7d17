/*
 * Checks buying membership end to end: VipActivity lists three plans, a first payment fails, and a
 * second goes to WeChat as a pay request whose reply through WXPayEntryActivity makes the user a
 * member; the account is then deleted, and a member is kept from paying again. A second test
 * checks that UserManager keeps a saved user apart from the caller's object, and that VIP status
 * and the ads flag follow login and logout.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.loginAndVip.model.User;
import com.torvanex.digital.master.loginAndVip.model.VipGoodsModel;
import com.torvanex.digital.master.loginAndVip.ui.UserActivity;
import com.torvanex.digital.master.loginAndVip.ui.VipActivity;
import com.torvanex.digital.master.util.UserManager;
import com.torvanex.digital.master.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VipTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final UserManager users = UserManager.getInstance();

    @Before
    public void loggedOut() {
        users.logout();
    }

    @Test
    public void plansFromTheServerThenPayUnpaidAndPaidThroughWeChat() throws Exception {
        // plays the WeChat app: an installed com.tencent.mm with the certificate the SDK checks and its pay entry
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK reads this meta-data to address its pay request, which later must arrive at
        // com.tencent.mm/com.tencent.mm.PayEntry.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Registers buyer1 through AccountTest's helper and waits for that screen to finish,
        // leaving buyer1 as the current user.
        waitFor("registered", AccountTest.register("buyer1", "secret1", "secret1")::isFinishing);
        String password = users.getCurUser().getPassword();

        VipActivity vip = launch(VipActivity.class, null);
        View bar = vip.findViewById(R.id.topBar);
        // Relative luminance below 0.5 means a dark bar; the cast fails if the background is not a
        // plain ColorDrawable.
        assertTrue(Color.luminance(((ColorDrawable) bar.getBackground()).getColor()) < 0.5f); // under the white title
        assertNotNull(AccountTest.find(bar, "购买须知"));
        // Plans arrive asynchronously, so the third price reading 18 marks the list as filled.
        waitFor("plans", () -> text(vip, R.id.price3).equals("18"));
        assertEquals(VipGoodsModel.FOREVER_VIP + " 98 " + VipGoodsModel.YEAR_VIP + " 68 " + VipGoodsModel.MONTH_VIP + " 18",
                text(vip, R.id.name1) + " " + text(vip, R.id.price1) + " " + text(vip, R.id.name2) + " "
                        + text(vip, R.id.price2) + " " + text(vip, R.id.name3) + " " + text(vip, R.id.price3));
        vip.findViewById(R.id.vipLayout2).performClick();
        assertEquals("68", text(vip, R.id.payPrice));
        // No order was marked paid on the backend yet, so this attempt must end with the screen
        // closed, a failure toast and no VIP.
        vip.findViewById(R.id.pay).performClick();
        waitFor("payment failed", vip::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(users.isVip());

        VipActivity paid = launch(VipActivity.class, null);
        waitFor("plans", () -> text(paid, R.id.price3).equals("18"));
        // Marks the next order paid before pay is tapped, so this purchase can go through.
        backend.payNextOrder();
        paid.findViewById(R.id.pay).performClick();
        // The pay request leaves as an activity start on the application; peek waits for it
        // without taking it, then the next line takes it.
        waitFor("the PayReq at WeChat", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm/com.tencent.mm.PayEntry", toWeChat.getComponent().flattenToString());
        assertEquals("YOUR_WECHAT_APP_ID", toWeChat.getStringExtra("_wxapi_payreq_appid"));
        assertTrue(toWeChat.getStringExtra("_wxapi_payreq_prepayid").startsWith("prepay_"));
        assertFalse(paid.isFinishing());
        PayResp resp = new PayResp(); // WeChat's answer: paid
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Packs the reply in the SDK's own format: the PayResp fields go into a bundle, joined by
        // the token key and the sendresp content carrying the app id.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = answer;
        // send turns these args into an activity start aimed at WXPayEntryActivity; the next line
        // launches that activity with the captured intent, as Android would.
        MMessageActV2.send(app, args);
        launch(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity());
        // Success shows as the waiting VIP screen finishing, a success toast and isVip turning
        // true.
        waitFor("VIP opened", paid::isFinishing);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(users.isVip());
        assertEquals(password, users.getCurUser().getPassword());
        UserActivity centre = launch(UserActivity.class, null);
        centre.findViewById(R.id.delAccount).performClick();
        AccountTest.tip("注销").performClick();
        waitFor("account deleted", centre::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());

        // Saving a user with vip 1 makes the current user a member without paying.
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
        // Edits to the caller's object after saving must not reach the cached user, so reloading
        // still gives keeper1 as a member.
        saved.setUsername("changed");
        saved.setIsVip(0);
        users.loadUserFromCache();
        assertEquals("keeper1", users.getCurUser().getUsername());
        assertTrue(users.isVip());
        // After logout the cache holds no user, so reloading leaves nobody logged in and ads
        // enabled again.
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
