/*
 * Opens the guides list, reached as menu item 1, and checks its six titles. It then taps the last
 * guide and builds the steps screen from the intent the tap recorded, checking its title line and
 * the views made for its three steps.
 */
package com.evrirel.service.guides;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

	@Test
	public void listsTheGuidesAndShowsTheStepsOfOne() {
		MenuActivity activity = startApp();
		choose(activity, 1);
		GuidesList guides = (GuidesList) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		ListView list = guides.getListView();

		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Fyll på motorolja", list.getAdapter().getItem(0));
		assertEquals("Punktering", list.getAdapter().getItem(5));

		// Under Robolectric the click only records the started activity, so the steps screen is
		// built by hand from that intent.
		list.performItemClick(list.getChildAt(5), 5, 5);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		GuideStepsView steps = Robolectric.buildActivity(GuideStepsView.class, intent).setup().get();
		LinearLayout content = (LinearLayout) steps.findViewById(R.id.guide_steps_content);

		// The title, then an image and a row of badge and text for each of the three steps.
		assertEquals(7, content.getChildCount());
		assertEquals("Punktering. Steg 1-3", ((TextView) content.getChildAt(0)).getText().toString());
		// Child 6 is the last step's row, and its second child is the text. That text is compared
		// with the string resource, not a literal.
		LinearLayout lastStep = (LinearLayout) content.getChildAt(6);
		assertEquals(steps.getString(R.string.guide_flattire_step3), ((TextView) lastStep.getChildAt(1)).getText().toString());
	}
}
