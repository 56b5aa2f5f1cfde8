/*
 * Tests the lyrics and jokes screens against StubBackend. Each screen is built with Robolectric
 * from the intent its previous screen started, and next checks that intent's class. Network
 * answers are waited for with StubBackend.settle and await, and the main looper is idled so that
 * posted list updates run before rows are read. The lyrics tests cover the choice of language, a
 * first page of fifty songs, a second page loaded on scroll, delayed search and the video intent
 * of a song. The joke tests cover pages built from the server's count in a ViewPager, and the
 * colour a joke row gets once it has been seen.
 */
package com.priverix.appski;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.Repository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lyrics (category 7) and jokes (category 6). The quiz is in EntertainmentQuizTest. */
@RunWith(RobolectricTestRunner.class)
public class EntertainmentTest {

	@Before
	public void setUp() throws Exception {
		StubBackend.start();
		// Repository is a singleton; clearing its storage keeps data cached by one test out of the
		// next.
		Repository.getInstance().setStorage(null);
	}

	/**
	 * Returns the intent the activity started most recently, after asserting its target class; if
	 * nothing was started, the call on the null intent throws.
	 */
	private static Intent next(android.app.Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static LyricsSelectActivity songs(Intent intent) {
		LyricsSelectActivity activity = Robolectric.buildActivity(LyricsSelectActivity.class, intent).setup().get();
		// Settle lets the song request finish; the extra 100 ms of looper time runs the adapter
		// update it posts.
		StubBackend.settle();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static String row(ListView list, int position) {
		// Builds a fresh row through getView with no recycled view, so rows that are not on screen
		// can still be read.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.listViewItem)).getText().toString();
	}

	@Test
	public void lyricsLanguageChoiceOpensThatLanguagesSongs() {
		LyricsActivity languages = Robolectric.buildActivity(LyricsActivity.class).setup().get();
		languages.findViewById(R.id.mk_button_lyrics).performClick();
		Intent intent = next(languages, LyricsSelectActivity.class);
		// The language code travels as the CATEGORY extra, which the other lyrics tests set
		// directly.
		assertEquals("mk", intent.getStringExtra("CATEGORY"));

		ListView list = (ListView) songs(intent).findViewById(R.id.el);
		assertEquals("Утринска песна 1", row(list, 0));
		assertEquals("Езеро 2", row(list, 1));
	}

	@Test
	public void lyricsFirstPageHoldsFiftySongs() {
		ListView list = (ListView) songs(new Intent().putExtra("CATEGORY", "en")).findViewById(R.id.el);
		assertEquals(50, list.getAdapter().getCount());
		assertEquals("Road back home 1", row(list, 0));
		assertEquals("City lights 50", row(list, 49));
	}

	@Test
	public void lyricsScrollingToTheEndLoadsTheNextPage() {
		ListView list = (ListView) songs(new Intent().putExtra("CATEGORY", "en")).findViewById(R.id.el);
		// Selecting the last row of the first page triggers loading of the next one; await idles
		// the looper until 50 + 20 = 70 rows are present.
		list.setSelection(49);
		assertTrue(StubBackend.await(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			return list.getAdapter().getCount() == 70;
		}));
		assertEquals("Road back home 70", row(list, 69));
	}

	@Test
	public void lyricsSearchListsMatchingSongsAndOpensOne() throws Exception {
		LyricsSelectActivity activity = songs(new Intent().putExtra("CATEGORY", "en"));
		((EditText) activity.findViewById(R.id.searchLyrics)).setText("rain");
		// the search starts once typing has been idle: a delayed check (looper time) that also compares wall-clock time
		Thread.sleep(600);
		// 1100 ms of looper time lets the delayed search check fire, and the real 600 ms sleep
		// above satisfies its wall-clock comparison.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
		ListView results = (ListView) activity.findViewById(R.id.resultListViewSearchLirics);
		// Results arrive asynchronously, so the test waits until the result list has an adapter at
		// all.
		assertTrue(StubBackend.await(() -> results.getAdapter() != null));
		// every third of the 70 songs is "Summer rain"
		assertEquals(23, results.getAdapter().getCount());
		TextView title = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.autocompleteTitleEn);
		assertEquals("Summer rain 3", title.getText().toString());

		shadowOf(results).performItemClick(0);
		// Clicking a result passes the song's title to LyricsContentActivity.
		assertEquals("Summer rain 3", next(activity, LyricsContentActivity.class).getStringExtra("title"));
	}

