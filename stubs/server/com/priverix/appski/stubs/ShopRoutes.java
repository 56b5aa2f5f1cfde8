package com.priverix.appski.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stub backend's answers for the currency feed, the gift shop and the document services. */
public class ShopRoutes {

	/** The orders the gift shop sent to createOrder, one form each, in order. */
	public static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	static void register() {
		try {
			// The rates feed of one base currency (themoneyconverter.com/rss-feed/<BASE>/rss.xml).
			for (Map.Entry<String, JsonElement> base : StubBackend.data("shop/rates.json").getAsJsonObject()
					.getAsJsonObject("rates").entrySet()) {
				final String code = base.getKey();
				StubBackend.route("/rss-feed/" + code + "/rss.xml", r -> ratesFeed(code));
			}
			// The products of one category (api.flowershop.example/api/v1).
			for (JsonElement category : StubBackend.data("shop/flowers.json").getAsJsonObject().getAsJsonArray("categories")) {
				final int id = category.getAsJsonObject().get("id").getAsInt();
				StubBackend.route("/api/v1/giftShopProducts/" + id, r -> products(id));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		StubBackend.route("/api/v1/flowersCategories",
				r -> StubBackend.data("shop/flowers.json").getAsJsonObject().get("categories"));
		// A new order: the form is kept, the answer carries its number.
		StubBackend.route("/api/v1/createOrder", r -> {
			JsonObject answer = new JsonObject();
			synchronized (orders) {
				orders.add(new LinkedHashMap<String, String>(r.params));
				answer.addProperty("response", 1);
				answer.addProperty("order_id", orders.size());
			}
			return answer;
		});
		// The document services with their prices, bank provision and postage (cms.company.example).
		StubBackend.route("/index.php?action=getServices", r -> StubBackend.data("shop/documents.json"));
	}

	private static JsonArray products(int categoryId) throws Exception {
		JsonArray result = new JsonArray();
		for (JsonElement product : StubBackend.data("shop/flowers.json").getAsJsonObject().getAsJsonArray("products")) {
			if (product.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
				result.add(product);
			}
		}
		return result;
	}

	/**
	 * One item a currency, titled "CODE/BASE", its description giving units of it per base unit,
	 * with no trailing zeros (the base itself: "1 Macedonian Denar = 1 Macedonian Denar").
	 */
	private static String ratesFeed(String base) throws Exception {
		JsonObject data = StubBackend.data("shop/rates.json").getAsJsonObject();
		JsonObject rates = data.getAsJsonObject("rates");
		JsonObject names = data.getAsJsonObject("names");
		double baseRate = rates.get(base).getAsDouble();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
				.append("<title>Exchange Rates For ").append(names.get(base).getAsString()).append("</title>")
				.append("<description>Rates against ").append(base).append("</description>\n");
		for (Map.Entry<String, JsonElement> rate : rates.entrySet()) {
			xml.append("<item><title>").append(rate.getKey()).append('/').append(base).append("</title>")
					.append("<description>1 ").append(names.get(base).getAsString()).append(" = ")
					.append(new java.math.BigDecimal(String.format(Locale.US, "%.4f", rate.getValue().getAsDouble() / baseRate))
							.stripTrailingZeros().toPlainString()).append(' ')
					.append(names.get(rate.getKey()).getAsString()).append("</description></item>\n");
		}
		return xml.append("</channel></rss>\n").toString();
	}
}
