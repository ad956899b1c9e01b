/*
 * Lets the user confirm a service booking. onCreate reads the service centre, model id and chosen
 * services from the launching Intent. It turns the centre's opening and closing times into static
 * 24-hour fields, sizes the layout from the screen width, and lists the services with their summed
 * price. The date row opens DatePickerFragment, which fills dateSelected; after that the time row
 * opens a TimePickerDialog bounded by those hours, which fills timeSelected through onTimeSet.
 * Confirm posts both strings and the services as JSON through RequestManager, and a reply holding
 * "data" opens AppointmentDetailsPage.
 */
package com.application.motogear;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingActivity extends ActionBarActivity implements TimePickerDialog.OnTimeSetListener
{
	private static final String TAG = "BookingActivity";
	private ArrayList<Service> services;
	private ServicesSelectedAdapter servicesSelectedAdapter;
	private ListView listView;
	private String dateSelected = "";
	private String timeSelected = "";
	/**
	 * Static, so every instance shares it. fixSizes zeroes it before summing, so a total from an
	 * earlier screen does not carry into this one. The confirm request sends it as
	 * estimated_total_cost.
	 */
	private static float estimateAmount = 0;
	private String serviceCenterId;
	private ServiceCentre serviceCenter;
	private String modelId;
	/**
	 * These four are static so the static DatePickerFragment can read maxTimeHour. onCreate sets
	 * them in 24-hour form before any picker opens.
	 */
	public static int minTimeHour;
	private static int minTimeMinute;
	private static int maxTimeHour;
	private static int maxTimeMinute;
	/**
	 * Screen width in pixels. Every margin, padding and row height derives from it; for example, a
	 * width of 1080 gives 27 px for width/40 and 120 px for width/9.
	 */
	private int width;
	
	/**
	 * Covers the unchecked cast of the serviceSelected extra to ArrayList<Service>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_activity);
		this.width = getWindowManager().getDefaultDisplay().getWidth();
		CommonLibrary.setUpActionBar(this, "Confirm Appointment");
		listView = (ListView) findViewById(R.id.selected_services_list);
		serviceCenterId = getIntent().getStringExtra("serviceCenterId");
		serviceCenter = (ServiceCentre) getIntent().getSerializableExtra("serviceCenter");
		modelId = getIntent().getStringExtra("modelId");
		services = (ArrayList<Service>) getIntent().getSerializableExtra("serviceSelected");
		// Opening and closing times are expected as "H:mm" plus an AM or PM marker, for example
		// "9:00 AM". The log line below reads index 1 of each split, so a value without a space
		// throws here. The marker moves both hours to the 24-hour clock, so "7:30 PM" gives 19.
		String[] min = serviceCenter.getOpeningTime().split(" ");
		String[] max = serviceCenter.getClosingTime().split(" ");
		CommonLibrary.logInfo(TAG, min[0] + ":" + min[1] + ":" + max[0] + ":" + max[1]);
		String[] minT = min[0].split(":");
		String[] maxT = max[0].split(":");
		CommonLibrary.logInfo(TAG, minT[0] + ":" + minT[1] + ":" + maxT[0] + ":" + maxT[1]);
		// The % 12 maps 12 to 0, so "12:00 PM" gives 0 + 12 = 12 and "12:30 AM" gives hour 0.
		minTimeHour = Integer.parseInt(minT[0]) % 12 + (min[1].equalsIgnoreCase("PM") ? 12 : 0);
		minTimeMinute = Integer.parseInt(minT[1]);
		maxTimeHour = Integer.parseInt(maxT[0]) % 12 + (max[1].equalsIgnoreCase("PM") ? 12 : 0);
		maxTimeMinute = Integer.parseInt(maxT[1]);
		// Must run after services is assigned, because it sums their prices; a null list would
		// throw in the loop.
		fixSizes();
		servicesSelectedAdapter = new ServicesSelectedAdapter(getApplicationContext(), R.layout.service_snippet, services);
		listView.setAdapter(servicesSelectedAdapter);
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second)
	{
		// Values are not zero-padded, so 9 hours and 5 minutes give "9:5:00".
		timeSelected = hourOfDay + ":" + minute + ":00";
		((TextView) findViewById(R.id.time_text)).setText(timeSelected);
	}
	
	private void fixSizes()
	{
		((LinearLayout.LayoutParams)findViewById(R.id.root_content).getLayoutParams()).setMargins(0, width/40, 0, width/40);
		((LinearLayout.LayoutParams)findViewById(R.id.confirm_appointment).getLayoutParams()).setMargins(0, width/40, 0, 0);
		((LinearLayout.LayoutParams)findViewById(R.id.time_layout).getLayoutParams()).setMargins(0, width/40, 0, width/40);
		findViewById(R.id.cost_estimate_text).setPadding(width/40, 0, 0, 0);
		findViewById(R.id.cost_estimate_value).setPadding(0, 0, width/40, 0);
		findViewById(R.id.estimate_layout).getLayoutParams().height = width/9;
		findViewById(R.id.services_selected_header).getLayoutParams().height = width/9;
		findViewById(R.id.estimate_layout).getLayoutParams().height = width/9;
		findViewById(R.id.confirm_appointment).getLayoutParams().height = width/9;
		findViewById(R.id.services_selected_header).setPadding(width/40, 0, 0, 0);
		findViewById(R.id.date_header).setPadding(width/40, width/40, 0, width/40);
		findViewById(R.id.date_text).setPadding(0, width/80, width/40, width/80);
		findViewById(R.id.time_header).setPadding(width/40, width/40, 0, width/40);
		findViewById(R.id.time_text).setPadding(0, width/40, width/40, width/40);
		// Each price string is parsed as a float and added; prices "250" and "99.5" give 349.5.
		estimateAmount = 0;
		for(Service service : services)
		{
			estimateAmount += Float.parseFloat(service.getPrice());
		}
		((TextView) findViewById(R.id.cost_estimate_value)).setText(" " + estimateAmount);
		findViewById(R.id.date_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDatePickerDialog(v);
			}
		});
		findViewById(R.id.time_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Refusing the time picker until a date exists keeps the order date first, then
				// time.
				if(dateSelected.equals(""))
					CommonLibrary.showToast(BookingActivity.this, "Please select a booking date");
				else
				{
					Calendar now = Calendar.getInstance();
					// The dialog starts at the current time, in 24-hour mode because of the final
					// true.
					TimePickerDialog tpd = TimePickerDialog.newInstance(BookingActivity.this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
					tpd.setThemeDark(true);
					tpd.vibrate(false);
					// The opening time from onCreate is the earliest pick, so "9:00 AM" allows
					// picks from 9:00.
					tpd.setMinTime(minTimeHour, minTimeMinute, 0);
					// A closing time of "7:30 PM" allows picks up to 19:30.
					tpd.setMaxTime(maxTimeHour, maxTimeMinute, 0);
					tpd.dismissOnPause(false);
					tpd.enableSeconds(false);
					tpd.setTitle("Select time");
					tpd.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialogInterface)
						{
							CommonLibrary.logDebug("TimePicker", "Dialog was cancelled");
						}
					});
					tpd.show(getFragmentManager(), "Timepickerdialog");
				}
			}
		});
		findViewById(R.id.confirm_appointment).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(dateSelected.equals(""))
					CommonLibrary.showToast(BookingActivity.this, "Please choose Date");
				else if(timeSelected.equals(""))
					CommonLibrary.showToast(BookingActivity.this, "Please choose Time");
				else
				{
					// The body holds sc_id, booked_timing (the day-month-year date and H:m:00 time
					// joined by a space), vehicle_model_no, a services array of service id and
					// price pairs, and estimated_total_cost.
					JSONObject jsonObject = new JSONObject();
					try
					{
						jsonObject.put("sc_id", serviceCenterId);
						jsonObject.put("booked_timing", dateSelected + " " + timeSelected);
						jsonObject.put("vehicle_model_no", modelId);
						JSONArray jsonArray = new JSONArray();
						for(int i=0 ; i<services.size() ; i++)
						{
							JSONObject serviceObject = new JSONObject();
							serviceObject.put("service",services.get(i).getServiceId());
							serviceObject.put("price",services.get(i).getPrice());
							jsonArray.put(serviceObject);
						}
						jsonObject.put("services",jsonArray);
						jsonObject.put("estimated_total_cost",estimateAmount);
						CommonLibrary.logInfo("ServiceCentreBookingObject", jsonObject.toString());
					}
					catch(Exception e)
					{
						
					}
					// The spinner stays up until the request callback hides it.
					findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
					RequestManager.makePostRequest(RequestManager.BOOK_APPOINTMENT_REQUEST, RequestManager.BOOK_APPOINTMENT_RESPONSE, null, null, jsonObject, new RequestManager.OnRequestFinishCallback()
					{
						@SuppressWarnings("unused")
						@Override
						public void onBindParams(boolean success, Object Data)
						{
							// The spinner is hidden on both outcomes. When success is false,
							// nothing else is shown.
							findViewById(R.id.progress_container).setVisibility(View.GONE);
							JSONObject responseData = (JSONObject) Data;
							if(success)
							{
								CommonLibrary.logInfo("ServiceCentreBooking", responseData.toString());
								try
								{
									// With org.json, a missing or non-object "data" makes
									// getJSONObject throw, so that case reaches the outer catch
									// and its toast.
									if(responseData.getJSONObject("data")!=null)
									{
										try
										{
											Appointment appointment = Parser.parseAppointment(responseData.getJSONObject("data"));
											Intent intent = new Intent(BookingActivity.this, AppointmentDetailsPage.class);
											// The parsed Appointment travels as an extra. The
											// "book" flag tells the details page that it was
											// opened right after booking.
											intent.putExtra("appointment", appointment);
											intent.putExtra("book", true);
											startActivity(intent);
											// Finishing removes the booking screen, so Back from
											// the details page does not return to a form that was
											// already submitted.
											finish();
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									else
										CommonLibrary.showToast(BookingActivity.this, "Something went wrong please try again.");
								}
								catch(Exception e)
								{
									e.printStackTrace();
									CommonLibrary.showToast(BookingActivity.this, "Something went wrong please try again.");
								}								
							}
						}
						
						@Override
						public boolean isDestroyed()
						{
							return false;
						}
					});
				}
			}
		});
	}
	
	public void showDatePickerDialog(View v)
	{
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day)
			{
				// DatePicker months are zero-based, so picking March passes 2 and stores 3. Day
				// and month are not zero-padded.
				dateSelected = day+"-"+(month+1)+"-"+year;
				((TextView) findViewById(R.id.date_text)).setText(dateSelected);
				// Enables the time text once a date is known. The time row's click handler checks
				// dateSelected.
				findViewById(R.id.time_text).setEnabled(true);
			}
		});
		newFragment.show(getFragmentManager(), "datePicker");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		((ActionView) findViewById(R.id.action_menu_icon)).setAction(new BackAction(), 180);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Keeps its own reference to the list, so getCount can return 0 when the intent carried no
	 * list.
	 */
	private class ServicesSelectedAdapter extends ArrayAdapter<Service>
	{
		private ArrayList<Service> services;
		
		public ServicesSelectedAdapter(Context context, int viewResourceId, ArrayList<Service> services)
		{
			super(context, viewResourceId, services);
			this.services = services;
		}
	
		@Override
		public int getCount()
		{
			return services!=null ? services.size() : 0;
		}
	
		@Override
		public View getView(int position, View listItem, ViewGroup parent)
		{
			// A recycled row is reused only when it contains service_view. Any other view is
			// replaced by a fresh service_snippet inflation.
			if(listItem == null || listItem.findViewById(R.id.service_view) == null)
				listItem = getLayoutInflater().inflate(R.layout.service_snippet, null);
			Service service = services.get(position);
			listItem.setPadding(width/40, width/40, width/40, width/40);
			listItem.findViewById(R.id.service_name).setPadding(0, 0, width/20, 0);
			((TextView) listItem.findViewById(R.id.service_name)).setText(service.getServiceName());
			((TextView) listItem.findViewById(R.id.service_price)).setText(""+CommonLibrary.roundOff(Double.valueOf(service.getPrice()), 2));
			return listItem;
		}
	}
	
	/**
	 * Builds the date dialog and limits it to a window from today, or tomorrow, up to 30 days
	 * ahead. The listener comes from showDatePickerDialog through setOnDateSetListener, which must
	 * be called before show.
	 */
	public static class DatePickerFragment extends DialogFragment
	{
		private DatePickerDialog.OnDateSetListener onDateSetListener;
		
		public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener)
		{
			this.onDateSetListener = onDateSetListener;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// The dialog opens on today's date and reports the pick to the stored listener.
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, year, month, day);
			DatePicker datePicker = datePickerDialog.getDatePicker();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			// Only hours are compared. With a 19:30 closing time, 19:45 still has hour 19, which
			// is not greater than 19, so today stays selectable; from 20:00, the first day becomes
			// tomorrow.
			if(hourOfDay > maxTimeHour)
			{
				// Past the closing hour, today is closed, so the first day offered is tomorrow.
				calendar.add(Calendar.DATE, 1);
				// The minimum is set one second before the computed moment, so the start day
				// itself stays inside the allowed range.
				datePicker.setMinDate(calendar.getTimeInMillis() - 1000);
			}
			else
				datePicker.setMinDate(System.currentTimeMillis() - 1000);
			// c still holds the current moment, so the last selectable date is 30 days from now.
			c.add(Calendar.DATE, 30);
			datePicker.setMaxDate(c.getTimeInMillis());
			return datePickerDialog;
		}
	}
}
