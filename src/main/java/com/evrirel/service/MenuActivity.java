/*
 * The single activity of the app: it hosts a navigation drawer, swaps fragments into one
 * container, and opens outside pages or the app store for some drawer items. Every drawer choice
 * logs an analytics menu event. Fragments call onSectionAttached to set the action bar title, and
 * FlashLightView calls goHome. The action bar search view logs the query and opens
 * SearchResultView with the trimmed text, closing any result screen already shown.
 */
package com.evrirel.service;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrirel.service.campaigns.CampaignView;
import com.evrirel.service.controllights.ControlLightListFragment;
import com.evrirel.service.guides.GuidesList;
import com.evrirel.service.more.CardCalculatorView;
import com.evrirel.service.rss.RssFlowListFragment;
import com.evrirel.service.search.SearchResultView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MenuActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, SearchView.OnQueryTextListener {

	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Set in onCreateOptionsMenu and null until the menu is built; the focus listener and
	 * onQueryTextSubmit use it.
	 */
	protected SearchView NativesearchView; // SearchView widget in the support action bar
	/**
	 * Written by onSectionAttached and applied by restoreActionBar.
	 */
	private CharSequence mTitle;
	MenuItem searchItem;
	/**
	 * One home fragment is kept for the activity's life, so goHome and onBackPressed always refer
	 * to the same object.
	 */
	private Fragment homeFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Setup the drawer's open/close part of the action bar
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		
		getSupportActionBar().setIcon(R.drawable.logo_vw);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// Load home fragment
		homeFrag = new MainActivity();
		// On the first call nothing can be popped, so home is added to the back stack under its
		// class name.
		goHome();
	}

	@Override
	public void onBackPressed() {
		// Back never walks the back stack here: from any other screen it clears the drawer
		// selection with -1, refreshes the list and goes home, and from home it closes the
		// activity.
		if (homeFrag.isVisible()) {
			finish();
		} else {
			mNavigationDrawerFragment.selectItem(-1);
			mNavigationDrawerFragment.adapter.notifyDataSetChanged();
			goHome();
		}
	}

	public void goHome() {
		switchFragment(homeFrag, true);
	}

	public void switchFragment(Fragment frag, boolean backstack) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (backstack) {
			// popBackStackImmediate with flags 0 pops the entries above the one with this name and
			// leaves that entry on top. It returns false when no such entry exists, and only then
			// is a new replace recorded under the class name.
			boolean fragmentPopped = fragmentManager.popBackStackImmediate(frag.getClass().getSimpleName(), 0);
			if (!fragmentPopped) {
				fragmentManager
						.beginTransaction()
						.addToBackStack(frag.getClass().getSimpleName())
						.setCustomAnimations(R.anim.fade,0)
						.replace(R.id.container, frag).commit();
			}
		} else {
			// Drawer screens are replaced without a back stack entry, so back is handled by
			// onBackPressed.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.fade,0);
			ft.replace(R.id.container, frag).commit();
		}
	}
	
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Positions with no case, such as 0, 4 and 10, change nothing.
		switch (position) {
		case 1:
			sendGaMenuEvent(getString(R.string.ga_label_guides));
			switchFragment(new GuidesList(), false);
			break;
		case 2:
			sendGaMenuEvent(getString(R.string.ga_label_controllights));
			switchFragment(new ControlLightListFragment(), false);
			break;
		case 3:
			sendGaMenuEvent(getString(R.string.ga_label_mobilitywarranty));
			switchFragment(new MobilityWarrantyView(), false);
			break;
		case 5:
			sendGaMenuEvent(getString(R.string.ga_label_campaigns));
			CampaignView campFrag = new CampaignView();
	        Bundle bundle = new Bundle();
	        // CampaignView is told it was opened from the menu and not from the calculator.
	        bundle.putBoolean("isFromCalc", false);
	        campFrag.setArguments(bundle);
			switchFragment(campFrag, false);
			break;
		case 6:
			sendGaMenuEvent(getString(R.string.ga_label_news));
			switchFragment(new RssFlowListFragment(), false);
			break;
		case 7:
			sendGaMenuEvent(getString(R.string.ga_label_apply));
			String applicationUri = getString(R.string.mobile_application);
			Intent applicationBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(applicationUri));
			this.startActivity(applicationBrowserIntent);
			// Items that only open another app leave the current screen in place, so the drawer
			// selection is cleared with -1 and the list redrawn.
			mNavigationDrawerFragment.selectItem(-1);
			mNavigationDrawerFragment.adapter.notifyDataSetChanged();
			break;
		case 8:
			sendGaMenuEvent(getString(R.string.ga_label_cardcaldulator));
			switchFragment(new CardCalculatorView(), false);
			break;
		case 9:
			sendGaMenuEvent(getString(R.string.ga_label_flashlight));
			switchFragment(new FlashLightView(), false);
			break;
		case 11:
			sendGaMenuEvent(getString(R.string.ga_label_driverjournal));
			String appName = getString(R.string.driverjournal_appname);
			try { 
				// The market scheme is tried first; if no activity can handle it,
				// ActivityNotFoundException leads to the web address of the same store page.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName));
				this.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+appName));
				this.startActivity(intent);
			}
			mNavigationDrawerFragment.selectItem(-1);
			mNavigationDrawerFragment.adapter.notifyDataSetChanged();
			break;
		case 12:
			sendGaMenuEvent(getString(R.string.ga_label_mobile_web));
			String mobileUri = getString(R.string.mobile_webb_uri);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mobileUri));
			this.startActivity(browserIntent);
			mNavigationDrawerFragment.selectItem(-1);
			mNavigationDrawerFragment.adapter.notifyDataSetChanged();
			break;
		case 13:
			sendGaMenuEvent(getString(R.string.ga_label_car_insurance));
			String insuranceUri = getString(R.string.car_insurance_uri);
			Intent insuraceBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(insuranceUri));
			this.startActivity(insuraceBrowserIntent);
			mNavigationDrawerFragment.selectItem(-1);
			mNavigationDrawerFragment.adapter.notifyDataSetChanged();
			break;
		case 14:
			sendGaMenuEvent(getString(R.string.ga_label_facebook));
			Intent faceIntent = getOpenFacebookIntent(this);
			startActivity(faceIntent);
			mNavigationDrawerFragment.selectItem(-1);
			mNavigationDrawerFragment.adapter.notifyDataSetChanged();
			break;
		}
	}
	
	private void sendGaMenuEvent(String eventLabel) {
		// All menu events share one category and action; the label tells the items apart.
		Tracker t = ((VWServiceApp) getApplication()).getTracker(VWServiceApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.ga_category))
				.setAction(getString(R.string.ga_action_menu_click))
				.setLabel(eventLabel)
				.build());
	}

	public Intent getOpenFacebookIntent(Context context) {

		Intent intent = null;
		try {
			// getPackageInfo throws when the package is not installed, and the catch then falls
			// back to opening the page's plain web address.
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" 
					+ getResources().getString(R.string.facebook_page_url))); //Trys to make intent with FB's URI
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.facebook_page_url))); //catches and opens a url to the desired page
		}
		return intent;
	}


	/**
	 * Called by fragments from onAttach or onResume, and the empty string from the home fragment
	 * clears the title.
	 */
	public void onSectionAttached(String title) {
		mTitle = title;
		restoreActionBar();
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		
		searchItem = menu.findItem(R.id.menu_item_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchItem.setIcon(R.drawable.guider_1);
		// getActionView can return null, and then the search view gets no setup or listeners.
		NativesearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		if (NativesearchView != null) {
			NativesearchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
			// Iconified by default, so only the icon shows until it is tapped.
			NativesearchView.setIconifiedByDefault(true);
			NativesearchView.setIconified(true);
			NativesearchView.setSubmitButtonEnabled(true);
			NativesearchView.setQueryHint(getResources().getString(R.string.search_by_city));
			NativesearchView.setOnQueryTextListener(this);
			NativesearchView.setOnQueryTextFocusChangeListener(nativeFocusListener);
		}
		
		// The title is set only while the drawer is closed.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
//			 Only show items in the action bar relevant to this screen
//			 if the drawer is not showing. Otherwise, let the drawer
//			 decide what to show in the action bar.
			restoreActionBar();

		}
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the tap first, so a tap on the home icon opens or closes the
		// drawer.
		if (mNavigationDrawerFragment.mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// This listener is attached to the search view. 
    final View.OnFocusChangeListener nativeFocusListener = new View.OnFocusChangeListener(){
		@Override
		@TargetApi(11)
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus collapses the view and clears the text, so stale input is not shown the
			// next time it opens.
			if(!hasFocus){
				Log.i("BaseActivity", "SearchView lost focus");
				// hide the entered text
				NativesearchView.setIconified(true);
				NativesearchView.setQuery("", false);
			}
		}
	};

	@Override
	public boolean onQueryTextChange(String query) {
		// Returning true marks each change as handled; nothing happens until the query is
		// submitted.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Any open result screen is closed first, so a new search replaces it instead of stacking
		// on top of it.
		if (SearchResultView.getInstance() != null) {
			SearchResultView.getInstance().finish();
		}
		Tracker t = ((VWServiceApp) this.getApplication()).getTracker(VWServiceApp.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.ga_category))
				.setAction(getString(R.string.ga_action_searchfield))
				.setLabel(query.trim())
				.build());
		Intent intent = new Intent(this, SearchResultView.class);
		// The same trimmed text goes to analytics and to the intent, so "  abc " becomes "abc".
		intent.putExtra("searchText", query.trim());
		// The search view is cleared and collapsed before the result screen starts.
		NativesearchView.setQuery("", false);
		NativesearchView.setIconified(true);
		startActivity(intent);

		return true;
	}

}
