/*
 * Sticker list: each Integer in the list is an image resource id set into iv_item of the
 * item_sticker layout, one row per id.
 */
package com.torvanex.digital.master.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torvanex.digital.master.R;

import java.util.List;

public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter(List<Integer> list) {
        super(R.layout.item_sticker, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer resId) {
        holder.setImageResource(R.id.iv_item, resId);
    }
}
