/*
 * Wraps ICU's ArabicShaping in one static call, which Game.prompt and the tests use on every
 * Arabic word before it is displayed.
 */
package com.solrilor.learnarabicfree;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Puts Arabic letters into their joined presentation forms, so a view without its own shaping
 * shows the word as it is written. Other text and newlines stay as they are.
 */
public class ArabicUtilities {

	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_GROW_SHRINK)
					.shape(text);
		} catch (ArabicShapingException e) {
			// On a shaping error the input comes back unchanged.
			return text;
		}
	}
}
