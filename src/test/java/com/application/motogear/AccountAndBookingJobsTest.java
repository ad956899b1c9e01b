package com.application.motogear;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** The profile, a home booking, rating a delivered appointment and pushed notifications, each from the screen where the user starts it, against the backend stand-in. */
public class AccountAndBookingJobsTest extends AppTestBase {

	@Test
	public void profileShowsTheAccountSavesNameAndEmailAndChangesThePasswordByOtp() throws Exception {
		// A fresh account keeps the rename and password change away from the data file's user,
		// which the other tests sign in as.
		String mobile = signInNewUser();
		MotofixDashboard dashboard = launch(MotofixDashboard.class);
		dashboard.findViewById(R.id.profile_menu).performClick();
		UserProfile profile = follow(dashboard, UserProfile.class);
		// The profile fills from the server after launch; the phone showing this mobile is taken
		// as the sign that it has loaded.
		waitFor(() -> text(profile, R.id.phone).equals(mobile));
		assertEquals("Asha Rao", text(profile, R.id.name));
		assertEquals(mobile + "@example.com", text(profile, R.id.email));

		profile.findViewById(R.id.edit_name_icon).performClick();
		((EditText) profile.findViewById(R.id.name)).setText("Asha Reddy");
		profile.findViewById(R.id.edit_email_icon).performClick();
		((EditText) profile.findViewById(R.id.email)).setText("asha." + mobile + "@example.org");
		profile.findViewById(R.id.save).performClick();
		// The name field turning disabled again is taken as the sign that the save has come back.
		waitFor(() -> !profile.findViewById(R.id.name).isEnabled());
		// Reading the account back with the stored token checks the server's record rather than
		// the screen.
		JSONObject account = api("account", CommonLibrary.USER_TOKEN, null).getJSONObject("data");
		assertEquals("Asha Reddy", account.getString("name"));
		assertEquals("asha." + mobile + "@example.org", account.getString("email"));

		profile.findViewById(R.id.password_layout).performClick();
		waitForToast("One time password for password reset has been sent.");
		// Runs pending main-thread work so the password dialog is showing before it is searched
		// for.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) shownDialogWith(R.id.otp);
		((EditText) dialog.findViewById(R.id.password)).setText("newpass7");
		((EditText) dialog.findViewById(R.id.confirm_password)).setText("newpass7");
		((EditText) dialog.findViewById(R.id.otp)).setText(server.lastOtp(mobile));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Password changed successfully.");
		assertFalse(dialog.isShowing());
		// A direct login with the new password shows that the change reached the server.
		JSONObject login = new JSONObject().put("mobile", mobile).put("password", "newpass7");
		assertEquals("success", api("auth/login", null, login).getString("success"));
	}

