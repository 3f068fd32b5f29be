/*
 * Receiver for the parsed feed list and for per-item image updates.
 */
package com.evrirel.service.rss;

import java.util.List;

public interface RssFlowListener {

    void updateRSSData(List<RssItem> rssItems);

    void updateImageData(Integer rssItemId);

}
