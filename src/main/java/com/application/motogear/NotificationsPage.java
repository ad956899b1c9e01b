/*
 * Lists notifications stored in the local database, newest first, and shows a placeholder layout
 * instead of the list when there are none; each notification is marked read as its row is drawn.
 * bindListView reloads from DatabaseHelper in both onCreate and onResume, so on first start the
 * database is read twice, and the list is rebuilt whenever the screen returns. ListAdapter has no
 * list of its own and reads the activity's notifications field, so whatever bindListView assigns
 * there is what the rows show.
 */
package com.application.motogear;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationsPage extends ActionBarActivity {

	private ListView listView;
	private SharedPreferences sharedPreferences;
	private int width;

	/**
	 * Replaced, not refilled, by each bindListView call, and read directly by ListAdapter.
	 */
	ArrayList<NotificationClass> notifications = new ArrayList<NotificationClass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		CommonLibrary.setUpActionBar(this,"Notifications");
		width = getWindowManager().getDefaultDisplay().getWidth();
		sharedPreferences = getSharedPreferences("APP_SETTING", MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.list);
		// Padding is width / 40 on each side, for example 27 pixels on a 1080-pixel-wide display.
		listView.setPadding(width / 40, width / 40, width / 40, width / 40);
		bindListView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bindListView();
	}

	void bindListView() {
		notifications.clear();
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		// The returned list must be non-null, since size() is called on it right after.
		notifications = db.getNotifications();

		LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		if (notifications.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// newest notifications first
			Collections.reverse(notifications);
			ListAdapter listAdapter = new ListAdapter();
			listView.setAdapter(listAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					

				}

			});
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs once per inflated row
	 * rather than on every bind.
	 */
	private static class ViewHolder {
		TextView mesg;
		TextView msgTime;
		LinearLayout mainLay;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	public void onPause() {
		super.onPause();

	}

	class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		@Override
		public int getCount() {

			return notifications.size();
		}

		/**
		 * Returns the position itself, not the notification, so callers get an Integer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {

				// Passing the parent with false applies the row's layout parameters while leaving
				// the ListView to attach the row itself.
				convertView = inflater.inflate(R.layout.notification_row_item, parent, false);

				viewHolder = new ViewHolder();

				viewHolder.mesg = (TextView) convertView.findViewById(R.id.txtMessage);
				viewHolder.msgTime = (TextView) convertView.findViewById(R.id.txtTime);
				viewHolder.mainLay = (LinearLayout) convertView.findViewById(R.id.mainLay);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.mesg.setText(notifications.get(position).getMessage());
			viewHolder.msgTime.setText(notifications.get(position).getTimeStamp());
			// alternate row backgrounds
			if (position % 2 == 1) {
				// Both branches set a background because a recycled row may still carry the other
				// one; odd positions get the gray fill.
				viewHolder.mainLay.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.border_with_fill_gray));
			} else {
				viewHolder.mainLay.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.border));
			}
			int nId = notifications.get(position).getNotificationId();

			// mark the shown notification as read
			ContentValues cVal = new ContentValues();
			// Status is stored as the string "true". Since this runs in getView, only rows
			// actually drawn get marked, and each redraw while scrolling repeats the update with a
			// new DatabaseHelper.
			cVal.put("status", "true");
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			db.updateNotification(cVal, nId);

			return convertView;

		}
	}
}
