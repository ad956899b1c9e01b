/*
 * Shows the start screen for 2.5 seconds while making sure a push registration id is known and
 * saved in the "APP_SETTING" preferences. It then opens the dashboard, with the saved login
 * details copied into CommonLibrary, when a user token is stored, and MainActivity otherwise.
 */
package com.application.motogear;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gcm.GCMRegistrar;

public class SplashScreen extends ActionBarActivity {
	private SharedPreferences sharedPreferences;
	private String gcmRegId;
	private static final String TAG = "SplashScreen";
	/**
	 * Sender id passed to GCMRegistrar.register when the device holds no registration id yet.
	 */
	private String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private int width;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starting_screen);
		sharedPreferences = getSharedPreferences("APP_SETTING",
				Context.MODE_PRIVATE);
		width = getWindowManager().getDefaultDisplay().getWidth();
		// Returns the id the registrar already holds. When that is empty a registration is
		// started, but its id is not part of this return value.
		gcmRegId = GcmRegister();
		String registrationID = sharedPreferences.getString(
				"gcm_registration_id", null);
		// Registration runs again when the registrar's id is not the saved one: none yet, or a new
		// one. Only a non-empty id is written back, so an empty result never overwrites a stored
		// one.
		if (!gcmRegId.equals(registrationID)) {
			gcmRegId = GcmRegister();
			if (!gcmRegId.equals("")) {
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString("gcm_registration_id", gcmRegId);
				edit.commit();
			}
		}

		fixSizes();

		handler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				nextScreen();
			}
		};
		// nextScreen runs 2500 ms later on the main thread, to which the Handler is bound because
		// it is created here in onCreate.
		handler.postDelayed(runnable, 2500);

	}

	/**
	 * Checks the device and manifest for GCM support, then reads the stored id. Only an empty id
	 * leads to a register call, and the empty id is still returned to the caller.
	 */
	public String GcmRegister() {

		GCMRegistrar.checkDevice(getApplicationContext());
		GCMRegistrar.checkManifest(getApplicationContext());
		String regId = GCMRegistrar.getRegistrationId(getApplicationContext());

		if (regId.length() < 1) {
			GCMRegistrar.register(getApplicationContext(), SENDER_ID);
		}
		return regId;
	}

	private void fixSizes() {
		// The logo is a square of side width/2 + width/20 in integer pixels; for example, a 720 px
		// screen gives 360 + 36 = 396.
		findViewById(R.id.splash_logo).getLayoutParams().height = width/2 + (width/20);
		findViewById(R.id.splash_logo).getLayoutParams().width = width/2 + (width/20);
	}

	private void nextScreen() {
		Intent i;
		// Both tests make the same check, and the "" default makes a missing token count as logged
		// out.
		if (sharedPreferences.getString("user_token", "").length() == 0
				|| sharedPreferences.getString("user_token", "").isEmpty()) {

			i = new Intent(SplashScreen.this, MainActivity.class);
			startActivity(i);
			// finish removes the splash in either branch, so Back from the next screen does not
			// come back here.
			finish();
		} else {

			i = new Intent(SplashScreen.this, MotofixDashboard.class);
			// Missing keys become "" in CommonLibrary.
			CommonLibrary.USER_TOKEN = sharedPreferences.getString(
					"user_token", "");
			CommonLibrary.USER_EMAIL = sharedPreferences.getString(
					"user_email", "");
			CommonLibrary.USER_MOBILE = sharedPreferences.getString(
					"user_mobile", "");
			CommonLibrary.USER_NAME = sharedPreferences
					.getString("user_name", "");
			CommonLibrary.logDebug(TAG, "User token restored");
			CommonLibrary.logInfo(TAG, "User token restored");
			startActivity(i);
			finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left before the delay ran out, for example with Back: the next screen is not opened.
		handler.removeCallbacksAndMessages(null);
	}
}
