/*
 * Checked exception for checkout failures, with or without a detail message.
 */
package com.jalrimex.town.checkout.error;

/**
 * チェックアウトエラー
 */
public class CheckoutException extends Exception {
	public CheckoutException() {
		super();
	}
	
	public CheckoutException(String detailMessage) {
		super(detailMessage);
	}
}
