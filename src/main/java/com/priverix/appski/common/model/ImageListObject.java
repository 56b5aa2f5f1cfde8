/*
 * List entry contract giving a display name and an image URL.
 */
package com.priverix.appski.common.model;

public interface ImageListObject {
	
	String getName();

	String getImageURL();
	
}
