package com.priverix.appski.common.model;

/**
 * One coupon of the coupons list: a name, its terms and a picture.
 */
public class CouponItem implements ImageListObject {
	String name;
	String description;
	String image;

	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getImageURL() {
		return image;
	}
}
