/*
 * Exercises the radio features against StubBackend's streams and Robolectric shadows: the station
 * list, the live player, recording, playback of recorded files and adding an own station. setUp
 * starts StubBackend and clears the static PlayRadio.aacMp3Player that every PlayRadio screen
 * shares. It also creates the Download folder used for recordings and fetches the
 * NotificationManager. Notification 0 is checked for the live stream and notification 1 for a
 * recorded file. Own stations are written through AddRadioUtil into the APPSKI_ADDED_RADIO
 * preferences, under radio_pref. The station helper builds a Radio whose link selects one of the
 * RadioRoutes streams by number.
 */
package com.priverix.appski;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.appski.common.model.Radio;
import com.priverix.appski.stubs.RadioRoutes;
import com.priverix.appski.stubs.StubBackend;
import com.priverix.appski.util.AddRadioUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.StreamSupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	/**
	 * The recording tests write files here and list them from here.
	 */
	private File downloads;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		StubBackend.start();
		// The player is shared by all PlayRadio screens; a fresh one reports to this test's screen.
		PlayRadio.aacMp3Player = null;
		// the device's Download folder, where the app looks for it
		downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		// Files.write in the recordings test needs this folder to exist, and listFiles returns
		// null for a folder that does not exist.
		downloads.mkdirs();
		notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void stationListShowsServerAndOwnStationsAndOpensOneInThePlayer() {
		// The own station is stored before the list is built. Its stream 2 is the same stream that
		// Ohrid FM uses.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("APPSKI_ADDED_RADIO", Context.MODE_PRIVATE);
		AddRadioUtil.addRadio(sp, station(77, "My Stream", 2));

		RadioList screen = Robolectric.buildActivity(RadioList.class, new Intent().putExtra("categoryId", 10)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.radioList);
		// Three rows: the two server stations, then the stored station.
		assertTrue(StubBackend.await(() -> list.getAdapter().getCount() == 3));
		assertEquals("Radio Vardar", caption(list, 0));
		assertEquals("Ohrid FM", caption(list, 1));
		assertEquals("My Stream", caption(list, 2));
		ImageView heart = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.thumbnail);
		// An own station's row shows the heart drawable instead of a loaded picture.
		assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
		// a row recycled from a server station whose picture still loads keeps the heart
		ImageLoader.getInstance().clearMemoryCache();
		// Row 0 is passed in as the convert view, so the own station is drawn into a
		// server-station row. Clearing ImageLoader's memory cache makes that row's picture load
		// again, and after settle the row must still show the heart.
		ImageView recycled = (ImageView) list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list)
				.findViewById(R.id.thumbnail);
		StubBackend.settle();
		assertEquals(R.drawable.heart, shadowOf(recycled.getDrawable()).getCreatedFromResId());

		// No view is passed, so the click listener can only use position 1 (Ohrid FM). That
		// station goes to PlayRadio as the radioDetails extra.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(PlayRadio.class.getName(), started.getComponent().getClassName());
		assertEquals("Ohrid FM", ((Radio) started.getSerializableExtra("radioDetails")).getName());
	}

	@Test
	public void anOwnStationCanBeDeleted() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("APPSKI_ADDED_RADIO", Context.MODE_PRIVATE);
		AddRadioUtil.addRadio(sp, station(77, "My Stream", 2));
		RadioList screen = Robolectric.buildActivity(RadioList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.radioList);
		assertTrue(StubBackend.await(() -> list.getAdapter().getCount() == 3));

		// a server station offers nothing to delete
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		// Confirming removes the station from the list, and the stored text becomes an empty
		// string rather than being removed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		StubBackend.settle();

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("", sp.getString("radio_pref", null));

		// a stored station without its link can't be read; a delete keeps the stored text
		String unreadable = "{\"id\":78,\"name\":\"Old Stream\"}";
		sp.edit().putString("radio_pref", unreadable).commit();
		// Deleting station 77 then leaves radio_pref exactly as it was written.
		AddRadioUtil.deleteRadio(sp, station(77, "My Stream", 2));
		assertEquals(unreadable, sp.getString("radio_pref", null));
	}

	@Test
	public void playingAStationReachesTheStreamAndItsButtonPlaysAndPauses() throws Exception {
		PlayRadio screen = Robolectric.buildActivity(PlayRadio.class,
				new Intent().putExtra("radioDetails", station(1, "Radio Vardar", 1))).setup().get();
		// Building the screen starts playback at once and posts notification 0 with the station
		// name.
		Notification playing = shadowOf(notifications).getNotification(0);
		assertEquals("Now playing", shadowOf(playing).getContentTitle());
		assertEquals("Radio Vardar", shadowOf(playing).getContentText());
		// This is the number of bytes in stream 1. The player must read exactly this many before
		// it reports that it is no longer playing.
		int length = RadioRoutes.stream(1).length;
		// the stub's stream is finite: the player reads all of it, then stops
		assertTrue(StubBackend.await(() -> PlayRadio.aacMp3Player.getBytesRead() == length && !PlayRadio.checkIfRadioIsPlaying()));

		ImageView button = (ImageView) screen.findViewById(R.id.playButton);
		// The stream has already ended, so the first click plays again: the pause icon shows and
		// notification 0 is back. The second click pauses and cancels notification 0.
		button.performClick();
		assertEquals(R.drawable.radio_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals("Radio Vardar", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
		button.performClick();
		assertEquals(R.drawable.radio_play, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertNull(shadowOf(notifications).getNotification(0));
	}

	@Test
	public void reopeningThePlayingStationPlaysItAgainOnTheNewScreen() throws Exception {
		// a longer broadcast, still playing when the station is chosen again from the list
		Radio radio = station(1, "Radio Vardar", 1);
		// The test then expects at least ten times stream 1's bytes, enough to keep playing while
		// the screen is rebuilt.
		radio.setLink(radio.getLink() + "&repeat=10");
		Intent vardar = new Intent().putExtra("radioDetails", radio);
		// Only create() runs, so the first screen starts the shared player and is destroyed while
		// the player is still playing.
		ActivityController<PlayRadio> first = Robolectric.buildActivity(PlayRadio.class, vardar).create();
		assertTrue(PlayRadio.checkIfRadioIsPlaying());
		first.destroy();

		PlayRadio again = Robolectric.buildActivity(PlayRadio.class, vardar).setup().get();
		ImageView button = (ImageView) again.findViewById(R.id.playButton);
		// The new screen shows the pause icon because the shared player is still playing.
		assertEquals(R.drawable.radio_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
		// only the new screen listens for calls
		TelephonyManager phone = (TelephonyManager) again.getSystemService(Context.TELEPHONY_SERVICE);
		// getListenersForFlags is reached on the TelephonyManager shadow by reflection. The count
		// must be exactly one call-state listener after the first screen is destroyed.
		Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertEquals(1, StreamSupport.stream(listeners.spliterator(), false).count());
		// the shared player reports to the new screen: its record button goes off when the stream ends
		View record = again.findViewById(R.id.recordButton);
		int length = 10 * RadioRoutes.stream(1).length;
		// The wait ends only when ten streams' worth of bytes are read, the player has stopped,
		// and the new screen's record button is disabled. That shows the end-of-stream report
		// reached the new screen.
		assertTrue(StubBackend.await(() -> PlayRadio.aacMp3Player.getBytesRead() >= length
				&& !PlayRadio.checkIfRadioIsPlaying() && !record.isEnabled()));
	}

	@Test
	public void aRecordingWritesTheStreamToADownloadFile() throws Exception {
		PlayRadio screen = Robolectric.buildActivity(PlayRadio.class,
				new Intent().putExtra("radioDetails", station(2, "Ohrid FM", 2))).setup().get();
		View record = screen.findViewById(R.id.recordButton);
		// Recording writes stream 2 to Download. Only the file name's prefix is checked, both in
		// the toast and in the listing.
		record.performClick();

		assertTrue(StubBackend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
				.startsWith("The recorded file is located under: Download/ appski_Ohrid_FM_")));
		File[] files = downloads.listFiles((dir, name) -> name.startsWith("appski_Ohrid_FM_") && name.endsWith(".mp3"));
		assertEquals(1, files.length);
		// The file holds exactly the bytes of the finite stream 2.
		assertArrayEquals(RadioRoutes.stream(2), Files.readAllBytes(files[0].toPath()));

		// A second click stops the recording.
		record.performClick();
		assertEquals("Radio recording is stopped", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRecordingsListPlaysARecordingThatItsNotificationPausesAndStops() throws Exception {
		String name = "appski_Ohrid_FM_01_02_2024_10_00_00.mp3";
		// Two mp3 files are written, but the list is expected to show only the one whose name
		// starts with appski_. holiday.mp3 is left out.
		Files.write(new File(downloads, name).toPath(), RadioRoutes.stream(2));
		Files.write(new File(downloads, "holiday.mp3").toPath(), RadioRoutes.stream(1));
		// ShadowMediaPlayer needs media info registered for a data source before it can play it.
		// This gives the recording a 2000 ms duration and no preparation delay. The path is built
		// the same way the app builds it from external storage.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/"
				+ Environment.DIRECTORY_DOWNLOADS + "/" + name), new ShadowMediaPlayer.MediaInfo(2000, 0));

		RecordedRadioMp3s screen = Robolectric.buildActivity(RecordedRadioMp3s.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.recordedList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(name, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.listViewItem)).getText());

		list.performItemClick(null, 0, 0);
		// The tap plays the file on the static PlayRadio.media player and posts notification 1
		// with the file name.
		assertTrue(PlayRadio.media.isPlaying());
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(name, shadowOf(notification).getContentText());

		// Action 0's pending intent is replayed by building PlayRadioPending from its saved
		// intent. Each build toggles the player between pause and play.
		Intent playPause = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
		Robolectric.buildActivity(PlayRadioPending.class, playPause).setup();
		assertFalse(PlayRadio.media.isPlaying());
		Robolectric.buildActivity(PlayRadioPending.class, playPause).setup();
		assertTrue(PlayRadio.media.isPlaying());
		// Action 1 is replayed through StopRadioPending, which stops the player and cancels
		// notification 1.
		Robolectric.buildActivity(StopRadioPending.class, shadowOf(notification.actions[1].actionIntent).getSavedIntent()).setup();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(PlayRadio.media).getState());
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void anOwnStationNeedsANameAndThenShowsInTheStationList() {
		PlayRadio player = Robolectric.buildActivity(PlayRadio.class,
				new Intent().putExtra("radioDetails", station(1, "Radio Vardar", 1))).setup().get();
		player.onOptionsItemSelected(new RoboMenuItem(R.id.addRadio));
		// The addRadio menu item starts AddRadio, and the intent the shadow recorded is used to
		// build that screen.
		AddRadio add = Robolectric.buildActivity(AddRadio.class, shadowOf(player).getNextStartedActivity()).setup().get();
		((TextView) add.findViewById(R.id.radioUrlInput)).setText("http://stream.example/listen?station=2");
		add.findViewById(R.id.addToListBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.saveRadio).performClick();
		// With no name entered, saving only shows the pleaseAddRadioName toast.
		assertEquals(add.getString(R.string.pleaseAddRadioName), ShadowToast.getTextOfLatestToast());

		((TextView) dialog.findViewById(R.id.radioNameInput)).setText("Night Jazz");
		dialog.findViewById(R.id.saveRadio).performClick();
		// With a name, saving finishes AddRadio and stores the station, so a new RadioList shows
		// it third.
		assertTrue(add.isFinishing());

		RadioList screen = Robolectric.buildActivity(RadioList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.radioList);
		assertTrue(StubBackend.await(() -> list.getAdapter().getCount() == 3));
		assertEquals("Night Jazz", caption(list, 2));
	}

	/**
	 * The id and the stream are separate, so a station can reuse another station's stream:
	 * station(77, "My Stream", 2) plays Ohrid FM's stream 2.
	 */
	private static Radio station(int id, String name, int stream) {
		Radio radio = new Radio();
		radio.setId(id);
		radio.setName(name);
		radio.setLink("http://stream.example/listen?station=" + stream);
		return radio;
	}

	private static String caption(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.caption)).getText().toString();
	}
}
