/*
 * Shows one campaign as a page, with a WebView rendering the campaign body inside a small HTML
 * page that uses campstyle.css from the assets and the app's link color. The header image is
 * fetched in the background. setCampaign must run before the fragment is shown, because
 * onCreateView reads the campaign back from the arguments. The card button hands control to the
 * parent CampaignView by moving its pager.
 */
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirel.service.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

public class KitCampaignFragment extends Fragment implements View.OnClickListener{

    CampaignObject mCampaign;
    WebView mWebView;
	ImageView campImage;
	TextView txtTitle, txtDate, txtBody, txtPrice, txtOrdPrice, txtArtNo;
	ProgressBar mProgressBar;
    Drawable mImage;
	View v;
    Button cardButton;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		v = inflater.inflate(R.layout.kit_campaign_fragment_view, null);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
        cardButton = (Button) v.findViewById(R.id.campCardButton);
        cardButton.setOnClickListener(this);

        // setCampaign keeps the campaign in the arguments, so a page the system recreates has it too.
        mCampaign = (CampaignObject) getArguments().getSerializable("campaign");
        String linkColor = getActivity().getResources().getString(R.color.camp_card_link);
        // Keeps everything after the third character of the color's string form and puts '#' back
        // in front, so a string such as "#ff336699" becomes "#336699", a plain color that CSS
        // reads.
        linkColor = "#" + linkColor.substring(3);

        mWebView = (WebView) v.findViewById(R.id.main_body);
        String htmlString = "<html><HEAD><LINK href=\"campstyle.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><style>.transport_price{color:" + linkColor + ";}a,h1,h2,h3{color:" + linkColor +";}</style><body style=\"margin:0; padding:0;\">" + mCampaign.body + "</body></html>";
        mWebView.loadDataWithBaseURL("file:///android_asset/", htmlString, "text/html; charset=UTF-8", null, null);
        mWebView.getSettings().setDefaultFontSize(14);

        Log.i(getClass().getSimpleName(), htmlString);


        campImage = (ImageView) v.findViewById(R.id.campTopImage);
        // mImage keeps the drawable from an earlier download on this same fragment instance, so a
        // recreated view reuses it and hides the progress bar instead of downloading again.
        if(mImage == null) {
            DownloadImageTask downloadImageTask = new DownloadImageTask();
            downloadImageTask.execute(mCampaign.image);
        }else{
            mProgressBar.setVisibility(View.GONE);
            campImage.setImageDrawable(mImage);
        }

		return v;
	}

	public void setCampaign(CampaignObject campaign){
		mCampaign = campaign;
		Bundle args = new Bundle();
		args.putSerializable("campaign", campaign);
		setArguments(args);

	}

    /**
     * doInBackground runs the download off the UI thread and onPostExecute applies the result on
     * the UI thread. On failure the image is null, so the view is cleared and mImage stays null,
     * and the next onCreateView tries again.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... params){
            return downloadImage(params[0]);
        }
        @Override
        protected void onPostExecute(Drawable image){
            mProgressBar.setVisibility(View.GONE);
            mImage = image;
            campImage.setImageDrawable(image);
        }
    }

    /**
     * Any exception while opening, reading or decoding is logged and turned into a null result
     * instead of being thrown.
     */
    private Drawable downloadImage(String _url){

        BitmapDrawable drawable;
        try{
            URL url = new URL(_url);
            InputStream in = url.openStream();

            BufferedInputStream buf = new BufferedInputStream(in);

            Bitmap bMap = BitmapFactory.decodeStream(buf);
            if (in != null) {
                in.close();
            }
            if (buf != null) {
                buf.close();
            }


            drawable = new BitmapDrawable(getResources(), bMap);

        }catch (Exception e) {
            Log.e("Error reading file", e.toString());
            drawable = null;
        }
        return drawable;
    }


    @Override
    public void onClick(View v) {
        // The index equals the number of entries in the parent's mCampaigns, so with three
        // campaigns the pager jumps to item 3. The parent fragment must be a CampaignView, or the
        // cast fails.
        int index = ((CampaignView) this.getParentFragment()).mCampaigns.size();
        ((CampaignView) this.getParentFragment()).vp.setCurrentItem(index);
    }
}
