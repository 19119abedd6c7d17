/*
 * Single-choice video picker. convert loads each item's thumbnail with Glide and fills in the name
 * and the duration and size text. It colours the row at selectedPosition red with the checked
 * picker icon and sends row taps to onItemToggled. That method moves or clears the selection and
 * reports the result to the OnPickListener.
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

import java.util.List;

public class PickerVideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    /**
     * -1 means nothing is picked; it is the starting state and the value after the picked row is
     * tapped again.
     */
    private int selectedPosition = -1;
    private final int grayColor = Color.parseColor("#828282");
    private final int redColor = Color.parseColor("#FF4E20");
    private OnPickListener listener;

    public interface OnPickListener {
        void onPicked(MediaModel selected);
    }

    public PickerVideoAdapter(List<MediaModel> list) {
        super(R.layout.item_picker_video, list);
    }

    /**
     * Returns this so the listener can be set in the same expression that builds the adapter.
     */
    public PickerVideoAdapter setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    private void onItemToggled(int position, MediaModel item, View view) {
        int lastSelected = selectedPosition;
        // Tapping the row that is already picked clears the pick and reports null; with row 2
        // picked, tapping row 2 sets -1 and calls onPicked(null).
        if (lastSelected == position) {
            selectedPosition = -1;
            notifyItemChanged(position);
            if (listener != null) {
                listener.onPicked(null);
            }
        } else {
            selectedPosition = position;
            // Both the previous row and the newly picked one are rebound, so only one row keeps
            // the red highlight; moving from 1 to 4 redraws rows 1 and 4.
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onPicked(item);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, MediaModel mediaModel) {
        ImageView coverIv = holder.getView(R.id.iv_item1);
        Glide.with(getContext())
                .load(mediaModel.getPath())
                .apply(new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)))
                .placeholder(R.mipmap.ic_video)
                .error(R.mipmap.ic_video)
                .into(coverIv);

        TextView nameTv = holder.getView(R.id.tv_item1);
        TextView descTv = holder.getView(R.id.tv_item2);
        nameTv.setText(mediaModel.getName());
        descTv.setText(mediaModel.getDuration() + "   " + mediaModel.getSize());

        int position = getItemPosition(mediaModel);
        if (selectedPosition == position) {
            nameTv.setTextColor(redColor);
            descTv.setTextColor(redColor);
            holder.setImageResource(R.id.iv_item2, R.mipmap.ic_picker_t);
        } else {
            nameTv.setTextColor(Color.BLACK);
            descTv.setTextColor(grayColor);
            holder.setImageResource(R.id.iv_item2, R.mipmap.ic_picker_f);
        }
        holder.setGone(R.id.iv_item3, position == getItemCount() - 1);
        // The lambda captures the position found at bind time, which onItemToggled then stores and
        // compares against selectedPosition.
        holder.itemView.setOnClickListener(v -> onItemToggled(position, mediaModel, v));
    }
}
