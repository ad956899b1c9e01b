/*
 * Collects a vehicle, a service, an optional pick-up location and a date and time for a booking,
 * checks them, and passes them as intent extras to ReviewBookingDetails. onCreate reads the
 * service-at type, sizes and wires the views in fixSizes, and then loads vehicle types from the
 * server. Choosing a type fills the brand spinner, and choosing a brand fills the model spinner.
 * Listeners write each pick into shared fields such as modelSelected, dateSelected and
 * timeSelected, and the Next button reads those fields. Typing in a full-screen location chooser
 * fetches place predictions, and tapping one fills the locality and looks up its postal code.
 */
package com.application.motogear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BookAppointmentActivity extends ActionBarActivity {

	private CheckBox checkBox;
	/**
	 * Screen width in pixels, read once in onCreate. Nearly every padding, margin and height here
	 * is an integer fraction of it; on a 1080-pixel-wide screen, for example, width / 7 gives
	 * 154-pixel rows and width / 40 gives 27-pixel padding.
	 */
	private int width;
	private ListView autoCompleteList;
	private ListView placeSearchHistoryList;
	private Spinner vehicleTypeSpinner;
	/**
	 * Type currently chosen in the type spinner. fetchVehicleBrands reads its brand list, so this
	 * must be set before that call.
	 */
	private VehicleType vehicleType;
	private ArrayList<VehicleType> vehicleTypes;
	private VehicleTypeAdapter vehicleTypeAdapter;
	private Spinner vehicleBrandSpinner;
	private ArrayList<VehicleBrand> vehicleBrands;
	private VehicleBrandAdapter vehicleBrandAdapter;
	private Spinner vehicleModelSpinner;
	private VehicleModelAdapter vehicleModelAdapter;
	private String brandSelected;
	private String brandSelectedText;
	private String vehicleSelected;
	/**
	 * Id of the chosen model. It stays "" until a real model (id other than "0") is picked, and
	 * the Next button refuses to continue while it is empty.
	 */
	private String modelSelected = "";
	private String modelSelectedText = "";
	private DisplayMetrics displayMetrics;
	/**
	 * Set by the service spinner's listener and sent unchanged as the "serviceSelected" extra.
	 */
	private String serviceSelected;
	private String locality;
	private String zip;
	private ArrayList<Prediction> predictions;
	private PredictionsAdapter predictionsAdapter;
	private ServiceAtType serviceType;
	private Spinner serviceTypeSpinner;
	private ServiceTypeAdapter serviceTypeAdapter;
	private ArrayList<String> services = new ArrayList<>();
	private DatePicker datePicker;
	/**
	 * Time in H:m:00 form without padding, so 9:05 AM is stored as "9:5:00". timeSelectedText
	 * holds the upper-cased display form.
	 */
	private String timeSelected = "";
	private String timeSelectedText = "";
	private TimePicker timePicker;
	/**
	 * Hour of day from 0 to 23, taken from the time picker. The time OK button accepts only values
	 * from 10 to 18.
	 */
	private int hourSelected;
	private int minuteSelected;
	/**
	 * Date in d-M-yyyy form without zero padding. It is set when the date/time dialog opens and
	 * again on each date change, and is "" until then.
	 */
	private String dateSelected = "";
	private String dateSelectedText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_appointment_activity);
		displayMetrics = new DisplayMetrics();
		// Metrics must be read before fixSizes, because every size set there divides width.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		checkBox = (CheckBox) findViewById(R.id.pick_up_checkbox);
		// The serviceAtType extra must be present, because its name is read here and throughout
		// the class with no null check.
		serviceType = (ServiceAtType) getIntent().getSerializableExtra("serviceAtType");
		autoCompleteList = (ListView) findViewById(R.id.places_auto_complete_list);
		serviceTypeSpinner = (Spinner) findViewById(R.id.service_type);

		// Only "At Workshop" shows the pick-up option. For any other service type the location
		// fields stay visible and are always required.
		if (serviceType.getName().equals("At Workshop"))
			findViewById(R.id.pick_up_layout).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.pick_up_layout).setVisibility(View.GONE);

		fixSizes();

		// Vehicle types load last and asynchronously, so the brand and model spinners stay empty
		// until the response arrives and a type is selected.
		fetchVehicleTypes();

	}

	/**
	 * Besides sizing views, this wires every listener on the form: Next-button validation, the
	 * service list, the pick-up checkbox, the location chooser with autocomplete, and the
	 * date/time dialog.
	 */
	private void fixSizes() {
		findViewById(R.id.next_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// These values are read fresh on each click. The local locality shadows
						// the field, so validation checks the text shown in the locality view
						// rather than the field set by a prediction tap.
						String zipCode = ((EditText) findViewById(R.id.zip)).getText().toString().trim();
						String locality = ((TextView) findViewById(R.id.locality)).getText().toString().trim();
						String address = ((EditText) findViewById(R.id.address)).getText().toString().trim();
						// There are three paths. Workshop with pick-up checked and any other
						// service type both require the location fields and send "check" as "yes".
						// Workshop without pick-up skips location and sends empty strings with
						// "check" as "no".
						if (serviceType.getName().equals("At Workshop")) {
							CommonLibrary.logInfo("TAG", "Service at workshop");
							if (checkBox.isChecked()) {
								CommonLibrary.logInfo("TAG", "Checked at workshop");
								// Checks run in a fixed order and only the first failure shows a
								// toast; with no model picked, the model message appears even if
								// the date is also missing. The zip check is on length only, so
								// "12345" fails while any six or more characters pass.
								if (modelSelected.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please select you vehicle model");
								else if (locality.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Locality cannot be empty");
								else if (zipCode.length() < 6)
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please enter valid Zipcode");
								else if (address.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please enter your address");
								else if (dateSelected.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please select date");
								else if (timeSelected.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please enter time of appointment");
								else {
									// date_time joins the d-M-yyyy date and the H:m:00 time with
									// one space. date_time_text joins their display forms the same
									// way.
									Intent intent = new Intent(BookAppointmentActivity.this, ReviewBookingDetails.class);
									intent.putExtra("date_time", dateSelected + " " + timeSelected);
									intent.putExtra("date_time_text", dateSelectedText + " " + timeSelectedText);
									intent.putExtra("modelName", modelSelectedText);
									intent.putExtra("brandName", brandSelectedText);
									intent.putExtra("modelSelected", modelSelected);
									intent.putExtra("zipCode", zipCode);
									intent.putExtra("locality", locality);
									intent.putExtra("address", address);
									intent.putExtra("serviceSelected", serviceSelected);
									intent.putExtra("serviceType", serviceType.getName());
									intent.putExtra("check", "yes");
									startActivity(intent);
								}
							} else {
								CommonLibrary.logInfo("TAG", "At workshop unchecked");
								if (modelSelected.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please select you vehicle model");
								else if (dateSelected.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please select date");
								else if (timeSelected.equals(""))
									CommonLibrary.showToast(BookAppointmentActivity.this, "Please enter time of appointment");
								else {
									Intent intent = new Intent(BookAppointmentActivity.this, ReviewBookingDetails.class);
									intent.putExtra("date_time", dateSelected + " " + timeSelected);
									intent.putExtra("date_time_text", dateSelectedText + " " + timeSelectedText);
									intent.putExtra("modelName", modelSelectedText);
									intent.putExtra("brandName", brandSelectedText);
									intent.putExtra("modelSelected", modelSelected);
									// Without pick-up, the location extras are sent as empty
									// strings rather than left out, so every key is present in the
									// intent on all three paths.
									intent.putExtra("zipCode", "");
									intent.putExtra("locality", "");
									intent.putExtra("address", "");
									intent.putExtra("serviceSelected", serviceSelected);
									intent.putExtra("serviceType", serviceType.getName());
									intent.putExtra("check", "no");
									startActivity(intent);
								}
							}
						} else {
							// Any service type other than "At Workshop" lands here and always
							// needs a location, since the pick-up checkbox is hidden for it.
							CommonLibrary.logInfo("TAG", "At home");
							if (modelSelected.equals(""))
								CommonLibrary.showToast(BookAppointmentActivity.this, "Please select you vehicle model");
							else if (locality.equals(""))
								CommonLibrary.showToast(BookAppointmentActivity.this, "Locality cannot be empty");
							else if (zipCode.length() < 6)
								CommonLibrary.showToast(BookAppointmentActivity.this, "Please enter valid Zipcode");
							else if (address.equals(""))
								CommonLibrary.showToast(BookAppointmentActivity.this, "Please enter your address");
							else if (dateSelected.equals(""))
								CommonLibrary.showToast(BookAppointmentActivity.this, "Please select date");
							else if (timeSelected.equals(""))
								CommonLibrary.showToast(BookAppointmentActivity.this, "Please enter time of appointment");
							else {
								Intent intent = new Intent(BookAppointmentActivity.this, ReviewBookingDetails.class);
								intent.putExtra("date_time", dateSelected + " " + timeSelected);
								intent.putExtra("date_time_text", dateSelectedText + " " + timeSelectedText);
								intent.putExtra("modelName", modelSelectedText);
								intent.putExtra("brandName", brandSelectedText);
								intent.putExtra("modelSelected", modelSelected);
								intent.putExtra("zipCode", zipCode);
								intent.putExtra("locality", locality);
								intent.putExtra("address", address);
								intent.putExtra("serviceSelected", serviceSelected);
								intent.putExtra("serviceType", serviceType.getName());
								intent.putExtra("check", "yes");
								startActivity(intent);
							}
						}
					}
				});

		// Workshop service offers two services and other types offer only General Service. The
		// list is filled once, because fixSizes runs once from onCreate.
		if (serviceType.getName().equals("At Workshop")) {
			services.add("General Service");
			services.add("Other Service");
		} else {
			services.add("General Service");
		}

		serviceTypeAdapter = new ServiceTypeAdapter(getApplicationContext(), R.layout.spinner_item, services);

		serviceTypeSpinner.setAdapter(serviceTypeAdapter);

		// A Spinner reports its initial position once the adapter is set and laid out, so
		// serviceSelected normally holds the first entry without any action from the user.
		serviceTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				serviceSelected = serviceTypeAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		findViewById(R.id.pick_up_layout).setPadding(width / 40, 0, 0, 0);

		// Starting unchecked matches the location fields hidden just below for workshop service,
		// so the checkbox state and the field visibility agree when the screen opens.
		checkBox.setChecked(false);

		// For workshop service, the location fields and their labels one to four start hidden. The
		// checkbox listener shows them only while pick-up is ticked.
		if (serviceType.getName().equals("At Workshop")) {
			findViewById(R.id.one).setVisibility(View.GONE);
			findViewById(R.id.two).setVisibility(View.GONE);
			findViewById(R.id.three).setVisibility(View.GONE);
			findViewById(R.id.four).setVisibility(View.GONE);
			findViewById(R.id.zip).setVisibility(View.GONE);
			findViewById(R.id.address).setVisibility(View.GONE);
			findViewById(R.id.locality).setVisibility(View.GONE);
		}

		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both branches toggle the same seven views, so the two lists must be changed
				// together.
				if (isChecked) {
					findViewById(R.id.zip).setVisibility(View.VISIBLE);
					findViewById(R.id.address).setVisibility(View.VISIBLE);
					findViewById(R.id.locality).setVisibility(View.VISIBLE);
					findViewById(R.id.one).setVisibility(View.VISIBLE);
					findViewById(R.id.two).setVisibility(View.VISIBLE);
					findViewById(R.id.three).setVisibility(View.VISIBLE);
					findViewById(R.id.four).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.one).setVisibility(View.GONE);
					findViewById(R.id.two).setVisibility(View.GONE);
					findViewById(R.id.three).setVisibility(View.GONE);
					findViewById(R.id.four).setVisibility(View.GONE);
					findViewById(R.id.zip).setVisibility(View.GONE);
					findViewById(R.id.address).setVisibility(View.GONE);
					findViewById(R.id.locality).setVisibility(View.GONE);
				}
			}
		});

		// Tapping locality swaps the whole form for the full-screen location chooser and hides the
		// action bar. A prediction tap or Back restores both.
		findViewById(R.id.locality).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				getSupportActionBar().hide();
				findViewById(R.id.root).setVisibility(View.GONE);
				findViewById(R.id.choose_location_view).setVisibility(View.VISIBLE);
			}
		});

		((LinearLayout.LayoutParams) findViewById(R.id.choose_location_mode).getLayoutParams()).setMargins(width / 50, width / 50, width / 50, width / 50);

		// The location chooser rows and icons are sized from width, like the form itself, so they
		// scale together.
		findViewById(R.id.your_location_mode).getLayoutParams().height = width / 8;

		findViewById(R.id.current_location_icon).getLayoutParams().width = width / 8;

		findViewById(R.id.location_icon_search).getLayoutParams().width = width / 7;

		findViewById(R.id.enter_location_layout).getLayoutParams().height = width / 7;

		((FrameLayout.LayoutParams) findViewById(R.id.enter_location_layout).getLayoutParams()).setMargins(width / 50, width / 50, width / 50, 0);

		((LinearLayout.LayoutParams) findViewById(R.id.places_auto_complete_list).getLayoutParams()).setMargins(width / 50, width / 50, width / 50, 0);

		findViewById(R.id.current_location_text).setPadding(width / 20, 0, 0, 0);

		findViewById(R.id.location_edit_text).setPadding(width / 20, 0, width / 40, 0);

		// Drives the place autocomplete list from the location text box in the chooser.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Predictions are requested only once more than three characters are typed, so
				// "Main" (4) sends a query and "Mai" (3) clears the list. Every keystroke past
				// that length sends a new request.
				if (s.length() > 3) {
					try {
						// The input is URL-encoded so that spaces and symbols survive in the query
						// string. encode(String) without a charset uses the platform default
						// encoding.
						RequestManager.makeGetRequest(RequestManager.GOOGLE_AUTOCOMPLETE_REQUEST, RequestManager.GOOGLE_AUTOCOMPLETE_RESPONSE, "input=" + URLEncoder.encode(s.toString()) + "&key=YOUR_PLACES_API_KEY", null, new RequestManager.OnRequestFinishCallback() {

									@Override
									public boolean isDestroyed() {
										return false;
									}

									@Override
									public void onBindParams(boolean success, Object response) {
										// A null response leaves the current list on screen. A
										// response whose predictions array is empty hides the
										// list.
										if (response != null) {
											JSONObject jsonObject = (JSONObject) response;
											try {
												// The parsed list replaces the field and becomes
												// this adapter's backing list, so clearing the field
												// later also empties this adapter.
												predictions = Parser.parsePredictions(jsonObject.getJSONArray("predictions"));
												if (predictions.size() > 0) {
													predictionsAdapter = new PredictionsAdapter(getApplicationContext(), R.layout.auto_complete, predictions);
													autoCompleteList.setVisibility(View.VISIBLE);
													autoCompleteList.setAdapter(predictionsAdapter);
												} else {
													autoCompleteList.setAdapter(null);
													autoCompleteList.setVisibility(View.GONE);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (s.length() <= 3) {
					if (predictions != null)
						predictions.clear();
					autoCompleteList.setAdapter(null);
					autoCompleteList.setVisibility(View.GONE);
					// The choose-location-mode block is shown again whenever the query is three
					// characters or fewer.
					findViewById(R.id.choose_location_mode).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		((EditText) findViewById(R.id.location_edit_text)).addTextChangedListener(textWatcher);

		// The Next button and the form's single-line fields share the width / 7 height, and the
		// address box gets width / 4 for several lines.
		findViewById(R.id.next_button).getLayoutParams().height = width / 7;

		findViewById(R.id.address).setPadding(width / 40, width / 40, width / 40, width / 40);

		findViewById(R.id.zip).setPadding(width / 40, 0, 0, 0);

		findViewById(R.id.locality).setPadding(width / 40, 0, width / 40, 0);

		findViewById(R.id.date_and_time).setPadding(width / 40, 0, width / 40, 0);

		findViewById(R.id.address).getLayoutParams().height = width / 4;

		findViewById(R.id.locality).getLayoutParams().height = width / 7;

		findViewById(R.id.zip).getLayoutParams().height = width / 7;

		findViewById(R.id.date_and_time).getLayoutParams().height = width / 7;

		findViewById(R.id.vehicle_brands_spinner_layout).getLayoutParams().height = width / 7;

		findViewById(R.id.vehicle_model_spinner_layout).getLayoutParams().height = width / 7;

		findViewById(R.id.vehicle_type_spinner_layout).getLayoutParams().height = width / 7;

		findViewById(R.id.service_type_spinner_layout).getLayoutParams().height = width / 7;

		findViewById(R.id.date_and_time).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Disabled so that repeated taps cannot open a second dialog. It is re-enabled on
				// cancel or when a time is accepted.
				findViewById(R.id.date_and_time).setEnabled(false);

				// What was confirmed before this dialog, put back if it is cancelled.
				final String confirmedDate = dateSelected, confirmedDateText = dateSelectedText;
				final String confirmedTime = timeSelected, confirmedTimeText = timeSelectedText;

				// The inflated view holds a date layout and a time layout. Only the date OK button
				// switches from the first to the second.
				final View dialogView = getLayoutInflater().inflate(R.layout.date_time_alert_dialog, null);

				dialogView.findViewById(R.id.date_view).setPadding(width / 30, width / 20, width / 30, width / 30);

				dialogView.findViewById(R.id.calendar_view).setPadding(0, width / 40, 0, 0);

				dialogView.findViewById(R.id.ok_text).setPadding(width / 40, width / 40, width / 40, width / 40);

				dialogView.findViewById(R.id.time_ok_text).setPadding(width / 40, width / 40, width / 40, width / 40);

				dialogView.findViewById(R.id.date_text_display).setPadding(0, width / 20, 0, width / 60);

				// Being cancelable lets Back or an outside tap cancel the dialog, which runs the
				// restore listener below.
				final AlertDialog alert = new AlertDialog.Builder(BookAppointmentActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(dialogView).setCancelable(true).create();

				alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						findViewById(R.id.date_and_time).setEnabled(true);
						dateSelected = confirmedDate;
						dateSelectedText = confirmedDateText;
						timeSelected = confirmedTime;
						timeSelectedText = confirmedTimeText;
					}
				});

				datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);

				timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);

				// The dialog opens on tomorrow. dateSelected is overwritten here before anything
				// is confirmed, which is why cancel puts the earlier values back.
				Calendar cal = Calendar.getInstance();

				cal.setTime(new Date());

				cal.add(Calendar.DATE, 1); // Adding a day

				// Calendar.MONTH is zero-based, hence the +1. Day 5 of month index 2 gives "5-3-"
				// followed by the year.
				dateSelected = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);

				dateSelectedText = getCurrentDateInSpecificFormat(cal);

				// The picker starts on tomorrow, and the minimum date set just after is that same
				// instant minus ten seconds. Tomorrow stays selectable while today and earlier
				// days are blocked.
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						dateSelected = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
						// A fresh Calendar with day, month and year set gives the display text.
						// Its time of day has no effect on the format used.
						Calendar c = Calendar.getInstance();
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						c.set(Calendar.MONTH, monthOfYear);
						c.set(Calendar.YEAR, year);

						dateSelectedText = getCurrentDateInSpecificFormat(c);

					}
				});

				// Disable previous days
				datePicker.setMinDate(cal.getTimeInMillis() - 10000L);

				// Only the picker's display is 12-hour. The listener still receives hourOfDay from
				// 0 to 23.
				timePicker.setIs24HourView(false);

				timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
						// Stored without padding, so 14 and 5 give "14:5:00". Parsing with
						// HH:mm:ss accepts the single digits, and "hh:mm a" renders the time as
						// "02:05 PM".
						timeSelected = hourOfDay + ":" + minute + ":00";
						hourSelected = hourOfDay;
						minuteSelected = minute;

						try {
							SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
							Date parsedTime = inputFormat.parse(timeSelected);
							SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");

							// Upper-casing keeps the AM/PM marker in one case whatever case the
							// default locale's symbols use.
							timeSelectedText = outputFormat.format(parsedTime).toUpperCase();

							((TextView) dialogView.findViewById(R.id.date_text_display)).setText(timeSelectedText);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});

				dialogView.findViewById(R.id.time_ok_text).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (timeSelected.equals("")) {
							CommonLibrary.showToast(BookAppointmentActivity.this, "Please select a time");
						} else {
							// Hours 10 through 18 are accepted, so 18:45 passes while 19:00 and
							// 9:30 are rejected. Only an accepted time is shown on the form and
							// closes the dialog.
							if (hourSelected >= 10 && hourSelected <= 18) {
								((TextView) findViewById(R.id.date_and_time)).setText(dateSelectedText + "   " + timeSelectedText);
								findViewById(R.id.date_and_time).setEnabled(true);
								alert.dismiss();
							} else {
								CommonLibrary.showToast(BookAppointmentActivity.this, "Book timings in between 10 AM and 7 PM");
							}
						}
					}

				});

				// The time layout stays hidden until a date is confirmed here, so date and time
				// are always picked in that order.
				dialogView.findViewById(R.id.ok_text).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (dateSelected.equals(""))
							CommonLibrary.showToast(BookAppointmentActivity.this, "Please select a date");
						else {
							dialogView.findViewById(R.id.date_layout).setVisibility(View.GONE);
							dialogView.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
						}
					}
				});

				// Each time the dialog is shown, the time resets to 10:00, the earliest accepted
				// hour. A valid time is then set before the user touches the picker.
				alert.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						Calendar c = Calendar.getInstance();
						c.setTime(new Date());

						timePicker.setCurrentHour(10);
						timePicker.setCurrentMinute(0);

						// Written in the same unpadded form that onTimeChanged produces. The "h:mm
						// a" pattern renders it as "10:00 AM".
						timeSelected = "10:0:00";

						hourSelected = 10;
						minuteSelected = 0;

						try {
							SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
							Date parsedTime = inputFormat.parse(timeSelected);
							SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a");

							timeSelectedText = outputFormat.format(parsedTime).toUpperCase();

							((TextView) dialogView.findViewById(R.id.date_text_display)).setText(timeSelectedText);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
				});

				alert.show();
			}
		});

	}

	/**
	 * Builds display text such as " 22nd" followed by the full month name and a four-digit year,
	 * with a leading space from the pattern. The suffix is quoted so that letters such as the d in
	 * "nd" or the s in "st" are not read as date fields.
	 */
	private String getCurrentDateInSpecificFormat(Calendar currentCalDate) {
		String dayNumberSuffix = getDayNumberSuffix(currentCalDate.get(Calendar.DAY_OF_MONTH));
		SimpleDateFormat dateFormat = new SimpleDateFormat(" d'" + dayNumberSuffix + "' MMMM yyyy");
		return dateFormat.format(currentCalDate.getTime());
	}

	/**
	 * Days 11 to 13 take "th" before the last-digit rule applies, so 11 gives "11th", not "11st".
	 * Otherwise 1, 21 and 31 give "st", 2 and 22 give "nd", 3 and 23 give "rd", and the rest give
	 * "th".
	 */
	private String getDayNumberSuffix(int day) {
		if (day >= 11 && day <= 13) {
			return "th";
		}
		switch (day % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}

	/**
	 * When success is false nothing happens and the type spinner stays empty. A cast or parse
	 * error logs the exception and shows a retry toast.
	 */
	private void fetchVehicleTypes() {
		RequestManager.makeGetRequest(RequestManager.GET_VEHICLE_TYPES_REQUEST, RequestManager.GET_VEHICLE_TYPES_RESPONSE, null, null, new RequestManager.OnRequestFinishCallback() {
			@Override
			public void onBindParams(boolean success, Object response) {
				if (success) {
					try {
						JSONObject jsonObjectResponse = (JSONObject) response;
						vehicleTypes = Parser.parserVehicleTypes(jsonObjectResponse.getJSONArray("data"));

						// Sorted by VehicleType's natural ordering, so the first type the spinner
						// selects depends on that ordering.
						Collections.sort(vehicleTypes);

						vehicleTypeAdapter = new VehicleTypeAdapter(getApplicationContext(), R.layout.spinner_item, vehicleTypes);

						vehicleTypeSpinner = (Spinner) findViewById(R.id.vehicle_type);

						vehicleTypeSpinner.setAdapter(vehicleTypeAdapter);

						// Each type selection rebuilds the brand spinner from that type's brands,
						// and the brand selection in turn rebuilds the model spinner.
						vehicleTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								vehicleType = vehicleTypeAdapter.getItem(position);

								fetchVehicleBrands();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}

						});

					} catch (Exception e) {
						e.printStackTrace();
						CommonLibrary.showToast(BookAppointmentActivity.this, "Something went wrong, please try again.");
					}
				}
			}

			@Override
			public boolean isDestroyed() {
				return false;
			}
		});
	}

	/**
	 * Sorts first and then inserts the "Select Make" placeholder with id "0" at index 0, so the
	 * placeholder always stays first. It goes into a copy, so picking the type again adds no
	 * second placeholder to the type's own list.
	 */
	private void fetchVehicleBrands() {

		vehicleBrands = new ArrayList<VehicleBrand>(vehicleType.getVehicleBrands());

		Collections.sort(vehicleBrands);

		VehicleBrand vehicleBrand = new VehicleBrand();

		vehicleBrand.setBrandName("Select Make");
		vehicleBrand.setBrandId("0");

		vehicleBrands.add(0, vehicleBrand);

		// The same brand spinner view is reused with a new adapter and a new listener on every
		// type change, so the old adapter and listener are simply replaced.
		vehicleBrandAdapter = new VehicleBrandAdapter(this, R.layout.spinner_item, vehicleBrands);

		vehicleBrandSpinner = (Spinner) findViewById(R.id.vehicle_brands);

		vehicleBrandSpinner.setAdapter(vehicleBrandAdapter);

		vehicleBrandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				VehicleBrand vehicleBrand = vehicleBrandAdapter.getItem(position);
				// A model belongs to its brand, so another brand needs its model picked again.
				modelSelected = "";
				modelSelectedText = "";
				if (vehicleBrand.getModels() != null) {
					// copy so the placeholder is not added to the brand's own list again on each selection
					ArrayList<VehicleBrandModel> models = new ArrayList<VehicleBrandModel>(vehicleBrand.getModels());

					Collections.sort(models);

					VehicleBrandModel vehicleBrandModel = new VehicleBrandModel();

					vehicleBrandModel.setModelName("Select Model");
					vehicleBrandModel.setModelId("0");

					models.add(0, vehicleBrandModel);

					vehicleModelAdapter = new VehicleModelAdapter(BookAppointmentActivity.this, R.layout.spinner_item, models);

					vehicleModelSpinner = (Spinner) findViewById(R.id.vehicle_model);
					vehicleModelSpinner.setAdapter(vehicleModelAdapter);
					// The brand id and name are recorded only in this branch, where the brand has
					// a model list.
					brandSelected = vehicleBrand.getBrandId();
					brandSelectedText = vehicleBrand.getBrandName();
					vehicleModelSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
							VehicleBrandModel vehicleBrandModel = vehicleModelAdapter.getItem(position);
							// The placeholder's id "0" is never stored, so modelSelected stays ""
							// until a real model is picked and Next keeps asking for one.
							if (!vehicleBrandModel.getModelId().equals("0")) {
								modelSelected = vehicleBrandModel.getModelId();
								modelSelectedText = vehicleBrandModel.getModelName();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterView) {
						}
					});
				} else {
					// A brand without a model list gets a spinner holding only the placeholder,
					// and no new model listener is set. Any earlier listener reads
					// vehicleModelAdapter, which now holds just the id "0" entry, so modelSelected
					// stays empty.
					ArrayList<VehicleBrandModel> models = new ArrayList<>();

					VehicleBrandModel vehicleBrandModel = new VehicleBrandModel();

					vehicleBrandModel.setModelName("Select Model");
					vehicleBrandModel.setModelId("0");

					models.add(0, vehicleBrandModel);

					vehicleModelAdapter = new VehicleModelAdapter(BookAppointmentActivity.this, R.layout.spinner_item, models);

					vehicleModelSpinner = (Spinner) findViewById(R.id.vehicle_model);
					vehicleModelSpinner.setAdapter(vehicleModelAdapter);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Shows brands. The closed spinner shows the picked name in bold, while the drop-down renders
	 * position 0, the "Select Make" placeholder, as an inverted and centered header row. Reads go
	 * straight to the list it was given.
	 */
	public class VehicleBrandAdapter extends ArrayAdapter<VehicleBrand> {
		private ArrayList<VehicleBrand> values;
		private Context context;

		public VehicleBrandAdapter(Context context, int textViewResourceId, ArrayList<VehicleBrand> values) {
			super(context, textViewResourceId, values);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so nothing from a
			// previous row carries over. The typeface is also loaded from assets each time.
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = null;

			if (position == 0) {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");
				make.setTextColor(getResources().getColor(R.color.font_color));
			} else {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");
				make.setTextColor(getResources().getColor(R.color.font_color));
			}

			make.setTypeface(myTypeFace);

			make.setGravity(Gravity.CENTER_VERTICAL);

			make.setPadding(width / 40, 0, width / 40, 0);

			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

			make.setText(values.get(position).getBrandName().trim());

			return row;
		}

		// It gets a View that displays in the drop down popup the data at the
		// specified position in the data set.
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/VerdanaNormal.ttf");

			make.setTypeface(myTypeFace);

			// Position 0 always holds the placeholder added by fetchVehicleBrands, so it gets
			// white text on the font colour and taller padding.
			if (position == 0) {
				make.setPadding(width / 40, width / 20, width / 40, width / 20);
				make.setTextColor(getResources().getColor(R.color.white));
				make.setBackgroundColor(getResources().getColor(R.color.font_color));
				make.setGravity(Gravity.CENTER);
			} else {
				make.setPadding(width / 40, width / 40, width / 40, width / 40);
				make.setTextColor(getResources().getColor(R.color.font_color));
				make.setBackgroundColor(getResources().getColor(R.color.white));
				make.setGravity(Gravity.CENTER_VERTICAL);
			}

			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

			make.setText(values.get(position).getBrandName().trim());

			return row;
		}
	}

	/**
	 * Shows models in the same way as the brand adapter, with the "Select Model" placeholder at
	 * position 0 drawn as the header row in the drop-down.
	 */
	public class VehicleModelAdapter extends ArrayAdapter<VehicleBrandModel> {
		private ArrayList<VehicleBrandModel> values;
		private Context context;

		public VehicleModelAdapter(Context context, int textViewResourceId, ArrayList<VehicleBrandModel> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.values = objects;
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
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = null;
			if (position == 0) {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");
				make.setTextColor(getResources().getColor(R.color.font_color));
			} else {
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");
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

		// It gets a View that displays in the drop down popup the data at the
		// specified position in the data set.
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/VerdanaNormal.ttf");

			make.setTypeface(myTypeFace);

			if (position == 0) {
				// This header style relies on the placeholder always being inserted at index 0 in
				// both model branches of the brand listener.
				make.setPadding(width / 40, width / 20, width / 40, width / 20);
				make.setTextColor(getResources().getColor(R.color.white));
				make.setBackgroundColor(getResources().getColor(R.color.font_color));
				make.setGravity(Gravity.CENTER);
			} else {
				make.setPadding(width / 40, width / 40, width / 40, width / 40);
				make.setTextColor(getResources().getColor(R.color.font_color));
				make.setBackgroundColor(getResources().getColor(R.color.white));
				make.setGravity(Gravity.CENTER_VERTICAL);
			}

			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

			make.setText(values.get(position).getModelName().trim());

			return row;
		}
	}

	/**
	 * Shows vehicle types. There is no placeholder, so every drop-down row gets the same white
	 * background and padding.
	 */
	public class VehicleTypeAdapter extends ArrayAdapter<VehicleType> {
		private ArrayList<VehicleType> values;
		private Context context;

		public VehicleTypeAdapter(Context context, int textViewResourceId, ArrayList<VehicleType> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.values = objects;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public VehicleType getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");

			make.setTextColor(getResources().getColor(R.color.font_color));

			make.setTypeface(myTypeFace);

			make.setGravity(Gravity.CENTER_VERTICAL);

			make.setPadding(width / 40, 0, width / 40, 0);

			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

			make.setText(values.get(position).getVehicleName().trim());

			return row;
		}

		// It gets a View that displays in the drop down popup the data at the
		// specified position in the data set.
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");

			make.setTypeface(myTypeFace);

			make.setTextColor(getResources().getColor(R.color.font_color));

			make.setBackgroundColor(getResources().getColor(R.color.white));

			make.setPadding(width / 40, width / 40, width / 40, width / 40);

			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

			make.setText(values.get(position).getVehicleName().trim());

			return row;
		}
	}

	/**
	 * Shows the plain service names. Each one is trimmed for display, while getItem returns the
	 * untrimmed string that becomes serviceSelected.
	 */
	public class ServiceTypeAdapter extends ArrayAdapter<String> {
		private ArrayList<String> values;
		private Context context;

		public ServiceTypeAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.values = objects;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public String getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");

			make.setTextColor(getResources().getColor(R.color.font_color));

			make.setTypeface(myTypeFace);

			make.setGravity(Gravity.CENTER_VERTICAL);

			make.setPadding(width / 40, 0, width / 40, 0);

			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

			make.setText(values.get(position).trim());

			return row;
		}

		// It gets a View that displays in the drop down popup the data at the
		// specified position in the data set.
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View row = null;

			LayoutInflater inflater = getLayoutInflater();

			row = inflater.inflate(R.layout.spinner_item, parent, false);

			TextView make = (TextView) row.findViewById(R.id.spinner_text);

			Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaWorld-Bold.ttf");

			make.setTypeface(myTypeFace);

			make.setTextColor(getResources().getColor(R.color.font_color));

			make.setBackgroundColor(getResources().getColor(R.color.white));

			make.setPadding(width / 40, width / 40, width / 40, width / 40);

			make.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

			make.setText(values.get(position).trim());

			return row;
		}
	}

	/**
	 * Lists place predictions in the location chooser. Tapping a row closes the chooser, fills the
	 * locality, and starts a postal-code lookup.
	 */
	private class PredictionsAdapter extends ArrayAdapter<Prediction> {

		private ArrayList<Prediction> places;

		public PredictionsAdapter(Context context, int resource, ArrayList<Prediction> places) {
			super(context, resource, places);
			this.places = places;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Counts zero when no list was given, so a null list leaves the view empty instead of
			// failing.
			return places != null ? places.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view is reused only if it has the prediction layout; any other view is
			// replaced by a freshly inflated row.
			if (convertView == null || convertView.findViewById(R.id.prediction_view) == null) {
				convertView = getLayoutInflater().inflate(R.layout.auto_complete, null);
			}

			final Prediction prediction = places.get(position);

			((LinearLayout.LayoutParams) convertView.findViewById(R.id.prediction).getLayoutParams()).setMargins(width / 40, width / 40, width / 40, width / 40);

			convertView.findViewById(R.id.prediction_name).setPadding(width / 40, width / 80, width / 40, width / 80);

			((TextView) convertView.findViewById(R.id.prediction_name)).setText(prediction.getDescription());

			// A final copy is needed so that the click listener below can reach this row's views.
			final View placeView = convertView;

			placeView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides the keyboard before the form comes back, since the chooser's text box
					// had focus.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(placeView.findViewById(R.id.prediction).getWindowToken(), 0);
					getSupportActionBar().show();
					findViewById(R.id.choose_location_view).setVisibility(View.GONE);
					findViewById(R.id.root).setVisibility(View.VISIBLE);
					locality = prediction.getDescription();
					((TextView) findViewById(R.id.locality)).setText(locality);

					// The zip text is cleared first, so the postal code of an earlier place is not
					// kept if the lookup finds nothing.
					final Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

					((TextView) findViewById(R.id.zip)).setText("");

					// A final copy of the field for the background thread, so the lookup uses this
					// tap's place even if the locality changes later.
					final String place = locality;
					// The lookup may go over the network, so it runs off the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// At most one result is asked for, and only the first address is
								// used.
								List<Address> listAddress = geocoder.getFromLocationName(place, 1);
								// The geocoder may find no match for the chosen place
								if (listAddress != null && !listAddress.isEmpty()) {
									final Address address = listAddress.get(0);
									// A place without a postal code, or an IOException from the
									// lookup, leaves the zip empty for the user to type. Views are
									// updated only through runOnUiThread.
									if (address.getPostalCode() != null) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												((TextView) findViewById(R.id.zip)).setText(address.getPostalCode());
											}
										});
									}
								}
							} catch (IOException e) {
							}
						}
					}).start();
				}
			});

			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// While the location chooser is open, Back closes it and shows the form again instead of
		// leaving the activity.
		if (findViewById(R.id.choose_location_view).getVisibility() == View.VISIBLE) {
			getSupportActionBar().show();
			findViewById(R.id.root).setVisibility(View.VISIBLE);
			findViewById(R.id.choose_location_view).setVisibility(View.GONE);
		} else
			super.onBackPressed();
	}
	
	/**
	 * These lifecycle overrides down to onStart only forward to the superclass, except onResume.
	 */
	@Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The action bar title and flat elevation are applied again on every resume, before the
        // superclass call.
        CommonLibrary.setUpActionBar(this, "Book Appointment");
        getSupportActionBar().setElevation(0);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
