/*
 * Drives Choose under Robolectric by clicks and reads its fields. start opens the screen and taps
 * a button on the dialog it shows first: R.id.activate keeps the transliteration line and
 * R.id.cancel drops it. Delayed work is made to run with Launch.pause.
 */
package com.solrilor.learnarabicfree;

import static com.solrilor.learnarabicfree.Launch.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ChooseTest {

	static ActivityController<Choose> build() {
		Intent intent = new Intent("com.solrilor.learnarabicfree.CHOOSE").putExtra("NAME", "Vocabulary trainer");
		return Robolectric.buildActivity(Choose.class, intent).setup();
	}

	static Choose start(int transButton) {
		Choose choose = build().get();
		ShadowDialog.getLatestDialog().findViewById(transButton).performClick();
		return choose;
	}

	/** A finger's tap, which a disabled view ignores. */
	static void touch(View view) throws Exception {
		long now = SystemClock.uptimeMillis();
		// performClick would run the listener even on a disabled view, so the tap goes through
		// dispatchTouchEvent; pause(0) then runs the click the view posts.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		pause(0);
	}

	@Test
	public void aRightTapScoresAndTheNextQuestionComes() throws Exception {
		Choose choose = start(R.id.activate);
		assertTrue(choose.top.getText().toString().contains("\n"));
		choose.answerL[choose.answer].performClick();
		pause(400);
		assertEquals("1", choose.rightL.getText().toString());
		assertFalse(choose.answerL[0].isEnabled());
		// Split in two so that a timer scheduled while the first idle runs gets its own sleep
		// before the second idle.
		pause(2500);
		pause(1000);
		assertTrue(choose.answerL[0].isEnabled());
		assertEquals("1", choose.rightL.getText().toString());
		assertEquals("0", choose.wrongL.getText().toString());
	}

	@Test
	public void aSecondTapBeforeTheCheckIsIgnored() throws Exception {
		Choose choose = start(R.id.activate);
		touch(choose.answerL[choose.answer]);
		touch(choose.answerL[choose.answer]);
		pause(400);
		assertEquals("1", choose.rightL.getText().toString());
	}

	@Test
	public void aWrongTapCountsOnceForTheQuestion() throws Exception {
		Choose choose = start(R.id.activate);
		// Taps the three wrong options in turn: with answer 2 they are 3, 0 and 1. The wrong count
		// stays 1 throughout, and the right tap after them scores nothing.
		for (int i = 1; i < 4; i++) {
			choose.answerL[(choose.answer + i) % 4].performClick();
			pause(1000);
			assertEquals("1", choose.wrongL.getText().toString());
		}
		choose.answerL[choose.answer].performClick();
		pause(400);
		assertEquals("0", choose.rightL.getText().toString());
	}

	@Test
	public void noTransliterationLeavesTheArabicLine() {
		Choose choose = start(R.id.cancel);
		String shown = choose.top.getText().toString();
		// message is the Arabic line, a newline and the transliteration; without transliteration
		// top shows only the reshaped first line.
		assertEquals(ArabicUtilities.reshape(choose.message.split("\n")[0]), shown);
	}

	@Test
	public void speakSendsTheArabicLineOrShowsAnError() {
		Choose choose = start(R.id.activate);
		choose.speak.performClick();
		assertEquals("Error!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reporting SUCCESS by hand marks the engine ready; before that speak shows the Error!
		// dialog, after it the raw Arabic line is spoken, not the reshaped one.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		choose.speak.performClick();
		assertEquals(choose.message.split("\n")[0], shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void withoutAnEngineTheScreenStillPauses() {
		ActivityController<Choose> controller = build();
		// The test passes if pause returns without throwing.
		controller.get().synthesis = null;
		controller.pause();
	}
}
