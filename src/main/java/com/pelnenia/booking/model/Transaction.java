/*
 * Holds one transaction's values: invoice number, unit, transaction and confirmation dates, total,
 * and two integer status codes. All are set by the constructor and read through getters.
 */
package com.pelnenia.booking.model;

import java.util.Date;

public class Transaction {
	String invoiceNumber;
	String unitCar;
	Date transactionDate;
	// null while the payment is not confirmed
	Date confirmationDate;
	/**
	 * The total is an int, so any formatting into a price string happens where it is displayed.
	 */
	int total;
	int paymentStatus;
	int transactionStatus;

	public Transaction(String invoiceNumber, String unitCar, Date transactionDate,
			Date confirmationDate, int total, int paymentStatus, int transactionStatus) {
		this.invoiceNumber = invoiceNumber;
		this.unitCar = unitCar;
		this.transactionDate = transactionDate;
		this.confirmationDate = confirmationDate;
		this.total = total;
		this.paymentStatus = paymentStatus;
		this.transactionStatus = transactionStatus;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public String getUnitCar() {
		return unitCar;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public Date getConfirmationDate() {
		return confirmationDate;
	}

	public int getTotal() {
		return total;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public int getTransactionStatus() {
		return transactionStatus;
	}
}
