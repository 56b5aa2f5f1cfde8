package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * One home-grid category; position is its grid slot, set by Categories.
 */
public class MenuItem implements Serializable {
	private static final long serialVersionUID = 1L;
	int id;
	String title;
	Integer position;

	public MenuItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public Integer getPosition() {
		return position;
	}
	public void setPosition(Integer position) {
		this.position = position;
	}
}
