// Stand-in for the iSpeech SDK, which can't be had here: a key that the service refuses.
package org.ispeech.error;

public class InvalidApiKeyException extends Exception {
	public InvalidApiKeyException(String message) {
		super(message);
	}
}
