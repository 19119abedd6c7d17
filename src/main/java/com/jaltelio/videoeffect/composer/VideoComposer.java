package com.jaltelio.videoeffect.composer;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.videoeffect.FillMode;
import com.jaltelio.videoeffect.filter.EffectFilter;
import com.jaltelio.videoeffect.h.g_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import d.c;
import d.e_2;

/**
 * Writes dst from src with the filter (and flips, mute) applied, through the FFmpeg replacement d.c.
 * Progress and completion arrive on the worker thread, failure on the main thread.
 */
public class VideoComposer {

    private final String srcPath;
    private final String destPath;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private EffectFilter filter;
    private boolean mute;
    private boolean flipVertical;
    private boolean flipHorizontal;
    private g_2.b listener;
    private volatile boolean canceled;

    public VideoComposer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    // The output keeps the source size, so the picture always fits as it is
    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public void setFilter(EffectFilter filter) {
        this.filter = filter;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public void setListener(g_2.b listener) {
        this.listener = listener;
    }

    public void start() {
        String vf = (filter == null ? "null" : filter.getFfmpegFilter()) + (flipVertical ? ",vflip" : "") + (flipHorizontal ? ",hflip" : "");
        List<String> cmd = new ArrayList<>(Arrays.asList("-i", srcPath, "-vf", vf));
        if (mute) cmd.add("-an");
        cmd.add(destPath);
        c.c(cmd.toArray(new String[0]), 0, new e_2() {
            @Override
            public void onSuccess() {
                if (!canceled && listener != null) listener.b();
            }

            @Override
            public void b() {
                if (!canceled && listener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.c(new IOException("ffmpeg failed on " + srcPath)));
                }
            }

            @Override
            public void a(float progress) {
                if (!canceled && listener != null) listener.a(progress);
            }
        });
    }

    // The ffmpeg run goes on to its end; only the reports stop
    public void cancel() {
        canceled = true;
    }
}
