/*
 * Pairs an integer id with a name; the spinner rows show the name.
 */
package com.pelnenia.booking.model;

public class NumOfCar {
	int id;
	String name;

	public NumOfCar(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
