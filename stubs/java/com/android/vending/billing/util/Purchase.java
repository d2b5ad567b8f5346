package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing helper's purchase (see IabHelper): read from its JSON receipt.
 */
public class Purchase {

	private final String itemType;
	private final String json;
	private final String signature;
	private final String orderId;
	private final String sku;

	/**
	 * Only orderId and productId are read from the receipt, while the billing sample's Purchase
	 * also keeps the purchase time, state, payload and token.
	 */
	public Purchase(String itemType, String json, String signature) throws JSONException {
		this.itemType = itemType;
		this.json = json;
		this.signature = signature;
		JSONObject receipt = new JSONObject(json);
		orderId = receipt.optString("orderId");
		sku = receipt.optString("productId");
	}

	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return json;
	}

	public String getSignature() {
		return signature;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + json;
	}
}
