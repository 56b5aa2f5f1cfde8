/*
 * Robolectric tests for recipes, info texts, tourist regions and weather, each building real
 * activities against StubBackend and reading the screens as a user would. Two static helpers are
 * shared, and row is also imported by the calendar tests. row binds a new adapter view and returns
 * one TextView's text. tap clicks a row, checks that the started intent names the expected
 * activity, builds that activity from the intent and calls StubBackend.settle() before returning
 * it. The language preference is set before the first screen is built, so the order of menu
 * selections decides which language each later assertion expects.
 */
package com.priverix.appski;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.PreferenceManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recipes, info texts, tourism and weather. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Before
	public void start() throws Exception {
		StubBackend.start();
	}

	/** The caption of a list row as the user sees it. */
	static String row(ListView list, int position, int textId) {
		// getView gets a null convertView, so each call inflates and binds a new row, whatever the
		// ListView has laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	/** Taps a list row and builds the screen it starts. */
	static <T extends android.app.Activity> T tap(ListView list, int position, Class<T> next) {
		// The position is passed both as the position and as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The started intent is taken from the activity that hosts the list, reached through the
		// list's context; the cast fails if that context is not an activity.
		Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		// A tap that starts a different screen fails here, before anything is built.
		assertEquals(next.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(next, intent).setup().get();
		StubBackend.settle();
		return activity;
	}

	@Test
	public void recipesAndTheirDetailsFollowTheChosenLanguage() {
		// English is stored as the default before the screen is built, so the first list comes out
		// in English.
		PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setDefaultLanguage("en");
		Cooking cooking = Robolectric.buildActivity(Cooking.class).setup().get();
		StubBackend.settle();
		ListView list = (ListView) cooking.findViewById(R.id.listCooking);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Baked beans", row(list, 0, R.id.caption));

		// Choosing Macedonian changes both the rows and the title; the list is looked up again
		// after each language switch.
		cooking.onOptionsItemSelected(new RoboMenuItem(R.id.mkLang));
		list = (ListView) cooking.findViewById(R.id.listCooking);
		assertEquals("Тавче гравче", row(list, 0, R.id.caption));
		assertEquals("Готвење", cooking.getTitle().toString());

		// Row 1 opens its details in the language active at that moment, here Macedonian.
		CookingDetails details = tap(list, 1, CookingDetails.class);
		assertEquals("Ајвар", ((TextView) details.findViewById(R.id.cookingName)).getText().toString());
		assertEquals("Пиперките се печат, лупат и мелат.",
				((TextView) details.findViewById(R.id.cookingPreparation)).getText().toString());

		cooking.onOptionsItemSelected(new RoboMenuItem(R.id.enLang));
		// The English menu choice is also saved as the default language, not just shown.
		assertEquals("en", PreferenceManager.getInstance(cooking).getDefaultLanguage());
		assertEquals("Baked beans", row(list = (ListView) cooking.findViewById(R.id.listCooking), 0, R.id.caption));
		// The same row 1 now opens details with English ingredients.
		details = tap(list, 1, CookingDetails.class);
		assertEquals("Red peppers, aubergine, oil",
				((TextView) details.findViewById(R.id.cookingIngredients)).getText().toString());

		cooking.onOptionsItemSelected(new RoboMenuItem(R.id.addRecipe));
		// The add-recipe menu starts the info screen with the cooking_details key.
		assertEquals("cooking_details", shadowOf(cooking).getNextStartedActivity().getStringExtra("info_details"));
	}

	@Test
	public void theTourismMenuShowsTheTourismInfoText() {
		TouristCities cities = Robolectric.buildActivity(TouristCities.class).setup().get();
		cities.onOptionsItemSelected(new RoboMenuItem(R.id.addTourism));
		Intent intent = shadowOf(cities).getNextStartedActivity();
		// The extra names which info text to show; the InfoActivity built from this same intent
		// loads that text.
		assertEquals("tourism_ditails", intent.getStringExtra("info_details"));

		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		StubBackend.settle();
		assertEquals("Send a tourist attraction with a picture to tourism@cms.example.",
				((TextView) info.findViewById(R.id.textInfo)).getText().toString());
	}

	@Test
	public void aRegionListsItsAttractionsByNameAndOneShowsItsDetails() {
		TouristCities cities = Robolectric.buildActivity(TouristCities.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.allCities);
		// The region list is read without settle and has seventeen rows.
		assertEquals(17, list.getAdapter().getCount());
		int ohrid = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Ohrid is found by its caption and not by a fixed position, so the test doesn't
			// depend on the order of the rows.
			if (row(list, i, R.id.listViewItem).equals("Ohrid")) {
				ohrid = i;
			}
		}

		Tourism tourism = tap(list, ohrid, Tourism.class);
		// The attractions screen takes the tapped region's name as its title and lists its two
		// attractions in name order.
		assertEquals("Ohrid", tourism.getTitle().toString());
		ListView attractions = (ListView) tourism.findViewById(R.id.listAttractions);
		assertEquals(2, attractions.getAdapter().getCount());
		assertEquals("Church of St. John at Kaneo", row(attractions, 0, R.id.caption));
		assertEquals("Samuel's Fortress", row(attractions, 1, R.id.caption));

		TouristAttractionDetails details = tap(attractions, 1, TouristAttractionDetails.class);
		assertEquals("Samuel's Fortress", ((TextView) details.findViewById(R.id.attractionName)).getText().toString());
		assertEquals("The fortress on the hill of the old town.",
				((TextView) details.findViewById(R.id.attractionDescription)).getText().toString());
	}

	@Test
	public void theWeatherListsEachCityTodayAndACityShowsItsDays() throws Exception {
		// an empty cached list is downloaded again and the download is shown
		ReflectionHelpers.setStaticField(WeatherList.class, "allCityWeather", new ArrayList<Object>());
		WeatherList weather = Robolectric.buildActivity(WeatherList.class).setup().get();
		StubBackend.settle();
		ListView list = (ListView) weather.findViewById(R.id.listWeather);
		assertEquals(3, list.getAdapter().getCount());
		// the rows follow AppskiConstants.allCities, which the tourism screen sorts in place
		int skopje = -1;
		for (int i = 0; i < 3; i++) {
			// Skopje's row is found among the three by the start of its caption.
			if (row(list, i, R.id.caption).startsWith("Skopje")) {
				skopje = i;
			}
		}
		// The caption is the city name, three spaces, and today's temperature with a degree sign
		// and C.
		assertEquals("Skopje   24° C", row(list, skopje, R.id.caption));
		View skopjeRow = list.getAdapter().getView(skopje, null, list);
		// A drawable is present, which shows the row's weather icon was set.
		assertNotNull(((ImageView) skopjeRow.findViewById(R.id.thumbnail)).getDrawable());

		WeatherDetails details = tap(list, skopje, WeatherDetails.class);
		ListView days = (ListView) details.findViewById(R.id.weatherDays);
		assertEquals(3, days.getAdapter().getCount());
		// Day 0 starts with the current date formatted in English as "EEE dd.MM.yyyy", then the
		// condition, the current temperature and the low/high range; the third day ends with its
		// condition and range only.
		String today = new SimpleDateFormat("EEE dd.MM.yyyy", Locale.ENGLISH).format(new Date());
		assertEquals(today + "\nSunny\n24° C   14° / 27° C", row(days, 0, R.id.dayText));
		assertTrue(row(days, 2, R.id.dayText).endsWith("\nRain\n12° / 19° C"));

		// a forecast lacking a required field shows the connection error, not a crash
		ReflectionHelpers.setStaticField(WeatherList.class, "allCityWeather", null);
		// With the cache cleared, continueNext is fed at index 0 a Skopje forecast whose today
		// entry has only a code, which leads to the error dialog.
		weather.continueNext(new JSONArray("[{\"Skopje\": [{\"today\": {\"code\": 1}}]}]"), 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
