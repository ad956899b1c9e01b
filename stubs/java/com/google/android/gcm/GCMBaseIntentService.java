// Stand-in for com.google.android.gcm.GCMBaseIntentService (the retired GCM client's service base):
// hands a RECEIVE intent to onMessage and a REGISTRATION intent to onRegistered (storing the id so
// GCMRegistrar.getRegistrationId returns it), onUnregistered or onError.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	/**
	 * The sender ids are ignored here, unlike the real class, which keeps them and returns them
	 * from getSenderIds.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String regId);

	protected abstract void onUnregistered(Context context, String regId);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		// Every RECEIVE intent goes to onMessage here, while the real class first routes
		// deleted-messages notices to onDeletedMessages.
		if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(this, intent);
		} else if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(this, regId);
				onRegistered(this, regId);
			} else if (unregistered != null) {
				String oldId = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, oldId);
			} else if (error != null) {
				onError(this, error);
			}
		}
	}
}
