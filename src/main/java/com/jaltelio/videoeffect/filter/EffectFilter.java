package com.jaltelio.videoeffect.filter;

import com.jaltelio.videoeffect.model.EffectType;

/**
 * A video effect: its type and the ffmpeg video filter that renders it.
 */
public class EffectFilter {

    private final EffectType type;
    /**
     * An ffmpeg -vf expression; VideoComposer appends the flips to it after a comma.
     */
    private final String ffmpegFilter;

    public EffectFilter(EffectType type, String ffmpegFilter) {
        this.type = type;
        this.ffmpegFilter = ffmpegFilter;
    }

    public EffectType getType() {
        return type;
    }

    public String getFfmpegFilter() {
        return ffmpegFilter;
    }
}
