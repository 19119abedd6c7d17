// Stand-in for gcssloop's PagerGridSnapHelper (com.gcssloop.widget): settles a PagerGridLayoutManager on whole pages.
package com.gcssloop.widget;

import androidx.recyclerview.widget.RecyclerView;

public class PagerGridSnapHelper extends RecyclerView.OnFlingListener {
    private RecyclerView recyclerView;

    public void attachToRecyclerView(RecyclerView rv) {
        recyclerView = rv;
        rv.setOnFlingListener(this);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) snap(0);
            }
        });
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        // velocityY is ignored and only the X offset is read, so vertical paging, which the
        // library's snap helper also settles, is left alone here.
        return snap(velocityX);
    }

    private boolean snap(int velocityX) {
        PagerGridLayoutManager lm = (PagerGridLayoutManager) recyclerView.getLayoutManager();
        int w = recyclerView.getWidth();
        if (lm == null || w == 0) return false;
        int off = lm.getOffsetX();
        int page = velocityX > 0 ? off / w + 1 : velocityX < 0 ? (off + w - 1) / w - 1 : (off + w / 2) / w;
        page = Math.max(0, Math.min(page, lm.getPageCount() - 1));
        if (page * w != off) recyclerView.smoothScrollBy(page * w - off, 0);
        return true;
    }
}
