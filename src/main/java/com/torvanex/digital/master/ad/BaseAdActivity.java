/*
 * Base for activities that run ad flows: it stays registered with EventBus from onCreate to
 * onDestroy and turns the two ad events into the onAdFlowFinished and onDialogFinished hooks.
 * showInterstitialAd and showFullScreenAd either resolve the flow directly when ads are blocked,
 * or mark the wait and hand off to AdManager.
 */
package com.torvanex.digital.master.ad;

import android.content.Intent;
import android.os.Bundle;

import com.torvanex.digital.master.base.BaseActivity;
import com.torvanex.digital.master.loginAndVip.ui.LoginMiddleActivity;
import com.torvanex.digital.master.loginAndVip.ui.VipActivity;
import com.torvanex.digital.master.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdActivity extends BaseActivity {


    /**
     * 広告フローを開始したActivityのクラス名。
     */
    public static String pendingActivityName;

    /**
     * Set only while this instance waits for an interstitial; every registered instance with the
     * flag set reacts to an AdDialogCloseEvent, not just the one that started it.
     */
    protected boolean adPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Every registered activity receives AdCloseEvent, so the stored class name picks the one that
     * started the flow; clearing it first stops a second instance of the same class from also
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent){
        if(this.getClass().getName().equals(pendingActivityName)){
            pendingActivityName = null;
            onAdFlowFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent adCloseEvent){
        if(adPending){
            adPending = false;
            onDialogFinished();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void showInterstitialAd() {
        if (AdConfig.adsBlocked) {
            onDialogFinished();
        } else {
            adPending = true;
            AdManager am = AdManager.getInstance();
            am.setActivity(activity);
            am.showInterstitial();
        }
    }

    /**
     * @param isVip
     * @param isLogin
     */
    protected void showFullScreenAd(boolean isVip, boolean isLogin) {
        // In blocked mode no ad runs: a login-gated action calls the hook only for a logged-in VIP
        // user, and otherwise sends the user to login or the VIP screen without calling the hook.
        if (AdConfig.adsBlocked) {
            //ログイン状態チェック
            if (isLogin) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginMiddleActivity.launch(activity, true);
                } else if (UserManager.getInstance().isVip()) {
                    // vipなら実行
                    onAdFlowFinished();
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                onAdFlowFinished();
            }
        } else {
            //クリック個所をActivity名で保存
            pendingActivityName = this.getClass().getName();
            AdManager am = AdManager.getInstance();
            am.setActivity(activity);
            am.showAdGate(isVip, isLogin);
        }
    }

    protected void onAdFlowFinished(){

    }
    protected void onDialogFinished(){

    }
}
