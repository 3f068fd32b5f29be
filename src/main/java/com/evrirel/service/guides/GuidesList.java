/*
 * Lists the built-in guides by title and opens GuideStepsView for the tapped one. onCreateView
 * rebuilds guidesList through setupGuides and feeds a title array in the same order to an
 * ArrayAdapter. That shared order lets onListItemClick use the clicked position directly as an
 * index into guidesList. The host activity must be a MenuActivity, which is told the section title
 * on attach.
 */
package com.evrirel.service.guides;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;

import java.util.ArrayList;

public class GuidesList extends ListFragment {
/**
 * Filled only by setupGuides; its order defines the row positions used on click.
 */
ArrayList<GuideObject> guidesList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh list each time the view is created keeps setupGuides from appending a second
		// copy of every guide when the fragment's view is recreated.
		guidesList = new ArrayList<GuideObject>();
		setupGuides();
		
		// tmpArr[i] is guide i's title, so adapter position i and guidesList index i refer to the
		// same guide.
		String[] tmpArr = new String[guidesList.size()];
		for (int i=0; i<guidesList.size(); i++) {
			tmpArr[i] = guidesList.get(i).mTitle;
		}
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, tmpArr);
		
		setListAdapter(adapter);
		// The superclass creates the default ListView that the adapter set above will populate.
		return super.onCreateView(inflater, container,
				savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done here rather than in onCreateView because getListView needs the view that
		// onCreateView has already returned.
		getListView().setSelector(R.drawable.guides_list_selector);
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a MenuActivity, otherwise ClassCastException; the
		// menu_guides string is passed as the section name.
		super.onAttach(activity);
		((MenuActivity)activity).onSectionAttached(getActivity().getString(R.string.menu_guides));
	}	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Intent i = new Intent(getActivity(), GuideStepsView.class);
		// GuideObject is Serializable, so the whole guide, texts and image ids, travels in the
		// Intent under the key GuideStepsView reads.
		i.putExtra("guide", guidesList.get(position));
		startActivity(i);
	}
	
	/**
	 * Builds the guides in display order with 5, 5, 5, 5, 2 and 3 steps. Each addStep pairs a
	 * localized step string with its image. Calling getString requires the fragment to be
	 * attached, which holds during onCreateView.
	 */
	private void setupGuides() {
		GuideObject guide;
		
		// Step images follow a numbered suffix per guide; step k uses image _k so the pictures
		// line up with the numbered badges in GuideStepsView.
		guide = new GuideObject(getString(R.string.guide_filloil_title));
		guide.addStep(getString(R.string.guide_filloil_step1), R.drawable.guider_fyll_olja_640x350_1);
		guide.addStep(getString(R.string.guide_filloil_step2), R.drawable.guider_fyll_olja_640x350_2);
		guide.addStep(getString(R.string.guide_filloil_step3), R.drawable.guider_fyll_olja_640x350_3);
		guide.addStep(getString(R.string.guide_filloil_step4), R.drawable.guider_fyll_olja_640x350_4);
		guide.addStep(getString(R.string.guide_filloil_step5), R.drawable.guider_fyll_olja_640x350_5);
		
		guidesList.add(guide);
		
		guide = new GuideObject(getString(R.string.guide_checkoil_title));
		guide.addStep(getString(R.string.guide_checkoil_step1), R.drawable.guider_kolla_olja_640x350_1);
		guide.addStep(getString(R.string.guide_checkoil_step2), R.drawable.guider_kolla_olja_640x350_2);
		guide.addStep(getString(R.string.guide_checkoil_step3), R.drawable.guider_kolla_olja_640x350_3);
		guide.addStep(getString(R.string.guide_checkoil_step4), R.drawable.guider_kolla_olja_640x350_4);
		guide.addStep(getString(R.string.guide_checkoil_step5), R.drawable.guider_kolla_olja_640x350_5);
		
		guidesList.add(guide);
		
		guide = new GuideObject(getString(R.string.guide_fillcooler_title));
		guide.addStep(getString(R.string.guide_fillcooler_step1), R.drawable.guider_fyll_kylarvatska_640x350_1);
		guide.addStep(getString(R.string.guide_fillcooler_step2), R.drawable.guider_fyll_kylarvatska_640x350_2);
		guide.addStep(getString(R.string.guide_fillcooler_step3), R.drawable.guider_fyll_kylarvatska_640x350_3);
		guide.addStep(getString(R.string.guide_fillcooler_step4), R.drawable.guider_fyll_kylarvatska_640x350_4);
		guide.addStep(getString(R.string.guide_fillcooler_step5), R.drawable.guider_fyll_kylarvatska_640x350_5);
		
		guidesList.add(guide);
		
		guide = new GuideObject(getString(R.string.guide_fillwasherfluid_title));
		guide.addStep(getString(R.string.guide_fillwasherfluid_step1), R.drawable.guider_fyll_spolarvatska_640x350_1);
		guide.addStep(getString(R.string.guide_fillwasherfluid_step2), R.drawable.guider_fyll_spolarvatska_640x350_2);
		guide.addStep(getString(R.string.guide_fillwasherfluid_step3), R.drawable.guider_fyll_spolarvatska_640x350_3);
		guide.addStep(getString(R.string.guide_fillwasherfluid_step4), R.drawable.guider_fyll_spolarvatska_640x350_4);
		guide.addStep(getString(R.string.guide_fillwasherfluid_step5), R.drawable.guider_fyll_spolarvatska_640x350_5);
		
		guidesList.add(guide);
		
		guide = new GuideObject(getString(R.string.guide_checktires_title));
		guide.addStep(getString(R.string.guide_checktires_step1), R.drawable.guider_monsterdjup_640x350_1);
		guide.addStep(getString(R.string.guide_checktires_step2), R.drawable.guider_monsterdjup_640x350_2);
		
		guidesList.add(guide);
		
		guide = new GuideObject(getString(R.string.guide_flattire_title));
		guide.addStep(getString(R.string.guide_flattire_step1), R.drawable.guider_punktering_640x350_1);
		guide.addStep(getString(R.string.guide_flattire_step2), R.drawable.guider_punktering_640x350_2);
		guide.addStep(getString(R.string.guide_flattire_step3), R.drawable.guider_punktering_640x350_3);
		
		guidesList.add(guide);
		
		guide = new GuideObject("Titel");
		guide.addStep("", R.drawable.guider_kolla_olja_640x350_1);
		guide.addStep("", R.drawable.guider_kolla_olja_640x350_2);
		guide.addStep("", R.drawable.guider_kolla_olja_640x350_3);
		guide.addStep("", R.drawable.guider_kolla_olja_640x350_4);
		guide.addStep("", R.drawable.guider_kolla_olja_640x350_5);
	}
	
}
