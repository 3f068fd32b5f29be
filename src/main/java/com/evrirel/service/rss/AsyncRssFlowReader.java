/*
 * Downloads an RSS feed on a background thread, parses it with SAX into a list of items, and
 * passes that list to registered listeners on the main thread. The outer AsyncTask builds an
 * RssParser in doInBackground, and the parser's callbacks create the items and start an
 * AsyncImageFetcher for the first image of each item. Each fetcher writes its bitmap into an
 * RssImage that an item already holds, then calls back through the parser into onProgressUpdate.
 * As a result, listeners receive the same list once when parsing ends and once more for each image
 * that loads. Listeners added before forceReload receive every notification.
 */
package com.evrirel.service.rss;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fetches news flow from RSS feed and asynch notify UI listeners on updates.
 */
public class AsyncRssFlowReader extends AsyncTask<String, Integer, Void> {


    /**
     * Feed address; the parser opens it directly in doInBackground.
     */
    private String url;
    /**
     * Created on the first addRssListener call; while it is null, both notification methods skip
     * their loops.
     */
    private List<RssFlowListener> rssFlowListeners;
    /**
     * Assigned only when doInBackground has finished parsing, so getSelectedItem and the
     * notification methods rely on the parse having run.
     */
    private RssParser rssParser;

    /**
     * CONSTRUCTORS
     */
    public AsyncRssFlowReader(String url) {
        this.url = url;
    }

    /**
     * The whole download and parse happens inside the RssParser constructor, so the task's work is
     * only to construct it. The string argument is unused; the URL comes from the field.
     */
    @Override
    protected Void doInBackground(String... arg0) {
        rssParser = new RssParser(url);
        return null;
    }

    /**
     * Reached by a direct call from RssParser.updateImageData when an image download finishes, not
     * through publishProgress. The item id argument is ignored, and each listener gets the full
     * list again so it can redraw with the new bitmap.
     */
    @Override
    protected void onProgressUpdate(Integer... rssItemId) {
        super.onProgressUpdate(rssItemId);
        if (rssFlowListeners != null) {
            for (RssFlowListener rssFlowListener : rssFlowListeners) {
                rssFlowListener.updateRSSData(rssParser.getItems());
            }
        }
    }

