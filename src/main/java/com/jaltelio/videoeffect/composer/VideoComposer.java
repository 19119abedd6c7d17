package com.jaltelio.videoeffect.composer;

import android.os.Handler;
import android.os.Looper;

import com.jaltelio.videoeffect.FillMode;
import com.jaltelio.videoeffect.filter.EffectFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

/**
 * Writes dst from src with the filter (and flips, mute) applied, through the FFmpeg replacement EpEditor.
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
    private Listener listener;
    /**
     * Volatile because cancel() and the reports may run on different threads.
     */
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

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without a filter the chain starts with ffmpeg's pass-through "null", so the flips can
        // always follow after a comma. For example, no filter plus both flips gives
        // "null,vflip,hflip".
        String vf = (filter == null ? "null" : filter.getFfmpegFilter()) + (flipVertical ? ",vflip" : "") + (flipHorizontal ? ",hflip" : "");
        List<String> cmd = new ArrayList<>(Arrays.asList("-i", srcPath, "-vf", vf));
        // -an leaves the audio stream out of the output.
        if (mute) cmd.add("-an");
        // The output path goes after all options.
        cmd.add(destPath);
        EpEditor.execCmd(cmd.toArray(new String[0]), 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (!canceled && listener != null) listener.onCompleted();
            }

            @Override
            public void onFailure() {
                if (!canceled && listener != null) {
                    // Posted to the main looper so onFailed runs on the UI thread; canceled is
                    // checked before posting, not when the task runs.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(new IOException("ffmpeg failed on " + srcPath)));
                }
            }

            @Override
            public void onProgress(float progress) {
                if (!canceled && listener != null) listener.onProgress(progress);
            }
        });
    }

    // The ffmpeg run goes on to its end; only the reports stop
    public void cancel() {
        canceled = true;
    }

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }
}
