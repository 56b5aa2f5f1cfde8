/*
 * A business category; toString returns the name, so a plain adapter row shows it.
 */
package com.priverix.appski.common.model;

public class BusinessType {
	int id;
	String name;

	public BusinessType(Integer id, String name) {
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
