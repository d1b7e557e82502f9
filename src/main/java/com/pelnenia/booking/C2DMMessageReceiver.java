/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelnenia.booking;

public class C2DMMessageReceiver{}
