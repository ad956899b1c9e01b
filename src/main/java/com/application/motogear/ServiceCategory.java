/*
 * Groups Service entries under one named category with its id and slug. Putting a category in an
 * Intent extra also needs each Service in it to be Serializable.
 */
package com.application.motogear;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceCategory implements Serializable {

	private String serviceCategoryName;
	private String serviceCategoryId;
	private String serviceCategorySlug;
	/**
	 * Starts as an empty list, so getServices returns null only after setServices(null).
	 */
	private ArrayList<Service> services = new ArrayList<Service>();

	public String getServiceCategoryName() {
		return serviceCategoryName;
	}

	public void setServiceCategoryName(String serviceCategoryName) {
		this.serviceCategoryName = serviceCategoryName;
	}

	public void setServiceCategoryId(String serviceCategoryId) {
		this.serviceCategoryId = serviceCategoryId;
	}

	public void setServiceCategorySlug(String serviceCategorySlug) {
		this.serviceCategorySlug = serviceCategorySlug;
	}

	public ArrayList<Service> getServices() {
		return services;
	}

	public void setServices(ArrayList<Service> services) {
		this.services = services;
	}

}
