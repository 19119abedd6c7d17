/*
 * Lets the user drag a view by the finger and reports whether the finger has left a rectangle in
 * screen coordinates. Each move shifts the view by how far the raw position changed since the last
 * event, updates outLimits and tells the limits listener which side of the bounds the finger is
 * on. The touch listener hears down, each move and a single up per gesture. Until setLimitsX or
 * setLimitsY is called, the bounds run from 0 to Integer.MAX_VALUE, so only a negative coordinate
 * counts as out.
 */
package com.torvanex.digital.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker or text tag the user drags; a finger taken past the limits (onto the delete zone) is "out of limits".
 */
public class TouchView extends View {

    /**
     * The bounds are inclusive and are compared with raw screen coordinates, not with positions
     * inside the parent.
     */
    private int minX, maxX = Integer.MAX_VALUE, minY, maxY = Integer.MAX_VALUE;
    /**
     * Holds the raw position of the previous event and is saved after every action, so the first
     * move is measured from the down point.
     */
    private float lastX, lastY;
    private boolean outLimits;
    private boolean touching;
    private OnLimitsListener limitsListener;
    private OnTouchListener touchListener;

    public TouchView(Context context) {
        this(context, null);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitsX(int min, int max) {
        minX = min;
        maxX = max;
    }

    public void setLimitsY(int min, int max) {
        minY = min;
        maxY = max;
    }

    public void setOnLimitsListener(OnLimitsListener listener) {
        limitsListener = listener;
    }

    /**
     * The nested OnTouchListener hides View's own, so this setter is an overload beside View's and
     * does not replace it.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Keeps the result of the last move until the next down, so it can still be read inside onUp.
     */
    public boolean isOutLimits() {
        return outLimits;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                outLimits = false;
                touching = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (touchListener != null) touchListener.onDown(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at raw (100, 200) followed by a move to (130, 190) adds 30 to
                // translationX and -10 to translationY.
                setTranslationX(getTranslationX() + x - lastX);
                setTranslationY(getTranslationY() + y - lastY);
                outLimits = x < minX || x > maxX || y < minY || y > maxY;
                if (limitsListener != null) {
                    if (outLimits) limitsListener.onOutLimits(x, y);
                    else limitsListener.onInnerLimits(x, y);
                }
                if (touchListener != null) touchListener.onMove(this, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // removing the view on the finger-up makes its parent cancel the touch: one drop is handled once
                if (touching && touchListener != null) {
                    touching = false;
                    touchListener.onUp(this, event);
                }
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true for every action keeps the later move and up events coming to this view.
        return true;
    }

    public interface OnLimitsListener {
        void onInnerLimits(float x, float y);

        void onOutLimits(float x, float y);
    }

    public interface OnTouchListener {
        void onDown(TouchView v, MotionEvent event);

        void onMove(TouchView v, MotionEvent event);

        void onUp(TouchView v, MotionEvent event);
    }
}
