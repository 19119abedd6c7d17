/*
 * Drives the account screens under Robolectric the way a user would: registering, logging in with
 * a password, logging in through WeChat, changing the password, logging out and deleting the
 * account. Each test reads results from the UserManager singleton, from dialogs and toasts, and
 * from the main screen's header. The register, logIn and fill helpers type into fields by view id
 * and click. tip and find look up a shown view by its exact text.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torvanex.digital.master.activity.MainActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.loginAndVip.model.User;
import com.torvanex.digital.master.loginAndVip.ui.ChangePasswordActivity;
import com.torvanex.digital.master.loginAndVip.ui.LoginActivity;
import com.torvanex.digital.master.loginAndVip.ui.LoginMiddleActivity;
import com.torvanex.digital.master.loginAndVip.ui.RegisterActivity;
import com.torvanex.digital.master.loginAndVip.ui.UserActivity;
import com.torvanex.digital.master.util.UserManager;
import com.torvanex.digital.master.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    private static final UserManager users = UserManager.getInstance();

    @Before
    public void loggedOut() {
        // Each test starts logged out and with ads blocked.
        users.logout();
        AdConfig.adsBlocked = true;
    }

    @Test
    public void registerThenLogIn() {
        // The repeated password differs, so the app must show a "passwords do not match" tip, keep
        // the screen open and leave nobody logged in.
        RegisterActivity refused = register("reguser1", "secret1", "secret2");
        assertNotNull(tip("密码不一致"));
        assertFalse(refused.isFinishing() || users.isLoggedIn());

        RegisterActivity reg = register("reguser1", "secret1", "secret1");
        // Registration completes asynchronously, so the test polls until the screen finishes.
        waitFor("registered", reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("reguser1", users.getCurUser().getUsername());
        // The stored password is not the typed text; the test expects this fixed value for
        // "secret1".
        assertEquals("e5e86212b9af265ceaa0d65f329d0f32", users.getCurUser().getPassword());

        users.logout();
        // The header is kept from this one main screen so later checks prove it updates without a
        // relaunch; logged out it reads "Log in/Register".
        TextView header = launch(MainActivity.class, null).findViewById(R.id.tv_personal);
        assertEquals("登录/注册", header.getText().toString());
        // With the agreement left unticked, the app must refuse with a tip and stay put.
        LoginActivity unticked = logIn("reguser1", "secret1", false);
        assertNotNull(tip("请阅读并勾选用户协议"));
        assertFalse(unticked.isFinishing() || users.isLoggedIn());
        LoginActivity login = logIn("reguser1", "secret1", true);
        waitFor("logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("reguser1", header.getText().toString());
    }

    @Test
    public void weChatLogIn() {
        LoginMiddleActivity middle = launch(LoginMiddleActivity.class, null);
        middle.findViewById(R.id.wechatLoginBtn).performClick();
        assertNotNull(tip("请阅读并勾选用户协议"));
        middle.findViewById(R.id.agreeLayout).performClick();
        middle.findViewById(R.id.wechatLoginBtn).performClick();

        // plays the WeChat app: it answers the SendAuth request with an auth code through the SDK's channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx42";
        resp.state = "login";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = middle.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = answer;
        MMessageActV2.send(middle, args);
        // Takes the intent that send started and runs WXEntryActivity with it, as the system
        // would.
        launch(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        waitFor("WeChat log-in", middle::isFinishing);
        User user = users.getCurUser();
        // The auth code "wx42" is expected to appear in the nickname, and login type "2" marks a
        // WeChat login.
        assertEquals("微信用户wx42", user.getNickName());
        assertEquals("2", user.getLoginType());
    }

    @Test
    public void userCentre() {
        waitFor("registered", register("centre1", "secret1", "secret1")::isFinishing);
        TextView header = launch(MainActivity.class, null).findViewById(R.id.tv_personal);
        UserActivity centre = launch(UserActivity.class, null);
        // A freshly registered user reads as having no membership.
        assertEquals("未开通会员", ((TextView) centre.findViewById(R.id.vipState)).getText().toString());

        centre.findViewById(R.id.changePassword).performClick();
        // Robolectric only records the started intent, so the test checks its target and then
        // launches the screen itself.
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        ChangePasswordActivity change = launch(ChangePasswordActivity.class, null);
        fill(change, R.id.et_password, "secret1", R.id.et_password1, "short", R.id.et_password2, "short");
        find(change.getWindow().getDecorView(), "确认修改").performClick();
        // A new password of five characters is refused with the six-character minimum tip.
        assertNotNull(tip("新密码的长度不能少于6个字符"));
        // Only the new-password fields are refilled; the old-password field keeps "secret1".
        fill(change, R.id.et_password1, "secret9", R.id.et_password2, "secret9");
        find(change.getWindow().getDecorView(), "确认修改").performClick();
        waitFor("password changed", change::isFinishing);
        assertEquals("69e22617081c5dac0577d4dd01e4ee6d", users.getCurUser().getPassword());

        centre.findViewById(R.id.logout).performClick();
        // Logging out is checked at once with no wait, so the screen must finish synchronously.
        assertTrue(centre.isFinishing());
        assertFalse(users.isLoggedIn());
        assertEquals("登录/注册", header.getText().toString());

        // Logging in with "secret9" shows the password change took effect.
        waitFor("logged in with the new password", logIn("centre1", "secret9", true)::isFinishing);
        assertEquals("centre1", header.getText().toString());
        UserActivity again = launch(UserActivity.class, null);
        again.findViewById(R.id.delAccount).performClick();
        // Confirms the deletion dialog through its button labelled "注销".
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销").performClick();
        waitFor("account deleted", again::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(users.isLoggedIn());
        assertEquals("登录/注册", header.getText().toString());
    }

    /**
     * Always ticks the agreement and returns without waiting, so callers either wait for
     * isFinishing or check a refusal.
     */
    static RegisterActivity register(String name, String password, String repeat) {
        RegisterActivity a = launch(RegisterActivity.class, null);
        fill(a, R.id.et_account, name, R.id.et_password, password, R.id.et_password1, repeat);
        a.findViewById(R.id.agreeLayout).performClick();
        a.findViewById(R.id.registerBtn).performClick();
        return a;
    }

    private static LoginActivity logIn(String name, String password, boolean agree) {
        LoginActivity a = launch(LoginActivity.class, null);
        fill(a, R.id.et_account, name, R.id.et_password, password);
        if (agree) a.findViewById(R.id.agreeLayout).performClick();
        a.findViewById(R.id.loginButton).performClick();
        return a;
    }

    /**
     * Takes alternating view ids and texts, so the arguments must come in pairs, each an EditText
     * id followed by a String.
     */
    private static void fill(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Returns null when the latest dialog has no text view with exactly this text.
     */
    static View tip(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first, checking a view before its children, and returns the first text view
     * whose whole text matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
