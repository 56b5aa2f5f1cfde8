package com.priverix.appski.common.model;

/**
 * One business or community of a category in a state; img is its picture URL.
 */
public class BusinessByTypeAndState implements ImageListObject {
	int id;
	String name;
	String img;
	String email;

	public BusinessByTypeAndState(Integer id, String name, String img, String email) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.email = email;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getImageURL() {
		return img;
	}
	public String getEmail() {
		return email;
	}
}
