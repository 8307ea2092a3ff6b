// Stand-in for the iSpeech SDK, which can't be had here: it hands the text to Android's own
// TextToSpeech on the device, with no key and no network.
package org.ispeech;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import org.ispeech.error.InvalidApiKeyException;

public class SpeechSynthesis implements TextToSpeech.OnInitListener {
	private final TextToSpeech tts;
	private boolean ready;
	private Locale locale = Locale.getDefault();
	private int utterances;

	private SpeechSynthesis(Activity activity) {
		tts = new TextToSpeech(activity, this);
	}

	public static SpeechSynthesis getInstance(Activity activity) throws InvalidApiKeyException {
		// No key is read or checked, so this never throws InvalidApiKeyException, which the
		// iSpeech SDK raises for a refused key.
		return new SpeechSynthesis(activity);
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
		if (ready)
			tts.setLanguage(locale);
	}

	public void setSpeechSynthesisEvent(final SpeechSynthesisEvent event) {
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String id) {
				event.onPlayStart();
			}

			@Override
			public void onDone(String id) {
				event.onPlaySuccessful();
			}

			@Override
			public void onStop(String id, boolean interrupted) {
				if (interrupted)
					event.onPlayStopped();
				else
					event.onPlayCanceled();
			}

			@Override
			public void onError(String id) {
				event.onPlayFailed(new Exception("speech failed: " + id));
			}
		});
	}

	/** "arabicmale" and the other Arabic voices speak Arabic; any other type the default language. */
	public void setVoiceType(String type) {
		locale = type.startsWith("arabic") ? new Locale("ar") : Locale.getDefault();
		if (ready)
			tts.setLanguage(locale);
	}

	/** Throws when the engine is not ready yet or refuses the text. */
	public void speak(String text) {
		if (!ready)
			throw new IllegalStateException("The speech engine is not ready");
		if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech" + ++utterances) != TextToSpeech.SUCCESS)
			throw new IllegalStateException("The speech engine refused the text");
	}

	public void stop() {
		tts.stop();
	}
}
