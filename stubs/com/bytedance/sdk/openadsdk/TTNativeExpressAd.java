// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): blank ads, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class TTNativeExpressAd {
    private final Context context;
    private final float height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float heightDp) {
        this.context = context;
        height = heightDp;
    }

    public void setSlideIntervalTime(int ms) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public DislikeInfo getDislikeInfo() {
        // Gives null here, while Pangle's ad returns its dislike options.
        return null;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        View blank = new View(context);
        blank.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) (height * context.getResources().getDisplayMetrics().density)));
        // Always reports success with a blank view, and never calls onRenderFail or onAdShow.
        if (l != null) TTAdNative.post(() -> l.onRenderSuccess(blank, 0, height), 0);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
