/*
 * Checks the refusals made by MainActivity's sign-up, OTP, login and password-reset forms, both
 * the ones the app makes by itself and the ones the server returns, using the form helpers from
 * StartAndAuthJobsTest. Checks made on the device are read from the latest toast right after the
 * click, because no request is waited on; server replies are awaited with waitForToast. Each
 * failure is also checked to leave no saved token, no next screen or no visible progress overlay.
 */
package com.application.motogear;

import static com.application.motogear.StartAndAuthJobsTest.freshMobile;
import static com.application.motogear.StartAndAuthJobsTest.logIn;
import static com.application.motogear.StartAndAuthJobsTest.preferences;
import static com.application.motogear.StartAndAuthJobsTest.submitSignUp;
import static com.application.motogear.StartAndAuthJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks the sign-up, OTP, login and password-reset forms make, and the refusals they show from the server. */
public class SignUpAndLoginRulesTest extends AppTestBase {

	@Test
	public void signUpFormStopsAtTheFirstMissingOrWrongFieldWithoutARequest() {
		MainActivity main = launch(MainActivity.class);
		String mobile = freshMobile();
		String email = mobile + "@example.com";
		// Each call leaves exactly one field wrong, so the toast names the check that field fails.
		assertSignUpRefused(main, "Please enter name", "", email, mobile, "pass123", "pass123");
		assertSignUpRefused(main, "Please enter confirm password", "Asha", email, mobile, "pass123", "");
		assertSignUpRefused(main, "Please enter password", "Asha", email, mobile, "", "pass123");
		// freshMobile gives ten digits, so dropping the first gives nine, which the form refuses.
		assertSignUpRefused(main, "Please enter a valid mobile number.", "Asha", email, mobile.substring(1), "pass123", "pass123");
		assertSignUpRefused(main, "Password does not match.", "Asha", email, mobile, "pass123", "pass124");
	}

	@Test
	public void signUpShowsTheServersRefusalForATakenMobileAndForOtherErrors() {
		MainActivity main = launch(MainActivity.class);
		// USER_MOBILE belongs to the seeded user, so the server refuses it as taken.
		submitSignUp(main, "Ravi Again", freshMobile() + "@example.com", USER_MOBILE, "pass123", "pass123");
		waitForToast("The mobile has already been taken");
		// A taken email is refused without a "mobile" error: the app's other branch.
		submitSignUp(main, "Ravi Again", "ravi@example.com", freshMobile(), "pass123", "pass123");
		waitForToast("Something went wrong, please try again.");
		// After the refusal the progress overlay is hidden and the OTP form is not shown.
		assertEquals(View.GONE, main.findViewById(R.id.progress_container).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.verification_layout).getVisibility());
	}

	@Test
	public void otpFormRefusesAnEmptyAndAWrongOtp() {
		MainActivity main = launch(MainActivity.class);
		String mobile = freshMobile();
		submitSignUp(main, "Asha Rao", mobile + "@example.com", mobile, "pass123", "pass123");
		// The OTP form appears only once the server has accepted the sign-up.
		waitFor(() -> main.findViewById(R.id.verification_layout).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.submit_otp_button).performClick();
		// An empty OTP is refused on the device, so the toast is already there.
		assertEquals("Please enter one time password", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that differs from the last OTP sent: 111111 when that OTP was
		// 000000, otherwise 000000.
		type(main, R.id.otp_registration, server.lastOtp(mobile).equals("000000") ? "111111" : "000000");
		main.findViewById(R.id.submit_otp_button).performClick();
		waitForToast("Invalid OTP.");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(preferences(context()).contains("user_token"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongCredentials() {
		MainActivity main = launch(MainActivity.class);
		// A login of one space is treated as empty.
		logIn(main, " ", USER_PASSWORD);
		assertEquals("Please enter your registered email or mobile number.", ShadowToast.getTextOfLatestToast());
		logIn(main, USER_MOBILE, "");
		assertEquals("Please enter password.", ShadowToast.getTextOfLatestToast());
		// Field checks leave the progress overlay hidden.
		assertEquals(View.GONE, main.findViewById(R.id.progress_container).getVisibility());
		// A wrong password goes to the server and is refused, with no session saved.
		logIn(main, USER_MOBILE, "not-" + USER_PASSWORD);
		waitForToast("Wrong phone number or password.");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(preferences(context()).contains("user_token"));
	}

	@Test
	public void passwordResetDialogsRefuseAShortNumberAnUnknownOneAMismatchAnEmptyAndAWrongOtp() {
		MainActivity main = launch(MainActivity.class);
		// The reset link is on the login page, so that page is opened first; running the looper
		// shows the dialog.
		main.findViewById(R.id.layout_login).performClick();
		main.findViewById(R.id.reset_pass).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog askForOtp = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) askForOtp.findViewById(R.id.phone)).setText("987654321");
		askForOtp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
		assertTrue(askForOtp.isShowing());
		((EditText) askForOtp.findViewById(R.id.phone)).setText(freshMobile());
		askForOtp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A refusal from the server for an unknown number closes the dialog.
		waitForToast("This mobile number is not registered.");
		assertFalse(askForOtp.isShowing());

		main.findViewById(R.id.reset_pass).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		askForOtp = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) askForOtp.findViewById(R.id.phone)).setText(USER_MOBILE);
		askForOtp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The seeded number gets an OTP, and the reset dialog follows as the latest dialog.
		waitForToast("One time password for password reset has been sent.");
		AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) reset.findViewById(R.id.password)).setText("newpass1");
		((EditText) reset.findViewById(R.id.confirm_password)).setText("newpass2");
		reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The mismatch is caught before the missing OTP, which is checked once the passwords
		// agree.
		assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.confirm_password)).setText("newpass1");
		reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Enter one time password", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isShowing());
		assertEquals(View.GONE, main.findViewById(R.id.progress_container).getVisibility());
		// A wrong OTP leaves the seeded user's password as it was.
		((EditText) reset.findViewById(R.id.otp)).setText(server.lastOtp(USER_MOBILE).equals("000000") ? "111111" : "000000");
		reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Something went wrong, Please try again.");
		assertFalse(reset.isShowing());
		// The old password still logs in, which shows that the wrong OTP changed nothing.
		logIn(main, USER_MOBILE, USER_PASSWORD);
		waitForToast("Successfully logged in.");
	}

	private void assertSignUpRefused(MainActivity main, String toast, String name, String email, String mobile, String password,
			String confirm) {
		// The toast is read right after the submit, because these refusals need no request.
		submitSignUp(main, name, email, mobile, password, confirm);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.progress_container).getVisibility());
	}
}
