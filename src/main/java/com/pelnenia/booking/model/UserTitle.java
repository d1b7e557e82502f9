/*
 * Holds one title string, set by the constructor.
 */
package com.pelnenia.booking.model;

public class UserTitle {
	String title;

	public UserTitle(String title) {
		this.title = title;
	}
}
