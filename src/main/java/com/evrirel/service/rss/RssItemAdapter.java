package com.evrirel.service.rss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to use inside ListView to show RSS feed.
 */
public class RssItemAdapter<R> extends ArrayAdapter<RssItem> {

    private final Context context;
    private final int resource;
    /**
     * Filled through add() and emptied by clear(). getView reads from it by position.
     */
    private List<RssItem> items;

    /**
     * Constructor
     */
    public RssItemAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public void add(RssItem object) {
        super.add(object);
        if (this.items == null) {
            this.items = new ArrayList<RssItem>(1);
        }
        this.items.add(object);
    }

    @Override
    public void clear() {
        super.clear();
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so a new row is inflated on every call.
        View rowView = inflater.inflate(resource, parent, false);
        // the type parameter R hides the resource class, so it is named in full
        TextView textViewTitle = (TextView) rowView.findViewById(com.evrirel.service.R.id.textViewRssTitle);
        TextView textViewPubDate = (TextView) rowView.findViewById(com.evrirel.service.R.id.textViewRssPubDate);
        ImageView imageView = (ImageView) rowView.findViewById(com.evrirel.service.R.id.imageViewRss);
        textViewTitle.setText(items.get(position).getTitle());
        textViewPubDate.setText(items.get(position).getPubDate());
        // The bitmap may still be null until its fetch ends. updateImageData redraws the row.
        if (items.get(position).getImages() != null) {
            // we take only the first image
            for (RssImage rssImage : items.get(position).getImages()) {
                imageView.setImageBitmap(rssImage.getImageBitmap());
                break;
            }
        }
        return rowView;
    }

}
