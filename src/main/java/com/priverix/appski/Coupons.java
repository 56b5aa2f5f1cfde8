/*
 * Fetches the coupon list with the Retrofit RestClient's getCoupons call and shows it through an
 * ImageListAdapter. The title-bar spinner stays on from onCreate until either callback runs.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.adapters.ImageListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.CouponItem;
import com.priverix.appski.util.AppskiUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the coupons.
 */
public class Coupons extends ActionBarActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android refuses it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_coupons);
		setProgressBarIndeterminateVisibility(true);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Passed to the adapter so that coupon images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		final ListView lv = (ListView) findViewById(R.id.couponsList);

		// Only the base server is set here, and the request path comes from RestClient's
		// getCoupons declaration.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer("http://cms.example")
				.build();
		RestClient restClient = restAdapter.create(RestClient.class);

		// The call is asynchronous, and on Android Retrofit's callbacks run on the main thread, so
		// they may touch views directly.
		restClient.getCoupons(new Callback<ArrayList<CouponItem>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				setProgressBarIndeterminateVisibility(false);
				// The tag "getCoupons" tells AppskiUtils which request failed.
				AppskiUtils.handleErrorResponse(Coupons.this, retrofitError, "getCoupons");
			}

			@Override
			public void success(ArrayList<CouponItem> coupons, Response response) {
				// The list is replaced as a whole, so each successful call shows exactly the
				// returned coupons.
				lv.setAdapter(new ImageListAdapter<CouponItem>(Coupons.this, R.layout.image_list_view, imageLoader, coupons, options));
				setProgressBarIndeterminateVisibility(false);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Returning true here consumes the home press instead of passing it on to super.
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
