/*
 * Drives the control-lights screen, reached as menu item 2, and checks its rows: each light's
 * name, the colour of its image, and that tapping a row opens its body web view, closes any other
 * open one, and closes again on a second tap.
 */
package com.evrirel.service.controllights;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.idle;
import static com.evrirel.service.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlLightsTest {

	private static View row(ListView list, int position) {
		// Passes no view to reuse, so each check gets a row freshly built from the adapter's
		// current state.
		return list.getAdapter().getView(position, null, list);
	}

	private static int centreColour(View row) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.clImage)).getDrawable();
		// Reads the pixel at (24, 24) of the row's bitmap as the light's colour, so the image must
		// be at least 25 pixels wide and high.
		return image.getBitmap().getPixel(24, 24);
	}

	private static void tap(ListView list, int position) {
		// Clicks with a null view and uses the position as the id. Each tap is followed by idle
		// before the rows are read again.
		list.performItemClick(null, position, position);
		idle();
	}

	@Test
	public void listsTheLightsAndExpandsOneAtATime() {
		MenuActivity activity = startApp();
		choose(activity, 2);
		ListView list = ((ControlLightListFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.container)).getListView();

		// The header, then the five lights of assets/controllights.xml.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Oljetryck", ((TextView) row(list, 1).findViewById(R.id.clName)).getText().toString());
		assertEquals("ABS", ((TextView) row(list, 4).findViewById(R.id.clName)).getText().toString());
		assertEquals(Color.rgb(0xD3, 0x2F, 0x2F), centreColour(row(list, 1)));
		assertEquals(Color.rgb(0xF2, 0xC2, 0x00), centreColour(row(list, 4)));

		// Row 2 opens, tapping row 4 closes 2 and opens 4, and a second tap on 4 closes it, so at
		// most one body web view is shown.
		tap(list, 2);
		assertNotNull(row(list, 2).findViewById(R.id.clBodyWebView));
		tap(list, 4);
		assertNull(row(list, 2).findViewById(R.id.clBodyWebView));
		assertNotNull(row(list, 4).findViewById(R.id.clBodyWebView));
		tap(list, 4);
		assertNull(row(list, 4).findViewById(R.id.clBodyWebView));
	}
}
