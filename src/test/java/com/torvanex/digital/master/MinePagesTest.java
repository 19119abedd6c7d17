/*
 * Checks the "mine" page and the screens it links to. One test clicks each entry while logged out
 * and then while logged in, and reads the started intents. It also posts a user-refresh event to a
 * detached page and expects no subscriber exception. The other test opens the about, feedback and
 * policy screens. For each policy page it records every script the page's WebView runs and checks
 * that the page's asset defines each called function.
 */
package com.torvanex.digital.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.torvanex.digital.master.activity.AboutUsActivity;
import com.torvanex.digital.master.activity.FeedbackActivity;
import com.torvanex.digital.master.activity.MainActivity;
import com.torvanex.digital.master.activity.PrivacyActivity;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.entity.MessageEvent;
import com.torvanex.digital.master.loginAndVip.model.User;
import com.torvanex.digital.master.util.KefuConfig;
import com.torvanex.digital.master.util.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MinePagesTest extends AppTestBase {

    @Test
    @Config(qualifiers = "h800dp")
    public void mineEntriesOpenTheirScreens() {
        AdConfig.adsBlocked = true;
        UserManager.getInstance().logout();
        MainActivity main = launch(MainActivity.class, null);
        TextView header = main.findViewById(R.id.tv_personal);
        ViewGroup top = main.findViewById(R.id.recycler_mine_user), list = main.findViewById(R.id.recycler_mine);
        assertEquals("登录/注册", header.getText().toString());
        // Logged out, the header and the first three entries all lead to login, and only the third
        // passes isBuy true. The list rows open works, feedback, privacy type 0, about and privacy
        // type 1.
        assertEquals(Arrays.asList("LoginMiddleActivity false", "LoginMiddleActivity false", "LoginMiddleActivity true",
                        "MyWorkActivity", "FeedbackActivity", "PrivacyActivity 0", "AboutUsActivity", "PrivacyActivity 1"),
                opens(header, top.getChildAt(0), top.getChildAt(1), top.getChildAt(2),
                        list.getChildAt(0), list.getChildAt(1), list.getChildAt(2), list.getChildAt(3)));

        User user = new User();
        user.setUsername("mine01");
        user.setLoginType("1");
        UserManager.getInstance().saveUser(user);
        // Once logged in, the header and first entry open the user screen and the second opens the
        // VIP screen.
        assertEquals(Arrays.asList("UserActivity", "UserActivity", "VipActivity"), opens(header, top.getChildAt(0), top.getChildAt(1)));
        FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().detach(fm.getFragments().get(1)).commitNow(); // the page's view is gone; the page stays
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        // The refresh event reaches the page whose view was just removed. Any exception its
        // subscriber throws would land in failures.seen.
        EventBus.getDefault().post(MessageEvent.refreshUserEvent());
        EventBus.getDefault().unregister(failures);
        assertEquals(List.of(), failures.seen);
    }

    /** What the event bus caught from its subscribers. */
    public static class Failures {
        /**
         * EventBus posts a SubscriberExceptionEvent when a subscriber throws; its throwable is
         * kept here.
         */
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            seen.add(e.throwable);
        }
    }

    @Test
    @Config(shadows = ScriptLog.class)
    public void aboutFeedbackAndPolicyPagesShowTheirContent() throws Exception {
        AboutUsActivity about = launch(AboutUsActivity.class, null);
        assertEquals("客服QQ: " + KefuConfig.qqNumber, ((TextView) about.findViewById(R.id.tvCustomerService)).getText().toString());
        FeedbackActivity feedback = launch(FeedbackActivity.class, null);
        // Submitting straight away still shows the thanks toast and closes the screen.
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        // The type extra indexes this array: 0, 1 and 2 map to the three asset pages.
        String[] pages = {"privacy_policy.html", "user_agreement.html", "vip.html"};
        for (int type = 0; type < 3; type++) {
            // The script list is static, so it is emptied before each page.
            ScriptLog.scripts.clear();
            PrivacyActivity policy = launch(PrivacyActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type));
            WebView view = policy.findViewById(R.id.webView);
            ShadowWebView web = shadowOf(view);
            assertEquals("file:///android_asset/" + pages[type], web.getLastLoadedUrl());
            web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl()); // plays the browser engine: the page has loaded
            List<String> calls = ScriptLog.scripts;
            // Every page first receives the same three setup calls. Only the VIP page (type 2)
            // runs two more, making five in all.
            assertEquals(Arrays.asList("setCompany('视频剪辑大师工作室')", "textModify('视频剪辑大师')",
                    "setQQ('" + KefuConfig.qqNumber + "')"), calls.subList(0, 3));
            assertEquals(type == 2 ? 5 : 3, calls.size());
            // The \A delimiter makes Scanner return the whole asset as one token.
            String page = new Scanner(policy.getAssets().open(pages[type]), "UTF-8").useDelimiter("\\A").next();
            // The function name is the text before the first '('; for example, setQQ must be
            // defined as function setQQ in the page.
            for (String call : calls) assertTrue(call, page.contains("function " + call.substring(0, call.indexOf('('))));
        }
    }

    /**
     * Clicks each view in turn and records the started screen by its simple class name, plus isBuy
     * and type when present. getNextStartedActivity consumes each intent, so every click reads
     * only its own. A click that starts nothing makes this throw.
     */
    private static List<String> opens(View... views) {
        List<String> started = new ArrayList<>();
        for (View v : views) {
            v.performClick();
            idle();
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The regex strips everything up to the last dot, leaving the simple class name.
            started.add(i.getComponent().getClassName().replaceAll(".*\\.", "")
                    + (i.hasExtra("isBuy") ? " " + i.getBooleanExtra("isBuy", false) : "")
                    + (i.hasExtra("type") ? " " + i.getIntExtra("type", 0) : ""));
        }
        return started;
    }

    /** Robolectric's WebView keeps only the last script; this keeps them all. */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static so the test can read what the shadow recorded.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps Robolectric's own last-script tracking working.
            super.evaluateJavascript(script, callback);
        }
    }
}
