/*
 * Shows the signed-in user's profile fetched from the server, lets the name and email be edited
 * and saved, and runs a two-step password reset for the stored mobile number. onCreate sizes the
 * views from the screen width and wires every click handler in fixSizes, then fetchProfileDetails
 * fills the fields; a successful save calls fetchProfileDetails again. The reset first posts the
 * mobile number, then showOTPResetDialog collects a new password and the one-time password and
 * posts them with the same number. Every server call goes through a RequestManager callback that
 * receives a success flag and a JSON result.
 */
package com.application.motogear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends ActionBarActivity {

	private SharedPreferences sharedPreferences;
	private static final String TAG = "UserProfileActivity";
	/**
	 * Screen width in pixels. It is the base for every size, margin and padding set in fixSizes
	 * and showOTPResetDialog.
	 */
	private int width;

	/**
	 * fixSizes must follow setContentView because it looks up views of this layout. The
	 * preferences are loaded before any click handler can read "user_mobile".
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_activity);
		width = getWindowManager().getDefaultDisplay().getWidth();
		CommonLibrary.setUpActionBar(this, "Profile");
		sharedPreferences = getSharedPreferences("APP_SETTING",
				Context.MODE_PRIVATE);
		fixSizes();
		fetchProfileDetails();
	}

	/**
	 * GETs the account and fills phone, email and name from the result's "data" object, then
	 * disables name and email. Those fields stay read-only until an edit icon is tapped.
	 */
	private void fetchProfileDetails() {
		RequestManager.makeGetRequest(RequestManager.GET_ACCOUNT_REQUEST, RequestManager.GET_ACCOUNT_RESPONSE, null, null,new RequestManager.OnRequestFinishCallback() {
					@Override
					public void onBindParams(boolean success, Object result) {
						if (!success) {
							CommonLibrary.showToast(UserProfile.this, "Could not connect to Server.");
							return;
						}
						CommonLibrary.logInfo("TAG", result.toString());
						JSONObject profile;
						try {
							// A missing key throws JSONException: fields already set keep their
							// text, and the later ones and the disabling are skipped.
							profile = ((JSONObject) result)
									.getJSONObject("data");
							((TextView) findViewById(R.id.phone))
									.setText(profile.getString("mobile"));
							// An empty email shows "N/A" in the field itself. Saving without
							// editing it then fails isValidEmail, because "N/A" does not match the
							// email pattern.
							if (profile.getString("email").equals(""))
								((TextView) findViewById(R.id.email))
										.setText("N/A");
							else
								((TextView) findViewById(R.id.email))
										.setText(profile.getString("email"));
							((TextView) findViewById(R.id.name))
									.setText(profile.getString("name"));
							findViewById(R.id.name).setEnabled(false);
							findViewById(R.id.email).setEnabled(false);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public boolean isDestroyed(){
						// Answers false whatever the activity's real state is.
						return false;
					}
				});
	}

	/**
	 * Every size comes from width. On a 720 px screen the layouts get 4 px vertical margins, the
	 * edit icons 24 px right padding, the icons 102 px width, and the section headers 36 px left
	 * and 14 px vertical padding. The click handlers are attached here as well.
	 */
	private void fixSizes() {

		((RelativeLayout.LayoutParams) findViewById(R.id.password_layout)
				.getLayoutParams()).setMargins(0, width / 160, 0, width / 160);
		((RelativeLayout.LayoutParams) findViewById(R.id.email_layout)
				.getLayoutParams()).setMargins(0, width / 160, 0, width / 160);
		((RelativeLayout.LayoutParams) findViewById(R.id.name_layout)
				.getLayoutParams()).setMargins(0, width / 160, 0, width / 160);
		((RelativeLayout.LayoutParams) findViewById(R.id.phone_layout)
				.getLayoutParams()).setMargins(0, width / 160, 0, width / 160);
		findViewById(R.id.change_pass_icon).setPadding(0, 0, width / 30, 0);
		findViewById(R.id.edit_email_icon).setPadding(0, 0, width / 30, 0);
		findViewById(R.id.edit_name_icon).setPadding(0, 0, width / 30, 0);

		((EditText) findViewById(R.id.name)).setTypeface(CommonLibrary
				.getTypeface(getApplicationContext(), CommonLibrary.Bold));
		((EditText) findViewById(R.id.email)).setTypeface(CommonLibrary
				.getTypeface(getApplicationContext(), CommonLibrary.Bold));

		findViewById(R.id.phone_icon).getLayoutParams().width = width / 7;
		findViewById(R.id.name_icon).getLayoutParams().width = width / 7;
		findViewById(R.id.password_icon).getLayoutParams().width = width / 7;
		findViewById(R.id.email_icon).getLayoutParams().width = width / 7;

		findViewById(R.id.sign_in_details_text).setPadding(width / 20,
				width / 50, 0, width / 50);
		findViewById(R.id.my_details_text).setPadding(width / 20, width / 50, 0,
				width / 50);

		// Re-enables the email field and forces the soft keyboard onto it; the name icon below
		// does the same for the name field.
		findViewById(R.id.edit_email_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.email).requestFocus();
						findViewById(R.id.email).setEnabled(true);
						findViewById(R.id.email).setFocusableInTouchMode(true);
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(findViewById(R.id.email),
								InputMethodManager.SHOW_FORCED);
					}
				});

		findViewById(R.id.edit_name_icon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.name).requestFocus();
						findViewById(R.id.name).setFocusableInTouchMode(true);
						findViewById(R.id.name).setEnabled(true);
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(findViewById(R.id.name),
								InputMethodManager.SHOW_FORCED);
					}
				});

		// Starts the reset for the saved "user_mobile" number, or "" when none is stored. A
		// "success" reply opens the OTP dialog for that same number, an "error" reply shows the
		// server's "errors" text, and any other value shows nothing.
		findViewById(R.id.password_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						JSONObject params = new JSONObject();
						final String mobileNumber = sharedPreferences.getString(
								"user_mobile", "");
						CommonLibrary.logInfo(TAG, mobileNumber);
						try {
							params.put("mobile", mobileNumber);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						RequestManager.makePostRequest(RequestManager.RESET_PASSWORD_REQUEST, RequestManager.RESET_PASSWORD_RESPONSE, null, null, params,
								new RequestManager.OnRequestFinishCallback() {
									@Override
									public void onBindParams(boolean success,Object result) {
										if (success) {
											JSONObject resetPasswordResponse = (JSONObject) result;
											try {
												if (resetPasswordResponse.getString("success").equals("success")) {
													CommonLibrary.showToast(UserProfile.this,"One time password for password reset has been sent.");
													showOTPResetDialog(mobileNumber);
												} else if (resetPasswordResponse.getString("success").equals("error")) {
													CommonLibrary.showToast(UserProfile.this,resetPasswordResponse.getString("errors"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											CommonLibrary.showToast(UserProfile.this,"Could not connect to Server.");
										}
									}
									@Override
									public boolean isDestroyed(){
										return false;
									}
								});
					}
				});

		// The name must be at least 3 characters after trimming, so "Al" is refused and "Ali"
		// passes. The trimmed email must then match Patterns.EMAIL_ADDRESS. Only after both checks
		// pass is the keyboard hidden and the update posted.
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = ((EditText) findViewById(R.id.name)).getText()
						.toString().trim();
				String email = ((EditText) findViewById(R.id.email)).getText()
						.toString().trim();

				if (name.length() < 3) {
					CommonLibrary.showToast(UserProfile.this,
							"Please enter a valid name");
				} else if (!isValidEmail(email)) {
					CommonLibrary.showToast(UserProfile.this,
							"Please enter a valid email");
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(findViewById(
							R.id.name).getWindowToken(), 0);
					JSONObject params = new JSONObject();
					try {
						params.put("name", name);
						params.put("email", email);
						RequestManager.makePostRequest(RequestManager.UPDATE_ACCOUNT_REQUEST, RequestManager.UPDATE_ACCOUNT_RESPONSE, "", null, params,
								new RequestManager.OnRequestFinishCallback() {

									@Override
									public void onBindParams(boolean success, Object result) {
										// A saved profile is reloaded, which also disables both
										// fields again. A failed save keeps the edits for a retry.
										if (success && ((JSONObject) result).optString("success").equals("success"))
											fetchProfileDetails();
										else
											CommonLibrary.showToast(UserProfile.this, "Something went wrong, please try again.");
									}
									@Override
									public boolean isDestroyed(){
										return false;
									}
								});
					} catch (Exception e) {
					}
				}
			}
		});

	}

	/**
	 * Null gives false; otherwise the whole text must match Android's email pattern, so an empty
	 * string also fails.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Builds the second reset step as a dialog from its own layout. On a 720 px screen the three
	 * inputs are 80 px tall, with 18 px margins and left padding.
	 */
	private void showOTPResetDialog(final String mobileNumber) {

		LayoutInflater factory = getLayoutInflater();
		final View dialogView = factory.inflate(R.layout.forgot_password_two,
				null);
		dialogView.findViewById(R.id.reset_password_header).setPadding(
				width / 40, width / 40, width / 40, width / 40);
		dialogView.findViewById(R.id.password).getLayoutParams().height = width / 9;
		dialogView.findViewById(R.id.confirm_password).getLayoutParams().height = width / 9;
		dialogView.findViewById(R.id.otp).getLayoutParams().height = width / 9;
		((LinearLayout.LayoutParams) dialogView.findViewById(R.id.password)
				.getLayoutParams()).setMargins(width / 40, width / 40,
				width / 40, width / 40);
		((LinearLayout.LayoutParams) dialogView.findViewById(
				R.id.confirm_password).getLayoutParams()).setMargins(
				width / 40, 0, width / 40, width / 40);
		((LinearLayout.LayoutParams) dialogView.findViewById(R.id.otp)
				.getLayoutParams()).setMargins(width / 40, 0, width / 40,
				width / 40);
		dialogView.findViewById(R.id.password).setPadding(width / 40, 0, 0, 0);
		dialogView.findViewById(R.id.confirm_password).setPadding(width / 40,
				0, 0, 0);
		dialogView.findViewById(R.id.otp).setPadding(width / 40, 0, 0, 0);

		// The buttons get null listeners here and real ones in onShow. Handlers set on the Button
		// views replace AlertDialog's own, which would dismiss the dialog on every tap, so a
		// failed check leaves the dialog open. setCancelable(false) blocks Back and outside taps,
		// so only Cancel or a server reply closes it.
		final AlertDialog alert = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setPositiveButton("Reset", null)
				.setNegativeButton("Cancel", null).setView(dialogView)
				.setCancelable(false).create();

		alert.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// getButton returns the buttons only once the dialog is shown, which is why the
				// handlers are wired here.
				Button bP = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				bP.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String password = ((EditText) dialogView
								.findViewById(R.id.password)).getText()
								.toString().trim();
						final String confirmPassword = ((EditText) dialogView
								.findViewById(R.id.confirm_password)).getText()
								.toString().trim();
						final String otp = ((EditText) dialogView
								.findViewById(R.id.otp)).getText().toString()
								.trim();
						// Checks run in order: the passwords must be equal, so two empty entries
						// pass, and then the OTP must be non-empty. Each outcome first hides the
						// keyboard through the content_frame window token.
						if (!password.equals(confirmPassword)) {
							InputMethodManager mgr = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(dialogView.findViewById(
									R.id.content_frame).getWindowToken(), 0);
							CommonLibrary.showToast(UserProfile.this,
									"Password does not match");
						} else if (otp.length() == 0) {
							InputMethodManager mgr = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(dialogView.findViewById(
									R.id.content_frame).getWindowToken(), 0);
							CommonLibrary.showToast(UserProfile.this,
									"Enter one time password");
						} else {

							InputMethodManager mgr = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(dialogView.findViewById(
									R.id.content_frame).getWindowToken(), 0);
							JSONObject params = new JSONObject();
							try {
								params.put("mobile", mobileNumber);
								params.put("password", password);
								params.put("password_confirmation",
										confirmPassword);
								params.put("otp", otp);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Both "success" and "error" close the dialog, the latter asking the
							// user to start again. A connection failure keeps the dialog and its
							// entries open for another try.
							RequestManager.makePostRequest(RequestManager.RESET_PASSWORD_STEP_TWO_REQUEST, RequestManager.RESET_PASSWORD_STEP_TWO_RESPONSE, null, null,params,
									new RequestManager.OnRequestFinishCallback() {
										@Override
										public void onBindParams(boolean success,Object result) {
											if (success) {
												JSONObject changePasswordResponse = (JSONObject) result;
												try {
													if (changePasswordResponse.getString("success").equals("success")) {
														CommonLibrary.showToast(UserProfile.this,"Password changed successfully.");
														alert.dismiss();
													} else if (changePasswordResponse.getString("success").equals("error")) {
														CommonLibrary.showToast(UserProfile.this,"Something went wrong, Please try again.");
														alert.dismiss();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												CommonLibrary.showToast(UserProfile.this,"Could not connect to Server.");
											}
										}
										@Override
										public boolean isDestroyed(){
											return false;
										}
									});
						}
					}
				});

				// Cancel just closes the dialog; nothing is sent.
				Button bN = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
				bN.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alert.dismiss();
					}
				});
			}

		});
		alert.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
