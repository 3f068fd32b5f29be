/*
 * Drives drawer entries that hand off to other apps. Entry 3's warranty buttons each confirm
 * through a dialog before starting a call or a browser intent and logging a hit. Several other
 * entries open outside links directly. Each started intent is read back from Robolectric's record
 * of started activities.
 */
package com.evrirel.service;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MobilityWarrantyViewTest {

	/** Taps the button, then the dialog's positive button, and returns what was started. */
	private static Intent confirm(MenuActivity activity, int button, String message) {
		// The dialog's message is read only after confirming, because AppTestSupport.confirm both
		// opens and accepts the dialog within one call.
		Intent started = AppTestSupport.confirm(activity, activity.findViewById(button));
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return started;
	}

	@Test
	public void warrantyButtonsCallAndOpenTheWeb() {
		MenuActivity activity = startApp();
		choose(activity, 3);

		assertEquals("tel:020-123 456", confirm(activity, R.id.swedenCallBtn, "020-123 456").getData().toString());
		assertTrue(tracked("app mobility_warranty_call sweden"));
		assertEquals("tel:+46 8 123 456 00",
				confirm(activity, R.id.europeCallBtn, "+46 8 123 456 00").getData().toString());
		assertTrue(tracked("app mobility_warranty_call europe"));
		Intent web = confirm(activity, R.id.webButton, activity.getString(R.string.exit_app_warning));
		assertEquals("https://www.example.com/mobilitetsgaranti", web.getData().toString());
		// The web hit is logged with a null label, so the expected text ends in the word null.
		assertTrue(tracked("app mobility_warranty_web null"));
	}

	@Test
	public void outsideLinksLeaveTheAppAndClearTheSelection() {
		MenuActivity activity = startApp();
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		String[] uris = { "https://www.example.com/servicekort/ansok", "https://m.example.com",
				"https://www.example.com/bilforsakring" };
		// Entries 7, 12 and 13 are paired by index with the addresses above. After each one the
		// drawer must have no checked row.
		int[] entries = { 7, 12, 13 };
		for (int i = 0; i < entries.length; i++) {
			choose(activity, entries[i]);
			assertEquals(uris[i], shadowOf(activity).getNextStartedActivity().getData().toString());
			assertEquals(ListView.INVALID_POSITION, drawer.getCheckedItemPosition());
		}
		assertTrue(tracked("app menu_click car_insurance"));

		// No store app: the store's web page opens instead.
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addDataScheme("http");
		web.addCategory(Intent.CATEGORY_DEFAULT);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		packageManager.addActivityIfNotPresent(browser);
		packageManager.addIntentFilterForActivity(browser, web);
		// With checkActivities on, starting an intent that no activity can handle fails. Only the
		// browser registered above for http links can take the store's web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		choose(activity, 11);
		assertEquals("http://play.google.com/store/apps/details?id=com.example.driverjournal",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		// Switched off again so that the later entries need no matching activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// Without the package installed below, this entry opens the web page. Once it is
		// installed, the same entry builds the app's fb scheme link wrapping that page address.
		choose(activity, 14);
		assertEquals("https://www.facebook.com/bilservice", shadowOf(activity).getNextStartedActivity().getData().toString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		packageManager.installPackage(facebook);
		choose(activity, 14);
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/bilservice",
				shadowOf(activity).getNextStartedActivity().getData().toString());
	}
}
