// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): blank ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public final class TTNativeExpressAd {
    private final Context context;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setSlideIntervalTime(int ms) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public DislikeInfo getDislikeInfo() {
        return null;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        if (l != null) TTAdNative.post(() -> l.onRenderSuccess(new View(context), 0, 0), 0);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
