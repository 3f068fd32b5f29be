/*
 * Hosts the search result list. onCreate copies the search text, location flag and coordinates
 * from the launching intent into a new SearchResultListFragment, places it in the content
 * container and sets up the action bar. The static field holds the most recently created instance,
 * which getInstance returns.
 */
package com.evrirel.service.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.evrirel.service.R;

public class SearchResultView extends ActionBarActivity {

	private static final String TAG = "SearchActivity";

	static SearchResultView searchResultView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_view);
		searchResultView = this;

		final SearchResultListFragment resultFragment = new SearchResultListFragment();

		// These fields are set before the commit, and the fragment reads them only once its view
		// is created and the search starts.
		resultFragment.mSearchText = getIntent().getStringExtra("searchText");
		resultFragment.searchFromLocation = getIntent().getBooleanExtra("locationSearch", false);
		resultFragment.scLatitude = getIntent().getStringExtra("lat");
		resultFragment.scLongitude = getIntent().getStringExtra("lng");

		final FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.search_result_content, resultFragment);
		transaction.commit();
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.logo_vw);
		getSupportActionBar().setTitle(getString(R.string.search_result));
		

	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart Called");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume Called");
		super.onResume();
	}

	public static SearchResultView getInstance() {
		return searchResultView;
	}

}
