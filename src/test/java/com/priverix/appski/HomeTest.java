/*
 * Tests launch, the welcome screen, the two-page home grid and its menu, contact and privacy,
 * feedback mail and the coming-soon screen. Its static helpers are also used by LoginTest. fresh
 * resets StubBackend, the Facebook session and the frame clock. settle steps the main looper and
 * the stub in turns, and await repeats settle until a condition holds or a time limit passes. home
 * walks from the welcome screen through "without login" to Categories. Every home screen opened
 * through open is kept in homes and paused after the test.
 */
package com.priverix.appski;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.priverix.appski.common.adapters.ImageAdapterMainMenu;
import com.priverix.appski.common.adapters.ImageAdapterSecondMainMenu;
import com.priverix.appski.enums.LoginType;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, welcome, home grid and menu, contact, privacy policy, feedback, coming soon. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** The home screens a test opened; paused afterwards, which stops their banner polling. */
	static final List<ActivityController<Categories>> homes = new ArrayList<ActivityController<Categories>>();

	@Before
	public void setUp() throws Exception {
		fresh();
	}

	@After
	public void pauseHomes() {
		// Pausing after each test stops the banner polling of these screens from running on into
		// the next test; clearing keeps the list from piling up across tests.
		homes.forEach(ActivityController::pause);
		homes.clear();
	}

	/** Starts the stub; forgets what earlier tests left in the app's singletons and the sign-in stand-in. */
	static void fresh() throws Exception {
		StubBackend.fresh();
		Session.setActiveSession(null);
		Session.setTestAccount(null, null, null);
		// The welcome slideshow chains animations for ever: frames run only as the clock moves on.
		ShadowChoreographer.setPaused(true);
	}

	/** StubBackend.settle with the clock moved on a few frames, so that screens lay out in between. */
	static void settle() {
		// Three rounds of 50 ms, 150 ms of looper time in all, give a response whose handler posts
		// more work, or starts another request, room to finish.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			StubBackend.settle();
		}
	}

	static boolean await(BooleanSupplier condition) {
		// The limit is 60 s of real time; each pass moves the looper 150 ms. On timeout the method
		// returns false, so the caller's assertTrue fails instead of hanging.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** The screen this one started last, checked to be of the given class. */
	static Intent started(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Checked separately so that a missing start fails with a message rather than throwing on
		// the null intent in the next line.
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static SharedPreferences sponsorImage() {
		// The launch screen reads a Base64 PNG from this file under "sponsorImage"; the home flow
		// writes it there after download.
		return RuntimeEnvironment.getApplication().getSharedPreferences("APPSKI_SPONSORED_BY_IMAGE", Context.MODE_PRIVATE);
	}

	static Categories open(Intent intent) {
		// setup takes the screen through create, start and resume; the controller is kept so that
		// pauseHomes can pause it, and the last one added is returned.
		homes.add(Robolectric.buildActivity(Categories.class, intent).setup());
		settle();
		return homes.get(homes.size() - 1).get();
	}

	/** The welcome screen, "without login", and the home grid it opens. */
	static Categories home() {
		SponsoredBy welcome = Robolectric.buildActivity(SponsoredBy.class).setup().get();
		// the server's categories arrive while the welcome screen shows
		settle();
		welcome.findViewById(R.id.withoutLoginButton).performClick();
		return open(started(welcome, Categories.class));
	}

	/** A view with the given id in a page of the home pager: page 0 holds the first grid. */
	static View page(Categories home, int page, int id) {
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.categoriesViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.gridview);
			// The first grid is recognised by its ImageAdapterMainMenu adapter, not by its
			// position in the pager; any page number other than 0 returns the first grid that uses
			// a different adapter.
			if ((grid.getAdapter() instanceof ImageAdapterMainMenu) == (page == 0)) {
				return pager.getChildAt(i).findViewById(id);
			}
		}
		throw new AssertionError("no page " + page);
	}

	static String label(View grid, int position) {
		GridView g = (GridView) grid;
		return ((TextView) g.getAdapter().getView(position, null, g).findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void launchShowsTheStoredSponsorImageForFiveSeconds() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4×4 bitmap encoded as a PNG is enough for the launch screen to find and decode a
		// stored image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		sponsorImage().edit().putString("sponsorImage", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();

		Appski launch = Robolectric.buildActivity(Appski.class).setup().get();
		assertNotNull(((ImageView) launch.findViewById(R.id.imageView1)).getDrawable());
		// At 4900 ms nothing has started yet; 200 ms more, 5100 ms in all, passes the five seconds
		// and the welcome screen opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(launch).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		started(launch, SponsoredBy.class);
		assertTrue(launch.isFinishing());

		// leaving within the five seconds opens nothing afterwards
		ActivityController<Appski> left = Robolectric.buildActivity(Appski.class).setup();
		// Destroyed well inside the five seconds, so even 5100 ms later nothing may start.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void launchWithoutAStoredImageOpensTheWelcomeAtOnce() {
		Appski launch = Robolectric.buildActivity(Appski.class).setup().get();
		started(launch, SponsoredBy.class);
		assertTrue(launch.isFinishing());
	}

	@Test
	public void withoutLoginReachesTheHomeGridWithItsIcons() throws Exception {
		// the last look at the events: after the oldest, before the two newer ones
		RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceManager.APPSKI_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putLong("lastSeenEvents", new SimpleDateFormat("yyyy-MM-dd").parse("2024-07-01").getTime()).commit();
		Categories home = home();
		// Nineteen categories come from the server and are split 9 and 10 over the two grid pages
		// below.
		assertEquals(19, Repository.getInstance().getStorage().getMenuItems().size());
		// The sponsor image is downloaded and stored in the background, so the test waits for it.
		assertTrue(await(() -> !sponsorImage().getString("sponsorImage", "").isEmpty()));

		View first = page(home, 0, R.id.gridview), second = page(home, 1, R.id.gridview);
		assertEquals(9, ((GridView) first).getAdapter().getCount());
		assertEquals(10, ((GridView) second).getAdapter().getCount());
		assertEquals("Businesses\n", label(first, 0));
		assertEquals(R.drawable.businesses, (int) ImageAdapterMainMenu.mThumbIds.get(0));
		assertEquals("Tourism\nMacedonia", label(first, 8));
		assertEquals("Orthodox Calendar\n", label(second, 0));
		assertEquals("People nearby\n", label(second, 6));
		assertEquals(R.drawable.peoplenearby, (int) ImageAdapterSecondMainMenu.mThumbIds.get(6));
		assertEquals("Gift shop\n", label(second, 8));
		assertEquals("Events\n", label(first, 6));
		// badge is a static view set asynchronously; it shows how many events are newer than the
		// stored last look, which here is two.
		assertTrue(await(() -> ImageAdapterMainMenu.badge.getVisibility() == View.VISIBLE));
		assertEquals("2", ImageAdapterMainMenu.badge.getText().toString());
	}

	@Test
	public void homeIconOpensItsScreenAndTheBannerItsBusiness() {
		Categories home = home();
		((GridView) page(home, 1, R.id.gridview)).performItemClick(null, 0, 0);
		// Position 0 of the second grid opens OrthodoxCalendar for category 15, and position 0 of
		// the first opens BusinessStates for businesses.
		assertEquals(15, started(home, OrthodoxCalendar.class).getIntExtra("categoryId", -1));
		((GridView) page(home, 0, R.id.gridview)).performItemClick(null, 0, 0);
		assertEquals("type_business", started(home, BusinessStates.class).getStringExtra("type_community"));

		// the banner goes to both pages; the server takes turns with its two banners
		TextView banner = (TextView) page(home, 1, R.id.banerText);
		assertTrue(await(() -> banner.getText().toString().matches("(Ohrid Bakery|Stojanovski Accounting) - .*")));
		assertEquals(banner.getText().toString(), ((TextView) page(home, 0, R.id.banerText)).getText().toString());
		banner.performClick();
		// Which banner happened to show decides the expected companyId: 8 for the one whose text
		// starts "Ohrid", otherwise 4.
		assertEquals(banner.getText().toString().startsWith("Ohrid") ? 8 : 4,
				started(home, BusinessDetails.class).getIntExtra("companyId", -1));
	}

	@Test
	public void welcomeWithoutSponsorsStillShows() {
		// The route now answers with an empty sponsor list; the finally block puts back the
		// sponsors data even if the assertion fails.
		StubBackend.route("/android.php?action=major_sponsor", r -> new ArrayList<Object>());
		try {
			SponsoredBy welcome = Robolectric.buildActivity(SponsoredBy.class).setup().get();
			settle();
			assertEquals(View.VISIBLE, welcome.findViewById(R.id.withoutLoginButton).getVisibility());
		} finally {
			StubBackend.route("/android.php?action=major_sponsor", r -> StubBackend.data("home/sponsors.json"));
		}
	}

	@Test
	public void menuSignsOutAndOpensTheSignIn() {
		PreferenceManager preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
		// Stored as a signed-in account of the app's own login type, so Categories opens with
		// "Logout" as the first menu item.
		preferences.setLoggedUserId(2);
		preferences.setTypeOfUserLogin(LoginType.appski.ordinal());
		preferences.setLoggedUserEmail("bojan@mail.example");
		Categories home = open(new Intent());
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals("Logout", item.getTitle().toString());

		// The first selection signs out: the login flag is cleared, the email is emptied and the
		// same item changes to "Login".
		home.onOptionsItemSelected(item);
		assertFalse(preferences.isUserLoggedInSharedPreferences());
		assertEquals("", preferences.getLoggedUserEmail());
		assertEquals("Login", item.getTitle().toString());

		home.onOptionsItemSelected(item);
		// The second selection opens the welcome screen with actionFrom set to
		// Categories.class.toString() and the login dropdown flag set.
		Intent signIn = started(home, SponsoredBy.class);
		assertEquals("class com.priverix.appski.Categories", signIn.getStringExtra("actionFrom"));
		assertTrue(signIn.getBooleanExtra("categoryLoginDropdown", false));
	}

	@Test
	public void contactUsShowsTheTextCallsAndWritesAndPrivacyLoadsThePolicy() {
		// LOAD_VIEW 1 shows the contact view; LOAD_VIEW 2 further down shows only the privacy web
		// view.
		ContactUs contact = Robolectric.buildActivity(ContactUs.class, new Intent().putExtra("LOAD_VIEW", 1)).setup().get();
		TextView text = (TextView) contact.findViewById(R.id.textContact);
		assertTrue(await(() -> text.getText().toString().startsWith("Questions, ideas")));
		contact.findViewById(R.id.callContactUs).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+38970123456", call.getDataString());
		contact.findViewById(R.id.emailContactUs).performClick();
		// The mail button starts a chooser, so the actual mail intent is read from its
		// EXTRA_INTENT.
		Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		ContactUs policy = Robolectric.buildActivity(ContactUs.class, new Intent().putExtra("LOAD_VIEW", 2)).setup().get();
		WebView web = (WebView) policy.findViewById(R.id.privacyPolicyWebView);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, policy.findViewById(R.id.contactUsScrollView).getVisibility());
		assertEquals("http://company.example/legal.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsMailedAndTheUserToldSo() throws Exception {
		SendUsFeedback feedback = Robolectric.buildActivity(SendUsFeedback.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedbackEmail)).setText("vesna@mail.example");
		((EditText) feedback.findViewById(R.id.feedbackMessage)).setText("Please add the Bitola radio stations.");
		feedback.findViewById(R.id.sendFeedbackButton).performClick();
		// Sending is asynchronous; the toast appears once the mail has gone, and the screen then
		// finishes.
		assertTrue(await(() -> "Thank you, your feedback is sent".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(feedback.isFinishing());
		// Looks through all mail StubBackend received for the message sent from the typed address,
		// checks its trimmed body and recipient, and fails if no such message exists.
		for (MimeMessage sent : StubBackend.mail.getReceivedMessages()) {
			if (sent.getFrom()[0].toString().equals("vesna@mail.example")) {
				assertEquals("Please add the Bitola radio stations.", GreenMailUtil.getBody(sent).trim());
				assertEquals("sender@mail.example", sent.getAllRecipients()[0].toString());
				return;
			}
		}
		throw new AssertionError("no mail");
	}

	@Test
	public void aCategoryWithoutAScreenOpensComingSoonWhoseUpGoesHome() {
		Categories home = home();
		GridView second = (GridView) page(home, 1, R.id.gridview);
		assertEquals("Horoscope\n", label(second, 9));
		// Position 9, Horoscope, has no screen of its own, so the click opens ComingSoon.
		second.performItemClick(null, 9, 0);
		ComingSoon soon = Robolectric.buildActivity(ComingSoon.class, started(home, ComingSoon.class)).setup().get();
		assertEquals("Coming soon", soon.getTitle().toString());
		assertTrue((soon.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Robolectric's system side doesn't carry out navigateUpTo; its target is the declared parent
		assertTrue(soon.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertEquals(Categories.class.getName(), NavUtils.getParentActivityIntent(soon).getComponent().getClassName());
	}
}
