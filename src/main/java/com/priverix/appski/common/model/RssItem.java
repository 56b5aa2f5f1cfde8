package com.priverix.appski.common.model;

/**
 * One item of an RSS feed; the image is the enclosure URL, "" when there is none.
 */
public class RssItem implements ImageListObject {
	String title;
	String link;
	String description;
	String image;

	public RssItem(String title, String link, String description, String image) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.image = image;
	}

	public String getName() {
		return title;
	}
	public String getImageURL() {
		return image;
	}
	public String getLink() {
		return link;
	}
	public String getDescription() {
		return description;
	}
}
