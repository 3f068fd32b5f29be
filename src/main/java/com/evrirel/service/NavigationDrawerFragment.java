/*
 * Builds the drawer's list in code and sends every tap through selectItem. selectItem marks the
 * row, closes the drawer and passes the position to the host activity. onAttach must run before
 * any choice so that the callback is set. setUp must run after the view exists so that the drawer
 * and its toggle are joined. Until setUp has run, selectItem and isDrawerOpen skip the drawer,
 * because mDrawerLayout is still null.
 */
package com.evrirel.service;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * The drawer's list of entries. Choosing one highlights it, closes the drawer and tells the
 * activity its position; 0, 4 and 10 are headings and can't be chosen.
 */
public class NavigationDrawerFragment extends Fragment {

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private static final List<Integer> HEADINGS = Arrays.asList(0, 4, 10);

	ActionBarDrawerToggle mDrawerToggle;
	ArrayAdapter<String> adapter;
	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast makes attaching fail with a ClassCastException when the host activity does not
		// implement the callbacks.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = new ListView(getActivity());
		mDrawerListView.setBackgroundColor(Color.WHITE);
		// Single choice mode lets setItemChecked in selectItem keep exactly one highlighted row,
		// which the activated row layout below draws.
		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1,
				getResources().getStringArray(R.array.drawer_entries)) {
			@Override
			public boolean isEnabled(int position) {
				// Headings report themselves disabled, so the ListView neither highlights them nor
				// calls the click listener for them. getView reuses this same test for styling.
				return !HEADINGS.contains(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				// Rows are recycled, so both branches always set the typeface and the colour.
				// Without that, a reused heading row would keep its bold heading style when shown
				// as an ordinary entry.
				boolean heading = !isEnabled(position);
				row.setTypeface(null, heading ? Typeface.BOLD : Typeface.NORMAL);
				row.setTextColor(heading ? getResources().getColor(R.color.drawer_heading) : Color.BLACK);
				return row;
			}
		};
		mDrawerListView.setAdapter(adapter);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	/**
	 * Joins the drawer to the action bar: its home button opens and closes it.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId must be the drawer view in the activity layout, because closeDrawer and
		// isDrawerOpen are given this view.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// syncState makes the toggle's icon match whether the drawer is already open.
		mDrawerToggle.syncState();
	}

	/**
	 * Highlights the entry (-1 clears the highlight), closes the drawer and calls back.
	 */
	public void selectItem(int position) {
		if (mDrawerListView != null) {
			// A negative position clears the highlight instead of being passed to setItemChecked.
			// The callback still receives the negative value.
			if (position < 0) {
				mDrawerListView.clearChoices();
			} else {
				mDrawerListView.setItemChecked(position, true);
			}
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		// mCallbacks is null only before onAttach has run.
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}
}
