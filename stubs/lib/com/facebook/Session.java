// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No account signs in unless a test sets one with {@link #setTestAccount}. Opening a session then
 * reports OPENED; without one it reports CLOSED_LOGIN_FAILED with a
 * FacebookOperationCanceledException. Status callbacks are posted to the main looper.
 */
public class Session {
	private static Session activeSession;
	static Map<String, Object> account;

	private SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}
	}

	public Session(Context context) {}

	/**
	 * Test hook: the account that signs in when a session opens; a null id clears it. Username is
	 * the email before '@' (else the id); a null email leaves "email" out of the user's map.
	 */
	public static void setTestAccount(String id, String name, String email) {
		if (id == null) {
			account = null;
			return;
		}
		account = new HashMap<String, Object>();
		account.put("id", id);
		account.put("name", name);
		account.put("first_name", name.split(" ")[0]);
		account.put("username", email != null ? email.split("@")[0] : id);
		if (email != null) {
			account.put("email", email);
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** No token is cached, so the session comes back new. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		Session session = new Session(context);
		session.addCallback(callback);
		return session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	/** The session is OPENING until the posted login runs. */
	public void openForRead(OpenRequest openRequest) {
		if (openRequest.callback != null) {
			addCallback(openRequest.callback);
		}
		change(SessionState.OPENING, null);
		post(new Runnable() {
			public void run() {
				if (state != SessionState.OPENING) {
					return;
				}
				if (account != null) {
					change(SessionState.OPENED, null);
				} else {
					change(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt aborted."));
				}
			}
		});
	}

	/** No login activity is ever started, so there is no result to take. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void closeAndClearTokenInformation() {
		close();
	}

	public void close() {
		if (!state.isClosed()) {
			change(state == SessionState.OPENED ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED, null);
		}
	}

	private void change(final SessionState newState, final Exception exception) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			post(new Runnable() {
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
