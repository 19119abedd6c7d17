/*
 * Holds one process-wide effect mode behind a lazily created singleton; getInstance creates the
 * instance once under a class lock, and the mode stays NONE until setMode replaces it.
 */
package com.jaltelio.videoeffect.config;

import com.jaltelio.videoeffect.model.EffectType;

public class EffectConfig {

    private static EffectConfig instance;

    private EffectConfig() {}

    public static EffectConfig getInstance(){
        if(null == instance){
            synchronized (EffectConfig.class){
                if(null == instance){
                    instance = new EffectConfig();
                }
            }
        }
        return instance;
    }

    private EffectType mode = EffectType.NONE;

    public EffectType getMode() {
        return mode;
    }

    public void setMode(EffectType mode) {
        this.mode = mode;
    }
}
