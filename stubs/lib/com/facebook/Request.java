// Stand-in for the Facebook Android SDK 3.x (a sign-in service, not rebuilt here): only the members this app calls.
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Only the "me" request: answered on the main looper with the test account of an open session. */
public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		newMeRequest(session, callback).executeAsync();
	}

	/**
	 * The real SDK's executeAsync sends the request to the Graph API and returns a
	 * RequestAsyncTask. This stub sends nothing and returns nothing: it builds the reply from
	 * Session.account and posts it through Session.post.
	 */
	public void executeAsync() {
		Session.post(new Runnable() {
			public void run() {
				if (session != null && session.isOpened() && Session.account != null) {
					GraphUser user = new User(Session.account);
					callback.onCompleted(user, new Response(user, null));
				} else {
					callback.onCompleted(null, new Response(null, new FacebookRequestError(
							"An active access token must be used to query information about the current user.")));
				}
			}
		});
	}

	private static class User implements GraphUser {
		private final Map<String, Object> map;

		User(Map<String, Object> map) {
			this.map = new HashMap<String, Object>(map);
		}

		public String getId() {
			return (String) map.get("id");
		}

		public String getName() {
			return (String) map.get("name");
		}

		public String getUsername() {
			return (String) map.get("username");
		}

		public String getFirstName() {
			return (String) map.get("first_name");
		}

		public Map<String, Object> asMap() {
			return map;
		}

		public JSONObject getInnerJSONObject() {
			return new JSONObject(map);
		}
	}
}
