/*
 * Runs a full-screen, three-page tour that advances by itself, with login and sign-up panels that
 * slide up over it, and sends account requests to the server through RequestManager. onCreate
 * measures the screen and loads the background. fixSizes then sizes the views and wires the pager
 * and dots, and pageSwitcher starts a Timer whose RemindTask moves the pager on the UI thread.
 * Sign-up chains signUpService, requestOneTimePassword and validateOneTimePassword; login and OTP
 * validation both copy the returned user fields into CommonLibrary statics and the "APP_SETTING"
 * preferences before opening MotofixDashboard. mState records which panel is up so onBackPressed
 * can slide it away or leave.
 */
package com.application.motogear;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every size in this activity is a fraction of the screen width, so layouts scale with the
 * device: on a 720 px wide screen width / 20 is 36 px, width / 40 is 18 px and width / 7 is 102
 * px.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * Log tag passed to CommonLibrary.logInfo by signUpService and by the auto-scroll task.
     */
    private static final String TAG = "MainActivity";

    // FIELDS USED FOR TOUR UI
    private TourPagerAdapter mTourPagerAdpater;
    /**
     * Assigned in fixSizes, which onCreate runs before pageSwitcher, so both the dot click
     * listeners and RemindTask find a pager with its adapter already set.
     */
    private ViewPager mViewPager;
    /**
     * Screen size in pixels, read once in onCreate; used for bitmap sampling, slide distances and
     * all of the derived margins and heights.
     */
    int width, height;
    /**
     * TOUR, SIGN_IN and SIGN_UP are distinct int codes; lastVisited is set to SIGN_IN by
     * clickSubmitLogin and to SIGN_UP by signUpService.
     */
    private final int TOUR = 2013;
    private final int SIGN_IN = 201;
    private final int SIGN_UP = 202;
    private int lastVisited = 0;

    /**
     * Field text lengths captured by loginSetup and signupSetup; they are multiplied together, so
     * a single empty field makes the product zero.
     */
    private int nameLength = 0;
    private int emailLength = 0;
    private int passwordLength = 0;
    private int confirmPasswordLength = 0;
    private int mobileLength = 0;

    // SHARED PREFERENCES
    private SharedPreferences sharedPreferences;

    // ACCESS TOKEN
    private String accessToken;

    // TELEPHONE NUMBER
    private static String telNumber;

    LayoutInflater vi;

    /**
     * Subtracted from the screen height in onCreate and fixSizes; while it holds 0 those results
     * equal the full height.
     */
    private int statusBarHeight = 0;

    private int scroll_height;

    private boolean scrollEnabled = true;

    /**
     * Tour page index: it starts from the launching intent's "position" extra and is then
     * overwritten by onPageSelected each time the pager settles on a page.
     */
    private int startPosition = 0;

    /**
     * Containers for the two slide-up panels; animateScreensTwo makes them VISIBLE and
     * onBackPressed sets them back to GONE.
     */
    FrameLayout loginPage;
    FrameLayout signUpPage;
    /**
     * Three distinct values for mState; onBackPressed branches on them to decide whether back
     * closes a panel or the activity.
     */
    final int DEFAULT_SHOWN = 87;
    final int LOGIN_SHOWN = 88;
    final int SIGNUP_SHOWN = 89;
    int mState = DEFAULT_SHOWN;

    // FIELDS USED FOR AUTO SCROLLING OF TOUR IMAGES
    Timer timer;
    /**
     * Index of the next tour page RemindTask will select; it cycles 0, 1, 2 and then wraps to 0.
     */
    int page = 0;

    /**
     * SETS UP THE FULL SCREEN TOUR LAYOUT AND THE LOGIN / SIGN UP CONTAINERS
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView so the window is laid out
        // full screen from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // THESE METHODS GETS THE HEIGHT AND WIDTH OF THE DEVICE SCREEN
        width = getWindowManager().getDefaultDisplay().getWidth();
        // Default-display size in pixels; every later sizing step depends on these two values.
        height = getWindowManager().getDefaultDisplay().getHeight();

        // GET THE INTENT THAT LAUNCHED THIS ACTIVITY
        Intent i = getIntent();

        // GET THE POSITION OF THE TOUR TO DISPLAY
        startPosition = i.getIntExtra("position", startPosition);

        // UPDATE THE LAYOUT INFLATER FOR FUTURE USE
        vi = LayoutInflater.from(getApplicationContext());

        // CALCULATE THE SCROLL VIEW HEIGHT
        scroll_height = (height - statusBarHeight);

        // INITIALIZE THE SHARED PREFERENCES
        sharedPreferences = this.getSharedPreferences("APP_SETTING", MODE_PRIVATE);

        // SET THE MOTO BACKGROUND IMAGE
        final ImageView img = (ImageView) findViewById(R.id.tour_image);
        // Decodes the background sampled down toward width × height, so a large drawable is not
        // loaded at full resolution.
        Bitmap original = CommonLibrary.decodeSampledBitmapFromResource(getResources(),
                R.drawable.moto_background, width, height);
        img.setImageBitmap(original);

        // The login and sign-up panels are looked up once here and reused by the animation, back
        // handling and OTP steps.
        loginPage = (FrameLayout) findViewById(R.id.main_login_container);
        signUpPage = (FrameLayout) findViewById(R.id.main_signup_container);

        // fixSizes must come first: it creates mViewPager, which the timer task started by
        // pageSwitcher(5) drives every 5000 ms.
        fixSizes();
        pageSwitcher(5);

    }

    /**
     * THE METHOD THAT HANDLES ALL LAYOUT RELATED SETTINGS
     */
    private void fixSizes() {
        // Lays out the button bar, the dots and the pager from the screen size, then attaches the
        // page-change listener that swaps the background image and moves the dot highlight.
        scrollEnabled = false;
        View activityRootView = findViewById(R.id.main_root);

        View container = activityRootView.findViewById(R.id.login_buttons_container);
        // The button container fills the screen height minus the status bar, so the buttons
        // anchored in it sit at the bottom of the screen.
        container.getLayoutParams().height = height - statusBarHeight;

        // Integer multiply before divide keeps precision: width 800 gives 99 px and width 1080
        // gives 106920 / 800 = 133 px.
        int buttonHeight = 99 * width / 800;

        View signUpContainer = activityRootView.findViewById(R.id.layout_signup);
        signUpContainer.getLayoutParams().height = buttonHeight;
        // Half of what is left after one width/40 gap and two width/20 margins: on an 800 px
        // screen that is (800 − 20 − 40 − 40) / 2 = 350 px for each button.
        signUpContainer.getLayoutParams().width = (width - width / 40 - width / 20 - width / 20) / 2;
        ((RelativeLayout.LayoutParams) signUpContainer.getLayoutParams()).setMargins(width / 20, 0, width / 40, width / 20);

        // Login button gets the same size as sign-up but only a bottom margin; the sign-up
        // button's right margin of width/40 forms the gap between them.
        View loginContainer = activityRootView.findViewById(R.id.layout_login);
        loginContainer.getLayoutParams().height = buttonHeight;
        loginContainer.getLayoutParams().width = (width - width / 40 - width / 20 - width / 20) / 2;
        ((RelativeLayout.LayoutParams) loginContainer.getLayoutParams()).setMargins(0, 0, 0, width / 20);

        // Creates exactly three dot ImageViews; onPageSelected indexes children 0..2 of the same
        // container, so this must run before any page change.
        updateDotsContainer();
        View dotsV = this.findViewById(R.id.tour_dots);
        dotsV.setPadding(0, 0, 0, width / 20);

        mViewPager = (ViewPager) findViewById(R.id.tour_view_pager);
        // The pager spans the full screen height so the tour pages lie over the background image.
        mViewPager.getLayoutParams().height = height;
        mTourPagerAdpater = new TourPagerAdapter();
        mViewPager.setAdapter(mTourPagerAdpater);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int position = mViewPager.getOffscreenPageLimit();

            @Override
            public void onPageSelected(int selected) {
                // Remembers the selected page, then for pages 0, 1 or 2 replaces the full-screen
                // background with that page's drawable; any other index leaves the image
                // unchanged.
                startPosition = selected;
                if (startPosition == 0) {
                    CommonLibrary.logInfo("MainActivity", "POSITION " + startPosition);
                    ImageView imageView = (ImageView) findViewById(R.id.tour_image);
                    try {
                        // Two-pass decode: the first call with inJustDecodeBounds only fills in
                        // the image size, calculateInSampleSize turns that and the screen size
                        // into a sample factor, and the second call decodes the scaled bitmap.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.one, options);
                        options.inSampleSize = CommonLibrary.calculateInSampleSize(options, width, height);
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.one, options);
                        imageView.setImageBitmap(bitmap);
                    } catch (java.lang.OutOfMemoryError e) {
                        e.printStackTrace();
                        imageView.setBackgroundColor(getResources().getColor(R.color.black));
                    }
                } else if (startPosition == 1) {
                    CommonLibrary.logInfo("MainActivity", "POSITION " + startPosition);
                    ImageView imageView = (ImageView) findViewById(R.id.tour_image);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.two, options);
                        options.inSampleSize = CommonLibrary.calculateInSampleSize(options, width, height);
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.two, options);
                        imageView.setImageBitmap(bitmap);
                    } catch (java.lang.OutOfMemoryError e) {
                        e.printStackTrace();
                        imageView.setBackgroundColor(getResources().getColor(R.color.black));
                    }
                } else if (startPosition == 2) {
                    CommonLibrary.logInfo("MainActivity", "POSITION " + startPosition);
                    ImageView imageView = (ImageView) findViewById(R.id.tour_image);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.three, options);
                        options.inSampleSize = CommonLibrary.calculateInSampleSize(options, width, height);
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.this.getResources(), R.drawable.three, options);
                        imageView.setImageBitmap(bitmap);
                    } catch (java.lang.OutOfMemoryError e) {
                        e.printStackTrace();
                        imageView.setBackgroundColor(getResources().getColor(R.color.black));
                    }
                }
                // Highlights only the dot whose index equals the selected page and resets the
                // other two, so exactly one dot shows as selected.
                LinearLayout dotsContainer = (LinearLayout) MainActivity.this.findViewById(R.id.tour_dots);
                int index = 3;
                for (int count = 0; count < index; count++) {

                    ImageView dots = (ImageView) dotsContainer.getChildAt(count);

                    if (count == selected) {
                        dots.setImageResource(R.drawable.tour_image_dots_selected);
                    } else {
                        dots.setImageResource(R.drawable.tour_image_dots_unselected);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }


    /**
     * Posts the login form to the server. The value typed into the email-or-mobile field is sent
     * under the "mobile" key whichever kind it is.
     */
    protected void clickSubmitLogin(String emailMobile, String password) {

        lastVisited = SIGN_IN;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before the request so the progress overlay and toasts are not
        // covered.
        imm.hideSoftInputFromWindow(MainActivity.this.findViewById(R.id.main_root).getWindowToken(), 0);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile", emailMobile);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback receives success = false when the request itself failed, and a JSONObject
        // response otherwise.
        RequestManager.makePostRequest(RequestManager.USER_LOGIN_REQUEST, RequestManager.USER_LOGIN_RESPONSE, null, null, jsonObject, new RequestManager.OnRequestFinishCallback() {

            @Override
            public void onBindParams(boolean success, Object response) {

                if (success) {

                    // The progress overlay is hidden before parsing, so a JSONException further
                    // down still leaves the form usable.
                    findViewById(R.id.progress_container).setVisibility(View.GONE);
                    try {

                        JSONObject jsonObjectResponse = (JSONObject) response;

                        // optString returns "" when the key is missing, so a response without
                        // "success" is treated as a successful login and goes on to read "data".
                        if (jsonObjectResponse.optString("success").equals("error")) {
                            findViewById(R.id.progress_container).setVisibility(View.GONE);
                            CommonLibrary.showToast(MainActivity.this, "Wrong phone number or password.");
                        } else {
                            // getJSONObject and getString throw JSONException if "data" or any of
                            // the four fields is missing; the catch below logs it and the user
                            // stays on the login panel.
                            JSONObject json = jsonObjectResponse.getJSONObject("data");

                            CommonLibrary.USER_TOKEN = json.getString("api_token");
                            CommonLibrary.USER_NAME = json.getString("name");
                            CommonLibrary.USER_EMAIL = json.getString("email");
                            CommonLibrary.USER_MOBILE = json.getString("mobile");

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("user_token", CommonLibrary.USER_TOKEN);
                            editor.putString("user_name", CommonLibrary.USER_NAME);
                            editor.putString("user_email", CommonLibrary.USER_EMAIL);
                            editor.putString("user_mobile", CommonLibrary.USER_MOBILE);
                            // commit writes synchronously, so the stored token is on disk before
                            // the dashboard activity starts.
                            editor.commit();

                            CommonLibrary.showToast(MainActivity.this, "Successfully logged in.");
                            findViewById(R.id.progress_container).setVisibility(View.GONE);
                            // Stops the auto-scroll timer before this activity finishes, so
                            // RemindTask no longer posts work to it.
                            if (timer != null) {
                                timer.cancel();
                            }

                            // finish after startActivity removes this screen from the back stack,
                            // so back from the dashboard does not return here.
                            Intent intent = new Intent(MainActivity.this, MotofixDashboard.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    findViewById(R.id.progress_container).setVisibility(View.GONE);
                    CommonLibrary.showToast(MainActivity.this, "Could not connect to Server.");

                }

            }

            @Override
            public boolean isDestroyed() {
                // Always reports the screen as alive, so the result is always delivered to this
                // callback.
                return false;
            }
        });
    }

    /**
     * Registers a new user, then asks for the OTP. The progress overlay stays up through the
     * success path until requestOneTimePassword's response hides it.
     */
    private void signUpService(final String userNameText, final String userEmailText, final String userMobileText
            , final String userPasswordText, final String userConfirmPasswordText) {

        lastVisited = SIGN_UP;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(MainActivity.this.findViewById(R.id.main_root).getWindowToken(), 0);


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("name", userNameText);
            jsonObject.put("email", userEmailText);
            jsonObject.put("password", userPasswordText);
            jsonObject.put("password_confirmation", userConfirmPasswordText);
            jsonObject.put("mobile", userMobileText);
            // Sends the stored GCM registration id, or "" if none has been saved under
            // "gcm_registration_id".
            jsonObject.put("gcm_reg_id", sharedPreferences.getString("gcm_registration_id", ""));

            CommonLibrary.logInfo(TAG, "REGISTER USER REQUEST FOR " + userMobileText);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        RequestManager.makePostRequest(RequestManager.USER_REGISTRATION_REQUEST, RequestManager.USER_REGISTRATION_RESPONSE, null, null, jsonObject, new RequestManager.OnRequestFinishCallback() {

            @Override
            public void onBindParams(boolean success, Object response) {

                if (success) {

                    JSONObject jsonResponse = (JSONObject) response;

                    try {

                        // On "success" the panel header changes to "Enter OTP" and the OTP request
                        // follows at once for the same mobile number.
                        if (jsonResponse.getString("success").equals("success")) {
                            ((TextView) signUpPage.findViewById(R.id.page_header_text)).setText("Enter OTP");
                            requestOneTimePassword(userMobileText);
                        } else if (jsonResponse.getString("success").equals("error")) {

                            findViewById(R.id.progress_container).setVisibility(View.GONE);

                            // A non-null "mobile" array under "errors" is read as the mobile
                            // number being taken; any other error gets a generic message.
                            if (jsonResponse.getJSONObject("errors").optJSONArray("mobile") != null) {
                                CommonLibrary.showToast(MainActivity.this, "The mobile has already been taken");
                            } else {
                                CommonLibrary.showToast(MainActivity.this, "Something went wrong, please try again.");
                            }
                        }

                    } catch (Exception e) {
                        // The broad catch also covers a missing "success" or "errors" key, which
                        // getString or getJSONObject turns into an exception.
                        e.printStackTrace();

                    }

                } else {

                    findViewById(R.id.progress_container).setVisibility(View.GONE);
                    CommonLibrary.showToast(MainActivity.this, "Could not connect to Server.");

                }

            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        });
    }

    /**
     * Asks the server to send an OTP to the given number. On success it swaps the sign-up form for
     * the verification layout and attaches its submit and cancel handlers. The resend link calls
     * it again; each call replaces the earlier listeners.
     */
    private void requestOneTimePassword(final String mobile) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.makePostRequest(RequestManager.GET_OTP_REQUEST, RequestManager.GET_OTP_RESPONSE, null, null, jsonObject, new RequestManager.OnRequestFinishCallback() {

            @Override
            public void onBindParams(boolean success, Object response) {

                if (success) {

                    JSONObject object = (JSONObject) response;

                    try {
                        if (object.getString("success").equals("success")) {

                            findViewById(R.id.progress_container).setVisibility(View.GONE);
                            // Hides the sign-up form and shows the verification layout in its
                            // place; the form is only restored by a restart of the activity.
                            findViewById(R.id.scroll_view).setVisibility(View.GONE);
                            findViewById(R.id.verification_layout).setVisibility(View.VISIBLE);
                            CommonLibrary.showToast(MainActivity.this, "One time password has been sent to you mobile number");
                            findViewById(R.id.submit_otp_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads and trims the typed code; an empty code only shows a
                                    // toast, and any other value is sent with the mobile number
                                    // captured when this listener was created.
                                    String oneTimePass = ((EditText) findViewById(R.id.otp_registration)).getText().toString().trim();
                                    if (oneTimePass.length() == 0) {
                                        CommonLibrary.showToast(MainActivity.this, "Please enter one time password");
                                    } else {
                                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        keyboard.hideSoftInputFromWindow(findViewById(R.id.main_root).getWindowToken(), 0);
                                        findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                                        validateOneTimePassword(oneTimePass, mobile);
                                    }
                                }
                            });

                            findViewById(R.id.cancel_otp_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Restarts the activity with its original intent, so the tour
                                    // position extra is kept and all panels and fields start
                                    // fresh.
                                    finish();
                                    startActivity(getIntent());
                                }
                            });

                        } else {
                            findViewById(R.id.progress_container).setVisibility(View.GONE);
                            CommonLibrary.showToast(MainActivity.this, "Something went wrong, please try again.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    findViewById(R.id.progress_container).setVisibility(View.GONE);
                    CommonLibrary.showToast(MainActivity.this, "Could not connect to Server.");

                }

            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        });
    }


    /**
     * Sends the mobile number and OTP to activate the account. On success it stores the returned
     * user details exactly as login does and opens the dashboard.
     */
    private void validateOneTimePassword(String otp, final String mobile) {


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.makePostRequest(RequestManager.ACTIVATE_USER_REQUEST, RequestManager.ACTIVATE_USER_RESPONSE, null, null, jsonObject, new RequestManager.OnRequestFinishCallback() {

            @Override
            public void onBindParams(boolean success, Object response) {

                if (success) {
                    JSONObject jsonResponse = (JSONObject) response;

                    try {

                        // A response whose "success" field is "error" means the code was rejected;
                        // any other value, including a missing field, is treated as success and
                        // "data" is read.
                        if (jsonResponse.optString("success").equals("error")) {
                            findViewById(R.id.progress_container).setVisibility(View.GONE);
                            CommonLibrary.showToast(MainActivity.this, "Invalid OTP.");
                        } else {
                            // Missing "data" or any of its four fields throws; the broad catch
                            // logs it and the verification layout stays on screen.
                            JSONObject json = jsonResponse.getJSONObject("data");

                            CommonLibrary.USER_TOKEN = json.getString("api_token");
                            CommonLibrary.USER_NAME = json.getString("name");
                            CommonLibrary.USER_EMAIL = json.getString("email");
                            CommonLibrary.USER_MOBILE = json.getString("mobile");

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("user_token", CommonLibrary.USER_TOKEN);
                            editor.putString("user_name", CommonLibrary.USER_NAME);
                            editor.putString("user_email", CommonLibrary.USER_EMAIL);
                            editor.putString("user_mobile", CommonLibrary.USER_MOBILE);
                            editor.commit();

                            findViewById(R.id.progress_container).setVisibility(View.GONE);
                            CommonLibrary.showToast(MainActivity.this, "Verified Successfully.");

                            Intent intent = new Intent(MainActivity.this, MotofixDashboard.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    findViewById(R.id.progress_container).setVisibility(View.GONE);
                    CommonLibrary.showToast(MainActivity.this, "Could not connect to Server.");
                }

            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        });
    }

    /**
     * CHECKS IF THE EMAIL ADDRESS ENTERED IS VALID.
     *
     * @param target
     * @return Boolean
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * THIS METHOD ANIMATES THE SIGN IN PAGES SCREEN
     */
    public void animateScreens(View view) {
        // Takes a single View and returns void, the form a layout's android:onClick attribute
        // needs. It passes fromSignUp = false, so the login panel rises vertically instead of
        // sliding in from the side.
        animateScreensTwo(view, false);
    }

    /**
     * SHOWS THE SIGN UP OR LOGIN PAGE DEPENDING ON THE CLICKED VIEW. WHEN COMING FROM THE SIGN UP
     * PAGE, THE LOGIN PAGE SLIDES IN FROM THE SIDE.
     *
     * @param view
     * @param fromSignUp
     */
    private void animateScreensTwo(View view, Boolean fromSignUp) {
        // Picks the panel from the clicked view's id; an id other than the sign-up or login button
        // does nothing.
        int id = view.getId();

        if (id == R.id.layout_signup) {
            // mState is updated before the panel appears so a back press during the 200 ms entry
            // animation already closes this panel.
            mState = SIGNUP_SHOWN;
            signUpPage.setVisibility(View.VISIBLE);
            // Slides the panel from one full screen height below the screen into place over 200
            // ms.
            Animation animation = new TranslateAnimation(0, 0, height, 0);
            animation.setDuration(200);
            signUpPage.startAnimation(animation);
            // Colours the submit button from the fields' current text: green only when all five
            // are non-empty at the moment the panel opens.
            signupSetup(signUpPage);
            signUpPage.findViewById(R.id.page_header_text).setPadding(width / 20, 0, 0, 0);
            signUpPage.findViewById(R.id.page_header_close).setPadding(width / 20, 0, width / 20, 0);
            ((TextView) signUpPage.findViewById(R.id.page_header_text)).setText("Sign Up");


            ((RelativeLayout.LayoutParams) signUpPage.findViewById(R.id.terms_id).getLayoutParams()).
                    setMargins(width / 20, width / 20, width / 20, width / 40);

            // Opens the terms document in whatever app handles ACTION_VIEW for the link.
            signUpPage.findViewById(R.id.terms_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://legal.example/files/Legal_Mobile_App.pdf"));
                    startActivity(browserIntent);
                }
            });

            final EditText userName = (EditText) signUpPage.findViewById(R.id.user_name);
            final EditText userEmail = (EditText) signUpPage.findViewById(R.id.user_email);
            final EditText password = (EditText) signUpPage.findViewById(R.id.user_password);
            final EditText confirmPassword = (EditText) signUpPage.findViewById(R.id.user_confirm_password);
            final EditText phoneNumber = (EditText) signUpPage.findViewById(R.id.user_mobile);
            final EditText oneTimePass = (EditText) signUpPage.findViewById(R.id.otp_registration);


            // Same side padding and row height for all six inputs: on a 720 px screen that is 36
            // px padding and 102 px rows.
            userName.setPadding(width / 20, 0, width / 20, 0);
            userEmail.setPadding(width / 20, 0, width / 20, 0);
            password.setPadding(width / 20, 0, width / 20, 0);
            confirmPassword.setPadding(width / 20, 0, width / 20, 0);
            phoneNumber.setPadding(width / 20, 0, width / 20, 0);
            oneTimePass.setPadding(width / 20, 0, width / 20, 0);

            userName.getLayoutParams().height = width / 7;
            userEmail.getLayoutParams().height = width / 7;
            password.getLayoutParams().height = width / 7;
            confirmPassword.getLayoutParams().height = width / 7;
            phoneNumber.getLayoutParams().height = width / 7;
            oneTimePass.getLayoutParams().height = width / 7;

            AccountManager am = AccountManager.get(getApplicationContext());
            Account[] accounts = am.getAccounts();
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            for (Account account : accounts) {
                if (account.type.equals("com.google")) {
                    if (emailPattern.matcher(account.name).matches()) {
                    }
                }
            }

            signUpPage.findViewById(R.id.submit_button).getLayoutParams().height = width / 8;
            signUpPage.findViewById(R.id.otp_button_options).getLayoutParams().height = width / 8;

            ((LinearLayout.LayoutParams) signUpPage.findViewById(R.id.otp_button_options).getLayoutParams()).setMargins(width / 20, width / 40, width / 20, width / 20);
            ((LinearLayout.LayoutParams) signUpPage.findViewById(R.id.otp_registration).getLayoutParams()).setMargins(width / 20, width / 20, width / 20, 0);
            ((LinearLayout.LayoutParams) signUpPage.findViewById(R.id.sign_up_submit).getLayoutParams()).setMargins(0, width / 40, 0, 0);

            // Resend uses telNumber, the static copy of the mobile number saved on the last valid
            // submit.
            signUpPage.findViewById(R.id.resend_otp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOneTimePassword(telNumber);
                }
            });

            signUpPage.findViewById(R.id.sign_up_submit)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // Checks run in order and stop at the first failure: name, confirm
                            // password, password, then a mobile of at least 10 characters after
                            // trimming, then equal passwords. The email field is never required.
                            if (userName.getText().toString().trim().length() == 0) {
                                CommonLibrary.showToast(MainActivity.this, "Please enter name");
                            } else if (confirmPassword.getText().toString().trim().length() == 0) {
                                CommonLibrary.showToast(MainActivity.this, "Please enter confirm password");
                            } else if (password.getText().toString().trim().length() == 0) {
                                CommonLibrary.showToast(MainActivity.this, "Please enter password");
                            } else if (phoneNumber.getText().toString().trim().length() < 10) {
                                CommonLibrary.showToast(MainActivity.this, "Please enter a valid mobile number.");
                            } else if (!password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                                CommonLibrary.showToast(MainActivity.this, "Password does not match.");
                            } else {
                                // Obtains the input service from the application context and
                                // checks it for null before hiding the keyboard.
                                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (inputMethodManager != null) {
                                    inputMethodManager.hideSoftInputFromWindow(MainActivity.this
                                            .findViewById(R.id.user_confirm_password).getWindowToken(), 0);
                                }

                                String userNameText = userName.getText().toString().trim();
                                String userEmailText = userEmail.getText().toString().trim();
                                String userMobileText = phoneNumber.getText().toString().trim();
                                String userPasswordText = password.getText().toString().trim();
                                String userConfirmPasswordText = confirmPassword.getText().toString().trim();

                                // An email that fails isValidEmail is sent as "" instead of
                                // blocking the sign-up.
                                if (!isValidEmail(userEmailText)) {
                                    userEmailText = "";
                                }

                                // Saved in a static so the resend-OTP handler, created earlier,
                                // can reach the number later.
                                telNumber = userMobileText;
                                // The overlay shown here is hidden by whichever signUpService or
                                // requestOneTimePassword callback ends the flow.
                                findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                                signUpService(userNameText, userEmailText, userMobileText, userPasswordText, userConfirmPasswordText);
                            }
                        }
                    });
        } else if (id == R.id.layout_login) {


            // Login branch. With fromSignUp true the login panel slides in from the right while
            // sign-up slides out to the left and is set GONE at once; otherwise login rises from
            // below like the sign-up panel.
            mState = LOGIN_SHOWN;
            loginPage.setVisibility(View.VISIBLE);
            if (fromSignUp) {

                Animation slide_in_left = new TranslateAnimation(width, 0, 0, 0);
                slide_in_left.setDuration(200);
                loginPage.startAnimation(slide_in_left);

                Animation slide_out_left = new TranslateAnimation(0, -width, 0, 0);
                slide_out_left.setDuration(200);

                signUpPage.startAnimation(slide_out_left);
                signUpPage.setVisibility(View.GONE);
            } else {
                Animation animation = new TranslateAnimation(0, 0, height, 0);
                animation.setDuration(200);
                loginPage.startAnimation(animation);
            }


            // Header padding and title are set every time the panel opens, because both panels
            // share the same header ids.
            loginPage.findViewById(R.id.page_header_text).setPadding(width / 20, 0, 0, 0);
            loginPage.findViewById(R.id.page_header_close).setPadding(width / 20, 0, width / 20, 0);
            ((TextView) loginPage.findViewById(R.id.page_header_text)).setText("Login");

            ((LinearLayout.LayoutParams) loginPage.findViewById(R.id.login_details).getLayoutParams()).setMargins(0, 0, 0, width / 40);

            final EditText userEmailMobile = (EditText) loginPage.findViewById(R.id.login_email_mobile);
            final EditText password = (EditText) loginPage.findViewById(R.id.login_password);

            // Both login inputs use the same width/7 row height and width/20 side padding as the
            // sign-up form.
            userEmailMobile.getLayoutParams().height = width / 7;
            password.getLayoutParams().height = width / 7;


            userEmailMobile.setPadding(width / 20, 0, width / 20, 0);
            password.setPadding(width / 20, 0, width / 20, 0);

            loginPage.findViewById(R.id.submit_button).getLayoutParams().height = width / 8;


            loginPage.findViewById(R.id.forgot_password_text).getLayoutParams().height = width / 10;
            ((LinearLayout.LayoutParams) loginPage.findViewById(R.id.forgot_password_text).getLayoutParams())
                    .setMargins(width / 20, width / 20, width / 20, width / 20);

            ((TextView) loginPage.findViewById(R.id.submit_button)).setText("Login");

            ((LinearLayout.LayoutParams) loginPage.findViewById(R.id.login_page_separator).getLayoutParams())
                    .setMargins(width / 20, width / 20, width / 20, width / 20);


            // Colours the login button green only when both fields already contain text.
            loginSetup(loginPage);

            // The reset link is looked up on the whole activity, not on loginPage, and opens the
            // first password-reset dialog.
            findViewById(R.id.reset_pass)
                    .setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            requestOTPForResetPassword(v);

                        }
                    });

            loginPage.findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // Only emptiness after trimming is checked here; the trimmed values are what
                    // clickSubmitLogin sends.
                    if (userEmailMobile.getText().toString().trim().length() == 0) {
                        CommonLibrary.showToast(MainActivity.this, "Please enter your registered email or mobile number.");
                    } else if (password.getText().toString().trim().length() == 0) {
                        CommonLibrary.showToast(MainActivity.this, "Please enter password.");
                    } else {
                        String emailMobile = userEmailMobile.getText().toString().trim();
                        String passwordForLogin = password.getText().toString().trim();

                        findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                        clickSubmitLogin(emailMobile, passwordForLogin);
                    }
                }
            });
        }

    }

    /**
     * First step of a password reset: a dialog that asks for the mobile number and requests a
     * reset OTP. On success it closes and opens showOTPResetDialog for the same number.
     */
    private void requestOTPForResetPassword(View v) {

        LayoutInflater layoutInflater = this.getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.forgot_password, null);

        dialogView.findViewById(R.id.reset_password_header).setPadding(width / 40, width / 40, width / 40, width / 40);

        dialogView.findViewById(R.id.phone).getLayoutParams().height = width / 9;

        ((LinearLayout.LayoutParams) dialogView.findViewById(R.id.phone).getLayoutParams()).setMargins(
                width / 40, width / 20, width / 40, width / 40);

        dialogView.findViewById(R.id.phone).setPadding(width / 40, 0, 0, 0);


        // Null button listeners plus setCancelable(false) keep the dialog open; the real handlers
        // are attached once it is shown, so a failed check does not dismiss it.
        final AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setPositiveButton("Send OTP", null)
                .setNegativeButton("Cancel", null)
                .setView(dialogView)
                .setCancelable(false)
                .create();


        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the dialog's buttons only once the dialog is shown, which is
                // why the listeners are attached inside onShow.
                Button bP = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                bP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final String mobileNumber = ((EditText) dialogView.findViewById(R.id.phone)).getText().toString().trim();

                        // Numbers shorter than 10 characters after trimming, including "", are
                        // refused and the dialog stays open.
                        if (mobileNumber.equals("") || mobileNumber.length() < 10) {
                            CommonLibrary.showToast(MainActivity.this, "Please enter a valid phone number");
                        } else {

                            findViewById(R.id.progress_container).setVisibility(View.VISIBLE);

                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden using the window token of the dialog's
                            // content_frame view.
                            mgr.hideSoftInputFromWindow(dialogView.findViewById(R.id.content_frame).getWindowToken(), 0);

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("mobile", mobileNumber);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            RequestManager.makePostRequest(RequestManager.RESET_PASSWORD_REQUEST, RequestManager.RESET_PASSWORD_RESPONSE, null, null, jsonObject, new RequestManager.OnRequestFinishCallback() {

                                @Override
                                public void onBindParams(boolean success, Object response) {

                                    if (success) {
                                        JSONObject jsonResponse = (JSONObject) response;

                                        try {

                                            // "success" leads to the second dialog; "error" shows
                                            // the server's "errors" value as the message; any
                                            // other value leaves the dialog open with the overlay
                                            // still visible.
                                            if (jsonResponse.getString("success").equals("success")) {
                                                findViewById(R.id.progress_container).setVisibility(View.GONE);
                                                CommonLibrary.showToast(MainActivity.this, "One time password for password reset has been sent.");
                                                alert.dismiss();
                                                showOTPResetDialog(mobileNumber);
                                            } else if (jsonResponse.getString("success").equals("error")) {
                                                findViewById(R.id.progress_container).setVisibility(View.GONE);
                                                CommonLibrary.showToast(MainActivity.this, jsonResponse.getString("errors"));
                                                alert.dismiss();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        findViewById(R.id.progress_container).setVisibility(View.GONE);
                                        CommonLibrary.showToast(MainActivity.this, "Could not connect to Server.");
                                    }
                                }

                                @Override
                                public boolean isDestroyed() {
                                    return false;
                                }
                            });
                        }
                    }
                });
                Button bN = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                bN.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Second reset step: collects the new password twice and the OTP, and posts them with the
     * phone number captured from the first dialog.
     */
    private void showOTPResetDialog(final String phone) {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.forgot_password_two, null);

        // Uses the same header padding and width/9 field height as the first reset dialog.
        dialogView.findViewById(R.id.reset_password_header).setPadding(width / 40, width / 40, width / 40, width / 40);

        dialogView.findViewById(R.id.password).getLayoutParams().height = width / 9;
        dialogView.findViewById(R.id.confirm_password).getLayoutParams().height = width / 9;
        dialogView.findViewById(R.id.otp).getLayoutParams().height = width / 9;

        ((LinearLayout.LayoutParams) dialogView.findViewById(R.id.password).getLayoutParams()).setMargins(
                width / 40, width / 40, width / 40, width / 40);

        ((LinearLayout.LayoutParams) dialogView.findViewById(R.id.confirm_password).getLayoutParams()).setMargins(
                width / 40, 0, width / 40, width / 40);

        ((LinearLayout.LayoutParams) dialogView.findViewById(R.id.otp).getLayoutParams()).setMargins(
                width / 40, 0, width / 40, width / 40);

        dialogView.findViewById(R.id.password).setPadding(width / 40, 0, 0, 0);
        dialogView.findViewById(R.id.confirm_password).setPadding(width / 40, 0, 0, 0);
        dialogView.findViewById(R.id.otp).setPadding(width / 40, 0, 0, 0);

        // As in the first dialog, real button handlers are attached in onShow so a failed check
        // keeps the dialog open.
        final AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setPositiveButton("Reset", null)
                .setNegativeButton("Cancel", null)
                .setView(dialogView)
                .setCancelable(false)
                .create();


        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button bP = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                bP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final String password = ((EditText) dialogView.findViewById(R.id.password)).getText().toString().trim();
                        final String confirmPassword = ((EditText) dialogView.findViewById(R.id.confirm_password)).getText().toString().trim();
                        final String otp = ((EditText) dialogView.findViewById(R.id.otp)).getText().toString().trim();

                        // Only equality of the two password fields and a non-empty OTP are checked
                        // here; in every branch the keyboard is hidden before a toast or the
                        // request.
                        if (password.equals(confirmPassword) == false) {

                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(dialogView.findViewById(R.id.content_frame).getWindowToken(), 0);
                            CommonLibrary.showToast(MainActivity.this, "Password does not match");
                        } else if (otp.length() == 0) {

                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(dialogView.findViewById(R.id.content_frame).getWindowToken(), 0);
                            CommonLibrary.showToast(MainActivity.this, "Enter one time password");
                        } else {

                            findViewById(R.id.progress_container).setVisibility(View.VISIBLE);

                            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            mgr.hideSoftInputFromWindow(dialogView.findViewById(R.id.content_frame).getWindowToken(), 0);

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("mobile", phone);
                                jsonObject.put("password", password);
                                jsonObject.put("password_confirmation", confirmPassword);
                                jsonObject.put("otp", otp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            RequestManager.makePostRequest(RequestManager.RESET_PASSWORD_STEP_TWO_REQUEST, RequestManager.RESET_PASSWORD_STEP_TWO_RESPONSE, null, null, jsonObject, new RequestManager.OnRequestFinishCallback() {

                                @Override
                                public void onBindParams(boolean success, Object response) {

                                    if (success) {

                                        JSONObject jsonResponse = (JSONObject) response;

                                        try {

                                            // Both the "success" and "error" replies close the
                                            // dialog; only the toast text differs.
                                            if (jsonResponse.getString("success").equals("success")) {
                                                findViewById(R.id.progress_container).setVisibility(View.GONE);
                                                CommonLibrary.showToast(MainActivity.this, "Password reset successful. Please login with new credentials.");
                                                alert.dismiss();
                                            } else if (jsonResponse.getString("success").equals("error")) {
                                                findViewById(R.id.progress_container).setVisibility(View.GONE);
                                                CommonLibrary.showToast(MainActivity.this, "Something went wrong, Please try again.");
                                                alert.dismiss();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        findViewById(R.id.progress_container).setVisibility(View.GONE);
                                        CommonLibrary.showToast(MainActivity.this, "Could not connect to Server.");
                                    }
                                }

                                @Override
                                public boolean isDestroyed() {
                                    return false;
                                }
                            });
                        }
                    }
                });
                Button bN = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                bN.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Sets the button's look from the product of the two text lengths, which is positive only when
     * both are non-zero: lengths 5 and 0 give 0 and the border style.
     */
    private void loginSetup(View root) {
        passwordLength = ((EditText) root.findViewById(R.id.login_password)).getText().toString().length();
        emailLength = ((EditText) root.findViewById(R.id.login_email_mobile)).getText().toString().length();

        int filled = passwordLength * emailLength;

        if (filled > 0) {
            root.findViewById(R.id.login_submit).setBackgroundResource(R.drawable.bottom_green_button);
        } else {
            root.findViewById(R.id.login_submit).setBackgroundResource(R.drawable.bottom_button_border);
        }
    }

    /**
     * Same rule over five fields: the product is positive only when every field has text,
     * otherwise the submit button keeps the border style.
     */
    private void signupSetup(View root) {

        nameLength = ((EditText) root.findViewById(R.id.user_name)).getText().toString().length();
        passwordLength = ((EditText) root.findViewById(R.id.user_password)).getText().toString().length();
        confirmPasswordLength = ((EditText) root.findViewById(R.id.user_confirm_password)).getText().toString().length();
        emailLength = ((EditText) root.findViewById(R.id.user_email)).getText().toString().length();
        mobileLength = ((EditText) root.findViewById(R.id.user_mobile)).getText().toString().length();


        int filled = nameLength * passwordLength * confirmPasswordLength * mobileLength * emailLength;

        if (filled > 0) {
            root.findViewById(R.id.sign_up_submit).setBackgroundResource(R.drawable.bottom_green_button);
        } else {
            root.findViewById(R.id.sign_up_submit).setBackgroundResource(R.drawable.bottom_button_border);
        }
    }

    /**
     * THIS METHOD CHECKS FOR BLANKFIELDS ON THE SIGN IN RELATED PAGES
     *
     * @param flag
     * @return Boolean
     */
    public boolean checkBlankFields(View v, boolean flag) {
        // Despite its name, ok ends up true when any checked field is blank, so the method returns
        // true for missing input.
        Boolean ok = false;
        EditText user = (EditText) v.findViewById(R.id.login_email_mobile);
        EditText pwd = (EditText) v.findViewById(R.id.login_password);
        if (pwd.getText().toString().equals("")) {
            ok = true;
        }

        if (user.getText().toString().equals("")) {
            ok = true;
        }
        // flag adds the login_username field to the blank check.
        if (flag) {
            EditText name = (EditText) v.findViewById(R.id.login_username);
            if (name.getText().toString().equals("")) {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Method called when user wants to go back from the sign up | sign in page
     *
     * @param v
     */
    public void goBack(View v) {
        // Gives the panel close button the same behaviour as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // mState is reset before the slide-down starts, so a second back press during the 200 ms
        // animation reaches the DEFAULT_SHOWN branch and leaves the activity.
        if (mState == SIGNUP_SHOWN) {
            mState = DEFAULT_SHOWN;
            // Slides the panel from its place down by one screen height; it is set GONE only when
            // the animation ends, so it stays visible while moving.
            Animation animation = new TranslateAnimation(0, 0, 0, height);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    signUpPage.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.findViewById(R.id.main_root).getWindowToken(), 0);

                }
            });
            signUpPage.startAnimation(animation);
        } else if (mState == LOGIN_SHOWN) {
            mState = DEFAULT_SHOWN;
            Animation animation = new TranslateAnimation(0, 0, 0, height);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loginPage.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MainActivity.this.findViewById(R.id.main_root).getWindowToken(), 0);
                }
            });

            loginPage.startAnimation(animation);
        } else if (mState == DEFAULT_SHOWN) {
            // With neither panel open, back falls through to the default behaviour of finishing
            // the activity.
            super.onBackPressed();
        }
    }

    /**
     * Supplies three tour pages, each inflated from the same tour_element layout; the position
     * argument does not change their content.
     */
    private class TourPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            // Width/2 by 4·width/5 for the photo box: 360 × 576 px on a 720 px screen, so its
            // aspect ratio does not depend on the device.
            FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(R.layout.tour_element, null);
            ((LinearLayout) layout.findViewById(R.id.tour_element_root)).setGravity(Gravity.CENTER);
            layout.findViewById(R.id.tour_photo_container).getLayoutParams().height = width / 2;
            layout.findViewById(R.id.tour_photo_container).getLayoutParams().width = width * 4 / 5;

            ((LinearLayout.LayoutParams) layout.findViewById(R.id.tour_text_2_below_image).getLayoutParams()).setMargins(width / 10, width / 20, width / 10, 0);

            // The page view is also the key object returned to the pager, which is why
            // isViewFromObject compares by identity.
            collection.addView(layout, 0);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes exactly the view instantiateItem added, keeping only the pages ViewPager
            // holds alive.
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState has nothing to restore.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }
    }

    /**
     * Rebuilds the three tour dots. removeAllViews first means repeated calls never stack extra
     * dots.
     */
    private void updateDotsContainer() {

        LinearLayout dotsContainer = (LinearLayout) findViewById(R.id.tour_dots);
        dotsContainer.removeAllViews();
        int index = 3;
        for (int count = 0; count < index; count++) {

            ImageView dots = new ImageView(getApplicationContext());

            // The first dot is padded on both sides and the rest only on the right, giving even
            // width/40 spacing: 18 px between dots on a 720 px screen.
            if (count == 0) {
                dots.setImageResource(R.drawable.tour_image_dots_selected);
                dots.setPadding(width / 40, 0, width / 40, 0);
            } else {
                dots.setImageResource(R.drawable.tour_image_dots_unselected);
                dots.setPadding(0, 0, width / 40, 0);
            }

            final int c = count;
            // Tapping a dot selects that page, which fires onPageSelected and so updates both the
            // background and the highlight.
            dots.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        mViewPager.setCurrentItem(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dotsContainer.addView(dots);
        }
    }

    /**
     * TimerTask that simulate the automatic scrolling in the tour view pager
     *
     */
    class RemindTask extends TimerTask {

        // TIMERTASK RUN METHOD
        public void run() {

            // Timer runs this off the main thread, so the pager change is posted to the UI thread,
            // the only thread allowed to touch views.
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // page counts 0, 1, 2; when it reaches 3 it resets to 0, shows page 0 and
                    // moves on to 1, so the tour loops 0, 1, 2, 0, …
                    if (page > 2) {
                        page = 0;
                        CommonLibrary.logInfo(TAG,"Setting Current Page " + page);
                        mViewPager.setCurrentItem(page++);
                    } else {
                        CommonLibrary.logInfo(TAG,"Setting Current Page " + page);
                        mViewPager.setCurrentItem(page++);
                    }
                }
            });
        }// end of run method
    }// end of RemindTask class

    // APPLICATION ONRESUME METHOD
    @Override
    public void onResume() {
        // Only delegates to the framework; the tour timer is neither paused nor restarted here.
        super.onResume();
    }

    // APPLICATION ONPAUSE METHOD
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Only delegates to the framework; the timer is cancelled in the login success path.
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Starts auto-scrolling: seconds is converted to milliseconds, so pageSwitcher(5) ticks every
     * 5000 ms.
     */
    public void pageSwitcher(int seconds) {
        // A daemon Timer, so its thread does not keep the process alive on its own.
        timer = new Timer(true);
        // Delay 0 runs the first tick at once; fixed-rate scheduling keeps ticks on the original
        // schedule and catches up after a delay.
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }
}
