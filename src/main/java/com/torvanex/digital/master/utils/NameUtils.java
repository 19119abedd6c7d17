package com.torvanex.digital.master.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NameUtils {

    private static long lastTime;

    // A time stamp name, unique per call (the millisecond moves on if two calls meet)
    public static synchronized String generateName() {
        // If the clock has not moved on or has gone back, last plus 1 ms is used, so names never
        // repeat within one process.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date(lastTime));
    }

    public static Bitmap viewToBitmap(View view) {
        // The view must be laid out first; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
