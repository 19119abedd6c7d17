/*
 * Fragment counterpart of BaseAdActivity: registered with EventBus from onCreate to onDestroy, it
 * maps AdCloseEvent and AdDialogCloseEvent onto the abstract hooks, each guarded by its own wait
 * flag. showFullScreenAd resolves blocked mode locally and otherwise hands the gate to AdManager
 * with the host activity.
 */
package com.torvanex.digital.master.ad;

import android.content.Intent;
import android.os.Bundle;

import com.torvanex.digital.master.base.BaseFragment;
import com.torvanex.digital.master.loginAndVip.ui.LoginMiddleActivity;
import com.torvanex.digital.master.loginAndVip.ui.VipActivity;
import com.torvanex.digital.master.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdFragment extends BaseFragment {

    /**
     * Per-instance flag rather than a class name, so any fragment with a pending flow finishes on
     * the next AdCloseEvent.
     */
    private boolean awaitingAdClose = false;
    private boolean awaitingDialogClose = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent){
        if(awaitingAdClose){
            awaitingAdClose = false;
            onAdFlowFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent adCloseEvent){
        if(awaitingDialogClose){
            awaitingDialogClose = false;
            onDialogFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void showFullScreenAd(boolean isVip, boolean isLogin) {

        if (AdConfig.adsBlocked) {
            if (isLogin) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginMiddleActivity.launch(getActivity(), true);
                } else if (UserManager.getInstance().isVip()) {
                    onAdFlowFinished();
                } else {
                    getActivity().startActivity(new Intent(getActivity(), VipActivity.class));
                }
            } else {
                onAdFlowFinished();
            }
        } else {
            // Set before calling AdManager because showAdGate can post AdCloseEvent synchronously
            // on this thread when ads are disabled.
            awaitingAdClose = true;
            AdManager am = AdManager.getInstance();
            // The host activity is what AdManager uses to show dialogs and ads, so the fragment
            // must be attached at this point.
            am.setActivity(getActivity());
            am.showAdGate(isVip, isLogin);
        }
    }

    protected abstract void onAdFlowFinished();
    protected abstract void onDialogFinished();
}
