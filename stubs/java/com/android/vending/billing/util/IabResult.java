package com.android.vending.billing.util;

/**
 * Stand-in for the billing helper's result (see IabHelper): a response code, 0 for success.
 */
public class IabResult {

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
