/*
 * Plain holder for the channel's title, description and publication date, filled through setters;
 * nothing here reads them back.
 */
package com.evrirel.service.rss;

/**
 * The news feed's channel.
 */
public class RssChannel {

    private String title;
    private String description;
    private String pubDate;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
