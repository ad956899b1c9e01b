/*
 * Drives the booking form, the booking review screen and the push service under Robolectric, and
 * checks each refusal by the toast it shows and by no further screen being started. The booking
 * tests build the form with open and press its next button through next, which asserts both the
 * toast and that nothing was started. The notification test writes rows through GCMIntentService,
 * reads them through DatabaseHelper, and also reads the same database file directly through
 * notificationRows. deleteAllNotifications has to run first, because that file is shared by every
 * test and keeps earlier rows.
 */
package com.application.motogear;

import static com.application.motogear.AccountAndBookingJobsTest.chooseModel;
import static com.application.motogear.AccountAndBookingJobsTest.shownDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The booking form's checks, the booking reply's failure branches, and the NOTIFICATIONS rows the push and the list share. */
public class BookingAndNotificationRulesTest extends AppTestBase {

	/**
	 * Path of the app's SQLite file; the static helpers below open it directly, alongside the
	 * DatabaseHelper connection that the app code uses.
	 */
	private static final String DATABASE = "/data/data/com.application.motogear/MotofixDatabase";

	@Test
	public void homeBookingRefusesEachMissingFieldInTurnAndHoursOutsideTenToSeven() {
		// The booking screens are used as a signed-in user.
		signIn();
		BookAppointmentActivity booking = open("At Home");
		// Each click shows only the first check that fails, so each field is then filled just
		// enough to reach the next message: model, locality, zipcode, address, date.
		next(booking, "Please select you vehicle model");
		// Picks a make and a model through the shared helper, which clears the model check.
		chooseModel(booking, this, 2, 1);
		next(booking, "Locality cannot be empty");
		((TextView) booking.findViewById(R.id.locality)).setText("Madhapur, Hyderabad, Telangana, India");
		((EditText) booking.findViewById(R.id.zip)).setText("50008");
		// A five-digit zipcode is refused; the six-digit value set next passes and moves the check
		// on to the address.
		next(booking, "Please enter valid Zipcode");
		((EditText) booking.findViewById(R.id.zip)).setText("500081");
		next(booking, "Please enter your address");
		((EditText) booking.findViewById(R.id.address)).setText("Flat 4, Road 36");
		next(booking, "Please select date");

		booking.findViewById(R.id.date_and_time).performClick();
		// Running the main looper lets the date and time dialog appear before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog picker = shownDialogWith(R.id.time_picker);
		// Confirms the date page as shown, which moves the dialog on to its time picker, where the
		// hour is set to 19.
		picker.findViewById(R.id.ok_text).performClick();
		((TimePicker) picker.findViewById(R.id.time_picker)).setHour(19);
		picker.findViewById(R.id.time_ok_text).performClick();
		// An hour of 19, that is 7 PM, falls outside the allowed window: the dialog stays open and
		// no booking screen follows.
		waitForToast("Book timings in between 10 AM and 7 PM");
		assertTrue(picker.isShowing());
		assertNull(shadowOf(booking).peekNextStartedActivity());
	}

