/*
 * Callback for a finished image download, given the owning item's id.
 */
package com.evrirel.service.rss;

public interface ImageListener {

    void updateImageData(Integer rssItemId);

}
