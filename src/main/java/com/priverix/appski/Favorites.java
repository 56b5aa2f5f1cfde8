/*
 * Lists the favourites saved in the "APPSKI_FAV" preferences, reading them through AddFavorites on
 * every onResume. A tap opens BusinessDetails, passing the item's id and type as the companyId and
 * type_community extras that screen reads.
 */
package com.priverix.appski;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.priverix.appski.common.model.FavoritesJson;
import com.priverix.appski.util.AddFavorites;
import com.priverix.appski.util.AppskiConstants;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Lists the saved favourites; a tap opens the business or community.
 */
public class Favorites extends ActionBarActivity {
	private ListView lv;
	/**
	 * Starts empty and is replaced in onResume; row positions match its indices because the names
	 * are built in the same order.
	 */
	private ArrayList<FavoritesJson> favorites = new ArrayList<FavoritesJson>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);

		lv = (ListView) findViewById(R.id.favoritesList);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FavoritesJson favorite = favorites.get(position);
				Intent intent = new Intent(Favorites.this, BusinessDetails.class);
				// Converted to an int because BusinessDetails reads companyId with getIntExtra.
				intent.putExtra("companyId", favorite.getId().intValue());
				intent.putExtra("type_community", favorite.getType());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// read again on every return, a details screen may have added or removed one
		try {
			// If the stored JSON cannot be read, the previous list stays and is shown again.
			favorites = AddFavorites.getFavorites(getSharedPreferences("APPSKI_FAV", Context.MODE_PRIVATE));
		} catch (JSONException e) {
			Log.e(AppskiConstants.class.getClass().getCanonicalName(), e.getLocalizedMessage());
		}
		ArrayList<String> names = new ArrayList<String>();
		for (FavoritesJson favorite : favorites) {
			names.add(favorite.getName());
		}
		// A new adapter is set on each resume, so removed items disappear from the list.
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_view, R.id.listViewItem, names));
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
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
