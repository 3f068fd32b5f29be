/*
 * Builds every page of the campaign pager once, in the constructor: one page per campaign in list
 * order, chosen by type, followed by a single card page. The card therefore always sits at the
 * index equal to the campaign count.
 */
package com.evrirel.service.campaigns;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrirel.service.R;

import java.util.ArrayList;

/**
 * Adapter for the campaign viewpager.
 * 
 *
 */
public class CampaignAdapter extends FragmentPagerAdapter {

	public ArrayList<CampaignObject> mCampaigns;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private Context context;

	/**
	 * Constructor.
	 * 
	 * @param fm
	 * @param list
	 * 			List of campaigns, both ordinary and kit campaigns.
	 * @param context
	 */
	public CampaignAdapter(FragmentManager fm, ArrayList<CampaignObject> list, Context context) {
		super(fm);
		this.mCampaigns = list;
		
		for(CampaignObject campaign : mCampaigns) {
			// A type matching kit_type gets the kit page; any other type gets the plain page.
			if(campaign.type.equals(context.getString(R.string.kit_type))) {
				KitCampaignFragment frag = new KitCampaignFragment();
				frag.setCampaign(campaign);
				mFragments.add(frag);
			}
			else {
				CampaignFragment frag = new CampaignFragment();
				frag.setCampaign(campaign);
				mFragments.add(frag);
				
			}
			
		}
		
		// Example: with three campaigns, pages 0 to 2 show them and page 3 is the card. With an
		// empty list, the card is the only page.
		CardFragment cardFrag = new CardFragment();
		mFragments.add(cardFrag);



	}

	@Override
	public int getCount() {
		
			// Always one more than the campaign count, because of the trailing card page.
			return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

}
