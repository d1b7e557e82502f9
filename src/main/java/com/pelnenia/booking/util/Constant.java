/*
 * Holds app-wide constants: a preferences name and a database name (both "BOOKING"), a log tag,
 * the server endpoint URLs built by appending a path to one base URL, and the integer codes that
 * RestfulHttpMethod.connect switches on to pick an HTTP verb.
 */
package com.pelnenia.booking.util;

public class Constant {

	public static final String GLOBAL_SHARED_PREF = "BOOKING";
	
	public static final String DEBUG_TAG = "CARBOOKING";
	public static final String DATABASE_NAME = "BOOKING";
	
	// A setting: the system property "booking.baseUrl" points the app at another server.
	public static final String BASE_URL = System.getProperty("booking.baseUrl", "https://api.carbooking.example/mobile");
	/**
	 * Each endpoint is fixed once, when the class initializes, so changing the booking.baseUrl
	 * property afterwards does not alter these strings; with no property set, this one resolves to
	 * the default base followed by "/login".
	 */
	public static final String URL_LOGIN = BASE_URL + "/login";
	public static final String URL_REGISTER = BASE_URL + "/register";
	public static final String URL_PROFILEUPDATE = BASE_URL + "/profileupdate";
	public static final String URL_PROFILE = BASE_URL + "/profile";
	public static final String URL_UPDATE_PHOTO_PROFILE = BASE_URL + "/updatePhotoProfile";
	public static final String URL_LOCATION = BASE_URL + "/locations2";
	public static final String URL_PROMO = BASE_URL + "/promo";
	public static final String URL_POIN = BASE_URL + "/point";
	public static final String URL_MESSAGE = BASE_URL + "/message";
	public static final String URL_SEARCH = BASE_URL + "/search";
	public static final String URL_TRANSACTION = BASE_URL + "/transaction";
	public static final String URL_UNPAID_INVOICE = BASE_URL + "/unpaidInvoices";
	public static final String URL_CHECKOUT = BASE_URL + "/checkout";	
	public static final String URL_CANCEL_TRANSACTION = BASE_URL + "/cancelTransaction";
	public static final String URL_CONFIRM = BASE_URL + "/confirmPayment";

	public static final int REST_GET = 0;
	public static final int REST_PUT = 1;
	public static final int REST_POST = 2;
	public static final int REST_DELETE = 3;
}
