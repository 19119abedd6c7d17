/*
 * Treats each Integer in the list as an image resource id and sets it into iv_item of the
 * item_main1 layout, one row per id.
 */
package com.torvanex.digital.master.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torvanex.digital.master.R;

import java.util.List;

public class MainIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MainIconAdapter(List<Integer> list) {
        super(R.layout.item_main1, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer integer) {
        holder.setImageResource(R.id.iv_item, integer);
    }
}