    /**
     * Runs on the main thread after parsing. It hands each listener the parsed list, which is
     * empty or partial if the download or parse failed part way.
     */
    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        if (rssFlowListeners != null) {
            for (RssFlowListener rssFlowListener : rssFlowListeners) {
                rssFlowListener.updateRSSData(rssParser.getItems());
            }
        }
    }

    /**
     * Runs the process for RSS flow parsing.
     */
    public void forceReload() {
        // AsyncTask allows execute only once per instance, so a second call on the same reader
        // throws IllegalStateException and a reload needs a new reader.
        this.execute("");
    }

    /**
     * Adds a new RssListener to be updated on RSS flow fetching completion.
     *
     * @param rssFlowListener new RssListener
     */
    public void addRssListener(RssFlowListener rssFlowListener) {
        if (rssFlowListeners == null) {
            rssFlowListeners = new ArrayList<>(1);
        }
        rssFlowListeners.add(rssFlowListener);
    }

    /**
     * Looks up an item by list position. The index is a long to match the ListView click id. It
     * returns null when there are no items or the index is past the end: with 3 items, index 3
     * gives null.
     */
    public RssItem getSelectedItem(long index) {
        ArrayList<RssItem> items = rssParser.getItems();
        return (items != null && items.size() > index) ? items.get((int) index) : null;
    }


    /**
     * Downloads one image bitmap off the main thread, then reports to its listener on the main
     * thread. It starts itself from the constructor, so creating an instance is enough to begin
     * the download.
     */
    private class AsyncImageFetcher extends AsyncTask<String, Integer, Void> {

        /**
         * The completion callback; its only creator passes the RssParser that found the image.
         */
        private ImageListener rssParser;
        private Integer rssItemId;
        private String url;
        /**
         * The RssImage already attached to an item; the decoded bitmap is stored directly into it,
         * so the outer item list sees it without further hand-off.
         */
        private RssImage lastImage;

        /**
         * CONSTRUCTORS
         */
        public AsyncImageFetcher(ImageListener parser, Integer rssItemId, RssImage image, String url) {
            this.rssParser = parser;
            this.rssItemId = rssItemId;
            this.lastImage = image;
            this.url = url;
            this.execute("");
        }

        /**
         * Opens the URL, decodes the stream with BitmapFactory and stores the result. decodeStream
         * gives null for data it cannot decode, and that null is what gets stored. I/O errors are
         * printed and leave the image without a bitmap.
         */
        @Override
        protected Void doInBackground(String... arg0) {
            try {
                URL dataURL = new URL(url);
                URLConnection conn = dataURL.openConnection();
                conn.connect();
                InputStream in = conn.getInputStream();
                lastImage.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs whether or not the download worked, so listeners are also notified after a failed
         * image.
         */
        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            rssParser.updateImageData(rssItemId);
        }

    }


    /**
     * SAX handler that fills items and channel from one feed document. Three flags track which
     * element is open, because title, description and pubDate occur at channel, item and image
     * level and must reach the right object.
     */
    private class RssParser extends DefaultHandler implements ImageListener {

        private RssChannel channel;
        private ArrayList<RssItem> items;
        /**
         * Text buffer for the current element. A text-bearing end tag sets it to null after
         * copying it, so character data after that is dropped until the next opening tag.
         */
        private StringBuilder content;
        private boolean inChannel;
        private boolean inItem;
        /**
         * True only inside the first image element of the current item.
         */
        private boolean inImage;
        /**
         * Number of image elements seen in the current item; reset when each item opens.
         */
        private int noOfImages;
        /**
         * The most recently opened item and image; nested text and downloads are attached to
         * these.
         */
        private RssItem lastItem;
        private RssImage lastImage;

        /**
         * PROPERTIES
         */
        public ArrayList<RssItem> getItems() {
            return items;
        }

        /**
         * CONSTRUCTORS
         */
        private RssParser(String urlString) {
            noOfImages = 0;
            items = new ArrayList<RssItem>();
            channel = new RssChannel();
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // do not resolve external entities of the downloaded feed
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                // Parsing runs synchronously here, so the constructor returns only after the whole
                // feed has been read. The stream is closed in finally even when parsing throws.
                URL url = new URL(urlString);
                xr.setContentHandler(this);
                InputStream in = url.openStream();
                try {
                    xr.parse(new InputSource(in));
                } finally {
                    in.close();
                }
            } catch (ParserConfigurationException | SAXException | IOException e) {
                // Errors are printed, and items parsed before the failure stay in items.
                e.printStackTrace();
            }
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void endDocument() throws SAXException {
        }

        /**
         * Gets be called on opening tags like:
         * <tag>
         * Can provide attribute(s), when xml was created with a schema.
         */
        @Override
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
            if ("channel".equalsIgnoreCase(localName)) {
                inChannel = true;
            } else if ("item".equalsIgnoreCase(localName)) {
                // The item id comes from the item's id attribute. A missing or non-numeric value
                // makes parseInt throw NumberFormatException, which the constructor's catch does
                // not include.
                lastItem = new RssItem(Integer.parseInt(atts.getValue("id")));
                items.add(lastItem);
                inItem = true;
                // Restarts image counting so that each item's first image is recognised.
                noOfImages = 0;
            } else if ("image".equalsIgnoreCase(localName) && inItem) {
                lastImage = new RssImage();
                lastItem.addImage(lastImage);
                // Only an item's first image sets inImage. For images A then B, A sees noOfImages
                // 0 and sets inImage to true, while B sees 1 and sets it to false. So only A's
                // description is stored and only A's bitmap is fetched; B is still added to the
                // item, but without that data.
                inImage = noOfImages != 0 ? false : true;
                noOfImages++;
            }
            // Each opening tag starts a fresh buffer. An element's text is therefore only what
            // follows its latest opening tag, and a child's start discards text gathered for its
            // parent.
            content = new StringBuilder();
        }

        /**
         * Gets be called on closing tags like:
         * </tag>
         */
        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            // Closing channel, item or image only clears its flag. Text-bearing tags copy the
            // buffer into the innermost open object and then null it.
            if ("channel".equalsIgnoreCase(localName)) {
                inChannel = false;
            } else if ("item".equalsIgnoreCase(localName)) {
                inItem = false;
            } else if ("image".equalsIgnoreCase(localName)) {
                inImage = false;
            } else if ("title".equalsIgnoreCase(localName)) {
                if (content != null) {
                    if (inItem) {
                        lastItem.setTitle(content.toString());
                    } else if (inChannel) {
                        channel.setTitle(content.toString());
                    }
                    content = null;
                }
            } else if ("description".equalsIgnoreCase(localName)) {
                if (content != null) {
                    // Checks go from image to item to channel, so the innermost open element
                    // receives the text.
                    if (inImage) {
                        lastImage.setDescription(content.toString());
                    } else if (inItem) {
                        lastItem.setDescription(content.toString());
                    } else if (inChannel) {
                        channel.setDescription(content.toString());
                    }
                    content = null;
                }
            } else if ("pubDate".equalsIgnoreCase(localName)) {
                if (content != null) {
                    if (inItem) {
                        lastItem.setPubDate(parsePubDate(content.toString()));
                    } else if (inChannel) {
                        channel.setPubDate(parsePubDate(content.toString()));
                    }
                    content = null;
                }
            } else if ("imagedisplayurl".equalsIgnoreCase(localName)) {
                if (content != null) {
                    if (inImage) {
                        // Starts a background download for the current item's first image, tagged
                        // with that item's id. The fetcher keeps its own reference to lastImage,
                        // so later images do not redirect it.
                        new AsyncImageFetcher(this, lastItem.getId(), lastImage, content.toString());
                    }
                    content = null;
                }
            }
        }

        /**
         * Reformats an English date of the form weekday, day, month abbreviation, year, time and
         * zone offset into year-month-day hour:minute, using the default locale and time zone. On
         * a ParseException the original text is returned unchanged. The pattern letter kk gives
         * hours 1 to 24, so midnight prints as 24.
         */
        private String parsePubDate(String readPubDate) {
            try {
                // converts the feed's date into a shorter display format, keeps the raw text on failure
                SimpleDateFormat oldFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZ", Locale.ENGLISH);
                SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.getDefault());
                Date oldDate = oldFormat.parse(readPubDate);
                readPubDate = newFormat.format(oldDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return readPubDate;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text is collected only while a buffer is open.
            if (content != null) {
                content.append(ch, start, length);
            }
        }

        /**
         * Passes a finished image download on to the outer task's onProgressUpdate, which runs on
         * the calling thread rather than through publishProgress.
         */
        @Override
        public void updateImageData(Integer rssItemId) {
            onProgressUpdate(rssItemId);
        }

    }


}
