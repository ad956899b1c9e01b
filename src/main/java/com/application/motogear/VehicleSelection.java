/*
 * Lets the user pick a vehicle make and model from the VehicleType passed in the launching Intent,
 * while a map keeps track of the point under its center. onCreate gets the map, asks Google Play
 * services whether the high-accuracy location settings are met, sizes the views from the screen
 * width and fills the make spinner. Choosing a make rebuilds the model spinner from that brand's
 * models. The settings callback, or the dialog result in onActivityResult, sets up the map so the
 * static latL/longL follow the camera center. The submit button checks both selections and the GPS
 * provider, then starts ServicesPage with the coordinates, service categories and the chosen brand
 * and model ids.
 */
package com.application.motogear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Activity is its own connection and failure listener, so it can be handed to the
 * GoogleApiClient builder in checkLocationSettings; all three callbacks are empty, so no step
 * waits for the client to connect.
 */
public class VehicleSelection extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private Spinner vehicleBrandSpinner;
	private Spinner vehicleModelSpinner;
	/**
	 * Filled from vehicleType.getVehicleBrands(), then sorted in place with a placeholder put at
	 * index 0; the brand adapter holds this same list object.
	 */
	private ArrayList<VehicleBrand> vehicleBrands;
	private VehicleBrandAdapter vehicleBrandAdapter;
	private VehicleModelAdapter vehicleModelAdapter;
	private Context context;
	/**
	 * Updated from each my-location fix; the coordinates sent on submit come from latL/longL, not
	 * from these two fields.
	 */
	private double latitude;
	private double longitude;
	private VehicleType vehicleType;
	/**
	 * Display width in pixels, read once in onCreate. The sizes in fixSizes and the adapters
	 * divide it: a 1080-px screen gives a 135-px submit button (1080 / 8), 154-px spinner rows
	 * (1080 / 7, integer division) and 27-px text padding (1080 / 40).
	 */
	private int width;
	private String vehicleTypeId;
	private ArrayList<ServiceCategory> serviceCategories;
	private GoogleMap googleMap;
	/**
	 * Cleared by the first my-location fix that arrives while googleMap is non-null, so the camera
	 * jumps to the user only on that first fix.
	 */
	private boolean firstTime = true;
	/**
	 * Static, so they are shared by every instance of this Activity. They are written by the
	 * camera-change listeners and read on submit. They are 0.0 in a fresh process until the camera
	 * first moves, and they keep their last value across instances.
	 */
	private static double latL, longL;
	/**
	 * brandSelected is the id of the last brand chosen that has a non-null model list;
	 * modelSelected is the last model id other than the placeholder's "0". Both go to ServicesPage
	 * as extras.
	 */
	private String brandSelected, modelSelected;
	/**
	 * Built and connected by the first checkLocationSettings call, reused by later calls, and
	 * disconnected in onDestroy.
	 */
	private GoogleApiClient mGoogleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_selection);
		CommonLibrary.setUpActionBar(this, "Select Your Vehicle");
		// Must be supplied by the launching Intent under "vehicleType"; fetchVehicleBrands calls
		// getVehicleBrands on it without a null check.
		vehicleType = (VehicleType) getIntent().getSerializableExtra("vehicleType");
		width = getWindowManager().getDefaultDisplay().getWidth();

		// If this lookup yields null, the settings callback and onActivityResult look the map up
		// again before using it.
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

		// Measuring with (0, 0) gives the marker unspecified specs, so it reports its natural
		// height before any layout pass. Its bottom margin is then set to half that height; a
		// 64-px marker gets a 32-px margin.
		findViewById(R.id.map_marker).measure(0, 0);
		int markerHeight = findViewById(R.id.map_marker).getMeasuredHeight();
		LinearLayout.LayoutParams pp = (android.widget.LinearLayout.LayoutParams) findViewById(R.id.map_marker).getLayoutParams();
		pp.setMargins(0, 0, 0, markerHeight / 2);

		// The settings check only sends a request and returns; the map is set up later, in the
		// result callback. fixSizes attaches a submit listener that reads vehicleBrandSpinner,
		// which fetchVehicleBrands assigns before onCreate returns, so the spinner is set before
		// any click can reach the listener.
		checkLocationSettings();
		fixSizes();
		fetchVehicleBrands();
	}

	/**
	 * Asks the settings API whether the device can give high-accuracy updates every 30 s, and as
	 * often as every 5 s. The answer comes back in onResult. Runs from onCreate and again from the
	 * submit button whenever the GPS provider is off.
	 */
	private void checkLocationSettings() {
		boolean flag = true;
		if (flag) {
			// The first call builds and connects the client; the repeat calls from the submit button
			// use it again. It is disconnected when the screen is destroyed.
			if (mGoogleApiClient == null) {
				mGoogleApiClient = new GoogleApiClient.Builder(this)
						.addApi(LocationServices.API)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.build();
				mGoogleApiClient.connect();
			}

			LocationRequest mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			mLocationRequest.setInterval(30 * 1000);
			mLocationRequest.setFastestInterval(5 * 1000);
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

			builder.setAlwaysShow(true); // this
											// is
											// the
											// key
											// ingredient

			PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
			// The status code picks the path. SUCCESS sets up the map. RESOLUTION_REQUIRED shows
			// the system dialog, whose answer arrives in onActivityResult under REQUEST_LOCATION.
			// SETTINGS_CHANGE_UNAVAILABLE leaves the map as it is.
			result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

				@Override
				public void onResult(LocationSettingsResult result) {
					final Status status = result.getStatus();
					final LocationSettingsStates state = result.getLocationSettingsStates();
					switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						// All location settings are satisfied. The client can
						// initialize location
						// requests here.
						try {
							// The RESULT_OK branch of onActivityResult repeats this map setup step
							// for step, so a change here needs the same change there.
							if (googleMap == null) {
								googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
							}
							// Enabling MyLocation Layer of Google Map
							if (googleMap != null) {
								// setMyLocationEnabled throws SecurityException when location
								// permission is missing; the catch below then skips all the
								// remaining setup, including both listeners.
								googleMap.setMyLocationEnabled(true);

								// The listener moves the camera to the first fix; from then on,
								// camera moves by the user or by that jump update latL/longL.
								googleMap.setOnMyLocationChangeListener(myLocationChangeListener);
								googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
								googleMap.getUiSettings().setMyLocationButtonEnabled(true);
								googleMap.getUiSettings().setCompassEnabled(true);
								googleMap.getUiSettings().setZoomControlsEnabled(true);

								googleMap.getUiSettings().setAllGesturesEnabled(true);
								// The camera listener is set before the button lookup below, so a
								// lookup that throws does not keep latL/longL from following the map.
								googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
									@Override
									public void onCameraChange(CameraPosition cameraPosition) {
										try {
											// target is the map's center, so the stored
											// coordinates are wherever the user has panned to, not
											// the device's own fix.
											LatLng latLong = cameraPosition.target;
											latL = latLong.latitude;
											longL = latLong.longitude;
										} catch (Exception e) {
										}
									}
								});
								// The button is looked up by numeric view ids inside the map's own
								// view tree. If any step of that lookup throws, the catch below
								// skips the rest of this block.
								View locationButton = ((View) findViewById(R.id.map).findViewById(1).getParent()).findViewById(2);

								// center the my-location button in its parent
								RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

								// Passing 0 removes the top-alignment rule, so the button is centered
								// instead.
								rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
								rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						// Location settings are not satisfied. But could be
						// fixed by showing the user
						// a dialog.
						try {
							// Show the dialog by calling
							// startResolutionForResult(),
							// and check the result in onActivityResult().
							status.startResolutionForResult(VehicleSelection.this, REQUEST_LOCATION);
						} catch (IntentSender.SendIntentException e) {
							// Ignore the error.
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						// Location settings are not satisfied. However, we have
						// no way
						// to fix the
						// settings so we won't show the dialog.
						break;
					}
				}
			});
		}
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	/**
	 * Attaches the submit handler and sizes the views from width. All four layouts get zero
	 * margins.
	 */
	private void fixSizes() {
		int paddingValue;
		findViewById(R.id.submit_vehicle_details).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// The placeholder is found by its display text, which must match the name set in
				// fetchVehicleBrands. On a fresh screen position 0 is selected, so a tap shows
				// "Please select your vehicle make".
				if (!((VehicleBrand) vehicleBrandSpinner.getSelectedItem()).getBrandName().toString().equals("Select your Vehicle Make")) {

					// With GPS off, the tap only reruns the settings check; the user must tap
					// submit again after turning location on.
					if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						checkLocationSettings();
					} else {
						// vehicleModelSpinner is assigned in the brand listener. A brand with a
						// null model list leaves only the placeholder here, so the tap ends with
						// the model toast.
						if (!((VehicleBrandModel) vehicleModelSpinner.getSelectedItem()).getModelName().toString().equals("Select your Vehicle Model")) {

							if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
								checkLocationSettings();
							} else {
								// latL/longL hold the last camera center. serviceCategories and
								// brandSelected are refreshed only when a brand with a non-null
								// model list is chosen.
								Intent intent = new Intent(VehicleSelection.this, ServicesPage.class);
								intent.putExtra("latitude", latL);
								intent.putExtra("longitude", longL);
								intent.putExtra("ServiceCategories", serviceCategories);
								intent.putExtra("vehicleBrand", brandSelected);
								intent.putExtra("vehicleModel", modelSelected);
								startActivity(intent);
							}

						} else {
							CommonLibrary.showToast(VehicleSelection.this, "Please select your vehicle model");
						}
					}
				} else {
					CommonLibrary.showToast(VehicleSelection.this, "Please select your vehicle make");
				}
			}
		});

		// On a 1080-px screen this gives a 135-px button height.
		paddingValue = width / 8;
		findViewById(R.id.submit_vehicle_details).getLayoutParams().height = paddingValue;
		// Reused as zero, so the four setMargins calls below clear every margin.
		paddingValue = 0;
		((RelativeLayout.LayoutParams) findViewById(R.id.vehicle_brands_spinner_layout).getLayoutParams()).setMargins(paddingValue, paddingValue, paddingValue, paddingValue);
		((RelativeLayout.LayoutParams) findViewById(R.id.vehicle_model_spinner_layout).getLayoutParams()).setMargins(paddingValue, paddingValue, paddingValue, paddingValue);
		((RelativeLayout.LayoutParams) findViewById(R.id.submit_vehicle_details).getLayoutParams()).setMargins(paddingValue, paddingValue, paddingValue, paddingValue);
		((RelativeLayout.LayoutParams) findViewById(R.id.map_layout).getLayoutParams()).setMargins(paddingValue, paddingValue, paddingValue, paddingValue);

		// Both spinner rows get width / 7, e.g. 154 px for 1080 (integer division).
		findViewById(R.id.vehicle_brands_spinner_layout).getLayoutParams().height = width / 7;
		findViewById(R.id.vehicle_model_spinner_layout).getLayoutParams().height = width / 7;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
		switch (requestCode) {
		// Only REQUEST_LOCATION, the code given to startResolutionForResult, is handled; any other
		// request code leaves the map untouched.
		case REQUEST_LOCATION:
			switch (resultCode) {
			// RESULT_OK means the user accepted the dialog, so the map gets the same setup as the
			// SUCCESS branch of the settings callback.
			case Activity.RESULT_OK:
				// All required changes were successfully made
				try {
					if (googleMap == null) {
						googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
					}
					// Enabling MyLocation Layer of Google Map
					if (googleMap != null) {
						googleMap.setMyLocationEnabled(true);
						googleMap.setOnMyLocationChangeListener(myLocationChangeListener);
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						googleMap.getUiSettings().setMyLocationButtonEnabled(true);
						googleMap.getUiSettings().setCompassEnabled(true);
						googleMap.getUiSettings().setZoomControlsEnabled(true);

						googleMap.getUiSettings().setAllGesturesEnabled(true);
						googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
							@Override
							public void onCameraChange(CameraPosition cameraPosition) {
								try {
									LatLng latLong = cameraPosition.target;
									latL = latLong.latitude;
									longL = latLong.longitude;
								} catch (Exception e) {
								}
							}
						});
						// As in the settings callback, the camera listener is already in place, so
						// if this lookup throws, only the button centering is skipped.
						View locationButton = ((View) findViewById(R.id.map).findViewById(1).getParent()).findViewById(2);

						// center the my-location button in its parent
						RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();

						rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Activity.RESULT_CANCELED:
				// The user was asked to change settings, but chose not to
				break;
			default:
				break;
			}
			break;
		}

	}

	/**
	 * Called only for the first fix. It jumps straight to zoom 15 at the location, then asks for a
	 * zoom-in animation and a 2-s animation back to level 15.
	 */
	private void moveToCurrentLocation(LatLng currentLocation) {
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
		// Zoom in, animating the camera.
		googleMap.animateCamera(CameraUpdateFactory.zoomIn());
		// Zoom to level 15, animating with a duration of 2 seconds.
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	}

	/**
	 * Brands are sorted by VehicleBrand's own ordering. The placeholder with id "0" is added after
	 * sorting, so it is always at position 0, which both adapters style differently and the submit
	 * handler rejects.
	 */
	private void fetchVehicleBrands() {
		vehicleBrands = vehicleType.getVehicleBrands();
		Collections.sort(vehicleBrands);
		VehicleBrand vehicleBrand = new VehicleBrand();
		vehicleBrand.setBrandName("Select your Vehicle Make");
		vehicleBrand.setBrandId("0");
		vehicleBrands.add(0, vehicleBrand);
		vehicleBrandAdapter = new VehicleBrandAdapter(this, R.layout.spinner_item, vehicleBrands);
		vehicleBrandSpinner = (Spinner) findViewById(R.id.vehicle_brands);
		vehicleBrandSpinner.setAdapter(vehicleBrandAdapter);
		vehicleBrandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Each choice builds a new model adapter, so the model spinner always shows only
				// the chosen brand's models, with the placeholder first.
				VehicleBrand vehicleBrand = vehicleBrandAdapter.getItem(position);
				if (vehicleBrand.getModels() != null) {
					// copy so the placeholder is not added to the brand's own list again on each selection
					ArrayList<VehicleBrandModel> models = new ArrayList<VehicleBrandModel>(vehicleBrand.getModels());
					Collections.sort(models);
					VehicleBrandModel vehicleBrandModel = new VehicleBrandModel();
					vehicleBrandModel.setModelName("Select your Vehicle Model");
					vehicleBrandModel.setModelId("0");
					models.add(0, vehicleBrandModel);
					vehicleModelAdapter = new VehicleModelAdapter(VehicleSelection.this, R.layout.spinner_item, models);
					vehicleModelSpinner = (Spinner) findViewById(R.id.vehicle_model);
					vehicleModelSpinner.setAdapter(vehicleModelAdapter);
					findViewById(R.id.submit_vehicle_details).setVisibility(View.VISIBLE);
					// Taken from the VehicleType on each such choice, so it stays null until a
					// brand with a non-null model list is picked.
					serviceCategories = vehicleType.getServiceCategories();
					brandSelected = vehicleBrand.getBrandId();
					vehicleModelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
							VehicleBrandModel vehicleBrandModel = vehicleModelAdapter.getItem(position);
							// The placeholder's id "0" is skipped, so going back to the
							// placeholder after picking a model keeps the earlier modelSelected.
							if (!vehicleBrandModel.getModelId().equals("0")) {
								modelSelected = vehicleBrandModel.getModelId();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {

						}
					});
				} else {
					// A brand with a null model list gets a spinner holding only the placeholder.
					// brandSelected and serviceCategories are not updated here.
					ArrayList<VehicleBrandModel> models = new ArrayList<VehicleBrandModel>();
					VehicleBrandModel vehicleBrandModel = new VehicleBrandModel();
					vehicleBrandModel.setModelName("Select your Vehicle Model");
					vehicleBrandModel.setModelId("0");
					models.add(0, vehicleBrandModel);
					vehicleModelAdapter = new VehicleModelAdapter(VehicleSelection.this, R.layout.spinner_item, models);
					vehicleModelSpinner = (Spinner) findViewById(R.id.vehicle_model);
					vehicleModelSpinner.setAdapter(vehicleModelAdapter);
					findViewById(R.id.submit_vehicle_details).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Registered in both map setups. It records each fix in latitude/longitude and moves the
	 * camera only while firstTime is still true.
	 */
	private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {

		@Override
		public void onMyLocationChange(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			if (googleMap != null) {
				if (firstTime) {
					moveToCurrentLocation(latLng);
				}
				firstTime = false;
			}
		}
	};

	/**
	 * Non-static inner class, so it reads the Activity's width, inflater and resources. Every call
	 * inflates a new row, ignoring convertView, and loads its typeface from assets again. Position
	 * 0, the placeholder, is bold in the closed spinner and shown in inverted colors, centered, in
	 * the drop-down.
	 */
	public class VehicleBrandAdapter extends ArrayAdapter<VehicleBrand> {
		private ArrayList<VehicleBrand> values;
		private Context context;

		public VehicleBrandAdapter(Context context, int resource, ArrayList<VehicleBrand> values) {
			super(context, resource, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public VehicleBrand getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is its position, so the id given to onItemSelected equals the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
			TextView make = (TextView) row.findViewById(R.id.spinner_text);
			Typeface myTypeFace;
			if (position == 0) {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");
				make.setTextColor(getResources().getColor(R.color.font_color));
			} else {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Regular.ttf");
				make.setTextColor(getResources().getColor(R.color.font_color));
			}

			make.setTypeface(myTypeFace);
			make.setGravity(Gravity.CENTER_VERTICAL);
			// Horizontal padding only in the closed spinner, e.g. 27 px each side on a 1080-px
			// screen.
			make.setPadding(width / 40, 0, width / 40, 0);
			// getDimension already returns pixels, so the size is set in pixel units; setting it
			// in sp would scale it a second time.
			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));
			// Names are trimmed before display, so leading or trailing spaces in the data are not
			// shown.
			make.setText(values.get(position).getBrandName().trim());
			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
			TextView make = (TextView) row.findViewById(R.id.spinner_text);
			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/VerdanaNormal.ttf");
			make.setTypeface(myTypeFace);
			if (position == 0) {
				make.setTextColor(getResources().getColor(R.color.white));
				make.setBackgroundColor(getResources().getColor(R.color.font_color));
				make.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			} else {
				make.setTextColor(getResources().getColor(R.color.font_color));
				make.setBackgroundColor(getResources().getColor(R.color.white));
				make.setGravity(Gravity.CENTER_VERTICAL);
			}
			make.setPadding(width / 40, width / 40, width / 40, width / 40);
			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));
			make.setText(values.get(position).getBrandName().trim());
			return row;
		}
	}

	/**
	 * Renders model names the same way the brand adapter renders brand names, except that getView
	 * pads all four sides instead of only left and right.
	 */
	public class VehicleModelAdapter extends ArrayAdapter<VehicleBrandModel> {
		private ArrayList<VehicleBrandModel> values;
		private Context context;

		public VehicleModelAdapter(Context context, int resource, ArrayList<VehicleBrandModel> values) {
			super(context, resource, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public VehicleBrandModel getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
			TextView make = (TextView) row.findViewById(R.id.spinner_text);
			Typeface myTypeFace;
			if (position == 0) {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");
				make.setTextColor(getResources().getColor(R.color.font_color));
			} else {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Regular.ttf");
				make.setTextColor(getResources().getColor(R.color.font_color));
			}

			make.setTypeface(myTypeFace);
			make.setGravity(Gravity.CENTER_VERTICAL);
			make.setTextColor(getResources().getColor(R.color.font_color));
			make.setPadding(width / 40, width / 40, width / 40, width / 40);
			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));
			make.setText(values.get(position).getModelName().trim());
			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.spinner_item, parent, false);
			TextView make = (TextView) row.findViewById(R.id.spinner_text);
			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/VerdanaNormal.ttf");
			make.setTypeface(myTypeFace);
			if (position == 0) {
				make.setTextColor(getResources().getColor(R.color.white));
				make.setBackgroundColor(getResources().getColor(R.color.font_color));
				make.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			} else {
				make.setTextColor(getResources().getColor(R.color.font_color));
				make.setBackgroundColor(getResources().getColor(R.color.white));
				make.setGravity(Gravity.CENTER_VERTICAL);
			}
			make.setPadding(width / 40, width / 40, width / 40, width / 40);
			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));
			make.setText(values.get(position).getModelName().trim());
			return row;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the connect() in the first checkLocationSettings call; the null check covers
		// an Activity destroyed before that call created the client.
		super.onDestroy();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the action icon is set to the back action again each time the
		// screen returns to the front.
		super.onResume();

		((ActionView) findViewById(R.id.action_menu_icon)).setAction(new BackAction(), 180);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Passed to startResolutionForResult and matched in onActivityResult; both places must use
	 * this same value.
	 */
	private static final int REQUEST_LOCATION = 1000;
}
