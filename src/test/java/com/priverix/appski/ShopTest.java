/*
 * Tests the currency converter and the gift shop under Robolectric, calling StubBackend.fresh
 * before each test and StubBackend.settle after a screen is built. The static helpers read view
 * text, find a converter row by currency code, and parse the rate that row shows. The tap helper
 * also checks the class of the started activity before building it from the same intent. The
 * worked numbers below use 0.0162 EUR per MKD.
 */
package com.priverix.appski;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.common.model.Currency;
import com.priverix.appski.stubs.ShopRoutes;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.ParseXmlAsync;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Currency converter and gift shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void start() throws Exception {
		StubBackend.fresh();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The row of the converter's list showing this currency code. */
	static int currencyRow(ListView list, String code) {
		// Builds a fresh view for each row in turn. If the code is not listed, the test fails with
		// an AssertionError that names the code.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(rowView(list, i), R.id.listViewCurrencyState).equals(code)) {
				return i;
			}
		}
		throw new AssertionError(code + " not listed");
	}

	static float rate(ListView list, String code) {
		// The rate is parsed from the row's text, so text that is not a number fails with
		// NumberFormatException.
		return Float.parseFloat(text(rowView(list, currencyRow(list, code)), R.id.listViewCurrencyRate));
	}

	/** Taps a list row and builds the screen it starts. */
	static <T extends Activity> T tap(ListView list, int position, Class<T> next) {
		list.performItemClick(rowView(list, position), position, position);
		// The list's context is cast to its Activity so the shadow can return the intent that was
		// last started.
		Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(next, intent).setup().get();
		StubBackend.settle();
		return activity;
	}

	@Test
	public void converterConvertsTheTypedAmountAndATappedRowBecomesActive() {
		CurrencyConverter converter = Robolectric.buildActivity(CurrencyConverter.class).setup().get();
		StubBackend.settle();
		ListView list = (ListView) converter.findViewById(R.id.currencyList);
		// Nine currencies of the feed are kept; MKD is the active one and leaves the list.
		assertEquals(8, list.getAdapter().getCount());

		// an amount begun with its decimal point converts to 0 until it has a digit
		EditText amount = (EditText) converter.findViewById(R.id.editTextConvert);
		// "." alone converts to 0. An amount of 100 MKD at 0.0162 gives 1.62 EUR.
		amount.setText(".");
		int eur = currencyRow(list, "EUR");
		assertEquals("0", text(rowView(list, eur), R.id.listViewCurrencyRate));
		amount.setText("100");
		assertEquals("1.62", text(rowView(list, eur), R.id.listViewCurrencyRate));

		// Tapping EUR swaps it with MKD. EUR becomes active and is saved as the default currency,
		// and its row now shows MKD at 100 / 0.0162 ≈ 6172.8, checked within 0.5.
		list.performItemClick(rowView(list, eur), eur, eur);
		assertEquals("EUR", text(converter, R.id.activeCurrencyCode));
		assertEquals("MKD", text(rowView(list, eur), R.id.listViewCurrencyState));
		assertEquals(100 / 0.0162f, rate(list, "MKD"), 0.5f);
		assertEquals("EUR", PreferenceManager.getInstance(converter).getDefaultSystemCurrency());

		// a failed download of the rates shows the connection error and keeps the stored rates
		new ParseXmlAsync(true, new ArrayList<Currency>(), new Currency(), converter).execute("http://themoneyconverter.com/rss-feed/XYZ/rss.xml");
		StubBackend.settle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(9, Repository.getInstance().getStorage().getCurrency().size());
	}

	@Test
	public void aGiftsConvertButtonOpensTheConverterAtItsConvertedPrice() {
		// EUR is made the default currency before the shop loads, so gift prices show in EUR.
		PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setDefaultSystemCurrency("EUR");
		FlowersShopActivity shop = Robolectric.buildActivity(FlowersShopActivity.class).setup().get();
		StubBackend.settle();
		FlowersListActivity gifts = tap((ListView) shop.findViewById(R.id.flowersCategories), 0, FlowersListActivity.class);
		View roses = rowView((ListView) gifts.findViewById(R.id.flowersList), 0);
		assertEquals("Red roses", text(roses, R.id.caption));
		// 1200 MKD at 0.0162 EUR a denar.
		assertEquals("19.44 EUR", text(roses, R.id.textView1));

		roses.findViewById(R.id.convertorButton).performClick();
		Intent intent = shadowOf(gifts).getNextStartedActivity();
		CurrencyConverter converter = Robolectric.buildActivity(CurrencyConverter.class, intent).setup().get();
		StubBackend.settle();
		// The converter opens with the gift's convertedValue typed in and EUR active. MKD then
		// shows 19.44 / 0.0162 = 1200, checked within 0.5.
		assertEquals(intent.getStringExtra("convertedValue"), text(converter, R.id.editTextConvert));
		assertEquals("EUR", text(converter, R.id.activeCurrencyCode));
		assertEquals(1200f, rate((ListView) converter.findViewById(R.id.currencyList), "MKD"), 0.5f);

		// with no default currency, the roses' recycled row shows the lilies with nothing converted
		PreferenceManager.getInstance(gifts).setDefaultSystemCurrency("");
		ListView list = (ListView) gifts.findViewById(R.id.flowersList);
		// Row 1 is drawn into the roses' view as its convert view. With an empty default currency,
		// its convert button sends convertedValue "-1".
		list.getAdapter().getView(1, roses, list).findViewById(R.id.convertorButton).performClick();
		assertEquals("-1", shadowOf(gifts).getNextStartedActivity().getStringExtra("convertedValue"));
	}

	@Test
	public void anOrderReachesTheShopWithTheFormsValues() {
		// User id 7 is stored so the order carries userId 7. The static ShopRoutes.orders list is
		// cleared so that only this test's order is counted.
		PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setLoggedUserId(7);
		ShopRoutes.orders.clear();
		FlowersShopActivity shop = Robolectric.buildActivity(FlowersShopActivity.class).setup().get();
		StubBackend.settle();
		FlowersListActivity gifts = tap((ListView) shop.findViewById(R.id.flowersCategories), 1, FlowersListActivity.class);
		FlowerDetailsActivity details = tap((ListView) gifts.findViewById(R.id.flowersList), 1, FlowerDetailsActivity.class);
		assertEquals("Dark chocolate hearts", text(details, R.id.flowerName));
		assertEquals("12.5 CHF", text(details, R.id.flowerPrice));

		// fields and values pair up by index, and the loop types each value into its field.
		int[] fields = { R.id.quantity, R.id.dedicationMessage, R.id.nameOfRecipient, R.id.streetOfRecipient,
				R.id.mobNumberOfRecipient, R.id.nameOfSender, R.id.mobNumberOfSender, R.id.emailOfSender };
		String[] values = { "2", "Happy birthday", "Ana", "Partizanska 5", "070111222", "Marko", "070333444", "marko@mail.example" };
		for (int i = 0; i < fields.length; i++) {
			((EditText) details.findViewById(fields[i])).setText(values[i]);
		}
		details.findViewById(R.id.order).performClick();
		// Waits until the order reaches ShopRoutes, then settles before the checks end with
		// isFinishing.
		assertTrue(StubBackend.await(() -> ShopRoutes.orders.size() == 1));
		StubBackend.settle();

		Map<String, String> order = ShopRoutes.orders.get(0);
		// productId 22 is the second gift of the second category. The price is compared as a
		// number, so any string form of 12.5 passes. paymentStatus 0 and userId 7 do not come from
		// the form.
		assertEquals("22", order.get("productId"));
		assertEquals("2", order.get("quantity"));
		assertEquals(12.5, Double.parseDouble(order.get("price")), 0.001);
		assertEquals("CHF", order.get("currency"));
		assertEquals("Happy birthday", order.get("dedicationMessage"));
		assertEquals("Ana", order.get("nameOfRecipient"));
		assertEquals("Partizanska 5", order.get("streetOfRecipient"));
		assertEquals("070111222", order.get("mobNumberOfRecipient"));
		assertEquals("Marko", order.get("nameOfSender"));
		assertEquals("070333444", order.get("mobNumberOfSender"));
		assertEquals("marko@mail.example", order.get("emailOfSender"));
		assertEquals("0", order.get("paymentStatus"));
		assertEquals("7", order.get("userId"));
		assertTrue(details.isFinishing());
	}
}
