/*
 * Shows one feed item. It reads the item id passed under "RSS_ITEM_ID" and starts an
 * AsyncRssItemReader for it behind a progress dialog. Each report from the reader fills in the
 * title, date, description, body and an image strip. Reports arrive once after parsing and again
 * after each image download, so the screen is rebuilt from the same item every time.
 */
package com.evrirel.service.rss;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirel.service.R;

/**
 * Activity for showing single news entry from rss feed.
 */
public class RssItemActivity extends ActionBarActivity implements RssItemListener {


    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_rss_item);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(R.drawable.logo_vw);
        this.dialog = new ProgressDialog(this);
        this.dialog.setMessage(this.getResources().getString(R.string.campaign_please_wait));
        this.dialog.show();
        // The key must match the one RssFlowListFragment writes. A missing extra gives null, which
        // the reader then appends to its URL as "null".
        Integer rssItemId = (Integer) getIntent().getSerializableExtra("RSS_ITEM_ID");
        this.startRssReader(rssItemId);
    }

    /**
     * Start reading RSS item from original website with async task.
     */
    private void startRssReader(Integer releaseId) {
        // A fresh reader per call, since each AsyncTask executes only once.
        AsyncRssItemReader itemReader = new AsyncRssItemReader(getString(R.string.newsRssItemUrl), releaseId);
        itemReader.addRssListener(this);
        itemReader.execute("");
    }

    /**
     * Updating  of rss item data in activity.
     */
    @Override
    public void updateRSSData(RssItem rssItem) {
        // Only hides the dialog, because later reports call this again; it is dismissed in
        // onDestroy.
        dialog.hide();
        TextView title = (TextView) findViewById(R.id.itemTitle);
        title.setText(rssItem.getTitle());
        TextView pubDate = (TextView) findViewById(R.id.itemPubDate);
        pubDate.setText(rssItem.getPubDate());
        TextView caption = (TextView) findViewById(R.id.itemCaption);
        caption.setText(rssItem.getDescription());
        TextView content = (TextView) findViewById(R.id.itemContent);
        content.setText(rssItem.getContent());
        LinearLayout itemImages = (LinearLayout) findViewById(R.id.itemImages);
        // Clears image views left by the previous report, so that repeated reports do not stack
        // duplicate images.
        itemImages.removeAllViewsInLayout();
        if (rssItem.getImages() != null) {
            for (RssImage rssImage : rssItem.getImages()) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.news_rss_item_image, null);
                ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.rssItemImage);
                // Images whose download has not finished yet carry no bitmap, and they are filled
                // in by a later report.
                imageView.setImageBitmap(rssImage.getImageBitmap());
                TextView captionView = (TextView) relativeLayout.findViewById(R.id.rssItemImageCaption);
                captionView.setText(rssImage.getCaption());
                itemImages.addView(relativeLayout);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dialog.dismiss();
    }

}
