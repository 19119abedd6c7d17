/*
 * Preview view that hands its SurfaceTexture to a SurfaceCallback and holds the chosen
 * EffectFilter. It listens to its own surface events, so the callback receives the surface
 * whichever comes first: the callback being set or the texture becoming available.
 */
package com.jaltelio.videoeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.jaltelio.videoeffect.filter.EffectFilter;

/**
 * The video preview. The GL filter rendering is not rebuilt: a plain TextureView that keeps the chosen filter.
 */
public class GlVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private SurfaceCallback surfaceCallback;
    private EffectFilter filter;

    public GlVideoView(Context context) {
        this(context, null);
    }

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Listening to itself is what lets onSurfaceTextureAvailable below reach the callback.
        setSurfaceTextureListener(this);
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        surfaceCallback = callback;
        // If the texture already exists, its available event has passed, so the new callback is
        // told at once instead of waiting for an event that will not come.
        if (getSurfaceTexture() != null) {
            callback.onSurfaceCreated(getSurfaceTexture());
        }
    }

    public void setFilter(EffectFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
