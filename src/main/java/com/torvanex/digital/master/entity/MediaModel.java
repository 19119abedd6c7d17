/*
 * Serializable record of one media file: its path, name, size, duration, MIME type, width and
 * height. Size and duration each come both as display text and as a number.
 */
package com.torvanex.digital.master.entity;

import com.torvanex.digital.master.utils.StickerUtils;

import java.io.Serializable;

public class MediaModel implements Serializable {

    private String path;
    private String name;
    private String size;
    /**
     * This is the numeric counterpart of size. setSize and setSizeV are independent, so callers
     * must set both to keep them in step.
     */
    private long sizeV;
    private String duration;
    private long durationV;
    private String mimeType;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getSizeV() {
        return sizeV;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public String getDuration() {
        return duration;
    }

    // ms; also keeps the text form
    public void setDuration(long duration) {
        this.durationV = duration;
        // There is no separate setter for durationV, so the number and the text from
        // StickerUtils.formatDuration are set together here.
        this.duration = StickerUtils.formatDuration(duration);
    }

    public long getDurationV() {
        return durationV;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
