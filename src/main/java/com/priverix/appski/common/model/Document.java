package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * A document service with its price; checked is the user's tick, kept locally.
 */
public class Document implements Serializable {
	private static final long serialVersionUID = 1L;
	int id;
	String title;
	float price;
	boolean checked;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public float getPrice() {
		return price;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
