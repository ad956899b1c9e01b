// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps Android API): makes the
// camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition from) {
				return new CameraPosition(latLng, zoom);
			}
		};
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition from) {
				// Nothing clamps the zoom here, whereas the real map stops at its maximum zoom
				// level.
				return new CameraPosition(from.target, from.zoom + 1);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition from) {
				return new CameraPosition(from.target, zoom);
			}
		};
	}
}
