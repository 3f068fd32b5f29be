package com.evrirel.service.campaigns;

import java.io.Serializable;

/**
 * Model class that contains a single campaign. Serializable so a page fragment can keep it in its
 * arguments.
 *
 */
public class CampaignObject implements Serializable {
	
	/**
	 * Fields the feed does not supply stay null.
	 */
	public String title;
	public String body;
	public String image;
	public String price;
	public String art_no;
	public String from_date;
	public String to_date;
	public String type;
	public String ord_price;
	public String tot_price;
	public String categories;

	public CampaignObject() {
		
	}

}
