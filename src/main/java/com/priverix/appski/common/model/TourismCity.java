package com.priverix.appski.common.model;

/**
 * A city of AppskiConstants.allCities; its id is the tourism region id, its name the weather key.
 */
public class TourismCity {
	int id;
	String name;

	public TourismCity(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
