package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Stand-in for the in-app billing helper (an app-store billing service, not served here): only
 * the members DFGoogleIAP calls. Setup succeeds; a purchase answers unpaid; the purchases the
 * player owns are the store's, kept in the app's preferences "iab_store" (each an order id with
 * its purchase JSON), which only a test's own call fills; consuming removes one.
 */
public class IabHelper {

	private static final int RESULT_OK = 0;
	private static final int RESULT_UNPAID = 1;
	private final SharedPreferences store;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public static class IabAsyncInProgressException extends Exception {
	}

	public IabHelper(Context context, String base64PublicKey) {
		store = context.getSharedPreferences("iab_store", Context.MODE_PRIVATE);
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
	}

	/**
	 * Always false, whereas the store's helper returns true for its own request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		// Answers at once with a null purchase, whereas the store's helper starts a purchase
		// screen.
		listener.onIabPurchaseFinished(new IabResult(RESULT_UNPAID, "Purchase of " + sku + " not paid."), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		boolean owned = store.contains(purchase.getOrderId());
		store.edit().remove(purchase.getOrderId()).commit();
		listener.onConsumeFinished(purchase, owned ? new IabResult(RESULT_OK, "Consumed.")
				: new IabResult(RESULT_UNPAID, "Not owned."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		List<Purchase> owned = new ArrayList<Purchase>();
		try {
			for (Map.Entry<String, ?> purchase : store.getAll().entrySet()) {
				owned.add(new Purchase("inapp", String.valueOf(purchase.getValue()), ""));
			}
		} catch (JSONException e) {
			listener.onQueryInventoryFinished(new IabResult(RESULT_UNPAID, e.getMessage()), null);
			return;
		}
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refreshed."), new Inventory(owned));
	}
}
