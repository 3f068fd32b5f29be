/*
 * Covers the news screen, reached as menu item 6. It checks the list of two items with their dates
 * and images, then one item's own screen with its title, date, caption, text and captioned images.
 * Dates are expected as Stockholm local times, and images arrive later, so checks wait for them.
 */
package com.evrirel.service.rss;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.text;
import static com.evrirel.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrirel.service.AppTestSupport;
import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;

import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public AppTestSupport.Backend backend = new AppTestSupport.Backend();

	@Before
	public void inSweden() {
		// Sets the default time zone so the formatted publication dates match the expected
		// Stockholm strings on any host.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
	}

	private static boolean hasImage(View view, int id) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable();
		// Expects the drawable, if any, to be a BitmapDrawable. A null drawable or a null bitmap
		// counts as not yet loaded.
		return image != null && image.getBitmap() != null;
	}

	private static ListView openNews(MenuActivity activity) {
		choose(activity, 6);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Returns only once both items are listed and the second row's image has loaded.
		waitFor(() -> list.getAdapter().getCount() == 2 && hasImage(list.getAdapter().getView(1, null, list), R.id.imageViewRss));
		return list;
	}

	@Test
	public void listsTheNewsWithDatesAndFirstImages() {
		ListView list = openNews(startApp());
		View first = list.getAdapter().getView(0, null, list);

		assertEquals("Dags för vinterdäck", text(first, R.id.textViewRssTitle));
		assertEquals("2025-12-16 10:30", text(first, R.id.textViewRssPubDate));
		assertEquals("2025-12-01 08:00", text(list.getAdapter().getView(1, null, list), R.id.textViewRssPubDate));
		// openNews waits only for the second row's image, so the first row's image is waited for
		// here.
		waitFor(() -> hasImage(list.getAdapter().getView(0, null, list), R.id.imageViewRss));
	}

	@Test
	public void anItemShowsItsTextWithoutTheFooterAndItsCaptionedImages() {
		MenuActivity activity = startApp();
		ListView list = openNews(activity);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The tapped item reaches the item screen by its id, 101, in the RSS_ITEM_ID extra.
		assertEquals(Integer.valueOf(101), intent.getSerializableExtra("RSS_ITEM_ID"));
		RssItemActivity item = Robolectric.buildActivity(RssItemActivity.class, intent).setup().get();
		LinearLayout images = (LinearLayout) item.findViewById(R.id.itemImages);
		// The wait ends when itemImages holds two children and the second one has its bitmap.
		waitFor(() -> images.getChildCount() == 2 && hasImage(images.getChildAt(1), R.id.rssItemImage));

		assertEquals("Dags för vinterdäck", text(item.getWindow().getDecorView(), R.id.itemTitle));
		assertEquals("2025-12-16 10:30", text(item.getWindow().getDecorView(), R.id.itemPubDate));
		assertEquals("Boka däckbytet i tid.", text(item.getWindow().getDecorView(), R.id.itemCaption));
		assertEquals("Från den 1 december gäller vinterdäck vid vinterväglag. Boka tid hos oss.",
				text(item.getWindow().getDecorView(), R.id.itemContent));
		assertEquals("Vinterdäck med dubb", text(images.getChildAt(0), R.id.rssItemImageCaption));
		assertEquals("Vi förvarar dina sommardäck", text(images.getChildAt(1), R.id.rssItemImageCaption));
	}
}
