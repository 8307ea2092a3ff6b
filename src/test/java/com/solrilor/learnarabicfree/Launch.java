/*
 * Doubles as the helper class of the other tests, which call bindBilling, launch and pause. The
 * start test uses them in order: binding first, so the menu finds its billing service when it
 * launches, then drawing the settled window.
 */
package com.solrilor.learnarabicfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, which plays the host's part. It binds the billing stand-in
 * where Menu looks for Google Play, starts the launcher activity as Android's launcher does, and
 * saves a screenshot to target/menu.png. Run it with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** Serves the billing stand-in to the intent that Menu binds. */
	static BillingServiceStandIn bindBilling() {
		BillingServiceStandIn service = new BillingServiceStandIn();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// Robolectric hands this service to any bindService call with an intent equal to this one;
		// MenuTest uses the returned object to mark items as owned.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName("com.android.vending", "BillingService"), service);
		return service;
	}

	/** Starts the app's launcher activity from its launch intent and lets the main looper settle. */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The activity class comes from the manifest's launch intent, so this follows whichever
		// activity the manifest names.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		// Runs work posted during startup so callers see the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Lets the screens' Timer threads run for the given time, then runs what they posted. */
	static void pause(long millis) throws InterruptedException {
		// A real sleep, because Timer threads run on wall-clock time; the idle then runs what they
		// posted to the main looper.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		bindBilling();
		// NATIVE graphics mode lets draw produce real pixels; the view is already laid out by
		// setup.
		View view = launch().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/menu.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
