/*
 * Runs a four-picture quiz: each round shows a prompt from a string array and four images, one of
 * which matches the prompt. Tapping a tile schedules checkAnswer on the UI thread. A right pick
 * slides everything out and loads a new round. A wrong pick re-enables the tiles so the user can
 * try again. Right and wrong counts are kept per round, counting only the first tap. The prompt
 * can also be spoken through a speech synthesis service.
 */
package com.solrilor.learnarabicfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.ispeech.SpeechSynthesis;
import org.ispeech.SpeechSynthesisEvent;
import org.ispeech.error.InvalidApiKeyException;

public class Choose extends Activity {
	/**
	 * Holds the four answer tiles. Tiles 1 and 3 slide in from the right edge and tiles 0 and 2
	 * from the left.
	 */
	ImageView[] answerL;
	/**
	 * When false, only the prompt text up to its first newline is shown. The dialog in transDiag
	 * sets it.
	 */
	boolean trans = true;
	LinearLayout bg2;
	boolean animating = false;
	/**
	 * Stays true until the first wrong tap in a round, so each round adds at most one to either
	 * right or wrong. viewsOn resets it.
	 */
	boolean gotRight = true;
	/**
	 * Duration in milliseconds of every slide-in and slide-out animation.
	 */
	int animTim = 800;
	MediaPlayer yes;
	Button speak;
	FrameLayout topframe;
	MediaPlayer no;
	ImageHelper imagehelper;
	int height;
	String[] questions;
	FrameLayout bg;
	String message;
	int counter;
	SharedPreferences prefs;
	Random r = new Random();
	int wrong;
	int right;
	TextView rightL;
	TextView wrongL;
	ImageView tick;
	ImageView cross;
	int width;
	/**
	 * Shared target of growImage and growAnswer: the tapped tile, or the tick or cross image.
	 */
	ImageView mark;
	RelativeLayout tickbox;
	TextView top;
	Context _context;
	String ttsString;
	/**
	 * Index 0 to 3 of the tile that holds the correct image for the current round.
	 */
	int answer;
	/**
	 * Index of the last tapped tile, read later by mCheck.
	 */
	int chosenNo;
	/**
	 * Created with the activity, so Timer threads post their Runnables here to reach the UI
	 * thread.
	 */
	final Handler mHandler = new Handler();
	
	SpeechSynthesis synthesis;
	
	/**
	 * Starts a new round: resets gotRight, loads new images while the tiles are still off screen,
	 * re-enables them and replays the same entry slide used in onCreate.
	 */
	final Runnable viewsOn = new Runnable() {
		public void run() {
			gotRight = true;
			loadQuestion();
			for(int j = 0; j < 4; j++)
				answerL[j].setEnabled(true);
			
			TranslateAnimation trans = new TranslateAnimation(width*2, 0, 0, 0);
	        trans.setDuration(animTim);
	        answerL[1].startAnimation(trans);
	        answerL[3].startAnimation(trans);
	        
	        trans = new TranslateAnimation(0-width, 0, 0, 0);
	        trans.setDuration(animTim);
	        answerL[0].startAnimation(trans);
	        answerL[2].startAnimation(trans);
			
	        trans = new TranslateAnimation(0, 0, 0-height, 0);
	        trans.setDuration(animTim);
	        topframe.startAnimation(trans);
	        tickbox.startAnimation(trans);
		}
	};
	
	/**
	 * Raises the tiles back above the tick or cross that growAnswer brought to the front, then
	 * starts the exit slide.
	 */
	final Runnable mNewQuestion = new Runnable() {
		public void run() {
			for(int i = 0; i < 4; i++)
				answerL[i].bringToFront();
			viewsOff();
		}
	};

	/**
	 * Used after a wrong pick so the user can choose again once the cross animation has played.
	 */
	final Runnable mNo = new Runnable() {
		public void run() {
			for(int j = 0; j < 4; j++)
				answerL[j].setEnabled(true);
		}
	};

