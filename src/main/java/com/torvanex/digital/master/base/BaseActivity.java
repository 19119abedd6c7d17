/*
 * Base screen that runs a fixed start-up order: it may first make the status bar translucent, then
 * sets the subclass's layout, binds views with ButterKnife and calls initData. Back presses go
 * through an overridable hook, and returns from the permission settings page trigger another hook.
 * It keeps at most one tracked loading dialog and shows short tips that close themselves.
 */
package com.torvanex.digital.master.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;
import com.hjq.permissions.XXPermissions;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected Activity activity;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initData();

    // Public: it overrides android.app.Activity.isImmersive()
    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point at this activity, for subclasses that need a Context or an Activity.
        context = activity = this;
        // Overriding isImmersive to return false skips the status-bar helper and leaves the bar as
        // it is.
        if (isImmersive()) {
            QMUIStatusBarHelper.translucent(this);
        }
        setContentView(getLayoutId());
        // Binding needs the inflated layout, so it follows setContentView, and initData runs last
        // so it can use the bound views.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * Subclasses override this to intercept Back; calling the super version keeps the default
     * behaviour.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    // Called when the user comes back from the permission settings page
    protected void turnSystemPermissionBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying XXPermissions.REQUEST_CODE trigger the hook; every result still
        // reaches the superclass first.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    public void showLoading(String msg) {
        // Closing the previous dialog first means only one is tracked, so dismissLoading closes
        // the latest.
        dismissLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTimedTip(View anchor, String msg) {
        showTimed(anchor, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showTimedNotice(View anchor, String msg) {
        showTimed(anchor, msg, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    private void showTimed(View anchor, String msg, int iconType) {
        final QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(msg)
                .create();
        // This dialog is not kept in loadingDialog. A task posted on the anchor dismisses it 1500
        // ms later, or on the window's decor view when anchor is null.
        dialog.show();
        (anchor != null ? anchor : getWindow().getDecorView()).postDelayed(dialog::dismiss, 1500);
    }
}
