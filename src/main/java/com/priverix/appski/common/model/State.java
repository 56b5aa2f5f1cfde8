/*
 * A Serializable state with an id and a name; toString returns the name, so list rows show it.
 */
package com.priverix.appski.common.model;

import java.io.Serializable;

public class State implements Serializable {
	private static final long serialVersionUID = 1L;
	int id;
	String name;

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
