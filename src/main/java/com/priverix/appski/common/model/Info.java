/*
 * Holds one block of text, read through getText.
 */
package com.priverix.appski.common.model;

public class Info {
	String text;

	public String getText() {
		return text;
	}
}
