/*
 * Serializable value holder for one service centre's attributes, set and read through plain
 * getters and setters. Each String field stays null until its setter is called, rating starts at
 * 0.0, and services stays null until setServices. The setters store what they are given with no
 * checks or conversion, and the getters return the stored values unchanged. Being Serializable
 * lets an instance go into a Bundle or Intent extra.
 */
package com.application.motogear;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, Java derives one from the class's structure, so adding,
 * removing or retyping fields makes earlier serialized instances fail to load.
 */
public class ServiceCentre implements Serializable {

    /**
     * Prices are kept as strings; no numeric parsing happens in this class.
     */
    private String estimatedPrice;
    private String verified;
    private String addressLine;
    /**
     * Explicitly 0.0f so an unset rating reads as zero rather than relying on the field default.
     */
    private float rating = 0.0f;
    private String mobileNumber;
    private String vehicleServicePotentialInADay;
    /**
     * The _text and plain variants of a field are stored separately, and setting one never changes
     * the other.
     */
    private String prev_exp_in_working_with_brand_text;
    private String prev_exp_in_working_with_brand;
    private String anySpecialities;
    /**
     * Same pattern as above: anySpecialities and anySpecialitiesText are independent values.
     */
    private String anySpecialitiesText;
    private String hasInternet;
    private String hasSmartPhone;
    private String trainingAvailableText;
    private String hasComputer;
    /**
     * Coordinates are strings, so any numeric use needs parsing by the caller; nothing here checks
     * the format.
     */
    private String lat;
    private String lon;
    private String altMobileNum;
    /**
     * address and addressLine are two independent fields, and neither setter touches the other.
     */
    private String address;
    private String daysOfOperation;
    private String vehicleTypeId;
    /**
     * Opening and closing times are free strings with no check that one comes before the other.
     */
    private String openingTime;
    private String closingTime;

    /**
     * The accessors sit before the pickup field's declaration; Java field order within the class
     * does not affect them.
     */
    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    private String pickup;
    private String trainingAvailable;
    private String vehiclesServedADay;
    private String serviceCentreName;
    private String serviceCentreId;
    private String localityName;
    private String localityId;
    /**
     * For serialization to succeed, the list and each Service it holds must be serializable, or
     * writing throws NotSerializableException.
     */
    private ArrayList<Service> services;

    public String getEstimatedPrice() {
        return estimatedPrice;
    }

    public void setEstimatedPrice(String estimatedPrice) {
        this.estimatedPrice = estimatedPrice;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Stores any float, including negative values or NaN, without clamping.
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; it is null if never set.
     */
    public ArrayList<Service> getServices() {
        return services;
    }

    /**
     * Keeps the caller's list by reference; passing null is accepted and getServices then returns
     * null.
     */
    public void setServices(ArrayList<Service> services) {
        this.services = services;
    }

    public String getVehicleServicePotentialInADay() {
        return vehicleServicePotentialInADay;
    }

    /**
     * vehicleServicePotentialInADay and vehiclesServedADay are separate fields, and setting one
     * leaves the other as it was.
     */
    public void setVehicleServicePotentialInADay(
            String vehicleServicePotentialInADay) {
        this.vehicleServicePotentialInADay = vehicleServicePotentialInADay;
    }

    public String getTrainingAvailableText() {
        return trainingAvailableText;
    }

    public void setTrainingAvailableText(String trainingAvailableText) {
        this.trainingAvailableText = trainingAvailableText;
    }

    public String getAnySpecialities() {
        return anySpecialities;
    }

    public void setAnySpecialities(String anySpecialities) {
        this.anySpecialities = anySpecialities;
    }

    public String getAnySpecialitiesText() {
        return anySpecialitiesText;
    }

    public void setAnySpecialitiesText(String anySpecialitiesText) {
        this.anySpecialitiesText = anySpecialitiesText;
    }

    public String getPrev_exp_in_working_with_brand() {
        return prev_exp_in_working_with_brand;
    }

    public void setPrev_exp_in_working_with_brand(
            String prev_exp_in_working_with_brand) {
        this.prev_exp_in_working_with_brand = prev_exp_in_working_with_brand;
    }

    public String getPrev_exp_in_working_with_brand_text() {
        return prev_exp_in_working_with_brand_text;
    }

    public void setPrev_exp_in_working_with_brand_text(
            String prev_exp_in_working_with_brand_text) {
        this.prev_exp_in_working_with_brand_text = prev_exp_in_working_with_brand_text;
    }

    public String getHasComputer() {
        return hasComputer;
    }

    public void setHasComputer(String hasComputer) {
        this.hasComputer = hasComputer;
    }

    public String getHasInternet() {
        return hasInternet;
    }

    public void setHasInternet(String hasInternet) {
        this.hasInternet = hasInternet;
    }

    public String getHasSmartPhone() {
        return hasSmartPhone;
    }

    public void setHasSmartPhone(String hasSmartPhone) {
        this.hasSmartPhone = hasSmartPhone;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAltMobileNum() {
        return altMobileNum;
    }

    public void setAltMobileNum(String altMobileNum) {
        this.altMobileNum = altMobileNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDaysOfOperation() {
        return daysOfOperation;
    }

    public void setDaysOfOperation(String daysOfOperation) {
        this.daysOfOperation = daysOfOperation;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getTrainingAvailable() {
        return trainingAvailable;
    }

    public void setTrainingAvailable(String trainingAvailable) {
        this.trainingAvailable = trainingAvailable;
    }

    public String getVehiclesServedADay() {
        return vehiclesServedADay;
    }

    public void setVehiclesServedADay(String vehiclesServedADay) {
        this.vehiclesServedADay = vehiclesServedADay;
    }

    public String getServiceCentreName() {
        return serviceCentreName;
    }

    public void setServiceCentreName(String serviceCentreName) {
        this.serviceCentreName = serviceCentreName;
    }

    public String getServiceCentreId() {
        return serviceCentreId;
    }

    public void setServiceCentreId(String serviceCentreId) {
        this.serviceCentreId = serviceCentreId;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getLocalityId() {
        return localityId;
    }

    public void setLocalityId(String localityId) {
        this.localityId = localityId;
    }

}
