/*
 * Receives the SurfaceTexture once the preview has one to draw into.
 */
package com.jaltelio.videoeffect;

import android.graphics.SurfaceTexture;

public interface SurfaceCallback {
    void onSurfaceCreated(SurfaceTexture surfaceTexture);
}
