/*
 * Holds an image's caption and description, set through setters, plus a bitmap that another thread
 * supplies later.
 */
package com.evrirel.service.rss;

import android.graphics.Bitmap;

/**
 * One image of a news item. The bitmap is set by a background fetch and is null until then.
 */
public class RssImage {

    /**
     * volatile, so a bitmap stored by the background fetch is seen by the UI thread without
     * further locking.
     */
    private volatile Bitmap imageBitmap;
    private String description;
    private String caption;

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
