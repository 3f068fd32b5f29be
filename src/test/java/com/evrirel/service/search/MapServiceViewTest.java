/*
 * Tests the map screen for one service centre: the marker, the camera, the info window and the
 * dialog it opens. It also covers a centre whose coordinates use decimal commas, the screen
 * without Play services, and the menu's navigation and directions links. Most tests reach the map
 * as a user would, by searching for Uppsala and tapping the first result, then build the activity
 * from the intent that tap recorded.
 */
package com.evrirel.service.search;

import static com.evrirel.service.AppTestSupport.idle;
import static com.evrirel.service.AppTestSupport.installPlayServices;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.service.AppTestSupport;
import com.evrirel.service.R;
import com.evrirel.service.helper.ServiceCenter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapServiceViewTest {

	@Rule
	public AppTestSupport.Backend backend = new AppTestSupport.Backend();

	/** Searches for Uppsala and taps its centre. */
	private static MapServiceView openUppsala() {
		// Play services must be set up before the activity is built. Without them the screen has
		// no map, as withoutPlayServicesTheScreenSaysThereIsNoMap shows.
		installPlayServices();
		SearchResultView results = SearchTest.search(startApp(), "Uppsala");
		ListView list = SearchTest.list(results);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(results).getNextStartedActivity();
		return Robolectric.buildActivity(MapServiceView.class, intent).setup().get();
	}

	@Test
	public void showsTheCentreWithItsInfoWindowAndActions() {
		MapServiceView map = openUppsala();
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		Marker marker = googleMap.getMarkers().get(0);
		assertEquals("Bilservice Uppsala", marker.getTitle());
		// The marker sits at the centre's coordinates, and the camera is centred on them at zoom
		// 10. Doubles are compared to within 1e-9.
		assertEquals(59.8586, marker.getPosition().latitude, 1e-9);
		assertEquals(17.6389, googleMap.getCameraPosition().target.longitude, 1e-9);
		assertEquals(10, googleMap.getCameraPosition().zoom, 0);

		marker.showInfoWindow();
		TextView name = (TextView) map.findViewById(R.id.mapScName);
		assertEquals("Bilservice Uppsala", name.getText().toString());
		assertEquals("Kungsgatan 55, Uppsala", ((TextView) map.findViewById(R.id.mapScAddress)).getText().toString());

		((android.view.View) name.getParent()).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bilservice Uppsala", shadowOf(dialog).getTitle().toString());
		assertEquals("Vad vill du göra?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://www.example.com/uppsala", shadowOf(map).getNextStartedActivity().getData().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("tel:018-123 456", shadowOf(map).getNextStartedActivity().getData().toString());
	}

	@Test
	public void aCentreWithCommaCoordinatesAndASecureSiteIsShownAndOpened() {
		installPlayServices();
		// The coordinates are given with a decimal comma, as "59,3600", and the marker at 59.36
		// shows they are read as decimals.
		ServiceCenter solna = new ServiceCenter("Bilservice Solna", "Industrivägen 4", "Solna", "08-123 456 20",
				"https://www.example.com/solna", "59,3600", "18,0000", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapServiceView.class).putExtra("serviceCenter", solna);
		MapServiceView map = Robolectric.buildActivity(MapServiceView.class, intent).setup().get();

		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(59.36, googleMap.getMarkers().get(0).getPosition().latitude, 1e-9);
		map.goToWebb();
		assertEquals("https://www.example.com/solna", shadowOf(map).getNextStartedActivity().getData().toString());
	}

	@Test
	public void withoutPlayServicesTheScreenSaysThereIsNoMap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapServiceView.class);
		Robolectric.buildActivity(MapServiceView.class, intent).setup();
		// With no Play services set up, the screen shows this toast text instead of a map.
		assertEquals("mMap = null", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuStartsNavigationAndDirections() {
		MapServiceView map = openUppsala();

		map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_navigation));
		assertTrue(tracked("app carnavigation null"));
		// The navigation query joins the address "Kungsgatan 55" and the city "Uppsala" with a
		// comma, and the space becomes +.
		assertEquals("google.navigation:q=Kungsgatan+55,Uppsala", shadowOf(map).getNextStartedActivity().getData().toString());

		map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_roadmap));
		assertTrue(tracked("app traveldirections null"));
		Intent directions = shadowOf(map).getNextStartedActivity();
		// Directions use the centre's coordinates as daddr, and the intent is sent to the Google
		// Maps package explicitly.
		assertEquals("http://maps.google.com/maps?f=d&daddr=59.8586,17.6389&dirflg=c", directions.getData().toString());
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
	}
}
