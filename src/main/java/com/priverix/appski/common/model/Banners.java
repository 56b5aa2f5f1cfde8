package com.priverix.appski.common.model;

/**
 * The home banner: a business id and the name shown.
 */
public class Banners {
	int id;
	String name;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
