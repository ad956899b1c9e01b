package com.application.motogear;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMBaseIntentService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the pushed messages and keeps them in the NOTIFICATIONS table that NotificationsPage
 * lists.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Stores the message text ("message" extra) as an unread notification. The sender is the
	 * "title" extra, or else the "from" extra.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		String messageFrom = intent.getStringExtra("title");
		if (messageFrom == null) {
			messageFrom = intent.getStringExtra("from");
		}
		ContentValues values = new ContentValues();
		values.put("messageFrom", messageFrom);
		values.put("message", message);
		// NotificationsPage sets "true" once the row has been shown.
		values.put("status", "false");
		// Shown as it is under the message.
		values.put("timeStamp", new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date()));
		new DatabaseHelper(context).insertNotification(values);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		SharedPreferences.Editor edit = context.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE).edit();
		edit.putString("gcm_registration_id", regId);
		edit.commit();
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		CommonLibrary.logInfo(TAG, "Unregistered");
	}

	@Override
	protected void onError(Context context, String errorId) {
		CommonLibrary.logInfo(TAG, "Registration error " + errorId);
	}
}
