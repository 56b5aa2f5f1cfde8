/*
 * Adapter item contract exposing a display name and an int id.
 */
package com.priverix.appski.common.model;

public interface SimpleAdapterObject {
	
	String getName();

	int getId();
	
}
