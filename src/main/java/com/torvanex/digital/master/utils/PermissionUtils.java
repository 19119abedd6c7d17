package com.torvanex.digital.master.utils;

import android.app.Activity;

import g.c.a.e_2;
import g.c.a.k_2;

import java.util.List;

public class PermissionUtils {
    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(final Activity activity, final PermissionCallback callback, String... permissions) {
        k_2 mPermissions = k_2.n(activity);
        mPermissions.g(permissions);
        mPermissions.i(new e_2() {
            @Override
            public void a(List<String> list, boolean b) {
                if (b) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    showSettingsDialog(activity, list);
                }
            }

            @Override
            public void b(List<String> list, boolean b) {
                showSettingsDialog(activity, list);
            }
        });
    }

    private static void showSettingsDialog(final Activity activity, final List<String> permissions) {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder tipDialogBuilder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity);
        tipDialogBuilder.setMessage("未授予相关权限，功能无法正常使用，是否跳转应用管理权限？");
        tipDialogBuilder.addAction("否", (dialog, index) -> {
            dialog.dismiss();
        });
        tipDialogBuilder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            k_2.k(activity, permissions);
        });
        tipDialogBuilder.show();

    }
}
