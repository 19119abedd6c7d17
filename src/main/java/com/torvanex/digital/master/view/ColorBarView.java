/*
 * Draws COLORS as equal cells across the width, with the selected cell at full size and the others
 * inset. Any touch picks the cell under the finger, and the listener hears only actual changes.
 */
package com.torvanex.digital.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells; touching a cell picks its colour.
 */
public class ColorBarView extends View {

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentColor = Color.RED;
    private OnColorChangeListener listener;

    public ColorBarView(Context context) {
        this(context, null);
    }

    public ColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This setter does not call the listener. A colour not in COLORS leaves every cell inset.
     */
    public void setCurrentColor(int color) {
        currentColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COLORS.length;
        // Unselected cells shrink by a sixth of the height at top and bottom, and by half that on
        // each side. At 900×60 each cell is 100 wide, and cell 0 spans 5 to 95 across and 10 to 50
        // down.
        float inset = getHeight() / 6f;
        for (int i = 0; i < COLORS.length; i++) {
            float pad = COLORS[i] == currentColor ? 0 : inset;
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * cell + pad / 2, pad, (i + 1) * cell - pad / 2, getHeight() - pad, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            // Scales x to a cell index; for example, x=450 on a 900-wide bar gives 4. The clamp
            // below covers fingers dragged past either edge.
            int index = (int) (event.getX() * COLORS.length / getWidth());
            int color = COLORS[Math.max(0, Math.min(COLORS.length - 1, index))];
            if (color != currentColor) {
                setCurrentColor(color);
                if (listener != null) {
                    listener.onColorChange(color);
                }
            }
        }
        // Consuming every event keeps move events coming, so dragging along the bar keeps changing
        // the colour.
        return true;
    }

    public interface OnColorChangeListener {
        void onColorChange(int color);
    }
}
