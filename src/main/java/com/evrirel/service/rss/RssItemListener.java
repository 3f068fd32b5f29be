/*
 * Receives the single parsed item after parsing and after each image download.
 */
package com.evrirel.service.rss;

public interface RssItemListener {

    void updateRSSData(RssItem rssItem);

}
