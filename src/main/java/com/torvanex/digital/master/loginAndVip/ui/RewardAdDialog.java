/*
 * Modal dialog that offers a non-VIP user two choices, watching an ad or buying VIP, plus a close
 * button. showDialog is the entry point: a current VIP skips the dialog and gets onVipActive at
 * once, and anyone else sees the dialog. Watching the ad reports onDismissed to the listener, and
 * so does closing while the ad choice is shown. Buying opens the VIP screen for a logged-in user
 * and the login flow otherwise. Every button dismisses the dialog.
 */
package com.torvanex.digital.master.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torvanex.digital.master.R;
import com.torvanex.digital.master.util.UserManager;

public class RewardAdDialog extends Dialog {

    private ImageView buyButton;
    private ImageView closeButton;
    public RewardAdListener listener;
    private ImageView showAdButton;
    private boolean adHidden; // 标识广告是否隐藏

    /**
     * Uses the CustomDialog style; adHidden is fixed for the dialog's whole life.
     */
    public RewardAdDialog(Context context, RewardAdListener listener, boolean adHidden) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.adHidden = adHidden;
    }

    /**
     * initViews must run first, because the button fields stay null until it looks them up.
     */
    private void setClickListeners() {
        showAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismissed();
                }
                RewardAdDialog.this.dismiss();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance().isLoggedIn()) {
                    RewardAdDialog.this.getContext().startActivity(new Intent(RewardAdDialog.this.getContext(), VipActivity.class));
                } else {
                    LoginMiddleActivity.launch(RewardAdDialog.this.getContext(), true);
                }
                RewardAdDialog.this.dismiss();
            }
        });
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    private void initViews() {
        buyButton = findViewById(R.id.buy);
        showAdButton = findViewById(R.id.showAd);
        closeButton = findViewById(R.id.close);

        if (adHidden) {
            showAdButton.setVisibility(View.GONE); // 隐藏"看广告"按钮
        } else {
            showAdButton.setVisibility(View.VISIBLE);
        }
    }

    private void onCloseClicked(View view) {
        // With the ad button hidden, closing is a plain dismissal with no callback, so the caller
        // hears neither onDismissed nor onVipActive.
        if (!adHidden) { // 仅在广告未隐藏时触发
            if (listener != null) {
                listener.onDismissed();
            }
        }
        dismiss();
    }

    public static void showDialog(Context context, RewardAdListener listener, boolean adHidden) {
        if (UserManager.getInstance().isVip()) {
            listener.onVipActive();
        } else {
            new RewardAdDialog(context, listener, adHidden).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login_vip_dialog_layout);
        setCanceledOnTouchOutside(false);
        // The layout must provide views with the ids buy, showAd and close for these lookups.
        initViews();
        setClickListeners();
    }

    @Override
    public void show() {
        super.show();
        setCanceledOnTouchOutside(false);
        // Outside touches and the back key cannot close the dialog, so it ends only through its
        // buttons.
        setCancelable(false);
        initViews();
    }
}
