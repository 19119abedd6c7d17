package com.jaltelio.videoeffect.composer;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.videoeffect.FillMode;
import com.jaltelio.videoeffect.filter.EffectFilter;
import com.jaltelio.videoeffect.h.g_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes dst from src with the filter (and flips, mute) applied, by running the ffmpeg program.
 * Progress and completion arrive on the worker thread, failure on the main thread.
 */
public class VideoComposer {

    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final String srcPath;
    private final String destPath;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private EffectFilter filter;
    private boolean mute;
    private boolean flipVertical;
    private boolean flipHorizontal;
    private g_2.b listener;
    private volatile Process process;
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
        new Thread(this::compose).start();
    }

    public void cancel() {
        canceled = true;
        if (process != null) {
            process.destroy();
        }
    }

    private void compose() {
        List<String> vf = new ArrayList<>();
        vf.add(filter == null ? "null" : filter.getFfmpegFilter());
        if (flipVertical) vf.add("vflip");
        if (flipHorizontal) vf.add("hflip");
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-i", srcPath, "-vf", String.join(",", vf)));
        if (mute) cmd.add("-an");
        cmd.add(destPath);
        try {
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            if (canceled) process.destroy();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            double total = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    double sec = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60 + Double.parseDouble(m.group(4));
                    if (m.group(1).startsWith("D")) {
                        total = sec;
                    } else if (total > 0 && listener != null) {
                        listener.a(Math.min(1, sec / total));
                    }
                }
            }
            int code = process.waitFor();
            if (code != 0) throw new IOException("ffmpeg exited with " + code);
            if (!canceled && listener != null) listener.b();
        } catch (Exception e) {
            if (!canceled && listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.c(e));
            }
        }
    }
}
