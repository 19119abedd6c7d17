// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions): checks and requests runtime permissions.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    public static final int REQUEST_CODE = 1025;
    private static boolean debug;
    private static int requests;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private ActivityResultLauncher<String[]> launcher;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public XXPermissions permission(String... p) {
        permissions.addAll(Arrays.asList(p));
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] p : groups) permission(p);
        return this;
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String[] p : groups) if (!missing(context, Arrays.asList(p)).isEmpty()) return false;
        return true;
    }

    public static void startPermissionActivity(Activity activity, String[]... groups) {
        // The groups are dropped, so this stub always opens the app's details settings page, while
        // XXPermissions picks the settings page that fits the permissions asked for.
        startPermissionActivity(activity, (List<String>) null);
    }

    public static void startPermissionActivity(Activity activity, List<String> p) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void request(OnPermissionCallback callback) {
        List<String> ask = missing(context, permissions);
        if (ask.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        // The context is cast straight to ComponentActivity, so a plain Context or a wrapped
        // activity throws ClassCastException here, while XXPermissions unwraps the context to find
        // its activity.
        ComponentActivity activity = (ComponentActivity) context;
        launcher = activity.getActivityResultRegistry().register("XXPermissions#" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.unregister();
                    List<String> denied = missing(activity, permissions);
                    List<String> granted = new ArrayList<>(permissions);
                    granted.removeAll(denied);
                    if (debug) Log.d("XXPermissions", "granted " + granted + ", denied " + denied);
                    if (denied.isEmpty()) {
                        callback.onGranted(granted, true);
                        return;
                    }
                    boolean never = false;
                    for (String p : denied) never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                    callback.onDenied(denied, never);
                    if (!granted.isEmpty()) callback.onGranted(granted, false);
                });
        launcher.launch(ask.toArray(new String[0]));
    }

    private static List<String> missing(Context context, List<String> p) {
        List<String> out = new ArrayList<>();
        for (String s : p)
            if (ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) out.add(s);
        return out;
    }
}
