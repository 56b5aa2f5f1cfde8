/*
 * Starts the shared static MediaPlayer if it is idle and pauses it otherwise, then closes at once.
 */
package com.priverix.appski;

import android.app.Activity;
import android.os.Bundle;

public class PlayRadioPending extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!PlayRadio.media.isPlaying()){
			PlayRadio.media.start();
		} else{
			PlayRadio.media.pause();
		}
		finish();
	}
}
