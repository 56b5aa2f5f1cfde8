package com.priverix.appski.common.model;

/**
 * The business or community a details screen shows; AddFavorites stores its id, name and image.
 */
public class BusnissDetailsItem {
	int id;
	String name;
	String image;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
