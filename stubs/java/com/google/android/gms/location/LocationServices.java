// Stand-in for com.google.android.gms.location.LocationServices (Google Play services): API names the
// location API for GoogleApiClient.Builder.addApi; SettingsApi answers from the device's
// LocationManager: GPS provider on gives SUCCESS, off gives RESOLUTION_REQUIRED, whose resolution
// opens the system location settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final SettingsApi SettingsApi = new SettingsApi() {
		@Override
		public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client, LocationSettingsRequest request) {
			return new PendingResult<LocationSettingsResult>() {
				@Override
				public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(check(client.getContext()));
						}
					});
				}
			};
		}
	};

	private LocationServices() {
	}

	/**
	 * The request is never consulted, so GPS being on is the only thing that gives SUCCESS, and
	 * SETTINGS_CHANGE_UNAVAILABLE never comes back, whereas Play services checks against what the
	 * requests need.
	 */
	private static LocationSettingsResult check(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsPresent = manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
		boolean gpsUsable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkPresent = manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
		boolean networkUsable = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		LocationSettingsStates states = new LocationSettingsStates(gpsPresent, gpsUsable, networkPresent, networkUsable);
		Status status;
		if (gpsUsable) {
			status = new Status(LocationSettingsStatusCodes.SUCCESS);
		} else {
			status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
		return new LocationSettingsResult(status, states);
	}
}
