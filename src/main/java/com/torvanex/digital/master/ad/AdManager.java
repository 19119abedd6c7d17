/*
 * Single shared loader for banner, interstitial and full-screen video ads, showing them on
 * whichever activity setActivity last stored, so setActivity must come before any show call.
 * Results reach screens only through EventBus: AdDialogCloseEvent ends an interstitial step and
 * AdCloseEvent ends a full-screen or gate flow. The full-screen path keeps one preloaded ad in
 * fullScreenAd; showing it clears the cache, and a background load refills it after the ad closes.
 */
package com.torvanex.digital.master.ad;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.torvanex.digital.master.App;
import com.torvanex.digital.master.loginAndVip.ui.LoginMiddleActivity;
import com.torvanex.digital.master.loginAndVip.ui.RewardAdDialog;
import com.torvanex.digital.master.loginAndVip.ui.RewardAdListener;
import com.torvanex.digital.master.loginAndVip.ui.VipActivity;
import com.torvanex.digital.master.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {


    /**
     * Target for show calls and dialogs; replaced on each setActivity, so the last caller wins.
     */
    private Activity activity;
    /**
     * Preloaded full-screen ad waiting to be shown; null when none is cached or the cached one was
     * just consumed.
     */
    private TTFullScreenVideoAd fullScreenAd;
    private static AdManager instance;
    private TTAdNative adNative;

    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postDialogCloseEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    private AdManager() {
        adNative = AdInitializer.getAdManager().createAdNative(App.getInstance());
    }

    /**
     * Creates the instance on first use and rebuilds the native loader whenever it is null, so a
     * loader missing at construction can be recovered on a later call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdInitializer.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    /**
     * Shows the preloaded ad if there is one; otherwise loads with showImmediately true so the
     * user still sees an ad, at the cost of load time.
     */
    private void showCachedFullScreenAd() {
        if (fullScreenAd == null) {
            //キャッシュしていない場合はロードさせる
            loadFullScreenAd(true);
        } else {
            fullScreenAd.showFullScreenVideoAd(activity);
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("Adactivity", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("Adactivity", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("Adactivity", "Callback --> FullVideoAd close");
                    // Clearing the cache before posting means a new request cannot reuse the ad
                    // just shown; the load(false) that follows refills it in the background.
                    fullScreenAd = null;

                    postAdCloseEvent();

                    loadFullScreenAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("Adactivity", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("Adactivity", "Callback --> FullVideoAd skipped");
                }
            });
        }
    }

    public void showInterstitial() {
        // Needs a loader, ads enabled and not blocked; failing any check just reports the step as
        // finished.
        if (adNative != null && AdConfig.adsEnabled && !AdConfig.adsBlocked) {
            // Frequency cap: only a count of 0 loads an ad. With interstitialCycle 5, call 1 shows
            // and moves the count to 1, calls 2 to 5 raise it to 5 and skip, call 6 reaches 6,
            // resets to 0 and skips, and call 7 shows again, so one call in six shows.
            if (AdConfig.interstitialCount == 0) {
                AdConfig.interstitialCount++;
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(AdConfig.getInterstitialCodeId()) //广告位id
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build();
                adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Log.i("Adactivity", "插屏广告，" + i + " : " + s);
                        // A load failure still posts the close event so the waiting screen
                        // continues without an ad.
                        postDialogCloseEvent();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd myAd) {
                        myAd.showFullScreenVideoAd(activity);
                        myAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdVideoBarClick() {
                            }

                            @Override
                            public void onAdClose() {
                                // Only the close of the interstitial is reported; the other
                                // callbacks do nothing.
                                postDialogCloseEvent();
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }
                });

            } else {
                AdConfig.interstitialCount++;

                // Once the count passes interstitialCycle it returns to 0, so the next call shows
                // an ad.
                if (AdConfig.interstitialCount == AdConfig.interstitialCycle + 1) {
                    AdConfig.interstitialCount = 0;
                }

                // 何もせずに閉じたので通知を送る
                postDialogCloseEvent();

            }
        } else {
            // 何もせずに閉じたので通知を送る
            postDialogCloseEvent();
        }
    }


    /**
     * showImmediately chooses between preloading into fullScreenAd for a later
     * showCachedFullScreenAd and displaying the ad as soon as it arrives.
     */
    public void loadFullScreenAd(boolean showImmediately) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                Log.i("Adactivity", "全屏视频广告，" + i + " : " + s);
                // Only an immediate show has a screen waiting, so only that case posts
                // AdCloseEvent; a failed background preload leaves fullScreenAd null and the next
                // showCachedFullScreenAd loads on demand.
                if (showImmediately) {
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd tTFullScreenVideoAd) {
                // A preload is stored, replacing any ad already cached.
                if (showImmediately == false) {
                    fullScreenAd = tTFullScreenVideoAd;
                } else {

                    // 直接show
                    tTFullScreenVideoAd.showFullScreenVideoAd(activity);

                    // An ad shown directly is not stored in fullScreenAd; its close posts
                    // AdCloseEvent and starts a background preload for next time.
                    tTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("Adactivity", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("Adactivity", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("Adactivity", "Callback --> FullVideoAd close");

                            postAdCloseEvent();
                            loadFullScreenAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("Adactivity", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("Adactivity", "Callback --> FullVideoAd skipped");
                        }
                    });
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Loads a banner into container when ads are enabled and not blocked; no event is posted on
     * success or failure, so callers do not wait on it.
     */
    public void showBannerAd(ViewGroup container) {
        if (AdConfig.adsEnabled && !AdConfig.adsBlocked) {
            // Asks for up to three ads at 1080 by 60 dp, but only the first one is used.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getBannerCodeId()) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(3)
                    .setExpressViewAcceptedSize(1080, 60) //期望模板广告view的size,单位dp
                    .build();

            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.d("DML", "showBannerBottom code==" + i + ", message = " + s);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list.get(0) == null)
                        return;
                    TTNativeExpressAd bannerExpressAd = list.get(0);
                    // Rotates the banner every 15 seconds (15 * 1000 ms).
                    bannerExpressAd.setSlideIntervalTime(15 * 1000);
                    bannerExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                        }

                        @Override
                        public void onAdShow(View view, int i) {
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            // The rendered view replaces whatever the container held, so repeated
                            // calls do not stack banners.
                            if (container != null) {
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }
                    });

                    DislikeInfo dislikeInfo = bannerExpressAd.getDislikeInfo();
                    // A custom dislike dialog is attached only when the ad supplies at least one
                    // filter word; choosing a word empties the container.
                    if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        dislikeDialog.setListener(new DislikeDialog.FilterSelectListener() {
                            @Override
                            public void onSelect(FilterWord word) {
                                container.removeAllViews();
                            }
                        });
                        dislikeDialog.setCallback(new DislikeDialog.Callback() {
                        });
                        bannerExpressAd.setDislikeDialog(dislikeDialog);
                    }

                    // 渲染广告
                    bannerExpressAd.render();
                }
            });
        }
    }

    /**
     * Entry to the full-screen flow. With ads active, RewardAdDialog decides: the VIP choice ends
     * the flow at once, and dismissal plays a full-screen ad. Without ads, showVip sends the user
     * to login or the VIP screen, and otherwise the flow ends immediately with AdCloseEvent.
     */
    public void showAdGate(boolean showVip, boolean showLogin) {
        if (AdConfig.adsEnabled && !AdConfig.adsBlocked) {
            RewardAdDialog.showDialog(activity, new RewardAdListener() {
                @Override
                public void onVipActive() {
                    // 点击关闭

                    postAdCloseEvent();
                }

                @Override
                public void onDismissed() {
                    // 选择继续（全屏广告show）

                    showCachedFullScreenAd();
                }
            }, showLogin);
        } else {
            // Reached only when ads are blocked or disabled, and this branch also needs
            // adsEnabled, so it runs only in blocked mode; it posts no event, so a screen waiting
            // on AdCloseEvent stays waiting.
            if (showVip && AdConfig.adsEnabled) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginMiddleActivity.launch(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                postAdCloseEvent();
            }
        }
    }
}
