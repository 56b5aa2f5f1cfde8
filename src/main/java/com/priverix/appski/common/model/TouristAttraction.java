/*
 * Read-only, serializable record of an attraction's name, image URL and description; the fields
 * have no setters and stay null unless filled within the package.
 */
package com.priverix.appski.common.model;

import java.io.Serializable;

public class TouristAttraction implements Serializable, ImageListObject {
	private static final long serialVersionUID = 1L;
	String name;
	String image;
	String description;

	public String getName() {
		return name;
	}
	public String getImageURL() {
		return image;
	}
	public String getDescription() {
		return description;
	}
}
