/*
 * Runs the start, tour, sign-up, login, password-reset, share, terms, drawer and logout flows from
 * the screen each begins on, and uses follow to check which activity each one opens. A session is
 * kept in the APP_SETTING preferences under user_token and user_mobile and copied to
 * CommonLibrary's static fields; the splash chooses MainActivity or the dashboard according to
 * whether a token is saved. The static helpers at the end are reused by SignUpAndLoginRulesTest.
 */
package com.application.motogear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start, the intro tour, sign-up, login, password reset, share and terms, and logout, each driven from the screen where the user starts it. */
public class StartAndAuthJobsTest extends AppTestBase {

	@Test
	public void startWithoutSavedTokenOpensMainActivityAfterTheSplash() {
		// the push service holds a registration id that the settings lack; the start saves it for sign-up
		Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "reg-42")).create().handleIntent();
		// With the saved id removed, the splash has to copy it from the push service.
		preferences(context()).edit().remove("gcm_registration_id").commit();
		SplashScreen splash = launch(SplashScreen.class);
		// The id is copied as soon as the splash launches, before its delay ends.
		assertEquals("reg-42", preferences(context()).getString("gcm_registration_id", null));
		// Nothing has started at 2400 ms and MainActivity follows after 100 ms more, so the splash
		// waits longer than 2400 ms and no more than 2500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		follow(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startWithSavedTokenRestoresItAndOpensTheDashboard() {
		// A saved token and mobile number stand for an existing session.
		preferences(context()).edit().putString("user_token", USER_TOKEN).putString("user_mobile", USER_MOBILE).commit();
		SplashScreen splash = launch(SplashScreen.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		follow(splash, MotofixDashboard.class);
		// The splash copies the saved values into CommonLibrary's static fields.
		assertEquals(USER_TOKEN, CommonLibrary.USER_TOKEN);
		assertEquals(USER_MOBILE, CommonLibrary.USER_MOBILE);
	}

	@Test
	public void introTourHasThreePagesAdvancesByItselfAndTheDotsFollow() {
		MainActivity main = launch(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.tour_view_pager);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.tour_dots);
		// Three tour pages and one dot for each.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The tour timer's second tick comes 5 s after the first.
		waitFor(() -> pager.getCurrentItem() == 1);
		assertOnlyDotSelected(dots, 1);
		// Tapping the third dot jumps the pager to that page and moves the selected dot with it.
		dots.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertOnlyDotSelected(dots, 2);
	}

	@Test
	public void signUpWithTheTextedOtpSavesTheSessionAndOpensTheDashboard() {
		String mobile = freshMobile();
		MainActivity main = signUpAndVerify(mobile, "pass123");
		follow(main, MotofixDashboard.class);
		SharedPreferences saved = preferences(context());
		assertEquals(mobile, saved.getString("user_mobile", null));
		assertEquals(CommonLibrary.USER_TOKEN, saved.getString("user_token", null));
		// The server issued a token that is not empty, and the same token was saved.
		assertFalse(CommonLibrary.USER_TOKEN.isEmpty());
	}

	@Test
	public void logInSavesTheSessionAndOpensTheDashboard() {
		MainActivity main = launch(MainActivity.class);
		logIn(main, USER_MOBILE, USER_PASSWORD);
		waitForToast("Successfully logged in.");
		follow(main, MotofixDashboard.class);
		SharedPreferences saved = preferences(context());
		assertEquals(USER_TOKEN, saved.getString("user_token", null));
		assertEquals(USER_MOBILE, saved.getString("user_mobile", null));
	}

	@Test
	public void resetForgottenPasswordWithTheTextedOtpThenLogInWithTheNewOne() {
		// A new user is signed up so that changing the password leaves the seeded user's password,
		// which other tests log in with, as it is.
		String mobile = freshMobile();
		signUpAndVerify(mobile, "first1");
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.layout_login).performClick();
		main.findViewById(R.id.reset_pass).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog askForOtp = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) askForOtp.findViewById(R.id.phone)).setText(mobile);
		askForOtp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("One time password for password reset has been sent.");
		assertFalse(askForOtp.isShowing());
		AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) reset.findViewById(R.id.password)).setText("second2");
		((EditText) reset.findViewById(R.id.confirm_password)).setText("second2");
		((EditText) reset.findViewById(R.id.otp)).setText(server.lastOtp(mobile));
		reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Password reset successful. Please login with new credentials.");
		assertFalse(reset.isShowing());
		logIn(main, mobile, "second2");
		waitForToast("Successfully logged in.");
		follow(main, MotofixDashboard.class);
	}

	@Test
	public void shareAndTermsFromTheDrawerAndTheTermsLinkOnSignUp() {
		MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.layout_signup).performClick();
		main.findViewById(R.id.terms_id).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The terms link on the sign-up page opens an https URL in the browser.
		assertTrue(browser.getDataString().startsWith("https://"));

		signIn();
		MotofixDashboard dashboard = launch(MotofixDashboard.class);
		dashboard.findViewById(R.id.share_menu).performClick();
		Intent share = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The shared text carries the app's store id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.application.motogear"));
		dashboard.findViewById(R.id.term_menu).performClick();
		TermConditions terms = follow(dashboard, TermConditions.class);
		String shown = ((TextView) terms.findViewById(R.id.terms_text_view)).getText().toString();
		// The terms screen shows the same URL that the sign-up link opened.
		assertTrue(shown, shown.contains(browser.getDataString()));
		terms.findViewById(R.id.action_menu_icon).performClick();
		assertTrue(terms.isFinishing());
	}

	/** Back with the workshop dashboard's drawer open closes it, with no view holding the focus, and stays on the screen. */
	@Test
	public void backWithTheDrawerOpenStaysOnTheDashboard() {
		signIn();
		Dashboard dashboard = launch(Dashboard.class);
		// opened at once, as the menu icon's slide would end
		((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(dashboard.findViewById(R.id.left_drawer), false);
		// With the drawer opened at once, no view holds the focus.
		assertNull(dashboard.getCurrentFocus());
		dashboard.onBackPressed();
		// Back with the drawer open does not finish the dashboard.
		assertFalse(dashboard.isFinishing());
	}

	@Test
	public void logOutFromTheDrawerRemovesTheSessionAndOpensMainActivity() {
		signIn();
		MotofixDashboard dashboard = launch(MotofixDashboard.class);
		dashboard.findViewById(R.id.logout_menu).performClick();
		// Logout confirms at once with a toast and clears both session keys before opening
		// MainActivity.
		assertEquals("Sign out successful", ShadowToast.getTextOfLatestToast());
		SharedPreferences saved = preferences(context());
		assertFalse(saved.contains("user_token"));
		assertFalse(saved.contains("user_mobile"));
		follow(dashboard, MainActivity.class);
		assertTrue(dashboard.isFinishing());
	}

	/** Signs a new user up through the sign-up page and its OTP form; returns the page once verified. */
	private MainActivity signUpAndVerify(String mobile, String password) {
		MainActivity main = launch(MainActivity.class);
		submitSignUp(main, "Asha Rao", mobile + "@example.com", mobile, password, password);
		// The OTP form shows only once the server has accepted the sign-up.
		waitFor(() -> main.findViewById(R.id.verification_layout).getVisibility() == View.VISIBLE);
		// Types the OTP the test server last sent to this number.
		type(main, R.id.otp_registration, server.lastOtp(mobile));
		main.findViewById(R.id.submit_otp_button).performClick();
		waitForToast("Verified Successfully.");
		return main;
	}

	private static void assertOnlyDotSelected(LinearLayout dots, int selected) {
		// Each of the three dots shows the unselected image, except the one at index selected.
		for (int i = 0; i < 3; i++) {
			int shown = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals("dot " + i, i == selected ? R.drawable.tour_image_dots_selected : R.drawable.tour_image_dots_unselected, shown);
		}
	}

	// Shared with SignUpAndLoginRulesTest.

	/** A mobile number no other test has signed up in this JVM. */
	static String freshMobile() {
		// A 7 followed by nine zero-padded digits of nanoTime mod 1,000,000,000; floorMod keeps
		// the result non-negative, for example 12,345 gives "7000012345".
		return String.format("7%09d", Math.floorMod(System.nanoTime(), 1_000_000_000L));
	}

	static SharedPreferences preferences(Context context) {
		// The preferences file that holds the session and the push registration id.
		return context.getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the sign-up page from the start buttons, fills it in and taps submit. */
	static void submitSignUp(MainActivity main, String name, String email, String mobile, String password, String confirm) {
		// Switches MainActivity to its sign-up page before its fields are filled.
		main.findViewById(R.id.layout_signup).performClick();
		type(main, R.id.user_name, name);
		type(main, R.id.user_email, email);
		type(main, R.id.user_mobile, mobile);
		type(main, R.id.user_password, password);
		type(main, R.id.user_confirm_password, confirm);
		main.findViewById(R.id.sign_up_submit).performClick();
	}

	/** Opens the login page from the start buttons, fills it in and taps submit. */
	static void logIn(MainActivity main, String login, String password) {
		// Switches MainActivity to its login page before its fields are filled.
		main.findViewById(R.id.layout_login).performClick();
		type(main, R.id.login_email_mobile, login);
		type(main, R.id.login_password, password);
		main.findViewById(R.id.login_submit).performClick();
	}
}
