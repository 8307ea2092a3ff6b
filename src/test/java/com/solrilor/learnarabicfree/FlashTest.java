/*
 * Follows a deck from Menu through Option into Flash, then tests Flash's cards. build starts Flash
 * from an intent: NAME is the deck, ARABIC puts the Arabic side on top, RANDOM false keeps the
 * cards in order, TRANS adds the transliteration. tap presses the card, which first reveals the
 * bottom side and then moves on. prefs is the app's PREF store, where each deck's position is kept
 * under the deck's name.
 */
package com.solrilor.learnarabicfree;

import static com.solrilor.learnarabicfree.Launch.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0);

	static ActivityController<Flash> build(String deck, boolean arabic, boolean trans) {
		Intent intent = new Intent("com.solrilor.learnarabicfree.FLASH").putExtra("NAME", deck)
				.putExtra("ARABIC", arabic).putExtra("RANDOM", false).putExtra("TRANS", trans);
		return Robolectric.buildActivity(Flash.class, intent).setup();
	}

	static Flash start(String deck, boolean arabic, boolean trans) {
		return build(deck, arabic, trans).get();
	}

	static void tap(Flash flash) {
		flash.findViewById(R.id.flashback).performClick();
	}

	static String text(Flash flash, int id) {
		return ((TextView) flash.findViewById(id)).getText().toString();
	}

	@Test
	public void optionsStartTheDeckAsSet() {
		Intent intent = new Intent("com.solrilor.learnarabicfree.OPTION").putExtra("NAME", "Colors");
		Option option = Robolectric.buildActivity(Option.class, intent).setup().get();
		// Each press flips a default: order to English first, sequence to random, transliteration
		// off, as the extras below confirm.
		option.findViewById(R.id.orderbutton).performClick();
		option.findViewById(R.id.sequencebutton).performClick();
		option.findViewById(R.id.transliterationbutton).performClick();
		assertEquals("English >>> Arabic", ((TextView) option.findViewById(R.id.orderbutton)).getText().toString());
		option.findViewById(R.id.okbutton).performClick();
		// Robolectric records the started intent without starting it, so each screen here is built
		// by hand from the intent before it.
		Intent flash = shadowOf(option).getNextStartedActivity();
		assertEquals("com.solrilor.learnarabicfree.FLASH", flash.getAction());
		assertEquals("Colors", flash.getStringExtra("NAME"));
		assertFalse(flash.getBooleanExtra("ARABIC", true));
		assertEquals(true, flash.getBooleanExtra("RANDOM", false));
		assertFalse(flash.getBooleanExtra("TRANS", true));
	}

	@Test
	public void everyDeckOfTheMenuOpensThroughItsOptions() throws Exception {
		Launch.bindBilling();
		prefs.edit().putBoolean("unlocked", true).commit();
		Menu menu = (Menu) Launch.launch();
		// Rows 0 to 3 open games; rows 4 to 19 each reach a deck through Option.
		for (int row = 4; row < 20; row++) {
			MenuTest.tap(menu, row);
			Option option = Robolectric.buildActivity(Option.class, shadowOf(menu).getNextStartedActivity()).setup().get();
			option.findViewById(R.id.okbutton).performClick();
			Flash flash = Robolectric.buildActivity(Flash.class, shadowOf(option).getNextStartedActivity()).setup().get();
			assertTrue(text(flash, R.id.number).startsWith("1 / "));
		}
	}

	@Test
	public void theSequenceIsSavedAndResumedPerDeck() throws Exception {
		Flash flash = start("Alphabet", true, true);
		// The count reads position over deck size, from 1; Alphabet holds 28 cards.
		assertEquals("1 / 28", text(flash, R.id.number));
		tap(flash);
		assertEquals(View.VISIBLE, flash.findViewById(R.id.bottom).getVisibility());
		tap(flash);
		// 800 ms lets the move to the next card finish; its bottom side is hidden again.
		pause(800);
		assertEquals("2 / 28", text(flash, R.id.number));
		assertEquals(View.INVISIBLE, flash.findViewById(R.id.bottom).getVisibility());
		// A new Flash on Alphabet resumes at card 2, while Numbers still starts at 1, so positions
		// are saved per deck.
		assertEquals("2 / 28", text(start("Alphabet", true, true), R.id.number));
		assertEquals("1 / 10", text(start("Numbers", true, true), R.id.number));
	}

	@Test
	public void theRevealedLastCardSpeaksThenWraps() throws Exception {
		// 27 is the last index of Alphabet's 28 cards, so the deck opens on card 28.
		prefs.edit().putInt("Alphabet", 27).commit();
		Flash flash = start("Alphabet", true, true);
		tap(flash);
		flash.findViewById(R.id.speakTop).performClick();
		assertEquals("Error!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		flash.findViewById(R.id.speakTop).performClick();
		// The Arabic is spoken as stored, not reshaped.
		assertEquals("ي", shadowOf(tts).getLastSpokenText());
		tap(flash);
		pause(800);
		// Tapping past the last card wraps to card 1 and saves index 0.
		assertEquals("1 / 28", text(flash, R.id.number));
		assertEquals(0, prefs.getInt("Alphabet", -1));
	}

	@Test
	public void withoutTransOnlyTheArabicLineShows() {
		Flash flash = start("Colors", true, false);
		assertEquals(ArabicUtilities.reshape("أحمر"), text(flash, R.id.top));
		flash = start("Colors", false, false);
		assertEquals("red", text(flash, R.id.top));
		// With ARABIC false, English is on top and the Arabic already sits in bottom's text before
		// any tap.
		assertEquals(ArabicUtilities.reshape("أحمر"), text(flash, R.id.bottom));
	}

	@Test
	public void withoutAnEngineTheScreenStillPauses() {
		ActivityController<Flash> controller = build("Colors", true, true);
		// The field is set by reflection; the test passes if pause returns without throwing.
		ReflectionHelpers.setField(controller.get(), "synthesis", null);
		controller.pause();
	}
}
