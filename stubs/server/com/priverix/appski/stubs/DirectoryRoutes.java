package com.priverix.appski.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stub backend's answers for the business and community directory and coupons,
 * from stubs/data/directory: states.json, categories.json ("business" and "community" lists),
 * companies.json (every business and community, "type" telling which, ids unique across both)
 * and coupons.json. The server strings that carry their own query ("…&state_id=3/android.php?
 * action=businesses_by_state") arrive with their own action first, which is the one routed on.
 */
public class DirectoryRoutes {

	/** How many searches by name (companies_by_name) were asked for. */
	public static final AtomicInteger nameSearches = new AtomicInteger();

	static void register() {
		// Also the states the home screen keeps (cms.server.example): one route serves both hosts.
		StubBackend.route("/android.php?action=allstates", r -> StubBackend.data("directory/states.json"));

		StubBackend.route("/android.php?action=businesses_by_state", r -> categoriesIn("business", r.intParam("state_id", 0)));
		StubBackend.route("/android.php?action=communities_by_state", r -> categoriesIn("community", r.intParam("state_id", 0)));

		// All names of one kind starting with the text (any case): [{name, id}].
		StubBackend.route("/android.php?action=businesses_by_name", r -> namesOf("business", r.param("name")));
		StubBackend.route("/android.php?action=communities_by_name", r -> namesOf("community", r.param("name")));

		// Businesses and communities whose name starts with the text, premium ones first.
		StubBackend.route("/android.php?action=companies_by_name", r -> {
			nameSearches.incrementAndGet();
			List<JsonObject> premium = new ArrayList<JsonObject>(), others = new ArrayList<JsonObject>();
			for (JsonObject c : companies(null)) {
				if (startsWith(c, r.param("name"))) {
					JsonObject row = new JsonObject();
					row.add("id", c.get("id"));
					row.add("name", c.get("name"));
					row.add("img", c.get("table_image"));
					row.add("email", c.get("email"));
					row.add("premium", c.get("premium"));
					(c.get("premium").getAsInt() == 1 ? premium : others).add(row);
				}
			}
			premium.addAll(others);
			return premium;
		});

		StubBackend.route("/android.php?action=businesses_by_category_and_state", r -> listed("business", r.intParam("state_id", 0), r.intParam("category_id", 0)));
		StubBackend.route("/android.php?action=communities_by_category_and_state", r -> listed("community", r.intParam("state_id", 0), r.intParam("category_id", 0)));

		// One business or community by id: a one-element array, empty for an unknown id.
		StubBackend.route("/android.php?action=company_by_id", r -> {
			JsonArray result = new JsonArray();
			for (JsonObject c : companies(null)) {
				if (c.get("id").getAsInt() == r.intParam("id", 0)) {
					result.add(c);
				}
			}
			return result;
		});

		StubBackend.route("/android.php?action=allcoupons", r -> StubBackend.data("directory/coupons.json"));
	}

	/** The companies of one type ("business"/"community"), or all for null. */
	static List<JsonObject> companies(String type) throws Exception {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement e : StubBackend.data("directory/companies.json").getAsJsonArray()) {
			if (type == null || type.equals(e.getAsJsonObject().get("type").getAsString())) {
				result.add(e.getAsJsonObject());
			}
		}
		return result;
	}

	static boolean startsWith(JsonObject company, String prefix) {
		return company.get("name").getAsString().toLowerCase().startsWith(prefix == null ? "" : prefix.toLowerCase());
	}

	/** The categories of a type that have at least one company in the state, by name. */
	static JsonArray categoriesIn(String type, int stateId) throws Exception {
		Map<Integer, JsonElement> byId = new LinkedHashMap<Integer, JsonElement>();
		for (JsonElement category : StubBackend.data("directory/categories.json").getAsJsonObject().getAsJsonArray(type)) {
			byId.put(category.getAsJsonObject().get("id").getAsInt(), category);
		}
		JsonArray result = new JsonArray();
		for (Map.Entry<Integer, JsonElement> category : byId.entrySet()) {
			for (JsonObject c : companies(type)) {
				if (c.get("state_id").getAsInt() == stateId && c.get("category_id").getAsInt() == category.getKey()) {
					result.add(category.getValue());
					break;
				}
			}
		}
		return result;
	}

	static JsonArray namesOf(String type, String prefix) throws Exception {
		JsonArray result = new JsonArray();
		for (JsonObject c : companies(type)) {
			if (startsWith(c, prefix)) {
				JsonObject row = new JsonObject();
				row.add("name", c.get("name"));
				row.add("id", c.get("id"));
				result.add(row);
			}
		}
		return result;
	}

	/** A category's companies in a state; businesses carry premium, communities don't. */
	static JsonArray listed(String type, int stateId, int categoryId) throws Exception {
		JsonArray result = new JsonArray();
		for (JsonObject c : companies(type)) {
			if (c.get("state_id").getAsInt() == stateId && c.get("category_id").getAsInt() == categoryId) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "name", "table_image", "id", "email" }) {
					row.add(key, c.get(key));
				}
				if (type.equals("business")) {
					row.add("premium", c.get("premium"));
				}
				result.add(row);
			}
		}
		return result;
	}
}
