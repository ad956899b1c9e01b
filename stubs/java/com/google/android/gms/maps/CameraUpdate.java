// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API): a camera move, made
// by CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera position this update leads to from the given one. */
	abstract CameraPosition apply(CameraPosition from);
}
