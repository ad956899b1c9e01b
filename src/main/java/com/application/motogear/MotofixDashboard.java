/*
 * Builds the main dashboard screen. It sizes views as fractions of the display width, shows a grid
 * of two service locations that each open booking, and sets up a custom action bar that toggles a
 * side drawer menu. It also asks the server for appointments awaiting review and, if one is
 * returned, shows a rating dialog that posts the rating and text back. onCreate must read the
 * width before any sizing, fill the service list before binding the grid, and build the action bar
 * before the drawer, because the drawer setup looks up an icon that lives inside the action bar's
 * custom view. The fields width, drawerLayout, drawerView, serviceAtTypes and ratingRate are
 * shared between the setup methods and the listeners.
 */
package com.application.motogear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.markushi.ui.ActionView;
import at.markushi.ui.action.BackAction;
import at.markushi.ui.action.DrawerAction;

import com.application.viewUtils.ExpandableHeightGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotofixDashboard extends ActionBarActivity{

    private Context context;
    /**
     * Log tag used when the result of the rating post is logged.
     */
    private static final String TAG = "Dashboard";
    private DrawerLayout drawerLayout;
    private View drawerView;
    /**
     * Preferences file holding the signed-in user's details; logout removes the user keys from it.
     */
    private SharedPreferences sharedPreferences;
    private ExpandableHeightGridView gridViewLayout;
    /**
     * Display width in pixels, read once in onCreate; almost every size, margin and padding on
     * this screen and in the dialog is derived from it.
     */
    private int width;
    /**
     * Entries backing the service grid; the adapter's count and the click handler's lookup both
     * index into this list by position.
     */
    private ArrayList<ServiceAtType> serviceAtTypes;
    private int heightGrid;
    /**
     * Last value picked on the dialog's rating bar. It is kept in a field because the submit
     * listener reads it later; 0 means no rating was chosen and blocks submission.
     */
    private float ratingRate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.motofix_dashboard);
        context = getApplicationContext();
        // Everything below scales from this value, so it must be set before any layout sizing.
        width = getWindowManager().getDefaultDisplay().getWidth();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        sharedPreferences = getSharedPreferences("APP_SETTING", Context.MODE_PRIVATE);
        gridViewLayout = (ExpandableHeightGridView) findViewById(R.id.grid);
        // Image height is 95% of the width, e.g. 1080 - 54 = 1026 px on a 1080 px wide display.
        findViewById(R.id.dashboard_image).getLayoutParams().height = width - width/20;
        findViewById(R.id.header_service_type).setPadding(width/20, 0, 0, 0);
        // Header height is one eighth of the width, e.g. 135 px for 1080; the grid item height
        // calculation subtracts the same amount.
        findViewById(R.id.header_service_type).getLayoutParams().height = width/8;
        // Integer division, so spacing is 3 px at width 1080 and 0 on displays narrower than 300
        // px.
        gridViewLayout.setHorizontalSpacing(width/300);
        gridViewLayout.setVerticalSpacing(width/300);
        // Fills serviceAtTypes and binds the grid adapter.
        setServiceTypes();
        // Must run before setupDrawer, which finds action_menu_icon only after this method has
        // installed the custom action bar view.
        setupActionBar();
        setupDrawer();
        // Starts the asynchronous review check; its dialog appears only when the response arrives.
        fetchReviewNeeded();
    }

    /**
     * Builds the two fixed service choices with ids 1 and 2. The names double as keys: getView
     * compares them literally to choose the label and icon, so renaming one here changes how its
     * cell is drawn.
     */
    private void setServiceTypes(){
        serviceAtTypes = new ArrayList<>();
        serviceAtTypes.clear();
        ServiceAtType one = new ServiceAtType();
        one.setId(1);
        one.setName("At Home");
        ServiceAtType two = new ServiceAtType();
        two.setId(2);
        two.setName("At Workshop");
        serviceAtTypes.add(one);
        serviceAtTypes.add(two);
        // Binding comes after the list is filled because the adapter reads the list size for its
        // count.
        bindServiceTypes();
    }

    /**
     * Requests appointments that still need a review and, when at least one comes back, shows a
     * non-cancellable dialog for the first one. Submitting a rating and a non-empty text posts
     * them to that appointment's experience path.
     */
    private void fetchReviewNeeded(){
        RequestManager.makeGetRequest(RequestManager.REVIEW_APPOINTMENT_REQUEST, RequestManager.REVIEW_APPOINTMENT_RESPONSE, "", null, new RequestManager.OnRequestFinishCallback() {
            @Override
            public void onBindParams(boolean success, Object response) {
                // Nothing is asked when the server could not be reached.
                if (!success) return;
                // The response is cast directly, so a successful call is expected to deliver a
                // JSONObject.
                JSONObject jsonObject = (JSONObject) response;
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                ArrayList<Appointment> appointments = Parser.parseAppointments(jsonArray);
                // Only the first returned appointment is rated in this pass; any others are not
                // shown.
                if(appointments.size() > 0){
                    final String appointmentID = appointments.get(0).getId();

                    LayoutInflater li = getLayoutInflater();
                    final View dialogView = li.inflate(R.layout.rate_an_appointment, null);
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // dialog, so submitting a valid rating is the only way to close it.
                    AlertDialog alert = new AlertDialog.Builder(MotofixDashboard.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(dialogView)
                            .setCancelable(false)
                            .create();
                    ((LinearLayout.LayoutParams) dialogView.findViewById(R.id.rate_text_header).getLayoutParams()).setMargins(width/20, width/20, width/20, width/20);
                    ((LinearLayout.LayoutParams) dialogView.findViewById(R.id.rating_bar).getLayoutParams()).setMargins(width / 20, 0, width / 20, width / 20);
                    ((LinearLayout.LayoutParams) dialogView.findViewById(R.id.experience).getLayoutParams()).setMargins(width/20, 0, width/20, width/20);
                    // Submit button height is width/9, e.g. 120 px at width 1080.
                    dialogView.findViewById(R.id.submit_rating).getLayoutParams().height = width/9;
                    RatingBar ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_bar);
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            // Stores every change, including a reset to 0, which the submit check
                            // treats as no rating.
                            ratingRate = rating;
                        }
                    });
                    // Text box height is a quarter of the width, e.g. 270 px at 1080, with
                    // width/40 padding on each side.
                    dialogView.findViewById(R.id.experience).getLayoutParams().height = width/4;
                    dialogView.findViewById(R.id.experience).setPadding(width/40, width/40, width/40, width/40);

                    // The submit listener is attached once the dialog is shown, so the handler has
                    // the dialog to dismiss it.
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialog) {
                            dialogView.findViewById(R.id.submit_rating).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String review = ((TextView) dialogView.findViewById(R.id.experience)).getText().toString();
                                    // Validation keeps the dialog open and shows a toast: first a
                                    // rating above 0 is required, then any non-empty review text.
                                    if(ratingRate == 0)
                                        CommonLibrary.showToast(MotofixDashboard.this, "Please provide a rating");
                                    else if(review.length() == 0)
                                        CommonLibrary.showToast(MotofixDashboard.this, "Say something");
                                    else{
                                        // The dialog is closed before the request is made, so the
                                        // screen does not wait for the post or react to its
                                        // result.
                                        dialog.dismiss();
                                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // Hides the keyboard that may still be attached to the
                                        // review field's window.
                                        imm.hideSoftInputFromWindow(dialogView.findViewById(R.id.experience).getWindowToken(), 0);
                                        JSONObject ratingObject = new JSONObject();
                                        try {
                                            ratingObject.put("rating", ratingRate);
                                            ratingObject.put("review", review);
                                            // The path suffix embeds the appointment id, e.g. id
                                            // "42" gives "/42/experience", with rating and review
                                            // as the JSON body.
                                            RequestManager.makePostRequest(RequestManager.RATE_APPOINTMENT_REQUEST, RequestManager.RATE_APPOINTMENT_RESPONSE, "/" + appointmentID + "/experience", null, ratingObject, new RequestManager.OnRequestFinishCallback() {
                                                @Override
                                                public void onBindParams(boolean success, Object response) {
                                                    // The post's outcome is only written to the log; the
                                                    // screen does not change for success or failure.
                                                    CommonLibrary.logInfo(TAG, String.valueOf(response));
                                                }

                                                @Override
                                                public boolean isDestroyed() {
                                                    // Returning false lets this callback run even after
                                                    // the activity finishes; it touches no views, only
                                                    // the log.
                                                    return false;
                                                }
                                            });
                                        } catch (JSONException e) {
                                            // If building the JSON body throws, the post is never
                                            // sent and the dialog is already closed.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
                    alert.show();
                }
            }

            @Override
            public boolean isDestroyed() {
                // A screen that is finishing shows no dialog.
                return MotofixDashboard.this.isFinishing();
            }
        });
    }

    /**
     * Looks up the platform's status bar height by resource name. A lookup that finds nothing
     * returns id 0, so the method returns 0 and the grid height calculation then subtracts nothing
     * for the status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Attaches the adapter and a click handler. The clicked position picks the ServiceAtType,
     * which is passed as an intent extra to BookAppointmentActivity.
     */
    void bindServiceTypes(){
        ServiceTypeAdapter adapter = new ServiceTypeAdapter();
        gridViewLayout.setAdapter(adapter);
        gridViewLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ServiceAtType serviceAtType = serviceAtTypes.get(position);
                    Intent intent = new Intent(MotofixDashboard.this, BookAppointmentActivity.class);
                    intent.putExtra("serviceAtType", serviceAtType);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Grid adapter over serviceAtTypes that builds one labelled cell with an icon for each service
     * location, reusing recycled cells through a ViewHolder stored as the cell's tag.
     */
    public class ServiceTypeAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ServiceTypeAdapter() {
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return serviceAtTypes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; the click handler reads serviceAtTypes directly
            // instead of calling this method.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, matching the index used by the click handler.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A new cell is inflated only when no recycled one is given; otherwise the holder
            // saved in the cell's tag skips the label lookup.
            if (view == null) {
                view = inflater.inflate(R.layout.service_type_snippet, null);

                holder = new ViewHolder();
                assert view != null;
                holder.title = (TextView) view.findViewById(R.id.grid_item_label);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            String chosenString = serviceAtTypes.get(position).getName();
            // Stores the name on the label view's own tag, separate from the holder kept on the
            // cell's root view.
            view.findViewById(R.id.grid_item_label).setTag(chosenString);
            ((RelativeLayout.LayoutParams) view.findViewById(R.id.service_icon).getLayoutParams()).setMargins(0, 0, width/20, 0);
            // Screen height left below the status bar, action bar, dashboard image and section header
            int gridHeight = getWindowManager().getDefaultDisplay().getHeight() - getStatusBarHeight() - (int) getResources().getDimension(R.dimen.height48) - width + width/20 - width/8;
            view.findViewById(R.id.grid_view).setPadding(width/20, 0, 0, 0);
            // Each label gets half of the remaining height so the two entries fill the space below
            // the header. For example, a 1920 px tall, 1080 px wide display with a 72 px status
            // bar and a 144 px height48 dimension gives 1920-72-144-1080+54-135 = 543, so each
            // label is 271 px.
            view.findViewById(R.id.grid_item_label).getLayoutParams().height = gridHeight/2;
            // Icons are square at width/12, e.g. 90 px at 1080.
            view.findViewById(R.id.service_icon).getLayoutParams().height = width / 12;
            view.findViewById(R.id.service_icon).getLayoutParams().width = width/12;
            // Label text and icon are set only for these two exact names; a cell with any other
            // name keeps whatever text and icon a recycled view already had.
            if (chosenString.equals("At Home")) {
                holder.title.setText("At Home Service");
                ((ImageView) view.findViewById(R.id.service_icon)).setImageDrawable(getResources().getDrawable(R.drawable.home));
            } else if (chosenString.equals("At Workshop")) {
                holder.title.setText("At Workshop Service");
                ((ImageView) view.findViewById(R.id.service_icon)).setImageDrawable(getResources().getDrawable(R.drawable.workshop));
            }
            return view;
        }
    }

    /**
     * Caches the label view of a grid cell so recycled cells can skip findViewById; only title is
     * ever assigned.
     */
    public class ViewHolder{
        TextView title;
        ImageView imageView;
    }
    /**
     * Unlocks the drawer so it can be swiped open, registers a listener that does nothing, wires
     * and sizes the menu entries, and sets the menu icon's actions. drawerView must be set here
     * before any click on the action bar icon, which reads it.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerView = findViewById(R.id.left_drawer);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        setupDrawerOptions();

        // The view is inside the custom action bar view, so setupActionBar has to run first or
        // this lookup finds nothing.
        ActionView mAction = (ActionView) findViewById(R.id.action_menu_icon);
        mAction.setAction(new DrawerAction(), true);
        mAction.setAction(new BackAction(), false);
        // Half a second after setup, the icon's animation progress is set back to 0.0.
        mAction.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ActionView) findViewById(R.id.action_menu_icon)).setAnimationProgress(0.0f);
            }
        }, 500);
    }

    /**
     * Attaches click handlers to the profile, share, appointments, terms and logout entries, and
     * sizes all ten entries. The other entries are sized and padded but given no click handler
     * here.
     */
    private void setupDrawerOptions() {
        drawerView.findViewById(R.id.profile_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotofixDashboard.this, UserProfile.class);
                startActivity(intent);
            }
        });

        drawerView.findViewById(R.id.share_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Shares a plain-text message through the system chooser of ACTION_SEND
                    // handlers.
                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                    mIntent.setType("text/plain");
                    String extraText = "Checkout this Motofix app @ https://play.google.com/store/apps/details?id=com.application.motogear&hl=en";
                    mIntent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
                    startActivity(mIntent);
                } catch (Exception e) {
                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                    mIntent.setType("text/plain");
                    String extraText = "Checkout this Motofix app @ https://play.google.com/store/apps/details?id=com.application.motogear&hl=en";
                    mIntent.putExtra(android.content.Intent.EXTRA_TEXT, extraText);
                    startActivity(mIntent);
                }
            }
        });

        drawerView.findViewById(R.id.my_appointments_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotofixDashboard.this, MyAppointments.class);
                startActivity(intent);
            }
        });

        drawerView.findViewById(R.id.term_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotofixDashboard.this, TermConditions.class);
                startActivity(intent);
            }
        });

        // Row height is width/8 plus width/80, e.g. 135 + 13 = 148 px at width 1080, shared by
        // every entry.
        int heightDrawer = width/8 + width/80;
        drawerView.findViewById(R.id.profile_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.share_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.history_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.my_appointments_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.deals_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.my_vehicles_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.faq_layout).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.term_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.policies_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.logout_menu).getLayoutParams().height = heightDrawer;
        drawerView.findViewById(R.id.profile_menu).setPadding(0, width/40, width/20, 0);
        drawerView.findViewById(R.id.history_menu).setPadding(0, 0, width/20, 0);
        drawerView.findViewById(R.id.share_menu).setPadding(0, 0, width/20, 0);
        drawerView.findViewById(R.id.my_appointments_menu).setPadding(0, 0, width/20, 0);
        drawerView.findViewById(R.id.deals_menu).setPadding(0, 0, width/20, 0);
        drawerView.findViewById(R.id.my_vehicles_menu).setPadding(0, 0, width/20, 0);
        drawerView.findViewById(R.id.profile_menu).setPadding(0, 0, width/20, 0);

        drawerView.findViewById(R.id.faq_layout).setPadding(0, 0, 0, 0);
        drawerView.findViewById(R.id.term_menu).setPadding(0, 0, 0, 0);
        drawerView.findViewById(R.id.policies_menu).setPadding(0, 0, 0, 0);
        drawerView.findViewById(R.id.logout_menu).setPadding(0, 0, 0, 0);
        // Text labels are indented by width/30, e.g. 36 px at 1080, to leave room after the icons.
        drawerView.findViewById(R.id.deals_text).setPadding(width / 30, 0, 0, 0);
        drawerView.findViewById(R.id.share_text).setPadding(width / 30, 0, 0, 0);
        drawerView.findViewById(R.id.history_text).setPadding(width / 30, 0, 0, 0);
        drawerView.findViewById(R.id.faq_text).setPadding(width / 30, 0, 0, 0);
        drawerView.findViewById(R.id.my_vehicles_text).setPadding(width/30, 0, 0, 0);
        drawerView.findViewById(R.id.terms_text).setPadding(width / 30, 0, 0, 0);
        drawerView.findViewById(R.id.policies_text).setPadding(width/30, 0, 0, 0);
        drawerView.findViewById(R.id.my_appointments_text).setPadding(width / 30, 0, 0, 0);
        drawerView.findViewById(R.id.logout_text).setPadding(width / 30, 0, 0, 0);
        drawerView.findViewById(R.id.profile_text).setPadding(width / 30, 0, 0, 0);
        // Every menu icon is width/16 wide, e.g. 67 px at 1080.
        drawerView.findViewById(R.id.deals_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.share_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.history_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.faq_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.my_vehicle_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.policies_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.terms_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.my_appointments_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.logout_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.profile_icon).getLayoutParams().width = width / 16;
        drawerView.findViewById(R.id.logout_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out removes the four stored user keys; commit() writes synchronously, so
                // MainActivity starts with them already gone.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("user_token");
                editor.remove("user_name");
                editor.remove("user_email");
                editor.remove("user_mobile");
                editor.commit();
                CommonLibrary.showToast(MotofixDashboard.this, "Sign out successful");
                Intent intent = new Intent(MotofixDashboard.this, MainActivity.class);
                // finish() takes the dashboard off the back stack, so back from MainActivity does
                // not return to a signed-in screen.
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the default action bar content with the inflated action_bar layout: the title is
     * hidden, the notification icon opens NotificationsPage, and the menu icon toggles the drawer.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);


        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar, null);

        actionBar.setCustomView(v);
        // The cast assumes the support library places the custom view directly inside a Toolbar;
        // removing its insets lets the custom view reach the edges.
        Toolbar parent =(Toolbar) v.getParent();

        // remove padding for Toolbar
        parent.setContentInsetsAbsolute(0,0);
        TextView textView = ((TextView)v.findViewById(R.id.title));
        textView.setText("Motofix");
        // The title text is set and then hidden straight away, so only the icons show.
        v.findViewById(R.id.title).setVisibility(View.GONE);
        v.findViewById(R.id.action_menu_icon).setPadding(width/40, width/40, width/40, width/40);
        v.findViewById(R.id.notificationIcon).setPadding(0, 0, width/30, 0);
        v.findViewById(R.id.notificationIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotofixDashboard.this, NotificationsPage.class);
                startActivity(intent);
                // Called right after startActivity so the custom slide animation replaces the
                // default transition.
                overridePendingTransition(R.anim.translate_right, R.anim.translate_right);
            }
        });
        v.findViewById(R.id.notificationIcon).setVisibility(View.VISIBLE);
        v.findViewById(R.id.action_menu_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the drawer directly; unlike openOrCloseDrawer, this path does not hide
                // the keyboard.
                if (drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.closeDrawer(drawerView);
                } else {
                    drawerLayout.openDrawer(drawerView);
                }

            }

        });

    }


    /**
     * Toggles the drawer. When closing, it first hides the keyboard for whichever view has focus;
     * no view in focus means there is nothing to hide.
     */
    private void openOrCloseDrawer(){
        if (drawerLayout.isDrawerOpen(drawerView)) {
            InputMethodManager mgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focused = getCurrentFocus();
            if (focused != null) {
                mgr.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            drawerLayout.closeDrawer(drawerView);
        } else {
            drawerLayout.openDrawer(drawerView);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for the keyboard to stay hidden before back is handled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Back closes an open drawer first; only with the drawer closed does it leave the screen.
        if (drawerLayout.isDrawerOpen(drawerView)) {
            openOrCloseDrawer();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * The lifecycle overrides below only defer to the base class.
     */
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
    }
}
