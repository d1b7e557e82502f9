/*
 * Holds an invoice number, date and point count; only the invoice number has a getter.
 */
package com.pelnenia.booking.model;

import java.util.Date;

public class Point {
	String invoiceNumber;
	Date date;
	int point;

	public Point(String invoiceNumber, Date date, int point) {
		this.invoiceNumber = invoiceNumber;
		this.date = date;
		this.point = point;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}
}
