package com.priverix.appski.common.model;

/**
 * img is a file name under the user uploads folder or a full URL; distance is in metres.
 */
public class User implements SimpleAdapterObject {
	int id;
	String name;
	String username;
	double latitude;
	double longitude;
	String img;
	String imageUrl;
	int distance;

	public User(int id, String name, double longitude, double latitude, int distance, String image) {
		this.id = id;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.distance = distance;
		this.img = image;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getUsername() {
		return username;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getImg() {
		return img;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getDistance() {
		return distance;
	}
}
