/*
 * Option is a settings step between Menu and a drill. Three toggle buttons flip arabic, random and
 * trans and relabel themselves on each tap. Submit adds the three flags to the extras this
 * activity was started with and launches INPUT or FLASH, so NAME and any RIGHT or WRONG values
 * from Menu travel on unchanged. The title comes from NAME.
 */
package com.solrilor.learnarabicfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class Option extends Activity {
	Button orderb, sequenceb, transliterationb, submit;
	/**
	 * Defaults used if no toggle is tapped before submit.
	 */
	boolean arabic = true, random = false, trans = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		orderb = (Button) findViewById(R.id.orderbutton);
		sequenceb = (Button) findViewById(R.id.sequencebutton);
		transliterationb = (Button) findViewById(R.id.transliterationbutton);
		setTitle("   "+getIntent().getExtras().getString("NAME"));
		submit = (Button) findViewById(R.id.okbutton);

		transliterationb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each toggle flips its flag and then sets the label. The order and
				// transliteration buttons keep their layout text until their first tap.
				if(trans){
					trans = false;
					transliterationb.setText("Hide transliteration");
				} else {
					trans = true;
					transliterationb.setText("Show transliteration");
				}
			}

		});

		orderb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(arabic){
					arabic = false;
					orderb.setText("English >>> Arabic");
				} else {
					arabic = true;
					orderb.setText("Arabic >>> English");
				}
			}

		});

		// Only the sequence button gets its label from code at startup; with random false it reads
		// "In sequence".
		if(random){
			sequenceb.setText("Random order");
		} else {
			sequenceb.setText("In sequence");
		}

		sequenceb.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(random){
					random = false;
					sequenceb.setText("In sequence");
				} else {
					random = true;
					sequenceb.setText("Random order");
				}
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit(getIntent().getExtras());
			}
		});

		submit.requestFocus();

		// Text sizes are in pixels scaled to screen width: a 720 px wide screen gives 50.4 px for
		// the toggles and 57.6 px for the OK button.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

		orderb.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.07f);
		sequenceb.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.07f);
		transliterationb.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.07f);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX, width*0.08f);
	}

	/**
	 * Writes into the intent's own extras bundle. A NAME of "Spelling trainer" chooses the INPUT
	 * action; anything else chooses FLASH.
	 */
	private void submit(Bundle bundle){
		bundle.putBoolean("ARABIC", arabic);
		bundle.putBoolean("RANDOM", random);
		bundle.putBoolean("TRANS", trans);

		String name;
		if(bundle.get("NAME").equals("Spelling trainer")){
			name = "INPUT";
		} else {
			name = "FLASH";
		}
		Intent intent = new Intent("com.solrilor.learnarabicfree."+name);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
