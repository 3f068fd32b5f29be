/*
 * Tests the search for service centres. It covers near me from the last known location, search by
 * place with one, several or no matches, a row's call and web dialogs, a rotation mid-search, and
 * an unreachable backend. The helpers results, list, row and search are shared with
 * MapServiceViewTest. Each search records a SearchResultView intent, which the test builds itself,
 * then waits until no progress dialog is showing before reading the list.
 */
package com.evrirel.service.search;

import static com.evrirel.service.AppTestSupport.confirm;
import static com.evrirel.service.AppTestSupport.idle;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.text;
import static com.evrirel.service.AppTestSupport.tracked;
import static com.evrirel.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.evrirel.service.AppTestSupport;
import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public AppTestSupport.Backend backend = new AppTestSupport.Backend();

	/** The result screen the app asked for, started. */
	static SearchResultView results(MenuActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails early if the app asked for any screen other than the result list.
		assertEquals(SearchResultView.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchResultView.class, intent).setup().get();
	}

	/** The result list, once the search has ended. */
	static ListView list(SearchResultView results) {
		// getShownDialogs keeps the dialogs shown so far, so the search counts as ended only once
		// none of them is a progress dialog that is still showing.
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
		return (ListView) results.findViewById(android.R.id.list);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Submits the text in the action bar's search field. */
	static SearchResultView search(MenuActivity activity, String text) {
		AppTestSupport.search(activity, text);
		return results(activity);
	}

	@Test
	public void nearMeListsTheNearestCentresWithTheirDistance() {
		// The GPS last known location is set before the app starts, so near me measures from
		// 59.33, 18.06. From there Bilservice Centrum is 0.3 km away and comes first.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(59.33);
		here.setLongitude(18.06);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MenuActivity activity = startApp();

		activity.findViewById(R.id.searchCloseBtn).performClick();
		assertTrue(tracked("app search_closest_repairshop null"));
		ListView list = list(results(activity));

		assertEquals(4, list.getAdapter().getCount());
		View nearest = row(list, 0);
		assertEquals("Bilservice Centrum", text(nearest, R.id.dname));
		assertEquals("Vasagatan 10, Stockholm", text(nearest, R.id.daddr_dcity));
		assertEquals("Tel: 08-123 456 10", text(nearest, R.id.sPhoneBtn));
		assertEquals("Avstånd: 0.3 km", text(nearest, R.id.dist));
		assertEquals("Bilservice Solna", text(row(list, 1), R.id.dname));

		// After the simulated location moves to 59.86, 17.64, a second near-me search puts
		// Bilservice Uppsala first. So the search follows location updates rather than keeping the
		// first fix.
		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(59.86);
		moved.setLongitude(17.64);
		shadowOf(locationManager).simulateLocation(moved);
		idle();
		activity.findViewById(R.id.searchCloseBtn).performClick();
		assertEquals("Bilservice Uppsala", text(row(list(results(activity)), 0), R.id.dname));
	}

	@Test
	public void searchByTextListsOnePlaceAtOnceAsksAmongSeveralAndListsNothingForNone() {
		MenuActivity activity = startApp();

		// The spaces around the text are trimmed, so " Uppsala " is tracked as Uppsala. As it is a
		// single place, its centres are listed directly.
		ListView uppsala = list(search(activity, " Uppsala "));
		assertTrue(tracked("app searchfield Uppsala"));
		assertEquals("Bilservice Uppsala", text(row(uppsala, 0), R.id.dname));

		SearchResultView stock = search(activity, "Stock");
		list(stock);
		// Stock matches several places, so a Välj ort dialog lists them with Stockholm first.
		// Choosing item 1 lists Bilservice Solna first.
		ShadowAlertDialog choose = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Välj ort", choose.getTitle().toString());
		assertEquals("Stockholm", choose.getItems()[0].toString());
		choose.clickOnItem(1);
		assertEquals("Bilservice Solna", text(row(list(stock), 0), R.id.dname));

		SearchResultView none = search(activity, "Xyz");
		// A text that matches no place leaves the list empty, and the latest alert dialog is still
		// the progress dialog.
		assertEquals(0, list(none).getAdapter().getCount());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void aRowCallsAndOpensTheWebThroughADialog() {
		MenuActivity activity = startApp();
		SearchResultView results = search(activity, "Uppsala");
		ListView list = list(results);
		View row = row(list, 0);

		Intent call = confirm(results, row.findViewById(R.id.sPhoneBtn));
		assertEquals("018-123 456", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:018-123 456", call.getData().toString());

		Intent web = confirm(results, row.findViewById(R.id.sWebBtn));
		assertEquals("www.example.com/uppsala", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("http://www.example.com/uppsala", web.getData().toString());

		assertEquals("https://www.example.com/solna",
				confirm(results, row(list, 1).findViewById(R.id.sWebBtn)).getData().toString());
	}

	@Test
	public void turningTheScreenDuringASearchAsksOnTheNewScreen() {
		MenuActivity activity = startApp();
		AppTestSupport.search(activity, "Stock");
		ActivityController<SearchResultView> controller = Robolectric
				.buildActivity(SearchResultView.class, shadowOf(activity).getNextStartedActivity()).setup();
		// The activity is recreated while the Stock search runs. The choice of place is still
		// expected to appear, on the recreated activity.
		controller.recreate();

		list(controller.get());
		assertEquals("Välj ort", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void anUnreachableBackendListsNothing() {
		// With the backend stopped, the search is expected to end with an empty list.
		backend.stop();
		SearchResultView results = search(startApp(), "Uppsala");
		assertEquals(0, list(results).getAdapter().getCount());
	}
}
