/*
 * List of media items with an edit mode for multi-select. convert draws a Glide video thumbnail or
 * a fixed audio icon, depending on showVideo, and fills in the name and the duration and size
 * text. In edit mode it also shows the picker icon, colours chosen rows red and sends row taps to
 * toggleSelection. setEditMode switches the mode, clears the selection when edit mode is left, and
 * redraws every row.
 */
package com.torvanex.digital.master.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torvanex.digital.master.R;
import com.torvanex.digital.master.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaWorkAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    private final boolean showVideo;
    private boolean editMode = false;
    /**
     * Matched by equality through contains and remove, and kept in tap order; getSelectedItems
     * returns this same list, so callers see later changes.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();
    private final int grayColor = Color.parseColor("#828282");
    private final int redColor = Color.parseColor("#FF4E20");

    public MediaWorkAdapter(List<MediaModel> list, boolean showVideo) {
        super(R.layout.item_my_work, list);
        this.showVideo = showVideo;
    }

    /**
     * A tap adds an unselected item or removes a selected one, then rebinds only that row so its
     * colours and picker icon update.
     */
    private void toggleSelection(MediaModel item, int position, View view) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        notifyItemChanged(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, MediaModel mediaModel) {
        ImageView coverIv = holder.getView(R.id.iv_item1);
        if (showVideo) {
            Glide.with(getContext())
                    .load(mediaModel.getPath())
                    .apply(new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)))
                    .placeholder(R.mipmap.ic_video)
                    .error(R.mipmap.ic_video)
                    .into(coverIv);
        } else {
            coverIv.setImageResource(R.mipmap.ic_audio);
        }

        TextView nameTv = holder.getView(R.id.tv_item1);
        TextView descTv = holder.getView(R.id.tv_item2);
        nameTv.setText(mediaModel.getName());
        descTv.setText(mediaModel.getDuration() + "   " + mediaModel.getSize());

        // Looked up once at bind time and captured by the click lambda below.
        int position = getItemPosition(mediaModel);
        ImageView pickerIv = holder.getView(R.id.iv_item2);
        if (editMode) {
            pickerIv.setVisibility(View.VISIBLE);
            if (selectedItems.contains(mediaModel)) {
                nameTv.setTextColor(redColor);
                descTv.setTextColor(redColor);
                holder.setImageResource(R.id.iv_item2, R.mipmap.ic_picker_t);
            } else {
                nameTv.setTextColor(Color.BLACK);
                descTv.setTextColor(grayColor);
                holder.setImageResource(R.id.iv_item2, R.mipmap.ic_picker_f);
            }
            holder.itemView.setOnClickListener(v -> toggleSelection(mediaModel, position, v));
        } else {
            pickerIv.setVisibility(View.GONE);
            nameTv.setTextColor(Color.BLACK);
            descTv.setTextColor(grayColor);
            holder.setImageResource(R.id.iv_item2, R.mipmap.ic_picker_f);
            // Outside edit mode the row still gets a listener, which replaces any toggle listener
            // left on this recycled view by an earlier edit-mode bind.
            holder.itemView.setOnClickListener(v -> System.out.println("不需要做什么.."));
        }
        // Hides iv_item3 on the last row only; with 4 items, position 3 hides it.
        holder.setGone(R.id.iv_item3, position == getItemCount() - 1);
    }

    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }
}
