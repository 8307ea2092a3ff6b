/*
 * A subclass calls setUp in onCreate before anything else, because the other helpers read the
 * entries, preferences, players and score views it loads. A round then runs as pick for an entry
 * index, prompt and picture to show that entry, score for the answer, and later to move on after a
 * delay.
 */
package com.solrilor.learnarabicfree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * What the three games that the menu starts share with one another: words and pictures from
 * R.array.choose ("prompt---picture"), the right and wrong scores, the sounds and the delays.
 * Timers post their work to mHandler, so every view change runs on the UI thread.
 */
abstract class Game extends Activity {
	String[] questions;
	SharedPreferences prefs;
	Random r = new Random();
	ImageHelper imagehelper = new ImageHelper();
	MediaPlayer yes;
	MediaPlayer no;
	Typeface arabic;
	/**
	 * right and wrong are the counts shown in rightL and wrongL; score changes a count and its
	 * view together, so number and text agree.
	 */
	int right;
	int wrong;
	TextView rightL;
	TextView wrongL;
	final Handler mHandler = new Handler();

	/** Shows the layout and the score that the RIGHT and WRONG extras carry (0 when absent). */
	void setUp(int layout) {
		setTitle("   " + getIntent().getExtras().getString("NAME"));
		setContentView(layout);
		questions = getResources().getStringArray(R.array.choose);
		prefs = getSharedPreferences("PREF", 0);
		yes = MediaPlayer.create(this, R.raw.yes);
		no = MediaPlayer.create(this, R.raw.no);
		arabic = Typeface.createFromAsset(getAssets(), "dejavusans.ttf");
		rightL = (TextView) findViewById(R.id.right);
		wrongL = (TextView) findViewById(R.id.wrong);
		right = getIntent().getIntExtra("RIGHT", 0);
		wrong = getIntent().getIntExtra("WRONG", 0);
		rightL.setText(Integer.toString(right));
		wrongL.setText(Integer.toString(wrong));
	}

	/** A random entry; as in Choose, locked users draw only from the first 100. */
	int pick() {
		// Locked users get indices 0 to 99, so R.array.choose must hold at least 100 entries;
		// unlocked users get any index.
		if (prefs.getBoolean("unlocked", false))
			return r.nextInt(questions.length);
		return r.nextInt(100);
	}

	String prompt(int entry) {
		// The part before the first "---" is the word, reshaped so its letters join.
		return ArabicUtilities.reshape(questions[entry].split("---")[0]);
	}

	Bitmap picture(int entry) {
		// The part after "---" names a drawable in the app's package, which is decoded and given
		// corners of radius 28 pixels.
		return imagehelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier(questions[entry].split("---")[1], "drawable",
						"com.solrilor.learnarabicfree")), 28);
	}

	/** Adds one to the right score and plays yes, or to the wrong score and plays no. */
	void score(boolean good) {
		try {
			if (good) {
				right++;
				rightL.setText(Integer.toString(right));
				yes.start();
			} else {
				wrong++;
				wrongL.setText(Integer.toString(wrong));
				no.start();
			}
		} catch (Exception e) {}
	}

	void later(final Runnable runnable, long delay) {
		// Each call makes its own Timer thread; run hands the runnable to the main thread through
		// mHandler and cancels the timer, so the thread ends after its one task.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				mHandler.post(runnable);
				timer.cancel();
			}
		}, delay);
	}

	@Override
	public void onDestroy() {
		// MediaPlayer.create can return null, so each player is released only when present.
		if (yes != null)
			yes.release();
		if (no != null)
			no.release();
		super.onDestroy();
	}
}
