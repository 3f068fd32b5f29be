/*
 * Downloads a single feed item, addressed by appending its release id to a base URL, parses it
 * with SAX on a background thread and hands the item to listeners on the main thread. Unlike the
 * flow reader, every image of the item gets its description, caption and bitmap download. Each
 * finished download triggers another notification carrying the same item object. The body text is
 * cut at its footer marker before it is stored, and channel elements are skipped entirely.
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
 * Fetches single news item from RSS feed and asynch notify UI listeners on updates.
 */
public class AsyncRssItemReader extends AsyncTask<String, Integer, Void> {


    private String url;
    /**
     * Appended to url to form the request address.
     */
    private Integer releaseId;
    /**
     * Created on the first addRssListener call; while it is null, both notification methods skip
     * their loops.
     */
    private List<RssItemListener> rssItemListeners;
    /**
     * Assigned only after doInBackground finishes parsing.
     */
    private RssParser rssParser;

    /**
     * CONSTRUCTORS
     */
    public AsyncRssItemReader(String url, Integer releaseId) {
        this.url = url;
        this.releaseId = releaseId;
    }

    @Override
    protected Void doInBackground(String... arg0) {
        // The request URL is the base string followed by the id's decimal text, so base "X" with
        // id 42 gives "X42". A null id appends the text "null".
        rssParser = new RssParser(url + releaseId);
        return null;
    }

    /**
     * Reached by a direct call from RssParser.updateImageData after an image download. The id is
     * ignored, and each listener receives the whole item again so it can redraw with the newly
     * loaded bitmap.
     */
    @Override
    protected void onProgressUpdate(Integer... rssItemId) {
        super.onProgressUpdate(rssItemId);
        if (rssItemListeners != null) {
            for (RssItemListener rssItemListener : rssItemListeners) {
                rssItemListener.updateRSSData(rssParser.getItem());
            }
        }
    }

