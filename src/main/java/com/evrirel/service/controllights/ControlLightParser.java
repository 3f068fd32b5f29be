/*
 * Reads controllights.xml from the app assets and builds a ControlLightObject for each item
 * element, in document order. The child elements name, body and image fill the current item, and
 * the image is loaded from the asset named by its text. parse must run before getList, which
 * returns the accumulated list itself.
 */
package com.evrirel.service.controllights;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class  ControlLightParser {

    private Context context;
    ArrayList<ControlLightObject> listItems = new ArrayList<ControlLightObject>();

    public ControlLightParser(Context c){
        context = c;
    }

    public void parse() throws IOException, XmlPullParserException{
        InputStream istr = context.getAssets().open("controllights.xml");
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xrp = factory.newPullParser();
        xrp.setInput(istr, "UTF-8");

        ControlLightObject newItem = new ControlLightObject();
        String content = "";
        // Items are numbered from 0 in the order their closing item tags appear, so the third item
        // gets index 2.
        int indexCounter = 0;

        int eventType = xrp.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            if(eventType == XmlPullParser.START_DOCUMENT){

            } else if(eventType == XmlPullParser.END_DOCUMENT){

            }else if(eventType == XmlPullParser.START_TAG){
                System.out.println("Start tag " + xrp.getName());
                if(xrp.getName().equals("item")){
                    newItem = new ControlLightObject();
                }
                // Clearing content here means each end tag sees only the text after the latest
                // start tag, so an empty element yields an empty string.
                content = "";
            }else if(eventType == XmlPullParser.END_TAG){
                System.out.println("End tag " + xrp.getName());
                if(xrp.getName().equals("name")){
                    newItem.name = content;
                }
                if(xrp.getName().equals("body")){
                    newItem.body = content;
                }
                if(xrp.getName().equals("image")){
                    // An empty image element falls back to the bundled kontrollampor_abs_gul.png
                    // asset, while an item with no image element keeps a null drawable.
                    if(content.equals("")){
                        Drawable d = Drawable.createFromStream(context.getAssets().open("kontrollampor_abs_gul.png"), null);
                        newItem.drawable = d;
                    }else {
                        Drawable d = Drawable.createFromStream(context.getAssets().open(content), null);
                        newItem.drawable = d;
                    }
                }
                if(xrp.getName().equals("item")){
                    newItem.index = indexCounter;
                    indexCounter++;
                    // The item is added at its end tag, after all its child elements have been
                    // applied. listItems is never cleared, so a second parse appends the items
                    // again.
                    listItems.add(newItem);
                }
            }else if(eventType == XmlPullParser.TEXT){
                System.out.println("Text " + xrp.getText());
                content = xrp.getText();
            }
            eventType = xrp.next();
        }
    }

    public ArrayList<ControlLightObject> getList(){
        return listItems;
    }
}
