package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * One day of the Orthodox calendar: the date as yyyy-MM-dd and its feasts in mk and en. color is
 * "red" for a red-letter day, otherwise null.
 */
public class Calendar implements Serializable {
	private static final long serialVersionUID = 1L;
	String date;
	String nameMk;
	String nameEn;
	String color;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getNameMk() {
		return nameMk;
	}
	public void setNameMk(String nameMk) {
		this.nameMk = nameMk;
	}
	public String getNameEn() {
		return nameEn;
	}
	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
}
