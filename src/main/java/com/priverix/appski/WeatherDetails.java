/*
 * Shows the CityWeather passed in the weatherDetails extra as a list with one row per DayForecast.
 * An ArrayAdapter fills the rows, and its getView inflates or reuses the weather_day_item layout.
 * The action bar's home button finishes the activity.
 */
package com.priverix.appski;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.common.model.CityWeather;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows a city's forecast, one row a day: icon, date, description and temperatures.
 */
public class WeatherDetails extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_details);

		// The extra must be present and must hold a CityWeather, or the cast and getName fail.
		CityWeather cityWeather = (CityWeather) getIntent().getSerializableExtra("weatherDetails");
		setTitle(cityWeather.getName());

		ListView lv = (ListView) findViewById(R.id.weatherDays);
		lv.setAdapter(new ArrayAdapter<CityWeather.DayForecast>(this,
				R.layout.weather_day_item, cityWeather.getForecast()) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.weather_day_item, parent, false);
				}
				CityWeather.DayForecast day = getItem(position);

				// The icon is looked up by name; for example, code 32 gives
				// drawable/weather_32_big.
				int resID = getResources().getIdentifier(
						"drawable/weather_" + day.getCode() + "_big", null, getPackageName());
				((ImageView) convertView.findViewById(R.id.dayIcon)).setImageResource(resID);

				// A row whose date is null skips the date line and starts with the description.
				String text = day.getDate() != null ? new SimpleDateFormat("EEE dd.MM.yyyy",
						Locale.ENGLISH).format(day.getDate()) + "\n" : "";
				text += day.getDesc() + "\n";
				// Only the first row, today, adds the current temperature. For current 18, min 12
				// and max 20 its last line is "18° C   12° / 20° C".
				if (position == 0) {
					text += day.getCurrentTemp() + "° C   ";
				}
				text += day.getMinTemp() + "° / " + day.getMaxTemp() + "° C";
				((TextView) convertView.findViewById(R.id.dayText)).setText(text);
				return convertView;
			}
		});
	}

	/**
	 * No menu is inflated; this only turns on the up arrow and returns true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		return true;
	}

	/**
	 * Home finishes the activity, and the item is still passed to super afterwards.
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
