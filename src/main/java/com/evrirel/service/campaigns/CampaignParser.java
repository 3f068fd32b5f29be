/*
 * Downloads the campaign feed named by the campaign_url resource and walks it with a pull parser,
 * building one campaign object per entry element. getList then filters those entries down to
 * single product campaigns. parse must run before getList, because getList only reads the list
 * that parse fills. parse blocks on network I/O, so CampaignView runs it on a background thread.
 */
package com.evrirel.service.campaigns;

import android.content.Context;
import android.util.Log;

import com.evrirel.service.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parsing the campaign XML feed and filtering out the single product campaigns.
 *
 */
public class CampaignParser {
	private Context context;
	/**
	 * Filled by parse in document order. Each call appends, so entries from earlier calls stay in
	 * the list.
	 */
	ArrayList<CampaignObject> listItems = new ArrayList<CampaignObject>();
	public CampaignParser(Context context) {
		this.context = context;
		
	}
	
	public void parse() throws IOException , XmlPullParserException{

			
			InputStream istr = downloadUrl(context.getResources().getString(R.string.campaign_url));

		
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(istr, "UTF-8");
			int eventType = xrp.getEventType();
			
			// Receives fields from tags seen before the first entry element; it is never added to
			// the list.
			CampaignObject newItem = new CampaignObject();
			// Holds the text of the latest text event since the last start tag. Start tags reset
			// it, so an empty element yields "" rather than the previous element's text.
			String content = "";
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
	   				
	   			} else if (eventType == XmlPullParser.START_TAG) {
	   				System.out.println("Start tag "+xrp.getName());
	   				// Each entry is typed with the ohlsson_type resource, so CampaignAdapter gives
	   				// it a plain page unless that value equals kit_type.
	   				if (xrp.getName().equals("entry")) {
	   					newItem = new CampaignObject();
	   					newItem.type = context.getString(R.string.ohlsson_type);
	   				}
	   				content = "";
	   			} else if (eventType == XmlPullParser.END_TAG) {
	   				System.out.println("End tag "+xrp.getName());
	   				// Fields are assigned on end tags, once the element's text has been read.
	   				// Example: <pris> 1 295 kr </pris> sets price to "1 295 kr" after trim.
	   				if (xrp.getName().equals("title")) {
	   					newItem.title = content.trim();
	   				}
	   				if(xrp.getName().equals("content")) {
	   					newItem.body = content.trim();
	   				}
	   				if(xrp.getName().equals("image2")) {
	   					newItem.image = content.trim();
	   				}
	   				if(xrp.getName().equals("artnr")) {
	   					newItem.art_no = content.trim();
	   				}
	   				if(xrp.getName().equals("pris")) {
	   					newItem.price = content.trim();
	   				}
	   				if(xrp.getName().equals("ord_pris2")) {
	   					newItem.ord_price = content.trim();
	   				}
	   				if(xrp.getName().equals("total_price")) {
	   					newItem.tot_price = content.trim();
	   				}
	   				if(xrp.getName().equals("categories")) {
	   					newItem.categories = content.trim();
	   				}
	   				// The entry is added only when it closes, after all its child fields have been
	   				// assigned.
	   				if (xrp.getName().equals("entry")) {
	   					listItems.add(newItem);
	   				}
	   				
	   				
	   			} else if (eventType == XmlPullParser.TEXT) {
	   				System.out.println("Text "+xrp.getText());
	   				content = xrp.getText();
	   			}
	   				// Advances past the current event; the loop stops at END_DOCUMENT.
	   				eventType = xrp.next();
				
			}
			

	}

	
	private InputStream downloadUrl(String urlString) throws IOException {
	    URL url = new URL(urlString);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    // Allows 15 seconds to connect and 10 seconds between reads. Exceeding either throws an
	    // IOException out of parse.
	    conn.setReadTimeout(10000 /* milliseconds */);
	    conn.setConnectTimeout(15000 /* milliseconds */);
	    conn.setRequestMethod("GET");
	    conn.setDoInput(true);
	    // Starts the query
	    conn.connect();
	    return conn.getInputStream();
	}
	
	/**
	 * Returns a list with all the single product campaigns.
	 * 
	 * @return
	 * 			ArrayList with all the single product campaigns.
	 */
	public ArrayList<CampaignObject> getList() {
		ArrayList<CampaignObject> temp = new ArrayList<CampaignObject>();
		
		for(CampaignObject campaign : listItems) {
			if(campaign.categories != null) {
				
				// This is a substring match, so a value such as "kampanj,singelprodukt" qualifies.
				// Entries without categories were already skipped above.
				if(campaign.categories.contains("singelprodukt")) {
					Log.w("CampaignParser", campaign.title);
					temp.add(campaign);
				}
				
			}
		}
		
		return temp;
	}
	
}
