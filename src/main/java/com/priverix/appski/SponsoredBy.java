/*
 * Entry screen that shows a slow zooming and fading slideshow of bundled images and offers three
 * ways on: Facebook login, login with an Appski account, or continuing without login. Facebook
 * sessions report to one shared status callback. Once a session opens, that callback fetches the
 * user's profile, writes name, picture URL, login type and email into PreferenceManager, and
 * creates or prompts for an Appski user. On each resume the activity seeds default categories if
 * the stored list is empty, then asynchronously fetches the sponsor image and the server's
 * categories. proceed uses the launching intent's extras to decide whether to return to the caller
 * or open Categories.
 */
package com.priverix.appski;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.priverix.appski.common.interfaces.ImageResult;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.MenuItem;
import com.priverix.appski.common.model.Sponsors;
import com.priverix.appski.enums.LoginType;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.DownloadImage;
import com.priverix.appski.util.JsonHttpReader;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class SponsoredBy extends Activity implements ImageResult {

	private UiLifecycleHelper uiHelper;
	private Session session;
	/**
	 * One callback instance is shared by every session opened or restored here and by the
	 * UiLifecycleHelper, so all state changes reach onSessionStateChange.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	public Facebook facebook;
	private Context context;
	private Button loginWithAppskiButton;
	private Button loginButtonFb;

	/**
	 * Same object as context, kept with its concrete type so it can be handed to DownloadImage as
	 * the ImageResult receiver.
	 */
	private SponsoredBy sponsoredByContext;
	private TextView welcomeSub;
	private Button withoutLogin;
	private Animation zoomIn;

	private ImageView iv;
	Animation fadeOut, fadeIn;
	/**
	 * Request code whose results are also forwarded to uiHelper in onActivityResult; results with
	 * other codes go only to the active session.
	 */
	private int REAUTH_ACTIVITY_CODE = 100;

	/**
	 * Index of the next slideshow image, drawn at random each time animate starts an image and
	 * read when that image's animation ends.
	 */
	private int position;
	/**
	 * Twelve bundled images for the slideshow; both random draws use this length, so indices run
	 * from 0 to 11.
	 */
	private int[] mImageIds = { R.drawable.mac1, R.drawable.mac2,
			R.drawable.mac3, R.drawable.mac4, R.drawable.mac5, R.drawable.mac6,
			R.drawable.mac7, R.drawable.mac8, R.drawable.mac9, R.drawable.mac10,
			R.drawable.mac11, R.drawable.mac12 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsored_by);

		// Repository is initialised before anything reads its storage, including the menu item
		// check in onResume, which always runs after onCreate.
		Repository.getInstance().init(this);

		context = this;
		sponsoredByContext = this;

		loginButtonFb = (Button) findViewById(R.id.loginButtonFb);

		withoutLogin = (Button) findViewById(R.id.withoutLoginButton);
		loginWithAppskiButton = (Button) findViewById(R.id.loginWithAppskiButton);

		loginButtonFb.setVisibility(View.VISIBLE);
		withoutLogin.setVisibility(View.VISIBLE);

		welcomeSub = (TextView) findViewById(R.id.welcomeSub);

		// The font is loaded from the app's assets and applied only to the welcome subtitle.
		Typeface font = Typeface.createFromAsset(this.getAssets(),
				"Roboto-Regular.ttf");
		welcomeSub.setTypeface(font);

		iv = (ImageView) findViewById(R.id.sponsoredByImage);

		Random rand = new Random();

		// Start the slideshow at a random image
		animate(iv, mImageIds, rand.nextInt(mImageIds.length), true);

		withoutLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				proceed();
			}
		});

		loginWithAppskiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The caller's actionFrom is passed on if present, otherwise this class's name.
				// Class.toString gives "class com.priverix.appski.SponsoredBy", which proceed
				// matches with contains("SponsoredBy").
				startActivity(new Intent(context,
						LoginWithAppskiActivity.class)
						.putExtra("actionFrom", getIntent().getExtras() != null
								&& getIntent().getExtras().containsKey("actionFrom") ? getIntent()
								.getExtras().getString("actionFrom").toString()
								: SponsoredBy.class.toString()));
			}
		});

		/*
		 * Facebook login stuff and etc!
		 */

		facebook = new Facebook(getResources().getString(R.string.app_id));

		loginButtonFb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickFacebookLogin();
			}
		});

		// uiHelper must see onCreate with the saved state before the active session is read; its
		// onResume, onPause and onSaveInstanceState calls are forwarded from the matching
		// lifecycle methods below.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
		session = Session.getActiveSession();

		// After a recreation the session is rebuilt from the saved bundle. A cached token is
		// opened straight away, and if that already leaves the session open, the user skips this
		// screen through proceed.
		if (savedInstanceState != null) {
			session = Session.restoreSession(this, null, statusCallback,
					savedInstanceState);
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this)
						.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
						.setCallback(statusCallback));
				if (session.getState() == SessionState.OPENED) {
					loginButtonFb.setVisibility(View.GONE);
					withoutLogin.setVisibility(View.GONE);
					proceed();
				}
			}
		} else {
			// On a fresh start, a login remembered in shared preferences opens Categories
			// directly, and this activity stays in the back stack because it does not finish.
			if (PreferenceManager.getInstance(context)
					.isUserLoggedInSharedPreferences()) {
				startActivity(new Intent(SponsoredBy.this, Categories.class));
			}
		}

		// Whichever path was taken, the login buttons stay visible unless the session is open or
		// still opening.
		if (!session.getState().equals(SessionState.OPENED)
				&& !session.getState().equals(SessionState.OPENING)) {
			loginButtonFb.setVisibility(View.VISIBLE);
			withoutLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sponsored_by, menu);

		return true;
	}

	/**
	 * Issues an asynchronous Graph me request for the given session; the callback only looks at
	 * the user if that session is still the active one when the response arrives.
	 */
	private void makeMeRequest(final Session session) {
		// Make an API call to get user data and define a new callback to handle
		// the response.
		Request request = Request.newMeRequest(session,
				new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (session == Session.getActiveSession()) {
							if (user != null) {
								user.getFirstName();
							}
						}
						response.getError();
					}
				});
		request.executeAsync();
	}

	// **********************************************************************************
	// Facebook Login Stuff
	// **********************************************************************************

	private void onClickFacebookLogin() {
		// Each tap builds a new session. Since it is neither opened nor closed at that point, it
		// takes the first branch, which asks for the email permission with single sign-on
		// suppressed and registers it as the active session.
		this.session = new Session(this);
		if (!this.session.isOpened() && !this.session.isClosed()) {
			this.session.openForRead(new Session.OpenRequest(this)
					.setPermissions(Arrays.asList("email"))
					.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
					.setCallback(statusCallback));

			Session.setActiveSession(session);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}

		// The me request is sent as soon as the session is started; the profile data that gets
		// stored comes from the status callback instead.
		makeMeRequest(session);
	}

	/*
	 * Proceed depending on which screen started this activity.
	 */
	public void proceed() {
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("actionFrom")
				&& (getIntent().getExtras().getString("actionFrom")
						.contains("GoogleMapActivity")
				|| getIntent().getExtras().getString("actionFrom")
						.contains("SponsoredBy"))) {
			finish();
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("categoryLoginDropdown")) {
			finish();
		} else {
			Intent intent = new Intent(this, Categories.class);
			startActivity(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The active session must see the result first so that a login returning from the Facebook
		// dialog can complete; the shared callback is then attached again to whatever session is
		// now active.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);

		// check the state
		session = Session.getActiveSession();
		session.addCallback(statusCallback);

		if (requestCode == REAUTH_ACTIVITY_CODE) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Receives every state change of the sessions it is attached to, logs the state and hands off
	 * to onSessionStateChange.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// check info
			if (session != null) {
				System.out.println("Session state: " + session.getState());
			}
			// get info
			onSessionStateChange(session, state, exception);
		}

		private void onSessionStateChange(final Session session,
				SessionState state, Exception exception) {
			// A cancelled login still lets the user in by opening Categories; no preferences are
			// written in that case.
			if (exception instanceof FacebookOperationCanceledException) {
				Log.d("Facebook", "User canceled!!");

				Intent intent = new Intent(context, Categories.class);
				startActivity(intent);
			}

			// Once the session is open, the profile is fetched and cached in PreferenceManager: a
			// picture URL built from the Facebook id, the display name and the facebook LoginType
			// ordinal.
			if (session != null && session.isOpened()) {
				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user != null) {

									PreferenceManager.getInstance(context)
											.setLoggedUserImageUrl(

													AppskiUtils
															.getFacebookProfilePictureURL(
																	user.getId())
															.toString());

									PreferenceManager
											.getInstance(context)
											.setLoggedUserUserName(user.getName());

									PreferenceManager.getInstance(context)
											.setTypeOfUserLogin(
													LoginType.facebook
															.ordinal());

									// Email is present in the user map only when it was returned
									// with the profile. With it, the Appski user is created
									// directly; without it, createAppskiUserDialog is called with
									// null in the email position.
									if (user.asMap().containsKey("email")) {
										PreferenceManager
												.getInstance(context)
												.setLoggedUserEmail(
														user.asMap()
																.get("email")
																.toString());

										AppskiUtils
												.createAppskiUserWhenLoginWithFacebook(
														context,
														user.asMap()
																.get("email")
																.toString(),
														user);
									} else {
										AppskiUtils.createAppskiUserDialog(
												context, null, user);
									}

								}
							}
						});
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Defaults are seeded only when the stored list exists but is empty; a null list is left
		// as it is. The server response below may still replace the defaults.
		if (Repository.getInstance().getStorage().getMenuItems() != null
				&& Repository.getInstance().getStorage().getMenuItems().size() == 0) {
			setMenuItems();
		}

		if (uiHelper != null) {
			uiHelper.onResume();
		}
		// Load Sponsors!

		RestAdapter restAdapter = new RestAdapter.Builder().setServer(
				"http://content.example").build();
		RestClient restClient = restAdapter.create(RestClient.class);

		restClient.getSponsors(new Callback<ArrayList<Sponsors>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				Log.d("LOADING SPONSORS ERROR", String.valueOf(retrofitError.getMessage()));
			}

			@Override
			public void success(ArrayList<Sponsors> sponsors, retrofit.client.Response response) {

				// Only the first sponsor is used; an empty list downloads nothing.
				if (sponsors.size() > 0) {
					String image = sponsors.get(0).getImage();

					// The download reports back through imageResult on this activity, tagged with
					// the SPONSORED_BY caller code.
					DownloadImage downloadImage = new DownloadImage(
							sponsoredByContext, JsonHttpReader.SPONSORED_BY);

					downloadImage.execute(image);
				}
			}
		});

		// The server's categories replace the stored ones; an empty list keeps the defaults.
		restClient.getMenuItems(new Callback<ArrayList<MenuItem>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				Log.d("LOADING CATEGORIES ERROR", String.valueOf(retrofitError.getMessage()));
			}

			@Override
			public void success(ArrayList<MenuItem> menuItems, retrofit.client.Response response) {
				if (menuItems.size() > 0) {
					Repository.getInstance().getStorage().setMenuItems(menuItems);
					Repository.getInstance().saveInformation(context);
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		uiHelper.onSaveInstanceState(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	/**
	 * Shows images[imageIndex] for one cycle: a 9000 ms zoom from 1.0 to 1.3 about the centre, a
	 * 1500 ms fade-in from 0 ms, and a 1500 ms fade-out starting at 9000 ms, so 9000 + 1500 =
	 * 10500 ms in all. Before starting, it draws the next index into position, and when the set
	 * ends it calls itself with that index. It stops only when the shown index is the last one
	 * (11) and forever is false; onCreate passes true.
	 */
	private void animate(final ImageView imageView, final int[] images,
			final int imageIndex, final boolean forever) {
		int fadeInDuration = 1500; // Configure time values here
		int timeBetween = 9000;
		int fadeOutDuration = 1500;

		Random rand = new Random();
		position = rand.nextInt(mImageIds.length);
		imageView.setImageResource(images[imageIndex]);
		zoomIn = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
				Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		zoomIn.setDuration(timeBetween);

		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(fadeInDuration);

		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(timeBetween);
		fadeOut.setDuration(fadeOutDuration);

		// false lets each child keep its own interpolator, so the two fades accelerate
		// independently of the zoom.
		AnimationSet animation = new AnimationSet(false);

		animation.addAnimation(zoomIn);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		animation.setFillEnabled(true);

		imageView.startAnimation(animation);
		// The listener is attached right after starting; only onAnimationEnd does work, and it
		// fires after the set has finished.
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				if (images.length - 1 > imageIndex) {
					animate(imageView, images, position, forever);
				} else {
					if (forever == true) {
						animate(imageView, images, position, forever);
					}
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Stores the downloaded sponsor image result in the APPSKI_SPONSORED_BY_IMAGE preferences
	 * under sponsorImage. An empty result leaves any earlier value untouched, and the caller code
	 * is not checked.
	 */
	public void imageResult(String result, Integer caller) {

		SharedPreferences sp = getSharedPreferences("APPSKI_SPONSORED_BY_IMAGE",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!result.equals("")) {
			editor.putString("sponsorImage", result);
			editor.commit();
		}
	}

	/**
	 * Builds seventeen default categories with ids 0 to 15 and 17 (there is no id 16), then sets
	 * and saves them through Repository, replacing whatever list was held.
	 */
	public void setMenuItems() {
		ArrayList<MenuItem> menuItem = new ArrayList<MenuItem>();
		MenuItem item0 = new MenuItem(0, "Businesses");
		MenuItem item1 = new MenuItem(1, "Community");
		MenuItem item2 = new MenuItem(2, "Cooking");
		MenuItem item3 = new MenuItem(3, "Currency Converter");
		MenuItem item4 = new MenuItem(4, "Documents");
		MenuItem item5 = new MenuItem(5, "Events");
		MenuItem item6 = new MenuItem(6, "Jokes");
		MenuItem item7 = new MenuItem(7, "Lyrics");
		MenuItem item8 = new MenuItem(8, "News");
		MenuItem item9 = new MenuItem(9, "Quiz");
		MenuItem item10 = new MenuItem(10, "Radio");
		MenuItem item11 = new MenuItem(11, "Tourism");
		MenuItem item12 = new MenuItem(12, "TV");
		MenuItem item13 = new MenuItem(13, "Video Shows");
		MenuItem item14 = new MenuItem(14, "Weather");
		MenuItem item15 = new MenuItem(15, "Calendar");
		MenuItem item17 = new MenuItem(17, "Gift shop");

		menuItem.add(item0);
		menuItem.add(item1);
		menuItem.add(item2);
		menuItem.add(item3);
		menuItem.add(item4);
		menuItem.add(item5);
		menuItem.add(item6);
		menuItem.add(item7);
		menuItem.add(item8);
		menuItem.add(item9);
		menuItem.add(item10);
		menuItem.add(item11);
		menuItem.add(item12);
		menuItem.add(item13);
		menuItem.add(item14);
		menuItem.add(item15);
		menuItem.add(item17);

		Repository.getInstance().getStorage().setMenuItems(menuItem);
		Repository.getInstance().saveInformation(context);
	}

}
