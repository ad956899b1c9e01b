/*
 * Fetches appointments from the server and lists them newest first, each row opening a details
 * screen for its appointment. onCreate sets the layout, records the display width, finds the list
 * and sets up the action bar before it starts the request. The request callback parses the
 * response's "data" array through Parser.parseAppointments, reverses it and binds a new
 * AppointmentsAdapter. The adapter reads the activity's width field for row padding, so width must
 * be set before any row is drawn.
 */
package com.application.motogear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAppointments extends ActionBarActivity {


    /**
     * Display width in pixels. Each row is padded by width / 40 on every side, so a 720-pixel-wide
     * display gives 18 pixels.
     */
    private int width;
    /**
     * Null until the first successful response, then replaced with a new list rather than updated
     * in place.
     */
    private ArrayList<Appointment> appointments;
    private AppointmentsAdapter appointmentsAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_appointments);
        // Must be set before the adapter exists, since getView divides this value for padding.
        width = getWindowManager().getDefaultDisplay().getWidth();
        listView = (ListView)findViewById(R.id.appointments_list);
        // Set up Action Bar
        CommonLibrary.setUpActionBar(this, "Track My Appointments");

        // Called only here and not in onResume, so coming back from the details screen shows the
        // list as it was first loaded.
        fetchMyAppointments();
    }

    private void fetchMyAppointments() {
        // The list is filled only in the callback, so it stays empty until the response arrives
        // and stays unchanged, with a toast, if the request fails or parsing throws.
        RequestManager.makeGetRequest(RequestManager.MY_APPOINTMENTS_REQUEST, RequestManager.MY_APPOINTMENTS_RESPONSE, "", null, new RequestManager.OnRequestFinishCallback() {
            @Override
            public void onBindParams(boolean isSuccess, Object object) {
                if (!isSuccess) {
                    CommonLibrary.showToast(MyAppointments.this, "Could not connect to Server.");
                    return;
                }
                // The cast assumes a successful call delivers a JSONObject. A missing or non-array
                // "data" key throws JSONException and ends in the catch below.
                JSONObject jsonObject = (JSONObject)object;
                try {
                    appointments = Parser.parseAppointments(jsonObject.getJSONArray("data"));
                    // newest appointments first
                    Collections.reverse(appointments);
                    // The adapter gets the application context, while rows are inflated in getView
                    // with this activity's own inflater.
                    appointmentsAdapter = new AppointmentsAdapter(getApplicationContext(),R.layout.appointments_snippet,appointments);
                    listView.setAdapter(appointmentsAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonLibrary.showToast(MyAppointments.this, "Something went wrong, please try again.");
                }

            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the icon is set to the back action each time the screen comes
        // to the front.
        ActionView actionMenu=(ActionView)findViewById(R.id.action_menu_icon);
        actionMenu.setAction(new BackAction(), 180);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class AppointmentsAdapter extends ArrayAdapter<Appointment>
    {
        /**
         * Holds the same list object passed to super; getCount and getView read it through this
         * field.
         */
        private ArrayList<Appointment> appointments;

        public AppointmentsAdapter(Context context, int textViewResourceId,ArrayList<Appointment> appointments) {
            super(context, textViewResourceId, appointments);
            this.appointments=appointments;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of an exception.
            return appointments!=null ? appointments.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused only if it holds the appointment_view child; otherwise a
            // fresh row is inflated with no parent, so the row root's layout parameters are not
            // applied.
            if (convertView==null || convertView.findViewById(R.id.appointment_view)==null)
            {
                view = getLayoutInflater().inflate(R.layout.appointments_snippet, null);
            }
            final Appointment appointment = appointments.get(position);
            view.setPadding(width / 40, width / 40, width / 40, width / 40);
            TextView vehicle_make = (TextView) view.findViewById(R.id.vehicle_make);
            vehicle_make.setText(appointment.getVehicle());
            TextView service_center_name = (TextView) view.findViewById(R.id.service_center_name);
            service_center_name.setText(appointment.getServiceCenterName().trim());
            TextView date_time = (TextView) view.findViewById(R.id.date_time);
            date_time.setText(appointment.getBooked_timing());
            // The listener is replaced on every bind, so a recycled row always opens the
            // appointment now at its position, captured through the final local above.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(MyAppointments.this,AppointmentDetailsPage.class);
                    myIntent.putExtra("appointment",appointment);
                    startActivity(myIntent);
                }
            });
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
