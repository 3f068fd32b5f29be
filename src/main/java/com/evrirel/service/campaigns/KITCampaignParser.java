/*
 * Downloads an XML feed from the URL in the kit_campaign_url string resource and turns each camp
 * element into a CampaignObject. parse opens the HTTP stream through downloadUrl, walks it with a
 * pull parser and appends to listItems, which getList then returns, so getList is useful only
 * after parse has returned. The image and content child elements fill image and body, and every
 * item gets its type from the kit_type resource.
 */
package com.evrirel.service.campaigns;

import android.content.Context;

import com.evrirel.service.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KITCampaignParser {

    private Context context;
    /**
     * Only parse fills this list and nothing clears it, so calling parse twice on one instance
     * appends the feed's items a second time.
     */
    ArrayList<CampaignObject> listItems = new ArrayList<CampaignObject>();

    public KITCampaignParser(Context context) {
        this.context = context;
    }

    /**
     * This blocks on the network download, so on Android it has to be called off the main thread.
     */
    public void parse() throws IOException, XmlPullParserException{
        InputStream istr = downloadUrl(this.context.getResources().getString(R.string.kit_campaign_url));
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xrp = factory.newPullParser();
        xrp.setInput(istr, "UTF-8");

        CampaignObject newItem = new CampaignObject();
        String content = "";

        int eventType = xrp.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            if(eventType == XmlPullParser.START_DOCUMENT){

            } else if(eventType == XmlPullParser.END_DOCUMENT){

            } else if(eventType == XmlPullParser.START_TAG){
                System.out.println("Start tag " + xrp.getName());
                if(xrp.getName().equals("camp")){
                    newItem = new CampaignObject();
                    newItem.type = this.context.getString(R.string.kit_type);
                }
                // Because content is cleared at every start tag, an end tag sees only the text
                // that followed the latest start tag; an empty image element, for example, yields
                // an empty string.
                content = "";
            } else if(eventType == XmlPullParser.END_TAG){
                System.out.println("End tag " + xrp.getName());
                if(xrp.getName().equals("image")){
                    newItem.image = content.trim();
                }
                if(xrp.getName().equals("content")){
                    newItem.body = content.trim();
                }
                if(xrp.getName().equals("camp")){
                    listItems.add(newItem);
                }
            } else if(eventType == XmlPullParser.TEXT){
                System.out.println("Text " + xrp.getText());
                content = xrp.getText();
            }
            eventType = xrp.next();
        }

    }

    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        return conn.getInputStream();
    }

    public ArrayList<CampaignObject> getList(){
        return listItems;
    }
}
