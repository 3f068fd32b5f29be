/*
 * Helpers shared by the Robolectric tests: they start MenuActivity through its full lifecycle, tap
 * drawer rows, submit searches, accept dialogs and run the main looper. The main looper only
 * advances when idle is called, so helpers that trigger UI work idle afterwards. waitFor idles
 * repeatedly while background threads finish. Backend is a JUnit rule that runs ServiceBackend on
 * port 18080, the port in JsonParser.SERVER_URL, around each test.
 */
package com.evrirel.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirel.backend.ServiceBackend;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does, drives its drawer and waits for its background work.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static MenuActivity startApp() {
		// setup drives the activity through create, start, resume and visible, so the first screen
		// and any dialog it opens already exist when this returns.
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** Taps drawer entry n. */
	public static void choose(MenuActivity activity, int n) {
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
		// getChildAt(n) needs row n to be laid out on screen. Both the position and the id passed
		// are n.
		drawer.performItemClick(drawer.getChildAt(n), n, n);
		idle();
	}

	/** Submits the text in the action bar's search field. */
	public static void search(MenuActivity activity, String text) {
		// Idles first so that the action bar's search view exists before its query is set. Passing
		// true to setQuery submits the query.
		idle();
		activity.NativesearchView.setQuery(text, true);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the button, then its dialog's positive button, and returns what the activity started. */
	public static Intent confirm(Activity activity, View button) {
		button.performClick();
		// Takes the latest dialog shown, so the button's click must be what opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// getNextStartedActivity consumes the intent it returns, so a second call gives the
		// following one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Installs the Google Play services app, which the home warning and the map ask for. */
	public static void installPlayServices() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Sleeps 20 ms between checks so that background threads get time to post results, which
		// the next idle then runs.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Whether the analytics tracker logged this hit. */
	public static boolean tracked(String hit) {
		// Matches the whole message exactly against the log entries under the Tracker tag.
		return ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.equals(hit));
	}

	/** The backend stand-in on the app's configured port, serving the sample data. */
	public static class Backend extends ExternalResource {
		private ServiceBackend backend;

		@Override
		protected void before() throws Exception {
			backend = ServiceBackend.start(18080, Paths.get("stubs/backend/data"));
		}

		@Override
		protected void after() {
			stop();
		}

		public void stop() {
			// The null check and reset make stop idempotent, so a test can stop the backend early
			// and after still runs without error.
			if (backend != null) {
				backend.stop();
				backend = null;
			}
		}
	}
}
