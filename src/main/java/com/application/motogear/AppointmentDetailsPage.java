/*
 * Shows one Appointment that arrives as a serialized Intent extra: its services appear in two
 * lists, its details in text views, and its status as a row of highlighted step numbers. onCreate
 * reads the extras and attaches the adapter, then fixSizes sizes views as fractions of the screen
 * width and wires the buttons, then renderView fills in text, the price total and the status
 * display. The cancel button posts a status change; on success it replaces appointment with the
 * server's copy and runs renderView again. Navigation to Dashboard uses FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.application.motogear;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDetailsPage extends ActionBarActivity {
    private static final String TAG = "AppointmentDetailsPage";
    private Appointment appointment;
    private String status;
    /**
     * Screen width in pixels, set once in onCreate. Each padding, margin and height below is an
     * integer fraction of it; for width 1080, width / 40 = 27, width / 20 = 54, width / 9 = 120
     * and width / 8 = 135.
     */
    private int width;
    /**
     * Static, so one value is shared by every instance of this activity; renderView sets it back
     * to 0 before summing so that an earlier total is not carried over.
     */
    private static float estimateAmount = 0;
    /**
     * One adapter instance is set on both list views, so both lists show the same rows.
     */
    private ServicesSelectedAdapter servicesSelectedAdapter;
    private ListView listView,listViewOther;
    /**
     * Read from the appointment once in onCreate. When a cancel later replaces appointment, this
     * field still points to the list read in onCreate, and renderView sums that list.
     */
    private ArrayList<Service> services;
    /**
     * Read once in onCreate and shown through Html.fromHtml, so markup in the address is rendered
     * rather than shown as text.
     */
    private String serviceCenterAddress;
    /**
     * Taken from the boolean extra "book", false when absent; it decides what the back icon does.
     */
    private boolean fromBookPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_details_activity);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        listView = (ListView) findViewById(R.id.selected_services_list);
        listViewOther = (ListView) findViewById(R.id.services_selected_list);
        // The launching Intent must carry an Appointment under "appointment". Without it, the next
        // calls on appointment throw a NullPointerException.
        appointment = (Appointment) getIntent().getSerializableExtra("appointment");
        fromBookPage = getIntent().getBooleanExtra("book",false);
        serviceCenterAddress = appointment.getServiceCenterAddressLine();
        services = appointment.getServices();
        servicesSelectedAdapter = new ServicesSelectedAdapter(getApplicationContext(), R.layout.service_snippet, services);
        listView.setAdapter(servicesSelectedAdapter);
        listViewOther.setAdapter(servicesSelectedAdapter);
        CommonLibrary.setUpActionBar(AppointmentDetailsPage.this, "Appointment Details");
        // fixSizes runs once because the sizes and listeners it sets persist. renderView is also
        // called again after a cancel, and only changes text, colors and visibility.
        fixSizes();
        renderView();
    }

    /**
     * Wires every click listener, then pads, sizes and sets margins on the layout using fractions
     * of width. It must run after width is set in onCreate.
     */
    private void fixSizes() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to a Dashboard already in the task and finishes the
        // activities above it, this one included.
        findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashboard = new Intent(AppointmentDetailsPage.this,Dashboard.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashboard);
            }
        });
        findViewById(R.id.cost_estimate_text).setPadding(width / 40, 0, 0, 0);
        findViewById(R.id.cost_estimate_text_other).setPadding(width / 40, 0, 0, 0);
        findViewById(R.id.cost_estimate_value).setPadding(0, 0, width / 40, 0);
        findViewById(R.id.cost_estimate_value_other).setPadding(0, 0, width / 40, 0);
        // Header and estimate bars get a fixed height of one ninth of the width, for example 120
        // px on a 1080 px wide screen.
        findViewById(R.id.estimate_layout).getLayoutParams().height = width / 9;
        findViewById(R.id.estimate_layout_other).getLayoutParams().height = width / 9;
        findViewById(R.id.services_selected_header).getLayoutParams().height = width / 9;
        findViewById(R.id.selected_services_header).getLayoutParams().height = width / 9;
        findViewById(R.id.estimate_layout).getLayoutParams().height = width / 9;
        findViewById(R.id.estimate_layout_other).getLayoutParams().height = width / 9;
        findViewById(R.id.call_service_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + appointment.getService_center_mobile()));
                startActivity(callIntent);
            }
        });
        findViewById(R.id.action_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened with the "book" extra, the icon jumps to Dashboard with the back
                // stack above it cleared. Otherwise it behaves like the system back button.
                if(fromBookPage) {
                    Intent dashboard = new Intent(AppointmentDetailsPage.this, Dashboard.class);
                    dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dashboard);
                }
                else{
                    onBackPressed();
                }
            }
        });
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("status","request_cancelled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress overlay is shown before the request and hidden first thing in the
                // callback, whatever the outcome.
                findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
                // The request path is built from the appointment id, for example id 42 gives
                // "/42/update_status", and the body is {"status":"request_cancelled"}.
                RequestManager.makePostRequest(RequestManager.CANCEL_APPOINTMENT_REQUEST, RequestManager.CANCEL_APPOINTMENT_RESPONSE, "/" + appointment.getId() + "/update_status", null, jsonBody, new RequestManager.OnRequestFinishCallback() {
                    @Override
                    public void onBindParams(boolean success, Object response) {
                        try {
                            findViewById(R.id.progress_container).setVisibility(View.GONE);
                            // Success needs both the callback flag and a "success" field equal to
                            // "success". optString returns "" for a missing field, so a reply
                            // without that field counts as a failure.
                            if (!success || !((JSONObject) response).optString("success").equals("success")) {
                                CommonLibrary.showToast(AppointmentDetailsPage.this, "Something went wrong, please try again.");
                                return;
                            }
                            // The server's "data" object replaces the local appointment, so
                            // renderView then shows the returned status, normally
                            // request_cancelled, and the options bar is hidden because the status
                            // is no longer "pending".
                            appointment = Parser.parseAppointment(((JSONObject) response).getJSONObject("data"));
                            renderView();
                            CommonLibrary.showToast(AppointmentDetailsPage.this, "Your booking has been successfully cancelled.");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonLibrary.showToast(AppointmentDetailsPage.this, "Something went wrong, please try again.");
                        }
                    }

                    @Override
                    public boolean isDestroyed() {
                        return false;
                    }
                });
            }
        });
        // Unlike the close icon, this also calls finish() after starting Dashboard.
        findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dashboard = new Intent(AppointmentDetailsPage.this,Dashboard.class);
                dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dashboard);
                finish();
            }
        });
        findViewById(R.id.appointment_options).getLayoutParams().height = width / 8;
        findViewById(R.id.updates_header).setPadding(width / 20, width / 40, 0, width / 40);
        findViewById(R.id.service_center_layout).setPadding(width / 20, width / 40, width / 20, width / 40);
        findViewById(R.id.delivery_time_layout).setPadding(width / 20, width / 40, width / 20, width / 40);
        findViewById(R.id.vehicle_layout).setPadding(width / 20, width / 40, width / 20, width / 40);
        findViewById(R.id.status_updates).setPadding(width / 20, width / 30, width / 20, width / 30);
        findViewById(R.id.appointment_date_time_layout).setPadding(width / 20, width / 40, width / 20, width / 40);
        // measure(0, 0) measures with an UNSPECIFIED spec, since 0 encodes that mode, so the view
        // reports its natural height before any layout pass. That height then becomes the width of
        // the call button and of each step-number circle, so they all match the text height.
        findViewById(R.id.delivered_status_number).measure(0,0);
        int measuredHeight = findViewById(R.id.delivered_status_number).getMeasuredHeight();
        findViewById(R.id.call_service_center).getLayoutParams().width = measuredHeight;
        findViewById(R.id.call_service_center).getLayoutParams().height = measuredHeight;
        findViewById(R.id.ready_status_number).getLayoutParams().width = measuredHeight;
        findViewById(R.id.received_status_number).getLayoutParams().width = measuredHeight;
        findViewById(R.id.delivered_status_number).getLayoutParams().width = measuredHeight;
        findViewById(R.id.service_started_status_number).getLayoutParams().width = measuredHeight;
        findViewById(R.id.raised_status_number_text).getLayoutParams().width = measuredHeight;
        findViewById(R.id.waiting_status_number_text).getLayoutParams().width = measuredHeight;
        findViewById(R.id.confirmed_status_number_text).getLayoutParams().width = measuredHeight;
        findViewById(R.id.raised_status_layout).setPadding(width / 40,0,width / 40, 0);
        findViewById(R.id.waiting_status_layout).setPadding(width / 40,0,width / 40, 0);
        findViewById(R.id.confirmed_status_layout).setPadding(width / 40,0,width / 40, 0);
        findViewById(R.id.services_selected_header).setPadding(width / 40,0,width / 40, 0);
        // The margin calls that follow cast to LinearLayout.LayoutParams, so booked_view and the
        // three status rows must sit directly inside LinearLayouts, or a ClassCastException is
        // thrown. Each row gets a bottom margin of width / 40.
        findViewById(R.id.selected_services_header).setPadding(width / 40,0,width / 40, 0);
        ((LinearLayout.LayoutParams)findViewById(R.id.booked_view).getLayoutParams()).setMargins(0,width / 40, 0, width / 40);
        ((LinearLayout.LayoutParams) findViewById(R.id.raised_status_layout).getLayoutParams()).setMargins(0, 0, 0, width / 40);
        ((LinearLayout.LayoutParams) findViewById(R.id.waiting_status_layout).getLayoutParams()).setMargins(0, 0, 0, width / 40);
        ((LinearLayout.LayoutParams) findViewById(R.id.confirmed_status_layout).getLayoutParams()).setMargins(0, 0, 0, width / 40);
    }

    /**
     * Turns the current appointment into screen state. It only makes views VISIBLE, sets filled
     * circle backgrounds and replaces text; it never hides the track or appointment views and
     * never un-highlights a step. When it runs again after a cancel, the new status is drawn on
     * top of what is already shown.
     */
    private void renderView(){

        status = appointment.getStatus();
        // services must be non-null here, and every price must parse as a float, or the loop
        // throws. Prices "100" and "200" give 300.0, shown as " 300.0" because of the leading
        // space added below.
        estimateAmount = 0;
        for(Service s : services){
            estimateAmount += Float.parseFloat(s.getPrice());
        }
        ((TextView)findViewById(R.id.cost_estimate_value)).setText(" " + estimateAmount);
        ((TextView)findViewById(R.id.cost_estimate_value_other)).setText(" " + estimateAmount);
        // "pending" and the request_* statuses get the tracking view and a close icon in place of
        // the back icon. Every other status shows appointment_view instead.
        if(status.equals("pending") || status.startsWith("request_")) {
            // The track view covers the request stages. The back icon is swapped for the close
            // icon, and the title and close icon get padding of width / 30.
            findViewById(R.id.appointment_track_view).setVisibility(View.VISIBLE);
            findViewById(R.id.action_menu_icon).setVisibility(View.GONE);
            findViewById(R.id.closeIcon).setVisibility(View.VISIBLE);
            findViewById(R.id.title).setPadding(width / 30,0,0,0);
            findViewById(R.id.closeIcon).setPadding(0,0,width / 30,0);
            // Pending fills the first two steps. The options bar with the cancel button is shown
            // here and again at the end of this method.
            if(status.equals("pending")){
                findViewById(R.id.appointment_options).setVisibility(View.VISIBLE);
                findViewById(R.id.raised_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                findViewById(R.id.waiting_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                ((TextView)findViewById(R.id.raised_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.waiting_status_number_text)).setTextColor(getResources().getColor(R.color.white));
            }
            else if(status.equals("request_rejected")){
                // Rejected fills all three request steps and relabels the third step, so the same
                // step reads "Appointment Rejected".
                findViewById(R.id.raised_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                findViewById(R.id.waiting_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                findViewById(R.id.confirmed_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                ((TextView)findViewById(R.id.raised_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.waiting_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.confirmed_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.confirmed_status_text)).setText("Appointment Rejected");
            }
            else if(status.equals("request_timeout")){
                // A timeout fills only the first step and replaces the booked_view message.
                findViewById(R.id.raised_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                ((TextView)findViewById(R.id.raised_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.booked_view)).setText("Your request has been timed out");
            }
            else if(status.equals("request_cancelled")){
                // Cancelled fills all three steps and changes both the third step label and the
                // booked_view message.
                findViewById(R.id.raised_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                findViewById(R.id.waiting_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                findViewById(R.id.confirmed_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                ((TextView)findViewById(R.id.raised_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.waiting_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.confirmed_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.confirmed_status_text)).setText("Appointment Cancelled");
                ((TextView)findViewById(R.id.booked_view)).setText("Your request has been cancelled");
            }
            else if(status.equals("request_accepted")){
                // Accepted fills all three steps and reports confirmation in both the step label
                // and booked_view.
                findViewById(R.id.raised_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                findViewById(R.id.waiting_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                findViewById(R.id.confirmed_status_number_text).setBackgroundResource(R.drawable.circle_background_selected);
                ((TextView)findViewById(R.id.raised_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.waiting_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.confirmed_status_number_text)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)findViewById(R.id.confirmed_status_text)).setText("Appointment Confirmed");
                ((TextView)findViewById(R.id.booked_view)).setText("Your request has been confirmed");
            }
        }
        else{
            // Any status that is neither "pending" nor "request_*" uses the service-progress view,
            // and the checks below pick how many of its steps to fill.
            findViewById(R.id.appointment_view).setVisibility(View.VISIBLE);
        }
        ((TextView)findViewById(R.id.vehicle)).setText(appointment.getVehicle());
        ((TextView)findViewById(R.id.appointment_date_time)).setText(appointment.getBooked_timing());
        ((TextView)findViewById(R.id.address)).setText(Html.fromHtml(serviceCenterAddress));
        // These checks run whatever happened in the branch above, and each later stage also fills
        // every earlier step. For example, "vehicle_ready" fills received, started and ready, and
        // leaves delivered unfilled.
        if(status.equals("vehicle_received")){
            findViewById(R.id.received_status_number).setBackgroundResource(R.drawable.circle_background_selected);
            ((TextView)findViewById(R.id.received_status_number)).setTextColor(getResources().getColor(R.color.white));
        }
        // pre_evaluation_done fills only the received step, the same as vehicle_received.
        if(status.equals("pre_evaluation_done")){
            ((TextView)findViewById(R.id.received_status_number)).setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.received_status_number).setBackgroundResource(R.drawable.circle_background_selected);
        }
        // approval_taken_from_the_customer also fills only the received step.
        if(status.equals("approval_taken_from_the_customer")){
            ((TextView)findViewById(R.id.received_status_number)).setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.received_status_number).setBackgroundResource(R.drawable.circle_background_selected);
        }
        // Service in progress fills the first two steps: received and started.
        if(status.equals("vehicle_service_in_progress")){
            ((TextView)findViewById(R.id.received_status_number)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.service_started_status_number)).setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.received_status_number).setBackgroundResource(R.drawable.circle_background_selected);
            findViewById(R.id.service_started_status_number).setBackgroundResource(R.drawable.circle_background_selected);
        }
        if(status.equals("vehicle_ready")){
            ((TextView)findViewById(R.id.received_status_number)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.service_started_status_number)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.ready_status_number)).setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.received_status_number).setBackgroundResource(R.drawable.circle_background_selected);
            findViewById(R.id.service_started_status_number).setBackgroundResource(R.drawable.circle_background_selected);
            findViewById(R.id.ready_status_number).setBackgroundResource(R.drawable.circle_background_selected);
        }
        // Delivered is the last stage and fills all four steps.
        if(status.equals("vehicle_delivered")){
            ((TextView)findViewById(R.id.received_status_number)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.service_started_status_number)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.ready_status_number)).setTextColor(getResources().getColor(R.color.white));
            ((TextView)findViewById(R.id.delivered_status_number)).setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.received_status_number).setBackgroundResource(R.drawable.circle_background_selected);
            findViewById(R.id.service_started_status_number).setBackgroundResource(R.drawable.circle_background_selected);
            findViewById(R.id.ready_status_number).setBackgroundResource(R.drawable.circle_background_selected);
            findViewById(R.id.delivered_status_number).setBackgroundResource(R.drawable.circle_background_selected);
        }
        // The delivery row stays hidden when the value is the text "null". A Java null here would
        // throw a NullPointerException instead.
        if(!appointment.getDelivery_time().equals("null")){
            findViewById(R.id.delivery_time_layout).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.delivery_time)).setText(appointment.getDelivery_time());
        }
        // Only a pending booking can be cancelled, so the options bar is shown for "pending" and
        // hidden for every other status, including after a successful cancel.
        if(status.equals("pending")) {
            findViewById(R.id.appointment_options).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.appointment_options).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // On each resume the menu icon is set to a BackAction before the screen is shown again.
        super.onResume();
        ((ActionView)findViewById(R.id.action_menu_icon)).setAction(new BackAction(), 180);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * An adapter that draws each Service in the list it was given as one service_snippet row
     * showing the service name and price.
     */
    private class ServicesSelectedAdapter extends ArrayAdapter<Service>{

        private ArrayList<Service> services;

        public ServicesSelectedAdapter(Context context, int layoutResourceId, ArrayList<Service> services){
            super(context,layoutResourceId,services);
            // Keeps its own reference to the list so that getCount and getView work on the exact
            // list passed in.
            this.services = services;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so both lists show no rows instead of throwing.
            return services != null ? services.size():0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused only if it contains service_view; otherwise a fresh row is
            // inflated. Inflating with a null parent means layout attributes on the snippet's root
            // are not applied.
            if(convertView == null || convertView.findViewById(R.id.service_view) == null){
                convertView = getLayoutInflater().inflate(R.layout.service_snippet,null);
            }
            // The price is parsed with Double.valueOf and passed to CommonLibrary.roundOff with 2;
            // a non-numeric price throws here, just as it does in renderView's sum.
            Service service = services.get(position);
            // Row padding is width / 40 on every side, and the name gets width / 20 of right
            // padding to keep it apart from the price.
            convertView.setPadding(width / 40,width / 40,width / 40,width / 40);
            convertView.findViewById(R.id.service_name).setPadding(0,0,width / 20,0);
            ((TextView)convertView.findViewById(R.id.service_name)).setText(service.getServiceName());
            ((TextView)convertView.findViewById(R.id.service_price)).setText("" + CommonLibrary.roundOff(Double.valueOf(service.getPrice()),2));

            return convertView;
        }
    }
}
