/*
 * Builds the EffectFilter for the effect currently chosen in EffectConfig. Each type is paired
 * with the ffmpeg video filter string that renders it.
 */
package com.jaltelio.videoeffect.filter;

import com.jaltelio.videoeffect.config.EffectConfig;
import com.jaltelio.videoeffect.model.EffectType;

public class FilterFactory {

    // The filter for the mode chosen in EffectConfig
    public static EffectFilter createFilter() {
        // The mode is read on each call, so the filter follows the latest choice.
        EffectType type = EffectConfig.getInstance().getMode();
        switch (type) {
            case GRAY:
                return new EffectFilter(type, "hue=s=0");
            case SEPIA:
                return new EffectFilter(type, "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131");
            case INVERT:
                return new EffectFilter(type, "negate");
            case VINTAGE:
                return new EffectFilter(type, "curves=vintage");
            default:
                // NONE, and any type without a case of its own, gets ffmpeg's null filter, which
                // passes frames through unchanged.
                return new EffectFilter(EffectType.NONE, "null");
        }
    }
}
