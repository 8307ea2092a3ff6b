/*
 * Runs a flashcard session for one named deck. The deck's string array is picked by name, and each
 * entry is split on "---" into an Arabic side and a translated side; the arabic flag decides which
 * side is the prompt on the top card. A tap, or a D-pad, Enter or Space key, goes through next(),
 * which first reveals the bottom card and on the following press advances the counter and plays
 * the slide-out and slide-in animations. Those animations are timed with java.util.Timer and
 * handed back to the UI thread through mHandler, while lockScreen blocks input until the new card
 * has landed. In sequential mode the position is saved per deck in the "PREF" preferences, so a
 * session resumes where it stopped.
 */
package com.solrilor.learnarabicfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.ispeech.SpeechSynthesis;
import org.ispeech.SpeechSynthesisEvent;
import org.ispeech.error.InvalidApiKeyException;

public class Flash extends Activity {

	/**
	 * One entry per card: the part before "---" is the Arabic side and the part after it the other
	 * language, and either side may hold extra lines after a newline.
	 */
	String[] questions;
	String question, answer;
	String name;
	/**
	 * Index into questions of the card on screen; next() keeps it in 0..questions.length-1.
	 */
	int counter;
	FrameLayout topf,bottomf, bg;
	TextView top,bottom,number;
	Button speakTop, speakBottom;
	SharedPreferences prefs;
	/**
	 * When false, only the first line of the Arabic side is shown; when true, the whole text is
	 * shown.
	 */
	boolean trans;
	boolean random;
	Context _context;
	/**
	 * Set by viewsOff() and cleared by mClick once the next card has slid in, so taps and keys
	 * during a transition are ignored instead of starting a second one.
	 */
	boolean lockScreen = false;
	/**
	 * Animation length in milliseconds; the answer reveal in next() runs 300 ms shorter, at 500
	 * ms.
	 */
	int animTim = 800;
	private SpeechSynthesis synthesis;
	/**
	 * False while only the prompt is visible; next() uses it to choose between revealing the
	 * answer and moving to the next card.
	 */
	boolean bottomShown = false;
	Random generator = new Random();
	boolean arabic;

	private void speak() {
		// Only the first line of the Arabic side is spoken
		String speechText = questions[counter].split("---")[0];
		// Keeps the text up to the first newline only, so "X\nY---Z" speaks just "X".
		if (speechText.contains("\n")){
			speechText = speechText.substring(0, speechText.indexOf("\n"));
		}
		// Any exception thrown by the engine call ends in a dialog asking the user to check the
		// connection, so a failed request does not crash the screen.
		try {
			synthesis.speak(speechText);
		} catch (Exception ex) {
			final Dialog dialog = new Dialog(Flash.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.alert);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText("Error!");
			TextView text = (TextView) dialog.findViewById(R.id.text);
			text.setText("Sorry there was an error whilst trying to connect to the server. Please check your internet connection.");
			Button dismiss = (Button) dialog.findViewById(R.id.dismiss);
			dismiss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			dialog.show();
		}
	}

	  /**
	   * Creates the speech engine and sets its voice; if the API key is rejected, synthesis stays
	   * null and the error is only logged.
	   */
	  private void prepareTTSEngine() {
		    try {
		      synthesis = SpeechSynthesis.getInstance(this);
		      synthesis.setSpeechSynthesisEvent(new SpeechSynthesisEvent() {

		        public void onPlaySuccessful() {
		          Log.i("speech", "onPlaySuccessful");
		        }

		        public void onPlayStopped() {
		          Log.i("speech", "onPlayStopped");
		        }

		        public void onPlayFailed(Exception e) {
		          Log.e("speech", "onPlayFailed");
		          e.printStackTrace();
		        }

		        public void onPlayStart() {
		          Log.i("speech", "onPlayStart");
		        }

				public void onPlayCanceled() {
					Log.i("speech", "onPlayCanceled");
				}
		      });
		      synthesis.setVoiceType("arabicmale");
		    } catch (InvalidApiKeyException e) {
		      Log.e("speech", "Invalid API key\n" + e.getStackTrace());
		    }
		  }

		  @Override
		  protected void onPause() {
		    // Stops any speech still playing when the screen leaves the foreground. With a
		    // rejected API key there is no engine to stop.
		    if (synthesis != null)
		      synthesis.stop();
		    super.onPause();
		  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = getApplicationContext();

		this.getWindow().setFormat(PixelFormat.RGBA_8888);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DITHER);

		prepareTTSEngine();

		setContentView(R.layout.flashform);

		this.setTitle("   "
				+ getIntent().getExtras().getString("NAME"));

