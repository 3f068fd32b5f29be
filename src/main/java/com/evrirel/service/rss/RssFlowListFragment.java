/*
 * Shows the feed as a list. When the view is created, the fragment builds an adapter and an
 * AsyncRssFlowReader, registers itself as a listener and starts the download behind a progress
 * dialog. Each report from the reader hides the dialog and rebuilds the adapter from the full item
 * list. A row click opens RssItemActivity with the chosen item's id.
 */
package com.evrirel.service.rss;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrirel.service.R;

import java.util.List;

/**
 * Fragment for listing news flow along side with preview images.
 */
public class RssFlowListFragment extends Fragment implements RssFlowListener {


    private ListView listview;
    private ProgressDialog dialog;
    /**
     * A new reader is made on each view creation, because an AsyncTask can execute only once.
     */
    private AsyncRssFlowReader rssFlowReader;
    private RssItemAdapter<RssItem> listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_rss_flow, null);
        this.listview = (ListView) v.findViewById(R.id.listView1);
        this.listAdapter = new RssItemAdapter<>(this.getActivity(), R.layout.news_rss_flow_item);
        this.listview.setAdapter(listAdapter);
        this.rssFlowReader = new AsyncRssFlowReader(getString(R.string.newsRssFlowUrl));
        this.startRssReader();
        // define behaviour for selected item
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RssFlowListFragment.this.getActivity(), RssItemActivity.class);
                // For an ArrayAdapter the id equals the row position, so it indexes the reader's
                // list directly. The extra key must match the one RssItemActivity reads.
                intent.putExtra("RSS_ITEM_ID", rssFlowReader.getSelectedItem(id).getId());
                startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Start reading RSS flow from original website with async task.
     */
    private void startRssReader() {
        // The dialog and listener are set up before execute, so both exist when the first report
        // arrives.
        this.dialog = new ProgressDialog(this.getActivity());
        this.dialog.setMessage(this.getResources().getString(R.string.campaign_please_wait));
        this.dialog.show();
        this.rssFlowReader.addRssListener(this);
        this.rssFlowReader.forceReload();
    }

    /**
     * On updating rss flow data, switch the progress dialog and feed the list adapter.
     */
    @Override
    public void updateRSSData(List<RssItem> rssItems) {
        // This runs after parsing and again after each image load, so the adapter is emptied and
        // refilled every time instead of being appended to.
        dialog.hide();
        listAdapter.clear();
        if (rssItems != null && !rssItems.isEmpty()) {
            for (RssItem rssItem : rssItems) {
                listAdapter.add(rssItem);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Update list adapter on new image availability.
     */
    @Override
    public void updateImageData(Integer rssItemId) {
        this.listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hide in updateRSSData only makes the dialog invisible; dismiss here removes it when the
        // view is torn down.
        this.dialog.dismiss();
    }

}
