/*
 * Exercises the campaigns screen against ServiceBackend serving feed files. The screen loads the
 * feeds in the background and fills a pager with single-product, kit and card pages. The tests
 * also cover being offline, a feed that fails, an entry without a price and turning the screen.
 * The Backend rule serves the sample data for each test, and openWithOnly swaps in a one-file data
 * folder on the same port. open treats an adapter on the pager as the sign that loading has
 * finished.
 */
package com.evrirel.service.campaigns;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.confirm;
import static com.evrirel.service.AppTestSupport.idle;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.text;
import static com.evrirel.service.AppTestSupport.tracked;
import static com.evrirel.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.evrirel.backend.ServiceBackend;
import com.evrirel.service.AppTestSupport;
import com.evrirel.service.MainActivity;
import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CampaignViewTest {

	@Rule
	public AppTestSupport.Backend backend = new AppTestSupport.Backend();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens the campaigns from the drawer and waits for the feeds. */
	static CampaignView open(MenuActivity activity, int entry) {
		choose(activity, entry);
		CampaignView campaigns = (CampaignView) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// waitFor keeps idling the looper until the pager has an adapter, which holds the finished
		// pages.
		waitFor(() -> campaigns.vp.getAdapter() != null);
		return campaigns;
	}

	@Test
	public void showsTheSingleProductAndKitCampaignsThenTheCard() {
		CampaignView campaigns = open(startApp(), 5);
		CampaignAdapter adapter = (CampaignAdapter) campaigns.vp.getAdapter();

		// The sample data gives one single-product page and one kit page, with the card page last.
		assertEquals(3, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof CampaignFragment);
		assertTrue(adapter.getItem(1) instanceof KitCampaignFragment);
		assertTrue(adapter.getItem(2) instanceof CardFragment);

		View page = adapter.getItem(0).getView();
		assertEquals("Oljebyte", text(page, R.id.campTitle));
		assertEquals("1495kr", text(page, R.id.campPrice));
		assertEquals("Ord. pris 1 995 kr inkl. moms", text(page, R.id.campOrdPrice));
		assertEquals("Art nr: OB-100", text(page, R.id.campArtno));
		// The top image loads on its own. Its progress view becomes GONE once it has loaded, so
		// the drawable is checked only after that.
		waitFor(() -> page.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertTrue(((ImageView) page.findViewById(R.id.campTopImage)).getDrawable() != null);

		// The card button on either campaign page moves the pager to the card page at index 2.
		page.findViewById(R.id.campCardButton).performClick();
		assertEquals(2, campaigns.vp.getCurrentItem());
		campaigns.vp.setCurrentItem(1);
		idle();
		adapter.getItem(1).getView().findViewById(R.id.campCardButton).performClick();
		assertEquals(2, campaigns.vp.getCurrentItem());
	}

	@Test
	public void offlineShowsAToastAndNoPages() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app reports being offline before any fetch starts.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MenuActivity activity = startApp();
		choose(activity, 5);

		assertEquals("Ingen internetanslutning", ShadowToast.getTextOfLatestToast());
		// vp stays null, showing that no pager was set up.
		assertNull(((CampaignView) activity.getSupportFragmentManager().findFragmentById(R.id.container)).vp);
	}

	@Test
	public void cardButtonsOpenTheApplicationAndReadMorePages() {
		CampaignView campaigns = open(startApp(), 5);
		// Moving to page 2 and idling lets the pager create the card fragment's view before the
		// test reads it.
		campaigns.vp.setCurrentItem(2);
		idle();
		View card = ((CampaignAdapter) campaigns.vp.getAdapter()).getItem(2).getView();

		assertEquals("https://www.example.com/servicekort/ansok",
				confirm(campaigns.getActivity(), card.findViewById(R.id.cardButton)).getData().toString());
		assertTrue(tracked("app apply_for_card null"));

		assertEquals("https://www.example.com/servicekort",
				confirm(campaigns.getActivity(), card.findViewById(R.id.readMoreButton)).getData().toString());
		assertTrue(tracked("app readmore_about_card null"));
	}

	/** Serves only this one campaign feed file in place of the sample data, then opens the campaigns. */
	private CampaignAdapter openWithOnly(String file, byte[] feed) throws Exception {
		// The sample backend is stopped first, because the replacement binds the same port, 18080.
		backend.stop();
		Path data = folder.newFolder("campaigns").toPath();
		Files.write(data.resolve(file), feed);
		// data.getParent() is the temporary root, so the file sits under campaigns, the same
		// relative path the sample data uses.
		ServiceBackend only = ServiceBackend.start(18080, data.getParent());
		try {
			return (CampaignAdapter) open(startApp(), 5).vp.getAdapter();
		} finally {
			// Stopped once the pages are built. The rule's own stop afterwards does nothing,
			// because the sample backend field is already null.
			only.stop();
		}
	}

	@Test
	public void aFeedThatFailsLeavesTheOthersPages() throws Exception {
		// Only the kit feed exists, so the single-product feed fails. The screen keeps the kit
		// page and the card page, two in all, with the kit page first.
		CampaignAdapter adapter = openWithOnly("kit.xml", Files.readAllBytes(Paths.get("stubs/backend/data/campaigns/kit.xml")));
		assertEquals(2, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof KitCampaignFragment);
	}

	@Test
	public void anEntryWithoutAPriceShowsNoPrice() throws Exception {
		// A minimal feed with only a title and a category. The missing price must show as empty
		// text while the title still appears.
		CampaignAdapter adapter = openWithOnly("campaigns.xml", ("<feed><entry><title>Torkarblad</title>"
				+ "<categories>singelprodukt</categories></entry></feed>").getBytes(StandardCharsets.UTF_8));
		View page = adapter.getItem(0).getView();
		assertEquals("Torkarblad", text(page, R.id.campTitle));
		assertEquals("", text(page, R.id.campPrice));
	}

	@Test
	public void turningTheScreenWhileCampaignsLoadOrShowGoesHome() {
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		choose(controller.get(), 5);
		CampaignView loading = (CampaignView) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
		// Recreating while the feeds load replaces the activity. The test waits until the old
		// screen's task dc has finished, so its result arrives after the recreate.
		controller.recreate();
		waitFor(() -> loading.dc.getStatus() == AsyncTask.Status.FINISHED);

		// Opening the campaigns again on the new activity and turning the screen once the pages
		// show must also end on the home screen, checked after idling.
		open(controller.get(), 5);
		controller.recreate();
		idle();
		assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainActivity);
	}
}
