package com.solrilor.learnarabicfree;

import static com.solrilor.learnarabicfree.Launch.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ChooseTest {

	static Choose start(int transButton) {
		Intent intent = new Intent("com.solrilor.learnarabicfree.CHOOSE").putExtra("NAME", "Vocabulary trainer");
		Choose choose = Robolectric.buildActivity(Choose.class, intent).setup().get();
		ShadowDialog.getLatestDialog().findViewById(transButton).performClick();
		return choose;
	}

	@Test
	public void aRightTapScoresAndTheNextQuestionComes() throws Exception {
		Choose choose = start(R.id.activate);
		assertTrue(choose.top.getText().toString().contains("\n"));
		choose.answerL[choose.answer].performClick();
		pause(400);
		assertEquals("1", choose.rightL.getText().toString());
		assertFalse(choose.answerL[0].isEnabled());
		pause(2500);
		pause(1000);
		assertTrue(choose.answerL[0].isEnabled());
		assertEquals("1", choose.rightL.getText().toString());
		assertEquals("0", choose.wrongL.getText().toString());
	}

	@Test
	public void aWrongTapCountsOnceForTheQuestion() throws Exception {
		Choose choose = start(R.id.activate);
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
		assertEquals(ArabicUtilities.reshape(choose.message.split("\n")[0]), shown);
	}

	@Test
	public void speakSendsTheArabicLineOrShowsAnError() {
		Choose choose = start(R.id.activate);
		choose.speak.performClick();
		assertEquals("Error!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		choose.speak.performClick();
		assertEquals(choose.message.split("\n")[0], shadowOf(tts).getLastSpokenText());
	}
}
