/*
 * Robolectric tests for the business and community directory: drilling from states to categories
 * to listings and details, name and category search, favourites, rounded pictures, quote requests
 * by mail, network failure and coupons. The private helpers share one pattern: build an activity
 * from an intent, call StubBackend.settle(), and read views through adapter rows bound with new
 * getView calls. Each screen reaches the next through getNextStartedActivity, and tap checks the
 * target type before building it. Several tests check what a list shows between typing and the
 * backend's answer, so the order of setText and settle calls is part of what they test.
 */
package com.priverix.appski;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.common.model.BusnissDetailsItem;
import com.priverix.appski.common.model.State;
import com.priverix.appski.stubs.DirectoryRoutes;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.AddFavorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	@Before
	public void start() throws Exception {
		StubBackend.start();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume; settle then lets its
		// downloads finish before the caller reads it.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StubBackend.settle();
		return activity;
	}

	/** Taps a row of a list and opens what it started, which must be an activity of the type. */
	private static <T extends Activity> T tap(Activity from, int listId, int position, Class<T> type) {
		ListView list = (ListView) from.findViewById(listId);
		// Unlike ContentTest.tap, this passes the adapter's own item id for the row instead of
		// reusing the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/**
	 * Looks up the row by the State's id, so the tests don't depend on the order the server lists
	 * states in; an id that is not listed fails the test.
	 */
	private static int stateRow(Activity activity, int stateId) {
		ListView list = (ListView) activity.findViewById(R.id.listStates);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((State) list.getAdapter().getItem(i)).getId() == stateId) {
				return i;
			}
		}
		throw new AssertionError("no state " + stateId);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static TextView caption(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.caption);
	}

	@Test
	public void businessDrillDownFromStateToDetails() {
		// The type_community extra picks the business directory; state 1 leads to a screen with
		// four categories.
		BusinessStates states = open(BusinessStates.class, new Intent().putExtra("type_community", "type_business"));
		BusinessTypes types = tap(states, R.id.listStates, stateRow(states, 1), BusinessTypes.class);
		assertEquals(4, ((ListView) types.findViewById(R.id.listBusinessType)).getAdapter().getCount());

		// A second letter in the name search: until the answer comes no row stands for a result that is gone.
		EditText names = (EditText) types.findViewById(R.id.searchAllBusiness);
		ListView found = (ListView) types.findViewById(R.id.searchBusinessListView);
		// The first letter's search is answered before the second letter is typed.
		names.setText("s");
		StubBackend.settle();
		names.setText("sk");
		// Before the second answer arrives, every adapter row must have a laid-out child, so no
		// row is left over from the first result.
		assertEquals(found.getAdapter().getCount(), found.getChildCount());
		StubBackend.settle();
		assertEquals("Skopje Cafe", found.getAdapter().getItem(0).toString());
		// The name box is emptied before the category filter is used.
		names.setText("");

		((EditText) types.findViewById(R.id.search)).setText("BA");
		ListView matches = (ListView) types.findViewById(R.id.searchTypesListView);
		// "BA" leaves one match, Bakeries, with no settle: the category filter runs locally and
		// ignores case.
		assertEquals(1, matches.getAdapter().getCount());
		BusinessByTypeAndStates bakeries = tap(types, R.id.searchTypesListView, 0, BusinessByTypeAndStates.class);
		assertEquals("Bakeries", bakeries.getTitle().toString());
		assertEquals(3, ((ListView) bakeries.findViewById(R.id.listBusinessByTypeAndState)).getAdapter().getCount());
		int orange = bakeries.getResources().getColor(R.color.appskiorange);
		// Row 0 has a white caption and row 2 an orange one; the orange listing is also the one
		// opened below.
		assertEquals(bakeries.getResources().getColor(R.color.white), caption(bakeries, R.id.listBusinessByTypeAndState, 0).getCurrentTextColor());
		assertEquals("Bitola Bread House", caption(bakeries, R.id.listBusinessByTypeAndState, 2).getText().toString());
		assertEquals(orange, caption(bakeries, R.id.listBusinessByTypeAndState, 2).getCurrentTextColor());

		BusinessDetails details = tap(bakeries, R.id.listBusinessByTypeAndState, 2, BusinessDetails.class);
		assertEquals("Bitola Bread House", text(details, R.id.companyName));
		assertEquals("hello@bitola-bread.example", text(details, R.id.companyEmail));
	}

	@Test
	public void nameSearchListsPremiumFirstAndOpensDetails() {
		BusinessStates states = open(BusinessStates.class, new Intent().putExtra("type_community", "type_business"));
		// Cleared before the answer comes, the box keeps the states list.
		((EditText) states.findViewById(R.id.searchAllBusiness)).setText("sko");
		((EditText) states.findViewById(R.id.searchAllBusiness)).setText("");
		// Settling after the clear lets the earlier "sko" answer arrive; the states list must stay
		// visible and the results panel hidden.
		StubBackend.settle();
		assertEquals(View.VISIBLE, states.findViewById(R.id.listStates).getVisibility());
		assertEquals(View.GONE, states.findViewById(R.id.sideBarListViewRelative).getVisibility());

		((EditText) states.findViewById(R.id.searchAllBusiness)).setText("sko");
		StubBackend.settle();
		// Typed again and answered, the results panel shows and lists two names, with the cafe
		// first.
		assertEquals(View.VISIBLE, states.findViewById(R.id.sideBarListViewRelative).getVisibility());
		ListView found = (ListView) states.findViewById(R.id.businessListView);
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("Skopje Cafe", found.getAdapter().getItem(0).toString());

		// Row 1 of the results opens the details of the second name.
		BusinessDetails details = tap(states, R.id.businessListView, 1, BusinessDetails.class);
		assertEquals("Skopje Grill", text(details, R.id.companyName));
	}

	@Test
	public void communityDrillDownWithNameSearch() {
		// The same extra key, set to type_community, picks the community directory, where state 1
		// has two categories.
		OrganisationsStates states = open(OrganisationsStates.class, new Intent().putExtra("type_community", "type_community"));
		OrganisationsTypes types = tap(states, R.id.listStates, stateRow(states, 1), OrganisationsTypes.class);
		ListView list = (ListView) types.findViewById(R.id.listBusinessType);
		assertEquals(2, list.getAdapter().getCount());

		// A touch on the name box fetches the community names; typing filters them by prefix.
		EditText names = (EditText) types.findViewById(R.id.searchAllBusiness);
		// A single ACTION_DOWN event starts the fetch of names; settle lets them arrive before any
		// filtering.
		names.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		StubBackend.settle();
		names.setText("st");
		// "st" is filtered locally without settle, and the matching names replace the categories
		// in the same list view.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("St Clement Church", list.getAdapter().getItem(0).toString());

		// Emptied, the box gives the categories back, and a tap opens that category's list.
		names.setText("");
		assertEquals("Churches", list.getAdapter().getItem(0).toString());
		BusinessByTypeAndStates churches = tap(types, R.id.listBusinessType, 0, BusinessByTypeAndStates.class);
		assertEquals(2, ((ListView) churches.findViewById(R.id.listBusinessByTypeAndState)).getAdapter().getCount());
		// Community listings hide the quote-request button.
		assertEquals(View.GONE, churches.findViewById(R.id.requestQuote).getVisibility());

		BusinessDetails details = tap(churches, R.id.listBusinessByTypeAndState, 1, BusinessDetails.class);
		assertEquals("St Naum Church", text(details, R.id.companyName));
	}

	@Test
	public void addToFavoritesListItAndRemoveIt() {
		// Company 2 as a business: the star is visible while it is not a favourite and disappears
		// once it is added.
		BusinessDetails details = open(BusinessDetails.class, new Intent().putExtra("companyId", 2).putExtra("type_community", "type_business"));
		ImageView star = (ImageView) details.findViewById(R.id.addToFavorites);
		assertEquals(View.VISIBLE, star.getVisibility());
		star.performClick();
		assertEquals(View.GONE, star.getVisibility());

		// The controller is kept so the same favourites screen can be paused and resumed at the
		// end.
		ActivityController<Favorites> favorites = Robolectric.buildActivity(Favorites.class, new Intent()).setup();
		ListView list = (ListView) favorites.get().findViewById(R.id.favoritesList);
		assertEquals(1, list.getAdapter().getCount());
		// Each adapter item is the stored business name itself.
		assertEquals("Vardar Travel", list.getAdapter().getItem(0));

		BusinessDetails again = tap(favorites.get(), R.id.favoritesList, 0, BusinessDetails.class);
		assertEquals("Vardar Travel", text(again, R.id.companyName));
		// Opened from favourites, the details already hide the star.
		assertEquals(View.GONE, again.findViewById(R.id.addToFavorites).getVisibility());
		again.onOptionsItemSelected(new RoboMenuItem(R.id.deleteFromFavorites));
		assertEquals(View.VISIBLE, again.findViewById(R.id.addToFavorites).getVisibility());

		// Pausing and resuming reloads the favourites into the same list view, which the removal
		// has now emptied.
		favorites.pause().resume();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void unreadableFavoritesAreKeptByADelete() {
		// Favourites are kept as a JSON string under favorites_pref in the APPSKI_FAV preferences.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("APPSKI_FAV", Context.MODE_PRIVATE);
		// an entry stored without its image can't be read
		String stored = "{\"id\":2,\"type\":\"type_business\",\"name\":\"Vardar Travel\"}";
		sp.edit().putString("favorites_pref", stored).commit();
		// The delete names exactly the stored entry, type_business and id 2, yet the unreadable
		// string must come back unchanged.
		AddFavorites.deleteFromFavorites(sp, "type_business", "2", new BusnissDetailsItem());
		assertEquals(stored, sp.getString("favorites_pref", null));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aBusinessPictureIsRoundedEachTimeItShows() {
		BusinessByTypeAndStates restaurants = open(BusinessByTypeAndStates.class, new Intent().putExtra("stateId", 1)
				.putExtra("categoryId", 13).putExtra("categoryName", "Restaurants").putExtra("type_community", "type_business"));
		ListView list = (ListView) restaurants.findViewById(R.id.listBusinessByTypeAndState);
		// The same row is bound twice with new views, so the rounding must happen on every bind
		// and not only the first.
		for (int shown = 0; shown < 2; shown++) {
			View row = list.getAdapter().getView(0, null, list);
			// The picture loads in the background; the small progress bar becoming GONE marks that
			// the thumbnail has been set.
			assertTrue(StubBackend.await(() -> row.findViewById(R.id.progressBarSmall).getVisibility() == View.GONE));
			Bitmap picture = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
			// the rounded corner leaves the corner pixel transparent
			assertEquals(0, Color.alpha(picture.getPixel(0, 0)));
		}
	}

	@Test
	public void quoteRequestReachesEveryListedBusiness() throws Exception {
		// The mailboxes are emptied first, so the count of three below counts only this request's
		// mails.
		StubBackend.mail.purgeEmailFromAllMailboxes();
		BusinessByTypeAndStates bakeries = open(BusinessByTypeAndStates.class, new Intent().putExtra("stateId", 1)
				.putExtra("categoryId", 11).putExtra("categoryName", "Bakeries").putExtra("type_community", "type_business"));
		bakeries.findViewById(R.id.requestQuote).performClick();
		Intent next = shadowOf(bakeries).getNextStartedActivity();
		// The emails of all three listed bakeries are handed to the quote screen, in listing
		// order.
		assertEquals(Arrays.asList("info@struga-pastries.example", "orders@ohrid-bakery.example", "hello@bitola-bread.example"),
				next.getStringArrayListExtra("businessEmail"));

		RequestQuote quote = open(RequestQuote.class, next);
		((EditText) quote.findViewById(R.id.quoteName)).setText("Ana Petrovska");
		((EditText) quote.findViewById(R.id.quoteEmail)).setText("ana@mail.example");
		((EditText) quote.findViewById(R.id.quotePhone)).setText("0400 000 000");
		((EditText) quote.findViewById(R.id.quoteMessage)).setText("A cake for 40 guests, please.");
		quote.findViewById(R.id.sendQuote).performClick();

		// Sending happens in the background, so the test waits until three mails have arrived and
		// the form is finishing.
		assertTrue(StubBackend.await(() -> StubBackend.mail.getReceivedMessages().length == 3 && quote.isFinishing()));
		HashSet<String> recipients = new HashSet<String>();
		for (MimeMessage mail : StubBackend.mail.getReceivedMessages()) {
			// Each mail has one recipient, is sent from the email typed in the form, and carries
			// the typed message in its body.
			recipients.add(mail.getAllRecipients()[0].toString());
			assertEquals("ana@mail.example", mail.getFrom()[0].toString());
			assertTrue(((String) mail.getContent()).contains("A cake for 40 guests, please."));
		}
		// Three mails whose recipients form exactly this three-item set means each bakery received
		// one mail.
		assertEquals(new HashSet<String>(next.getStringArrayListExtra("businessEmail")), recipients);

		// A listing that fails to parse (a bakery without an email) offers no quote request.
		BusinessByTypeAndStates unparsed = open(BusinessByTypeAndStates.class, new Intent().putExtra("stateId", 3)
				.putExtra("categoryId", 11).putExtra("categoryName", "Bakeries").putExtra("type_community", "type_business"));
		// The listing for state 3 does not parse, so the request button stays hidden.
		assertEquals(View.GONE, unparsed.findViewById(R.id.requestQuote).getVisibility());
	}

	@Test
	public void communityNameSearchFromStates() {
		OrganisationsStates states = open(OrganisationsStates.class, new Intent().putExtra("type_community", "type_community"));
		ListView list = (ListView) states.findViewById(R.id.listStates);
		EditText box = (EditText) states.findViewById(R.id.searchAllBusiness);
		// The counter is read after the touch's own fetch has settled, so only searches started by
		// the typed text are counted.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		StubBackend.settle();
		int asked = DirectoryRoutes.nameSearches.get();
		box.setText("St N");
		// Until the answer comes no state row is left to tap.
		assertEquals(0, list.getAdapter().getCount());
		StubBackend.settle();
		// Also after the touch's own search, one change of the text asks once.
		assertEquals(asked + 1, DirectoryRoutes.nameSearches.get());
		// Row 0 of the states list now holds the search result, and tapping it opens that
		// community's details.
		BusinessDetails details = tap(states, R.id.listStates, 0, BusinessDetails.class);
		assertEquals("St Naum Church", text(details, R.id.companyName));
	}

	@Test
	public void categoryFilterOpensTheTappedCategory() {
		// The server lists Churches, Folk Dance Groups, Choirs: the two matches are not neighbours.
		OrganisationsTypes types = open(OrganisationsTypes.class, new Intent().putExtra("stateId", 3).putExtra("type_community", "type_community"));
		((EditText) types.findViewById(R.id.search)).setText("ch");
		// "ch" matches Churches and Choirs, which are not neighbours in the server's order; the
		// tap on row 0 must resolve through the filtered rows and open Churches.
		assertEquals("Churches", tap(types, R.id.listBusinessType, 0, BusinessByTypeAndStates.class).getTitle().toString());
	}

	@Test
	public void categoryListFailureFreesTheScreen() {
		// The current port is saved so finally can restore it for later tests; port 1 makes every
		// connection fail.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // no network
		// Pooled connections are dropped so none opened earlier can skip the broken proxy port.
		com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
		try {
			open(OrganisationsTypes.class, new Intent().putExtra("stateId", 1).putExtra("type_community", "type_community"));
			// After the failure the progress dialog must close and a toast must report the error.
			assertTrue(StubBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
			assertEquals("Some error happened. Please try again", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void couponsAreListed() {
		Coupons coupons = open(Coupons.class, new Intent());
		// The coupon list has two rows; the first caption names the bakery discount.
		assertEquals(2, ((ListView) coupons.findViewById(R.id.couponsList)).getAdapter().getCount());
		assertEquals("10% off at Ohrid Bakery", caption(coupons, R.id.couponsList, 0).getText().toString());
	}
}
