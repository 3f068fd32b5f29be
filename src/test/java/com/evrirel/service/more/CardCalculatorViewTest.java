/*
 * Checks the card calculator, reached as menu item 8. It covers the monthly price shown as the
 * price field changes, the apply button whose link goes through confirm, and the read-more button
 * that leads to the campaign pager.
 */
package com.evrirel.service.more;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.confirm;
import static com.evrirel.service.AppTestSupport.idle;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.tracked;
import static com.evrirel.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evrirel.service.AppTestSupport;
import com.evrirel.service.MenuActivity;
import com.evrirel.service.R;
import com.evrirel.service.campaigns.CampaignView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardCalculatorViewTest {

	@Rule
	public AppTestSupport.Backend backend = new AppTestSupport.Backend();

	private static String text(MenuActivity activity, int id) {
		return AppTestSupport.text(activity.getWindow().getDecorView(), id);
	}

	@Test
	public void showsTheMonthlyPriceFrom500() {
		MenuActivity activity = startApp();
		choose(activity, 8);
		assertEquals("Räkna ut månadskostnaden med Servicekortet:", text(activity, R.id.title));
		EditText price = (EditText) activity.findViewById(R.id.priceField);

		// Prices below 500 and an empty field show a dash. From 500 the price is divided by 12 and
		// rounded to the nearest krona: 500/12 ≈ 41.67 gives 42, and 1000/12 ≈ 83.33 gives 83, so
		// the result is neither cut off nor rounded up.
		price.setText("499");
		assertEquals("- kr/mån", text(activity, R.id.monthPrice));
		price.setText("500");
		assertEquals("42 kr/mån", text(activity, R.id.monthPrice));
		price.setText("1000");
		assertEquals("83 kr/mån", text(activity, R.id.monthPrice));
		price.setText("");
		assertEquals("- kr/mån", text(activity, R.id.monthPrice));
	}

	@Test
	public void readMoreLandsOnTheCardPageAndApplyOpensTheApplication() {
		MenuActivity activity = startApp();
		choose(activity, 8);

		// The intent returned by confirm carries the application link. The tracked event is
		// checked straight after it.
		assertEquals("https://www.example.com/servicekort/ansok",
				confirm(activity, activity.findViewById(R.id.applicateBtn)).getData().toString());
		assertTrue(tracked("app apply_for_card_from_calculator null"));

		assertEquals("Läs mer om Servicekortet", text(activity, R.id.readMoreBtn));
		activity.findViewById(R.id.readMoreBtn).performClick();
		idle();
		CampaignView campaigns = (CampaignView) activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// The campaign fragment's view and pager may not be ready at once, so waitFor polls until
		// the view exists and the pager shows page 2.
		waitFor(() -> campaigns.getView() != null && ((android.support.v4.view.ViewPager) campaigns.getView()
				.findViewById(R.id.pager)).getCurrentItem() == 2);
	}
}
