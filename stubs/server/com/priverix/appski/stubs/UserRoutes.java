package com.priverix.appski.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub backend's answers for the user service: accounts, sign-in, locations, pictures and blocks.
 * One store of users, seeded from stubs/data/users/users.json; every host of the user API (new.service.example,
 * api.example, service.example) shares it, as the paths are the same.
 */
public class UserRoutes {

	/** One account as the service keeps it. */
	public static class Account {
		public int id;
		public String name, username, email, password, img = "";
		public double latitude, longitude;
		public boolean showLocation;
		/** Ids of the users this one has blocked. */
		public Set<Integer> blocked = new LinkedHashSet<Integer>();
	}

	/** The users by id; tests read and change them. */
	public static final Map<Integer, Account> users = new LinkedHashMap<Integer, Account>();
	/** Uploaded pictures by file name, served under /uploads/user/. */
	public static final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();

	static {
		reset();
	}

	/** Back to the seeded users, no uploaded pictures. */
	public static synchronized void reset() {
		users.clear();
		pictures.clear();
		try {
			for (JsonElement element : StubBackend.data("users/users.json").getAsJsonArray()) {
				JsonObject o = element.getAsJsonObject();
				Account a = new Account();
				a.id = o.get("id").getAsInt();
				a.name = o.get("name").getAsString();
				a.username = o.get("username").getAsString();
				a.email = o.get("email").getAsString();
				a.password = o.get("password").getAsString();
				a.latitude = o.get("latitude").getAsDouble();
				a.longitude = o.get("longitude").getAsDouble();
				a.showLocation = o.get("showLocation").getAsBoolean();
				a.img = o.get("img").getAsString();
				for (JsonElement blocked : o.get("blocked").getAsJsonArray()) {
					a.blocked.add(blocked.getAsInt());
				}
				users.put(a.id, a);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void register() {
		StubBackend.route("/api/v1/login", UserRoutes::login);
		StubBackend.route("/api/v1/checkEmail", UserRoutes::checkEmail);
		StubBackend.route("/api/v1/createUser", UserRoutes::createUser);
		StubBackend.route("/api/v1/updateUserLocation", UserRoutes::updateUserLocation);
		StubBackend.route("/api/v1/blockUser", UserRoutes::blockUser);
		StubBackend.route("/api/v1/blockedUsers", UserRoutes::blockedUsers);
		StubBackend.route("/api/v1/nearbyUsers", UserRoutes::nearbyUsers);
		StubBackend.route("/api/v1/profilePic", UserRoutes::profilePic);
	}

	private static synchronized Object login(StubBackend.Request r) {
		Account a = byEmail(r.param("email"));
		if (a == null || !a.password.equals(r.param("password"))) {
			// No status of its own in the route API: a failing route answers 500
			throw new IllegalArgumentException("wrong e-mail or password");
		}
		return json(a);
	}

	private static synchronized Object checkEmail(StubBackend.Request r) {
		Account a = byEmail(r.param("email"));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("response", a == null ? 0 : 1);
		if (a != null) {
			answer.put("user_id", a.id);
		}
		return answer;
	}

	/** With an id it updates that user (name, username, and the password when one is given), else it registers one. */
	private static synchronized Object createUser(StubBackend.Request r) {
		Account a;
		if (r.param("id") != null) {
			a = user(r.intParam("id", -1));
		} else {
			if (byEmail(r.param("email")) != null) {
				throw new IllegalArgumentException("e-mail already registered: " + r.param("email"));
			}
			a = new Account();
			a.id = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
			a.email = r.param("email");
			a.password = "";
			if (r.param("facebookImg") != null) {
				a.img = r.param("facebookImg");
			}
			users.put(a.id, a);
		}
		a.name = r.param("name");
		a.username = r.param("username");
		if (r.param("password") != null && !r.param("password").isEmpty()) {
			a.password = r.param("password");
		}
		return json(a);
	}

	private static synchronized Object updateUserLocation(StubBackend.Request r) {
		Account a = user(r.intParam("user_id", -1));
		a.longitude = Double.parseDouble(r.param("longitude"));
		a.latitude = Double.parseDouble(r.param("latitude"));
		a.showLocation = r.intParam("show_location", 0) == 1;
		return json(a);
	}

	private static synchronized Object blockUser(StubBackend.Request r) {
		Account a = user(r.intParam("user_id", -1));
		Account blocked = user(r.intParam("blocked_user_id", -1));
		if (r.intParam("block", 0) == 1) {
			a.blocked.add(blocked.id);
		} else {
			a.blocked.remove(blocked.id);
		}
		return json(blocked);
	}

	private static synchronized Object blockedUsers(StubBackend.Request r) {
		List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
		for (int id : user(r.intParam("user_id", -1)).blocked) {
			answer.add(json(users.get(id)));
		}
		return answer;
	}

	/** The other users who show their location, where neither side has blocked the other, nearest first. */
	private static synchronized Object nearbyUsers(StubBackend.Request r) {
		Account me = user(r.intParam("user_id", -1));
		final double latitude = Double.parseDouble(r.param("latitude"));
		final double longitude = Double.parseDouble(r.param("longitude"));
		List<Map<String, Object>> answer = new ArrayList<Map<String, Object>>();
		for (Account a : users.values()) {
			if (a.id != me.id && a.showLocation && !me.blocked.contains(a.id) && !a.blocked.contains(me.id)) {
				Map<String, Object> user = json(a);
				user.put("distance", distance(latitude, longitude, a.latitude, a.longitude));
				answer.add(user);
			}
		}
		Collections.sort(answer, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return (Integer) x.get("distance") - (Integer) y.get("distance");
			}
		});
		return answer;
	}

	/**
	 * Multipart form: part "id" (the user id as JSON text) and part "img" (the picture). The picture is kept
	 * and served under http://service.example/uploads/user/<file>, the file name goes into the user's img.
	 */
	private static synchronized Object profilePic(StubBackend.Request r) {
		Map<String, String> types = new LinkedHashMap<String, String>();
		Map<String, String> parts = multipart(r.body, types);
		Account a = user(Integer.parseInt(parts.get("id").trim()));
		final byte[] picture = parts.get("img").getBytes(StandardCharsets.ISO_8859_1);
		String file = "user" + a.id + "_" + (pictures.size() + 1) + ("image/png".equals(types.get("img")) ? ".png" : ".jpg");
		pictures.put(file, picture);
		StubBackend.route("/uploads/user/" + file, request -> picture);
		a.img = file;
		return json(a);
	}

	/** The parts of a multipart body by name (content as ISO-8859-1 text, so bytes stay as they are); their types into types. */
	static Map<String, String> multipart(String body, Map<String, String> types) {
		Map<String, String> parts = new LinkedHashMap<String, String>();
		String delimiter = body.substring(0, body.indexOf("\r\n"));
		for (String part : body.split("\r\n" + java.util.regex.Pattern.quote(delimiter))) {
			if (part.startsWith(delimiter)) {
				part = part.substring(delimiter.length());
			}
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headersEnd);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)Content-Type: *([^;\r\n]*)").matcher(headers);
			if (type.find()) {
				types.put(name.group(1), type.group(1).trim());
			}
			parts.put(name.group(1), part.substring(headersEnd + 4));
		}
		return parts;
	}

	private static Account user(int id) {
		Account a = users.get(id);
		if (a == null) {
			throw new IllegalArgumentException("no user " + id);
		}
		return a;
	}

	private static Account byEmail(String email) {
		for (Account a : users.values()) {
			if (a.email != null && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	/** The user as the app's User model reads it (no password). */
	private static Map<String, Object> json(Account a) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("id", a.id);
		user.put("name", a.name);
		user.put("username", a.username);
		user.put("email", a.email);
		user.put("latitude", a.latitude);
		user.put("longitude", a.longitude);
		user.put("img", a.img);
		if (a.img != null && !a.img.isEmpty()) {
			user.put("imageUrl", a.img.contains("http") ? a.img : "http://service.example/uploads/user/" + a.img);
		}
		return user;
	}

	/** Metres between two points (haversine). */
	public static int distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
