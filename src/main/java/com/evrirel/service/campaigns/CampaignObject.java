package com.evrirel.service.campaigns;

/**
 * Model class that contains a single campaign.
 *
 */
public class CampaignObject {
	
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
