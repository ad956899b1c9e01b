/*
 * Holds one vehicle model's id, name and slug. It is Serializable and ordered by name.
 */
package com.application.motogear;

import java.io.Serializable;

public class VehicleBrandModel implements Serializable, Comparable<VehicleBrandModel> {

	private String modelId;
	private String modelName;
	private String modelSlug;

	/**
	 * Case-sensitive comparison of modelName, so uppercase initials sort before lowercase ones. A
	 * null name throws NullPointerException.
	 */
	@Override
	public int compareTo(VehicleBrandModel otherVehicleBrandModel) {
		return this.modelName.compareTo(otherVehicleBrandModel.modelName);
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public void setModelSlug(String modelSlug) {
		this.modelSlug = modelSlug;
	}

}
