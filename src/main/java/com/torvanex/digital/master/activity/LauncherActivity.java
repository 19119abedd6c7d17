/*
 * Splash screen that decides at startup whether ads run, then shows a splash ad or goes straight
 * to MainActivity. initData loads cached user data and calls loadAdConfig, which posts the app id
 * to the config endpoint and sets AdConfig.adsBlocked. startAfterDelay then waits one second and,
 * when ads are not blocked, starts analytics and the ad SDK before loadSplashAd. Paths that end
 * the splash go through openMainActivity, which starts MainActivity and finishes this screen.
 */
package com.torvanex.digital.master.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.torvanex.digital.master.App;
import com.torvanex.digital.master.R;
import com.torvanex.digital.master.ad.AdConfig;
import com.torvanex.digital.master.ad.AdInitializer;
import com.torvanex.digital.master.base.BaseActivity;
import com.torvanex.digital.master.loginAndVip.model.AdConfigModel;
import com.torvanex.digital.master.util.KefuConfig;
import com.torvanex.digital.master.util.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;
    /**
     * Counts the config attempt in progress; starts at 1 and is compared against 2 in onError to
     * cap retries.
     */
    private int retryCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    private void openMainActivity() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    private void loadAdConfig() {
        // The request key is the ad app id, so the server answers with the config stored under
        // that id.
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());

        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(
                new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onError(Throwable throwable) {
                        // Retry the request a few times, then continue without the config
                        if (retryCount > 2) {
                            startAfterDelay();
                        } else {
                            // With retryCount starting at 1, failures raise it to 2 and then 3, so
                            // three requests are made in all before the third failure falls
                            // through to startAfterDelay.
                            retryCount++;
                            loadAdConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel response) {
                        // Any other response code, or a null obj, leaves adsBlocked at its current
                        // value, which is false unless set earlier.
                        if (response.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> obj = response.getObj();
                            if (obj != null) {
                                // Blocking needs both conditions: status must be exactly "1" and
                                // the entry keyed by this build's channel string must equal "1.3"
                                // ignoring case; a missing entry gives null and so false.
                                AdConfig.adsBlocked = "1".equals(obj.get("status"))
                                        && "1.3".equalsIgnoreCase(obj.get(LauncherActivity.this.getString(R.string.channel)));
                            }
                        }
                        // Runs whether or not the response succeeded, so a failed config never
                        // stops startup.
                        startAfterDelay();
                    }
                }
        );
    }

    private void initAnalytics() {
        // Only reached from startAfterDelay when ads are not blocked, so analytics are never
        // started in blocked mode.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", this.getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void loadSplashAd() {

        // Relies on AdInitializer.initialize having run, which startAfterDelay does just before
        // calling this method.
        TTAdNative mTTAdNative = AdInitializer.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The 3000 after the listener is the load timeout in milliseconds; exceeding it calls
        // onTimeout, which opens the main screen.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int i, String s) {
                System.out.println(s);
                openMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                System.out.println("开屏广告请求成功");

                if (splashAd == null) {
                    return;
                }
                //获取SplashView
                View splashView = splashAd.getSplashView();
                // The ad view is attached only when it exists, the bound container exists and the
                // activity is not finishing; otherwise startup moves on to the main screen.
                if (splashView != null && mSplashContainer != null && !isFinishing()) {
                    // In blocked mode the splash still shows, but neither the container nor the ad
                    // view accepts taps.
                    if (AdConfig.adsBlocked) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashView.setClickable(false);
                        splashView.setEnabled(false);
                    }
                    // Clears any earlier splash view so only the new one is attached.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(splashView);
                    mSplashContainer.setVisibility(View.VISIBLE);
                } else {
                    openMainActivity();
                }


                // 设置SplashView的交互监听器
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        System.out.println("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        System.out.println("onAdShow");
                    }

                    // Both skip and countdown end leave the splash through openMainActivity;
                    // clicks and shows are only logged.
                    @Override
                    public void onAdSkip() {
                        System.out.println("onAdSkip");
                        openMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        System.out.println("onAdTimeOver");
                        openMainActivity();
                    }
                });
                // Download-type ads get a listener whose only work is setting the active flag on
                // the first progress callback.
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean active = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!active) {
                                active = true;

                            }
                        }


                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });

                }
            }

            @Override
            public void onTimeout() {
                openMainActivity();
            }
        }, 3000);
    }

    /**
     * Waits one second on the main looper, then branches on adsBlocked as set by the config
     * response, or left at its default after three failures.
     */
    private void startAfterDelay() {
        new Handler(getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Order matters: analytics and the ad SDK are set up before loadSplashAd
                        // asks AdInitializer for its manager.
                        if (!AdConfig.adsBlocked) {
                            initAnalytics();
                            AdInitializer.initialize(App.getInstance());
                            loadSplashAd();
                        } else {
                            openMainActivity();
                        }
                    }
                }, 1000);
    }

    @Override
    protected void initData() {
        // When this launcher is delivered to an existing task that is brought to the front, this
        // copy closes at once instead of repeating startup.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        KefuConfig.fetchQqNumber();
        UserManager.getInstance().loadUserFromCache();
        loadAdConfig();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the transition when this screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {

        // Detaches the splash ad view before teardown so the container no longer holds it.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
