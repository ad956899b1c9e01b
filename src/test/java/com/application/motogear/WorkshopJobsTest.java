/*
 * Drives the workshop flow through real activities against the backend named by the
 * motogear.api.url system property: dashboard grid, vehicle selection, services, the nearby-centre
 * list, a centre's details, booking and the appointment screens. Tests either follow the intent
 * the previous screen started or launch a screen directly with a hand-built intent from
 * centresIntent, and they poll with waitFor wherever a network reply fills the view. Rows are read
 * by inflating adapter views with a null convertView, not from visible list children. Two tests
 * point motogear.api.url at a local server or at a closed port to control replies.
 */
package com.application.motogear;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Finding a workshop, looking at one, booking there, the user's appointments, cancelling one. */
public class WorkshopJobsTest extends AppTestBase {

	/** Dashboard grid, make and model, a GPS fix, two services, then the centres near the fix; sorted by price on request. */
	@Test
	public void findServiceCentresFromTheDashboardGrid() throws Exception {
		signIn();
		// The fix is simulated before the dashboard launches, and the vehicle screen later
		// forwards it as the latitude and longitude extras checked below.
		LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(17.44);
		fix.setLongitude(78.39);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(fix);

		Dashboard dashboard = launch(Dashboard.class, new Intent(context(), Dashboard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		GridView grid = (GridView) dashboard.findViewById(R.id.grid);
		// The grid may be filled after launch returns, so its count is read only once an adapter
		// exists; a single category is expected.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		// A freshly inflated row is passed to performItemClick so that the grid's item listener
		// fires as it would for a tap.
		View twoWheelers = grid.getAdapter().getView(0, null, grid);
		assertEquals("Motorcycle/Scooter", text(twoWheelers, R.id.grid_item_label));
		grid.performItemClick(twoWheelers, 0, 0);

		VehicleSelection selection = follow(dashboard, VehicleSelection.class);
		// Lets the selection screen's pending main-thread work run so that both spinners have
		// entries before choose searches them.
		idle();
		choose((Spinner) selection.findViewById(R.id.vehicle_brands), "Honda");
		choose((Spinner) selection.findViewById(R.id.vehicle_model), "Activa 125");
		selection.findViewById(R.id.submit_vehicle_details).performClick();
		// peek leaves the intent queued, so follow can still take it on the next line.
		Intent toServices = shadowOf(selection).peekNextStartedActivity();
		assertEquals(17.44, toServices.getDoubleExtra("latitude", 0), 0.001);
		assertEquals(78.39, toServices.getDoubleExtra("longitude", 0), 0.001);

		ServicesPage servicesPage = follow(selection, ServicesPage.class);
		ExpandableListView servicesList = (ExpandableListView) servicesPage.findViewById(R.id.services_list);
		ExpandableListAdapter services = servicesList.getExpandableListAdapter();
		// Clicks both children of the first group to tick General Service and Oil Change, the pair
		// the estimates below are priced on.
		for (int child = 0; child < 2; child++) {
			View row = services.getChildView(0, child, false, null, servicesList);
			assertEquals(child == 0 ? "General Service" : "Oil Change", text(row, R.id.lblListItem));
			row.performClick();
		}
		servicesPage.findViewById(R.id.submit_services).performClick();

		ServiceCentresPage centres = follow(servicesPage, ServiceCentresPage.class);
		ListView list = (ListView) centres.findViewById(R.id.service_centers_list);
		waitFor(() -> list.getAdapter() != null);
		// four centres serve Honda; the estimate is General Service + Oil Change at the scooter rates, nearest first
		assertEquals(4, list.getAdapter().getCount());
		// Rows read as name|locality|estimate, and the estimate text carries a leading space.
		assertEquals("Speed Motors|Madhapur, Hyderabad| 650.0", row(list, 0));
		assertEquals("Highway Two Wheeler Works|Secunderabad, Hyderabad| 620.0", row(list, 3));
		assertEquals(View.GONE, centres.findViewById(R.id.empty_view).getVisibility());

		((Spinner) centres.findViewById(R.id.sort_spinner)).setSelection(1);
		// Index 1 is the price order; the list is requested again, so the wait checks both the
		// count and the new first row instead of using a fixed delay.
		waitFor(() -> list.getAdapter().getCount() == 4 && row(list, 0).startsWith("Wheelz Garage"));
		// Wheelz Garage at 580 comes first and Rider's Point at 690 last, so price order is
		// ascending.
		assertEquals("Rider's Point|Kukatpally, Hyderabad| 690.0", row(list, 3));
		((Spinner) centres.findViewById(R.id.sort_spinner)).setSelection(0);
		// Back to index 0 restores nearest-first order before the recycled-row check.
		waitFor(() -> list.getAdapter().getCount() == 4 && row(list, 0).startsWith("Speed Motors"));

		// a recycled row for a centre without an estimate shows none
		View recycled = list.getAdapter().getView(0, null, list);
		// The row inflated for position 0 shows 650.0; passing it as convertView for the new
		// centre proves getView clears a stale estimate instead of keeping it.
		@SuppressWarnings("unchecked")
		ArrayAdapter<ServiceCentre> adapter = (ArrayAdapter<ServiceCentre>) list.getAdapter();
		// A centre with no estimate and an empty rating; add places it at position 4.
		adapter.add(Parser.parseServiceCentres(new JSONArray("[{\"id\":45,\"name\":\"New Garage\",\"rating\":\"\"}]")).get(0));
		assertEquals("", text(adapter.getView(4, recycled, list), R.id.cost_estimate_value));
	}

	/** "Price" picked before the first list has come back sorts the list that arrives by price. */
	@Test
	public void priceChosenBeforeTheFirstListArrives() throws Exception {
		// Every reply waits on this latch, so the first list cannot arrive before Price has been
		// selected.
		CountDownLatch answer = new CountDownLatch(1);
		// Synchronized because the server thread appends while the test thread reads.
		List<String> asked = Collections.synchronizedList(new ArrayList<>());
		HttpServer local = localServer(exchange -> {
			asked.add(exchange.getRequestURI().getQuery());
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// An empty single page, which makes the screen show its empty view once both replies
			// are released.
			byte[] body = "{\"data\":[],\"meta\":{\"pagination\":{\"current_page\":1,\"total_pages\":1}}}".getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		try {
			// Points every later request at the local server's port.
			System.setProperty("motogear.api.url", "http://127.0.0.1:" + local.getAddress().getPort() + "/api/v1/");
			ServiceCentresPage centres = launch(ServiceCentresPage.class, centresIntent(17.44, 78.39));
			((Spinner) centres.findViewById(R.id.sort_spinner)).setSelection(1);
			// Runs the spinner's selection callback while the first request is still held open.
			idle();
			answer.countDown();
			waitFor(() -> centres.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
			// Exactly two requests are expected: the first list, then the price-sorted request
			// sent when Price was chosen.
			assertEquals(2, asked.size());
			assertTrue(asked.get(1).endsWith("&sort=price"));
		} finally {
			// A zero delay closes the server at once, without waiting for open exchanges.
			local.stop(0);
		}
	}

	/** No centre within reach of the fix shows the empty view. */
	@Test
	public void noServiceCentreNearShowsTheEmptyView() {
		signIn();
		// These coordinates lie far from the Hyderabad centres, so the reply holds no centre.
		ServiceCentresPage centres = launch(ServiceCentresPage.class, centresIntent(28.61, 77.21)); // Delhi
		waitFor(() -> centres.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, centres.findViewById(R.id.main_content).getVisibility());
	}

	/** A row opens the centre's details from the server, its map image, the dial and the directions. */
	@Test
	public void viewAServiceCentre() {
		signIn();
		ServiceCentreDetailsPage details = openCentre("Wheelz Garage");
		assertEquals("Gachibowli, Hyderabad", text(details, R.id.top_locality_city));
		assertEquals("14-2, Old Mumbai Hwy", text(details, R.id.service_centre_address));
		assertEquals("10:00 AM to 7:00 PM\nMonday to Saturday", text(details, R.id.service_centre_timings));
		// The label and the value are joined by a space and a newline.
		assertEquals("Estimated Cost \n580.0", text(details, R.id.estimated_price));
		assertEquals(3, ((ListView) details.findViewById(R.id.services_offered_list)).getAdapter().getCount());
		ImageView map = (ImageView) details.findViewById(R.id.map_snap);
		// Polls until the map image has loaded and become a BitmapDrawable; 290 is its width in
		// pixels.
		waitFor(() -> map.getDrawable() instanceof BitmapDrawable);
		assertEquals(290, ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth());

		map.performClick();
		Intent directions = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// A geo URI at 0,0 whose q carries the centre's coordinates and its name in brackets.
		assertEquals("geo:0,0?q=17.4401,78.3489(Wheelz Garage)", directions.getDataString());

		// an unverified centre: booking first opens the dialer with its number, then the booking screen
		details.findViewById(R.id.book_button).performClick();
		assertEquals(BookingActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9000000002", dial.getDataString());
	}

	/** Book at a verified centre with a date and a time; the booked appointment is shown and dials the centre. */
	@Test
	public void bookAtAChosenWorkshop() {
		signIn();
		ServiceCentreDetailsPage details = openCentre("Speed Motors");
		details.findViewById(R.id.book_button).performClick();
		Intent toBooking = shadowOf(details).peekNextStartedActivity();
		BookingActivity booking = follow(details, BookingActivity.class);
		// The estimate keeps the same leading-space format as the list row.
		assertEquals(" 650.0", text(booking, R.id.cost_estimate_value));

		booking.findViewById(R.id.date_layout).performClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		booking.findViewById(R.id.time_layout).performClick();
		idle();
		// The time picker is found by its fragment tag, and its ok button accepts the preset time.
		DialogFragment timePicker = (DialogFragment) booking.getFragmentManager().findFragmentByTag("Timepickerdialog");
		timePicker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
		// Records the date and time as displayed so that the appointment screen is compared with
		// whatever the pickers set.
		String timing = text(booking, R.id.date_text) + " " + text(booking, R.id.time_text);
		booking.findViewById(R.id.confirm_appointment).performClick();
		// Confirming posts the booking, so the test polls until the reply starts the next screen.
		waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);

		AppointmentDetailsPage appointment = follow(booking, AppointmentDetailsPage.class);
		assertEquals(timing, text(appointment, R.id.appointment_date_time));
		assertEquals("Honda Activa 125", text(appointment, R.id.vehicle));
		assertEquals("Speed Motors, Plot 12, Hitech City Rd, Madhapur", text(appointment, R.id.address));
		assertEquals(" 650.0", text(appointment, R.id.cost_estimate_value));
		// A newly booked appointment still shows its options, unlike the delivered one in the next
		// test.
		assertEquals(View.VISIBLE, appointment.findViewById(R.id.appointment_options).getVisibility());
		appointment.findViewById(R.id.call_service_center).performClick();
		assertEquals("tel:9000000001", shadowOf(appointment).getNextStartedActivity().getDataString());

		// the next booking starts without this one's date and time
		BookingActivity next = launch(BookingActivity.class, toBooking);
		// This instance has had no date chosen, so confirming stops at a toast and starts no
		// activity.
		next.findViewById(R.id.confirm_appointment).performClick();
		waitForToast("Please choose Date");
		assertNull(shadowOf(next).peekNextStartedActivity());
	}

	/** Drawer "My appointments" lists newest first; the delivered one shows its track, estimate and delivery time. */
	@Test
	public void myAppointmentsNewestFirstWithTheirStatus() throws Exception {
		signIn();
		// Adds a 2030 appointment, newer than the seeded one, so that newest-first order puts it
		// at the top.
		book("9-9-2030 9:30:00");
		MotofixDashboard dashboard = launch(MotofixDashboard.class);
		dashboard.findViewById(R.id.my_appointments_menu).performClick();
		MyAppointments mine = follow(dashboard, MyAppointments.class);
		ListView list = (ListView) mine.findViewById(R.id.appointments_list);
		waitFor(() -> list.getAdapter() != null);
		// The seeded appointment from 2016 is expected at the bottom.
		int last = list.getAdapter().getCount() - 1;
		assertEquals("9-9-2030 9:30:00", text(list.getAdapter().getView(0, null, list), R.id.date_time));
		View seeded = list.getAdapter().getView(last, null, list);
		assertEquals("Speed Motors", text(seeded, R.id.service_center_name));
		assertEquals("2-3-2016 10:30:00", text(seeded, R.id.date_time));
		seeded.performClick();

		AppointmentDetailsPage details = follow(mine, AppointmentDetailsPage.class);
		assertEquals(View.VISIBLE, details.findViewById(R.id.appointment_view).getVisibility());
		// White text on the delivered step's number marks that step as reached.
		assertEquals(details.getResources().getColor(R.color.white), ((TextView) details.findViewById(R.id.delivered_status_number)).getCurrentTextColor());
		assertEquals(" 650.0", text(details, R.id.cost_estimate_value));
		assertEquals(View.VISIBLE, details.findViewById(R.id.delivery_time_layout).getVisibility());
		assertEquals("2-3-2016 17:00:00", text(details, R.id.delivery_time));
		// A delivered appointment offers no options, yet the call button below still dials the
		// centre.
		assertEquals(View.GONE, details.findViewById(R.id.appointment_options).getVisibility());
		details.findViewById(R.id.call_service_center).performClick();
		assertEquals("tel:9000000001", shadowOf(details).getNextStartedActivity().getDataString());
	}

	/** Cancelling a pending appointment posts the new status and shows it cancelled, without its options; a failed cancel says so. */
	@Test
	public void cancelAPendingAppointment() throws Exception {
		signIn();
		// The booking reply's data object is parsed into the appointment extra, so this screen
		// shows a real pending booking.
		Intent shown = new Intent(context(), AppointmentDetailsPage.class)
				.putExtra("appointment", Parser.parseAppointment(book("10-9-2030 11:0:00"))).putExtra("book", true);
		AppointmentDetailsPage details = launch(AppointmentDetailsPage.class, shown);
		assertEquals(View.VISIBLE, details.findViewById(R.id.appointment_options).getVisibility());
		String api = System.getProperty("motogear.api.url");
		// Nothing listens on port 1, so the first cancel fails; the previous URL is kept in api to
		// restore afterwards.
		System.setProperty("motogear.api.url", "http://127.0.0.1:1/api/v1/");
		details.findViewById(R.id.cancel_button).performClick();
		waitForToast("Something went wrong, please try again.");
		// After a failed cancel the options stay visible, so the user can try again.
		assertEquals(View.VISIBLE, details.findViewById(R.id.appointment_options).getVisibility());

		// Restores the real backend, so the second cancel succeeds.
		System.setProperty("motogear.api.url", api);
		details.findViewById(R.id.cancel_button).performClick();
		waitForToast("Your booking has been successfully cancelled.");
		assertEquals(View.GONE, details.findViewById(R.id.appointment_options).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.appointment_track_view).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.appointment_view).getVisibility());
		assertEquals("Appointment Cancelled", text(details, R.id.confirmed_status_text));
		assertEquals("Your request has been cancelled", text(details, R.id.booked_view));
	}

	private void idle() {
		// Runs the tasks already due on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the spinner entry with this text, as a tap in its drop-down does. */
	private void choose(Spinner spinner, String entry) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Compares the R.id.spinner_text view of each freshly inflated entry, so this works
			// only for spinners whose rows use that view.
			if (text(spinner.getAdapter().getView(i, null, spinner), R.id.spinner_text).equals(entry)) {
				spinner.setSelection(i);
				// Lets the spinner's selection callback run before the next step depends on it.
				idle();
				return;
			}
		}
		// Throws when no entry matches, so a missing make or model fails the test at once.
		throw new AssertionError(entry + " not offered");
	}

	/** What a service-centre row shows: name, locality and estimate. */
	private static String row(ListView list, int position) {
		// A new row is inflated for each call, so reads do not depend on which rows are on screen.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.service_centre_name) + "|" + text(row, R.id.service_centre_locality) + "|" + text(row, R.id.cost_estimate_value);
	}

	/** The intent ServicesPage builds for a Honda Activa 125 with General Service and Oil Change ticked. */
	private Intent centresIntent(double latitude, double longitude) {
		ArrayList<Service> services = new ArrayList<>();
		// Service ids 51 and 52 match the service ids sent in book's request.
		for (String[] idAndName : new String[][] {{"51", "General Service"}, {"52", "Oil Change"}}) {
			Service service = new Service();
			service.setServiceId(idAndName[0]);
			service.setServiceName(idAndName[1]);
			services.add(service);
		}
		// The brand id 10 and the model id 100 identify the Activa; book sends the same model
		// number.
		return new Intent(context(), ServiceCentresPage.class).putExtra("lat", latitude).putExtra("long", longitude)
				.putExtra("brandSelected", "10").putExtra("modelSelected", "100").putExtra("servicesSelected", services);
	}

	/** Taps the centre's row in the list near Madhapur and waits for its details to come back. */
	private ServiceCentreDetailsPage openCentre(String name) {
		// Uses the same Madhapur fix as the dashboard test, so the same four centres are listed.
		ServiceCentresPage centres = launch(ServiceCentresPage.class, centresIntent(17.44, 78.39));
		ListView list = (ListView) centres.findViewById(R.id.service_centers_list);
		waitFor(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.service_centre_name).equals(name)) {
				row.performClick();
				ServiceCentreDetailsPage details = follow(centres, ServiceCentreDetailsPage.class);
				// The name in the header is compared because it changes only once the centre's
				// details have arrived.
				waitFor(() -> text(details, R.id.name_top).equals(name));
				return details;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Books General Service for the Activa at Speed Motors as the booking screen does; returns the reply's appointment. */
	private JSONObject book(String timing) throws Exception {
		// sc_id 42 is Speed Motors, and the single 450 service makes up the whole estimated cost.
		JSONObject body = new JSONObject().put("sc_id", "42").put("booked_timing", timing).put("vehicle_model_no", "100")
				.put("services", new JSONArray().put(new JSONObject().put("service", "51").put("price", "450")))
				.put("estimated_total_cost", 450);
		// A one-element array lets the anonymous callback hand its result back to this method.
		JSONObject[] reply = new JSONObject[1];
		RequestManager.makePostRequest(RequestManager.BOOK_APPOINTMENT_REQUEST, RequestManager.BOOK_APPOINTMENT_RESPONSE, null, null, body, new RequestManager.OnRequestFinishCallback() {
			@Override
			public boolean isDestroyed() {
				return false;
			}

			@Override
			public void onBindParams(boolean success, Object response) {
				reply[0] = (JSONObject) response;
			}
		});
		// Polls until the callback has stored a response, then returns only its data object.
		waitFor(() -> reply[0] != null);
		return reply[0].getJSONObject("data");
	}
}
