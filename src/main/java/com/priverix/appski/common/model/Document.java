package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * A document service; checked is the user's tick, kept locally.
 */
public class Document implements Serializable {
	private static final long serialVersionUID = 1L;
	int id;
	String title;
	boolean checked;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
