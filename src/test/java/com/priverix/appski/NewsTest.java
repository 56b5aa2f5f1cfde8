/*
 * Drives the news, TV and video-show screens under Robolectric, calling StubBackend.fresh before
 * each test. Each test builds an activity, then uses StubBackend.await to wait until the list has
 * an adapter, because the rows arrive after setup returns. The row helper reads what the list
 * shows, and performItemClick taps a row. A tap either changes views inside the same activity (a
 * news article, a show's episodes) or starts an ACTION_VIEW intent, which the activity shadow
 * records.
 */
package com.priverix.appski;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.appski.common.model.RssContents;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.PreferenceManager;
import com.priverix.appski.util.Repository;
import com.priverix.appski.util.XmlHttpReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News, TV channels and video shows. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		StubBackend.fresh();
	}

	@Test
	public void newsListsTheDefaultLanguageAndOpensAnArticle() {
		NewsList activity = Robolectric.buildActivity(NewsList.class, new Intent().putExtra("categoryId", 8)).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.newsList);
		assertTrue(StubBackend.await(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("New bridge over the Vardar", row(list, 0));
		// Titles longer than 40 characters are cut to their first 40 characters followed by "...".
		// The first title has 26 characters and shows whole.
		assertEquals("Summer festival in Ohrid draws record cr...", row(list, 1));

		// The tap hides the list (GONE) and shows the article view, so the wait polls isShown
		// rather than the text.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TextView article = (TextView) activity.findViewById(R.id.newsArticleText);
		assertTrue(StubBackend.await(() -> article.isShown()));
		// The expected text runs the article's two sentences together with no space between them.
		assertEquals("The city opened a new bridge.Traffic flows faster.", article.getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		// a page with no article element opens as an empty article
		activity.onBackPressed();
		// The reader runs directly on the channels feed, with the activity as both its first and
		// third argument. The article view must still appear, only empty.
		new XmlHttpReader<RssContents>(activity, new RssContents(), activity).execute("http://cms.example/tv/channels.rss");
		assertTrue(StubBackend.await(() -> article.isShown()));
		assertEquals("", article.getText().toString());
	}

	@Test
	public void newsFollowsMacedonianAsDefaultLanguage() {
		// The language is set before the activity is built, so the first load already uses it. The
		// 27-character Macedonian title is short enough that it is not cut.
		PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setDefaultLanguage("mk");
		NewsList activity = Robolectric.buildActivity(NewsList.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.newsList);
		assertTrue(StubBackend.await(() -> list.getAdapter() != null));
		assertEquals("Фестивал на летото во Охрид", row(list, 1));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TextView article = (TextView) activity.findViewById(R.id.newsArticleText);
		assertTrue(StubBackend.await(() -> article.isShown()));
		assertEquals("Фестивалот почнува во јули.", article.getText().toString());
	}

	@Test
	public void tvListsTheChannelsAndATapOpensTheChannel() {
		TvList activity = Robolectric.buildActivity(TvList.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.tvList);
		assertTrue(StubBackend.await(() -> list.getAdapter() != null));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Channel Two", row(list, 1));

		// A channel tap is checked only through the recorded intent: ACTION_VIEW with that
		// channel's live URL as data.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://tv.example/live/two", intent.getDataString());
	}

	@Test
	public void videoShowsListEpisodesAndPlayOne() {
		VideoShows activity = Robolectric.buildActivity(VideoShows.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.videoShowsList);
		assertTrue(StubBackend.await(() -> list.getAdapter() != null));
		assertEquals("Skopje Nights", row(list, 1));
		// The loaded shows are also kept in the Repository's storage, two of them here.
		assertEquals(2, Repository.getInstance().getStorage().getVideoShows().size());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The same ListView switches to the show's episodes, so the wait is for row 0 to read the
		// first episode's title.
		assertTrue(StubBackend.await(() -> "Pilot".equals(row(list, 0))));
		assertEquals("The Bazaar", row(list, 1));

		// When no video app is installed, an episode opens its embed page URL.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://video.example/embed/sn9pilot", intent.getDataString());

		// With the video app installed the episode opens there by its id.
		PackageInfo videoApp = new PackageInfo();
		videoApp.packageName = "com.google.android.youtube";
		// Once this package is registered with the shadow package manager, the same tap gives a
		// vnd.youtube: URI that carries only the episode id.
		shadowOf(activity.getPackageManager()).installPackage(videoApp);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("vnd.youtube:sn9pilot", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static String row(ListView list, int position) {
		// Builds a fresh row without a convert view, so the result is what the adapter shows at
		// that position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.listViewItem)).getText().toString();
	}
}
