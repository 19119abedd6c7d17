/*
 * Filter thumbnails with a single highlighted entry. convert selects the name of the item whose
 * position equals selectedIndex and gives its icon a 1 dp border. setSelectedIndex moves the
 * highlight by rebinding only the old and new rows.
 */
package com.torvanex.digital.master.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.torvanex.digital.master.R;
import com.torvanex.digital.master.entity.FilterModel;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {

    /**
     * Starts at 0, so the first filter shows as selected before setSelectedIndex is ever called.
     */
    private int selectedIndex = 0;

    public FilterAdapter(List<FilterModel> list) {
        super(R.layout.item_filter, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterModel filterModel) {
        QMUIRadiusImageView iconIv = holder.getView(R.id.iv_item);
        iconIv.setImageResource(filterModel.getIcon());

        TextView nameTv = holder.getView(R.id.tv_item);
        nameTv.setText(filterModel.getName());

        int position = getItemPosition(filterModel);
        nameTv.setSelected(position == selectedIndex);
        if (nameTv.isSelected()) {
            iconIv.setBorderWidth(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getContext(), 1));
        } else {
            iconIv.setBorderWidth(0);
        }
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        int current = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // The old index is saved before it is overwritten so both rows rebind; moving from 2 to 5
        // redraws rows 2 and 5 only.
        notifyItemChanged(current);
        notifyItemChanged(selectedIndex);
    }
}
