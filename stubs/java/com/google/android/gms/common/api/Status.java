// Stand-in for com.google.android.gms.common.api.Status (Google Play services): a status code and,
// when the user can fix the problem, the screen that lets them do so.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {

	private final int statusCode;
	private final Intent resolution;

	public Status(int statusCode) {
		this(statusCode, null);
	}

	public Status(int statusCode, Intent resolution) {
		this.statusCode = statusCode;
		this.resolution = resolution;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** Starts the resolution screen; its outcome reaches activity.onActivityResult under requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (resolution != null) {
			activity.startActivityForResult(resolution, requestCode);
		}
	}

	@Override
	public Status getStatus() {
		return this;
	}
}
