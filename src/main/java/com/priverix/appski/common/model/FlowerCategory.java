/*
 * A gift-shop category with an id and a name, Serializable so it can be written whole.
 */
package com.priverix.appski.common.model;

import java.io.Serializable;

public class FlowerCategory implements Serializable, SimpleAdapterObject {
	private static final long serialVersionUID = 1L;
	int id;
	String name;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