	@Test
	public void workshopBookingAsksForAnAddressOnlyWithPickUpAndForAModelOfTheChosenMakeAndAConfirmedDate() {
		signIn();
		BookAppointmentActivity booking = open("At Workshop");
		// Without pick-up, a workshop booking hides the address field from the start.
		assertEquals(View.GONE, booking.findViewById(R.id.address).getVisibility());
		chooseModel(booking, this, 2, 1);
		Spinner makes = (Spinner) booking.findViewById(R.id.vehicle_brands);
		Spinner models = (Spinner) booking.findViewById(R.id.vehicle_model);
		// Model count for the chosen make, compared after coming back to that make.
		int offered = models.getCount();
		// another make needs its own model; coming back offers the same models, one placeholder on top
		makes.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		next(booking, "Please select you vehicle model");
		chooseModel(booking, this, 2, 1);
		assertEquals(offered, models.getCount());
		// a date and time dialog closed without confirming leaves none
		booking.findViewById(R.id.date_and_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancels the dialog instead of confirming it.
		shownDialogWith(R.id.time_picker).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		next(booking, "Please select date");
		((CheckBox) booking.findViewById(R.id.pick_up_checkbox)).setChecked(true);
		assertEquals(View.VISIBLE, booking.findViewById(R.id.address).getVisibility());
		next(booking, "Locality cannot be empty");
	}

	@Test
	public void reviewReportsARefusedBookingAndAnUnreachableServer() {
		signIn();
		// Builds the review screen straight from extras, without the form; the backend refuses
		// this booking, which takes the app's generic failure branch.
		Intent intent = new Intent(context(), ReviewBookingDetails.class).putExtra("serviceType", "At Home").putExtra("check", "yes")
				.putExtra("serviceSelected", "General Service").putExtra("brandName", "Honda").putExtra("modelName", "Gone Model")
				.putExtra("modelSelected", "999").putExtra("locality", "Madhapur").putExtra("zipCode", "500081")
				.putExtra("address", "Flat 4, Road 36").putExtra("date_time", "5-3-2030 10:0:00").putExtra("date_time_text", " 5th March 2030 10:00 AM");
		ReviewBookingDetails review = launch(ReviewBookingDetails.class, intent);
		review.findViewById(R.id.book_button).performClick();
		waitForToast("Something went wrong, please try again.");

		// Nothing listens on port 1 of the loopback address, so the same click now fails to
		// connect and shows the other message.
		System.setProperty("motogear.api.url", "http://127.0.0.1:1/api/v1/");
		review.findViewById(R.id.book_button).performClick();
		waitForToast("Could not connect to server.");
		assertNull(shadowOf(review).peekNextStartedActivity());
	}

	@Test
	public void pushedRowsKeepTheirSenderAndOnlyTheAddressedRowIsMarkedRead() {
		// An empty table makes the two pushes below rows 0 and 1.
		deleteAllNotifications(context());
		// The first push gives its sender as "title" and the second as "from"; the final assertion
		// shows each stored as messageFrom.
		Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Bill generated").putExtra("title", "Speed Motors")).create().handleIntent();
		Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Offer this week").putExtra("from", "1234567")).create().handleIntent();

		List<NotificationClass> rows = new DatabaseHelper(context()).getNotifications();
		assertEquals("Bill generated", rows.get(0).getMessage());
		// The stored time stamp reads as a two-digit day, a month word, a four-digit year, then
		// hh:mm and one more token.
		assertTrue(rows.get(1).getTimeStamp(), rows.get(1).getTimeStamp().matches("\\d\\d \\w+ \\d{4}, \\d\\d:\\d\\d \\S+"));
		ContentValues read = new ContentValues();
		read.put("status", "true");
		// Marks only the second row read, addressed by its id; the first keeps status "false".
		new DatabaseHelper(context()).updateNotification(read, rows.get(1).getNotificationId());
		assertEquals(Arrays.asList("Speed Motors|Bill generated|false", "1234567|Offer this week|true"), notificationRows());
	}

	/** Empties the NOTIFICATIONS table of the app's database file, which every test shares. */
	static void deleteAllNotifications(Context context) {
		// The app's DatabaseHelper sets up the file first; its connection is closed so that only
		// the direct connection below is open.
		new DatabaseHelper(context).database.close();
		try (SQLiteDatabase database = SQLiteDatabase.openDatabase(DATABASE, null, SQLiteDatabase.OPEN_READWRITE)) {
			// A null where clause deletes every row.
			database.delete("NOTIFICATIONS", null, null);
		}
	}

	/** Each stored row as "messageFrom|message|status", oldest first. */
	static List<String> notificationRows() {
		List<String> rows = new ArrayList<>();
		try (SQLiteDatabase database = SQLiteDatabase.openDatabase(DATABASE, null, SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = database.rawQuery("select messageFrom, message, status from NOTIFICATIONS order by _notificationId", null)) {
			while (cursor.moveToNext()) {
				// The columns come back in the order the select names them.
				rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
			}
		}
		return rows;
	}

	private BookAppointmentActivity open(String where) {
		// The ServiceAtType name decides which fields the form shows: "At Home" shows the address,
		// "At Workshop" hides it until pick-up is ticked.
		ServiceAtType type = new ServiceAtType();
		type.setName(where);
		return launch(BookAppointmentActivity.class, new Intent(context(), BookAppointmentActivity.class).putExtra("serviceAtType", type));
	}

	private void next(BookAppointmentActivity booking, String toast) {
		// Presses next, then checks for the toast and that no screen was started.
		booking.findViewById(R.id.next_button).performClick();
		waitForToast(toast);
		assertNull(shadowOf(booking).peekNextStartedActivity());
	}
}
