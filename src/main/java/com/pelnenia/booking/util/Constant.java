package com.pelnenia.booking.util;

public class Constant {

	public static final String GLOBAL_SHARED_PREF = "BOOKING";
	
	public static final String DEBUG_TAG = "CARBOOKING";
	public static final String DATABASE_NAME = "BOOKING";
	
	public static final String BASE_URL = "http://api.carbooking.example/mobile";
	public static final String URL_LOGIN = "http://api.carbooking.example/mobile/login";
	public static final String URL_REGISTER = "http://api.carbooking.example/mobile/register";
	public static final String URL_PROFILEUPDATE = "http://api.carbooking.example/mobile/profileupdate";
	public static final String URL_PROFILE = "http://api.carbooking.example/mobile/profile";
	public static final String URL_UPDATE_PHOTO_PROFILE = "http://api.carbooking.example/mobile/updatePhotoProfile";
	public static final String URL_LOCATION = "http://api.carbooking.example/mobile/locations2";
	public static final String URL_PROMO = "http://api.carbooking.example/mobile/promo";
	public static final String URL_POIN = "http://api.carbooking.example/mobile/point";
	public static final String URL_MESSAGE = "http://api.carbooking.example/mobile/message";
	public static final String URL_SEARCH = "http://api.carbooking.example/mobile/search";
	public static final String URL_TRANSACTION = "http://api.carbooking.example/mobile/transaction";
	public static final String URL_UNPAID_INVOICE = "http://api.carbooking.example/mobile/unpaidInvoices";
	public static final String URL_CHECKOUT = "http://api.carbooking.example/mobile/checkout";	
	public static final String URL_CANCEL_TRANSACTION = "http://api.carbooking.example/mobile/cancelTransaction";
	public static final String URL_CONFIRM = "http://api.carbooking.example/mobile/confirmPayment";

	public static final int REST_GET = 0;
	public static final int REST_PUT = 1;
	public static final int REST_POST = 2;
	public static final int REST_DELETE = 3;
}
