// Stand-in for gcssloop's PagerGridLayoutManager (com.gcssloop.widget): a horizontal grid laid out in pages.
package com.gcssloop.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 1;
    private final int rows;
    private final int columns;
    private int offsetX;
    private int page = -1;
    private int pageCount = -1;
    private PageListener listener;

    public interface PageListener {
        void onPageSelect(int pageIndex);

        void onPageSizeChanged(int pageSize);
    }

    /**
     * The orientation argument is ignored and pages always run horizontally, while the library
     * also supports VERTICAL.
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
    }

    public void setPageListener(PageListener pageListener) {
        listener = pageListener;
    }

    int getOffsetX() {
        return offsetX;
    }

    int getPageCount() {
        return (getItemCount() + rows * columns - 1) / (rows * columns);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View v = recycler.getViewForPosition(0);
            v.measure(View.MeasureSpec.makeMeasureSpec(width / columns, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int wanted = v.getMeasuredHeight() * rows;
            height = View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
            recycler.recycleView(v);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        offsetX = Math.max(0, Math.min(offsetX, (getPageCount() - 1) * getWidth()));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int to = Math.max(0, Math.min(offsetX + dx, (getPageCount() - 1) * getWidth()));
        dx = to - offsetX;
        offsetX = to;
        fill(recycler);
        return dx;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int w = getWidth() / columns;
        int h = getHeight() / rows;
        for (int i = 0; i < getItemCount() && w > 0; i++) {
            int k = i % (rows * columns);
            int left = i / (rows * columns) * getWidth() + k % columns * w - offsetX;
            int top = k / columns * h;
            if (left + w <= 0 || left >= getWidth()) continue;
            View v = recycler.getViewForPosition(i);
            addView(v);
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            layoutDecorated(v, left, top, left + w, top + h);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) recycler.recycleView(holder.itemView);
        if (listener == null) return;
        if (pageCount != getPageCount()) listener.onPageSizeChanged(pageCount = getPageCount());
        int current = getWidth() == 0 ? 0 : (offsetX + getWidth() / 2) / getWidth();
        if (page != current) listener.onPageSelect(page = current);
    }
}
