// Stand-in for com.google.android.gms.maps.MapFragment (Google Maps Android API, the version with
// getMap()): a framework Fragment whose view is a plain placeholder, a RelativeLayout holding the map
// surface (view id 1, a solid colour labelled "Map" with the camera target) and the my-location
// button (view id 2, RelativeLayout.LayoutParams, top right).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MapFragment extends Fragment {

	private GoogleMap map;

	public MapFragment() {
	}

	/** The map, or null while the fragment has no view. */
	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		RelativeLayout root = new RelativeLayout(context);

		TextView surface = new TextView(context);
		surface.setId(1);
		surface.setBackgroundColor(Color.rgb(0xA5, 0xD6, 0xA7));
		surface.setTextColor(Color.rgb(0x1B, 0x5E, 0x20));
		surface.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		surface.setGravity(Gravity.CENTER);
		root.addView(surface, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		TextView myLocationButton = new TextView(context);
		myLocationButton.setId(2);
		myLocationButton.setText("My location");
		myLocationButton.setBackgroundColor(Color.WHITE);
		myLocationButton.setTextColor(Color.rgb(0x0D, 0x47, 0xA1));
		myLocationButton.setPadding(margin, margin, margin, margin);
		myLocationButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.setMargins(margin, margin, margin, margin);
		root.addView(myLocationButton, buttonParams);

		map = new GoogleMap(context, surface, myLocationButton);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the GPS updates of the my-location layer.
		map.setMyLocationEnabled(false);
		map = null;
	}
}
