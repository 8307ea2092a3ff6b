// Stand-in for Amazon's in-app purchasing client, which can't be had here. There is no store and
// no signed-in user: the user id is null and no purchase succeeds.
package com.amazon.inapp.purchasing;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	/**
	 * Calls back at once on the caller's thread; Amazon's client answers later.
	 */
	public static void initiateGetUserIdRequest() {
		if (observer != null)
			observer.onGetUserIdResponse(null);
	}

	public static void initiatePurchaseRequest(String sku) {
		if (observer != null)
			observer.onPurchaseResponse(sku, false);
	}
}
