package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * A gift-shop product; currency is a currency code of the rates feed, e.g. "EUR".
 */
public class Flower implements Serializable, ImageListObject {
	private static final long serialVersionUID = 1L;
	int id;
	String name;
	float price;
	String currency;
	String listing_image;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public float getPrice() {
		return price;
	}
	public String getCurrency() {
		return currency;
	}
	public String getListing_image() {
		return listing_image;
	}
	public String getImageURL() {
		return listing_image;
	}
}
