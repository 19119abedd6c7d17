// Stand-in for QMUI arch's SwipeBackLayout (com.qmuiteam.qmui.arch): a FrameLayout with the swipe-back switch.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean enableSwipeBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is only stored; this stub has no swipe-back drag, unlike QMUI.
     */
    public void setEnableSwipeBack(boolean enable) {
        enableSwipeBack = enable;
    }
}
