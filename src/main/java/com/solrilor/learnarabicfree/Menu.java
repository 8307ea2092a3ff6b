/*
 * Menu is the app's main list screen. It shows the exercise modes and flashcard categories through
 * ImageAndTextAdapter and opens each one with an intent action when tapped. Whether the app is
 * unlocked lives in the "unlocked" flag of the "PREF" shared preferences. When the flag is unset,
 * onCreate binds the Play billing service, and its connection callback checks existing purchases
 * once per install. A purchase made through getBuyIntent and onActivityResult, or through
 * PurchasingManager when google is false, ends in unlockApp. That stores the flag and relaunches
 * the app, so a fresh onCreate rereads it and raises limit.
 */
package com.solrilor.learnarabicfree;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class Menu extends ListActivity {
	SharedPreferences prefs;
	/**
	 * Order matters: positions 0 to 3 are exercise modes with their own intent actions in
	 * onListItemClick, and every position from 4 on opens OPTION with the row name passed as NAME.
	 */
	String names[] = { "Vocabulary trainer", "True or false", "Memory recall", "Memory match", "Alphabet", 
			"Adjectives", "Adverbs", "Numbers", "Days & months", "Family", "Sports", "Clothes", "Colors",
			"Food & drink", "Body", "Countries", "Professions", "Animals", "Places", "Household objects" };

	/**
	 * choose is set only by the position-0 dialog, so that dialog's cancel button can still open
	 * the trainer. google picks the billing path and is not reassigned here, so the
	 * PurchasingManager branches run only if it starts false.
	 */
	boolean choose = false, first = true, google = true;
	IInAppBillingService mService;
	/**
	 * Rows the list treats as open: names.length (20) when unlocked, otherwise 6.
	 */
	int limit;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// onDestroy treats a non-null mService as the sign that unbinding is still needed.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			// "firstRun" is written false before FirstCheck runs, so the owned-purchase check
			// happens at most once per install, whatever its outcome.
			if(prefs.getBoolean("firstRun",  true)){
				prefs.edit().putBoolean("firstRun", false).commit();
				FirstCheck();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mService != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Asks billing API version 3 for owned "inapp" items. Only a RESPONSE_CODE of 0 together with
	 * a non-empty owned SKU list unlocks; a RemoteException is only logged.
	 */
	private void FirstCheck(){
		try {
			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
	
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
	
				if(ownedSkus.size() > 0){
					unlockApp();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * commit() writes synchronously, so the flag is on disk before the activity finishes and the
	 * launch intent, with CLEAR_TOP and NEW_TASK, starts a fresh Menu that reads limit as 20.
	 */
	private void unlockApp(){
		SharedPreferences prefs = getSharedPreferences("PREF", 0);
		prefs.edit().putBoolean("unlocked", true).commit();
		finish();
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Contains all the android boilerplate code that manages the Activity lifecycle events.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("   Learn Arabic Deluxe");

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		prefs = getSharedPreferences("PREF", 0);
		// Unlocked users skip the billing binding entirely. A locked user gets the binding only
		// when google is true.
		if(prefs.getBoolean("unlocked", false) == true){
			limit = names.length;
		} else {
			if(google){
				Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
			}
			limit = 6;
		}
		// The adapter receives limit, so the free cap of 6 and the unlocked count of 20 both flow
		// from this one value.
		setListAdapter(new ImageAndTextAdapter(this,
				R.layout.listrows, names, this, limit));
		ListView lv = getListView();

		lv.setVerticalScrollBarEnabled(true);
		lv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgm));

		// A cache color hint of 0 is transparent, which keeps the bgm background visible while the
		// list scrolls.
		lv.setCacheColorHint(0);
		lv.getSelector().setColorFilter(Color.parseColor("#FFf8bc0d"), PorterDuff.Mode.SRC);
	}

	private String currentUser;
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Any tap past limit shows the locked-category dialog instead of opening anything.
		if(position <= limit){
			getListView().getSelector().setColorFilter(Color.parseColor("#FFf8bc0d"), PorterDuff.Mode.SRC);
			super.onListItemClick(l, v, position, id);

			// When unlocked, RIGHT and WRONG start at 0 and go along with NAME to the chosen
			// screen.
			if(prefs.getBoolean("unlocked", false) == true){
				Intent intent;
				if (position == 0) {
					intent = new Intent("com.solrilor.learnarabicfree.CHOOSE");
				} else if (position == 1) {
					intent = new Intent("com.solrilor.learnarabicfree.TRUEORFALSE");
				} else if (position == 2) {
					intent = new Intent("com.solrilor.learnarabicfree.MEMORYRECALL");
				} else if (position == 3) {
					intent = new Intent("com.solrilor.learnarabicfree.MEMORYMATCH");
				} else {
					intent = new Intent("com.solrilor.learnarabicfree.OPTION");
				}

				Bundle bundle = new Bundle();
				bundle.putString("NAME", names[position]);
				bundle.putInt("RIGHT", 0);
				bundle.putInt("WRONG", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Locked mode: position 0 shows a dialog that still leads to the trainer through
				// choose, and position 1 is blocked. Positions 2 to limit open directly, with NAME
				// only.
				if (position == 0) {
					choose = true;
					customDiag("Limited feature", "This feature has a limited set of vocabulary. Please activate this app for the full range.");
				} else if (position == 1) {
					customDiag("Locked feature", "This feature is locked. Please activate this app to unlock it.");
				} else {
					Intent intent;
					if (position == 0) {
						intent = new Intent("com.solrilor.learnarabicfree.CHOOSE");
					} else if (position == 1) {
						intent = new Intent("com.solrilor.learnarabicfree.TRUEORFALSE");
					} else if (position == 2) {
						intent = new Intent("com.solrilor.learnarabicfree.MEMORYRECALL");
					} else if (position == 3) {
						intent = new Intent("com.solrilor.learnarabicfree.MEMORYMATCH");
					} else {
						intent = new Intent("com.solrilor.learnarabicfree.OPTION");
					}

					Bundle bundle = new Bundle();
					bundle.putString("NAME", names[position]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		} else {
			customDiag("Locked category", "This flashcard category is locked. Please activate this app to unlock it.");
		}
	}

	public void customDiag(String title, String message) {
		// Reuses the R.layout.pay view for every lock message, filling in its title and text.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.pay);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs however the dialog closes, including back key or outside touch, so choose
				// never stays set for a later dialog.
				choose = false;
			}

		});

		TextView titlet = (TextView) dialog.findViewById(R.id.title);
		titlet.setText(title);
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(message);

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// For the position-0 dialog, cancelling still opens the trainer with names[0], the
				// limited vocabulary set.
				if(choose == true){
					Intent intent = new Intent("com.solrilor.learnarabicfree.CHOOSE");
					Bundle bundle = new Bundle();
					bundle.putString("NAME", names[0]);
					intent.putExtras(bundle);
					startActivity(intent);		
				}
				choose = false;
			}

		});

		Button activate = (Button) dialog.findViewById(R.id.activate);
		activate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing choose first means a purchase attempt never falls through to opening
				// the trainer.
				choose = false;

				buy();
			}

		});

		dialog.show();
	}

	private void buy(){
		if(google){
			try {
				// Request code 1001 below must match the check in onActivityResult. The flow
				// starts only when the response is 0; any exception is logged.
				Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), "com.learnarabicfree.paid", "inapp", "");
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				int response = buyIntentBundle.getInt("RESPONSE_CODE");
				if (response == 0) {
					startIntentSenderForResult(pendingIntent.getIntentSender(),
							1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
							Integer.valueOf(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// run() is called directly, so the purchase request is made on the calling UI thread.
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					PurchasingManager.initiatePurchaseRequest("com.learnarabicfree.paid");
				}
			};

			runnable.run();
		}
	}

	/**
	 * Accessors for currentUser, which this class itself never reads or sets.
	 */
	String getCurrentUser() {
		return currentUser;
	}

	void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Contains all the android boilerplate code that manages the Activity lifecycle events.
	 */
	@Override
	public void onStart() {
		super.onStart();
		prefs = getSharedPreferences("PREF", 0);
		// Registers a new observer on each start while the app is still locked on the
		// PurchasingManager path.
		if(prefs.getBoolean("unlocked", false) == false){
			if(google == false){
				/**
				 * This will get our instance of the ButtonClickerObserver and register it with 
				 * the Purchasing Manager. It is only necessary to register the observer only once, so 
				 * that is why it is in onStart.
				 */
				final ButtonClickerObserver buttonClickerObserver = new ButtonClickerObserver(this);
				PurchasingManager.registerObserver(buttonClickerObserver);
			}
		}
	}

	/**
	 * Contains all the android boilerplate code that manages the Activity lifecycle events.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		prefs = getSharedPreferences("PREF", 0);
		if(prefs.getBoolean("unlocked", false) == false){
			if(google == false){
				/**
				 * This code will fire off a request to Amazon's In-App Purchasing application for the user id.
				 */

				PurchasingManager.initiateGetUserIdRequest();
			}
		}
		// Rebuilds the adapter on every resume with the current limit.
		setListAdapter(new ImageAndTextAdapter(this,
				R.layout.listrows, names, this, limit));
	}

	/*
	 * Restarts the app from its launch intent.
	 */
	public void update(){
		// Same restart as unlockApp, but without writing the "unlocked" flag.
		finish();
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlocking depends only on resultCode being RESULT_OK. The extras read here do not affect
		// the outcome.
		if (requestCode == 1001) { 
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				unlockApp();
			}
		}
	}
}
