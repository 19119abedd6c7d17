// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): blank ads, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public final class TTFullScreenVideoAd {
    private boolean shown;
    private FullScreenVideoAdInteractionListener listener;

    public void showFullScreenVideoAd(Activity activity) {
        shown = true;
        play();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) {
        listener = l;
        play();
    }

    private void play() {
        FullScreenVideoAdInteractionListener l = listener;
        if (!shown || l == null) return;
        listener = null;
        // Fires show and then close at once, never onVideoComplete or onSkippedVideo, whereas a
        // real ad plays its video first.
        TTAdNative.post(() -> {
            l.onAdShow();
            l.onAdClose();
        }, 0);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
