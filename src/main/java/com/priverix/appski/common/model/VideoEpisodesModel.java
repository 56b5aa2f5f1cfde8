package com.priverix.appski.common.model;

/**
 * One episode of a video show; link is its video URL.
 */
public class VideoEpisodesModel implements ImageListObject {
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
