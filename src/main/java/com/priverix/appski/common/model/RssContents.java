/*
 * Pairs a description with a list of URL strings; the no-argument constructor leaves both null and
 * no setters exist.
 */
package com.priverix.appski.common.model;

import java.util.List;

public class RssContents {
	
	String description;
	List<String> urlList;
	
	public RssContents(String description, List<String> urlList) {
		super();
		this.description = description;
		this.urlList = urlList;
	}
	
	public RssContents() {
		super();
	}

	public String getDescription() {
		return description;
	}
	
	public List<String> getUrlList() {
		return urlList;
	}

}
