package com.priverix.appski.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The stub backend's answers for lyrics, jokes and the quiz. */
class EntertainmentRoutes {

	static void register() {
		// one page of a category's songs: off/limit
		StubBackend.route("/index.php?action=newSongs", r -> {
			List<JsonObject> songs = songs(r.param("cat"));
			int off = Math.min(r.intParam("off", 0), songs.size());
			return songs.subList(off, Math.min(songs.size(), off + r.intParam("limit", 50)));
		});
		// a category's songs whose title (either language) holds the name
		StubBackend.route("/index.php?action=searchSong", r -> {
			String name = r.param("name").toLowerCase();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject song : songs(r.param("cat"))) {
				if (song.get("title_mk").getAsString().toLowerCase().contains(name)
						|| song.get("title_en").getAsString().toLowerCase().contains(name)) {
					found.add(song);
				}
			}
			return found;
		});
		// {count, jokes}: the language's joke count and its jokes skip..skip+take
		StubBackend.route("/android.php?action=jokes", r -> {
			List<JsonObject> jokes = new ArrayList<JsonObject>();
			for (JsonElement element : StubBackend.data("entertainment/jokes.json").getAsJsonArray()) {
				JsonObject joke = element.getAsJsonObject();
				if (joke.get("country_code").getAsString().equals(r.param("country_code"))) {
					joke.remove("country_code");
					jokes.add(joke);
				}
			}
			int skip = Math.min(r.intParam("skip", 0), jokes.size());
			JsonArray page = new JsonArray();
			for (JsonObject joke : jokes.subList(skip, Math.min(jokes.size(), skip + r.intParam("take", 20)))) {
				page.add(joke);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("count", jokes.size());
			answer.add("jokes", page);
			return answer;
		});
		// the questions of one language
		StubBackend.route("/android.php?action=quiz", r -> {
			JsonArray questions = new JsonArray();
			for (JsonElement element : StubBackend.data("entertainment/quiz.json").getAsJsonArray()) {
				if (element.getAsJsonObject().get("country_code").getAsString().equals(r.param("country_code"))) {
					questions.add(element);
				}
			}
			return questions;
		});
	}

	/**
	 * A category's song list: the data's songs of that category repeated to perCategory songs,
	 * each numbered (id, titles, video link) by its place in the list.
	 */
	static List<JsonObject> songs(String category) throws Exception {
		JsonObject data = StubBackend.data("entertainment/lyrics.json").getAsJsonObject();
		List<JsonObject> base = new ArrayList<JsonObject>();
		for (JsonElement element : data.getAsJsonArray("songs")) {
			if (element.getAsJsonObject().get("category").getAsString().equals(category)) {
				base.add(element.getAsJsonObject());
			}
		}
		List<JsonObject> songs = new ArrayList<JsonObject>();
		for (int i = 1; !base.isEmpty() && i <= data.get("perCategory").getAsInt(); i++) {
			JsonObject song = new JsonObject();
			for (Map.Entry<String, JsonElement> field : base.get((i - 1) % base.size()).entrySet()) {
				song.add(field.getKey(), field.getValue());
			}
			song.addProperty("id", category + i);
			song.addProperty("title_mk", song.get("title_mk").getAsString() + " " + i);
			song.addProperty("title_en", song.get("title_en").getAsString() + " " + i);
			song.addProperty("youtube_link", song.get("youtube_link").getAsString() + i);
			songs.add(song);
		}
		return songs;
	}
}
