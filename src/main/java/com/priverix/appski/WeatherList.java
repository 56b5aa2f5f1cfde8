/*
 * Shows a list of per-city weather forecasts and opens a detail screen for the city the user taps.
 * On first use it starts an asynchronous JSON download, with this activity as the Flow callback,
 * and shows a progress spinner. continueNext then parses the result into a static list that
 * outlives the activity, so later launches skip the download. parseAllWeather turns the first JSON
 * object into one CityWeather per known city, each holding its day forecasts in order.
 */
package com.priverix.appski;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priverix.appski.common.adapters.ResourceListViewAdapter;
import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.model.CityWeather;
import com.priverix.appski.common.model.TourismCity;
import com.priverix.appski.util.AppskiConstants;
import com.priverix.appski.util.AppskiUtils;
import com.priverix.appski.util.JsonHttpReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherList extends ActionBarActivity implements Flow{
	/**
	 * Holds this activity so the anonymous click listener in continueNext can use it as the
	 * Intent's Context.
	 */
	public WeatherList context;
	/**
	 * Static, so the parsed forecasts stay cached across activity instances for the life of the
	 * process. Only a null or empty list makes onCreate download again.
	 */
	private static ArrayList<CityWeather> allCityWeather;
	private ListView lv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		if(allCityWeather == null || allCityWeather.isEmpty()) {
			JsonHttpReader reader = new JsonHttpReader(context, JsonHttpReader.DEFAULT, this);
			reader.execute("http://cms.example/m_weather.json");
			// requestWindowFeature must come before setContentView, because Android rejects window
			// features once content has been set. The download started above runs asynchronously,
			// so calling it before this does not race the layout.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);			
			setContentView(R.layout.activity_weather_list);
			setProgressBarIndeterminateVisibility(true);
		}else{
			setContentView(R.layout.activity_weather_list);
			// Null tells continueNext to skip parsing and bind the cached list straight away.
			continueNext(null,JsonHttpReader.DEFAULT);
		}
		
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    ActionBar actionBar = getSupportActionBar();
		// Only the Up button is enabled, and no menu is inflated. Returning true still lets the
		// action bar show it.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    switch ( item.getItemId() )
	    {
	        case android.R.id.home:
	        	// Up closes this activity and returns to whatever launched it, instead of starting
	        	// a parent activity.
	        	finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected( item );
	    }
	    
	}
	@Override
	public void continueNext(JSONArray result, Integer caller) {
		
		// Parses each downloaded result; onCreate passes null to show the cached list.
		if(result != null)
			try {
				allCityWeather  = parseAllWeather(result);
			
			} catch (JSONException e) {
				Log.e(e.getMessage(),e.getLocalizedMessage());
				// On a parse failure the spinner is hidden and the error dialog shown, and the
				// method returns before any adapter is set, so the list stays empty.
				setProgressBarIndeterminateVisibility(false);
				AppskiUtils.showInternetConnectionErrorDialog(this);
				return;
			}
		lv = (ListView) findViewById(R.id.listWeather); 
		// The adapter gets the same list the click handler indexes, so a row position maps
		// straight to its CityWeather.
		ResourceListViewAdapter<CityWeather> arrayAdapter = new ResourceListViewAdapter<CityWeather>(this,R.layout.image_list_view,allCityWeather); 
		lv.setAdapter(arrayAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			  CityWeather selectedCity = allCityWeather.get(position);
			   Intent intent = new Intent(context, WeatherDetails.class);
			   // Intent extras take only Serializable or Parcelable objects, so CityWeather must
			   // be one of them for this call to compile.
			   intent.putExtra("weatherDetails",selectedCity);
			   startActivity(intent);
		  }
		});
		setProgressBarIndeterminateVisibility(false);
		
	}

	private ArrayList<CityWeather> parseAllWeather(JSONArray array) throws JSONException {
		ArrayList<CityWeather> result = new ArrayList<CityWeather>();
		// Only element 0 of the array is read. It must be an object keyed by city name, and
		// getJSONObject throws if it is missing.
		JSONObject allCities = array.getJSONObject(0);
		// Results follow the order of AppskiConstants.allCities, not the JSON order. Cities with
		// no key in the JSON are skipped.
		for(TourismCity city : AppskiConstants.allCities) {
			
			JSONArray cityInfo = allCities.optJSONArray(city.getName());
			if(cityInfo != null) {
				CityWeather cityWeather = new CityWeather();
				cityWeather.setName(city.getName());
				for(int i =0; i< cityInfo.length(); i++) {
					
					JSONObject dayForecast = null;
					JSONObject oneDayForcast = cityInfo.getJSONObject(i);
					
					// Day 0 sits under the key "today" and later days under "day_" plus the index.
					// For example, cityInfo[2] must hold a "day_2" object.
					if(i == 0) { //today
						dayForecast = oneDayForcast.getJSONObject("today");
					}else {
						dayForecast = oneDayForcast.getJSONObject("day_"+i);
					}
					// A missing "desc" or "code" makes getString or getInt throw and abandons the
					// whole parse. Missing temperatures fall back to 0 and a missing date to the
					// empty string.
					String desc 		   = dayForecast.getString("desc");
					int	   temp 		   = dayForecast.optInt("temp");
					int    min_temp		   = dayForecast.optInt("min_temp");
					int	   max_temp		   = dayForecast.optInt("max_temp");
					int    imageCode	   = dayForecast.getInt("code");
					String date			   = dayForecast.optString("date");
					
					CityWeather.DayForecast forecast    = cityWeather.new DayForecast();
					forecast.setCode(imageCode);
					forecast.setCurrentTemp(temp);
					forecast.parseDate(date);
					forecast.setMaxTemp(max_temp);
					forecast.setMinTemp(min_temp);
					forecast.setDesc(desc);
					cityWeather.getForecast().add(forecast);
					
				}
				result.add(cityWeather);
			}
			
		}
		return result;
	}
}
