/*
 * Binds the splash_container view of the inflated layout into LauncherActivity.mSplashContainer as
 * a required FrameLayout; unbind releases nothing.
 */
package com.torvanex.digital.master.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvanex.digital.master.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {

    }
}
