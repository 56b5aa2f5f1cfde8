/*
 * Fetches and parses the feed synchronously in the constructor, so building one blocks on the
 * network; each item becomes one RssItem, in feed order.
 */
package com.priverix.appski.util;

import com.priverix.appski.common.model.RssItem;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Reads the items of an RSS feed.
 */
public class RssReader {
	private ArrayList<RssItem> items = new ArrayList<RssItem>();

	public RssReader(String url) throws IOException {
		Document doc = Jsoup.connect(url).parser(Parser.xmlParser()).get();
		for (Element item : doc.select("item")) {
			// Missing child elements give empty strings, not null, because jsoup's text and attr
			// return empty values.
			items.add(new RssItem(item.select("title").text(), item.select("link").text(),
					item.select("description").text(), item.select("enclosure").attr("url")));
		}
	}

	public ArrayList<RssItem> getItems() {
		return items;
	}
}
