/*
 * Shows the logged-in user on a Google map with a 3 km circle, plus markers for nearby users
 * fetched from a REST service, and lets the user hide their location, refresh the map or block
 * someone. onCreate sends a logged-out user to another activity; otherwise setUpMap takes a GPS
 * fix, builds the map once and, when the saved visibility preference is on, calls
 * getNearByUsersFormServer, whose callback feeds addMarkersToMap. markersMap ties each drawn user
 * marker to its User so onMarkerClick can open a details dialog with a block button. The
 * action-bar switch writes the preference, tells the server, and clears or reloads the map, while
 * currentLocation and progressDialog are shared across these callbacks.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.okhttp.OkHttpClient;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.User;
import com.priverix.appski.enums.LoginType;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.GPSTracker;
import com.priverix.appski.util.ImageDownloader;
import com.priverix.appski.util.ImageHttpReader;
import com.priverix.appski.util.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

@SuppressLint("NewApi")
public class GoogleMapActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener, LocationListener {

    /**
     * Last known position. It stays null until GPSTracker or onLocationChanged supplies one, and
     * the server calls and the own-marker drawing check it first.
     */
    private Location currentLocation = null;
    private ImageView incognito;
    private Circle myCircle;
    private GPSTracker gpsTracker;
    private Context context;
    private Switch switchOnOffVisibility;
    private MenuItem refreshMapButton;
    private GoogleMap googleMap;
    private ProgressDialog progressDialog = null;
    /**
     * Becomes true at the first onPause, so onResume only re-checks login and map state after a
     * real pause rather than on the first start.
     */
    private boolean onPause = false;
    /**
     * Links each nearby-user marker to its User for onMarkerClick. The own marker is never put
     * here, so clicking it opens no dialog.
     */
    private HashMap<Marker, User> markersMap = new HashMap<Marker, User>();
    private HashMap<Marker, User> markersTempMap = new HashMap<Marker, User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);

        initVariables();

        // A logged-out user gets the SponsoredBy screen, and the map is not built. googleMap then
        // stays null, which is what makes onResume call setUpMap on return.
        if (!PreferenceManager.getInstance(context).isUserLoggedInSharedPreferences()) {
            // Show log in activity
            startActivity(new Intent(context, SponsoredBy.class).putExtra("actionFrom",
                    GoogleMapActivity.class.toString()));
        } else {
            setUpMap();
        }
    }

    private void setUpMap() {
        // A new tracker is made on every setup. The switch listener reuses this one and creates
        // its own only when it is still null.
        gpsTracker = new GPSTracker(context);

        if (gpsTracker.canGetLocation()) {
            // When no fix is possible, currentLocation keeps its old value (null on first start),
            // and the settings alert is shown instead.
            currentLocation = gpsTracker.getLocation();
        } else {
            gpsTracker.showSettingsAlert();
        }

        // Map creation errors are caught and printed so the rest of setup still runs.
        try {
            initMap();
        } catch (Exception e) {
            System.out.println("Init map error : " + e.getMessage());
        }

        // With visibility on, the neighbours are fetched. With it off, the incognito image covers
        // the map and all gestures are disabled, matching what the switch listener does when it is
        // unchecked.
        if (PreferenceManager.getInstance(context).getShowMyGoogleMapsLocation()) {
            // Get all neighbor users
            getNearByUsersFormServer();
        } else {
            incognito.setVisibility(View.VISIBLE);
            googleMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    private void initMap() {
        // The map is fetched and wired only once. Later calls, such as onFragmentsResume, do
        // nothing while googleMap is set.
        if (googleMap == null) {
            googleMap = ((SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            // Clicks on every marker are routed to onMarkerClick, which uses markersMap to decide
            // whether to show a dialog.
            googleMap.setOnMarkerClickListener(this);

            // Without a location yet there is no own marker to draw
            if (currentLocation != null) {
                drawMarkerWithCircle(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }

        }
    }

    private void onFragmentsResume() {
        initMap();
    }

    /**
     * Rebuilds the whole map from the server list: it clears every overlay, re-adds one marker per
     * distinct user and re-centres on currentLocation. The own circle and marker are drawn last
     * because clear() has removed them too. An empty list, as passed on failure, leaves only the
     * own marker and circle.
     */
    private void addMarkersToMap(List<User> users) {

        if (googleMap != null) {

            // The current zoom is kept but raised to at least 13. For example, a camera at zoom 10
            // is moved at 13, and one at 15 stays at 15.
            float zoom = googleMap.getCameraPosition().zoom;
            if (zoom <= 13.0f) {
                zoom = 13.0f;
            }

            googleMap.clear();
            // The map is emptied together with the overlays, so stale Marker keys from the
            // previous load do not survive.
            markersMap.clear();

            for (User user : users) {

                // A user already in the map as a value, judged by User.equals, is skipped, so a
                // duplicate in the server list gives only one marker.
                if (!markersMap.containsValue(user)) {
                    MarkerOptions marker = new MarkerOptions().position(
                            new LatLng(user.getLatitude(), user.getLongitude())).title(user.getName());
                    // Each marker starts with the launcher icon. When the user has an image name,
                    // an ImageDownloader task is given the options and the map to replace it
                    // asynchronously.
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher));

                    Marker markerObj = googleMap.addMarker(marker);

                    markersMap.put(markerObj, user);

                    if (user.getImg() != null && !user.getImg().equals("")) {
                        startGrabbingImageFromUrl(AppskiUtils.getUserPictureURL(user.getImg()), marker, googleMap);
                    }
                }

            }

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), zoom));
            drawMarkerWithCircle(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

        }
    }

    /**
     * Draws the user's own position as a 3000 m circle with a default marker titled with the
     * logged-in name plus " (Me)". The result is kept only through myCircle. Callers must make
     * sure googleMap is non-null.
     */
    private void drawMarkerWithCircle(LatLng position) {
        double radiusInMeters = 3000.0;
        // Colours are ARGB: the stroke is fully opaque and the fill uses the same hue with a small
        // alpha, so it is only a faint shade.
        int strokeColor = 0xff0000ff;
        int shadeColor = 0x110000ff;

        CircleOptions circleOptions = new CircleOptions().center(position).radius(radiusInMeters).fillColor(shadeColor)
                .strokeColor(strokeColor).strokeWidth(1);
        myCircle = googleMap.addCircle(circleOptions);

        MarkerOptions markerOptions = new MarkerOptions().position(position);
        markerOptions.title(PreferenceManager.getInstance(context).getLoggedUserName() + " (Me)");
        googleMap.addMarker(markerOptions);

    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        // A null result means the marker is the own one or was not loaded from the server, and no
        // dialog is shown.
        final User user = markersMap.get(marker);

        if (user != null) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.info_window);
            dialog.setTitle("Info");

            TextView name = (TextView) dialog.findViewById(R.id.nameOfUser);
            name.setText(user.getName());

            TextView distance = (TextView) dialog.findViewById(R.id.distanceValue);
            // The distance is shown exactly as the server sent it, with " m" appended and no
            // conversion.
            distance.setText(user.getDistance() + " m");

            ImageView image = (ImageView) dialog.findViewById(R.id.userImage);

            final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);

            Button blockUser = (Button) dialog.findViewById(R.id.blockButton);
            blockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Block selected user
                    blockUser(user.getId(), 1, marker, dialog);
                }
            });

            // The picture is loaded into the dialog's ImageView off the main thread, and the
            // progress bar is handed to ImageHttpReader along with it.
            if (user.getImageUrl() != null) {
                startGrabbingImageFromUrl(user.getImageUrl(), image, progressBar);
            }

            dialog.show();

        }

        // We return false to indicate that we have not consumed the event and that we wish for the default behavior
        // to occur (which is for the camera to move such that the marker is centered and for the marker's info window
        // to open, if it has one).
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.google_map_action_bar, menu);

        // Up navigation is enabled here. onOptionsItemSelected maps android.R.id.home to finish().
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        // Kept in a field so refreshMap can disable and re-enable this item outside the menu
        // callback.
        refreshMapButton = menu.findItem(R.id.refreshMap);

        if (!PreferenceManager.getInstance(context).getShowMyGoogleMapsLocation()) {
            // An alpha of 100 out of 255 greys the icon, showing that refresh is unavailable while
            // the location is hidden.
            menu.findItem(R.id.refreshMap).setEnabled(false).getIcon().setAlpha(100);
        }

        // The stored login type is compared with the enum ordinal, so the account item is hidden
        // only for Facebook logins.
        if (PreferenceManager.getInstance(context).getTypeOfUserLogin() == LoginType.facebook.ordinal()) {
            menu.findItem(R.id.myAccountInfo).setVisible(false);
        }

        // For enable and disable my location
        RelativeLayout actionView = (RelativeLayout) menu.findItem(R.id.myswitch).getActionView();
        switchOnOffVisibility = (Switch) actionView.findViewById(R.id.switchForActionBar);
        // Set current preferences in this switch
        switchOnOffVisibility.setChecked(PreferenceManager.getInstance(context).getShowMyGoogleMapsLocation());
        switchOnOffVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Both the incognito overlay and gesture locking follow the switch, as setUpMap
                // does on start.
                incognito.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                googleMap.getUiSettings().setAllGesturesEnabled(isChecked);

                menu.findItem(R.id.refreshMap).setEnabled(isChecked)
                    .getIcon().setAlpha((isChecked ? 255 : 100));

                // The preference is saved before any server call, so the preference checks in
                // updateUserLocationOnServer and getNearByUsersFormServer see the new value.
                PreferenceManager.getInstance(context).setShowMyGoogleMapsLocation(isChecked);

                // If isChecked true then show me to server, if false updated server that my location
                // should not be shown
                if (!isChecked) {
                    // Hiding reaches the server even before a location was had
                    updateUserLocationOnServer(currentLocation != null ? currentLocation.getLongitude() : 0,
                            currentLocation != null ? currentLocation.getLatitude() : 0, (isChecked ? 1 : 0));
                    // Clear google maps, and stop tracking user location
                    googleMap.clear();
                    markersMap.clear();

                    // GPS tracking stops while hidden. Turning the switch back on reuses this
                    // tracker to ask for a new fix.
                    gpsTracker.stopUsingGPS();
                } else {
                    if (gpsTracker == null) {
                        gpsTracker = new GPSTracker(context);
                    }

                    if (gpsTracker.canGetLocation()) {
                        currentLocation = gpsTracker.getLocation();
                    } else {
                        gpsTracker.showSettingsAlert();
                    }

                    // Update on server location, and get users from server, once a location was had
                    if (currentLocation != null) {
                        updateUserLocationOnServer(currentLocation.getLongitude(), currentLocation.getLatitude(),
                                (isChecked ? 1 : 0));
                    }

                    // This runs even without a fix, but getNearByUsersFormServer then returns
                    // without contacting the server.
                    getNearByUsersFormServer();
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every listed item counts as handled. Only unknown ids are passed to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            break;
        // The switch item is consumed without action, because its listener in onCreateOptionsMenu
        // does the work.
        case R.id.switchForActionBar:
            break;
        case R.id.loginWithAppski:
            startActivity(new Intent(context, LoginWithAppskiActivity.class));
            break;
        case R.id.myAccountInfo:
            startActivity(new Intent(context, MyAccountActivity.class));
            break;
        case R.id.blockedUsers:
            startActivity(new Intent(context, ListBlockedUsers.class));
            break;
        case R.id.refreshMap:
            refreshMap();
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void initVariables() {
        incognito = (ImageView) findViewById(R.id.incognitoImg);

        context = this;
    }

    /**
     * Reloads the neighbours and then disables the refresh item for 15 seconds. The timer's
     * onFinish restores it with a full 255 alpha. blockUser's success path calls this too, so a
     * block also starts the cooldown.
     */
    private void refreshMap() {

        getNearByUsersFormServer();

        refreshMapButton.setEnabled(false).getIcon().setAlpha(100);

        // disable refresh button for 15 sec
        new CountDownTimer(15000, 1000) {
            // Ticks arrive every 1000 ms, but only the end of the countdown matters.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Enabled refresh button
                refreshMapButton.setEnabled(true).getIcon().setAlpha(255);
            }
        }.start();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the position is stored. The map is not redrawn until the next refresh or switch
        // change.
        currentLocation = location;

        Toast.makeText(this, location.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Requests the users near currentLocation for the logged-in id. Success passes the list to
     * addMarkersToMap. Failure draws an empty list, so only the own marker stays, and on a network
     * error it shows a dialog that closes the activity.
     */
    public void getNearByUsersFormServer() {
        // The neighbours are looked up around a location once one was had
        if (PreferenceManager.getInstance(context).getShowMyGoogleMapsLocation() && currentLocation != null) {

            // A progress dialog is shown for the duration of the call, and both callbacks hide it.
            progressBar(true);

            // Only this request uses a client with 5-second connect and read timeouts. The block
            // and location calls use the adapter's default client.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);

            final RestAdapter restAdapter = new RestAdapter.Builder()
                    .setServer("https://service.example/api/v1").setClient(new OkClient(okHttpClient))
                    .build();

            // Generate API
            RestClient restClient = restAdapter.create(RestClient.class);

            restClient.nearbyUsers(PreferenceManager.getInstance(context).getLoggedUserId(),
                    currentLocation.getLongitude(), currentLocation.getLatitude(), new Callback<ArrayList<User>>() {
                        @Override
                        public void failure(RetrofitError retrofitError) {

                            Log.d("GET ", "timeout or faild !");

                            progressBar(false);

                            addMarkersToMap(new ArrayList<User>());

                            // HTTP errors just leave the map empty. Only connectivity failures
                            // raise the blocking dialog.
                            if (retrofitError.isNetworkError()) {

                                // non http errors - no connectivity etc.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Connection error");
                                builder.setMessage("Internet connection has failed");
                                // Dismissing the alert also finishes the activity, so a failed
                                // lookup ends the map screen.
                                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        finish();
                                    }
                                });
                                // if the app is still running
                                if (!((Activity) context).isFinishing()) {
                                    // Non-cancelable, so the dialog can only close through its
                                    // button, which finishes the activity.
                                    builder.setCancelable(false);
                                    AlertDialog myAlertDialog = builder.create();
                                    myAlertDialog.show();
                                } else {
                                    Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void success(ArrayList<User> result, Response response) {
                            progressBar(false);
                            addMarkersToMap(result);
                        }
                    });

        }
    }

    /**
     * Sends a block or unblock request for blockedUserId. The block argument is passed through
     * unchanged, and 1 is the value the marker dialog uses. Failure dismisses the dialog with a
     * toast and, for a network error, shows the same closing alert as the neighbour lookup.
     * Success refreshes the map so the change is visible.
     */
    private void blockUser(int blockedUserId, int block, final Marker marker, final Dialog dialog) {

        final RestAdapter restAdapter = new RestAdapter.Builder().setServer("https://service.example/api/v1").build();

        // Generate API
        RestClient restClient = restAdapter.create(RestClient.class);

        restClient.blockUser(PreferenceManager.getInstance(context).getLoggedUserId(), blockedUserId, block,
                new Callback<User>() {
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        dialog.dismiss();
                        Toast.makeText(context, "Error blocking user. Please try again", Toast.LENGTH_SHORT).show();

                        if (retrofitError.isNetworkError()) {
                            // non http errors - no connectivity etc.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Connection error");
                            builder.setMessage("Internet connection has failed");
                            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    finish();
                                }
                            });
                            // if the app is still running
                            if (!((Activity) context).isFinishing()) {
                                builder.setCancelable(false);
                                AlertDialog myAlertDialog = builder.create();
                                myAlertDialog.show();
                            } else {
                                Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void success(User result, Response response) {
                        // The refresh comes before dismissing, so the dialog closes only after a
                        // new neighbour request and the refresh cooldown have started.
                        refreshMap();

                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the given coordinates and visibility flag (1 shown, 0 hidden) for the logged-in user.
     * Success records the current time in milliseconds as the last server update and hides any
     * progress dialog. Failure shows a toast and, on network errors, the alert that closes the
     * activity.
     */
    public void updateUserLocationOnServer(double longitude, double latitude, int showMyLocation) {
        // Hiding is always sent: the switch has already saved false by then
        if (showMyLocation == 0 || PreferenceManager.getInstance(context).getShowMyGoogleMapsLocation()) {
            final RestAdapter restAdapter = new RestAdapter.Builder().setServer("https://service.example/api/v1")
                    .build();

            // Generate API
            RestClient restClient = restAdapter.create(RestClient.class);

            restClient.updateUserLocation(PreferenceManager.getInstance(context).getLoggedUserId(),
                    longitude, latitude, showMyLocation, new Callback<User>() {
                        @Override
                        public void failure(RetrofitError retrofitError) {

                            Log.d("GET ", "timeout or faild !");

                            Toast.makeText(context, "Error updating user", Toast.LENGTH_SHORT).show();

                            if (retrofitError.isNetworkError()) {
                                // non http errors - no connectivity etc.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Connection error");
                                builder.setMessage("Internet connection has failed");
                                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        finish();
                                    }
                                });
                                // if the app is still running
                                if (!((Activity) context).isFinishing()) {
                                    builder.setCancelable(false);
                                    AlertDialog myAlertDialog = builder.create();
                                    myAlertDialog.show();
                                } else {
                                    Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void success(User result, Response response) {
                            // The progress dialog may belong to a parallel neighbour lookup
                            // started by the switch, so it is hidden here as well.
                            progressBar(false);

                            Toast.makeText(context, "User location updated on server", Toast.LENGTH_SHORT).show();

                            PreferenceManager.getInstance(context).setDateOfMyLastServerLocationUpdate((new Date())
                                    .getTime());
                        }
                    });
        }
    }

    /**
     * Creates the shared dialog on first use. Hiding it also drops the reference, so the next show
     * builds a fresh one. If hide is called while nothing is showing, the existing instance is
     * kept.
     */
    private void progressBar(boolean show) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.loadingNearByUsers));
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
        }

        if (show) {
            progressDialog.show();
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                // A dismissed dialog is not reused. Nulling it here matches what onPause, onStop
                // and onConfigurationChanged do.
                progressDialog = null;
            }
        }

    }

    /**
     * Overload for map markers. ImageDownloader gets the marker options and the map, and the URL
     * is its only execute argument.
     */
    private void startGrabbingImageFromUrl(String url, MarkerOptions marker, GoogleMap googleMap) {
        AsyncTask<String, Void, Bitmap> imageTask = new ImageDownloader(marker, googleMap);
        imageTask.execute(new String[] { url });
    }

    /**
     * Overload for the info dialog. ImageHttpReader gets the target ImageView and the progress
     * bar.
     */
    private void startGrabbingImageFromUrl(String url, ImageView thumbnail, ProgressBar progressBar) {
        AsyncTask<String, Void, Bitmap> imageTask = new ImageHttpReader(thumbnail, progressBar);
        imageTask.execute(new String[] { url });
    }

    @SuppressWarnings("unused")
    private List<User> generateDummyData(Location location) {
        List<User> users = new ArrayList<User>();

        users.add(new User(1, "Alex Example", location.getLongitude() + Math.random() / 100, location
                .getLatitude() + Math.random() / 100, 10, "https://images.example/photo1.jpg"));
        users.add(new User(2, "Sam Sample", location.getLongitude() + Math.random() / 100, location
                .getLatitude() + Math.random() / 100, 10,
                "https://images.example/photo2.jpg"));
        users.add(new User(3, "Jordan Test", location.getLongitude() + Math.random() / 100, location
                .getLatitude() + Math.random() / 100, 10,
                "https://images.example/photo3.jpg"));
        users.add(new User(4, "Casey Demo", location.getLongitude() + Math.random() / 100, location
                .getLatitude() + Math.random() / 100, 10,
                "https://images.example/photo4.jpg"));
        users.add(new User(
                5,
                "Robin Placeholder",
                location.getLongitude() + Math.random() / 100,
                location.getLatitude() + Math.random() / 100,
                10,
                "https://images.example/photo5.jpg"));

        return users;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The flag is never cleared, so every later onResume runs the checks below.
        onPause = true;

        // The dialog is dismissed before the window goes to the background, and the reference is
        // dropped so progressBar builds a new one next time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A logged-out state (id -1) closes the screen. Returning after login, when onCreate
        // skipped setup, builds the map and rebuilds the menu so the switch and items match the
        // preferences.
        if (onPause) {
            if (PreferenceManager.getInstance(context).getLoggedUserId() == -1) {
                finish();
            } else if (googleMap == null) {
                setUpMap();
                invalidateOptionsMenu();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The open progress dialog is dropped when the configuration changes. A later progressBar
        // call creates a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

}
