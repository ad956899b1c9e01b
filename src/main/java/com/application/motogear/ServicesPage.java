/*
 * Lists the service categories passed in the intent as an expandable list, with every group
 * opened, and shows each service as a checkbox row. Ticking or unticking a row updates that
 * Service's isSelected flag and the shared servicesSelected list, which stays free of duplicates.
 * The submit button requires at least one selection. It then starts ServiceCentresPage with the
 * coordinates, brand, model and selected services, renamed to the extra keys that page reads.
 * Clicks on group headers are consumed, so the groups stay expanded.
 */
package com.application.motogear;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;

import java.util.ArrayList;

public class ServicesPage extends ActionBarActivity{

    private ArrayList<ServiceCategory> serviceCategories;
    ExpandableListView servicesList;
    private static final String TAG = "ServiceCategories";
    private int width;
    /**
     * Services in the order they were ticked. contains and remove rely on Service.equals to find a
     * service already in the list.
     */
    private ArrayList<Service> servicesSelected = new ArrayList<Service>();
    private double latitude, longitude;
    private String modelSelected, brandSelected;
    private ServicesListAdapter servicesListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_page);
        CommonLibrary.setUpActionBar(this, "Services");
        width = getWindowManager().getDefaultDisplay().getWidth();
        // If the extra is missing, serviceCategories is null, and the adapter then reports no
        // groups.
        serviceCategories = (ArrayList<ServiceCategory>) getIntent().getSerializableExtra("ServiceCategories");
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        modelSelected = getIntent().getStringExtra("vehicleModel");
        brandSelected = getIntent().getStringExtra("vehicleBrand");
        servicesList = (ExpandableListView) findViewById(R.id.services_list);
        servicesList.setPadding(width/80,width/40,width/80,width/160);
        servicesListAdapter = new ServicesListAdapter(this, serviceCategories);
        servicesList.setAdapter(servicesListAdapter);
        // Each group is expanded once here. The group click listener below keeps them from being
        // collapsed.
        if(serviceCategories != null)
            for(int i=0; i < serviceCategories.size(); i++)
                servicesList.expandGroup(i);

        ((RelativeLayout.LayoutParams)findViewById(R.id.submit_services).getLayoutParams()).setMargins(0, width / 40, 0, 0);
        // The button height is an eighth of the screen width, for example 135 pixels at a width of
        // 1080.
        findViewById(R.id.submit_services).getLayoutParams().height = width/8;
        findViewById(R.id.submit_services).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, only a toast is shown and no page is opened.
                if(servicesSelected.size() != 0) {
                    Intent in = new Intent(ServicesPage.this, ServiceCentresPage.class);
                    CommonLibrary.logInfo(TAG, "SERVICE CENTRES PAGE ACTIVITY START");
                    // Keys are renamed from latitude, longitude, vehicleBrand and vehicleModel to
                    // the names ServiceCentresPage reads.
                    in.putExtra("lat", latitude);
                    in.putExtra("long", longitude);
                    in.putExtra("brandSelected", brandSelected);
                    in.putExtra("modelSelected", modelSelected);
                    in.putExtra("servicesSelected", servicesSelected);
                    startActivity(in);
                }
                else
                    CommonLibrary.showToast(ServicesPage.this, "Please select at least one service");
            }
        });
        // groups stay expanded; ignore clicks on group headers
        servicesList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true marks the click as handled, so ExpandableListView does not toggle
                // the group.
                return true;
            }
        });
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ActionView) findViewById(R.id.action_menu_icon)).setAction(new BackAction(),180);
    }

    private class ServicesListAdapter extends BaseExpandableListAdapter{


        private Context context;
        private ArrayList<ServiceCategory> serviceCategories;

        public ServicesListAdapter(Context context, ArrayList<ServiceCategory> serviceCategories){
            this.context = context;
            this.serviceCategories = serviceCategories;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Service getChild(int groupPosition, int childPosition) {
            // Indexes the category first and then its service, and throws
            // IndexOutOfBoundsException for a position outside either list.
            return this.serviceCategories.get(groupPosition).getServices().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is only the position within its group, so ids repeat across groups, which is
            // consistent with hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final Service carService = getChild(groupPosition, childPosition);
            final String childText = carService.getServiceName();
            // A recycled row keeps its old checkbox, so its listener and checked state are reset
            // below for this service.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.services_list_item, null);
            }
            convertView.setPadding(width/40, width/160, width/40, width/160);
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.service_checkbox);
            // The new listener is attached before setChecked is called below. A recycled row's
            // state change therefore updates this row's service and not the previous one. For
            // example, if B is selected but missing from the list, setChecked(true) adds it.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        notifyDataSetChanged();
                        // The contains check keeps a service from being added twice when the box
                        // is checked again for the same service.
                        if(!servicesSelected.contains(carService)) {
                            carService.setIsSelected(true);
                            servicesSelected.add(carService);
                            notifyDataSetChanged();
                        }
                        notifyDataSetChanged();
                    }
                    else if(!isChecked) {
                        carService.setIsSelected(false);
                        notifyDataSetChanged();
                        if(servicesSelected.contains(carService)) {
                            servicesSelected.remove(carService);
                            notifyDataSetChanged();
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            if(carService.isSelected()) {
                checkBox.setChecked(true);
                notifyDataSetChanged();
            }
            else {
                checkBox.setChecked(false);
                notifyDataSetChanged();
            }
            // A click on the row flips the checkbox. That change also fires the checked listener,
            // which updates isSelected and servicesSelected.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        carService.setIsSelected(false);
                        notifyDataSetChanged();
                    }
                    else {
                        checkBox.setChecked(true);
                        carService.setIsSelected(true);
                    }
                }
            });
            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.lblListItem);
            txtListChild.setText(childText);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts the services in one category.
            return this.serviceCategories.get(groupPosition).getServices().size();
        }

        @Override
        public ServiceCategory getGroup(int groupPosition) {
            return this.serviceCategories.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // A null category list counts as no groups, so the list is left empty.
            return this.serviceCategories != null ? this.serviceCategories.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = getGroup(groupPosition).getServiceCategoryName();
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.services_list_group, null);
            }
            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.lblListHeader);
            lblListHeader.setPadding(width/40, width/80, width/40, width/80);
            // Headers are bold. Padding is a fraction of the width: 27 by 13 pixels at a width of
            // 1080.
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows can be selected, so the row click listener receives their clicks.
            return true;
        }



    }
}
