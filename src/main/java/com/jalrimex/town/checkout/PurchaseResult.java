/*
 * Converts the store's numeric response code into a named result.
 */
package com.jalrimex.town.checkout;

/**
 * The store's answer to a billing request. The order is the store's response code: 0 is RESULT_OK.
 */
public enum PurchaseResult
{
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE,
	RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR,
	RESULT_ERROR;

	/**
	 * The answer for a response code; a code the store does not define is RESULT_ERROR.
	 */
	public static PurchaseResult valueOf(int code)
	{
		PurchaseResult[] values = values();
		// This overloads the enum's valueOf(String). For example, 1 gives RESULT_USER_CANCELED,
		// while -1 or 7 give RESULT_ERROR.
		return (code >= 0 && code < values.length) ? values[code] : RESULT_ERROR;
	}
}
