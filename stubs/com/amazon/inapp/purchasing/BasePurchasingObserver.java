// Stand-in for Amazon's in-app purchasing client, which can't be had here: what it reports.
package com.amazon.inapp.purchasing;

public abstract class BasePurchasingObserver {

	/**
	 * Gets the id as a plain String, where Amazon's observer gets a GetUserIdResponse.
	 */
	public void onGetUserIdResponse(String userId) {
	}

	public void onPurchaseResponse(String sku, boolean successful) {
	}
}
