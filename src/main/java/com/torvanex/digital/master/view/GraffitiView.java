/*
 * Records touches as separate strokes, each keeping the width and colour that were current when it
 * began, and redraws them all in order. Touches are taken only in draw mode. Width and colour
 * changes affect only strokes started afterwards, and backPath removes the newest stroke.
 */
package com.torvanex.digital.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer the user draws strokes on (only in draw mode); the last stroke can be undone.
 */
public class GraffitiView extends View {

    /**
     * Each stroke has its own path, so strokes of different width and colour can share one Paint.
     */
    private static class Stroke {
        final Path path = new Path();
        final float width;
        final int color;

        Stroke(float width, int color) {
            this.width = width;
            this.color = color;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float paintWidth = 10f;
    private int paintColor = Color.RED;
    private boolean drawMode;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    public void setNewPaintWidth(float width) {
        paintWidth = width;
    }

    public void setNewPaintColor(int color) {
        paintColor = color;
    }

    public float getPaintWidth() {
        return paintWidth;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public int getPathSum() {
        // This count is also how many undo steps remain.
        return strokes.size();
    }

    // Removes the last stroke; its width and colour become the current ones
    public void backPath() {
        if (strokes.isEmpty()) {
            return;
        }
        Stroke stroke = strokes.remove(strokes.size() - 1);
        paintWidth = stroke.width;
        paintColor = stroke.color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawMode) {
            // Returning false lets touches reach the views beneath while not drawing.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Stroke stroke = new Stroke(paintWidth, paintColor);
            stroke.path.moveTo(x, y);
            // The tiny segment makes a tap without movement still draw a round dot.
            stroke.path.lineTo(x + 0.1f, y);
            strokes.add(stroke);
        } else if (!strokes.isEmpty()) {
            // Every other action, including up and cancel, extends the newest stroke to the
            // current point.
            strokes.get(strokes.size() - 1).path.lineTo(x, y);
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            // The shared Paint is reset for each stroke from that stroke's own values.
            paint.setStrokeWidth(stroke.width);
            paint.setColor(stroke.color);
            canvas.drawPath(stroke.path, paint);
        }
    }
}
