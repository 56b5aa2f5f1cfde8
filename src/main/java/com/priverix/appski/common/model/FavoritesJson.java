/*
 * A mutable record of one favourite: a boxed id that may be null, the type string, a display name
 * and an image URL, each with a getter and a setter.
 */
package com.priverix.appski.common.model;

/**
 * One stored favourite; type is the type_community value ("type_business" or "type_community").
 */
public class FavoritesJson {
	Integer id;
	String type;
	String name;
	String img;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
