package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * One news item; link is the article page.
 */
public class NewsContents implements Serializable, ImageListObject {
	private static final long serialVersionUID = 1L;
	String name;
	String image;
	String link;

	public String getName() {
		return name;
	}
	public String getImageURL() {
		return image;
	}
	public String getLink() {
		return link;
	}
}
