/*
 * Holds one inbox message and turns it into a JSON string and back. toJSON writes the keys id,
 * subject, body and date, and the String constructor reads the same keys, so its output
 * round-trips. Parse errors are only logged.
 */
package com.pelnenia.booking.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class Message {
	int id;
	String subject;
	String body;
	Date date;

	public Message(int id, String subject, String body, Date date) {
		this.id = id;
		this.subject = subject;
		this.body = body;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public Date getDate() {
		return date;
	}

	// builds a message from the string produced by toJSON()
	public Message(String s) {
		try {
			JSONObject json = new JSONObject(s);
			// If a read fails, this field and the ones after it keep their defaults, 0 or null,
			// because the exception is only logged.
			id = json.getInt("id");
			subject = json.getString("subject");
			body = json.getString("body");
			// Example: a stored date of 1000 becomes one second after the epoch.
			date = new Date(json.getLong("date"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// the date is kept as epoch milliseconds
	public String toJSON() {
		JSONObject jsonObject = new JSONObject();
		String s;
		try {
			jsonObject.put("id", getId());
			jsonObject.put("subject", getSubject());
			jsonObject.put("body", getBody());
			// A null date throws NullPointerException here, which the JSONException handler does
			// not catch.
			jsonObject.put("date", getDate().getTime());
			s = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}
}
