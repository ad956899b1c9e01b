/*
 * Holds one vehicle type's name, id and slug along with the lists of brands, brand models and
 * service categories under it, and orders instances by name. Each field is read and written
 * through plain accessors that store and return the same list references, so callers share those
 * lists with the object. Java serialization of an instance works only if every element type in its
 * lists is serializable too.
 */
package com.application.motogear;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleType implements Serializable, Comparable<VehicleType> {
    private String vehicleName;
    private String vehicleId;
    private String vehicleSlug;
    private ArrayList<VehicleBrand> vehicleBrands;
    private ArrayList<VehicleBrandModel> vehicleBrandModels;
    private ArrayList<ServiceCategory> serviceCategories;

    @Override
    public int compareTo(VehicleType otherVehicleType) {
        // Uses case-sensitive String.compareTo on names, so "Zebra" sorts before "apple" because
        // 'Z' is 90 and 'a' is 97. A null name on either side throws NullPointerException.
        return this.vehicleName.compareTo(otherVehicleType.vehicleName);
    }

    public ArrayList<ServiceCategory> getServiceCategories() {
        return serviceCategories;
    }

    public void setServiceCategories(ArrayList<ServiceCategory> serviceCategories) {
        this.serviceCategories = serviceCategories;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleSlug() {
        return vehicleSlug;
    }

    public void setVehicleSlug(String vehicleSlug) {
        this.vehicleSlug = vehicleSlug;
    }

    public ArrayList<VehicleBrand> getVehicleBrands() {
        return vehicleBrands;
    }

    public void setVehicleBrands(ArrayList<VehicleBrand> vehicleBrands) {
        this.vehicleBrands = vehicleBrands;
    }

    public ArrayList<VehicleBrandModel> getVehicleBrandModels() {
        return vehicleBrandModels;
    }

    public void setVehicleBrandModels(ArrayList<VehicleBrandModel> vehicleBrandModels) {
        this.vehicleBrandModels = vehicleBrandModels;
    }

}
