/*
 * Keeps one shared MultiPlayer from the aacdecoder library. It is built on the first getInstance
 * call with that call's context, and later calls return it and ignore their context. The player's
 * callback records in the static playingRadio flag whether playback runs. Start sets the flag,
 * stop clears it, and an exception while playing goes through the stop handler first. Callers end
 * playback with stopPlaying.
 */
package com.priverix.appski.radio;

import android.app.Activity;
import android.content.Context;

import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

public class MultiPlayerSingaltone{

	private static MultiPlayerSingaltone multipPlayerSingaltone = null;
	private static boolean playingRadio= false;
	
	private MultiPlayer aacMp3Player;
	private Context context;
	
	public static MultiPlayerSingaltone getInstance(Context context){
		
		if(multipPlayerSingaltone==null){
			multipPlayerSingaltone = new MultiPlayerSingaltone(context);
		}
		
		return multipPlayerSingaltone;
	}
	
	/**
	 * context must be an Activity, because each callback casts it to post a Runnable to that
	 * Activity's UI thread; any other Context throws ClassCastException there.
	 */
	private MultiPlayerSingaltone(final Context context){
		super();

		this.context= context;
		PlayerCallback playerCallback = new PlayerCallback() {
			public void playerStarted() {
				playingRadio = true;
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}

			public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs) {

			}

			public void playerStopped(int perf) {
				playingRadio = false;
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
					}
				});

			}
			
			public void playerMetadata(String key, String value) {
				
			}
			
			public void playerException(Throwable t) {
				if (playingRadio) {// play is running
					playerStopped(0);
				}
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						
						
					}
				});
			}
		};
		
		
		// create the multi stream player
		aacMp3Player = new MultiPlayer(playerCallback);
		
		
	}
	
	public void stopPlaying() {
		aacMp3Player.stop();
	}
	
	
}
