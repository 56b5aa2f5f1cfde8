package com.priverix.appski.common.model;

/**
 * One joke; source is its link. seen is set locally, not by the server.
 */
public class Jokes {
	int id;
	String title;
	String joke;
	String source;
	boolean seen;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getJoke() {
		return joke;
	}
	public String getSource() {
		return source;
	}
	public boolean isSeen() {
		return seen;
	}
	public void setSeen(boolean seen) {
		this.seen = seen;
	}
}
