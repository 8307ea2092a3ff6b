/*
 * The screen has two states: before Show only the picture and Show are visible, after it the word
 * and the Right and Wrong buttons. loadQuestion resets to the first state with a new entry in num,
 * and both verdict buttons score and call it at once, with no delay.
 */
package com.solrilor.learnarabicfree;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One picture; the user recalls its Arabic word, reveals it with Show, and scores the recall
 * with Right or Wrong.
 */
public class MemoryRecall extends Game {
	TextView top;
	ImageView picture;
	Button show, rightb, wrongb;
	/**
	 * The entry whose picture is shown; Show reads it to display the word.
	 */
	int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUp(R.layout.memoryrecall);
		top = (TextView) findViewById(R.id.top);
		top.setTypeface(arabic);
		picture = (ImageView) findViewById(R.id.picture);
		show = (Button) findViewById(R.id.show);
		rightb = (Button) findViewById(R.id.rightbutton);
		wrongb = (Button) findViewById(R.id.wrongbutton);
		show.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				top.setText(prompt(num));
				show.setVisibility(View.GONE);
				rightb.setVisibility(View.VISIBLE);
				wrongb.setVisibility(View.VISIBLE);
			}
		});
		rightb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				score(true);
				loadQuestion();
			}
		});
		wrongb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				score(false);
				loadQuestion();
			}
		});
		loadQuestion();
	}

	private void loadQuestion() {
		num = pick();
		picture.setImageBitmap(picture(num));
		top.setText("");
		show.setVisibility(View.VISIBLE);
		// Right and Wrong stay hidden until Show, so a verdict always follows seeing the word.
		rightb.setVisibility(View.GONE);
		wrongb.setVisibility(View.GONE);
	}
}
