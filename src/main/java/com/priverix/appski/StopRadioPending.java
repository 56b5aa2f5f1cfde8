/*
 * Stops the shared PlayRadio player if it is playing, clears the recording notification and
 * finishes at once, so it works as a stop action with no screen.
 */
package com.priverix.appski;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

public class StopRadioPending extends Activity {
	
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(PlayRadio.media.isPlaying()){
			PlayRadio.media.stop();
		}
		// The recording's notification, whose Stop this is, goes with it
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(RecordedRadioMp3s.NOTIFICATION_ID);
		finish();
}
}
