/*
 * Drives the home screen: on creation it sizes header views from the screen width, then starts two
 * GET requests and builds the action bar and side drawer. The first request asks for appointments
 * awaiting review and, if any come back, shows a dialog that posts a star rating and a written
 * review for the first one. The second request loads vehicle types, sorts them and binds them to a
 * grid whose item clicks open the vehicle selection screen with the chosen type. Most sizes are
 * fractions of the display width read in onCreate, so that width must be set before any layout or
 * adapter code runs.
 */
package com.application.motogear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;
import at.markushi.ui.action.DrawerAction;

import com.application.viewUtils.ExpandableHeightGridView;
import com.application.viewUtils.IconView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends ActionBarActivity {

	private static final String TAG = "Dashboard";
	private DrawerLayout drawerLayout;
	private View drawerView;

	/**
	 * Grid of vehicle types; it has no adapter until fetchVehicleTypes succeeds and calls
	 * bindVehicleTypes.
	 */
	private ExpandableHeightGridView gridViewLayout;

	/**
	 * Holds the label view of one grid cell; getView stores it with setTag so a recycled cell
	 * reuses it instead of looking the label up again.
	 */
	public class ViewHolder {
		TextView title;
		ImageView imageView;
	}

	private Spinner vehicleTypeSpinner;
	/**
	 * Stays null until the vehicle-type request succeeds; the adapter and the grid click listener
	 * both index into this same sorted list, so grid positions match list positions.
	 */
	private ArrayList<VehicleType> vehicleTypes;
	private Context context;
	/**
	 * Display width in pixels, the base unit for nearly every size here; on a 1080 px wide screen
	 * width / 20 is a 54 px margin and width / 8 is a 135 px header height.
	 */
	private int width;
	private int heightGrid;
	/**
	 * Preferences file from which the logout item removes the stored user fields.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		this.context = getApplicationContext();

		// Must run before the sizing calls below and before any adapter or dialog code, since they
		// all divide this value.
		this.width = getWindowManager().getDefaultDisplay().getWidth();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		fixSizes();

		this.sharedPreferences = getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
		gridViewLayout = ((ExpandableHeightGridView) findViewById(R.id.grid));

		// The image is 1/20 of the width shorter than the width: 1080 gives 1080 - 54 = 1026 px.
		findViewById(R.id.dashboard_image).getLayoutParams().height = width - width / 20;

		findViewById(R.id.header_vehicle_type).setPadding(width / 20, 0, 0, 0);

		findViewById(R.id.header_vehicle_type).getLayoutParams().height = width / 8;

		// Integer division gives 3 px on a 1080 px screen, and 0 px on any screen narrower than
		// 300 px.
		gridViewLayout.setHorizontalSpacing(width / 300);
		gridViewLayout.setVerticalSpacing(width / 300);

		// The requests are only started here; their results arrive later through the callbacks,
		// after the action bar and drawer are built.
		fetchReviewNeeded();
		fetchVehicleTypes();
		setupActionBar();
		setupDrawer();
	}
	
	/**
	 * Last rating picked in the review dialog; 0 means nothing was picked, and the submit handler
	 * refuses to send in that case.
	 */
	private float ratingRate = 0;

	/**
	 * Asks the server for appointments awaiting review, with an empty path suffix; however many
	 * come back, only the first one gets a rating dialog.
	 */
	private void fetchReviewNeeded() {
		RequestManager.makeGetRequest(RequestManager.REVIEW_APPOINTMENT_REQUEST, RequestManager.REVIEW_APPOINTMENT_RESPONSE, "", null, new RequestManager.OnRequestFinishCallback() {

			@Override
			public boolean isDestroyed() {
				// A screen that is finishing shows no dialog.
				return Dashboard.this.isFinishing();
			}

			@Override
			public void onBindParams(boolean success, Object parsedData) {
				// Nothing is asked when the server could not be reached.
				if (!success) return;
				// The appointment list is read from the response's "data" array.
				ArrayList<Appointment> appointments = Parser.parseAppointments(((JSONObject) parsedData)
						.optJSONArray("data"));
				if (appointments.size() > 0) {
					final String appointmentID = appointments.get(0).getId();
					final View dialogView = getLayoutInflater().inflate(R.layout.rate_an_appointment, null);
					// Not cancellable, so the back key does not close the dialog; only a submit
					// that passes the checks dismisses it.
					final AlertDialog alert = new AlertDialog.Builder(Dashboard.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(dialogView)
							.setCancelable(false).create();
					((LinearLayout.LayoutParams) dialogView.findViewById(R.id.rate_text_header).getLayoutParams()).setMargins(width / 20,
							width / 20, width / 20, width / 20);
					((LinearLayout.LayoutParams) dialogView.findViewById(R.id.rating_bar).getLayoutParams()).setMargins(width / 20, 0,
							width / 20, width / 20);
					((LinearLayout.LayoutParams) dialogView.findViewById(R.id.experience).getLayoutParams()).setMargins(width / 20, 0,
							width / 20, width / 20);

					// Submit button height is width / 9, for example 120 px on a 1080 px screen.
					dialogView.findViewById(R.id.submit_rating).getLayoutParams().height = width / 9;
					RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_bar);
					ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
							ratingRate = rating;
						}
					});
					dialogView.findViewById(R.id.experience).getLayoutParams().height = width / 4;
					dialogView.findViewById(R.id.experience).setPadding(width / 40, width / 40, width / 40, width / 40);

					// The submit handler is attached in onShow so it receives the DialogInterface
					// it dismisses.
					alert.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(final DialogInterface dialog) {
							dialogView.findViewById(R.id.submit_rating).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									String review = ((TextView) dialogView.findViewById(R.id.experience)).getText().toString();
									// Checks run in order: a rating first, then non-empty review
									// text; on either failure the dialog stays open so the user
									// can fix the input.
									if (ratingRate == 0.0f) {
										CommonLibrary.showToast(Dashboard.this, "Please provide a rating");
									} else if (review.length() == 0) {
										CommonLibrary.showToast(Dashboard.this, "Say something");
									} else {
										// The dialog closes and the keyboard is hidden before the
										// post is sent; the post's result is only logged, and
										// nothing about it is shown to the user.
										dialog.dismiss();
										InputMethodManager inputMethodManager = (InputMethodManager) Dashboard.this.getSystemService(INPUT_METHOD_SERVICE);
										inputMethodManager.hideSoftInputFromWindow(dialogView.findViewById(R.id.experience).getWindowToken(), 0);

										final JSONObject ratingObject = new JSONObject();
										try {
											ratingObject.put("rating", ratingRate);
											ratingObject.put("review", review);
											// Posts to the suffix "/<id>/experience", so
											// appointment id 42 gives "/42/experience", with a
											// body such as {"rating":4.0,"review":"..."}.
											RequestManager.makePostRequest(RequestManager.RATE_APPOINTMENT_REQUEST, RequestManager.RATE_APPOINTMENT_RESPONSE, "/" + appointmentID + "/experience", null,
													ratingObject, new RequestManager.OnRequestFinishCallback() {

														@Override
														public boolean isDestroyed() {
															return false;
														}

														@Override
														public void onBindParams(boolean success, Object parsedData) {
															CommonLibrary.logInfo(TAG, String.valueOf(parsedData));
														}
													});
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
						}
					});
					alert.show();
				}
			}
		});
	}

	/**
	 * Looks up the platform dimension status_bar_height by name; if the resource is not found the
	 * result stays 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Builds a fresh adapter over the current vehicleTypes each call; a click passes the item at
	 * the clicked position to the selection screen.
	 */
	void bindVehicleTypes() {

		VehicleTypeAdapter adapter = new VehicleTypeAdapter();

		gridViewLayout.setAdapter(adapter);

		gridViewLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					VehicleType vehicleType = vehicleTypes.get(position);
					Intent intent = new Intent(Dashboard.this, VehicleSelection.class);
					// The chosen type travels to the selection screen under the extra key
					// "vehicleType".
					intent.putExtra("vehicleType", vehicleType);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Makes an http request to fetch the vehicle types.
	 */
	private void fetchVehicleTypes() {

		// Sent with a null path suffix and null parameters.
		RequestManager.makeGetRequest(RequestManager.GET_VEHICLE_TYPES_REQUEST, RequestManager.GET_VEHICLE_TYPES_RESPONSE, null, null, new RequestManager.OnRequestFinishCallback() {

			@Override
			public boolean isDestroyed() {
				return false;
			}

			@Override
			public void onBindParams(boolean success, Object parsedData) {

				if (success) {
					JSONObject jsonObjectResponse;
					try {
						jsonObjectResponse = (JSONObject) parsedData;

						// getJSONArray throws if "data" is absent; the catch below then leaves the
						// grid without an adapter.
						vehicleTypes = Parser.parserVehicleTypes(jsonObjectResponse.getJSONArray("data"));
						// Sorted by VehicleType's natural ordering, which fixes the order of the
						// grid cells.
						Collections.sort(vehicleTypes);

						bindVehicleTypes();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	private void fixSizes() {
	}

	/**
	 * Unlocks the drawer so it can be swiped open, installs a listener with empty callbacks, wires
	 * the menu items and sets up the animated menu icon.
	 */
	private void setupDrawer() {

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		// drawerView must be set before setupDrawerOptions and the toggle handlers run, since they
		// all use it.
		drawerView = findViewById(R.id.left_drawer);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int state) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			@Override
			public void onDrawerOpened(View arg0) {
			}

			@Override
			public void onDrawerClosed(View arg0) {
			}
		});

		setupDrawerOptions();

		// The icon is given the drawer action first and then the back action, and 500 ms later its
		// animation progress is reset to 0.
		ActionView mAction = (ActionView) findViewById(R.id.action_menu_icon);
		mAction.setAction(new DrawerAction(), true);
		mAction.setAction(new BackAction(), false);

		mAction.postDelayed(new Runnable() {

			@Override
			public void run() {
				((ActionView) findViewById(R.id.action_menu_icon)).setAnimationProgress(0f);

			}
		}, 500);
	}

	/**
	 * Sets click targets for profile, share, appointments, terms and logout, then sizes every
	 * drawer row, label and icon from the screen width.
	 */
	private void setupDrawerOptions() {
		drawerView.findViewById(R.id.profile_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Dashboard.this, UserProfile.class);
				startActivity(i);
			}
		});

		drawerView.findViewById(R.id.share_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Shares a plain-text message through whatever apps accept ACTION_SEND.
					Intent mIntent = new Intent(Intent.ACTION_SEND);
					mIntent.setType("text/plain");

					String extraText = "Checkout this Motofix app @ https://play.google.com/store/apps/details?id=com.application.motogear&hl=en";

					mIntent.putExtra(Intent.EXTRA_TEXT, extraText);
					startActivity(mIntent);

				} catch (Exception e) {
					Intent mIntent = new Intent(Intent.ACTION_SEND);
					mIntent.setType("text/plain");

					String extraText = "Checkout this Motofix app @ https://play.google.com/store/apps/details?id=com.application.motogear&hl=en";

					mIntent.putExtra(Intent.EXTRA_TEXT, extraText);

					startActivity(mIntent);
				}

			}
		});

		drawerView.findViewById(R.id.my_appointments_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Dashboard.this, MyAppointments.class);
				startActivity(intent);
			}
		});

		drawerView.findViewById(R.id.term_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Dashboard.this, TermConditions.class);
				startActivity(intent);
			}
		});

		// Row height is width / 8 + width / 80; on a 1080 px screen that is 135 + 13 = 148 px.
		int heightDrawer = (width / 8 + width / 80);

		drawerView.findViewById(R.id.profile_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.share_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.history_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.my_appointments_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.deals_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.my_vehicles_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.faq_layout).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.term_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.policies_menu).getLayoutParams().height = heightDrawer;
		drawerView.findViewById(R.id.logout_menu).getLayoutParams().height = heightDrawer;

		int leftPadding = 0;
		drawerView.findViewById(R.id.profile_menu).setPadding(leftPadding, width / 40, width / 20, 0);
		drawerView.findViewById(R.id.history_menu).setPadding(leftPadding, 0, width / 20, 0);
		drawerView.findViewById(R.id.share_menu).setPadding(leftPadding, 0, width / 20, 0);
		drawerView.findViewById(R.id.my_appointments_menu).setPadding(leftPadding, 0, width / 20, 0);
		drawerView.findViewById(R.id.deals_menu).setPadding(leftPadding, 0, width / 20, 0);
		drawerView.findViewById(R.id.my_vehicles_menu).setPadding(leftPadding, 0, width / 20, 0);
		drawerView.findViewById(R.id.profile_menu).setPadding(leftPadding, 0, width / 20, 0);
		drawerView.findViewById(R.id.faq_layout).setPadding(leftPadding, 0, 0, 0);
		drawerView.findViewById(R.id.term_menu).setPadding(leftPadding, 0, 0, 0);
		drawerView.findViewById(R.id.policies_menu).setPadding(leftPadding, 0, 0, 0);
		drawerView.findViewById(R.id.logout_menu).setPadding(leftPadding, 0, 0, 0);

		// Label left padding is width / 30, 36 px on a 1080 px screen.
		drawerView.findViewById(R.id.deals_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.share_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.history_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.faq_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.my_vehicles_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.terms_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.policies_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.my_appointments_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.logout_text).setPadding(width / 30, 0, 0, 0);
		drawerView.findViewById(R.id.profile_text).setPadding(width / 30, 0, 0, 0);

		// Icon width is width / 16; 1080 / 16 = 67.5, which integer division cuts to 67 px.
		drawerView.findViewById(R.id.deals_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.share_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.history_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.faq_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.my_vehicle_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.policies_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.terms_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.my_appointments_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.logout_icon).getLayoutParams().width = width / 16;
		drawerView.findViewById(R.id.profile_icon).getLayoutParams().width = width / 16;

		drawerView.findViewById(R.id.logout_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the four stored user fields; commit writes them synchronously, before
				// the screen changes.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.remove("user_token");
				editor.remove("user_name");
				editor.remove("user_email");
				editor.remove("user_mobile");
				editor.commit();

				CommonLibrary.showToast(Dashboard.this, "Sign out successful");
				Intent intent = new Intent(Dashboard.this, MainActivity.class);
				// finish removes this screen, so going back from the main screen does not return
				// to it.
				Dashboard.this.finish();
				startActivity(intent);
			}
		});

	}

	/**
	 * Setup the action bar i.e. title and icons etc.
	 */

	private void setupActionBar() {
		// Relies on the activity having a support action bar; the calls below would throw on null.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);

		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);

		actionBar.setCustomView(v);

		// The custom view's parent is taken to be a Toolbar; zeroing its content insets lets the
		// custom view span the whole bar.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);

		((TextView) v.findViewById(R.id.title)).setText("Motofix");
		// The title text is set but then hidden.
		v.findViewById(R.id.title).setVisibility(View.GONE);
		v.findViewById(R.id.action_menu_icon).setPadding(width / 40, width / 40, width / 40, width / 40);

		v.findViewById(R.id.notificationIcon).setPadding(0, 0, width / 30, 0);
		v.findViewById(R.id.notificationIcon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Dashboard.this, NotificationsPage.class);
				startActivity(intent);
				// The same animation is used for entering and leaving.
				Dashboard.this.overridePendingTransition(R.anim.translate_right, R.anim.translate_right);
			}
		});
		v.findViewById(R.id.notificationIcon).setVisibility(View.VISIBLE);

		// Toggles the drawer.
		v.findViewById(R.id.action_menu_icon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike openOrCloseDrawer, this toggle does not hide the keyboard before closing.
				if (drawerLayout.isDrawerOpen(drawerView)) {
					drawerLayout.closeDrawer(drawerView);
				} else {
					drawerLayout.openDrawer(drawerView);
				}
			}
		});
	}

	/**
	 * Opens or close the drawer.
	 */
	private void openOrCloseDrawer() {
		// Before closing, hides the keyboard from whichever view has focus; when nothing has focus
		// there is no window token, so that step is skipped.
		if (drawerLayout.isDrawerOpen(drawerView)) {
			InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
			View focused = getCurrentFocus();
			if (focused != null) {
				mgr.hideSoftInputFromWindow(focused.getWindowToken(), 0);
			}
			drawerLayout.closeDrawer(drawerView);
		} else {
			drawerLayout.openDrawer(drawerView);
		}
	}

	/**
	 * Called when back button is pressed. If the drawer is open then the drawer
	 * is closed. otherwise, the screen is moved back.
	 */
	@Override
	public void onBackPressed() {
		// The soft input mode is forced to hidden on every back press, before the drawer check.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (drawerLayout.isDrawerOpen(drawerView)) {
			openOrCloseDrawer();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * ListAdapter for the vehicle types.
	 */
	public class VehicleTypeAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public VehicleTypeAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			// Valid only once vehicleTypes is set, which holds because the adapter is created only
			// after that assignment.
			return vehicleTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.grid_services_layout, null);
				holder = new ViewHolder();
				assert (view != null);

				holder.title = ((TextView) view.findViewById(R.id.grid_item_label));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String chosenString = vehicleTypes.get(position).getVehicleName();
			// The label view is tagged with the raw vehicle name on every call, whether the cell
			// is new or recycled.
			view.findViewById(R.id.grid_item_label).setTag(chosenString);

			((RelativeLayout.LayoutParams) view.findViewById(R.id.vehicle_icon).getLayoutParams()).setMargins(0, 0, width / 20, 0);

			// Height left below the status bar, the dimension height48, the image (width - width /
			// 20) and the header (width / 8); for example 1920 - 72 - 144 - 1080 + 54 - 135 = 543
			// px, so the label gets 271 px.
			int gridHeight = (getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight()
					- (int) getResources().getDimension(R.dimen.height48) - width + width / 20 - width / 8);

			view.findViewById(R.id.grid_view).setPadding(width / 20, 0, 0, 0);
			view.findViewById(R.id.grid_item_label).getLayoutParams().height = gridHeight / 2;

			// Only these two names get a display label and an icon; any other name leaves the
			// cell's label and icon unchanged.
			if (chosenString.equals("Two Wheelers")) {
				holder.title.setText("Motorcycle/Scooter");
				((IconView) view.findViewById(R.id.vehicle_icon)).setText(getResources().getString(R.string.bike_icon));
			} else if (chosenString.equals("Four Wheelers")) {
				holder.title.setText("Car");
				((IconView) view.findViewById(R.id.vehicle_icon)).setText(getResources().getString(R.string.car_icon));
			}

			return view;
		}
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
