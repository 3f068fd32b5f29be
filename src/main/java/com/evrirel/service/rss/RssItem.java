/*
 * Mutable record of one feed entry, filled field by field through setters. Its id is fixed at
 * construction and its image list is created lazily.
 */
package com.evrirel.service.rss;

import java.util.ArrayList;

/**
 * One news item. Its images are null until the first is added.
 */
public class RssItem {

    private final Integer id;
    private String title;
    private String description;
    private String pubDate;
    private String content;
    private String link;
    private ArrayList<RssImage> images;

    /**
     * The int is boxed into the Integer field, so getId never returns null.
     */
    public RssItem(int id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void addImage(RssImage image) {
        // The list is created with room for one image on the first add. An item without images
        // therefore returns null from getImages rather than an empty list, and callers must check
        // for null.
        if (images == null) {
            images = new ArrayList<RssImage>(1);
        }
        images.add(image);
    }

    public ArrayList<RssImage> getImages() {
        return images;
    }
}
