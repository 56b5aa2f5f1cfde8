/*
 * Image list entry contract adding a premium flag to name and image URL.
 */
package com.priverix.appski.common.model;

public interface ImageListObjectExtended {
	
	String getName();

	String getImageURL();
	
	Integer getPremium();
	
}
