// Stand-in for com.google.android.gms.location.LocationSettingsStates (Google Play services): whether
// the GPS and network location providers are present and switched on.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {

	static final String EXTRA_GPS_PRESENT = "com.google.android.gms.location.GPS_PRESENT";
	static final String EXTRA_GPS_USABLE = "com.google.android.gms.location.GPS_USABLE";
	static final String EXTRA_NETWORK_PRESENT = "com.google.android.gms.location.NETWORK_PRESENT";
	static final String EXTRA_NETWORK_USABLE = "com.google.android.gms.location.NETWORK_USABLE";

	private final boolean gpsPresent;
	private final boolean gpsUsable;
	private final boolean networkPresent;
	private final boolean networkUsable;

	LocationSettingsStates(boolean gpsPresent, boolean gpsUsable, boolean networkPresent, boolean networkUsable) {
		this.gpsPresent = gpsPresent;
		this.gpsUsable = gpsUsable;
		this.networkPresent = networkPresent;
		this.networkUsable = networkUsable;
	}

	/**
	 * The states a resolution screen put into its result intent, or null when it put none (the
	 * system location settings screen the stand-in opens returns none).
	 */
	public static LocationSettingsStates fromIntent(Intent intent) {
		if (intent == null || !intent.hasExtra(EXTRA_GPS_USABLE)) {
			return null;
		}
		return new LocationSettingsStates(intent.getBooleanExtra(EXTRA_GPS_PRESENT, false), intent.getBooleanExtra(EXTRA_GPS_USABLE, false),
				intent.getBooleanExtra(EXTRA_NETWORK_PRESENT, false), intent.getBooleanExtra(EXTRA_NETWORK_USABLE, false));
	}
}
