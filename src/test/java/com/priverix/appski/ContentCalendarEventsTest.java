/*
 * Robolectric tests that drive the Orthodox calendar and events screens against StubBackend and
 * read what a user would see through list adapters, views, stored state and started intents.
 * Before each test the backend is started and the Repository gets a new Storage, so feasts and
 * seen event ids from one test can't reach the next. Each test builds an activity, calls
 * StubBackend.settle() before reading anything the screen downloads, and then asserts. The
 * calendar test later builds a second activity to show that the stored feasts are listed without a
 * new download, then runs a refresh that replaces them.
 */
package com.priverix.appski;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.priverix.appski.common.model.Event;
import com.priverix.appski.common.model.Storage;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.JsonHttpReader;
import com.priverix.appski.util.Repository;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;

import static com.priverix.appski.ContentTest.row;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Orthodox calendar and the events. */
@RunWith(RobolectricTestRunner.class)
public class ContentCalendarEventsTest {

	@Before
	public void start() throws Exception {
		StubBackend.start();
		// The new storage starts with no calendar, so the first calendar screen has to download
		// its feasts and can't list ones kept by an earlier test.
		Repository.getInstance().setStorage(new Storage());
	}

	@Test
	public void theCalendarListsFromTodayOnAndShowsAPickedDatesFeasts() {
		OrthodoxCalendar calendar = Robolectric.buildActivity(OrthodoxCalendar.class).setup().get();
		// Rows are read only after settle, so the downloaded feasts are already in the adapter.
		StubBackend.settle();
		ListView list = (ListView) calendar.findViewById(R.id.calendar_list);
		LocalDate today = LocalDate.now();
		// Row 0 is today's date, which shows the list starts at today and not at the first feast
		// of the year; row 1 is the next day.
		assertEquals(today.toString(), row(list, 0, R.id.calendarListItem));
		assertEquals("Св. Илија", row(list, 0, R.id.calendarListItemFeast));
		assertEquals(today.plusDays(1).toString(), row(list, 1, R.id.calendarListItem));
		// only a red span colours a feast: "martyred" in the English text does not
		assertEquals(Color.RED, feast(list, 0).getCurrentTextColor());
		// The next day's feast has no red span, so its text keeps a colour other than red.
		assertNotEquals(Color.RED, feast(list, 1).getCurrentTextColor());
		// The stored calendar also starts at today, which the second visit below relies on.
		assertEquals(today.toString(), Repository.getInstance().getStorage().getCalendar().get(0).getDate());
		// the "Pick a date" drawer starts closed and the list has the screen; its handle opens it
		shadowOf(getMainLooper()).idle();
		SlidingDrawer drawer = (SlidingDrawer) calendar.findViewById(R.id.drawer);
		assertFalse(drawer.isOpened());
		// Equal counts mean every adapter row got a child view, so the closed drawer leaves the
		// list all of its rows.
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
		calendar.findViewById(R.id.drawerDragable).performClick();
		// The drawer opens with an animation, so one second of looper time passes before isOpened
		// is checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(drawer.isOpened());

		// Switching to English rebinds the same list view and also changes the activity title.
		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.language_settings_en));
		assertEquals("St. Elijah", row(list, 0, R.id.calendarListItemFeast));
		assertEquals("Orthodox calendar", calendar.getTitle().toString());

		// A tap on a day of the month view reaches the screen through this listener.
		LocalDate picked = today.plusDays(2);
		CalendarView view = (CalendarView) calendar.findViewById(R.id.calendar);
		// The listener is read by reflection from the view's mDelegate field and called with a
		// zero-based month, as CalendarView reports it: for a date in March, getMonthValue() gives
		// 3 and 2 is passed.
		CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(
				ReflectionHelpers.getField(view, "mDelegate"), "mOnDateChangeListener");
		pick.onSelectedDayChange(view, picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
		// The picked day's holidays are filled in only when seeHolidays is clicked.
		calendar.findViewById(R.id.seeHolidays).performClick();
		assertEquals("Св. Наум, Св. Климент", ((TextView) calendar.findViewById(R.id.choosedDateHolidayMk)).getText().toString());
		assertEquals("St. Naum, St. Clement", ((TextView) calendar.findViewById(R.id.choosedDateHolidayEn)).getText().toString());
		// Both texts are filled, but with English active only the English one is visible and the
		// Macedonian one is gone.
		assertEquals(View.VISIBLE, calendar.findViewById(R.id.choosedDateHolidayEn).getVisibility());
		assertEquals(View.GONE, calendar.findViewById(R.id.choosedDateHolidayMk).getVisibility());

		// The feasts are downloaded once: the next visit lists the stored ones at once.
		OrthodoxCalendar again = Robolectric.buildActivity(OrthodoxCalendar.class).setup().get();
		ListView stored = (ListView) again.findViewById(R.id.calendar_list);
		// There is no settle before this check, so an adapter that is already present shows the
		// list was built from storage.
		assertNotNull(stored.getAdapter());
		assertEquals(today.toString(), row(stored, 0, R.id.calendarListItem));

		// The 1 January refresh, started after today's entry was matched, replaces the stored feasts.
		new JsonHttpReader(again, JsonHttpReader.DEFAULT, again).execute("http://calendar-cms.example/android.php?action=calendar");
		StubBackend.settle();
		// The refresh answer holds four entries, and the stored list has exactly that size, so the
		// new feasts replaced the old ones and were not added to them.
		assertEquals(4, Repository.getInstance().getStorage().getCalendar().size());
		again.onOptionsItemSelected(new RoboMenuItem(R.id.language_settings_en));
		// The language switch rebinds the list from storage, so a count of four shows the screen
		// now lists the refreshed feasts, still starting at today.
		assertEquals(4, stored.getAdapter().getCount());
		assertEquals(today.toString(), row(stored, 0, R.id.calendarListItem));
	}

	/**
	 * Binds a new row view with a null convertView and returns its feast text, so the colour
	 * checked is the one the adapter sets at bind time.
	 */
	private static TextView feast(ListView list, int position) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.calendarListItemFeast);
	}

	@Test
	public void eventsAreListedATapMarksOneSeenAndTheLastLookIsSaved() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A new application has no saved last look, so the saved value starts at zero.
		assertEquals(0, EventsList.getSavedEvents(app));
		// Taken before the screen opens, so the last look saved by the screen can be checked as no
		// older than this.
		long before = System.currentTimeMillis();

		EventsList events = Robolectric.buildActivity(EventsList.class).setup().get();
		StubBackend.settle();
		ListView list = (ListView) events.findViewById(R.id.listEvents);
		// The events feed gives three rows; the jazz festival sits at position 1.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Skopje Jazz Festival", row(list, 1, R.id.caption));
		int white = events.getResources().getColor(R.color.white);
		int orange = events.getResources().getColor(R.color.appskiorange);
		// An event whose id is not in the seen list gets a white caption.
		assertEquals(white, caption(list, 1).getCurrentTextColor());

		// Clicking row 1 adds that event's id, 12, to the stored seen list; rebound, row 1 turns
		// orange and row 0 stays white.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(Repository.getInstance().getStorage().getSeenEventIdList().contains(12L));
		assertEquals(orange, caption(list, 1).getCurrentTextColor());
		assertEquals(white, caption(list, 0).getCurrentTextColor());

		// The home badge counts the events published after the last look: none now.
		long lastLook = EventsList.getSavedEvents(app);
		assertTrue(lastLook >= before);
		// The same feed the screen read is parsed again, and every event in it must be published
		// before the saved last look, so the badge count is zero.
		JSONArray feed = new JSONArray(StubBackend.data("content/events.json").toString());
		for (Event event : EventsList.parseAllEvents(feed)) {
			assertTrue(event.getPublishedDate().getTime() < lastLook);
		}

		// The add-event menu starts an info screen whose info_details extra names the text it
		// shows.
		events.onOptionsItemSelected(new RoboMenuItem(R.id.addEvent));
		assertEquals("event_ditails", shadowOf(events).getNextStartedActivity().getStringExtra("info_details"));
	}

	/**
	 * Same pattern as feast: a new row view is bound and its caption returned, so colours reflect
	 * the seen state at bind time.
	 */
	private static TextView caption(ListView list, int position) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.caption);
	}
}
