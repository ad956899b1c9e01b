/*
 * Screen that shows a booking summary taken from Intent extras and sends the booking when the user
 * confirms. onCreate reads the extras into fields and shows or hides the address and cost sections
 * based on them. fixSizes scales the layout to screen width and wires the book button. The
 * button's handler posts the fields as JSON through RequestManager.SIMPLE_BOOK_REQUEST, then opens
 * ThankYouActivity when the reply holds a "data" object and shows a toast otherwise.
 */
package com.application.motogear;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewBookingDetails extends ActionBarActivity {
    /**
     * Screen width in pixels from onCreate, used by fixSizes to scale the button and margins.
     */
    private int width;
    private DisplayMetrics displayMetrics;
    private String serviceSelected;
    private String serviceType;
    private String modelName;
    private String brandName;
    private String modelSelected;
    private String locality;
    private String address;
    private String zipCode;
    /**
     * Value of the "check" extra; it is compared case-insensitively with "yes" and also sent as-is
     * in the booking body.
     */
    private String checkPick;
    /**
     * Raw "date_time" extra, sent to the server as booked_timing, while dateTimeText is only
     * displayed.
     */
    private String dateTime;
    private String dateTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_booking_details);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width = displayMetrics.widthPixels;

        modelName = getIntent().getStringExtra("modelName");
        brandName = getIntent().getStringExtra("brandName");
        modelSelected = getIntent().getStringExtra("modelSelected");
        modelName = getIntent().getStringExtra("modelName");
        locality = getIntent().getStringExtra("locality");
        address = getIntent().getStringExtra("address");
        zipCode = getIntent().getStringExtra("zipCode");
        serviceSelected = getIntent().getStringExtra("serviceSelected");
        dateTime = getIntent().getStringExtra("date_time");
        dateTimeText = getIntent().getStringExtra("date_time_text");
        serviceType = getIntent().getStringExtra("serviceType");
        checkPick = getIntent().getStringExtra("check");

        // The address block is hidden only when serviceType is "At Workshop" and check is not
        // "yes". serviceType must be present, and checkPick too in that case, or these calls throw
        // NullPointerException.
        if (serviceType.equals("At Workshop")) {

            if(checkPick.equalsIgnoreCase("yes")){

                findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
            }else  findViewById(R.id.address_layout).setVisibility(View.GONE);

        } else {
            findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
        }

        // "Other Service" swaps the cost section for the estimate text; any other value shows the
        // cost section. serviceSelected must not be null here.
        if(serviceSelected.equals("Other Service")){
            findViewById(R.id.estimate_text).setVisibility(View.VISIBLE);
            findViewById(R.id.cost_layout).setVisibility(View.GONE);
        }
        else  {

            findViewById(R.id.estimate_text).setVisibility(View.GONE);
            findViewById(R.id.cost_layout).setVisibility(View.VISIBLE);
        }

        // Must follow the width calculation above, since fixSizes divides width; fixSizes also
        // attaches the book button's listener.
        fixSizes();
        setupData();
    }

    /**
     * address_value is set twice, and the second text wins, in the form "A, B - C" from address,
     * locality and zipCode. dateTimeText must be non-null for trim.
     */
    private void setupData() {

        ((TextView) findViewById(R.id.service_type_value)).setText(serviceSelected);
        ((TextView) findViewById(R.id.address_value)).setText(address);
        ((TextView) findViewById(R.id.make_value)).setText(brandName);
        ((TextView) findViewById(R.id.model_value)).setText(modelName );
        ((TextView) findViewById(R.id.address_value)).setText(address + ", " + locality + " - " + zipCode);
        ((TextView) findViewById(R.id.date_time_value)).setText(dateTimeText.trim());

    }

    private void fixSizes() {
        // Height and margins scale with screen width: on a 1080-pixel-wide screen the button is
        // 154 pixels tall (1080 / 7 with integer division) and each scroll-view margin is 27
        // pixels.
        findViewById(R.id.book_button).getLayoutParams().height = width / 7;
        ((RelativeLayout.LayoutParams) findViewById(R.id.scroll_view).getLayoutParams()).setMargins(width / 40, width / 40, width / 40, width / 40);

        findViewById(R.id.book_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built fresh on each tap from the fields read in onCreate; a JSONException from
                // put is only printed, and the partly filled object is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("location_service", serviceType);
                    jsonObject.put("service_type", serviceSelected);
                    jsonObject.put("address", address);
                    jsonObject.put("pincode", zipCode);
                    jsonObject.put("cost", 300);
                    jsonObject.put("booked_timing", dateTime);
                    jsonObject.put("vehicle_model_no", modelSelected  );
                    jsonObject.put("check",checkPick);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CommonLibrary.logInfo("TAG", jsonObject.toString());

                // The progress overlay stays up until onBindParams hides it, whatever the outcome.
                findViewById(R.id.progress_container).setVisibility(View.VISIBLE);

                // An empty extraUrl adds nothing to the URL, and a null param list is replaced by
                // an empty one. The non-null JSON body sends the request through entityRequest.
                RequestManager.makePostRequest(RequestManager.SIMPLE_BOOK_REQUEST, RequestManager.SIMPLE_BOOK_RESPONSE, "", null, jsonObject, new RequestManager.OnRequestFinishCallback() {
                    @Override
                    public boolean isDestroyed() {
                        // Always false, so the reply is delivered even if the activity has already
                        // finished.
                        return false;
                    }

                    @Override
                    public void onBindParams(boolean success, Object response) {

                        findViewById(R.id.progress_container).setVisibility(View.GONE);

                        // success is true only when the response parsed to a non-null JSONObject.
                        if (success) {

                            CommonLibrary.logInfo("BOOK", response.toString());

                            if (response != null) {

                                // optJSONObject gives null both when "data" is absent and when it
                                // is not an object, and either case falls to the toast below.
                                JSONObject jsonData = ((JSONObject) response).optJSONObject("data");


                                if (jsonData != null) {

                                    Intent intent = new Intent(ReviewBookingDetails.this, ThankYouActivity.class);
                                    startActivity(intent);

                                } else {

                                    CommonLibrary.showToast(ReviewBookingDetails.this, "Something went wrong, please try again.");

                                }
                            } else {
                                CommonLibrary.showToast(ReviewBookingDetails.this, "Something went wrong, please try again.");
                            }

                        } else {
                            // Covers both no stream from the server and a body that failed to
                            // parse.
                            CommonLibrary.showToast(ReviewBookingDetails.this, "Could not connect to server.");
                        }

                    }
                });

            }
        });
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Sets the action bar title each time the screen resumes, before the superclass resume.
        CommonLibrary.setUpActionBar(ReviewBookingDetails.this, "Review Details");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
