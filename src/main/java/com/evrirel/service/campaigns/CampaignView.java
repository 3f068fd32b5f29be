/*
 * Hosts the campaign pager. When a network is available, it starts a background task that fetches
 * ordinary and kit campaigns. When the task finishes on the main thread, it builds the adapter and
 * attaches the pager and its indicator. Child pages read mCampaigns and vp to jump to the card
 * page placed after the campaigns. An isFromCalc argument makes the pager open on that card page.
 */
package com.evrirel.service.campaigns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fragment that shows the campaigns in a viewpager.
 * 
 *
 */
public class CampaignView extends Fragment {
	ViewPager vp;
	UnderlinePageIndicator titleIndicator;
	/**
	 * Set only when the download finishes; its size is the index of the card page.
	 */
	ArrayList<CampaignObject> mCampaigns;
	boolean isFromCalc = false;
	DownloadCampaigns dc;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.campaign_view, null);

		// Without a connection, only a toast is shown and no download starts, so vp,
		// titleIndicator and dc stay null.
		if(!isNetworkAvailable()) {
			
			Toast.makeText(getActivity(), getString(R.string.internet_missing), Toast.LENGTH_SHORT).show();
		}
		else {
		
			vp = (ViewPager) v.findViewById(R.id.pager);
			titleIndicator = (UnderlinePageIndicator) v.findViewById(R.id.indicator);
			
			
	
			dc = new DownloadCampaigns(getActivity());
			dc.execute();
			
		}
		
		Bundle args = getArguments();
		
		// Read after the task starts, but before its onPostExecute can run later on the main
		// thread, so the flag is set in time.
		isFromCalc = args != null ? args.getBoolean("isFromCalc", false) : false;
		
		
		
		
		return v;
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when no network is active.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A download still running when the screen goes away ends without touching its window or
		// pages.
		if (dc != null) {
			dc.cancel(false);
			// onPreExecute ran on the main thread inside execute, so the spinner exists whenever
			// dc does.
			dc.loadingSpinner.dismiss();
		}
	}
	
	/**
	 * Class that handles the parsing of the campaigns.
	 * Sets the campaigns to the adapter, displays it onscreen and hides
	 * the progress spinner.
	 * 
	 *
	 */
	public class DownloadCampaigns extends AsyncTask<Void, Void, ArrayList<CampaignObject>> {
		Context context;
		ProgressDialog loadingSpinner;
		
		public DownloadCampaigns(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			// Uses the activity passed to the constructor, because a dialog needs an activity
			// window.
			loadingSpinner = new ProgressDialog(context);
			loadingSpinner.setMessage(getResources().getString(R.string.campaign_please_wait));
			loadingSpinner.show();
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<CampaignObject> doInBackground(Void... params) {
			CampaignParser cp = new CampaignParser(context);
			KITCampaignParser kitp = new KITCampaignParser(context);
			
			// A temporary list merging the lists from the ordinary campaigns and the kit-campaigns.
			ArrayList<CampaignObject> temp = new ArrayList<CampaignObject>();
			
			// Each feed is parsed in its own try block, so a failed download or bad XML in one
			// still keeps the other's campaigns. If both fail, the list is empty and the pager
			// shows only the card page.
			try {
				cp.parse();
				temp.addAll(cp.getList());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			
			
			try {
				kitp.parse();
				// Kit campaigns are appended after the ordinary ones, which fixes their page
				// order.
				temp.addAll(kitp.getList());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			
			return temp;
		}
		
		@Override
		protected void onPostExecute(ArrayList<CampaignObject> result) {
			loadingSpinner.dismiss();
			mCampaigns = result;
			
			// The child fragment manager owns the page fragments, which is how they reach this
			// fragment through getParentFragment.
			CampaignAdapter ca = new CampaignAdapter(getChildFragmentManager(), result, context);
			vp.setAdapter(ca);
			titleIndicator.setFades(false);
			titleIndicator.setViewPager(vp);
			// Example: with four campaigns and isFromCalc set, the pager first selects page 0 and
			// then page 4, the card.
			vp.setCurrentItem(0);
			
			if(isFromCalc) {
				int index = mCampaigns.size();
				vp.setCurrentItem(index);
			}

			
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a MenuActivity host. The section title is set on attach, before the
		// view is created.
		MenuActivity menu = (MenuActivity) activity;
        menu.onSectionAttached(getActivity().getString(R.string.menu_campaigns));
	}
	
}
