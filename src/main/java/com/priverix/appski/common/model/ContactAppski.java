/*
 * Contact details: a phone number, an email and a text, read through getters.
 */
package com.priverix.appski.common.model;

public class ContactAppski {
	String phone;
	String email;
	String text;

	public String getPhone() {
		return phone;
	}
	public String getEmail() {
		return email;
	}
	public String getText() {
		return text;
	}
}
