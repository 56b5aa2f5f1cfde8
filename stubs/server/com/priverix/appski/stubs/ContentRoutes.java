package com.priverix.appski.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/** The stub backend's answers for recipes, info texts, tourism, weather, the Orthodox calendar and events. */
class ContentRoutes {

	static void register() {
		StubBackend.route("/index.php?action=getCooking", r -> StubBackend.data("content/recipes.json"));

		for (String action : new String[] { "cooking_general_info", "events_general_info", "tourism_general_info" }) {
			StubBackend.route("/android.php?action=" + action, ContentRoutes::info);
		}

		// …?action=tourism&region_id=7/ : the attractions of that region
		StubBackend.route("/android.php?action=tourism", r -> {
			int region = r.intParam("region_id", 0);
			JsonArray answer = new JsonArray();
			for (JsonElement attraction : StubBackend.data("content/attractions.json").getAsJsonArray()) {
				if (attraction.getAsJsonObject().get("region_id").getAsInt() == region) {
					answer.add(attraction);
				}
			}
			return answer;
		});

		// [{city: [{"today": {…}}, {"day_1": {…}}, …]}], dated from the day it is asked
		StubBackend.route("/m_weather.json", r -> {
			LocalDate today = LocalDate.now();
			JsonObject cities = new JsonObject();
			for (Map.Entry<String, JsonElement> city : StubBackend.data("content/weather.json").getAsJsonObject().entrySet()) {
				JsonArray days = new JsonArray();
				JsonArray forecast = city.getValue().getAsJsonArray();
				for (int i = 0; i < forecast.size(); i++) {
					JsonObject day = forecast.get(i).getAsJsonObject();
					day.addProperty("date", today.plusDays(i).toString());
					JsonObject entry = new JsonObject();
					entry.add(i == 0 ? "today" : "day_" + i, day);
					days.add(entry);
				}
				cities.add(city.getKey(), days);
			}
			JsonArray answer = new JsonArray();
			answer.add(cities);
			return answer;
		});

		// the feasts of the days around the day it is asked: two days back, today, then on
		StubBackend.route("/android.php?action=calendar", r -> {
			LocalDate first = LocalDate.now().minusDays(CALENDAR_DAYS_BEFORE_TODAY);
			JsonArray feasts = StubBackend.data("content/calendar.json").getAsJsonArray();
			for (int i = 0; i < feasts.size(); i++) {
				feasts.get(i).getAsJsonObject().addProperty("date", first.plusDays(i).toString());
			}
			return feasts;
		});

		StubBackend.route("/android.php?action=allevents", r -> StubBackend.data("content/events.json"));
	}

	/** How many entries of the calendar feed lie before today. */
	public static final int CALENDAR_DAYS_BEFORE_TODAY = 2;

	/** [{"text": …}] for cooking_general_info, events_general_info or tourism_general_info. */
	private static Object info(StubBackend.Request r) throws Exception {
		JsonObject text = new JsonObject();
		text.add("text", StubBackend.data("content/info.json").getAsJsonObject().get(r.param("action")));
		JsonArray answer = new JsonArray();
		answer.add(text);
		return answer;
	}
}
