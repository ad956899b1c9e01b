// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API): which map controls are
// on. The placeholder map has no compass, zoom controls or gestures; it draws only the my-location
// button (view id 2), shown while both it and the my-location layer are enabled.
package com.google.android.gms.maps;

public final class UiSettings {

	private final GoogleMap map;
	private boolean myLocationButtonEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.updateMyLocationButton();
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}

	boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
