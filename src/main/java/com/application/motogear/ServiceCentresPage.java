/*
 * Shows service centres near the given coordinates that offer the chosen services for one model,
 * loaded 20 rows per page and sortable by distance or price. onCreate reads the intent extras,
 * sets up the sort spinner and calls fetchServiceCentres, which requests page 1, stores the
 * pagination numbers and builds the list adapter. The scroll listener then calls
 * lazyLoadServiceCentres, which appends each later page to that same adapter and advances
 * currentPage. Both request methods share the in-flight flag and isSort, and a change of sort
 * order clears the list and starts again from page 1. Tapping a row opens
 * ServiceCentreDetailsPage.
 */
package com.application.motogear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceCentresPage extends ActionBarActivity {


    private ServiceCentreAdapter serviceCentreAdapter;
    private static final String TAG = "ServiceCentresPage";
    private ArrayList<ServiceCentre> serviceCentresArray;
    /**
     * Cleared when the sort order changes, and replaced by a new empty list when a later page
     * comes back with no rows.
     */
    private ArrayList<ServiceCentre> newServiceCentres = new ArrayList<ServiceCentre>();
    private ListView serviceCentresList;
    private Spinner sortSpinner;
    /**
     * Screen width in pixels, read once in onCreate. Every margin, padding and row image size on
     * this page is a fraction of it; for example, a width of 1080 makes the sort bar 90 pixels
     * high.
     */
    private int width;
    private ArrayList<Service> servicesSelected;
    private double latitude, longitude;
    private String modelSelected, brandSelected;
    /**
     * After page 1 loads, currentPage holds the next page to ask for, which is the server's
     * current_page plus one, and totalPages holds the server's total_pages. With total_pages 3,
     * the first fetch sets currentPage to 2, lazy loads take it to 3 and then 4, and onScroll
     * stops loading once it passes totalPages.
     */
    private int currentPage, totalPages;
    ArrayAdapter<String> dataAdapter;
    /**
     * True while the list is sorted by price, as the spinner shows "Price".
     */
    private boolean isSort = false;
    // 1 while a request for service centres is in flight
    private int POPULATING_SERVICE_CENTERS_ALL = 0;
    List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_centers_list);
        CommonLibrary.setUpActionBar(this, "Service Centres");
        width = getWindowManager().getDefaultDisplay().getWidth();
        modelSelected =  getIntent().getStringExtra("modelSelected");
        brandSelected = getIntent().getStringExtra("brandSelected");
        // Both request builders loop over this list, so the extra must be present when the
        // activity starts.
        servicesSelected = (ArrayList<Service>) getIntent().getSerializableExtra("servicesSelected");
        // If the caller omitted the coordinates, they default to 0.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("long", 0);
        sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
        serviceCentresList = (ListView) findViewById(R.id.service_centers_list);
        findViewById(R.id.sort_layout)
                .getLayoutParams().height = width/12;
        findViewById(R.id.empty_view).setPadding(width/20,0,width/20,0);
        ((LinearLayout.LayoutParams)findViewById(R.id.sort_layout).
                getLayoutParams()).setMargins(width/40, width/40, width/40, width/40);
        // "Distance" is at position 0, so the spinner's initial selection matches isSort being
        // false and does not cause a second fetch.
        list = new ArrayList<String>();
        list.add("Distance");
        list.add("Price");
        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(dataAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view is null-checked before its label is read. Picking the order the
                // list is not already in fetches page 1 again in that order.
                TextView tv= (TextView)view;
                // On startup the spinner reports "Distance". The comparison with "Price" gives
                // false, which equals isSort, so nothing is fetched beyond the call at the end of
                // onCreate. Picking "Price" gives true, which differs from isSort and flips it.
                if ((tv != null) && tv.getText().toString().trim().equals("Price") != isSort) {
                    isSort = !isSort;
                    // ArrayAdapter.clear empties the list the adapter was built on, which
                    // ServiceCentreAdapter also reads, so the old rows disappear before the new
                    // page 1 replaces the adapter.
                    if (serviceCentreAdapter != null) serviceCentreAdapter.clear();
                    newServiceCentres.clear();
                    fetchServiceCentres();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ((ListView) findViewById(R.id.service_centers_list)).setOnScrollListener(mScrollListener);
        // First load, by distance, since isSort starts false.
        fetchServiceCentres();
    }

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // load the next page once the end of the list is reached
            boolean load = firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                    && (POPULATING_SERVICE_CENTERS_ALL == 0 && currentPage <= totalPages);
            if (load) {
                lazyLoadServiceCentres();
            }
        }
    };

    /**
     * Asks for currentPage with 20 rows per page, within the first fetch's distance. It adds brand
     * and include=brands,rates. Example:
     * lat=17.4&lng=78.5&distance=1000&services[]=3&brand=B&page=2&per_page=20&include=brands,rates&model=M.
     */
    private void lazyLoadServiceCentres(){
        String extraUrl = "";
        // The search distance is fixed at 1000 in both request builders.
        extraUrl += "lat="+latitude+"&lng="+longitude+"&distance="+1000+"&";
        for(int i = 0; i < servicesSelected.size(); i++){
            extraUrl += "services[]="+servicesSelected.get(i).getServiceId()+"&";
        }
        extraUrl += "brand="+brandSelected+"&page="+currentPage+"&per_page="+20;
        extraUrl += "&include=brands,rates";
        extraUrl += "&model="+modelSelected;
        if(isSort)
            extraUrl +="&sort=price";
        // This is set before the request, so onScroll cannot start a second load. It is reset when
        // the request ends, so a failed page is asked for again on the next scroll.
        POPULATING_SERVICE_CENTERS_ALL = 1;
        RequestManager.makeGetRequest(RequestManager.GET_SERVICE_CENTRES_REQUEST, RequestManager.GET_SERVICE_CENTRES_RESPONSE,
                extraUrl, null, new RequestManager.OnRequestFinishCallback() {
            @Override
            public void onBindParams(boolean isSuccess, Object response) {
                if (isSuccess) {
                    try {
                        JSONObject serviceCentres = (JSONObject) response;
                        // The field is reassigned to each new page. addAll appends to the list the
                        // adapter was built on, which is page 1's array, and getCount and getView
                        // read that same list, so the rows grow in place.
                        serviceCentresArray = Parser.parseServiceCentres(serviceCentres.getJSONArray("data"));
                        if(serviceCentresArray != null && serviceCentresArray.size() > 0) {
                            serviceCentreAdapter.addAll(serviceCentresArray);
                        }
                        else {
                            newServiceCentres = new ArrayList<ServiceCentre>();
                        }
                        // The page counter advances only when parsing succeeds, and it also
                        // advances for an empty page, so scrolling moves on until currentPage
                        // passes totalPages.
                        currentPage += 1;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                POPULATING_SERVICE_CENTERS_ALL = 0;
            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        });
    }

    private void fetchServiceCentres() {
        String extraUrl = "";
        extraUrl += "lat="+latitude+"&lng="+longitude+"&distance="+1000+"&";
        for(int i = 0; i < servicesSelected.size(); i++){
            extraUrl += "services[]="+servicesSelected.get(i).getServiceId()+"&";
        }
        // Always page 1. Unlike the lazy load, this request does not send brand or include.
        extraUrl += "page="+1+"&per_page="+20;
        extraUrl += "&model="+modelSelected;
        if(isSort)
            extraUrl +="&sort=price";

        POPULATING_SERVICE_CENTERS_ALL = 1;
        RequestManager.makeGetRequest(RequestManager.GET_SERVICE_CENTRES_REQUEST, RequestManager.GET_SERVICE_CENTRES_RESPONSE,
                extraUrl, null, new RequestManager.OnRequestFinishCallback() {
            @Override
            public void onBindParams(boolean isSuccess, Object response) {
                if (isSuccess) {
                    try {
                        JSONObject serviceCentres = (JSONObject) response;
                        CommonLibrary.logInfo(TAG, serviceCentres.toString());
                        // If meta, pagination or either number is missing, getJSONObject or getInt
                        // throws JSONException. The catch below then leaves the views and counters
                        // as they were.
                        currentPage = serviceCentres.getJSONObject("meta").getJSONObject("pagination").getInt("current_page");
                        totalPages = serviceCentres.getJSONObject("meta").getJSONObject("pagination").getInt("total_pages");
                        serviceCentresArray = Parser.parseServiceCentres(serviceCentres.getJSONArray("data"));
                        if(serviceCentresArray != null && serviceCentresArray.size() > 0) {
                            findViewById(R.id.empty_view).setVisibility(View.GONE);
                            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
                            // A new adapter is built on every successful first page, so a re-sort
                            // replaces the adapter that was cleared in onItemSelected.
                            serviceCentreAdapter = new ServiceCentreAdapter(getApplicationContext(), R.layout.service_centre_snippet, serviceCentresArray);
                            serviceCentresList.setAdapter(serviceCentreAdapter);
                            // Moves from the page just shown to the next one to request.
                            currentPage += 1;
                        }
                        else {
                            // An empty first page shows the empty view and sets no adapter, so
                            // onScroll sees no items and never lazy loads.
                            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            findViewById(R.id.main_content).setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The flag is reset on success, failure and parse errors alike, so scrolling is
                // never blocked for good.
                POPULATING_SERVICE_CENTERS_ALL = 0;
            }

            @Override
            public boolean isDestroyed() {
                return false;
            }
        });

    }


    @Override
    protected void onStop() {
        super.onStop();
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
        super.onResume();
        // Setting a new adapter puts the spinner back on position 0 ("Distance"), so a list sorted
        // by price is fetched again by distance.
        list.clear();
        list.add("Distance");
        list.add("Price");
        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(dataAdapter);
        ((ActionView) findViewById(R.id.action_menu_icon)).setAction(new BackAction(),180);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds one row per service centre, sized from the activity's width. It keeps a reference to
     * the same list it passes to ArrayAdapter, so add, addAll and clear change the list that
     * getCount and getView read.
     */
    private class ServiceCentreAdapter extends ArrayAdapter<ServiceCentre> {

        private ArrayList<ServiceCentre> serviceCentres;

        @Override
        public int getCount() {
            // Logs the size on every call and reports 0 when the list is null.
            if(serviceCentres != null) {
                CommonLibrary.logInfo(TAG, "" + serviceCentres.size());
                return serviceCentres.size();
            }
            else
                return 0;
        }

        public ServiceCentreAdapter(Context context, int viewResourceId, ArrayList<ServiceCentre> serviceCentres) {
            super(context, viewResourceId, serviceCentres);
            this.serviceCentres = serviceCentres;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled view is used only if it holds service_centre_view; otherwise a fresh row
            // is inflated.
            if (v == null || v.findViewById(R.id.service_centre_view) == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.service_centre_snippet, null);
            }
            final ServiceCentre serviceCentre = serviceCentres.get(position);
            ImageView serviceCenterImage = (ImageView) v.findViewById(R.id.snippet_image);
            // Example with width 1080: dimen is 360 - 36 = 324, so the image is 324 wide and 324 +
            // 27 = 351 high.
            int dimen = (width/3) - (width/30);
            serviceCenterImage.getLayoutParams().height = dimen + width/40;
            serviceCenterImage.getLayoutParams().width = dimen;
            ((RelativeLayout.LayoutParams)serviceCenterImage.getLayoutParams()).setMargins(width/80, width/80,
                    width/80,width/80);
            ((RelativeLayout.LayoutParams)v.findViewById(R.id.service_centre_info).
                    getLayoutParams()).setMargins(width/40, width/80, width/40, width/80);
            // The listener is replaced on every bind and captures this position's centre, so a
            // recycled row opens the centre it now shows.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ServiceCentresPage.this, ServiceCentreDetailsPage.class);
                    in.putExtra("serviceCentre", serviceCentre);
                    in.putExtra("estimate", serviceCentre.getEstimatedPrice());
                    // The model name chosen earlier is passed under the key modelId.
                    in.putExtra("modelId", modelSelected);
                    in.putExtra("servicesSelected", servicesSelected);
                    startActivity(in);
                }
            });
            ((LinearLayout.LayoutParams)v.findViewById(R.id.estimate_layout).getLayoutParams()).setMargins(0,width/80,0,0);
            v.findViewById(R.id.service_centre_locality).setPadding(0,width/80,0,0);
            v.findViewById(R.id.service_centre_locality).setPadding(0,width/80,0,0);
            v.findViewById(R.id.estimated_price_text).setPadding(0,0,width/20,0);
            final TextView serviceCentreName = (TextView) v.findViewById(R.id.service_centre_name);
            serviceCentreName.setText(serviceCentres.get(position).getServiceCentreName().trim());
            final TextView serviceCentreLocality = (TextView) v.findViewById(R.id.service_centre_locality);
            // The locality is always followed by a fixed city name.
            serviceCentreLocality.setText(serviceCentres.get(position).getLocalityName() + ", Hyderabad");
            // The estimate text is set only for a non-empty price, and cleared otherwise, since
            // the row may be a recycled one. Double.parseDouble throws NumberFormatException if
            // the text is not numeric.
            if(!serviceCentres.get(position).getEstimatedPrice().isEmpty() || serviceCentres.get(position).getEstimatedPrice().length() != 0)
                ((TextView) v.findViewById(R.id.cost_estimate_value))
                    .setText(" "+ CommonLibrary.roundOff(Double.parseDouble(serviceCentre.getEstimatedPrice()), 2));
            else
                ((TextView) v.findViewById(R.id.cost_estimate_value)).setText("");
            return v;
        }
    }

}
