package com.priverix.appski.common.model;

import java.io.Serializable;

/**
 * A radio station; addedByUser is 1 for stations the user added. Two stations are equal when
 * they stream the same link, so the same stream is not restarted.
 */
public class Radio implements Serializable, ImageListObject {
	private static final long serialVersionUID = 1L;
	Integer id;
	String name;
	String link;
	String image;
	int addedByUser;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getImageURL() {
		return image;
	}
	public int getAddedByUser() {
		return addedByUser;
	}
	public void setAddedByUser(int addedByUser) {
		this.addedByUser = addedByUser;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Radio)) {
			return false;
		}
		String other = ((Radio) o).link;
		return link == null ? other == null : link.equals(other);
	}

	@Override
	public int hashCode() {
		return link == null ? 0 : link.hashCode();
	}
}
