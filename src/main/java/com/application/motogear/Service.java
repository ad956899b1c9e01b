/*
 * Holds one bookable service: name, id, price text, segment, slug and a selection flag. It is
 * Serializable, so lists of it can go into an Intent extra, as the selected services do.
 */
package com.application.motogear;

import java.io.Serializable;

public class Service implements Serializable {

	private String serviceName;
	private String serviceId;
	/**
	 * Kept as text; nothing here parses it as a number.
	 */
	private String price;
	private String segment;
	private String serviceSlug;
	/**
	 * Starts false until setIsSelected is called.
	 */
	private boolean isSelected;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public void setServiceSlug(String serviceSlug) {
		this.serviceSlug = serviceSlug;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
