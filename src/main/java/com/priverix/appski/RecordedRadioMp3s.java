/*
 * Scans the download folder once, in onCreate, so a recording made while this screen is open
 * appears only when the screen is opened again. Playback uses PlayRadio's shared static player
 * after stopping any live radio. The notification is posted only after playback has started.
 */
package com.priverix.appski;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the radio recordings (the appski_*.mp3 files RadioRecordingThread writes to the Download
 * folder) and plays a chosen one through PlayRadio.media. The recording's notification hands
 * play/pause to PlayRadioPending and stop to StopRadioPending.
 */
public class RecordedRadioMp3s extends ActionBarActivity {

	static final int NOTIFICATION_ID = 1;
	private List<String> recordings = new ArrayList<String>();
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorded_radio_mp3s);

		ListView lv = (ListView) findViewById(R.id.recordedList);

		// The folder is built from the external storage root and the standard Downloads name.
		path = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS;
		File[] files = new File(path).listFiles();
		// listFiles returns null when the folder is missing or cannot be read; the list then stays
		// empty.
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith("appski_") && file.getName().endsWith(".mp3")) {
					recordings.add(file.getName());
				}
			}
		}
		// Sorted by file name, so the order follows whatever comes after the appski_ prefix.
		Collections.sort(recordings);

		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_view, R.id.listViewItem, recordings));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playRecording(recordings.get(position));
			}
		});
	}

	/**
	 * The live radio stops first so that only the recording is heard.
	 */
	private void playRecording(String name) {
		// Live radio is stopped through PlayRadio before its player is reused for the file.
		if (PlayRadio.checkIfRadioIsPlaying()) {
			PlayRadio.stopPlayingAndRecordingRadio(this);
		}
		try {
			// reset returns the shared player to its idle state, whatever it was doing, so a new
			// data source can be set on it.
			PlayRadio.media.reset();
			PlayRadio.media.setDataSource(path + "/" + name);
			PlayRadio.media.prepare();
			PlayRadio.media.start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.radioRecordingCantPlay, Toast.LENGTH_LONG).show();
			return;
		}
		showNotification(name);
	}

	private void showNotification(String name) {
		// FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent, and FLAG_IMMUTABLE
		// stops whoever sends it from changing its intent.
		PendingIntent playPause = PendingIntent.getActivity(this, 1, new Intent(this, PlayRadioPending.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		PendingIntent stop = PendingIntent.getActivity(this, 2, new Intent(this, StopRadioPending.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder noti = new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.radioPlayingRecording)).setContentText(name)
				.setSmallIcon(R.drawable.ic_launcher)
				.addAction(R.drawable.radio_pause, getString(R.string.radioPlayPause), playPause)
				.addAction(R.drawable.radio_stop, getString(R.string.radioStop), stop);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The fixed id means each newly played recording replaces the previous notification
		// instead of adding another.
		notificationManager.notify(NOTIFICATION_ID, noti.build());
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