	@Test
	public void homeBookingGoesThroughReviewToThankYouAndTheServerListsIt() throws Exception {
		signIn();
		// nanoTime makes the address unique, so the scan of appointments below finds this booking
		// and not an earlier one.
		String address = "Flat " + System.nanoTime() + ", Road 36";
		MotofixDashboard dashboard = launch(MotofixDashboard.class);
		GridView grid = (GridView) dashboard.findViewById(R.id.grid);
		waitFor(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		BookAppointmentActivity booking = follow(dashboard, BookAppointmentActivity.class);
		// Positions 2 and 1 lie past the placeholders; the review below expects them to be Honda
		// and Activa 125.
		chooseModel(booking, this, 2, 1);

		booking.findViewById(R.id.locality).performClick();
		((EditText) booking.findViewById(R.id.location_edit_text)).setText("Madhap");
		ListView predictions = (ListView) booking.findViewById(R.id.places_auto_complete_list);
		waitFor(() -> predictions.getChildCount() > 0);
		long tapped = System.currentTimeMillis();
		predictions.getChildAt(0).performClick();
		// the geocoder's lookup of the place does not hold up the screen
		assertTrue(System.currentTimeMillis() - tapped < 5000);
		// The locality field takes the tapped suggestion's text.
		assertEquals("Madhapur, Hyderabad, Telangana, India", text(booking, R.id.locality));
		((EditText) booking.findViewById(R.id.zip)).setText("500081");
		((EditText) booking.findViewById(R.id.address)).setText(address);
		booking.findViewById(R.id.date_and_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog picker = shownDialogWith(R.id.time_picker);
		// Both the date and the time steps are accepted as preset.
		picker.findViewById(R.id.ok_text).performClick();
		picker.findViewById(R.id.time_ok_text).performClick();
		booking.findViewById(R.id.next_button).performClick();

		ReviewBookingDetails review = follow(booking, ReviewBookingDetails.class);
		assertEquals("Honda", text(review, R.id.make_value));
		assertEquals("Activa 125", text(review, R.id.model_value));
		review.findViewById(R.id.book_button).performClick();
		// The thank-you screen starts only after the booking request answers, so the test waits
		// for the intent instead of following at once.
		waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
		ThankYouActivity thanks = follow(review, ThankYouActivity.class);
		thanks.findViewById(R.id.done_button).performClick();
		follow(thanks, MotofixDashboard.class);

		// Here USER_TOKEN is AppTestBase's constant; signIn saved the same value as the session
		// token.
		JSONArray appointments = api("account/appointments", USER_TOKEN, null).getJSONArray("data");
		boolean listed = false;
		for (int i = 0; i < appointments.length(); i++) {
			JSONObject a = appointments.getJSONObject(i);
			// Any one matching row passes; a new booking from the chosen model should be pending
			// with model number 100.
			listed |= a.optString("address").equals(address) && a.getString("status").equals("pending")
					&& a.getString("vehicle_model_no").equals("100") && a.getString("pincode").equals("500081");
		}
		assertTrue(listed);
	}

	@Test
	public void dashboardAsksToRateTheDeliveredAppointmentAndTheServerStoresTheRating() throws Exception {
		signIn();
		// a dashboard left before the server's answer, held back here, comes in asks nothing
		String api = System.getProperty("motogear.api.url");
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer held = localServer(exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			HttpURLConnection real = (HttpURLConnection) new URL(api + exchange.getRequestURI().toString().substring("/api/v1/".length())).openConnection();
			// The forwarded request is a new connection, so it carries the data file user's token
			// itself.
			real.setRequestProperty("X-Auth-Token", USER_TOKEN);
			byte[] body = real.getInputStream().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		System.setProperty("motogear.api.url", "http://127.0.0.1:" + held.getAddress().getPort() + "/api/v1/");
		// The dashboard is finished while its request is still held; only then is the answer
		// released.
		launch(MotofixDashboard.class).finish();
		answer.countDown();
		// Runs the looper for one second of wall time, so a late answer can reach the finished
		// dashboard.
		long answered = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > answered);
		held.stop(0);
		assertNull(shownDialogWith(R.id.rating_bar));
		System.setProperty("motogear.api.url", api);

		launch(MotofixDashboard.class);
		waitFor(() -> shownDialogWith(R.id.rating_bar) != null);
		Dialog dialog = shownDialogWith(R.id.rating_bar);
		((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
		((TextView) dialog.findViewById(R.id.experience)).setText("Quick and clean");
		dialog.findViewById(R.id.submit_rating).performClick();
		assertFalse(dialog.isShowing());
		// A stored rating takes the appointment out of the eligible list, so the test waits until
		// that list is empty.
		waitFor(() -> eligibleForRating().length() == 0);
	}

	@Test
	public void pushedMessagesShowUnderTheBellNewestFirstAndAreMarkedRead() {
		// Clears the table so the row list below holds only the messages pushed here.
		BookingAndNotificationRulesTest.deleteAllNotifications(context());
		signIn();
		MotofixDashboard dashboard = launch(MotofixDashboard.class);
		dashboard.findViewById(R.id.notificationIcon).performClick();
		NotificationsPage empty = follow(dashboard, NotificationsPage.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyLayout).getVisibility());

		push("Your vehicle is received");
		push("Your vehicle is ready");
		// Rows read back in insert order as sender|message|status, and both start unread.
		assertEquals(Arrays.asList("Speed Motors|Your vehicle is received|false", "Speed Motors|Your vehicle is ready|false"),
				BookingAndNotificationRulesTest.notificationRows());
		dashboard.findViewById(R.id.notificationIcon).performClick();
		NotificationsPage page = follow(dashboard, NotificationsPage.class);
		ListView list = (ListView) page.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(View.GONE, page.findViewById(R.id.emptyLayout).getVisibility());
		// The newest row, pushed second, is the top child.
		assertEquals("Your vehicle is ready", ((TextView) list.getChildAt(0).findViewById(R.id.txtMessage)).getText().toString());
		// Opening the page marks each shown row "true" in the table.
		assertEquals(Arrays.asList("Speed Motors|Your vehicle is received|true", "Speed Motors|Your vehicle is ready|true"),
				BookingAndNotificationRulesTest.notificationRows());
	}

	/** With the server out of reach the screens that load from it say so, and the dashboard opens without its rating question. */
	@Test
	public void screensSayWhenTheServerCannotBeReached() {
		signIn();
		// Nothing is expected to listen on port 1, so every request fails to connect.
		System.setProperty("motogear.api.url", "http://127.0.0.1:1/api/v1/");
		MotofixDashboard dashboard = launch(MotofixDashboard.class);
		dashboard.findViewById(R.id.my_appointments_menu).performClick();
		follow(dashboard, MyAppointments.class);
		waitForToast("Could not connect to Server.");
		// Both screens show the same text, so without this reset the second wait would pass on the
		// first toast.
		ShadowToast.reset();
		dashboard.findViewById(R.id.profile_menu).performClick();
		follow(dashboard, UserProfile.class);
		waitForToast("Could not connect to Server.");
		ServiceCentre centre = new ServiceCentre();
		centre.setServiceCentreId("42");
		launch(ServiceCentreDetailsPage.class, new Intent(context(), ServiceCentreDetailsPage.class).putExtra("serviceCentre", centre)
				.putExtra("estimate", "650").putExtra("modelId", "100").putExtra("servicesSelected", new ArrayList<Service>()));
		waitForToast("Something went wrong, please try again.");
		// The dashboard's rating request failed too, so no rating dialog is showing.
		assertNull(shownDialogWith(R.id.rating_bar));
	}

	/** Picks the make and the model at these spinner positions (0 is each spinner's placeholder) once vehicle_types is in. */
	static void chooseModel(BookAppointmentActivity booking, AppTestBase test, int make, int model) {
		Spinner makes = (Spinner) booking.findViewById(R.id.vehicle_brands);
		Spinner models = (Spinner) booking.findViewById(R.id.vehicle_model);
		// Counts include the placeholder, so make 2 needs at least three entries; the models fill
		// only after a make is chosen.
		test.waitFor(() -> makes.getCount() > make);
		makes.setSelection(make);
		test.waitFor(() -> models.getCount() > model);
		models.setSelection(model);
		// Runs the selection listeners so the choice takes effect before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showing dialog that holds this view: MotofixDashboard's rating dialog may open at any time over the screens behind. */
	static Dialog shownDialogWith(int viewId) {
		// The list can still hold dialogs already dismissed, hence the isShowing check; null means
		// that none matches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) return dialog;
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void push(String message) {
		// GCMBaseIntentService hands this action to onMessage, and "title" becomes the stored
		// sender.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("title", "Speed Motors");
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/**
	 * Wraps the checked exceptions in AssertionError so the call fits inside a waitFor condition.
	 */
	private JSONArray eligibleForRating() {
		try {
			return api("account/appointments?eligible_for_experience=yes", USER_TOKEN, null).getJSONArray("data");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers and activates a new user through the backend's API and saves its session as the app's sign-up does. */
	private String signInNewUser() throws Exception {
		// Ten digits that start with 7 and end with the last nine digits of nanoTime; for example,
		// 123456789012 gives 7456789012.
		String mobile = "7" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
		api("auth/register", null, new JSONObject().put("name", "Asha Rao").put("email", mobile + "@example.com").put("mobile", mobile)
				.put("password", "first1").put("password_confirmation", "first1"));
		api("auth/request_otp", null, new JSONObject().put("mobile", mobile));
		// Activation takes the OTP issued by the request above and returns the session token in
		// data.api_token.
		JSONObject user = api("auth/activate", null, new JSONObject().put("mobile", mobile).put("otp", server.lastOtp(mobile))).getJSONObject("data");
		context().getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE).edit().putString("user_token", user.getString("api_token"))
				.putString("user_name", "Asha Rao").putString("user_email", mobile + "@example.com").putString("user_mobile", mobile).commit();
		CommonLibrary.reloadAppState(context());
		return mobile;
	}

	/** A GET (no body) or JSON POST straight to the backend stand-in, as the server's own view of the data. */
	private static JSONObject api(String path, String token, JSONObject body) throws Exception {
		// The base URL is read at each call, so it follows any change a test makes to the
		// property.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("motogear.api.url") + path).openConnection();
		if (token != null) connection.setRequestProperty("X-Auth-Token", token);
		// Writing a body with doOutput set makes HttpURLConnection send a POST; with no body the
		// request is a GET.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.getOutputStream().write(body.toString().getBytes(UTF_8));
		}
		// getInputStream throws on an error status, so a failed call ends the test instead of
		// returning an error body.
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
	}
}
