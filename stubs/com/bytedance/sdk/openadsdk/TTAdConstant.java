// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): blank ads, no network.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
