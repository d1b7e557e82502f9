/*
 * Holds a location's code, display name and position, each read through a getter; toString prints
 * all three for logging.
 */
package com.pelnenia.booking.model;

public class Location {
	String code;
	String name;
	// "lat,lng"
	String pos;

	public Location(String code, String name, String pos) {
		this.code = code;
		this.name = name;
		this.pos = pos;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPos() {
		return pos;
	}

	@Override
	public String toString() {
		return "Location{code=" + code + ", name=" + name + ", pos=" + pos + "}";
	}
}
