/*
 * Reads a TouristAttraction from the touristAttractionDetails extra and fills the title, name,
 * description and picture from it. The picture is loaded asynchronously by Universal Image Loader.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.model.TouristAttraction;

/**
 * Shows one tourist attraction: its picture, name and description.
 */
public class TouristAttractionDetails extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_attraction_details);

		// The extra must be present, because getName is called on it directly.
		TouristAttraction attraction = (TouristAttraction) getIntent()
				.getSerializableExtra("touristAttractionDetails");

		setTitle(attraction.getName());
		((TextView) findViewById(R.id.attractionName)).setText(attraction.getName());
		((TextView) findViewById(R.id.attractionDescription)).setText(attraction.getDescription());

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised with default settings before displayImage uses it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		imageLoader.displayImage(attraction.getImageURL(), (ImageView) findViewById(R.id.attractionImage));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	/**
	 * Up closes the screen, and the item is still passed to super, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
