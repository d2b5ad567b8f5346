package com.reyun.sdk;

/**
 * Stand-in for Reyun's TrackingIO SDK (an analytics and ad service, not served here): only the
 * member the channel calls, which prints one line naming the payment.
 */
public class TrackingIO {

	public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
		// Only prints; nothing is sent.
		System.out.println("TrackingIO: payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
	}
}