	@Test
	public void lyricsSongShowsItsWordsAndOpensItsVideo() {
		LyricsSelectActivity activity = songs(new Intent().putExtra("CATEGORY", "mk"));
		// Position 1 is the second song, "Езеро 2", whose words and video the song screen shows.
		shadowOf((ListView) activity.findViewById(R.id.el)).performItemClick(1);
		LyricsContentActivity song = Robolectric.buildActivity(LyricsContentActivity.class,
				next(activity, LyricsContentActivity.class)).setup().get();

		assertEquals("Езеро 2", ((TextView) song.findViewById(R.id.lyricsTitle)).getText().toString());
		assertEquals("Тивко езеро, сино небо,\nчекам те на брегот.",
				((TextView) song.findViewById(R.id.lyricsText)).getText().toString());
		song.findViewById(R.id.lyricsVideoButton).performClick();
		Intent video = shadowOf(song).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://video.example/watch?v=lake2", video.getDataString());
	}

	private static ListView jokePage(JokesRssList activity, int skip) {
		// Each page fragment carries its offset (0, 20, …) as the "object" argument; the method
		// returns null while the wanted fragment does not exist yet, which the await conditions
		// rely on.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getArguments().getInt("object") == skip) {
				return (ListView) fragment.getView().findViewById(R.id.listView);
			}
		}
		return null;
	}

	private static JokesRssList jokes(String button) {
		JokeLanguage languages = Robolectric.buildActivity(JokeLanguage.class).setup().get();
		// Any value other than "en" opens the Macedonian list.
		languages.findViewById("en".equals(button) ? R.id.en_button_joke : R.id.mk_button_joke).performClick();
		JokesRssList activity = Robolectric.buildActivity(JokesRssList.class, next(languages, JokesRssList.class)).setup().get();
		StubBackend.settle();
		return activity;
	}

	@Test
	public void jokesComeInPagesOfTwentyCountedByTheServer() {
		JokesRssList activity = jokes("en");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// 23 English jokes: two pages
		assertTrue(StubBackend.await(() -> pager.getAdapter().getCount() == 2 && jokePage(activity, 20) != null
				&& jokePage(activity, 20).getAdapter() != null));
		assertEquals("Page 2", pager.getAdapter().getPageTitle(1).toString());
		ListView first = jokePage(activity, 0);
		assertEquals(20, first.getAdapter().getCount());
		assertEquals("Parking", row(first, 0));
		ListView second = jokePage(activity, 20);
		assertEquals(3, second.getAdapter().getCount());
		assertEquals("Moon", row(second, 0));

		// the Macedonian page (5 jokes) answers last; row 7 of the first English page still opens its joke
		jokes("mk");
		// Position 6 is row 7; it must still open the English joke after the Macedonian list has
		// loaded in another screen.
		shadowOf(first).performItemClick(6);
		assertEquals("Spaghetti", next(activity, JokeContent.class).getStringExtra("jokeTitle"));
	}

	@Test
	public void aJokeShowsItsTextAndIsThenShownAsSeen() {
		JokesRssList activity = jokes("mk");
		ListView list = jokePage(activity, 0);
		// The Macedonian list uses its own screen title.
		assertEquals("Вицови", activity.getTitle().toString());
		shadowOf(list).performItemClick(1);
		JokeContent joke = Robolectric.buildActivity(JokeContent.class, next(activity, JokeContent.class)).setup().get();

		assertEquals("Доктор", ((TextView) joke.findViewById(R.id.jokeTitle)).getText().toString());
		assertEquals("Докторе, секој ден заборавам сè. Од кога? Од кога што?",
				((TextView) joke.findViewById(R.id.jokeText)).getText().toString());
		assertEquals("http://jokes.example/mk/102", ((TextView) joke.findViewById(R.id.jokeSource)).getText().toString());

		// A fresh list screen is opened to show that the seen mark on position 1 outlasts the
		// screen it was set in: the seen row is orange, the unseen one at position 0 white.
		ListView again = jokePage(jokes("mk"), 0);
		int orange = activity.getResources().getColor(R.color.appskiorange);
		int white = activity.getResources().getColor(R.color.white);
		TextView seen = (TextView) again.getAdapter().getView(1, null, again).findViewById(R.id.listViewItem);
		TextView unseen = (TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.listViewItem);
		assertEquals(orange, seen.getCurrentTextColor());
		assertEquals(white, unseen.getCurrentTextColor());
	}
}
