/*
 * The only fill mode there is, and VideoComposer's default.
 */
package com.jaltelio.videoeffect;

public enum FillMode {
    PRESERVE_ASPECT_FIT
}
