/*
 * turn handles every tap and deal fills the board, and both share cards, up, first, second and
 * pairs. A match scores at once and stays up; a mismatch scores wrong and mHide turns both tiles
 * down 700 ms later; the fourth pair brings a new board through mDeal 2000 ms later.
 */
package com.solrilor.learnarabicfree;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Eight face-down tiles hold four entries twice, once as picture and once as Arabic word. Two
 * tiles turned up that hold the same entry stay up.
 */
public class MemoryMatch extends Game {
	TextView[] tiles = new TextView[8];
	/** Each tile's card: the entry times two, plus one for its word, nothing for its picture. */
	int[] cards = new int[8];
	boolean[] up = new boolean[8];
	/**
	 * Tiles open in the current try, -1 when none; second is set only while a mismatch waits to be
	 * hidden, since a match clears both at once.
	 */
	int first = -1, second = -1;
	int pairs;

	final Runnable mHide = new Runnable() {
		public void run() {
			// Ends the mismatch so turn accepts taps again.
			hide(first);
			hide(second);
			first = second = -1;
		}
	};

	final Runnable mDeal = new Runnable() {
		public void run() {
			deal();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(R.layout.memorymatch);
		GridLayout grid = (GridLayout) findViewById(R.id.tiles);
		// Four tiles a row, each 22% of the screen width, with their margins.
		int size = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.22f);
		for (int i = 0; i < 8; i++) {
			tiles[i] = new TextView(this);
			tiles[i].setGravity(Gravity.CENTER);
			tiles[i].setTypeface(arabic);
			tiles[i].setTextColor(Color.BLACK);
			tiles[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.2f);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(4, 4, 4, 4);
			grid.addView(tiles[i], params);
			final int t = i;
			tiles[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					turn(t);
				}
			});
		}
		deal();
	}

	private void deal() {
		ArrayList<Integer> entries = new ArrayList<Integer>();
		ArrayList<Integer> deck = new ArrayList<Integer>();
		// pick can repeat an entry, so draws continue until four different ones are found.
		while (entries.size() < 4) {
			int q = pick();
			if (!entries.contains(q)) {
				entries.add(q);
				// Entry q gives card 2q for its picture and 2q + 1 for its word; entry 37 gives 74
				// and 75.
				deck.add(q * 2);
				deck.add(q * 2 + 1);
			}
		}
		Collections.shuffle(deck, r);
		for (int i = 0; i < 8; i++) {
			cards[i] = deck.get(i);
			hide(i);
		}
		// deal leaves first and second alone; it only runs after the fourth match, when both are
		// already -1.
		pairs = 0;
	}

	/** A tile already up, or a third tap while a mismatch is still shown, is ignored. */
	private void turn(int t) {
		if (up[t] || second >= 0)
			return;
		up[t] = true;
		if (cards[t] % 2 == 0) {
			tiles[t].setText("");
			tiles[t].setBackground(new BitmapDrawable(getResources(), picture(cards[t] / 2)));
		} else {
			tiles[t].setText(prompt(cards[t] / 2));
			tiles[t].setBackgroundColor(Color.WHITE);
		}
		if (first < 0) {
			first = t;
			return;
		}
		second = t;
		// Cards of one entry differ only in the lowest bit: 74 / 2 and 75 / 2 are both 37.
		if (cards[first] / 2 == cards[second] / 2) {
			score(true);
			first = second = -1;
			if (++pairs == 4)
				later(mDeal, 2000);
		} else {
			score(false);
			later(mHide, 700);
		}
	}

	private void hide(int t) {
		up[t] = false;
		tiles[t].setText("?");
		tiles[t].setBackgroundColor(Color.parseColor("#1E88E5"));
	}
}
