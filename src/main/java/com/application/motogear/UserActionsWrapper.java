/*
 * Holds a context and the "APP_SETTING" preferences in static fields, and forwards app-state
 * reloads to CommonLibrary.
 */
package com.application.motogear;

import android.content.Context;
import android.content.SharedPreferences;

public class UserActionsWrapper {

	private static final String TAG = "UserActionsWrapper";
	private static Context mContext;
	private static SharedPreferences prefs;

	/**
	 * Must run before reloadAppState, which otherwise passes a null context on.
	 */
	public static void initialize(Context context) {
		mContext = context;
		prefs = mContext.getSharedPreferences("APP_SETTING",
				Context.MODE_PRIVATE);
	}

	/**
	 * Reloads the application state
	 */
	public static void reloadAppState() {
		CommonLibrary.reloadAppState(mContext);
	}

}
