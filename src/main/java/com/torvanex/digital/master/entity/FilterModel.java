/*
 * One entry of the filter picker: an icon resource, a display name and the EffectType it applies.
 * getModels builds the full list.
 */
package com.torvanex.digital.master.entity;

import android.content.Context;

import com.jaltelio.videoeffect.model.EffectType;
import com.torvanex.digital.master.R;

import java.util.ArrayList;
import java.util.List;

public class FilterModel {

    private final int icon;
    private final String name;
    private final EffectType type;

    public FilterModel(int icon, String name, EffectType type) {
        this.icon = icon;
        this.name = name;
        this.type = type;
    }

    // "No filter" first, then one per effect, in EffectType's order
    public static List<FilterModel> getModels(Context context) {
        int[] icons = {R.mipmap.ic_filter_0, R.mipmap.ic_filter_1, R.mipmap.ic_filter_2, R.mipmap.ic_filter_3, R.mipmap.ic_filter_4};
        String[] names = {"原图", "黑白", "怀旧", "反色", "复古"};
        List<FilterModel> list = new ArrayList<>();
        for (EffectType type : EffectType.values()) {
            // Both arrays are indexed by ordinal, so they need one entry per EffectType in
            // declaration order; NONE, at ordinal 0, gets ic_filter_0 and the first name. Adding a
            // type without extending both arrays makes this line throw
            // ArrayIndexOutOfBoundsException.
            list.add(new FilterModel(icons[type.ordinal()], names[type.ordinal()], type));
        }
        return list;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public EffectType getType() {
        return type;
    }
}
