// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Keeps an active session and the activity's status callback on it while the activity is resumed. */
public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		Session.getActiveSession().addCallback(callback);
	}

	/** No login activity is ever started, so there is no result to pass on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onSaveInstanceState(Bundle outState) {}

	public void onPause() {
		Session.getActiveSession().removeCallback(callback);
	}

	public void onDestroy() {}
}
