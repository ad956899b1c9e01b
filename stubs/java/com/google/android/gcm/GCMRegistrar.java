// Stand-in for com.google.android.gcm.GCMRegistrar (the retired GCM client helper): plain, with no
// registration server. getRegistrationId answers the id stored on this device (empty until a
// REGISTRATION intent has reached GCMBaseIntentService); register registers nothing.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** This stand-in needs no Google services framework on the device, so any device will do. */
	public static void checkDevice(Context context) {
	}

	/**
	 * Checks that the manifest declares the package's C2D_MESSAGE permission, which guards the
	 * messages sent to the app.
	 */
	public static void checkManifest(Context context) {
		String packageName = context.getPackageName();
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + packageName);
		}
		if (info.permissions != null) {
			for (PermissionInfo permission : info.permissions) {
				if (permissionName.equals(permission.name)) {
					return;
				}
			}
		}
		throw new IllegalStateException("Application does not define permission " + permissionName);
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** There is no registration server, so nothing is registered and no id arrives from here. */
	public static void register(Context context, String... senderIds) {
		Log.i(TAG, "register: no registration server, nothing registered");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
