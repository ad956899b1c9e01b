/*
 * Keeps notifications in a local SQLite table: the constructor opens or creates the database file
 * at a fixed app data path and creates the table if it is missing. The methods insert, list,
 * delete or update rows, and each one closes the database whether it succeeds or throws. One
 * instance therefore serves a single operation, and callers create a new helper for each call.
 */
package com.application.motogear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DatabaseHelper {
	
	SQLiteDatabase database;
	Context context;
	/**
	 * Column order is id, messageFrom, message, status, timeStamp; getNotifications reads by these
	 * indexes, so the order must not change.
	 */
	public final static String NOTIFICATIONS = "create table if not exists NOTIFICATIONS (_notificationId integer primary key autoincrement, messageFrom text, message text, status text, timeStamp text);";
	
	public DatabaseHelper(Context context){
		this.context = context;
		final String DB_PATH = "/data/data/com.application.motogear/";
	    final String DB_NAME = "MotofixDatabase";
	    database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null);
	    
	    database.execSQL(NOTIFICATIONS);
	}
	
	public void insertNotification(ContentValues values){
		try{
			database.insert("NOTIFICATIONS", null, values);
			database.close();
		}catch(Exception e){
			database.close();
		}
	}
	
	public ArrayList<NotificationClass> getNotifications(){
		ArrayList<NotificationClass> notifications = new ArrayList<NotificationClass>();
		try{
			Cursor cursor = database.query("NOTIFICATIONS", null, null, null, null, null, null);
			// An empty table skips the loop and returns an empty list; if an error is thrown, the
			// rows read so far are returned.
			if(cursor.getCount()!=0){
				cursor.moveToFirst();
				do{
					if(cursor!=null){
						NotificationClass notification = new NotificationClass();
						notification.setNotificationId(cursor.getInt(0));
						notification.setMessageFrom(cursor.getString(1));
						notification.setMessage(cursor.getString(2));
						notification.setTimeStamp(cursor.getString(4));
						notification.setStatus(cursor.getString(3));
						notifications.add(notification);
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
			database.close();
		}catch(Exception e){
			database.close();
		}
		return notifications;
	}
	
	public void deleteNotification(int notificationId){
		try{
			// The int id is concatenated into the where clause, for example "_notificationId = 7".
			database.delete("NOTIFICATIONS", "_notificationId = " + notificationId, null);
			database.close();
		}catch(Exception e){
			database.close();
		}
	}
	
	public void updateNotification(ContentValues values, int notificationId){
		try{
			database.update("NOTIFICATIONS", values, "_notificationId = " + notificationId,null);
			database.close();
		}catch(Exception e){
			database.close();
		}
	}
}
