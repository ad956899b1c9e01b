// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API, the version with
// OnMyLocationChangeListener and OnCameraChangeListener): no tiles, only a camera position. The
// my-location layer reports the LocationManager's GPS fixes (the last known one first) to the
// my-location listener; camera moves update getCameraPosition(), fire the camera-change listener and
// are shown as text on MapFragment's placeholder. Callbacks run on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final Context context;
	private final TextView surface;
	private final View myLocationButton;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings(this);
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private Location myLocation;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnCameraChangeListener cameraChangeListener;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			reportMyLocation(location);
		}
	};

	GoogleMap(Context context, TextView surface, View myLocationButton) {
		this.context = context;
		this.surface = surface;
		this.myLocationButton = myLocationButton;
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myLocation != null) {
					animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), cameraPosition.zoom));
				}
			}
		});
		showCamera();
	}

	/**
	 * Turns the my-location layer on or off. While on, the GPS provider's fixes go to the
	 * my-location listener, starting with the last known fix, if there is one.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (enabled) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
			final Location lastFix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastFix != null) {
				// Posted, so a listener set right after this call receives it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						reportMyLocation(lastFix);
					}
				});
			}
		} else {
			manager.removeUpdates(gpsListener);
		}
		updateMyLocationButton();
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		showCamera();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/** The placeholder has nothing to animate, so the camera arrives at once. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	void updateMyLocationButton() {
		myLocationButton.setVisibility(myLocationEnabled && uiSettings.isMyLocationButtonEnabled() ? View.VISIBLE : View.GONE);
	}

	private void reportMyLocation(Location location) {
		if (!myLocationEnabled) {
			return;
		}
		myLocation = location;
		if (myLocationChangeListener != null) {
			myLocationChangeListener.onMyLocationChange(location);
		}
	}

	private void showCamera() {
		surface.setText(String.format(Locale.US, "Map\n%.5f, %.5f\nzoom %.0f", cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom));
	}
}
