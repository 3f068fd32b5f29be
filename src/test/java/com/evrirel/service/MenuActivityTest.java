/*
 * Covers the drawer-driven activity: its entries and headings, navigation with back, the analytics
 * hit for a menu click, and the warning dialog on home that appears when Google Play services are
 * absent.
 */
package com.evrirel.service;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.installPlayServices;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.service.guides.GuidesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private static Fragment screen(MenuActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void startsOnHomeWithTheDrawerEntries() {
		MenuActivity activity = startApp();

		assertTrue(screen(activity) instanceof MainActivity);
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		// There are 15 entries, of which 0, 4 and 10 are headings in NavigationDrawerFragment, so
		// entry 4 must be disabled and entry 5 enabled.
		assertEquals(15, drawer.getAdapter().getCount());
		assertEquals("Guider", drawer.getAdapter().getItem(1));
		assertEquals("Facebook", drawer.getAdapter().getItem(14));
		assertFalse(drawer.getAdapter().isEnabled(4));
		assertTrue(drawer.getAdapter().isEnabled(5));
	}

	@Test
	public void anEntryOpensItsScreenAndBackReturnsHomeThenCloses() {
		MenuActivity activity = startApp();

		choose(activity, 1);
		assertTrue(screen(activity) instanceof GuidesList);
		assertTrue(tracked("app menu_click guides"));
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		assertEquals(1, drawer.getCheckedItemPosition());

		// The first back returns to home and leaves no drawer row checked. The second back
		// finishes the activity.
		activity.onBackPressed();
		AppTestSupport.idle();
		assertTrue(screen(activity) instanceof MainActivity);
		assertEquals(ListView.INVALID_POSITION, drawer.getCheckedItemPosition());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeWarnsOnlyWhenPlayServicesAreMissing() {
		startApp();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Google Play"));

		// reset drops the earlier dialog, so a null latest dialog proves that the second start
		// showed none.
		ShadowAlertDialog.reset();
		installPlayServices();
		startApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
