/*
 * Carries one stored notification as GCMIntentService writes it: the row id, sender, message, time
 * stamp and read status. Only the id, message and time stamp can be read back.
 */
package com.application.motogear;

public class NotificationClass {

	private int notificationId;
	private String messageFrom;
	private String message;
	private String timeStamp;
	/**
	 * Holds the text "false" or "true", as the table stores it, not a boolean.
	 */
	private String status;

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public void setMessageFrom(String messageFrom) {
		this.messageFrom = messageFrom;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
