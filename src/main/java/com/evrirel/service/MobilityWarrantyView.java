/*
 * Shows the mobility warranty page with three buttons, each of which opens a confirmation dialog.
 * Confirming sends an analytics event through the application's tracker and then hands off to
 * another app: the dialer for the Sweden or Europe number, or a browser for the service web page.
 * Each time the fragment starts, it reports its menu title to the hosting MenuActivity, so it must
 * be hosted by that activity.
 */
package com.evrirel.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Fragment that handles the view of the mobility
 * card ("Mobilgaranti" in swedish). Has buttons to perform calls to
 * the different numbers for either sweden or europe, and a link directing
 * users to the swedish web-page of the service.
 *
 */
public class MobilityWarrantyView extends Fragment implements View.OnClickListener {
	private TextView mHeaderText;
	private TextView mMoreInfoText;
	private TextView mFooterText;
	private Button mSwedenCall;
	private Button mEuropeCall;
	private Button mWebButton;

    /**
     * The system recreates fragments through a public no-argument constructor, so this one must
     * stay even though it is empty.
     */
    public MobilityWarrantyView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        View v = inflater.inflate(R.layout.mobility_warranty_view, null);

        // All three buttons send their clicks to onClick below, which tells them apart by view id.
        mSwedenCall = (Button) v.findViewById(R.id.swedenCallBtn);
        mSwedenCall.setOnClickListener(this);

        mEuropeCall = (Button) v.findViewById(R.id.europeCallBtn);
        mEuropeCall.setOnClickListener(this);

        mWebButton = (Button) v.findViewById(R.id.webButton);
        mWebButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the page becomes visible, for example after returning from
        // the dialer or browser, so the section title is restored. The cast throws
        // ClassCastException if any other activity hosts this fragment.
        MenuActivity menu = (MenuActivity) getActivity();
        menu.onSectionAttached(getActivity().getString(R.string.menu_mobility_warranty));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
	@Override
	public void onClick(View v) {
		
		// A new builder is made on every click. Each case below replaces this message, so the
		// dialog text comes from whichever case matched.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.exit_app_warning));
		
		switch(v.getId()) {
		case R.id.swedenCallBtn:
			
	        // The dialog shows the raw number, so the user sees what will be dialled before
	        // confirming.
	        builder.setMessage(getResources().getString(R.string.mobility_warranty_sweden_phone));
	        builder.setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VWServiceApp application = (VWServiceApp) getActivity().getApplication();
					Tracker tracker = application.getTracker(VWServiceApp.TrackerName.APP_TRACKER);
					// The event is sent before startActivity, so it is recorded even if opening
					// the dialer fails afterwards.
					tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getString(R.string.ga_category))
						    .setAction(getString(R.string.ga_action_mobility_warranty_call))
						    .setLabel(getString(R.string.ga_label_sweden))
						    .build());

			        // Prefixing the resource string with tel: makes a dial URI. ACTION_VIEW on it
			        // opens the dialer with the number filled in rather than placing the call, so
			        // no call permission is needed.
			        String swedenNumber = "tel:" + getResources().getString(R.string.mobility_warranty_sweden_phone);
			        Intent swedenIntent = new Intent(Intent.ACTION_VIEW);
			        swedenIntent.setData(Uri.parse(swedenNumber));
			        startActivity(swedenIntent);
				}
			});
	        // A null listener makes Cancel simply close the dialog.
	        builder.setNegativeButton(getString(R.string.cancel), null);
	        
	        builder.create().show();
			
			
			break;
		case R.id.europeCallBtn:
			
	        // Same flow as the Sweden case; only the number resource and the analytics label
	        // differ.
	        builder.setMessage(getResources().getString(R.string.mobility_warranty_europe_phone));
	        builder.setPositiveButton(getString(R.string.call), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VWServiceApp application = (VWServiceApp) getActivity().getApplication();
					Tracker tracker = application.getTracker(VWServiceApp.TrackerName.APP_TRACKER);
					tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getString(R.string.ga_category))
						    .setAction(getString(R.string.ga_action_mobility_warranty_call))
						    .setLabel(getString(R.string.ga_label_europe))
						    .build());

			        String europeNumber = "tel:" + getResources().getString(R.string.mobility_warranty_europe_phone);

			        Intent europeIntent = new Intent(Intent.ACTION_VIEW);
			        europeIntent.setData(Uri.parse(europeNumber));
			        startActivity(europeIntent);
				}
			});
	        builder.setNegativeButton(getString(R.string.cancel), null);
	        
	        builder.create().show();
			
			break;
		case R.id.webButton:
	        // Only this case shows the leave-the-app warning, because the target is a web page
	        // rather than a number.
	        builder.setMessage(getString(R.string.exit_app_warning));
	        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					VWServiceApp application = (VWServiceApp) getActivity().getApplication();
					Tracker tracker = application.getTracker(VWServiceApp.TrackerName.APP_TRACKER);
					
					tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getString(R.string.ga_category))
						    .setAction(getString(R.string.ga_action_mobility_warranty_web))
						    .setLabel(null)
						    .build());

					
					
					// The URL comes from the web_url resource and is opened by whichever app
					// handles VIEW for it.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(getResources().getString(R.string.web_url)));
					startActivity(i);
				}
			});
	        builder.setNegativeButton(getString(R.string.cancel), null);
	        builder.create().show();

			break;
		}
	}
            
}
