/*
 * One sponsor entry that holds only its image string.
 */
package com.priverix.appski.common.model;

public class Sponsors {
	String image;

	public String getImage() {
		return image;
	}
}
