/*
 * Lists the tourist attractions of one region, identified by the regionId and cityName extras. The
 * list is fetched asynchronously through Retrofit and shown with images loaded by Universal Image
 * Loader. An indeterminate progress spinner shows in the title bar while the request runs. Success
 * fills a name-sorted adapter, and failure is passed to AppskiUtils.handleErrorResponse. Tapping a
 * row opens TouristAttractionDetails with the chosen attraction as an extra.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.adapters.ImageListAdapter;
import com.priverix.appski.common.interfaces.RestClient;
import com.priverix.appski.common.model.TouristAttraction;
import com.priverix.appski.util.AppskiUtils;

import java.util.ArrayList;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Tourism extends ActionBarActivity {
	private ListView lv;
	ImageListAdapter<TouristAttraction> arrayAdapter;
	/**
	 * This instance, for the callbacks below.
	 */
	public Tourism context;
	private ArrayList<TouristAttraction> touristAttractions = new ArrayList<TouristAttraction>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The progress feature must be requested before setContentView, because the window rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_tourism);
		setProgressBarIndeterminateVisibility(true);

		setTitle(getIntent().getStringExtra("cityName"));

		// A missing extra gives region 0, which is still sent to the server.
		final int regionId = getIntent().getIntExtra("regionId", 0);

		context = this;
		// The image loader is a process-wide singleton, initialised here with a default
		// configuration and given to the adapter along with memory and disk caching options.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();

		lv = (ListView) findViewById(R.id.listAttractions);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks up the clicked position in touristAttractions, which success replaces with
				// the fetched list; before that the list view has no adapter and so no rows.
				TouristAttraction selectedAttraction = touristAttractions
						.get(position);
				Intent intent = new Intent(context,
						TouristAttractionDetails.class);
				intent.putExtra("touristAttractionDetails", selectedAttraction);
				startActivity(intent);
			}
		});

		// The region id is spliced into the server URL; for regionId 7 the query ends in
		// region_id=7.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setServer(
						"http://content.example/android.php?action=tourism&region_id=[?]"
								.replace("[?]", regionId + ""))
				.build();
		RestClient restClient = restAdapter.create(RestClient.class);

		restClient.getTouristAttraction(new Callback<ArrayList<TouristAttraction>>() {

			@Override
			public void failure(RetrofitError retrofitError) {
				// The spinner is hidden on both outcomes, so it never stays on after the request
				// returns.
				setProgressBarIndeterminateVisibility(false);
				AppskiUtils.handleErrorResponse(context, retrofitError,
						"getTouristAttraction");

			}

			@Override
			public void success(
					ArrayList<TouristAttraction> touristAttraction,
					Response response) {

				touristAttractions = touristAttraction;
				arrayAdapter = new ImageListAdapter<TouristAttraction>(context,
						R.layout.image_list_view, imageLoader,
						touristAttraction, options);

				// Rows are ordered by attraction name using String.compareTo, which is
				// case-sensitive.
				arrayAdapter.sort(new Comparator<TouristAttraction>() {

					@Override
					public int compare(TouristAttraction o1,
							TouristAttraction o2) {
						return o1.getName().compareTo(o2.getName());
					}

				});

				lv.setAdapter(arrayAdapter);

				setProgressBarIndeterminateVisibility(false);
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated here; this only turns the app icon into an Up button, which
		// onOptionsItemSelected handles by finishing.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}

}