    /**
     * Runs on the main thread after parsing and passes each listener the parsed item, which is
     * null if no item element was read.
     */
    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        if (rssItemListeners != null) {
            for (RssItemListener rssItemListener : rssItemListeners) {
                rssItemListener.updateRSSData(rssParser.getItem());
            }
        }
    }

    /**
     * Adds a new RssListener to be updated on RSS item fetching completion.
     *
     * @param rssItemListener new RssListener
     */
    public void addRssListener(RssItemListener rssItemListener) {
        // Listeners added after execute still receive later image notifications.
        if (rssItemListeners == null) {
            rssItemListeners = new ArrayList<RssItemListener>(1);
        }
        rssItemListeners.add(rssItemListener);
    }


    /**
     * Downloads one bitmap into an RssImage held by the item, then notifies on the main thread. It
     * starts itself from the constructor.
     */
    private class AsyncImageFetcher extends AsyncTask<String, Integer, Void> {

        private ImageListener rssParser;
        private Integer rssItemId;
        private String url;
        /**
         * The image object shared with the item; the bitmap is stored directly into it.
         */
        private RssImage lastImage;

        /**
         * CONSTRUCTORS
         */
        public AsyncImageFetcher(ImageListener rssParser, Integer rssItemId, RssImage image, String url) {
            this.rssParser = rssParser;
            this.rssItemId = rssItemId;
            this.lastImage = image;
            this.url = url;
            this.execute("");
        }

        /**
         * Opens the URL, decodes the stream and stores the result, which is null for undecodable
         * data. I/O errors are printed and leave the bitmap unset.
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
         * Runs whether or not the download succeeded, so listeners are also notified after a
         * failure.
         */
        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            rssParser.updateImageData(rssItemId);
        }

    }


    /**
     * SAX handler that builds one RssItem and its images. Only the last item element is kept, so
     * if a document held several, getItem returns the last one and earlier ones are dropped.
     */
    private class RssParser extends DefaultHandler implements ImageListener {

        /**
         * Null until an item element opens, so getItem returns null for a document without one.
         */
        private RssItem lastItem;
        private RssImage lastImage;
        /**
         * Text buffer for the current element. It is set to null once a text-bearing end tag
         * consumes it, so stray text is ignored until the next opening tag.
         */
        private StringBuilder content;
        private boolean inItem;
        private boolean inImage;

        /**
         * CONSTRUCTORS
         */
        private RssParser(String urlString) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // do not resolve external entities of the downloaded feed
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                URL url = new URL(urlString);
                xr.setContentHandler(this);
                InputStream in = url.openStream();
                try {
                    xr.parse(new InputSource(in));
                } finally {
                    in.close();
                }
            } catch (ParserConfigurationException | SAXException | IOException e) {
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
            // Channel tags set nothing, but the buffer reset below still happens for them as for
            // any tag.
            if (! "channel".equalsIgnoreCase(localName)) {
                if ("item".equalsIgnoreCase(localName)) {
                    // A missing or non-numeric id attribute makes parseInt throw
                    // NumberFormatException, which the constructor's catch does not include.
                    lastItem = new RssItem(Integer.parseInt(atts.getValue("id")));
                    inItem = true;
                } else if ("image".equalsIgnoreCase(localName) && inItem) {
                    lastImage = new RssImage();
                    lastItem.addImage(lastImage);
                    // Every image inside an item sets inImage, so each one receives its
                    // description, caption and download.
                    inImage = true;
                }
            }
            // Each opening tag starts a fresh buffer, so a child's start discards text gathered
            // for its parent.
            content = new StringBuilder();
        }

        /**
         * Gets be called on closing tags like:
         * </tag>
         */
        @Override
        public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
            // Closing item or image only clears its flag. Text-bearing tags copy the buffer into
            // the innermost open object and then null it.
            if (! "channel".equalsIgnoreCase(localName)) {
                if ("item".equalsIgnoreCase(localName)) {
                    inItem = false;
                } else if ("image".equalsIgnoreCase(localName)) {
                    inImage = false;
                } else if ("title".equalsIgnoreCase(localName)) {
                    if (content != null) {
                        if (inItem) {
                            lastItem.setTitle(content.toString());
                        }
                        content = null;
                    }
                } else if ("link".equalsIgnoreCase(localName)) {
                    if (content != null) {
                        if (inItem) {
                            lastItem.setLink(content.toString());
                        }
                        content = null;
                    }
                } else if ("description".equalsIgnoreCase(localName)) {
                    if (content != null) {
                        // An image's description goes to the image, not to the enclosing item.
                        if (inImage) {
                            lastImage.setDescription(content.toString());
                        } else if (inItem) {
                            lastItem.setDescription(content.toString());
                        }
                        content = null;
                    }
                } else if ("complete".equalsIgnoreCase(localName)) {
                    if (content != null) {
                        if (inItem) {
                            // The complete element holds the article body, and its footer is cut
                            // off before storing.
                            lastItem.setContent(parseContent(content.toString()));
                        }
                        content = null;
                    }
                } else if ("pubDate".equalsIgnoreCase(localName)) {
                    if (content != null) {
                        if (inItem) {
                            lastItem.setPubDate(parsePubDate(content.toString()));
                        }
                        content = null;
                    }
                } else if ("imagedisplayurl".equalsIgnoreCase(localName)) {
                    if (content != null) {
                        if (inImage) {
                            // Each image starts its own background download, tagged with the item
                            // id and writing into the image as it was when the tag closed.
                            new AsyncImageFetcher(this, lastItem.getId(), lastImage, content.toString());
                        }
                        content = null;
                    }
                } else if ("imagecaption".equalsIgnoreCase(localName)) {
                    if (content != null) {
                        if (inImage) {
                            lastImage.setCaption(content.toString());
                        }
                        content = null;
                    }
                }
            }
        }

        /**
         * Cuts off the footer, which starts with "-----".
         */
        private String parseContent(String content) {
            // Returns the text before the first "-----". For example, "Body-----Footer" gives
            // "Body", text starting with the marker gives an empty string, and text without the
            // marker is returned whole.
            int footerIndex = content.indexOf("-----");
            if (footerIndex < 0) {
                return content;
            }
            return content.substring(0, footerIndex);
        }

        /**
         * Reformats an English date of the form weekday, day, month abbreviation, year, time and
         * zone offset into year-month-day hour:minute, using the default locale and time zone. kk
         * gives hours 1 to 24. On a ParseException the raw text is returned.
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

        public RssItem getItem() {
            return lastItem;
        }

        @Override
        public void updateImageData(Integer rssItemId) {
            // Passes a finished download on to the outer task's onProgressUpdate on the calling
            // thread, not through publishProgress.
            onProgressUpdate(rssItemId);
        }

    }


}
