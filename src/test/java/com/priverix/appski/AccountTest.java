/*
 * Robolectric tests that drive the map of nearby users, the account screen, the profile picture
 * upload and the blocked users list against the stub backend. They assert on the screens as well
 * as on the stub's stored user records. Each test starts from a reset backend on a device whose
 * only enabled location provider is GPS, with a last known fix at LAT, LNG. signIn writes the
 * stub's user 1 into preferences. HomeTest helpers start activities from recorded intents and wait
 * for background work to finish.
 */
package com.priverix.appski;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.priverix.appski.enums.LoginType;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.stubs.UserRoutes;
import com.priverix.appski.util.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People nearby, showing or hiding oneself, my account, profile picture, blocked users. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The device's fixed position; the distance shown for a nearby user is checked against
	 * UserRoutes.distance from this point.
	 */
	static final double LAT = 41.9900, LNG = 21.4400;
	PreferenceManager preferences;

	/**
	 * Permissions, providers and the last fix must be in place before any activity builds a
	 * GPSTracker, because that tracker registers and reads the last known fix as soon as it is
	 * constructed. With the network provider off, the GPS fix is the only location source.
	 */
	@Before
	public void setUp() throws Exception {
		StubBackend.fresh();
		UserRoutes.reset();
		preferences = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LNG);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * Delegates teardown to the same HomeTest step that the home screen tests use.
	 */
	@After
	public void pauseHomes() {
		new HomeTest().pauseHomes();
	}

	/** Signs in as the stub's user 1. */
	void signIn(boolean showMe) {
		// The email and password are the ones the sign-in test types and the ones the stub holds
		// for user 1. showMe sets the stored choice that the map's switch starts from.
		preferences.setLoggedUserId(1);
		preferences.setTypeOfUserLogin(LoginType.appski.ordinal());
		preferences.setLoggedUserName("Ana Petrova");
		preferences.setLoggedUserUserName("ana");
		preferences.setLoggedUserEmail("ana@mail.example");
		preferences.setLoggedUserPassword("secret1");
		preferences.setShowMyGoogleMapsLocation(showMe);
	}

	/**
	 * Reaches the map through the fragment with id R.id.map, the only route these tests use.
	 */
	static GoogleMap map(GoogleMapActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Titles in the map's marker order, with duplicates kept, because the nearby test expects each
	 * user twice.
	 */
	static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Without a signed-in user the map starts the welcome screen. When it is resumed after that
	 * while still signed out, it finishes.
	 */
	@Test
	public void signedOutMapSendsToWelcomeAndClosesOnReturn() {
		ActivityController<GoogleMapActivity> controller = Robolectric.buildActivity(GoogleMapActivity.class).setup();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(SponsoredBy.class.getName(), next.getComponent().getClassName());
		// actionFrom holds the activity class's toString, which is why the value has the "class "
		// prefix.
		assertEquals("class com.priverix.appski.GoogleMapActivity", next.getStringExtra("actionFrom"));

		// Walks the map through the whole return from the welcome screen, pause to resume.
		controller.pause().stop().restart().start().resume();
		assertTrue(controller.get().isFinishing());
	}

	/**
	 * Starts the same way as the signed-out test, but signing in on the welcome screen means the
	 * map stays open on return, and turning its switch on loads nearby users.
	 */
	@Test
	public void signingInFromTheMapSetsItUpOnReturn() throws Exception {
		HomeTest.fresh();
		ActivityController<GoogleMapActivity> controller = Robolectric.buildActivity(GoogleMapActivity.class).setup();
		SponsoredBy welcome = Robolectric.buildActivity(SponsoredBy.class,
				HomeTest.started(controller.get(), SponsoredBy.class)).setup().get();
		welcome.findViewById(R.id.loginWithAppskiButton).performClick();
		LoginWithAppskiActivity signIn = Robolectric.buildActivity(LoginWithAppskiActivity.class,
				HomeTest.started(welcome, LoginWithAppskiActivity.class)).setup().get();
		((EditText) signIn.findViewById(R.id.loginEmail)).setText("ana@mail.example");
		((EditText) signIn.findViewById(R.id.loginPassword)).setText("secret1");
		signIn.findViewById(R.id.loginButton).performClick();
		// Sign-in runs in the background, so the test waits until the sign-in screen finishes.
		assertTrue(HomeTest.await(() -> signIn.isFinishing()));

		// The return to the map happens only after sign-in has stored the user.
		controller.pause().stop().restart().start().resume();
		HomeTest.settle();
		GoogleMapActivity activity = controller.get();
		assertFalse(activity.isFinishing());
		((Switch) shadowOf(activity).getOptionsMenu().findItem(R.id.myswitch).getActionView()
				.findViewById(R.id.switchForActionBar)).setChecked(true);
		HomeTest.settle();
		assertTrue(titles(map(activity)).contains("Bojan Stojanov"));
	}

	/**
	 * Opens the map the way the home grid does, through item 6 on its second page. It then checks
	 * which nearby users become markers, the info dialog of one of them, and the effect of
	 * blocking that user.
	 */
	@Test
	public void nearbyUsersBecomeMarkersAndBlockingOneRemovesIt() throws Exception {
		HomeTest.fresh();
		signIn(true);
		// the home grid's "People nearby", from the server's categories
		Categories home = HomeTest.home();
		((GridView) HomeTest.page(home, 1, R.id.gridview)).performItemClick(null, 6, 0);
		GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class,
				HomeTest.started(home, GoogleMapActivity.class)).setup().get();
		HomeTest.settle();
		GoogleMap map = map(activity);
		// Hidden (4), blocked by me (5, 6) and blocking me (7) are left out; a marker is added again with its picture
		assertEquals(Arrays.asList("Ana Petrova (Me)", "Bojan Stojanov", "Bojan Stojanov", "Vesna Ilieva", "Vesna Ilieva"),
				new ArrayList<String>(sorted(titles(map))));
		// Exactly one circle must be on the map besides the markers.
		assertEquals(1, map.getCircles().size());

		// Clicks the first marker with that title, which belongs to the stub's user 2, as the
		// blocked-set check below shows.
		map.clickMarker(map.getMarkers().get(titles(map).indexOf("Bojan Stojanov")));
		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Bojan Stojanov", text(info.getWindow().getDecorView(), R.id.nameOfUser));
		// Both sides go through UserRoutes.distance from the device fix to the user's stored
		// position, so the shown metres must match it exactly, followed by " m".
		assertEquals(UserRoutes.distance(LAT, LNG, 41.9990, 21.4300) + " m", text(info.getWindow().getDecorView(), R.id.distanceValue));
		// The dialog's picture loads in the background, so the test settles again before it checks
		// for a bitmap.
		HomeTest.settle();
		assertTrue(((ImageView) info.findViewById(R.id.userImage)).getDrawable() instanceof BitmapDrawable);

		info.findViewById(R.id.blockButton).performClick();
		HomeTest.settle();
		// User 2 must now be in user 1's blocked set on the stub.
		assertTrue(UserRoutes.users.get(1).blocked.contains(2));
		assertFalse(StubBackend.plainPaths.contains("/api/v1/nearbyUsers") || StubBackend.plainPaths.contains("/api/v1/blockUser"));
		// Every marker of the blocked user goes, the plain one and the one with the picture, while
		// the other users' markers stay.
		assertFalse(titles(map).contains("Bojan Stojanov"));
		assertTrue(titles(map).contains("Vesna Ilieva"));
	}

	/**
	 * Sorts a copy, so that titles compare regardless of the order in which markers, including the
	 * ones added again after a picture download, were created.
	 */
	static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		java.util.Collections.sort(copy);
		return copy;
	}

	/**
	 * Turning the switch off stores false in preferences and on the stub, shows the incognito
	 * image and removes every marker.
	 */
	@Test
	public void switchingOffTellsTheServer() {
		signIn(true);
		GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
		StubBackend.settle();
		Switch showMe = (Switch) shadowOf(activity).getOptionsMenu().findItem(R.id.myswitch).getActionView()
				.findViewById(R.id.switchForActionBar);
		assertTrue(showMe.isChecked());

		showMe.setChecked(false);
		StubBackend.settle();
		assertFalse(preferences.getShowMyGoogleMapsLocation());
		assertFalse(UserRoutes.users.get(1).showLocation);
		// The stub still holds the device's longitude, so switching off changes visibility and not
		// the stored position.
		assertEquals(LNG, UserRoutes.users.get(1).longitude, 1e-9);
		assertFalse(StubBackend.plainPaths.contains("/api/v1/updateUserLocation"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.incognitoImg).getVisibility());
		assertTrue(map(activity).getMarkers().isEmpty());
	}

	@Test
	public void withoutALocationTheMapOpensAndItsSwitchWorks() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The network provider is already off from setUp, so no provider is left and
		// GPSTracker.canGetLocation is false.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		signIn(true);
		GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
		StubBackend.settle();
		// The map opens anyway and offers the location settings through GPSTracker's alert.
		assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(map(activity).getMarkers().isEmpty());
		Switch showMe = (Switch) shadowOf(activity).getOptionsMenu().findItem(R.id.myswitch).getActionView()
				.findViewById(R.id.switchForActionBar);

		showMe.setChecked(false);
		StubBackend.settle();
		// Without a location the switch still updates the stub when it is turned off and
		// preferences when it is turned back on.
		assertFalse(UserRoutes.users.get(1).showLocation);
		showMe.setChecked(true);
		StubBackend.settle();
		assertTrue(preferences.getShowMyGoogleMapsLocation());
		// Even with the switch back on, no marker appears while there is no location.
		assertTrue(map(activity).getMarkers().isEmpty());
	}

	/**
	 * Builds the account screen and lets its background loads finish before returning it.
	 */
	MyAccountActivity openAccount() {
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		StubBackend.settle();
		return account;
	}

	/**
	 * Ticking the checkbox first shows the password row; the three fields then take the old
	 * password, the new one and its confirmation.
	 */
	void setPasswords(MyAccountActivity account, String old, String password, String confirm) {
		((CheckBox) account.findViewById(R.id.setNewPasswordCheckbox)).setChecked(true);
		((EditText) account.findViewById(R.id.oldPasswordInput)).setText(old);
		((EditText) account.findViewById(R.id.newPasswordInput)).setText(password);
		((EditText) account.findViewById(R.id.confirmPasswordInput)).setText(confirm);
	}

	/**
	 * Saves a new name and password and checks both the stub's record and preferences. It then
	 * saves again, changing only the username with the password box left unticked, and the stored
	 * password stays as it was.
	 */
	@Test
	public void updatingTheAccount() {
		signIn(true);
		// With an image URL stored, the account screen must show the profile picture as a loaded
		// bitmap.
		preferences.setLoggedUserImageUrl("http://service.example/uploads/user/ana.png");
		MyAccountActivity account = openAccount();
		View root = account.findViewById(android.R.id.content);
		assertEquals("Ana Petrova", text(root, R.id.nameInput));
		assertEquals("ana@mail.example", text(root, R.id.emailInput));
		assertEquals("ana", text(root, R.id.usernameInput));
		assertTrue(((ImageView) account.findViewById(R.id.profilePicture)).getDrawable() instanceof BitmapDrawable);

		((EditText) account.findViewById(R.id.nameInput)).setText("Ana Petrovska");
		setPasswords(account, "secret1", "newpass", "newpass");
		assertEquals(View.VISIBLE, account.findViewById(R.id.changePasswordRow).getVisibility());
		account.findViewById(R.id.updateMyAccountBtn).performClick();
		StubBackend.settle();

		// The success toast is the signal that the update request completed.
		assertEquals(account.getString(R.string.yourAccountInformationsAreSuccessfullyUpdated), ShadowToast.getTextOfLatestToast());
		assertEquals("Ana Petrovska", UserRoutes.users.get(1).name);
		assertEquals("newpass", UserRoutes.users.get(1).password);
		assertFalse(StubBackend.plainPaths.contains("/api/v1/createUser"));
		assertEquals("Ana Petrovska", preferences.getLoggedUserName());
		assertEquals("newpass", preferences.getLoggedUserPassword());

		// without a new password the one the user has stays
		MyAccountActivity again = openAccount();
		((EditText) again.findViewById(R.id.usernameInput)).setText("anap");
		again.findViewById(R.id.updateMyAccountBtn).performClick();
		StubBackend.settle();
		assertEquals("anap", UserRoutes.users.get(1).username);
		assertEquals("newpass", preferences.getLoggedUserPassword());
	}

	/**
	 * A confirmation that differs in its last letter is refused with a toast, and the password on
	 * the stub stays unchanged.
	 */
	@Test
	public void mismatchedConfirmationIsRefused() {
		signIn(true);
		MyAccountActivity account = openAccount();
		setPasswords(account, "secret1", "newpass", "newpasz");
		account.findViewById(R.id.updateMyAccountBtn).performClick();
		StubBackend.settle();

		assertEquals(account.getString(R.string.passwordDoesntMatch), ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", UserRoutes.users.get(1).password);
	}

	/**
	 * The account screen starts the upload screen, which asks for a picture with
	 * ACTION_GET_CONTENT. The test answers with a small PNG file. The upload must finish, store
	 * the exact bytes on the stub under the user's new image name, and save the uploads URL built
	 * from that name.
	 */
	@Test
	public void uploadingAPictureChangesTheStoredUrl() throws Exception {
		signIn(true);
		MyAccountActivity account = openAccount();
		account.findViewById(R.id.profilePicture).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		UploadProfilePicture upload = Robolectric.buildActivity(UploadProfilePicture.class, next).setup().get();

		upload.findViewById(R.id.choosePictureButton).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picture = File.createTempFile("picture", ".png");
		// The 5 by 7 size lets the width check at the end prove that the reopened screen shows the
		// new picture.
		ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Delivers the chosen file as the result of the pick request, as the system would.
		shadowOf(upload).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		StubBackend.settle();

		assertTrue(upload.isFinishing());
		String name = UserRoutes.users.get(1).img;
		assertArrayEquals(Files.readAllBytes(picture.toPath()), UserRoutes.pictures.get(name));
		assertEquals("http://service.example/uploads/user/" + name, preferences.getLoggedUserImageUrl());

		ImageView shown = (ImageView) openAccount().findViewById(R.id.profilePicture);
		assertEquals(5, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * User 1 starts with two blocked users, ids 5 and 6, as the nearby test notes. Confirming the
	 * dialog on the first row unblocks that user, which leaves only 6 on the stub and one row in
	 * the list.
	 */
	@Test
	public void unblockingAUserFromTheList() {
		signIn(true);
		ListBlockedUsers blocked = Robolectric.buildActivity(ListBlockedUsers.class).setup().get();
		StubBackend.settle();
		ListView list = (ListView) blocked.findViewById(R.id.listBlockedUsers);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Dragan Markov", text(list.getAdapter().getView(0, null, list), R.id.textView));

		// performItemClick needs a row view, and a fresh one from the adapter is enough.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubBackend.settle();

		// Compared as sorted sets, so neither order nor the collection type the stub uses matters.
		assertEquals(new TreeSet<Integer>(Arrays.asList(6)), new TreeSet<Integer>(UserRoutes.users.get(1).blocked));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Filip Nikolov", text(list.getAdapter().getView(0, null, list), R.id.textView));
	}
}
