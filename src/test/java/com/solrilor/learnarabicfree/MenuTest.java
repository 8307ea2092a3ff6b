/*
 * Covers the menu's twenty rows when locked and unlocked, the dialogs a locked user meets, the
 * screens rows start and the two ways to unlock. billing is bound before each test, and start
 * writes the "unlocked" flag before launching because the menu reads it when it starts.
 */
package com.solrilor.learnarabicfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	BillingServiceStandIn billing;
	SharedPreferences prefs;

	@Before
	public void bind() {
		billing = Launch.bindBilling();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0);
	}

	Menu start(boolean unlocked) throws Exception {
		prefs.edit().putBoolean("unlocked", unlocked).commit();
		return (Menu) Launch.launch();
	}

	static boolean dimmed(Menu menu, int row) {
		// Builds the row view from the adapter, independent of what the list has laid out.
		View view = menu.getListAdapter().getView(row, null, menu.getListView());
		// A dimmed row has a translucent black ColorDrawable, 0x66000000; any other background
		// counts as not dimmed.
		return view.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) view.getBackground()).getColor() == 0x66000000;
	}

	static Dialog tap(Menu menu, int row) {
		// A null view still runs the list's item listener; if the tap opens no dialog this returns
		// the last one shown.
		menu.getListView().performItemClick(null, row, 0);
		return ShadowDialog.getLatestDialog();
	}

	static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void lockedMenuDimsRowOneAndRowsPastTheLimit() throws Exception {
		Menu menu = start(false);
		assertEquals(20, menu.getListAdapter().getCount());
		View last = menu.getListAdapter().getView(19, null, menu.getListView());
		assertEquals(" Household objects", ((TextView) last.findViewById(R.id.label)).getText().toString());
		assertTrue(dimmed(menu, 1));
		assertTrue(dimmed(menu, 7));
		assertFalse(dimmed(menu, 0));
		assertFalse(dimmed(menu, 6));

		menu = start(true);
		for (int row = 0; row < 20; row++)
			assertFalse(dimmed(menu, row));
	}

	@Test
	public void lockedTapsOpenDialogsAndFreeScreens() throws Exception {
		Menu menu = start(false);
		// Row 0 only limits a locked user: cancel on its dialog still starts Choose with the row's
		// name.
		Dialog dialog = tap(menu, 0);
		assertEquals("Limited feature", title(dialog));
		dialog.findViewById(R.id.cancel).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("com.solrilor.learnarabicfree.CHOOSE", intent.getAction());
		assertEquals("Vocabulary trainer", intent.getStringExtra("NAME"));

		assertEquals("Locked feature", title(tap(menu, 1)));
		assertEquals("Locked category", title(tap(menu, 7)));
		// Locked rows stop at their dialogs; nothing is started.
		assertNull(shadowOf(menu).getNextStartedActivity());

		// Row 6 is free and goes straight to Option, with no dialog.
		tap(menu, 6);
		intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("com.solrilor.learnarabicfree.OPTION", intent.getAction());
		assertEquals("Adverbs", intent.getStringExtra("NAME"));
	}

	@Test
	public void unlockedTapsOpenEachScreenThroughTheManifest() throws Exception {
		Menu menu = start(true);
		// One row per kind of screen: 0 to 3 the four games, 12 a deck through Option.
		int[] rows = { 0, 1, 2, 3, 12 };
		Class<?>[] screens = { Choose.class, TrueOrFalse.class, MemoryRecall.class, MemoryMatch.class, Option.class };
		for (int i = 0; i < rows.length; i++) {
			tap(menu, rows[i]);
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(menu.names[rows[i]], intent.getStringExtra("NAME"));
			assertEquals(0, intent.getIntExtra("RIGHT", -1));
			// Resolving through the package manager checks that the manifest maps each action to
			// the expected class.
			String name = menu.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
			assertEquals(screens[i].getName(), name);
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
		}
	}

	@Test
	public void unpaidStaysLockedUntilAPurchaseSucceeds() throws Exception {
		Menu menu = start(false);
		// With nothing owned, activate starts nothing and leaves the flag false.
		tap(menu, 0).findViewById(R.id.activate).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertFalse(prefs.getBoolean("unlocked", false));

		// An OK result for request 1001, delivered by hand, sets the flag and starts a new Menu.
		menu.onActivityResult(1001, Activity.RESULT_OK, new Intent());
		assertTrue(prefs.getBoolean("unlocked", false));
		assertEquals(Menu.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anOwnedItemUnlocksOnTheFirstRun() throws Exception {
		// An item already owned at launch unlocks at once: the flag is set, this Menu finishes and
		// a new one starts.
		billing.own("com.learnarabicfree.paid");
		Menu menu = start(false);
		assertTrue(prefs.getBoolean("unlocked", false));
		assertTrue(menu.isFinishing());
		assertEquals(Menu.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
