package com.evrirel.service.campaigns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirel.service.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Class that handles the view of a campaign.
 * 
 *
 */
public class CampaignFragment extends Fragment implements View.OnClickListener {
	
	CampaignObject mCampaign;
	TextView txtTitle;
	TextView txtPrice;
	TextView txtOrdPrice;
	TextView txtBody;
	TextView txtArtNo;
	TextView txtDate;
	Button cardButton;
	View v;
	ProgressBar mProgressBar;
	ImageView campImage;
	/**
	 * The downloaded image is cached on the fragment instance, which outlives its view.
	 */
	Drawable mImage = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.campaign_fragment_view, null);
		
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
		cardButton = (Button) v.findViewById(R.id.campCardButton);
		cardButton.setOnClickListener(this);
		txtTitle = (TextView) v.findViewById(R.id.campTitle);
		// setCampaign keeps the campaign in the arguments, so a page the system recreates has it too.
		mCampaign = (CampaignObject) getArguments().getSerializable("campaign");
		txtTitle.setText(mCampaign.title);
		txtPrice = (TextView) v.findViewById(R.id.campPrice);
		mCampaign.price = mCampaign.price == null ? "" : mCampaign.price;
		txtPrice.setText(mCampaign.price.replace(" ", "")); // Removing spaces between numbers.
		txtOrdPrice = (TextView) v.findViewById(R.id.campOrdPrice);
		mCampaign.ord_price = mCampaign.ord_price == null ? "" : mCampaign.ord_price; 	// Checking if string is null,
		mCampaign.tot_price = mCampaign.tot_price == null ? "" : mCampaign.tot_price; 	// if so, set it to empty.
		// For example, ord_price "499" with a null tot_price shows "499 ", and two nulls show a
		// single space.
		txtOrdPrice.setText(mCampaign.ord_price + " " + mCampaign.tot_price); // Setting price (ord + total price).
		txtBody = (TextView) v.findViewById(R.id.campBody);
		txtBody.setText(mCampaign.body);
		txtArtNo = (TextView) v.findViewById(R.id.campArtno);
		// A missing art_no prints as "null" after the prefix.
		txtArtNo.setText("Art nr: " + mCampaign.art_no);

		campImage = (ImageView) v.findViewById(R.id.campTopImage);
		
		if(mImage == null) { 
			// Checking if the image is downloaded already
			// (the view may exist even if the fragment isn't visible).
			new DownloadImageTask().execute(mCampaign.image);			
		}
		else {
			// If the image is downloaded already, then set it directly.
			mProgressBar.setVisibility(View.GONE);
			campImage.setImageDrawable(mImage);
		}

		
		
		
		return v;
	}
	
	/**
	 * Sets the campaign to be displayed in the fragment.
	 */
	public void setCampaign(CampaignObject campaign) {
		this.mCampaign = campaign;
		Bundle args = new Bundle();
		args.putSerializable("campaign", campaign);
		setArguments(args);
	}
	
	/**
	 * Download the image.
	 * 
	 * @param _url
	 * 			URL to the image.
	 * @return
	 * 			Drawable of the downloaded image.
	 */
	private Drawable downloadImage(String _url) {
		// This runs on the task's background thread. Any exception is logged and null is returned.
		URL url;
		BitmapDrawable bmp = null;
		
		try {
			url = new URL(_url);
			InputStream in = url.openStream();
			BufferedInputStream buf = new BufferedInputStream(in);
			Bitmap bMap = BitmapFactory.decodeStream(buf);
			// Closing either stream closes the same underlying connection stream.
			if (in != null) {
				in.close();
			}
			if (buf != null) {
				buf.close();
			}
			// Passing resources lets the drawable use the display density.
			bmp = new BitmapDrawable(getResources(), bMap);
		} catch (Exception e) {
			Log.e("Error reading file", e.toString());
		}

		return bmp;	

	}
	
	/**
	 * Class that handles the downloading of the image.
	 * Takes the image and puts it in the imageview and hides the
	 * progress spinner.
	 *
	 */
	public class DownloadImageTask extends AsyncTask<String, Void, Drawable>{
		
		/**
		 * Exactly one URL is expected, the campaign's image field.
		 */
		@Override
		protected Drawable doInBackground(String... params) {
			
			String _url = params[0];
			return downloadImage(_url);
		}
		
		@Override
		protected void onPostExecute(Drawable image) {
			// The spinner is hidden whether or not the download produced an image.
			mProgressBar.setVisibility(View.GONE);
			mImage = image; // A reference is stored, so if the fragment isn't visible,
							// the image can still be set properly.
			campImage.setImageDrawable(image);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The parent must be CampaignView. The card index equals the campaign count because the
		// adapter appends the card after every campaign.
		CampaignView parent = (CampaignView) getParentFragment(); 	// getting the parent (CampaignView)
		int index = parent.mCampaigns.size();						 	// Getting the index of the card page.
		parent.vp.setCurrentItem(index);							 	// Setting the viewpager item to the card.
	}

}
