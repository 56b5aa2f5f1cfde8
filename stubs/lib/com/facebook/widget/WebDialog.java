// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * The feed dialog: with an open session show() "posts" its params (kept in {@link #lastPosted}
 * for tests) and completes with a post id; without one it completes as cancelled. The listener is
 * called on the main looper.
 */
public class WebDialog {
	/** Test hook: the params of the last feed post. */
	public static Bundle lastPosted;
	private static int posts;

	private final Session session;
	private final Bundle params;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.params = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, params, listener);
		}
	}

	private WebDialog(Session session, Bundle params, OnCompleteListener listener) {
		this.session = session;
		this.params = params;
		this.listener = listener;
	}

	public void show() {
		final Bundle values;
		if (session != null && session.isOpened()) {
			lastPosted = params;
			values = new Bundle();
			values.putString("post_id", String.valueOf(++posts));
		} else {
			values = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values, values == null ? new FacebookOperationCanceledException("User canceled log in.") : null);
			}
		});
	}
}
