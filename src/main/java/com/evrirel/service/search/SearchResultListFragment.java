/*
 * Runs a service center search in the background and lists the results, each row with phone and
 * web buttons. SearchResultView sets the public search fields before the fragment is shown;
 * onCreateView then starts GetSCTask. That task's doInBackground calls getServiceCenters, and its
 * onPostExecute either fills the adapter or shows a chooser when the text matched several places.
 * The chooser stores the picked coordinates and starts the task again. Results stay in
 * mServiceCenterList for later views, and tapping a row opens MapServiceView with that center as
 * an extra.
 */
package com.evrirel.service.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.service.R;
import com.evrirel.service.helper.JsonParser;
import com.evrirel.service.helper.ServiceCenter;

import java.util.ArrayList;

public class SearchResultListFragment extends ListFragment {
	private ProgressDialog mProgressDialog = null;
	private ArrayList<ServiceCenter> mServiceCenterList = null;
	private ServiceCenterAdapter mAdapter = null;
	private static final String TAG = "SearchResultListFragment";
	public String mSearchText;
	/**
	 * Search coordinates as strings; when both are set a text search skips geocoding, and the
	 * chooser dialog sets them before re-running the task.
	 */
	public String scLatitude = null;
	public String scLongitude = null;
	public String currentWebUrl = "";
	public String currentPhoneNr = "";
	/**
	 * Replaced from resources in onCreateView before any search runs.
	 */
	private String BRAND = "V";
	private boolean hasServiceCenterList = false;
	public boolean searchFromLocation = false;
	private ListView mListView = null;
	private EditText cityText;
	private Button searchCountryBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.search_result_list, null);

		mListView = (ListView) v.findViewById(android.R.id.list);
		BRAND = getResources().getString(R.string.search_brand);

		// The list lives as long as this fragment object, so only the first view creation fetches;
		// a later one binds a fresh adapter to the results already held.
		if (mServiceCenterList == null) {
			mServiceCenterList = new ArrayList<ServiceCenter>();
			mAdapter = new ServiceCenterAdapter(getActivity(),
					R.layout.servicecenterlist, mServiceCenterList);
			mListView.setAdapter(mAdapter);

			new GetSCTask().execute();
		} else {
			mAdapter = new ServiceCenterAdapter(getActivity(),
					R.layout.servicecenterlist, mServiceCenterList);
			mListView.setAdapter(mAdapter);
		}

		return v;
	}

	@Override 
	public void onListItemClick(ListView l, View v, int position, long id) 
	{ 
		super.onListItemClick(l, v, position, id);

		// Read through the adapter, because each search reassigns the list field to a new list
		// object.
		ServiceCenter servicecenter = mAdapter.getItem(position);

		Intent intent = new Intent(getActivity(), MapServiceView.class);
		intent.putExtra("serviceCenter", servicecenter);
		startActivity(intent);
	} // End onListItemClick

	private boolean hasInternet() {
		ConnectivityManager con = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
		boolean mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
				.isConnectedOrConnecting();
		return wifi || mobile;
	}

	private class GetSCTask extends AsyncTask<String, Void, Integer> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// Also kept in the fragment field, which onDestroy reads.
			dialog = mProgressDialog = new ProgressDialog(getActivity());
			dialog.setMessage(getActivity().getResources().getString(
					R.string.retrieving_data));
			dialog.show();
		}

		@Override
		protected Integer doInBackground(String... args) {
			return getServiceCenters();
		}

		@Override
		protected void onPostExecute(Integer success) {
			// A search that ends after the screen went away has no window left to show it in.
			if (getActivity() == null) {
				return;
			}
			// Codes come from getServiceCenters: 1 means centers were fetched, 3 that the text
			// matched several places; 0, 2 and 4 only close the dialog.
			if (success == 1) {
				if (mServiceCenterList != null && !mServiceCenterList.isEmpty()) {
					mAdapter.notifyDataSetChanged();
					// The search put a new list in the field, while the adapter still holds the
					// list it was built with; adding each center copies the results into that
					// list, which getView reads through items.
					for (int i = 0; i < mServiceCenterList.size(); i++) {
						mAdapter.add(mServiceCenterList.get(i));
					}
				}

			} else if (success == 3) {
				showListDialog();
			}
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress dialog goes with the screen, even while its search still runs.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	final View.OnClickListener phoneButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each row's button carries its center as tag, set in getView, so one listener serves
			// every row; the number goes into a field for the dialog button to read later.
			final ServiceCenter mSc = (ServiceCenter) v.getTag();
			currentPhoneNr = mSc.getDPhn().trim();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(currentPhoneNr);

			builder.setPositiveButton(getResources().getString(R.string.call),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							String number = "tel:" + currentPhoneNr;
							Intent callIntent = new Intent(
									Intent.ACTION_VIEW);
							callIntent.setData(Uri.parse(number));
							startActivity(callIntent);
						}
					}).setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
			// Create the AlertDialog object and show it
			builder.create().show();
		}
	};

	final View.OnClickListener webButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			final ServiceCenter mSc = (ServiceCenter) v.getTag();
			currentWebUrl = mSc.getDUrl().trim();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(currentWebUrl);
			builder.setPositiveButton(getString(R.string.go_to_web),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (!currentWebUrl.contains("://"))
								currentWebUrl = "http://" + currentWebUrl;

							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(currentWebUrl));
							startActivity(i);

						}
					}).setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
			builder.create().show();
		}
	};

	/**
	 * The superclass and items both refer to the list passed in, so centers added through the
	 * adapter are what getView reads by position.
	 */
	private class ServiceCenterAdapter extends ArrayAdapter<ServiceCenter> {

		private ArrayList<ServiceCenter> items;

		public ServiceCenterAdapter(Context context, int textViewResourceId,
				ArrayList<ServiceCenter> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row keeps the layout it was first inflated with; the choice between the
			// GPS and plain row layouts is made only for new rows.
			if (v == null) {
				LayoutInflater li = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (searchFromLocation)
					v = li.inflate(R.layout.servicecenterlist_gps, null);
				else
					v = li.inflate(R.layout.servicecenterlist, null);
			}

			ServiceCenter o = items.get(position);

			if (o != null) {
				TextView name = (TextView) v.findViewById(R.id.dname);
				TextView addr = (TextView) v.findViewById(R.id.daddr_dcity);
				final Button tel = (Button) v.findViewById(R.id.sPhoneBtn);
				tel.setText("Tel: " + o.getDPhn());
				// Set again on every bind because recycled rows move between positions; the shared
				// listeners find the row's center through it.
				tel.setTag(o);
				 tel.setOnClickListener(phoneButtonListener);

				final Button web = (Button) v.findViewById(R.id.sWebBtn);
				web.setTag(o);
				web.setOnClickListener(webButtonListener);

				if (name != null)
					name.setText(o.getDName());

				// The line reads "address, city", for example "A Street 12, Town".
				if ((addr != null && !"".equals(o.getDAddr()))
						|| !"".equals(o.getDCity()))
					addr.setText(o.getDAddr() + ", " + o.getDCity());

				if (searchFromLocation) {
					TextView dist = (TextView) v.findViewById(R.id.dist);
					// Distance appears only in location mode, whose row layout is inflated above;
					// an empty distance string sets no text.
					if (dist != null && !"".equals(o.getDist()))
						dist.setText(getString(R.string.distance) + " " + o.getDist() + " km");
				}
			}
			return v;
		}

	}

	/**
	 * Called after getServiceCenters returned 3, so mServiceCenterList holds geocoding candidates
	 * rather than centers, and their names become the choices.
	 */
	private void showListDialog() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < mServiceCenterList.size(); i++) {
			ServiceCenter sc = mServiceCenterList.get(i);
			list.add(sc.getDName());
		}
		final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.choose_place);
		builder.setItems(cs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				for (int i = 0; i < mServiceCenterList.size(); i++) {
					ServiceCenter sc = mServiceCenterList.get(i);
					// Matching is by name, so with duplicate names the last match supplies the
					// coordinates; with both set, the new task takes the coordinate branch of
					// getServiceCenters instead of geocoding again.
					if (sc.getDName().equals(cs[item])) {
						scLatitude = sc.getDlat();
						scLongitude = sc.getDlng();
					}
				}
				new GetSCTask().execute();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Runs on the background thread and returns a status: 1 centers fetched, 0 missing or empty
	 * search text, 2 any exception, 3 several geocoding matches left in the list, 4 no match.
	 * Location mode queries only by the given coordinates and returns 1 or 2.
	 */
	private int getServiceCenters() {
		if (searchFromLocation)
		{
			try {
				mServiceCenterList = JsonParser.getServiceCenterFromServer(
						BRAND, 10,scLatitude, scLongitude);
				Log.d(TAG,
						"Number of servicecenters: "
								+ mServiceCenterList.size());
				hasServiceCenterList = true;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				return 2;
			}
		} else {
			try {
				if (mSearchText != null && !"".equals(mSearchText)) {
					// Coordinates come from the launching intent or from the chooser dialog;
					// either way the text is not geocoded.
					if (scLatitude != null && scLongitude != null) {
						mServiceCenterList = JsonParser.getServiceCenterFromServer(
								BRAND, 10, scLatitude, scLongitude);
						hasServiceCenterList = true;
						return 1;
					} else {
						String postnr = mSearchText;
						mServiceCenterList = JsonParser.getGeoCoding(
								BRAND, postnr);
						Log.d(TAG,
								"Number of servicecenters: "
										+ mServiceCenterList.size());
						// A single match is unambiguous, so its coordinates are stored in the
						// fields and used for the center query at once.
						if (mServiceCenterList.size() == 1) {
							ServiceCenter serviceCenter = mServiceCenterList
									.get(0);
							scLatitude = serviceCenter.getDlat();
							scLongitude = serviceCenter.getDlng();
							mServiceCenterList.clear();
							
							mServiceCenterList = JsonParser.getServiceCenterFromServer(
									BRAND, 10, scLatitude, scLongitude);
							hasServiceCenterList = true;
							return 1;

						} else if (mServiceCenterList.size() == 0) {
							return 4;
						}
						return 3;
					}
				}
				return 0;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				return 2;
			}
		}

		return 1;
	}

}