	/**
	 * Reads chosenNo when it runs rather than taking it as an argument.
	 */
	final Runnable mCheck = new Runnable() {
		public void run() {
			checkAnswer(chosenNo);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER); //getting rid of annoying banding in gradients
		
		// The engine is set up before the layout exists. If the API key is rejected, synthesis
		// stays null and speak falls back to its error dialog.
		prepareTTSEngine();
		
		// Only builds and shows the dialog here. Its No handler reads top, which is assigned
		// further down before any click can be delivered.
		transDiag();
		
		imagehelper = new ImageHelper();
		// Each entry is "text---drawableName". The first part is shown and spoken, and the second
		// names a drawable in this package.
		questions = getResources().getStringArray(R.array.choose);
		setTitle("   " + this.getIntent().getExtras().getString("NAME"));
		setContentView(R.layout.chooseform);

		yes = MediaPlayer.create(this, R.raw.yes);
		no = MediaPlayer.create(this, R.raw.no);
		topframe = (FrameLayout) findViewById(R.id.topframe);
		speak = (Button) findViewById(R.id.speak);
		speak.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				speak();
			}
		});
		bg = (FrameLayout) findViewById(R.id.chooseback);
		bg2 = (LinearLayout) findViewById(R.id.chooseback2);
		tickbox = (RelativeLayout) findViewById(R.id.tickbox);
		// Mode 0 makes the file private to the app. Only the "unlocked" flag is read here.
		prefs = getSharedPreferences("PREF", 0);
		cross = (ImageView) findViewById(R.id.cross);
		tick = (ImageView) findViewById(R.id.tick);
		rightL = (TextView) findViewById(R.id.right);
		wrongL = (TextView) findViewById(R.id.wrong);
		top = (TextView) findViewById(R.id.top);

		Typeface arabic = Typeface.createFromAsset(getAssets(),
				"dejavusans.ttf");
		top.setTypeface(arabic);
		
		
		// ---find and adjust the layout---
		answerL = new ImageView[4];
		answerL[0] = (ImageView) findViewById(R.id.bottom_1);
		answerL[1] = (ImageView) findViewById(R.id.bottom_2);
		answerL[2] = (ImageView) findViewById(R.id.bottom_3);
		answerL[3] = (ImageView) findViewById(R.id.bottom_4);
		
		// Two tiles per row take 92% of the screen width. For example, a 720 px wide display gives
		// (int)(720 * 0.46) = 331 px square tiles.
		int tileSize = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.46f);
		for (int i = 0; i < 4; i++) {
			answerL[i].getLayoutParams().width = tileSize;
			answerL[i].getLayoutParams().height = tileSize;
			
			final int choice = i;
			answerL[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mark = (ImageView) v;
					growImage();
					chosenNo = choice;
					// The tiles are disabled at once, so a second tap before the check is ignored.
					for (int j = 0; j < 4; j++)
						answerL[j].setEnabled(false);
					// A 200 ms delay lets the growImage pulse start before the check. The
					// TimerTask runs off the UI thread, so it posts to mHandler.
					Timer checkTimer = new Timer();
					checkTimer.schedule(new TimerTask() {
						public void run() {
							mHandler.post(mCheck);
							checkTimer.cancel();
						}
					}, 200);
				}
			});
		}
		/**
		 * adjusting the text and other images to a adequate level
		 * on any screen
		 */
		width 	= getWindowManager().getDefaultDisplay().getWidth();
		height 	= getWindowManager().getDefaultDisplay().getHeight();
		// Text sizes scale with screen width in pixels. For example, on 720 px the prompt is 57.6
		// px and the button text 36 px.
		top.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.08f);
		speak.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.05f);

		// The tick and cross are 6% of the width. The rules below chain them right to left as
		// wrong count, cross, right count, tick, and the icons copy rightL's top margin so they
		// line up with the numbers.
		tick.setLayoutParams(new LayoutParams(
				(int)(width*0.06f),
				(int)(width*0.06f)));
		cross.setLayoutParams(new LayoutParams(
				(int)(width*0.06f),
				(int)(width*0.06f)));

		
		rightL.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.05f);
		wrongL.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.05f);
		 
		
		((RelativeLayout.LayoutParams)cross.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, wrongL.getId());
		((RelativeLayout.LayoutParams)rightL.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, cross.getId());
		((RelativeLayout.LayoutParams)tick.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, rightL.getId());
		((RelativeLayout.LayoutParams)tick.getLayoutParams()).setMargins(0, ((RelativeLayout.LayoutParams)rightL.getLayoutParams()).topMargin, 0, 0);
		((RelativeLayout.LayoutParams)cross.getLayoutParams()).setMargins(0, ((RelativeLayout.LayoutParams)rightL.getLayoutParams()).topMargin, 0, 0);

		// Entry animation: the tiles move from off-screen to their places and the top bars drop
		// from one screen height above.
		TranslateAnimation trans = new TranslateAnimation(width*2, 0, 0, 0);
        trans.setDuration(animTim);
        answerL[1].startAnimation(trans);
        answerL[3].startAnimation(trans);
        
        trans = new TranslateAnimation(0-width, 0, 0, 0);
        trans.setDuration(animTim);
        answerL[0].startAnimation(trans);
        answerL[2].startAnimation(trans);
		
        trans = new TranslateAnimation(0, 0, 0-height, 0);
        trans.setDuration(animTim);
        topframe.startAnimation(trans);
        tickbox.startAnimation(trans);


		// Loads the first round once every view and listener exists.
		loadQuestion();
		
	}

	/**
	 * loading a questions
	 */
	private void loadQuestion() {
		/**
		 * using a flag to check if the full program is being used or just the 
		 * 100 word limited version
		 */
		int num;
		// Until "unlocked" is true, questions come only from the first 100 entries, so the array
		// must hold at least 100.
		if (prefs.getBoolean("unlocked", false))
			num = r.nextInt(questions.length);
		else
			num = r.nextInt(100);

		// The prompt is split again for the text view, and ArabicUtilities.reshape is applied only
		// to the displayed copy, not to message or ttsString.
		message = questions[num].split("---")[0];
		ttsString = questions[num].split("---")[0];
		
		top.setText(ArabicUtilities
				.reshape((questions[num].split("---")[0])));
		// Applies the No choice to each new prompt by cutting it at the first newline.
		if (!trans)
			top.setText(top	.getText().toString()
							.substring(0, top.getText().toString().indexOf("\n")));
		
		// Places the correct picture at a random tile.
		answer = r.nextInt(4);
		ArrayList<Integer> list = new ArrayList<Integer>();
		/**
		 * making sure there are no repeated possible answers
		 */
		list.add(num);
		// The list starts with num, so no distractor repeats the correct picture or another
		// distractor.
		for (int c = 0; c < 4; c++) {
			if (c == answer) {
				answerL[c].setImageBitmap(imagehelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(
					getResources(),
					getResources()
						.getIdentifier(questions[num].split("---")[1],
							"drawable",
							"com.solrilor.learnarabicfree")), 28));
			}
			else {
				// Draws random indexes until one is not yet in the list. For example, with num = 5
				// and list [5, 12], drawing 12 is rejected and 40 is accepted. The loop needs at
				// least four distinct entries within the range.
				boolean placed = false;
				while (!placed) {
					int q;
					if (prefs.getBoolean("unlocked", false))
						q = r.nextInt(questions.length);
					else
						q = r.nextInt(100);

					boolean inlist = false;
					for (Integer used : list) {
						if (used == q)
							inlist = true;
					}
					if (!inlist) {
						answerL[c].setImageBitmap(imagehelper.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(questions[q].split("---")[1], "drawable", "com.solrilor.learnarabicfree")), 28));
						list.add(q);
						placed = true;
					}
				}
			}
		}
		// Clickable is turned back on here because a right answer turns it off.
		for (int b = 0; b < 4; b++)
			answerL[b].setClickable(true);
	}

	/**
	 * checks to see if the selected question is correct or not
	 * @param chosen	the number of the image user selected
	 */
	private void checkAnswer(int chosen) {
		// Disables the tiles again so no tap can register during the feedback animations.
		for(int j = 0; j < 4; j++)
			answerL[j].setEnabled(false);
		if (answer == chosen) {
			for (int b = 0; b < 4; b++)
				answerL[b].setClickable(false);
				try {
					// Counts a right answer only if no wrong tap came first in this round.
					if(gotRight){
						right++;
						rightL.setText(Integer.toString(right));
					}
					mark = tick;
					growAnswer();
					try {
					yes.start();
					} catch (Exception e) {}
					// After 2000 ms the round is cleared via mNewQuestion. That leaves time for
					// the 800 ms tick pulse and the sound.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							mHandler.post(mNewQuestion);
							timer.cancel();
						}
					}, 2000);
				} catch (IllegalStateException e) {}
			} else {
				try {
					// Only the first wrong tap of a round is counted, and clearing gotRight also
					// keeps a later right tap from being scored.
					if(gotRight){
						wrong++;
						wrongL.setText(Integer.toString(wrong));
						gotRight = false;
					}
					mark = cross;
					growAnswer();
					
					try {
						no.start();
					} catch (Exception e) {}
					// The 700 ms delay roughly covers the 800 ms cross pulse before the tiles
					// accept taps again.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							mHandler.post(mNo);
							timer.cancel();
						}
					}, 700);
				} catch (IllegalStateException e) {}
			}
	}

	/**
	 * animation for when you get an answer correct/incorrect
	 */
	public void growAnswer() {
		mark.bringToFront();
		// Pulses the tick or cross up to twenty times its size around its centre. It grows for 400
		// ms, then the single reverse repeat shrinks it back, 800 ms in total.
		Animation a = new ScaleAnimation(
				1f, 20f,
				1f, 20f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(400);
		// One reverse repeat with fillAfter false leaves the view at its normal size afterwards.
		a.setRepeatCount(1);
		a.setRepeatMode(Animation.REVERSE);
		a.setFillAfter(false);
		mark.startAnimation(a); 
	}

	/**
	 * animation for when you touch an image
	 */
	public void growImage() {
		mark.bringToFront();
		// A smaller 1.2x pulse of the tapped tile, lasting 600 ms in total.
		Animation a = new ScaleAnimation(
				1f, 1.2f,
				1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(300);
		a.setRepeatCount(1);
		a.setRepeatMode(Animation.REVERSE);
		a.setFillAfter(false);
		mark.startAnimation(a); 
	}

	/**
	 * animation for when you get a question correct
	 */
	public void viewsOff() {
        // These exits mirror the entry slides. The score box gets 100 ms more than the other
        // views.
        TranslateAnimation trans = new TranslateAnimation(0, width*2, 0, 0);
        trans.setDuration(animTim);
        answerL[1].startAnimation(trans);
        answerL[3].startAnimation(trans);
        
        trans = new TranslateAnimation(0, 0-width, 0, 0);
        trans.setDuration(animTim);
        answerL[0].startAnimation(trans);
        answerL[2].startAnimation(trans);
		
        trans = new TranslateAnimation(0, 0, 0, 0-height);
        trans.setDuration(animTim);
        topframe.startAnimation(trans);
        trans = new TranslateAnimation(0, 0, 0, 0-height);
        trans.setDuration(animTim+100);
        tickbox.startAnimation(trans);
        
		// viewsOn is posted after 500 ms, before the 800 ms exit slide ends, so its entry
		// animations take over while the views are still moving out.
		Timer viewsonTimer = new Timer();
		viewsonTimer.schedule(new TimerTask() {
			public void run() {
				mHandler.post(viewsOn);
				viewsonTimer.cancel();
			}
		}, 500);
	}
	
	/**
	 * shows a dialog to ask the user if they want the transliterations shown
	 */
	public void transDiag(){
		// Reuses the pay layout. Its cancel and activate buttons are relabelled as No and Yes.
		final Dialog diag = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		diag.setContentView(R.layout.pay);
		((TextView)diag.findViewById(R.id.title)).setText("Transliteration");
		((TextView)diag.findViewById(R.id.text)).setText("Do you want the transliteration (romanization) shown?");
		Button btn;
		btn = (Button) diag.findViewById(R.id.cancel); // no button
		btn.setText("No");
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				trans = false;
				// Also trims the prompt already on screen, because loadQuestion has already shown
				// the first round by the time this is clicked.
				top.setText(top.getText().toString().substring(0, top.getText().toString().indexOf("\n")));
				diag.cancel();
			}
		});
		btn = (Button) diag.findViewById(R.id.activate); // yes button
		btn.setText("Yes");
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				trans = true;
				diag.cancel();
			}
		});
		diag.show();
	}
	
	private void speak() {
		// Speaks only the first line of the prompt. ttsString keeps the full untrimmed text,
		// whatever the trans setting.
		String text = ttsString;
		if (text.contains("\n"))
			text = text.substring(0, text.indexOf("\n"));

		// Any exception is caught here, including the NullPointerException thrown when synthesis
		// was left null. The user sees a connection error dialog.
		try {
			synthesis.speak(text);
		} catch (Exception e) {
			final Dialog diag = new Dialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar);
			diag.setContentView(R.layout.alert);

			((TextView) diag.findViewById(R.id.title)).setText("Error!");
			((TextView) diag.findViewById(R.id.text))
					.setText("Sorry there was an error whilst trying to connect to the server. Please check your internet connection.");
			
			Button btn = (Button) diag.findViewById(R.id.dismiss);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					diag.cancel();
				}
			});
			
			diag.show();
		}
	}
	
	private void prepareTTSEngine(){
		try {
			// The event callbacks only write to the log. They do not change the quiz state.
			synthesis = SpeechSynthesis.getInstance(this);

			synthesis.setSpeechSynthesisEvent(new SpeechSynthesisEvent() {
				public void onPlaySuccessful() {
					Log.i("speech", "onPlaySuccessful");
				}

				public void onPlayStopped() {
					Log.i("speech", "onPlayStopped");
				}

				public void onPlayStart() {
					Log.i("speech", "onPlayStart");
				}

				public void onPlayFailed(Exception e) {
					Log.e("speech", "onPlayFailed");
					e.printStackTrace();
				}

				public void onPlayCanceled() {
					Log.i("speech", "onPlayCanceled");
				}
			});

			// If SpeechSynthesis.getInstance throws InvalidApiKeyException, the error is only
			// logged and synthesis stays null.
			synthesis.setVoiceType("arabicmale");

		} catch (InvalidApiKeyException e) {
			Log.e("speech", "Invalid API key\n" + e.getStackTrace());
		}
	}

	@Override
	protected void onPause() {
		// Stops any speech still playing when the activity leaves the foreground.
		if (synthesis != null)
			synthesis.stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Frees both sound players. They are only created in onCreate, so the null checks cover
		// the case where create returned null.
		if (yes != null)
			yes.release();
		if (no != null)
			no.release();
		super.onDestroy();
	}
}
