/*
 * Estimates a monthly payment for a card from a price the user types. onCreateView wires the
 * views: the price field reports edits to onTextChanged, and both buttons report to onClick.
 * onTextChanged divides prices of 500 or more by 12 for the monthly figure. onClick either swaps
 * in CampaignView through the host MenuActivity or confirms leaving the app before logging an
 * analytics event and opening the card URL.
 */
package com.evrirel.service.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;
import com.evrirel.service.VWServiceApp;
import com.evrirel.service.campaigns.CampaignView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CardCalculatorView extends Fragment implements View.OnClickListener, TextWatcher {
/**
 * Kept as fields because onTextChanged updates monthPriceTxt after onCreateView returns, and
 * onClick is shared by both buttons.
 */
TextView titleTxt, monthPriceTxt;
Button readMoreBtn, applicateBtn;
EditText priceEditTxt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the caller attaches the returned view.
		View v = inflater.inflate(R.layout.card_calculator_view, null);
		
		titleTxt = (TextView) v.findViewById(R.id.title);
		titleTxt.setText(getString(R.string.card_calculator_title)+" "+getString(R.string.card_calculator_cardname)+":");
		
		monthPriceTxt = (TextView) v.findViewById(R.id.monthPrice);
		// The "- " placeholder is the same text onTextChanged restores for prices under 500.
		monthPriceTxt.setText("- "+getString(R.string.card_calculator_month_price));
		
		readMoreBtn = (Button) v.findViewById(R.id.readMoreBtn);
		// Appends the card name to whatever label the layout defines for the button; the same is
		// done for the apply button.
		readMoreBtn.setText(readMoreBtn.getText()+" "+getString(R.string.card_calculator_cardname));
		readMoreBtn.setOnClickListener(this);
		
		applicateBtn = (Button) v.findViewById(R.id.applicateBtn);
		applicateBtn.setText(applicateBtn.getText()+" "+getString(R.string.card_calculator_cardname));
		applicateBtn.setOnClickListener(this);
		
		priceEditTxt = (EditText) v.findViewById(R.id.priceField);
		priceEditTxt.addTextChangedListener(this);
		
		// Asks the window to keep the soft keyboard hidden when this screen appears, rather than
		// popping it up for the price field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a MenuActivity, otherwise the cast throws ClassCastException; it
		// receives the calculator's section title.
		super.onAttach(activity);
		((MenuActivity)activity).onSectionAttached(getActivity().getString(R.string.menu_card_calculator));
	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, so the view id decides the action.
		switch(v.getId()) {
		case R.id.readMoreBtn: 
			Fragment frag = new CampaignView();
			Bundle bundle = new Bundle();
			// Tells CampaignView it was opened from the calculator; the host's switchFragment is
			// called with true as its second argument.
			bundle.putBoolean("isFromCalc", true);
			frag.setArguments(bundle);
			((MenuActivity)getActivity()).switchFragment(frag, true);
		break;
		
		case R.id.applicateBtn: {
			// Confirms first because the positive action leaves the app for an external viewer.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.exit_app_warning));
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The event is sent before startActivity, so it is recorded even if the user
					// does not come back.
					Tracker t = ((VWServiceApp) getActivity().getApplication()).getTracker(VWServiceApp.TrackerName.APP_TRACKER);
					t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.ga_category))
							.setAction(getString(R.string.ga_action_apply_for_card_from_calculator))
							.setLabel(null).build());
					String url = getString(R.string.campaign_card_url);
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				}
			});
			// A null listener means Cancel only dismisses the dialog.
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
		}
		break;
		}
	}

	/**
	 * Only onTextChanged reacts to input; this and beforeTextChanged exist to satisfy TextWatcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Recomputes on every edit. An empty field counts as 0, and Integer.valueOf throws
		// NumberFormatException for text that is not an int.
		String priceText=s.toString();
		Log.i(CardCalculatorView.class.getSimpleName(), "Price Value:  -"+priceText+"-");
		if (priceText.equals(""))
			priceText="0";
		double price=Integer.valueOf(priceText);
		// Example: 6000 gives 6000/12 = 500, and 1000 gives 83.33, rounded to 83. Any value under
		// 500, such as 499, shows the placeholder instead.
		if (price>=500) {
			monthPriceTxt.setText(String.valueOf(Math.round(price/12))+" "+getString(R.string.card_calculator_month_price));
		}
		else {
			monthPriceTxt.setText("- "+getString(R.string.card_calculator_month_price));
		}
	}
}
