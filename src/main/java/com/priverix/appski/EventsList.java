/*
 * Downloads all events through JsonHttpReader, and continueNext parses them with parseAllEvents
 * and shows them in an ImageListAdapter. A tap adds the event's id to the seen-id list in
 * Repository's storage, saves that list when the id is new, and redraws the rows. continueNext
 * also stores the current time under lastSeenEvents in the app preferences, and the static
 * getSavedEvents reads that time back. The options menu can open InfoActivity for adding an event.
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priverix.appski.common.adapters.ImageListAdapter;
import com.priverix.appski.common.interfaces.Flow;
import com.priverix.appski.common.model.Event;
import com.priverix.appski.util.JsonHttpReader;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the events; seen ones are shown in orange. Opening the list records the time, so the home
 * badge counts only events published later.
 */
public class EventsList extends ActionBarActivity implements Flow {
	private static final String LAST_SEEN_EVENTS = "lastSeenEvents";
	/**
	 * Static and public; onCreate overwrites it with the current instance each time the screen is
	 * created.
	 */
	public static EventsList context;
	private ListView lv;
	private ImageListAdapter<Event> arrayAdapter;
	/**
	 * Replaced by continueNext, and kept unchanged when parsing fails.
	 */
	private List<Event> events = new ArrayList<Event>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_events_list);
		setProgressBarIndeterminateVisibility(true);
		context = this;
		// Repository must be initialised before the click listener reads its storage.
		Repository.getInstance().init(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();

		lv = (ListView) findViewById(R.id.listEvents);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("UseValueOf")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is boxed as a Long so that contains and add compare it with the Long
				// values already in the list.
				Long eventId = new Long(events.get(position).getId());
				// The membership check keeps ids unique, and saveInformation writes to storage
				// only when a new id was added.
				if (!Repository.getInstance().getStorage().getSeenEventIdList()
						.contains(eventId)) {
					Repository.getInstance().getStorage().getSeenEventIdList()
							.add(eventId);
					Repository.getInstance().saveInformation(context);
				}
				// The rows are redrawn on every tap, even when the event was already seen.
				arrayAdapter.notifyDataSetChanged();
			}
		});

		JsonHttpReader reader = new JsonHttpReader(this, JsonHttpReader.DEFAULT, this);
		reader.execute("http://cms.example/android.php?action=allevents");
	}

	@Override
	public void continueNext(JSONArray result, Integer caller) {
		try {
			// parseAllEvents throws before it returns, so a bad entry leaves events unchanged: the
			// empty start list on the first load.
			events = parseAllEvents(result);
		} catch (JSONException e) {
			Log.e("EventsList", e.getMessage());
		}
		arrayAdapter = new ImageListAdapter<Event>(context,
				R.layout.image_list_view, imageLoader, events, options);
		lv.setAdapter(arrayAdapter);

		// The time is stored even when parsing failed, and commit writes it synchronously before
		// the spinner is hidden.
		getSharedPreferences(PreferenceManager.APPSKI_PREFERENCES, Context.MODE_PRIVATE)
				.edit().putLong(LAST_SEEN_EVENTS, System.currentTimeMillis()).commit();
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * When the user last opened the list, in ms; 0 before the first time.
	 */
	public static long getSavedEvents(Context context) {
		return context.getSharedPreferences(PreferenceManager.APPSKI_PREFERENCES,
				Context.MODE_PRIVATE).getLong(LAST_SEEN_EVENTS, 0);
	}

	/**
	 * Reads the events: id, name, image and published ("yyyy-MM-dd HH:mm:ss").
	 */
	public static List<Event> parseAllEvents(JSONArray array) throws JSONException {
		List<Event> result = new ArrayList<Event>();
		// Locale.ENGLISH fixes the number parsing regardless of the device language.
		SimpleDateFormat published = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		for (int i = 0; i < array.length(); i++) {
			JSONObject oneEvent = array.getJSONObject(i);
			Event event = new Event();
			event.setId(oneEvent.getLong("id"));
			event.setName(oneEvent.getString("name"));
			event.setImageURL(oneEvent.getString("image"));
			try {
				// The timestamp is read in the device's default time zone; text that does not
				// match the pattern throws.
				event.setPublishedDate(published.parse(oneEvent.getString("published")));
			} catch (ParseException e) {
				// ParseException is rethrown as JSONException, so one bad date aborts the whole
				// list and the caller needs only one catch.
				throw new JSONException(e.getMessage());
			}
			result.add(event);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_events, menu);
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
		case R.id.addEvent:
			Intent intent = new Intent(this, InfoActivity.class);
			// InfoActivity receives "info_details" with this value as it stands.
			intent.putExtra("info_details", "event_ditails");
			startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
