/*
 * Passes the purchasing client's answers to Menu: the user id goes to setCurrentUser, and a
 * successful purchase sets the "unlocked" flag in PREF that Game.pick reads; a failed one changes
 * nothing.
 */
package com.solrilor.learnarabicfree;

import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.BasePurchasingObserver;

/**
 * Receives the answers of Amazon's in-app purchasing client for the menu: the user id, and the
 * result of a purchase, which unlocks the app.
 */
public class ButtonClickerObserver extends BasePurchasingObserver {
	private final Menu menu;

	public ButtonClickerObserver(Menu menu) {
		this.menu = menu;
	}

	@Override
	public void onGetUserIdResponse(String userId) {
		menu.setCurrentUser(userId);
	}

	@Override
	public void onPurchaseResponse(String sku, boolean successful) {
		if (successful) {
			SharedPreferences prefs = menu.getSharedPreferences("PREF", 0);
			// commit stores the flag before update redraws the menu.
			prefs.edit().putBoolean("unlocked", true).commit();
			menu.update();
		}
	}
}
