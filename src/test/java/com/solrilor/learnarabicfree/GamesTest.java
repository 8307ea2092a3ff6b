/*
 * Starts each game from an intent with zero scores, plays rounds by performClick and checks both
 * counters with assertScore. The tests read the games' own fields, such as same, num and cards, to
 * know the right move, so the random draws need no fixing.
 */
package com.solrilor.learnarabicfree;

import static com.solrilor.learnarabicfree.Launch.pause;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	static <T extends Activity> T start(Class<T> game, String action, String name) {
		Intent intent = new Intent("com.solrilor.learnarabicfree." + action).putExtra("NAME", name)
				.putExtra("RIGHT", 0).putExtra("WRONG", 0);
		return Robolectric.buildActivity(game, intent).setup().get();
	}

	static void assertScore(Game game, String right, String wrong) {
		assertEquals(right, game.rightL.getText().toString());
		assertEquals(wrong, game.wrongL.getText().toString());
	}

	@Test
	public void trueOrFalseScoresBothAnswers() throws Exception {
		TrueOrFalse game = start(TrueOrFalse.class, "TRUEORFALSE", "True or false");
		(game.same ? game.trueb : game.falseb).performClick();
		assertScore(game, "1", "0");
		// 1400 ms passes the 1000 ms delay, so the second answer meets the next pair and its own
		// same.
		pause(1400);
		(game.same ? game.falseb : game.trueb).performClick();
		assertScore(game, "1", "1");
	}

	@Test
	public void memoryRecallScoresTheUsersVerdict() {
		MemoryRecall game = start(MemoryRecall.class, "MEMORYRECALL", "Memory recall");
		game.show.performClick();
		assertEquals(ArabicUtilities.reshape(game.questions[game.num].split("---")[0]), game.top.getText().toString());
		game.rightb.performClick();
		assertEquals("", game.top.getText().toString());
		game.show.performClick();
		game.wrongb.performClick();
		assertScore(game, "1", "1");
	}

	@Test
	public void memoryMatchKeepsPairsAndTurnsMismatchesDown() throws Exception {
		MemoryMatch game = start(MemoryMatch.class, "MEMORYMATCH", "Memory match");
		int pair = 1;
		// Finds the tile holding the other half of tile 0's entry: if cards[0] is 75 it looks for
		// 74.
		while (game.cards[pair] / 2 != game.cards[0] / 2)
			pair++;
		game.tiles[0].performClick();
		game.tiles[pair].performClick();
		assertScore(game, "1", "0");

		// a and b are other tiles with different entries: a is 1 or 2, and b starts after a,
		// skipping pair and a's partner.
		int a = pair == 1 ? 2 : 1, b = a + 1;
		while (b == pair || game.cards[b] / 2 == game.cards[a] / 2)
			b++;
		game.tiles[a].performClick();
		game.tiles[b].performClick();
		assertScore(game, "1", "1");
		// 1000 ms passes the 700 ms hide delay.
		pause(1000);
		assertEquals("?", game.tiles[a].getText().toString());
		assertEquals("?", game.tiles[b].getText().toString());
		// The matched pair stays up: its picture tile has empty text, tile 0 when its card is
		// even, otherwise pair.
		assertEquals("", game.tiles[game.cards[0] % 2 == 0 ? 0 : pair].getText().toString());
	}
}
