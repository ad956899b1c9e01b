/*
 * Holds one vehicle make with its id, name, slug, vehicle type and list of models. It is
 * Serializable and ordered by name, so a list of brands sorts alphabetically.
 */
package com.application.motogear;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleBrand implements Serializable, Comparable<VehicleBrand> {

	private String brandId;
	private String brandName;
	private String brandSlug;
	private String brandVehicleType;
	/**
	 * Has no default list, so getModels returns null until setModels is called.
	 */
	private ArrayList<VehicleBrandModel> models;

	/**
	 * Case-sensitive String order of brandName, so "Yamaha" sorts before "bajaj". A null name on
	 * either side throws NullPointerException.
	 */
	@Override
	public int compareTo(VehicleBrand otherVehicleBrand) {
		return this.brandName.compareTo(otherVehicleBrand.brandName);
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setBrandSlug(String brandSlug) {
		this.brandSlug = brandSlug;
	}

	public void setBrandVehicleType(String brandVehicleType) {
		this.brandVehicleType = brandVehicleType;
	}

	public ArrayList<VehicleBrandModel> getModels() {
		return models;
	}

	public void setModels(ArrayList<VehicleBrandModel> models) {
		this.models = models;
	}

}