		random = getIntent().getExtras().getBoolean("RANDOM");
		arabic = getIntent().getExtras().getBoolean("ARABIC");
		trans = getIntent().getExtras().getBoolean("TRANS");

		// Must run before counter is chosen below, because both the random pick and the card count
		// need questions.length.
		loadQuestions(getIntent().getExtras().getString("NAME"));

		bg = (FrameLayout) findViewById(R.id.flashback);

		prefs = getSharedPreferences("PREF",
				MODE_PRIVATE);

		name = getIntent().getExtras().getString("NAME");

		topf = (FrameLayout) findViewById(R.id.topframe);
		bottomf = (FrameLayout) findViewById(R.id.bottomframe);

		number = (TextView) findViewById(R.id.number);
		
		// Random mode draws any card; otherwise the last saved position for this deck name is
		// restored, starting at 0 for a deck never opened.
		if (random)
			counter = generator.nextInt(questions.length);
		else
			counter = prefs.getInt(name, 0);

		bg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!lockScreen)
					next();
			}
		});
		
		speakTop = (Button) findViewById(R.id.speakTop);
		speakTop.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				speak();
			}
		});

		speakBottom = (Button) findViewById(R.id.speakBottom);
		speakBottom.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				speak();
			}
		});

		// The top speaker is shown only when the top card holds the Arabic side; speakBottom stays
		// hidden until the answer is revealed.
		if (!arabic)
			speakTop.setVisibility(View.GONE);
		else
			speakTop.setVisibility(View.VISIBLE);
		speakBottom.setVisibility(View.GONE);
		
		top = (TextView) findViewById(R.id.top);
		bottom = (TextView) findViewById(R.id.bottom);
		
		bottom.setVisibility(View.INVISIBLE);

		bg.requestFocus();
		
		// height must be set here, before any animation starts, since every slide distance is a
		// multiple of it.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		// Text scales with screen width: on a 480 px wide display the cards use 43.2 px, and the
		// counter and buttons use 28.8 px.
		top.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.09f);
		bottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.09f);
		number.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.06f);
		speakTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.06f);
		speakBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.06f);

		// The top card slides down from one screen height above; the timer then posts mClick after
		// 900 ms, just after the slide has ended.
		TranslateAnimation anim = new TranslateAnimation( 0, 0, 0 - height, 0);
        anim.setDuration(animTim);
        topf.startAnimation(anim);
        // Timer callbacks run on a background thread, so they only post to mHandler instead of
        // touching views; cancelling inside run() ends the timer's thread after its single use.
        Timer t = new Timer();
        t.schedule(new TimerTask() {

           @Override
           public void run() {
               mHandler.post(mClick);
               t.cancel();
           }
       }, animTim + 100);
		
		// The bundled font goes on whichever text view holds the Arabic side.
		if (arabic)
			top.setTypeface(Typeface.createFromAsset(getAssets(), "dejavusans.ttf"));
		else
			bottom.setTypeface(Typeface.createFromAsset(getAssets(), "dejavusans.ttf"));
			
		changeQuestion();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// These keys act like a tap on the card and are consumed even while input is locked, so
		// they never reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE ) {
			if (!lockScreen)
				next();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with the activity on the main thread, so everything posted to it runs on the UI
	 * thread.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Second half of a transition: it loads the new card's text and slides the top card back in,
	 * then unlocks input animTim ms later.
	 */
	final Runnable viewsOn = new Runnable() {
        public void run() {
    		changeQuestion();
            TranslateAnimation anim = new TranslateAnimation( 0,0,0 - height, 0);
            anim.setDuration(animTim);
            topf.startAnimation(anim);
            Timer t = new Timer();
            t.schedule(new TimerTask() {

               @Override
               public void run() {
                   mHandler.post(mClick);
                   t.cancel();
               }
           }, animTim);
        }
    };
    final Runnable mClick = new Runnable() {
        public void run() {
        	lockScreen = false;
        }
    };
    
    /**
     * Screen height in pixels, used as the slide distance; it is 0 until onCreate sets it.
     */
    int height;

    // Slides both cards off screen, then brings the next question in
    public void viewsOff(){
    	lockScreen = true;
        // The top card moves up one screen height and the bottom card down two, so both leave the
        // screen.
        TranslateAnimation anim = new TranslateAnimation( 0, 0, 0, 0 - height);
        anim.setDuration(animTim);
        topf.startAnimation(anim);
        TranslateAnimation anim2 = new TranslateAnimation( 0, 0, 0, height*2);
        anim2.setDuration(animTim);
        bottomf.startAnimation(anim2);
        // viewsOn runs after 400 ms, half of animTim, so the top card's slide-in replaces its
        // still-running exit; input unlocks about 1200 ms after the tap.
        Timer t = new Timer();
        t.schedule(new TimerTask() {

           @Override
           public void run() {
               mHandler.post(viewsOn);
               t.cancel();
           }
       }, 400);
        
    }
    
	private void next() {
		// Each card takes two presses: the first reveals the answer and the second moves on.
		if (bottomShown) {
			if (!random) { 
				counter++;

				// Wraps to the first card: with 10 cards, counter 9 becomes 10 and is reset to 0.
				if (counter > questions.length - 1)
					counter = 0;

				// The new position is written at once under the deck name so onCreate resumes from
				// it; random mode saves nothing.
				prefs.edit().putInt(name, counter).commit();
			}
			else {
				counter = generator.nextInt(questions.length);
			}
			viewsOff();
		// When the answer is the Arabic side, its speaker button is hidden again as the card
		// leaves.
		if (!arabic)
			speakBottom.setVisibility(View.GONE);
		} else {
	        // The bottom card rises from two screen heights below over 500 ms.
	        TranslateAnimation anim = new TranslateAnimation(0, 0, height*2, 0);
	        anim.setDuration(animTim-300);
			bottomf.startAnimation(anim);
			bottomShown = true;
			bottom.setVisibility(View.VISIBLE);
			if (!arabic)
				speakBottom.setVisibility(View.VISIBLE);
		}
	}

	private void loadQuestions(String deck) {

		// Each known deck name selects its own string-array resource; the same name is shown in
		// the title and used as the preference key.
		if (deck.equals("Alphabet")) {
			questions = getResources().getStringArray(R.array.flash_alphabet);
		}

		if (deck.equals("Adjectives")) {
			questions = getResources().getStringArray(R.array.flash_adjectives);
		}

		if (deck.equals("Adverbs")) {
			questions = getResources().getStringArray(R.array.flash_adverbs);
		}

		if (deck.equals("Numbers")) {
			questions = getResources().getStringArray(R.array.flash_numbers);
		}

		if (deck.equals("Days & months")) {
			questions = getResources().getStringArray(R.array.flash_days);
		}

		if (deck.equals("Animals")) {
			questions = getResources().getStringArray(R.array.flash_animals);
		}

		if (deck.equals("Body")) {
			questions = getResources().getStringArray(R.array.flash_body);
		}

		if (deck.equals("Places")) {
			questions = getResources().getStringArray(R.array.flash_places);
		}

		if (deck.equals("Household objects")) {
			questions = getResources().getStringArray(R.array.flash_objects);
		}

		if (deck.equals("Family")) {
			questions = getResources().getStringArray(R.array.flash_family);
		}

		if (deck.equals("Sports")) {
			questions = getResources().getStringArray(R.array.flash_sports);
		}

		if (deck.equals("Clothes")) {
			questions = getResources().getStringArray(R.array.flash_clothes);
		}

		if (deck.equals("Colors")) {
			questions = getResources().getStringArray(R.array.flash_colors);
		}

		if (deck.equals("Food & drink")) {
			questions = getResources().getStringArray(R.array.flash_food);
		}

		if (deck.equals("Professions")) {
			questions = getResources().getStringArray(R.array.flash_professions);
		}

		if (deck.equals("Countries")) {
			questions = getResources().getStringArray(R.array.flash_countries);
		}

	}

	private void changeQuestion() {

		// With arabic set, the Arabic side is the prompt and is reshaped through ArabicUtilities
		// before display; otherwise the roles swap and the Arabic text becomes the answer.
		if (arabic){
			question = questions[counter].split("---")[0];
			question = ArabicUtilities.reshape(question);
			answer = questions[counter].split("---")[1];
			// Trimming happens after reshaping, so only the reshaped first line remains when trans
			// is off.
			if (!trans)
				if (question.contains("\n")){
					question = question.substring(0, question.indexOf("\n"));
				}
		}
		else{
			question = questions[counter].split("---")[1];
			answer = questions[counter].split("---")[0];
			answer = ArabicUtilities.reshape(answer);
			if (!trans)
				if (answer.contains("\n")){
					answer = answer.substring(0, answer.indexOf("\n"));
				}
		}

		top.setText(question);
		bottom.setText(answer);
		// Every new card starts with its answer hidden, which resets the two-press cycle in
		// next().
		bottomShown = false;
		bottom.setVisibility(View.INVISIBLE);
		// Shown 1-based, so counter 0 in a 25-card deck reads "1 / 25".
		number.setText(String.valueOf(counter + 1) + " / "
				+ String.valueOf(questions.length));
		
	}

	public void onDestroy() {
		super.onDestroy();
	}

}
