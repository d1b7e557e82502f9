/*
 * Holds one rental car's details as a mutable value with a getter and a setter per field. A car is
 * built either from explicit values or from a JSON string, and toJSON writes the same sixteen keys
 * that the string constructor reads, so a car can be passed around as text and rebuilt from it.
 * The search adapter reads these fields to fill its cards.
 */
package com.pelnenia.booking.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Car {
	    int id;
	    String name;
	    String image;
	    String transmition;
	    int seat;
	    /**
	     * price and price2 are whole amounts; the search adapter shows them per 12 and per 24
	     * hours and hides the 12-hour one when price is 0.
	     */
	    int price;
	    int price2;
	    boolean ac;
	    String supplier;
	    String baggage;
	    String driver;
	    String brandId;
	    String brandTypeId;
	    String rentalId;
	    String policy;
	    boolean promo;
	    
		/**
		 * Stores each argument as given, with no checks, so the string fields may be null.
		 */
		public Car(int id, String name, String image, String transmition,
				int seat, int price, int price2,
				boolean ac, String supplier, String baggage, String driver,
				String brandId, String brandTypeId, String rentalId,
				String policy, boolean promo) {
			super();
			this.id = id;
			this.name = name;
			this.image = image;
			this.transmition = transmition;
			this.seat = seat;
			this.price = price;
			this.price2 = price2;
			this.ac = ac;
			this.supplier = supplier;
			this.baggage = baggage;
			this.driver = driver;
			this.brandId = brandId;
			this.brandTypeId = brandTypeId;
			this.rentalId = rentalId;
			this.policy = policy;
			this.promo = promo;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getTransmition() {
			return transmition;
		}

		public void setTransmition(String transmition) {
			this.transmition = transmition;
		}

		public int getSeat() {
			return seat;
		}

		public void setSeat(int seat) {
			this.seat = seat;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getPrice2() {
			return price2;
		}

		public void setPrice2(int price2) {
			this.price2 = price2;
		}

		public boolean isAc() {
			return ac;
		}

		public void setAc(boolean ac) {
			this.ac = ac;
		}

		public String getSupplier() {
			return supplier;
		}

		public void setSupplier(String supplier) {
			this.supplier = supplier;
		}

		public String getBaggage() {
			return baggage;
		}

		public void setBaggage(String baggage) {
			this.baggage = baggage;
		}

		public String getDriver() {
			return driver;
		}

		public void setDriver(String driver) {
			this.driver = driver;
		}

		public String getBrandId() {
			return brandId;
		}

		public void setBrandId(String brandId) {
			this.brandId = brandId;
		}

		public String getBrandTypeId() {
			return brandTypeId;
		}

		public void setBrandTypeId(String brandTypeId) {
			this.brandTypeId = brandTypeId;
		}

		public String getRentalId() {
			return rentalId;
		}

		public void setRentalId(String rentalId) {
			this.rentalId = rentalId;
		}

		public String getPolicy() {
			return policy;
		}

		public void setPolicy(String policy) {
			this.policy = policy;
		}

		public boolean isPromo() {
			return promo;
		}

		public void setPromo(boolean promo) {
			this.promo = promo;
		}

		// builds a car from the string produced by toJSON()
		public Car(String s) {
			// Keys are read in order, and a missing or mistyped key throws at that point: fields
			// read before it keep their values and the rest stay at their defaults (0, false or
			// null). The exception is only logged, so the caller still gets a Car, and malformed
			// JSON leaves every field at its default.
			try {
				JSONObject json = new JSONObject(s);
				id = json.getInt("id");
				name = json.getString("name");
				image = json.getString("image");
				transmition = json.getString("transmition");
				seat = json.getInt("seat");
				price = json.getInt("price");
				price2 = json.getInt("price2");
				ac = json.getBoolean("ac");
				supplier = json.getString("supplier");
				baggage = json.getString("baggage");
				driver = json.getString("driver");
				brandId = json.getString("brandId");
				brandTypeId = json.getString("brandTypeId");
				rentalId = json.getString("rentalId");
				policy = json.getString("policy");
				promo = json.getBoolean("promo");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * org.json's put drops a key whose value is null, so a car with a null string field is
		 * written without that key, and the string constructor then stops at that key when reading
		 * it back.
		 */
		public String toJSON() {
			JSONObject jsonObject = new JSONObject();
			String s;
			try {
				jsonObject.put("id", getId());
				jsonObject.put("name", getName());
				jsonObject.put("image", getImage());
				jsonObject.put("transmition", getTransmition());
				jsonObject.put("seat", getSeat());
				jsonObject.put("price", getPrice());
				jsonObject.put("price2", getPrice2());
				jsonObject.put("ac", isAc());
				jsonObject.put("supplier", getSupplier());
				jsonObject.put("baggage", getBaggage());
				jsonObject.put("driver", getDriver());
				jsonObject.put("brandId", getBrandId());
				jsonObject.put("brandTypeId", getBrandTypeId());
				jsonObject.put("rentalId", getRentalId());
				jsonObject.put("policy", getPolicy());
				jsonObject.put("promo", isPromo());
				s = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				// If any put throws, the partly built object is discarded and an empty string is
				// returned instead.
				s = "";
			}
			return s;
		}
	    
}
