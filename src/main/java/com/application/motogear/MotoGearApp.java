package com.application.motogear;

import android.app.Application;

/**
 * Gives UserActionsWrapper the application context, which reloadAppState needs to read the saved
 * session.
 */
public class MotoGearApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UserActionsWrapper.initialize(this);
	}
}
