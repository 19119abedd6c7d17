/*
 * Maps a video's length onto a horizontal track and lets two thumbs pick a section of it, kept in
 * milliseconds. setVideoUri reads the length and resets the section. A touch that starts nearer
 * the left end drags left, and any other touch drags right. Each later event clamps the moved end
 * so the section never exceeds maxInterval(), then reports it. toX and toMs convert between
 * milliseconds and pixels, and onDraw uses them to paint the track, the chosen span and the two
 * thumbs just outside it.
 */
package com.torvanex.digital.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar: two thumbs over the video's length, reporting the chosen section in ms
 * (at most cropMaxInterval long). No thumbnails: a plain bar.
 */
public class VideoCropSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;
    private long duration;
    private long cropMaxInterval;
    private long left;
    /**
     * -1 means not yet chosen; getRightSlideMs then derives the end from left and the interval
     * limit.
     */
    private long right = -1;
    private boolean draggingLeft;
    private OnSectionChangeListener listener;

    public VideoCropSeekBar(Context context) {
        this(context, null);
    }

    public VideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setVideoUri(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure to read the metadata, including a missing duration, leaves duration at
            // 0, which total() treats as unknown.
            retriever.setDataSource(getContext(), uri);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = 0;
        }
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        left = 0;
        // Resetting to -1 makes the end follow the new length until the user drags it.
        right = -1;
        invalidate();
    }

    public long getCropMaxInterval() {
        return cropMaxInterval;
    }

    public void setCropMaxInterval(long cropMaxInterval) {
        this.cropMaxInterval = cropMaxInterval;
        invalidate();
    }

    public void setOnSectionChange(OnSectionChangeListener listener) {
        this.listener = listener;
    }

    private long total() {
        // When the length is unknown, the interval limit stands in for it, so the track still has
        // a scale.
        return duration > 0 ? duration : cropMaxInterval;
    }

    private long maxInterval() {
        // Zero means no limit, so the whole length is allowed.
        return cropMaxInterval > 0 ? cropMaxInterval : total();
    }

    // Left end of the section, ms
    public long getLeftSlideMs() {
        return left;
    }

    // Right end of the section, ms
    public long getRightSlideMs() {
        // Example: with total 4000 and a limit of 3000, an unset right end gives min(4000, 0 +
        // 3000) = 3000.
        return right < 0 ? Math.min(total(), left + maxInterval()) : right;
    }

    private float toX(long ms) {
        long total = total();
        // The track runs from thumbWidth to width minus thumbWidth. With a 320 px bar, 12 px
        // thumbs and total 4000, 2000 ms lands at 12 + 296 × 0.5 = 160.
        return thumbWidth + (total <= 0 ? 0 : (getWidth() - 2 * thumbWidth) * ms / (float) total);
    }

    private long toMs(float x) {
        float track = getWidth() - 2 * thumbWidth;
        // The fraction is clamped to 0..1, so a finger past either end pins the value at 0 or
        // total.
        float fraction = track <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbWidth) / track));
        return (long) (fraction * total());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long ms = toMs(event.getX());
        long r = getRightSlideMs();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Fixes the derived end at the down event, so the clamps during this drag use a stable
            // value.
            right = r;
            // The midpoint between the two thumbs decides which end this drag moves.
            draggingLeft = event.getX() < (toX(left) + toX(r)) / 2;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (draggingLeft) {
            // Example: with r 4000 and a limit of 3000, a finger at 500 gives max(min(500, 4000),
            // 1000) = 1000.
            left = Math.max(Math.min(ms, r), r - maxInterval());
        } else {
            right = Math.min(Math.max(ms, left), left + maxInterval());
        }
        invalidate();
        if (listener != null) {
            listener.onSectionChange(left, getRightSlideMs());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = toX(left);
        float r = toX(getRightSlideMs());
        float h = getHeight();
        paint.setColor(0x66000000);
        canvas.drawRect(thumbWidth, 0, getWidth() - thumbWidth, h, paint);
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(l, 0, r, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(l - thumbWidth, 0, l, h, paint);
        canvas.drawRect(r, 0, r + thumbWidth, h, paint);
    }

    public interface OnSectionChangeListener {
        void onSectionChange(float left, float right);
    }
}
