/*
 * Tests sign-in and registration with the app's own account, and Facebook sign-in, using
 * HomeTest's fresh, await and started. signInFrom builds the welcome screen from a given intent,
 * taps its app-login button and builds the sign-in screen from the intent that tap started; type
 * fills one field. Results are read from PreferenceManager and from the accounts in
 * UserRoutes.users, which account searches while holding the UserRoutes class lock. setUp also
 * resets UserRoutes, so accounts created in one test do not exist in the next.
 */
package com.priverix.appski;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.Session;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.stubs.UserRoutes;
import com.priverix.appski.util.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sign-in with the app's own account, registration, and Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private PreferenceManager preferences;

	@Before
	public void setUp() throws Exception {
		HomeTest.fresh();
		UserRoutes.reset();
		// Taken after the reset, so every test reads the same preferences the screens write to.
		preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The app's own sign-in screen as the welcome screen opens it. */
	private LoginWithAppskiActivity signInFrom(Intent welcomeIntent) {
		SponsoredBy welcome = Robolectric.buildActivity(SponsoredBy.class, welcomeIntent).setup().get();
		welcome.findViewById(R.id.loginWithAppskiButton).performClick();
		return Robolectric.buildActivity(LoginWithAppskiActivity.class,
				HomeTest.started(welcome, LoginWithAppskiActivity.class)).setup().get();
	}

	private static void type(LoginWithAppskiActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void rightPasswordStoresTheUserAndReturnsToTheWelcome() {
		LoginWithAppskiActivity screen = signInFrom(new Intent());
		// A welcome screen opened from an empty intent tells the sign-in screen it came from
		// SponsoredBy.
		assertEquals("class com.priverix.appski.SponsoredBy", screen.getIntent().getStringExtra("actionFrom"));
		type(screen, R.id.loginEmail, "bojan@mail.example");
		type(screen, R.id.loginPassword, "secret2");
		screen.findViewById(R.id.loginButton).performClick();

		// Sign-in is asynchronous, so the test waits for the login flag before reading the stored
		// profile; login type 1 marks the app's own account.
		assertTrue(HomeTest.await(() -> preferences.isUserLoggedInSharedPreferences()));
		assertEquals(2, preferences.getLoggedUserId());
		assertEquals(1, preferences.getTypeOfUserLogin());
		assertEquals("Bojan Stojanov", preferences.getLoggedUserName());
		assertEquals("bojan", preferences.getLoggedUserUserName());
		assertEquals("bojan@mail.example", preferences.getLoggedUserEmail());
		assertEquals("secret2", preferences.getLoggedUserPassword());
		assertEquals("http://service.example/uploads/user/bojan.png", preferences.getLoggedUserImageUrl());
		// On success the screen finishes, returning to the welcome screen that opened it.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongPasswordIsToldAndSignsNobodyIn() {
		LoginWithAppskiActivity screen = signInFrom(new Intent());
		type(screen, R.id.loginEmail, "bojan@mail.example");
		type(screen, R.id.loginPassword, "secret3");
		screen.findViewById(R.id.loginButton).performClick();

		// A wrong password shows a toast; the user stays signed out and the screen stays open.
		assertTrue(HomeTest.await(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(preferences.isUserLoggedInSharedPreferences());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void registrationFromTheHomeMenuCreatesTheUserAndGoesHome() {
		// actionFrom names Categories, so after registration the screen goes on to the home grid,
		// as checked at the end.
		LoginWithAppskiActivity screen = signInFrom(new Intent().putExtra("actionFrom", Categories.class.toString()));
		type(screen, R.id.registerName, "Marija Koneska");
		type(screen, R.id.registerUsername, "marija");
		type(screen, R.id.loginEmail, "marija@mail.example");
		type(screen, R.id.loginPassword, "hidden9");
		screen.findViewById(R.id.registerButton).performClick();

		assertTrue(HomeTest.await(() -> preferences.isUserLoggedInSharedPreferences()));
		UserRoutes.Account created = account("marija@mail.example");
		assertEquals("marija", created.username);
		assertEquals("hidden9", created.password);
		// The stored user id must be the one the server gave the new account.
		assertEquals(created.id, preferences.getLoggedUserId());
		assertEquals("Marija Koneska", preferences.getLoggedUserName());
		HomeTest.started(screen, Categories.class);
	}

	@Test
	public void facebookSignInCreatesTheAppUserOnTheServer() {
		Session.setTestAccount("100200", "Petar Test", "petar@mail.example");
		SponsoredBy welcome = Robolectric.buildActivity(SponsoredBy.class).setup().get();
		welcome.findViewById(R.id.loginButtonFb).performClick();

		// new to the service: it asks for a password for the app's account
		assertTrue(HomeTest.await(() -> ShadowDialog.getLatestDialog() != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password)).setText("fbpass1");
		((EditText) dialog.findViewById(R.id.confirmPassword)).setText("fbpass1");
		dialog.findViewById(R.id.submitDialog).performClick();

		// The account is created asynchronously after the dialog is submitted; its name and
		// picture come from the Facebook test account.
		assertTrue(HomeTest.await(() -> account("petar@mail.example") != null));
		UserRoutes.Account created = account("petar@mail.example");
		assertEquals("Petar Test", created.name);
		assertEquals("http://graph.facebook.com/100200/picture?type=large", created.img);
		// Login type 0 marks a Facebook sign-in.
		assertEquals(0, preferences.getTypeOfUserLogin());
		// The password is stored after the account exists, so it is waited for separately.
		assertTrue(HomeTest.await(() -> "fbpass1".equals(preferences.getLoggedUserPassword())));
		assertEquals(created.id, preferences.getLoggedUserId());
		assertFalse(StubBackend.plainPaths.contains("/api/v1/checkEmail") || StubBackend.plainPaths.contains("/api/v1/createUser"));
		HomeTest.started(welcome, Categories.class);
	}

	@Test
	public void facebookSignInCancelledGoesOnToTheHomeGrid() {
		// With no test account set, the Facebook login is cancelled; the welcome screen still
		// moves on to Categories, and nobody is signed in.
		SponsoredBy welcome = Robolectric.buildActivity(SponsoredBy.class).setup().get();
		welcome.findViewById(R.id.loginButtonFb).performClick();
		HomeTest.settle();
		HomeTest.started(welcome, Categories.class);
		assertFalse(preferences.isUserLoggedInSharedPreferences());
	}

	private static UserRoutes.Account account(String email) {
		// Returns the first account with that email, or null, so await can keep polling until the
		// account has been created.
		synchronized (UserRoutes.class) {
			for (UserRoutes.Account a : UserRoutes.users.values()) {
				if (email.equals(a.email)) {
					return a;
				}
			}
		}
		return null;
	}
}
