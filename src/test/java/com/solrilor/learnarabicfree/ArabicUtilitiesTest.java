/*
 * Checks, with Android's ICU classes under Robolectric, that reshape joins a four-letter Arabic
 * word and leaves the newline and the Latin line after it untouched.
 */
package com.solrilor.learnarabicfree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArabicUtilitiesTest {

	@Test
	public void reshapeJoinsTheArabicLettersAndKeepsTheTransliteration() {
		// kaf, ta, alif, ba: initial kaf, medial ta, final alif, isolated ba.
		assertEquals("\uFEDB\uFE98\uFE8E\uFE8F\nkitāb", ArabicUtilities.reshape("كتاب\nkitāb"));
	}
}
