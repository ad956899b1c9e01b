// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API): which map controls are
// on. The placeholder map draws only the my-location button (view id 2), shown while both it and the
// my-location layer are enabled.
package com.google.android.gms.maps;

public final class UiSettings {

	private final GoogleMap map;
	private boolean myLocationButtonEnabled = true;
	private boolean compassEnabled = true;
	private boolean zoomControlsEnabled;
	private boolean allGesturesEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.updateMyLocationButton();
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
