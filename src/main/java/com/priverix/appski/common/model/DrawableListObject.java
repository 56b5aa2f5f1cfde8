/*
 * List entry contract giving a display name and a resource string.
 */
package com.priverix.appski.common.model;

public interface DrawableListObject {
	
	String getName();

	String getResource();
	
}
