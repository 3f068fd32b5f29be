/*
 * Shows the card page that closes the campaign pager: informational HTML from a string resource in
 * a web view, plus two buttons. Each button opens the same leave-the-app confirmation dialog.
 * Confirming sends an analytics event through the application's tracker and opens a URL from
 * resources in another app, either the card application page or the read-more page. Cancel only
 * dismisses the dialog.
 */
package com.evrirel.service.campaigns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.evrirel.service.R;
import com.evrirel.service.VWServiceApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Fragment that displays information about the Audi Card.
 * 
 *
 */
public class CardFragment extends Fragment implements View.OnClickListener {
	Button cardButton;
	Button readMoreButton;
	WebView cardBody;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.campaign_card_view, null);
		
		cardButton = (Button) v.findViewById(R.id.cardButton);
		cardButton.setOnClickListener(this);
		
		readMoreButton = (Button) v.findViewById(R.id.readMoreButton);
		readMoreButton.setOnClickListener(this);
		
		cardBody = (WebView) v.findViewById(R.id.cardBody);
		String html = getString(R.string.campaign_card_info);
		// The resource holds an HTML fragment. Wrapping it in a body with zero margin and padding
		// removes the web view's default page margin around the text.
		String htmlString = "<html><body style=\"margin:0; padding:0;\">" + html + "</body></html>";
		cardBody.loadData(htmlString, "text/html; charset=UTF-8", null);
		// Sets the size, in CSS pixels, used for text whose HTML sets no font size.
		cardBody.getSettings().setDefaultFontSize(14);

		return v;
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id; a click from any other view does nothing.
		if(v.getId() == R.id.cardButton) {

	        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage(getString(R.string.exit_app_warning));
	        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					VWServiceApp application = (VWServiceApp) getActivity().getApplication();
					Tracker tracker = application.getTracker(VWServiceApp.TrackerName.APP_TRACKER);
					
					// Sent before startActivity, so the event is logged even though the user then
					// leaves the app.
					tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getString(R.string.ga_category))
						    .setAction(getString(R.string.ga_action_apply_for_card))
						    .setLabel(null)
						    .build());
					
					// Looked up when the dialog button is pressed, through the activity the
					// fragment is attached to at that moment.
					String url = getActivity().getResources().getString(R.string.campaign_card_url);
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
	        builder.setNegativeButton(getString(R.string.cancel), null);
	        builder.create().show();
		}
		else if(v.getId() == R.id.readMoreButton) {

	        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage(getString(R.string.exit_app_warning));
	        // Same flow as the card button; only the analytics action and the link resource
	        // differ.
	        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					VWServiceApp application = (VWServiceApp) getActivity().getApplication();
					Tracker tracker = application.getTracker(VWServiceApp.TrackerName.APP_TRACKER);
					
					tracker.send(new HitBuilders.EventBuilder()
						    .setCategory(getString(R.string.ga_category))
						    .setAction(getString(R.string.ga_action_readmore_about_card))
						    .setLabel(null)
						    .build());
					
					// The read-more link is a separate resource from the card application URL
					// above.
					String url = getActivity().getResources().getString(R.string.campaign_card_readmore_link);
					
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
	        builder.setNegativeButton(getString(R.string.cancel), null);
	        builder.create().show();
		}
	}


}
