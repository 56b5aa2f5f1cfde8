/*
 * An events-list record whose id, name, image URL and publish date all have setters, so it can be
 * built field by field. getImageURL and setImageURL both work on the image field.
 */
package com.priverix.appski.common.model;

import java.util.Date;

/**
 * An event of the events list; filled by EventsList.parseAllEvents.
 */
public class Event implements ImageListObject {
	long id;
	String name;
	String image;
	Date publishedDate;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageURL() {
		return image;
	}
	public void setImageURL(String image) {
		this.image = image;
	}
	public Date getPublishedDate() {
		return publishedDate;
	}
	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}
}
