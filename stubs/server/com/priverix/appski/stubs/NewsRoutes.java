package com.priverix.appski.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stub backend's answers for news, articles, the TV channel feed and the video shows:
 * the news list (/news.json, one object with an mk and an en list) and each item's article page
 * (/news/article?id=ID&lang=LANG) from stubs/data/news/news.json, the channel feed
 * (/tv/channels.rss) from channels.json, and the shows or, with an id, one show's episodes
 * (/android.php?action=shows) from shows.json.
 */
class NewsRoutes {

	static void register() {
		StubBackend.route("/news.json", r -> {
			JsonObject byLanguage = new JsonObject();
			for (String lang : new String[] { "mk", "en" }) {
				JsonArray list = new JsonArray();
				for (JsonElement e : StubBackend.data("news/news.json").getAsJsonArray()) {
					JsonObject item = e.getAsJsonObject(), row = new JsonObject();
					row.addProperty("name", item.getAsJsonObject(lang).get("name").getAsString());
					row.addProperty("image", item.get("image").getAsString());
					row.addProperty("link", "http://cms.example/news/article?id=" + item.get("id").getAsInt() + "&lang=" + lang);
					list.add(row);
				}
				byLanguage.add(lang, list);
			}
			JsonArray answer = new JsonArray();
			answer.add(byLanguage);
			return answer;
		});

		// An unknown id or language has no article: the answer is an error status.
		StubBackend.route("/news/article", r -> {
			for (JsonElement e : StubBackend.data("news/news.json").getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				if (item.get("id").getAsInt() == r.intParam("id", -1) && item.has(r.param("lang"))) {
					JsonObject article = item.getAsJsonObject(r.param("lang"));
					StringBuilder html = new StringBuilder("<html><body><article><h1>")
							.append(article.get("name").getAsString()).append("</h1>");
					for (JsonElement p : article.getAsJsonArray("text")) {
						html.append("<p>").append(p.getAsString()).append("</p>");
					}
					html.append("<img pagespeed_lazy_src=\"").append(item.get("image").getAsString()).append("\">");
					return html.append("</article></body></html>").toString();
				}
			}
			throw new IllegalArgumentException("no article " + r.param("id") + " " + r.param("lang"));
		});

		StubBackend.route("/tv/channels.rss", r -> {
			StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>TV</title>");
			for (JsonElement e : StubBackend.data("news/channels.json").getAsJsonArray()) {
				JsonObject channel = e.getAsJsonObject();
				rss.append("<item><title>").append(channel.get("title").getAsString())
						.append("</title><link>").append(channel.get("link").getAsString())
						.append("</link><description>").append(channel.get("description").getAsString())
						.append("</description><enclosure type=\"image/png\" url=\"").append(channel.get("image").getAsString())
						.append("\"/></item>");
			}
			return rss.append("</channel></rss>").toString();
		});

		// Without an id the shows; with one, that show's episodes (none for an unknown id).
		StubBackend.route("/android.php?action=shows", r -> {
			JsonArray answer = new JsonArray();
			for (JsonElement e : StubBackend.data("news/shows.json").getAsJsonArray()) {
				JsonObject show = e.getAsJsonObject();
				if (r.param("id") == null) {
					show.remove("episodes");
					answer.add(show);
				} else if (show.get("id").getAsString().equals(r.param("id"))) {
					answer = show.getAsJsonArray("episodes");
				}
			}
			return answer;
		});
	}
}
