/*
 * Plays an internet radio station received in the launching intent through one MultiPlayer kept in
 * a static field, so playback outlives the screen that started it, with buttons to pause or resume
 * and to record the stream. Static flags playingRadio and recordingRadio are shared by the player
 * callback, both click handlers, the phone-call listener and the static helpers at the end. A
 * normal launch stops the stream and starts it again. A launch from the ongoing notification reads
 * the station from a different extra and leaves playback as it is. Recording runs in a
 * RadioRecordingThread that is started with execute and ended with setStop(true).
 */
package com.priverix.appski;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;
import com.priverix.appski.common.model.Radio;
import com.priverix.appski.radio.RadioRecordingThread;

import java.io.File;

public class PlayRadio extends ActionBarActivity {

	/**
	 * Static player that PlayRadioPending starts or pauses; the station stream itself goes through
	 * aacMp3Player.
	 */
	public static MediaPlayer media = new MediaPlayer();
	private Radio radio;
	private ImageView buttonPlay;
	private ImageView recordView;
	private Activity context;
	int requestCode = 1;
	/**
	 * Station whose stream is loaded; it is static so a later screen can compare its own station
	 * against it.
	 */
	private static Radio currentRadio;
	public static MultiPlayer aacMp3Player;
	private static RadioRecordingThread radioRecordingThread;
	/**
	 * Static so the helpers below and every screen instance see the same recording and playing
	 * state.
	 */
	private static boolean recordingRadio = false;
	private static boolean playingRadio = false;
	/**
	 * The newest screen. The shared player outlives the screen that created it, so its callbacks
	 * update this screen's views.
	 */
	private static PlayRadio shownScreen;
	/** The one call listener registered, the newest screen's; an older one is unregistered. */
	private static PhoneStateListener callListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_play_radio);

		getIntent(); // gets the previously created intent
		context = this;

		this.recordView = (ImageView) findViewById(R.id.recordButton);

		// The default of 1 treats a launch without the extra as a normal launch; 0 marks the
		// notification launch built in showNotification.
		int notificationRaturn = getIntent().getIntExtra("radioNotification", 1);
		if (notificationRaturn == 0) {
			radio = (Radio) getIntent().getSerializableExtra("radioDetailsNotification");
		} else {
			radio = (Radio) getIntent().getSerializableExtra("radioDetails");
		}
		// With no station, it removes notification 0, shows a toast and closes after 2000 ms; the
		// return skips all setup, so neither button gets a listener.
		if (radio == null) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(0);
			Toast.makeText(context, "Some error happened. Please try again", Toast.LENGTH_LONG).show();
			Handler handler = new Handler();

			handler.postDelayed((new Runnable() {
				@Override
				public void run() {
					context.finish();
				}
			}), 2000);
			return;
		}
		setTitle(radio.getName());

		// old radio
		boolean needsReloading = false;
		// True on the first station or when the new station differs by equals; reopening station A
		// while A is current leaves it false.
		if (currentRadio == null || (radio != null && !radio.equals(currentRadio))) {
			currentRadio = radio;
			needsReloading = true;
		}

		shownScreen = this;
		// Every callback reads shownScreen when it runs, not when it was built, so it reaches the
		// newest screen, and view changes go through runOnUiThread.
		PlayerCallback playerCallback = new PlayerCallback() {
			public void playerStopped(int perf) {
				playingRadio = false;
				shownScreen.runOnUiThread(new Runnable() {
					public void run() {
						shownScreen.recordView.setEnabled(false);
					}
				});
			}

			public void playerStarted() {
				playingRadio = true;
				shownScreen.runOnUiThread(new Runnable() {
					public void run() {
						shownScreen.recordView.setEnabled(true);
					}
				});
			}

			public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs) {
			}

			// playerStopped(0) clears the flag and disables recording first; cancelRadioPlaying
			// then resets the icon and removes the notification.
			public void playerException(Throwable t) {
				playerStopped(0);
				shownScreen.runOnUiThread(new Runnable() {
					public void run() {
						shownScreen.cancelRadioPlaying();
					}
				});
			}

			@Override
			public void playerMetadata(String key, String value) {
			}
		};
		// Created once and shared by every later instance; its callback, built on first creation,
		// updates the newest screen.
		if (aacMp3Player == null) {
			aacMp3Player = new MultiPlayer(playerCallback);
		}

		// A normal launch always stops the current stream, even for the same station, and starts
		// it again below. A notification launch leaves it running.
		if (notificationRaturn == 1) {
			aacMp3Player.stop();
			playingRadio = false;
		}

		buttonPlay = (ImageView) findViewById(R.id.playButton);
		// Reached with playingRadio still true only when the stop above was skipped, as on a
		// notification launch.
		if (playingRadio && !needsReloading) {
			// call the status method
			setProgressBarIndeterminateVisibility(false);
		} else {
			// Only a normal launch starts the stream; a notification launch in this branch just
			// shows the notification and the pause icon.
			if (notificationRaturn == 1) {
				aacMp3Player.playAsync(currentRadio.getLink());
				playingRadio = true;
			}
			showNotification();
			buttonPlay.setImageResource(R.drawable.radio_pause);
			setProgressBarIndeterminateVisibility(false);
		}

		buttonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// playingRadio is set as soon as playAsync is requested, before the stream has
					// connected.
					if (!playingRadio) {
						buttonPlay.setImageResource(R.drawable.radio_pause);
						aacMp3Player.playAsync(currentRadio.getLink());
						playingRadio = true;
						recordView.setEnabled(true);
						showNotification();
					} else {
						buttonPlay.setImageResource(R.drawable.radio_play);
						playingRadio = false;
						aacMp3Player.stop();
						// Pausing also ends a recording in progress, stopping its animation and
						// disabling the record button.
						if (recordingRadio) {
							Toast.makeText(PlayRadio.this, "Radio will stop recording now", Toast.LENGTH_SHORT).show();
							recordingRadio = false;
							radioRecordingThread.setStop(true);
							stopRotateAnimation(recordView);
							recordView.setEnabled(false);
						}
						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancel(0);
						recordView.setEnabled(false);
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		});

		recordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recordings need the Downloads folder on external storage; without it the click
				// only shows a toast.
				String path = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS;
				File f = new File(path);
				if (!f.exists() || !f.isDirectory()) {
					Toast.makeText(context, "No external storage found, please insert", Toast.LENGTH_LONG).show();
					return;
				}
				// Both branches set the same drawable; only the fading animation shows that a
				// recording is running.
				if (!recordingRadio) {
					recordView.setImageDrawable(PlayRadio.this.context.getResources().getDrawable(R.drawable.radio_rec));
					startRotateAnimation(recordView);
					// A new thread for each recording; the previous one was told to stop through
					// setStop(true).
					radioRecordingThread = new RadioRecordingThread(PlayRadio.this.context);
					radioRecordingThread.execute(currentRadio);
					Toast.makeText(context, "Recording started, please press stop to finish", Toast.LENGTH_SHORT)
							.show();
					recordingRadio = true;
				} else {
					radioRecordingThread.setStop(true);
					recordingRadio = false;
					Toast.makeText(context, "Radio recording is stopped", Toast.LENGTH_SHORT).show();
					recordView
							.setImageDrawable(PlayRadio.this.context.getResources().getDrawable(R.drawable.radio_rec));
					stopRotateAnimation(recordView);
				}
			}
		});

		// Stops the stream while the phone rings and plays it again when the call ends.
		PhoneStateListener phoneStateListener = new PhoneStateListener() {
			// set when a ringing call stopped the stream, so it plays again when the call ends
			boolean preRingingState = false;

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Only RINGING and IDLE are handled. Playing, then a call rings: the stream stops
				// and the flag is set. The call is answered, which is ignored. It hangs up: the
				// stream plays again. IDLE always clears the flag.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					if (playingRadio) {
						playingRadio = false;
						aacMp3Player.stop();
						preRingingState = true;
					}
				}
				else if(state == TelephonyManager.CALL_STATE_IDLE){
					if(!playingRadio){
						if(preRingingState){
							aacMp3Player.playAsync(currentRadio.getLink());
							playingRadio = true;
						}
					}
					preRingingState = false;
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			// Unregistering the older screen's listener keeps a single listener, so a call that
			// ends restarts the stream once, not once for each screen opened.
			if (callListener != null) {
				mgr.listen(callListener, PhoneStateListener.LISTEN_NONE);
			}
			callListener = phoneStateListener;
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		// The condition is only the playingRadio flag. "Yes" opens the home screen in a new task,
		// and "No" just closes the dialog.
		if(!playingRadio){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle("Internet connection failed!");

			alertDialogBuilder
					.setMessage("Click yes to exit from application!")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * Fades the view from full to 0.2 alpha over 500 ms and back, repeating forever, so one blink
	 * lasts 1000 ms.
	 */
	private void startRotateAnimation(ImageView imageRec) {
		Animation anim = new AlphaAnimation(1.0f, 0.2f);
		anim.setInterpolator(new LinearInterpolator()); // do not alter animation
		anim.setDuration(500); // duration in millisecond
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		imageRec.startAnimation(anim);
	}

	/**
	 * Removes the animation that startAnimation attached to the view.
	 */
	private void stopRotateAnimation(ImageView imageRec) {
		imageRec.setAnimation(null);
	}

	@SuppressLint("NewApi")
	private void showNotification() {
		Intent pendingIntent = new Intent(this, PlayRadioPending.class);

		Intent radioIntent = new Intent(this, PlayRadio.class);
		radioIntent.putExtra("radioNotification", 0);
		radioIntent.putExtra("radioDetailsNotification", currentRadio);
		PendingIntent pIntentRadio = PendingIntent.getActivity(this, 0, radioIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		int NOTIFICATION_ID = 0;

		pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		NotificationCompat.Builder noti = new NotificationCompat.Builder(this).setContentTitle("Now playing")
				.setContentText(currentRadio.getName()).setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(pIntentRadio).setOngoing(true);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, noti.build());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.radio_options, menu);
		ActionBar bar = getSupportActionBar();
		// Lets the home icon act as the up button handled in onOptionsItemSelected.
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Up closes this screen; the stream keeps playing in the shared player.
		case android.R.id.home:
			finish();
			break;
		case R.id.addRadio:
			startActivity(new Intent(context, AddRadio.class));
			break;
		case R.id.recordedRadio:
			startActivity(new Intent(context, RecordedRadioMp3s.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on the UI thread from playerException; playingRadio was already cleared there.
	 */
	private void cancelRadioPlaying() {
		buttonPlay.setImageResource(R.drawable.radio_play);
		Toast.makeText(context, "Error happened. Please try again", Toast.LENGTH_LONG).show();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	/**
	 * Does nothing before the first screen creates the player. The notification is removed only
	 * when the flag says the stream is playing.
	 */
	public static void stopPlayingAndRecordingRadio(Context context) {
		if (aacMp3Player != null) {
			if (playingRadio) {
				aacMp3Player.stop();
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(0);
			}
			if (recordingRadio) {
				Toast.makeText(context, "Radio will stop recording now", Toast.LENGTH_SHORT).show();
				recordingRadio = false;
				// radioRecordingThread is set whenever recordingRadio is true, because both are
				// set together on the record button.
				radioRecordingThread.setStop(true);
			}
		}
	}

	/**
	 * Reports the flag, which becomes true when play is requested and false on a stop or a player
	 * error.
	 */
	public static boolean checkIfRadioIsPlaying() {
		return playingRadio;
	}

	/**
	 * Ends only the recording and needs no player, unlike stopPlayingAndRecordingRadio.
	 */
	public static void stopRecordingRadio(Context context) {
		if (recordingRadio) {
			Toast.makeText(context, "Radio will stop recording now", Toast.LENGTH_SHORT).show();
			recordingRadio = false;
			radioRecordingThread.setStop(true);
		}
	}
}
