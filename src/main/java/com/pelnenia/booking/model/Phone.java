/*
 * Holds one code string, set by the constructor.
 */
package com.pelnenia.booking.model;

public class Phone {
	String code;

	public Phone(String code) {
		this.code = code;
	}
}
