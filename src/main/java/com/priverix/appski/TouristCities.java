/*
 * Shows the fixed list of tourist regions from AppskiConstants.allCities, sorted by name, and
 * opens Tourism for the tapped region, passing its id and name as the regionId and cityName extras
 * that Tourism reads. The action bar offers Up, which finishes, and an add entry that opens
 * InfoActivity.
 */
package com.priverix.appski;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priverix.appski.common.adapters.ListViewAdapter;
import com.priverix.appski.common.model.TourismCity;
import com.priverix.appski.util.AppskiConstants;

import java.util.Collections;
import java.util.Comparator;

public class TouristCities extends ActionBarActivity {
	private Activity context;
	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_cities);
		context = this;
		lv = (ListView) findViewById(R.id.allCities);

		// Sorting happens in place on the shared static list, so the adapter and the click handler
		// see the same order and a position maps straight to the tapped city. The new order also
		// persists for every later reader of allCities.
		Collections.sort(AppskiConstants.allCities, new Comparator<TourismCity>() {

			@Override
			public int compare(TourismCity lhs, TourismCity rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}});
		ListViewAdapter<TourismCity> arrayAdapter = new ListViewAdapter<TourismCity>(
				this, R.layout.list_view, AppskiConstants.allCities);
		
		lv.setAdapter(arrayAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View view,
					  	int position, long id) {
				  	TourismCity selectedCity = AppskiConstants.allCities.get(position);
				  	Intent intent = new Intent(context, Tourism.class);
				  	intent.putExtra("regionId", selectedCity.getId());
				  	intent.putExtra("cityName", selectedCity.getName());
				  	startActivity(intent);
			  }
			});
		setTitle("Tourist Regions");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_tourism, menu);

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
		case R.id.addTourism:
			Intent intent = new Intent(this, InfoActivity.class);
			// InfoActivity receives the fixed value tourism_ditails under the info_details key.
			intent.putExtra("info_details", "tourism_ditails");
			startActivity(intent);
			break;

		default:
			break;

		}

		return super.onOptionsItemSelected(item);
	}
}
