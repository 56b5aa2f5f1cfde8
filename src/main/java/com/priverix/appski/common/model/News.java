package com.priverix.appski.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the same news as two lists, one for mk and one for en.
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<NewsContents> mk;

	private ArrayList<NewsContents> en;

	/**
	 * @return the mk
	 */
	public ArrayList<NewsContents> getMk() {
		return mk;
	}

	/**
	 * @param mk
	 *            the mk to set
	 */
	public void setMk(ArrayList<NewsContents> mk) {
		this.mk = mk;
	}

	/**
	 * @return the en
	 */
	public ArrayList<NewsContents> getEn() {
		return en;
	}

	/**
	 * @param en
	 *            the en to set
	 */
	public void setEn(ArrayList<NewsContents> en) {
		this.en = en;
	}

}
