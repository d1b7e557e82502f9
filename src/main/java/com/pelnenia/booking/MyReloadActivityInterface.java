/*
 * Declares one callback, reloadActivity, that takes and returns nothing.
 */
package com.pelnenia.booking;

public interface MyReloadActivityInterface {

	void reloadActivity();
}
