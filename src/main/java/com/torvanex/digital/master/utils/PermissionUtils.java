/*
 * Requests runtime permissions through XXPermissions. The caller's callback runs only when every
 * requested permission is granted. Any other outcome shows a dialog that offers to open the app's
 * permission settings for the permissions the library reported.
 */
package com.torvanex.digital.master.utils;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtils {
    public interface PermissionCallback {
        void onGranted();
    }

    public static void requestPermissions(final Activity activity, final PermissionCallback callback, String... permissions) {
        XXPermissions mPermissions = XXPermissions.with(activity);
        mPermissions.permission(permissions);
        mPermissions.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> list, boolean all) {
                // all is false when only some permissions were granted. That case also goes to the
                // dialog, passing on the list this method received.
                if (all) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    showSettingsDialog(activity, list);
                }
            }

            @Override
            public void onDenied(List<String> list, boolean never) {
                // Handles plain denials and permanent ones alike, because the never flag is not
                // read.
                showSettingsDialog(activity, list);
            }
        });
    }

    /**
     * Builds a two-button dialog: "否" only closes it, while "是" closes it and opens the permission
     * settings screen for the given permissions.
     */
    private static void showSettingsDialog(final Activity activity, final List<String> permissions) {
        com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder tipDialogBuilder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity);
        tipDialogBuilder.setMessage("未授予相关权限，功能无法正常使用，是否跳转应用管理权限？");
        tipDialogBuilder.addAction("否", (dialog, index) -> {
            dialog.dismiss();
        });
        tipDialogBuilder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        tipDialogBuilder.show();

    }
}
