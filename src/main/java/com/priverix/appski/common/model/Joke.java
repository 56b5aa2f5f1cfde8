package com.priverix.appski.common.model;

import java.util.ArrayList;

/**
 * Result of RestClient.getJokes: a count plus one page of jokes.
 */
public class Joke {

	private Integer count;

	private ArrayList<Jokes> jokes;

	/**
	 * @return the count
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(Integer count) {
		this.count = count;
	}

	
	public ArrayList<Jokes> getJokes() {
		return jokes;
	}

	/**
	 * The setter is named setJoke while the getter is getJokes.
	 */
	public void setJoke(ArrayList<Jokes> jokes) {
		this.jokes = jokes;
	}

}
