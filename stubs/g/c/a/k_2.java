// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions): checks and requests runtime permissions.
package g.c.a;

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

public final class k_2 {
    public static final int REQUEST_CODE = 1025;
    private static boolean debug;
    private static int requests;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private ActivityResultLauncher<String[]> launcher;

    private k_2(Context context) {
        this.context = context;
    }

    public static k_2 n(Context context) {
        return new k_2(context);
    }

    public static void j(boolean debugMode) {
        debug = debugMode;
    }

    public k_2 g(String... p) {
        permissions.addAll(Arrays.asList(p));
        return this;
    }

    public k_2 h(String[]... groups) {
        for (String[] p : groups) g(p);
        return this;
    }

    public static boolean d(Context context, String[]... groups) {
        for (String[] p : groups) if (!missing(context, Arrays.asList(p)).isEmpty()) return false;
        return true;
    }

    public static void m(Activity activity, String[]... groups) {
        k(activity, null);
    }

    public static void k(Activity activity, List<String> p) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void i(e_2 callback) {
        List<String> ask = missing(context, permissions);
        if (ask.isEmpty()) {
            callback.a(permissions, true);
            return;
        }
        ComponentActivity activity = (ComponentActivity) context;
        launcher = activity.getActivityResultRegistry().register("k_2#" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.unregister();
                    List<String> denied = missing(activity, permissions);
                    List<String> granted = new ArrayList<>(permissions);
                    granted.removeAll(denied);
                    if (debug) Log.d("k_2", "granted " + granted + ", denied " + denied);
                    if (denied.isEmpty()) {
                        callback.a(granted, true);
                        return;
                    }
                    boolean never = false;
                    for (String p : denied) never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                    callback.b(denied, never);
                    if (!granted.isEmpty()) callback.a(granted, false);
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
