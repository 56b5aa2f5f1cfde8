/*
 * Builds the home screen of category tiles. On creation it loads the stored menu items, gives each
 * one a fixed position by its title, and splits them into two position-sorted lists. It then shows
 * two grid pages in a parallax pager, with tile icons sized to a third of the screen. Tapping a
 * tile maps its grid position to a category id and starts the activity the dispatcher returns.
 * Each page's banner text is fed by one shared timer that polls the server; the timer is cancelled
 * in onPause and recreated when onResume rebuilds the pages. Login state comes from the active
 * Facebook session and the stored login type, and it sets the login/logout menu title.
 */
package com.priverix.appski;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.priverix.appski.common.adapters.ImageAdapterMainMenu;
import com.priverix.appski.common.adapters.ImageAdapterSecondMainMenu;
import com.priverix.appski.common.adapters.ViewPagerParallax;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.Banners;
import com.priverix.appski.common.model.MenuItem;
import com.priverix.appski.common.model.State;
import com.priverix.appski.common.model.User;
import com.priverix.appski.enums.LoginType;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.GPSTracker;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;
import com.priverix.appski.util.logic.CategoryDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered as the pager's page-change listener so onPageSelected can swap the two indicator
 * dots.
 */
public class Categories extends ActionBarActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Number of pages in the categories pager.
	 */
	public static final int NUM_OF_PAGES = 2;

	/**
	 * Adapter for the first grid page; built again in both onCreate and onResume with icons a
	 * third of the screen in each dimension.
	 */
	private ImageAdapterMainMenu imageRenderer;

	private ImageAdapterSecondMainMenu imageRenderer1;
	/**
	 * Static reference to the most recently created instance, set in onCreate; the Retrofit and
	 * session callbacks in this class use it for preferences, toasts and intents.
	 */
	public static Categories context;
	protected static final String MAIN_MENU_ID = "main_category_id";
	/**
	 * Full item list from storage; menuItems1 and menuItems2 receive the items whose assigned
	 * position is below 9 and from 9 to 18.
	 */
	private List<MenuItem> menuItems;
	private List<MenuItem> menuItems1 = new ArrayList<MenuItem>();
	private List<MenuItem> menuItems2 = new ArrayList<MenuItem>();
	private MenuItem menuItem;
	boolean paused = false;

	/**
	 * Compared with the toggle item's current title in onOptionsItemSelected to choose between
	 * logging out and opening the login screen.
	 */
	private String logout = "Logout";
	private Session session;
	/**
	 * True while the active Facebook session is open; set in onResume and by the session callback,
	 * and read when the menu title is chosen.
	 */
	private boolean isLoggedIn;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	private String login = "Login";
	private UiLifecycleHelper uiHelper;
	private GPSTracker gpsTracker;
	ViewPagerParallax pager = null;
	/**
	 * One timer shared by all pages: each page instantiation replaces it, and onPause cancels it.
	 */
	private Timer timer;
	private Banners banner;
	/**
	 * Screen size in pixels, captured in onCreate; for a 1080x1920 screen the icons come out 360
	 * wide and 640 tall.
	 */
	int width = 0;
	int height = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categoies);
		context = Categories.this;
		this.isLoggedIn = false;
		Repository.getInstance().init(context);
		// On a fresh instance the list is null, so it is loaded from storage; the cast requires
		// storage to return an ArrayList, otherwise a ClassCastException is thrown.
		if(menuItems == null){
			this.setMenuItems((ArrayList<MenuItem>) Repository.getInstance().getStorage().getMenuItems());
		}
		int i = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		// Positions are assigned by exact title match, except that any title containing "Gift"
		// gets 17; an item that matches no title keeps the position it already had.
		for (i = 0; i < menuItems.size(); i++) {
			menuItem = menuItems.get(i);
			if (menuItem.getTitle().equals("Businesses")) {
				menuItem.setPosition(0);
			}

			if (menuItem.getTitle().equals("Community")) {
				menuItem.setPosition(1);
			}

			if (menuItem.getTitle().equals("News")) {
				menuItem.setPosition(2);
			}

			if (menuItem.getTitle().equals("TV")) {
				menuItem.setPosition(3);
			}

			if (menuItem.getTitle().equals("Radio")) {
				menuItem.setPosition(4);
			}

			if (menuItem.getTitle().equals("Video Shows")) {
				menuItem.setPosition(5);
			}

			if (menuItem.getTitle().equals("Events")) {
				menuItem.setPosition(6);
			}

			if (menuItem.getTitle().equals("Cooking")) {
				menuItem.setPosition(7);
			}

			if (menuItem.getTitle().equals("Tourism")) {
				menuItem.setPosition(8);
			}

			if (menuItem.getTitle().equals("Calendar")) {
				menuItem.setPosition(9);
			}

			if (menuItem.getTitle().equals("Quiz")) {
				menuItem.setPosition(10);
			}

			if (menuItem.getTitle().equals("Jokes")) {
				menuItem.setPosition(11);
			}

			if (menuItem.getTitle().equals("Documents")) {
				menuItem.setPosition(12);
			}
			if (menuItem.getTitle().equals("Currency Converter")) {
				menuItem.setPosition(13);
			}
			if (menuItem.getTitle().equals("Weather")) {
				menuItem.setPosition(14);
			}

			if (menuItem.getTitle().equals("Lyrics")) {
				menuItem.setPosition(16);
			}

			if (menuItem.getTitle().contains("Gift")) {
				menuItem.setPosition(17);
			}

		}

		// Items with a null position are dropped. Below 9 goes to the first page and 9 to 18 to
		// the second, so Tourism (8) lands on page one and Calendar (9) on page two. A value above
		// 18 lands in neither list.
		for (i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).getPosition() != null) {
				if (menuItems.get(i).getPosition() < 9) {
					menuItems1.add(menuItems.get(i));
				}

				if (menuItems.get(i).getPosition() >= 9
						&& menuItems.get(i).getPosition() <= 18) {
					menuItems2.add(menuItems.get(i));
				}
			}
		}

		// Sorts ascending by position; the Integer compareTo cannot meet a null here because the
		// loop above filtered those out.
		Collections.sort(menuItems1, new Comparator<MenuItem>() {

			@Override
			public int compare(MenuItem lhs, MenuItem rhs) {
				return lhs.getPosition().compareTo(rhs.getPosition());
			}

		});

		Collections.sort(menuItems2, new Comparator<MenuItem>() {

			@Override
			public int compare(MenuItem lhs, MenuItem rhs) {
				return lhs.getPosition().compareTo(rhs.getPosition());
			}

		});

		imageRenderer = new ImageAdapterMainMenu(this, this.getResources(),
				context, 1);

		imageRenderer.setIconHeight(height / 3);
		imageRenderer.setIconWidth(width / 3);

		imageRenderer1 = new ImageAdapterSecondMainMenu(this,
				this.getResources(), 2);

		imageRenderer1.setIconHeight(height / 3);
		imageRenderer1.setIconWidth(width / 3);

		pager = (ViewPagerParallax) findViewById(R.id.categoriesViewPager);

		pager.set_max_pages(NUM_OF_PAGES);
		pager.setBackgroundAsset(R.raw.bg);

		// Setting the adapter makes the pager instantiate pages, and each instantiation starts the
		// banner polling timer.
		pager.setAdapter(new CategoryPageAdapter(imageRenderer, imageRenderer1));
		pager.setOnPageChangeListener(this);

		// The helper wraps the session status callback and has to exist before onResume forwards
		// the lifecycle to it.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);

	}

	/**
	 * Sends the coordinates only when the stored preference to show the user's map location is on.
	 * On success it records the current time in epoch milliseconds as the last server update;
	 * failures go to the shared error handler with the call's name.
	 */
	public void updateUserLocationOnServer(final double longitude,
			final double latitude, int showMyLocation) {

		if (PreferenceManager.getInstance(Categories.context)
				.getShowMyGoogleMapsLocation()) {
			RestAdapter restAdapter = new RestAdapter.Builder().setServer(
					"https://new.server.example/api/v1").build();
			RestClient restClient = restAdapter.create(RestClient.class);
			restClient.updateUserLocation(PreferenceManager.getInstance(
					context).getLoggedUserId(), longitude, latitude,
					showMyLocation, new retrofit.Callback<User>() {

						@Override
						public void failure(RetrofitError error) {
							AppskiUtils.handleErrorResponse(
									Categories.context, error,
									"updateUserLocation");

						}

						@Override
						public void success(User user, Response response) {
							Toast.makeText(Categories.context,
									"User location updated on server, by thread", Toast.LENGTH_SHORT).show();
							PreferenceManager.getInstance(Categories.context).setDateOfMyLastServerLocationUpdate(new Date().getTime());
						}
					});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.appski_options, menu);
		Session.getActiveSession();

		if (!isLoggedIn) {

			android.view.MenuItem item = menu.getItem(0);
			item.setTitle("Login");
		}
		if (isLoggedIn
				&& PreferenceManager.getInstance(context).getTypeOfUserLogin() == LoginType.facebook
						.ordinal()) {
			android.view.MenuItem item = menu.getItem(0);
			item.setTitle("Logout");
		} else if(PreferenceManager.getInstance(context).getTypeOfUserLogin() == LoginType.appski
						.ordinal()){
			android.view.MenuItem item = menu.getItem(0);
			item.setTitle("Logout");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			android.view.MenuItem item) {
		Intent intent = null;
		// Handle item selection

		if (item.getItemId() == R.id.allCoupons) {
			intent = new Intent(context, Coupons.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.allFavorites) {
			intent = new Intent(context, Favorites.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.contactUs) {
			intent = new Intent(context, ContactUs.class);
			intent.putExtra("LOAD_VIEW", ContactUs.CONTACT_US);
			startActivity(intent);
		} else if (item.getItemId() == R.id.privacyPolicy) {
			intent = new Intent(context, ContactUs.class);
			intent.putExtra("LOAD_VIEW", ContactUs.PRIVACY_POLICY);
			startActivity(intent);
		} else if ((item.getItemId() == R.id.facebookLogout && item.getTitle()
				.toString().equals(logout))) {
			// A Facebook logout closes the session and clears the stored login. The title changes
			// here only if isLoggedIn is already false; otherwise the session callback marks the
			// state closed and invalidates the menu, and onCreateOptionsMenu rebuilds it.
			if ((isLoggedIn
					&& PreferenceManager.getInstance(Categories.context)
							.getTypeOfUserLogin() == LoginType.facebook
							.ordinal())) {
				closeSession();

				PreferenceManager.getInstance(Categories.context)
				.deleteLoginPreferences();
				
				if (!isLoggedIn) {
					item.setTitle("Login");

				}
			}
			else {
				// An appski login has no session to close, so the stored login is cleared and the
				// title is flipped directly.
				if(PreferenceManager.getInstance(Categories.context)
						.getTypeOfUserLogin() == LoginType.appski.ordinal()){
					PreferenceManager.getInstance(Categories.context)
					.deleteLoginPreferences();
					item.setTitle("Login");
				}
			}
		} else if ((item.getItemId() == R.id.facebookLogout && item.getTitle()
				.toString().equals(login))) {

			// Opens the sponsor screen marked as reached from this class's menu; after returning,
			// onResume invalidates the menu so the title follows the new login state.
			startActivity(new Intent(context, SponsoredBy.class).putExtra(
					"actionFrom", Categories.class.toString())
					.putExtra("categoryLoginDropdown", true));

			if (isLoggedIn) {
				item.setTitle("Logout");

			}

		} else if (item.getItemId() == R.id.sendUsFeedback) {
			intent = new Intent(context, SendUsFeedback.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Items for the first page, positions below 9, sorted ascending after onCreate.
	 */
	public List<MenuItem> getMenuItems1() {
		return menuItems1;
	}

	public void setMenuItems1(ArrayList<MenuItem> menuItems1) {
		this.menuItems1 = menuItems1;
	}

	/**
	 * Items for the second page, positions 9 to 18, sorted ascending after onCreate.
	 */
	public List<MenuItem> getMenuItems2() {
		return menuItems2;
	}

	public void setMenuItems2(ArrayList<MenuItem> menuItems2) {
		this.menuItems2 = menuItems2;
	}

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(ArrayList<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Remembers the visible page so that replacing the adapter below does not jump back to the
		// first page.
		int previousSelectedPage = 0;
		if(pager != null){
			previousSelectedPage = pager.getCurrentItem();
		}
		
		// START - for facebook login.
		this.uiHelper.onResume();
		session = Session.getActiveSession();
		Session.setActiveSession(session);
		if (session.isOpened()) {
			this.isLoggedIn = true;

		} else {
			this.isLoggedIn = false;
		}

		// Redraws the options menu so the toggle title matches the session state just read.
		this.supportInvalidateOptionsMenu();
		// END - for facebook login.

		if (Repository.getInstance().getStorage().getStates().size() == 0) {

			RestAdapter restAdapter = new RestAdapter.Builder().setServer(
					"http://cms.server.example").build();
			RestClient restClient = restAdapter.create(RestClient.class);
			restClient.getAllStates(new retrofit.Callback<ArrayList<State>>() {

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(Categories.context,
							"Some error happened. Please try again",
							Toast.LENGTH_LONG).show();

				}

				@Override
				public void success(ArrayList<State> states, Response response) {
					Repository.getInstance().getStorage().setStates(states);
					Repository.getInstance().saveInformation(context);
				}
			});
		}

		// The adapters and pager adapter are rebuilt on every resume. This instantiates the pages
		// again and restarts the banner timer that onPause cancelled.
		imageRenderer = new ImageAdapterMainMenu(this, this.getResources(),
				context, 1);

		imageRenderer.setIconHeight(height / 3);
		imageRenderer.setIconWidth(width / 3);

		imageRenderer1 = new ImageAdapterSecondMainMenu(this,
				this.getResources(), 2);

		imageRenderer1.setIconHeight(height / 3);
		imageRenderer1.setIconWidth(width / 3);

		pager = (ViewPagerParallax) findViewById(R.id.categoriesViewPager);

		pager.set_max_pages(NUM_OF_PAGES);
		pager.setBackgroundAsset(R.raw.bg);

		pager.setAdapter(new CategoryPageAdapter(imageRenderer, imageRenderer1));
		pager.setCurrentItem(previousSelectedPage);
		pager.setOnPageChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops banner polling while in the background; it restarts when onResume rebuilds the
		// pages.
		timer.cancel();
		paused = true;
	}

	private void closeSession() {
		session = Session.getActiveSession();
		// Clears the cached token before closing, so the next login cannot reuse it.
		session.closeAndClearTokenInformation();
		session.close();
	}

	@Deprecated
	private void onClickLogin() {
		session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			session = new Session(this);
		}
		if (session.isOpened() && !session.isClosed()) {
			Session.openActiveSession(this, true, statusCallback);
		} else {
			session.openForRead(new Session.OpenRequest(this)
					.setPermissions(Arrays.asList("email"))
					.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
					.setCallback(statusCallback));
			Session.setActiveSession(session);
		}
	}

	/**
	 * Runs onSessionStateChange first, then sets the login flag from the open or closed state and
	 * redraws the menu.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {

			onSessionStateChange(session, state, exception);

			if (state.isOpened()) {
				isLoggedIn = true;
				supportInvalidateOptionsMenu();
			}
			if (state.isClosed()) {
				isLoggedIn = false;
				supportInvalidateOptionsMenu();
			}
		}

		private void onSessionStateChange(Session session,
				SessionState state, Exception exception) {

			// For an open session it requests the user's profile asynchronously, then stores the
			// picture URL, name and facebook login type. With an email it creates the app user
			// with that email; without one it shows a dialog to create the user. The menu is
			// invalidated right away, before the request completes.
			if (session != null && session.isOpened()) {
				// make request to the /me API
				isLoggedIn = true;
				Request.executeMeRequestAsync(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(final GraphUser user,
									com.facebook.Response response) {
								if (user != null) {
									PreferenceManager.getInstance(context)
											.setLoggedUserImageUrl(AppskiUtils
													.getFacebookProfilePictureURL(
															user.getId())
													.toString());
									PreferenceManager.getInstance(context)
											.setLoggedUserUserName(
													user.getName());
									PreferenceManager.getInstance(context)
											.setTypeOfUserLogin(
													LoginType.facebook
															.ordinal());
									if (user.asMap()
											.containsKey("email")) {

										PreferenceManager
												.getInstance(context)
												.setLoggedUserEmail(
														user.asMap()
																.get("email")
																.toString());
										AppskiUtils
												.createAppskiUserWhenLoginWithFacebook(
														context, user
																.asMap()
																.get("email")
																.toString(),
														user);

									} else {
										AppskiUtils
												.createAppskiUserDialog(
														context, null,
														user);
									}
								}
							}
						});
				supportInvalidateOptionsMenu();
			} else {
				isLoggedIn = false;
				supportInvalidateOptionsMenu();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the result to the active session so a login flow started from this screen can
		// complete.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	public class CategoryPageAdapter extends PagerAdapter {

		private ImageAdapterMainMenu imageAdapterMainMenu;
		private ImageAdapterSecondMainMenu imageAdapterSecondMainMenu;
		/**
		 * Every banner text created by this adapter; each successful banner poll writes to all of
		 * them.
		 */
		private final List<TextView> banerTexts = new ArrayList<TextView>();

		public CategoryPageAdapter(ImageAdapterMainMenu imageAdapterMainMenu,
				ImageAdapterSecondMainMenu imageAdapterSecondMainMenu) {
			this.imageAdapterMainMenu = imageAdapterMainMenu;
			this.imageAdapterSecondMainMenu = imageAdapterSecondMainMenu;
		}

		@Override
		public int getCount() {
			return NUM_OF_PAGES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, so identity comparison matches them.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int pagePosition) {
			LayoutInflater inflater = getLayoutInflater();
			View mLinearLayout = inflater.inflate(
					R.layout.categories_page_item, null);
			final TextView banerText = (TextView) mLinearLayout
					.findViewById(R.id.banerText);

			// Each page instantiation restarts the single shared timer, whose banner updates go to
			// the texts of all the pages created so far.
			banerTexts.add(banerText);
			timer(true, banerText);

			GridView gridview = (GridView) mLinearLayout
					.findViewById(R.id.gridview);

			if (pagePosition == 0) {

				gridview.setAdapter(imageAdapterMainMenu);
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// A category id of -1 means the dispatcher's intent is not started.
						Integer categoryId = ImageAdapterMainMenu.sPositionToCategoryMap
								.get(position);

						Intent i = CategoryDispatcher.dispatch(categoryId,
								context);

						if (categoryId != -1) {
							startActivity(i);
						}

					}
				});

			} else if (pagePosition == 1) {
				gridview.setAdapter(imageAdapterSecondMainMenu);

				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Integer categoryId = ImageAdapterSecondMainMenu.sPositionToCategoryMap
								.get(position);

						Intent i = CategoryDispatcher.dispatch(categoryId,
								context);

						if (categoryId != -1) {
							startActivity(i);
						}
					}
				});
			}

			// Text shown until the first banner response replaces it.
			banerText.setText("www.site.example");

			// The pager requires the page to be added to the container; the returned view is the
			// key object checked in isViewFromObject.
			container.addView(mLinearLayout);

			return mLinearLayout;
		}

		private Timer timer(boolean scrolling, final TextView banerText) {
			// Cancelling the previous timer keeps a single polling task running. It first runs
			// with no delay, then every 4000 ms, and each tick builds a new Retrofit client.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// Poll the server for the current banner every 4 seconds.

			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {

					RestAdapter restAdapter = new RestAdapter.Builder()
							.setServer("http://cms.server.example")
							.build();
					RestClient restClient = restAdapter
							.create(RestClient.class);

					restClient.getBanners(new retrofit.Callback<Banners>() {

						@Override
						public void failure(RetrofitError re) {
							Log.d("LOADING SPONSORS ERROR", String.valueOf(re.getMessage()));
						}

						@Override
						public void success(final Banners banners,
								Response response) {
							// On success the banner is kept, and each collected text gets its name
							// and a click that opens the business details for the banner's id.
							banner = banners;
							for (TextView banerText : banerTexts) {
								banerText.setText(banners.getName());
								banerText.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context,
												BusinessDetails.class);
										intent.putExtra("companyId",
												banners.getId());
										intent.putExtra("type_community",
												"type_business");
										startActivity(intent);
									}
								});
							}
						}
					});

				}

			}, 0, 4 * 1000);
			return timer;
		}

	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The two indicator images swap drawables on each page change; getCount is 2, so only
	 * positions 0 and 1 occur.
	 */
	@Override
	public void onPageSelected(int position) {

		if (position == 0) {
			ImageView imageview1 = (ImageView) findViewById(R.id.dot1);
			imageview1.setImageResource(R.drawable.dot);

			ImageView imageview2 = (ImageView) findViewById(R.id.dot2);
			imageview2.setImageResource(R.drawable.dot_choosen);

		} else if (position == 1) {
			ImageView imageview2 = (ImageView) findViewById(R.id.dot2);
			imageview2.setImageResource(R.drawable.dot);
			ImageView imageview1 = (ImageView) findViewById(R.id.dot1);
			imageview1.setImageResource(R.drawable.dot_choosen);
		}

	}

	@Override
	public void onBackPressed() {
		Intent launcherInt = new Intent(Intent.ACTION_MAIN);
		launcherInt.addCategory(Intent.CATEGORY_HOME);
		launcherInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(launcherInt);

	}

}
