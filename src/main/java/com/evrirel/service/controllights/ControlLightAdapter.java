/*
 * Binds ControlLightObject entries to list rows and uses each entry's expanded flag to choose
 * between a compact row and an expanded row with an HTML description. The list fragment toggles
 * those flags and calls notifyDataSetChanged, which makes getView redraw the rows with the
 * matching layout.
 */
package com.evrirel.service.controllights;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirel.service.R;

import java.util.List;

public class ControlLightAdapter extends ArrayAdapter<ControlLightObject>{

    private final Context context;
    private final List<ControlLightObject> values;

    public ControlLightAdapter(Context context, List<ControlLightObject> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.context = context;
        // values is the same list that was passed to super, so getView reads whatever changes the
        // caller makes to its entries.
        this.values = objects;
    }

    /**
     * convertView is ignored and a fresh row is inflated on every call, so a recycled view of the
     * other layout is never reused for a row whose state changed.
     */
    public View getView(int position, View convertView, ViewGroup parent){

        View rowView;

        if(values.get(position).expanded) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.controllight_row_selected, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.clName);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.clImage);

            textView.setText(values.get(position).name);
            imageView.setImageDrawable(values.get(position).drawable);

            WebView bodyWeb = (WebView) rowView.findViewById(R.id.clBodyWebView);
            String bodyText = "<body style=\"margin:0; padding: 0\">" + values.get(position).body + "</body>";
            bodyWeb.loadDataWithBaseURL("file:///android_asset/", bodyText, "text/html", "UTF-8", null);
            bodyWeb.setBackgroundColor(Color.TRANSPARENT);
            // Keeping the WebView unfocusable and unclickable lets taps on an expanded row reach
            // the list's item click handling.
            bodyWeb.setFocusable(false);
            bodyWeb.setClickable(false);

        }else{

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.controllight_row, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.clName);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.clImage);
            imageView.setImageDrawable(values.get(position).drawable);
            textView.setText(values.get(position).name);

        }
        return rowView;
    }
}
