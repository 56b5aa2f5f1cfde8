/*
 * Fetches one company record by the companyId extra through JsonHttpReader, which calls
 * continueNext back with the JSON array, and fills the detail screen from its first object.
 * continueNext also keeps the parsed item in addedToFav, which the star's click listener hands to
 * AddFavorites together with the type_community extra and the id as a string. The listener and the
 * existence check both use the "APPSKI_FAV" preferences and the same type and id key, so
 * continueNext shows the star only when that key is not stored yet.
 */
package com.priverix.appski;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.model.BusnissDetailsItem;
import com.priverix.appski.util.AddFavorites;
import com.priverix.appski.util.AppskiConstants;
import com.priverix.appski.util.BaseActivity;
import com.priverix.appski.util.JsonHttpReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one business or community, loaded by its companyId. The star adds it to the favourites;
 * BaseActivity's menu removes it again.
 */
public class BusinessDetails extends BaseActivity implements Flow {

	private ImageView addToFavoritesImageView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_details);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Rows are cached in memory and on disc, so the company image is not downloaded again on a
		// later visit.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		addToFavoritesImageView = (ImageView) findViewById(R.id.addToFavorites);
		addToFavoritesImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("APPSKI_FAV", Context.MODE_PRIVATE);
				// With no companyId extra the key falls back to "1", the same default the download
				// uses, so the stored key matches the record shown.
				AddFavorites.addToFavorites(sp, getIntent().getStringExtra("type_community"),
						String.valueOf(getIntent().getIntExtra("companyId", 1)), addedToFav);
				// Hiding the star stops the same item from being stored twice from this screen.
				addToFavoritesImageView.setVisibility(View.GONE);
				// the menu shows deleteFromFavorites now that the item is stored
				supportInvalidateOptionsMenu();
			}
		});

		// The same id serves businesses and communities, so one action loads either.
		final int companyId = getIntent().getIntExtra("companyId", 1);
		// The id is put in place of "[?]", so companyId 42 requests ...&id=42.
		new JsonHttpReader(this, JsonHttpReader.DEFAULT, this).execute("http://cms.example/android.php?action=company_by_id&id=[?]".replace("[?]", String.valueOf(companyId)));
	}

	@Override
	public void continueNext(JSONArray result, Integer caller) {
		try {
			if (result.length() == 0) {
				// An empty array leaves every view as the layout defined it and the star
				// unchanged.
				return;
			}
			final JSONObject company = result.getJSONObject(0);

			final BusnissDetailsItem item = new BusnissDetailsItem();
			item.setId(company.getInt("id"));
			item.setName(company.getString("name"));
			item.setImage(company.getString("table_image"));
			// Set before the views are filled, so a missing field further down still leaves the
			// item ready for the star.
			addedToFav = item;

			setTitle(item.getName());
			((TextView) findViewById(R.id.companyName)).setText(item.getName());
			((TextView) findViewById(R.id.companyAddress)).setText(company.getString("address"));
			((TextView) findViewById(R.id.companyPhone)).setText(company.getString("phone"));
			((TextView) findViewById(R.id.companyEmail)).setText(company.getString("email"));
			((TextView) findViewById(R.id.companyWeb)).setText(company.getString("web"));
			((TextView) findViewById(R.id.companyDescription)).setText(company.getString("description"));
			imageLoader.displayImage(item.getImage(), (ImageView) findViewById(R.id.companyImage), options);

			SharedPreferences sp = getSharedPreferences("APPSKI_FAV", Context.MODE_PRIVATE);
			// getString throws for a missing key, and the catch then skips this check, so the star
			// keeps its previous visibility.
			boolean exist = AddFavorites.checkIfExistInFavorites(sp, getIntent().getStringExtra("type_community"),
					String.valueOf(getIntent().getIntExtra("companyId", 1)));
			addToFavoritesImageView.setVisibility(exist ? View.GONE : View.VISIBLE);
		} catch (JSONException e) {
			Log.e(AppskiConstants.class.getClass().getCanonicalName(), e.getLocalizedMessage());
		}
	}
}
