// Stand-in for the iSpeech SDK, which can't be had here: what a speech client reports.
package org.ispeech;

public interface SpeechSynthesisEvent {
	void onPlayStart();

	void onPlaySuccessful();

	void onPlayStopped();

	void onPlayCanceled();

	void onPlayFailed(Exception e);
}
