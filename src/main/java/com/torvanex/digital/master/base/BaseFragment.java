/*
 * Base fragment that inflates a subclass's layout, calls initViews once the view exists and runs
 * lazyLoad on the first resume of each view. Loading dialogs are delegated to the host
 * BaseActivity.
 */
package com.torvanex.digital.master.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;


public abstract class BaseFragment extends Fragment {

    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void lazyLoad();

    protected void initViews() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes lazyLoad run once per view, not on every resume.
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting here lets a recreated view load its data again.
        loaded = false;
    }

    /**
     * This needs an attached host that is a BaseActivity; otherwise the call throws.
     */
    public void showLoading(String msg) {
        ((BaseActivity) requireActivity()).showLoading(msg);
    }

    public void dismissLoading() {
        ((BaseActivity) requireActivity()).dismissLoading();
    }
}
