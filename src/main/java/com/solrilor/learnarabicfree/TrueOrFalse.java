/*
 * loadQuestion fills the screen and records in same whether the picture is the prompt's own;
 * answer compares the user's choice with same, scores it and schedules the next pair through
 * mNext.
 */
package com.solrilor.learnarabicfree;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One Arabic prompt and one picture, half the time the prompt's own; the user says whether they
 * belong together.
 */
public class TrueOrFalse extends Game {
	TextView top;
	ImageView picture;
	Button trueb, falseb;
	boolean same;

	final Runnable mNext = new Runnable() {
		public void run() {
			loadQuestion();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(R.layout.trueorfalse);
		top = (TextView) findViewById(R.id.top);
		top.setTypeface(arabic);
		picture = (ImageView) findViewById(R.id.picture);
		trueb = (Button) findViewById(R.id.truebutton);
		falseb = (Button) findViewById(R.id.falsebutton);
		trueb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				answer(true);
			}
		});
		falseb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				answer(false);
			}
		});
		loadQuestion();
	}

	private void loadQuestion() {
		int num = pick();
		// nextBoolean makes true and false pairs equally likely.
		same = r.nextBoolean();
		int shown = num;
		// For a false pair, draws again until the picture's entry differs: num 12 with shown 12
		// draws again, shown 40 stops.
		while (!same && shown == num)
			shown = pick();
		top.setText(prompt(num));
		picture.setImageBitmap(picture(shown));
		trueb.setEnabled(true);
		falseb.setEnabled(true);
	}

	/** The buttons stay off until the next pair comes, a second later. */
	private void answer(boolean said) {
		// Disabling first means taps on the buttons cannot score the same pair twice; loadQuestion
		// enables them again.
		trueb.setEnabled(false);
		falseb.setEnabled(false);
		score(said == same);
		later(mNext, 1000);
	}
}
