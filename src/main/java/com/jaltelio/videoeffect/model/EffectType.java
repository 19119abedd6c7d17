/*
 * The effects on offer; their declaration order also indexes FilterModel's icon and name arrays.
 */
package com.jaltelio.videoeffect.model;

public enum EffectType {
    NONE, GRAY, SEPIA, INVERT, VINTAGE
}
