/*
 * Shows one service centre's details, with prices, for the services a user picked on an earlier
 * screen. onCreate reads the centre, the selected services, the model id and the cost estimate
 * from the launching intent, sizes views from the screen width, and then requests the centre's
 * full details. The request callback replaces the intent's centre with the parsed reply, stores
 * its coordinates, copies prices onto the selected services, fills the price list and only then
 * calls renderView. renderView reads those coordinates for the static map, so it must not run
 * before a successful reply.
 */
package com.application.motogear;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

import com.application.viewUtils.IconView;
import com.application.viewUtils.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCentreDetailsPage extends ActionBarActivity {

    /**
     * Screen width in pixels, set in onCreate before fixSizes or the adapter read it; every
     * padding, margin and height here is a fraction of it, with integer division, e.g. on a 1080
     * px screen width / 40 is 27 and width / 80 is 13.
     */
    private int width;
    /**
     * Created in the constructor so the loop in onCreate has an array to put into; it holds the
     * selected service ids in the order the intent gives them.
     */
    private JSONArray servicesArray;
    private static final String TAG = "ServiceCentreDetailsPage";
    private ListView serviceOfferedList;
    private ServicesOfferedAdapter servicesOfferedAdapter;
    private ServiceCentre serviceCentre;
    /**
     * The user's own selection from the intent; these objects get their prices from mapServices
     * and are passed on to booking.
     */
    private ArrayList<Service> services;
    private String modelId;
    /**
     * Parsed from the fetched centre; they stay 0.0 until a reply succeeds, and displayAddressMap
     * builds its URL from them.
     */
    private double lat, lon;
    private MotoGearApp motoGearApp;
    private String estimate;
    /**
     * Every service the fetched centre offers, as the reply lists it; the on-screen list shows
     * this, not the selection.
     */
    private ArrayList<Service> servicesList;
    private String serviceCenterId;

    public ServiceCentreDetailsPage()
    {
        servicesArray = new JSONArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_centre_details);

        width = getWindowManager().getDefaultDisplay().getWidth();

        estimate = getIntent().getStringExtra("estimate");
        serviceCentre = (ServiceCentre) getIntent().getSerializableExtra("serviceCentre");
        // The intent must carry a serviceCentre extra; its id is the only part used before the
        // fetch replaces the object.
        serviceCenterId = serviceCentre.getServiceCentreId();
        motoGearApp = (MotoGearApp) getApplication();

        CommonLibrary.setUpActionBar(this, "");

        // Unchecked cast: the servicesSelected extra has to be an ArrayList of Service, and the
        // size logged next reads it at once.
        services = (ArrayList<Service>) getIntent().getSerializableExtra("servicesSelected");

        CommonLibrary.logInfo(TAG, "" + services.size());

        modelId = getIntent().getStringExtra("modelId");

        serviceOfferedList = (ListView) findViewById(R.id.services_offered_list);

        serviceOfferedList.setPadding(0, width / 40, 0, width / 40);

        fixSizes();

        for(int servicesCount = 0; servicesCount < services.size(); servicesCount++)
        {
            servicesArray.put(services.get(servicesCount).getServiceId());
        }

        // Called last, once the list view and all intent fields are set, because the callback uses
        // serviceOfferedList, services and modelId.
        fetchServiceCenterDetails();
    }

    private void fetchServiceCenterDetails()
    {

        // With a centre id of 12 and a model id of 5 this yields
        // "/12?include=brands,rates&model=5".
        String serviceCenterEndPoint = "/" + serviceCenterId + "?include=brands,rates&model=" + modelId;

        RequestManager.makeGetRequest(RequestManager.GET_SERVICE_CENTER_DETAILS_REQUEST,
                RequestManager.GET_SERVICE_CENTER_DETAILS_RESPONSE,
                serviceCenterEndPoint, null,
                new RequestManager.OnRequestFinishCallback() {
                    @Override
                    public void onBindParams(boolean success, Object object) {
                        JSONObject response = (JSONObject) object;

                        JSONObject data; //data from response

                        try {
                            data = response.getJSONObject("data");
                            // From here on serviceCentre is the server's copy, so the map click
                            // and the book button read fetched values.
                            serviceCentre = Parser.parseServiceCenter(data);
                            // A non-numeric lat or lon throws NumberFormatException, caught below.
                            lat = Double.valueOf(serviceCentre.getLat());
                            lon = Double.valueOf(serviceCentre.getLon());
                            servicesList = serviceCentre.getServices();
                            // Runs before the adapter is built so the selected services already
                            // carry server prices when booking passes them on.
                            mapServices();
                            servicesOfferedAdapter = new ServicesOfferedAdapter(getApplicationContext(), R.layout.service_snippet, servicesList);
                            serviceOfferedList.setAdapter(servicesOfferedAdapter);
                        } catch (Exception e) {
                            // No reply, or one without the centre's data: nothing is rendered
                            // from the intent's copy, which lacks the location and the prices.
                            e.printStackTrace();
                            CommonLibrary.showToast(ServiceCentreDetailsPage.this, "Something went wrong, please try again.");
                            return;
                        }

                        // Reached only when every step in the try block succeeded; the catch
                        // returns first.
                        renderView();
                    }

                    @Override
                    public boolean isDestroyed() {
                        return false;
                    }
                }
        );
    }

    /**
     * Nested search: for each selected service it scans the full list and takes the first id that
     * matches ignoring case, so "A7" matches "a7". A selected service with no match keeps whatever
     * price it had.
     */
    private void mapServices() { //after fetching details from server, update the selected services with their mapped prices
        for(Service service : services) //iterating over user selected services, checking for corresponding service price
        {
            String serviceId = service.getServiceId();
            for(Service eachService : servicesList) //iterating over all service price list
            {
                if(eachService.getServiceId().equalsIgnoreCase(serviceId))
                {
                    service.setPrice(eachService.getPrice());
                    break;
                }
            }
        }
    }

    /**
     * Also installs the map click handler, which reads serviceCentre when tapped, so it uses
     * whichever copy is current at that moment.
     */
    private void fixSizes() {
        findViewById(R.id.estimated_price).setPadding(width / 40, width / 80, width / 40, width / 80);
        findViewById(R.id.map_snap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // For lat 17.4, lon 78.4 and name X this gives "geo:0,0?q=17.4,78.4(X)"; when
                    // no app handles geo URIs the catch retries with a Google Maps web link to the
                    // same point.
                    Uri googleMapsUri = Uri.parse("geo:0,0?q=" + serviceCentre.getLat() + "," + serviceCentre.getLon() + "(" + serviceCentre.getServiceCentreName() + ")");
                    Intent sendLocationIntent = new Intent(Intent.ACTION_VIEW, googleMapsUri);
                    startActivity(sendLocationIntent);
                } catch(ActivityNotFoundException e) {
                    try{
                        Uri googleMapsUri = Uri.parse("http://maps.google.com/maps?daddr=" + serviceCentre.getLat() + "," + serviceCentre.getLon());
                        Intent sendLocationIntent = new Intent(Intent.ACTION_VIEW, googleMapsUri);
                        startActivity(sendLocationIntent);
                    }catch(Exception e1){

                    }
                }

            }
        });

        // The cast holds only while the image's parent in the layout is a LinearLayout; another
        // parent type would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.service_centre_image).getLayoutParams();
        layoutParams.setMargins(0, 0, 0, width / 40);

        RelativeLayout.LayoutParams bookButtonLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.book_button).getLayoutParams();
        bookButtonLayoutParams.height = width / 8;
        bookButtonLayoutParams.setMargins(0, width / 80, 0, 0);

        LinearLayout.LayoutParams addressLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.address_layout).getLayoutParams();
        addressLayoutParams.setMargins(0, 0, width / 40, 0);

        findViewById(R.id.address_text).setPadding(0, 0, 0, width / 80);
        findViewById(R.id.service_centre_address).setPadding(0, 0, width / 80, width / 20);

        findViewById(R.id.timings_text).setPadding(0, 0, 0, width / 80);
        findViewById(R.id.service_centre_timings).setPadding(0, 0, width / 80, width / 20);

        // Height of width / 2 + width / 20, e.g. 540 + 54 = 594 px on a 1080 px screen.
        findViewById(R.id.service_centre_image).getLayoutParams().height = width / 2 + width / 20;

        LinearLayout.LayoutParams details_layout_params = (LinearLayout.LayoutParams) findViewById(R.id.service_center_details_layout).getLayoutParams();

        details_layout_params.setMargins(width / 40, width / 40, width / 40, width / 160);

        LinearLayout.LayoutParams mapLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.map_snap).getLayoutParams();

        mapLayoutParams.setMargins(0, width / 20, 0, 0);

        // Height of width / 4 + width / 15, e.g. 270 + 72 = 342 px on a 1080 px screen.
        findViewById(R.id.map_snap).getLayoutParams().height = width / 4 + width / 15;
    }

    private void displayAddressMap(ImageView addressMap) {

        // The base URL can be changed through the motogear.maps.url system property; the
        // coordinates appear twice, once as the map centre and once as the marker position.
        String fixUrl = System.getProperty("motogear.maps.url", "http://maps.googleapis.com/maps/api/staticmap") + "?center=" + lat + "," + lon + "&zoom=14&size=290x160&maptype=roadmap&scale=2&markers=icon:https%3A%2F%2Fcdn1.iconfinder.com%2Fdata%2Ficons%2Fbusiness-maps%2F512%2Flocation_12-512.png|scale:10|" + lat + "," + lon;

        // Requested size is width - width / 20 by width / 2 - width / 20, e.g. 1026 by 486 px on a
        // 1080 px screen.
        ImageLoader.loadImage(fixUrl, width - width / 20, width / 2 - width / 20, addressMap);
    }

    private void renderView()
    {
        // Only "yes" and "no" are handled; any other verified value leaves the button text from
        // the layout and makes its click do nothing.
        if(serviceCentre.getVerified().equals("no"))
        {
            ((TextView)findViewById(R.id.book_button)).setText("book an appointment");
        } else if(serviceCentre.getVerified().equals("yes")) {
            ((TextView)findViewById(R.id.book_button)).setText("book an appointment");
        }

        ImageView imageView = (ImageView) findViewById(R.id.map_snap);

        displayAddressMap(imageView); //load static map image

        // "yes" opens BookingActivity with the centre, the priced selection, the model id and the
        // centre id; "no" starts the dialer with the centre's mobile number and then starts the
        // same BookingActivity.
        findViewById(R.id.book_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(serviceCentre.getVerified().equals("yes"))
                {
                    Intent bookingIntent = new Intent(ServiceCentreDetailsPage.this, BookingActivity.class);
                    bookingIntent.putExtra("serviceCenter", serviceCentre);
                    bookingIntent.putExtra("serviceSelected", services);
                    bookingIntent.putExtra("modelId", modelId);
                    bookingIntent.putExtra("serviceCenterId", serviceCentre.getServiceCentreId());
                    startActivity(bookingIntent);
                } else if(serviceCentre.getVerified().equals("no")) {

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + serviceCentre.getMobileNumber()));
                    startActivity(callIntent);

                    Intent bookingIntent = new Intent(ServiceCentreDetailsPage.this, BookingActivity.class);
                    bookingIntent.putExtra("serviceCenter", serviceCentre);
                    bookingIntent.putExtra("serviceSelected", services);
                    bookingIntent.putExtra("modelId", modelId);
                    bookingIntent.putExtra("serviceCenterId", serviceCentre.getServiceCentreId());
                    startActivity(bookingIntent);
                }
            }
        });

        // "no" in any letter case shows the cross icon; every other value, including an empty one,
        // shows the check box.
        if(serviceCentre.getPickup().equalsIgnoreCase("no")) {
            ((IconView)findViewById(R.id.pickup_availability)).setText(getResources().getString(R.string.cross_icon));
        }
        else
        {
            ((IconView)findViewById(R.id.pickup_availability)).setText(getResources().getString(R.string.check_box));
        }

        ((TextView)findViewById(R.id.estimated_price)).setText("Estimated Cost \n" + CommonLibrary.roundOff(Double.parseDouble(estimate), 2));
        // The estimated cost above comes from the intent's estimate string, which has to parse as
        // a decimal and is rounded to two places; an empty address string gets a placeholder text
        // instead.
        if(serviceCentre.getAddress().equals(""))
        {
            ((TextView)findViewById(R.id.service_centre_address)).setText("Address not available.");
        }
        else
        {
            ((TextView)findViewById(R.id.service_centre_address)).setText(serviceCentre.getAddress());
        }
        ((TextView)findViewById(R.id.top_locality_city)).setText(serviceCentre.getLocalityName() + ", Hyderabad");
        ((TextView)findViewById(R.id.name_top)).setText(serviceCentre.getServiceCentreName());

        // Only the exact value "7day" means a full week; any other value is shown as Monday to
        // Saturday.
        String daysOfOperation;

        if(serviceCentre.getDaysOfOperation().equals("7day"))
        {
            daysOfOperation = "Monday to Sunday";
        }
        else
        {
            daysOfOperation = "Monday to Saturday";
        }

        ((TextView)findViewById(R.id.service_centre_timings)).setText(serviceCentre.getOpeningTime() + " to " + serviceCentre.getClosingTime() + "\n" + daysOfOperation);
        ((ImageView)findViewById(R.id.image_top)).setImageDrawable(getResources().getDrawable(R.drawable.service_center_image));
    }

    /**
     * Binds each Service to a service_snippet row with its trimmed name and its price rounded to
     * two places.
     */
    private class ServicesOfferedAdapter extends ArrayAdapter<Service>
    {

        /**
         * Holds the same list that is passed to the superclass, so getCount and getView read the
         * list the adapter was built with.
         */
        private ArrayList<Service> services;

        public ServicesOfferedAdapter(Context context, int textViewResourceId, ArrayList<Service> items) {
            super(context, textViewResourceId, items);

            this.services = items;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
            return services != null ? services.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // A recycled view is reused only when it contains service_view; otherwise a new row is
            // inflated without a parent.
            if(view == null || view.findViewById(R.id.service_view) == null)
            {
                view = getLayoutInflater().inflate(R.layout.service_snippet, null);
            }

            Service service = services.get(position);

            // Padding is set again on each bind because recycled rows come back with whatever was
            // applied earlier.
            view.setPadding(0, width / 40, 0, width / 40);

            view.findViewById(R.id.service_name).setPadding(0, 0, width / 20, 0);

            ((TextView)view.findViewById(R.id.service_name)).setText(service.getServiceName().trim());
            ((TextView)view.findViewById(R.id.service_price)).setText(CommonLibrary.roundOff(Double.valueOf(service.getPrice()), 2) + "");

            return view;
        }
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
        // The back action is set on the action_menu_icon view every time the activity resumes.
        super.onResume();

        ((ActionView) findViewById(R.id.action_menu_icon)).setAction(new BackAction(), 180);
    }
}
