/*
 * Shows the control lights as a list under a fixed header, where only one entry can be expanded at
 * a time. onActivityCreated parses the bundled XML through ControlLightParser, adds the header and
 * only then sets the adapter, which shares listItems with this fragment. A click changes the
 * expanded flags in that shared list and tells the adapter to redraw.
 */
package com.evrirel.service.controllights;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ControlLightListFragment extends ListFragment {

    ControlLightAdapter adapter;
    ArrayList<ControlLightObject> listItems = new ArrayList<ControlLightObject>();
    /**
     * This is the position in listItems of the one expanded entry, or -1 when no entry is
     * expanded.
     */
    private int currentExpanded = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.control_lights_fragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        ControlLightParser parser = new ControlLightParser(this.getActivity());
        try{
            parser.parse();
            // If parsing throws, listItems keeps its empty initial list and the screen shows only
            // the header.
            listItems = parser.getList();
        }catch (IOException e){
            e.printStackTrace();
        }catch (XmlPullParserException e){
            e.printStackTrace();
        }
        ListView lv = getListView();

        ViewGroup header = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.controllights_header_view, lv, false);

        lv.addHeaderView(header, null, false);
        adapter = new ControlLightAdapter(this.getActivity(), listItems);
        this.setListAdapter(adapter);
    }

    /**
     * The host activity must be a MenuActivity, and it is given the section title when this
     * fragment attaches.
     */
    public void onAttach(Activity activity){
        super.onAttach(activity);
        ((MenuActivity) activity).onSectionAttached(getActivity().getString(R.string.menu_control_lights));
    }

    public void onListItemClick(ListView l, View v, int position, long id){
        // The header takes list position 0 and is not selectable, so a tap at position 3 maps to
        // listItems index 2.
        int listPos = position -1;
        if(currentExpanded == listPos){
            listItems.get(listPos).expanded = false;
            currentExpanded = -1;
        }else{

            if(currentExpanded >= 0){
                listItems.get(currentExpanded).expanded = false;
            }

            listItems.get(listPos).expanded = true;
            currentExpanded = listPos;
        }
        adapter.notifyDataSetChanged();
    }

}
