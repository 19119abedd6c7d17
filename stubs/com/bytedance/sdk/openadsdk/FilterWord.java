// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): blank ads, no network.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface FilterWord {
    boolean hasSecondOptions();

    List<FilterWord> getOptions();

    String getName();
}
