/*
 * Holds one drawer entry's title, set by the constructor.
 */
package com.pelnenia.booking.model;

public class DrawerMenuItem {
	String title;

	public DrawerMenuItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
