package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * A video show; its id is the showId of RestClient.getVideoShow.
 */
public class VideoShowsModel implements Serializable, ImageListObject {
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	String image;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getImageURL() {
		return image;
	}
}
