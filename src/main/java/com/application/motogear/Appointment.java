/*
 * Holds one service booking as a Serializable bean of plain String fields, plus a list of Service
 * entries, with a getter and setter for each and no checks or conversion. Being Serializable lets
 * a whole instance travel in an Intent extra; the details screen reads it back with
 * getSerializableExtra("appointment"). Serializing an instance also serializes every Service in
 * the list, so Service must be serializable too.
 */
package com.application.motogear;

import java.io.Serializable;
import java.util.ArrayList;

public class Appointment implements Serializable {
    private String vehicle;
    private String vehicle_model_no;
    /**
     * id is put into the status update path as "/" + id + "/update_status" when the details screen
     * cancels a booking.
     */
    private String id,unique_no;
    private String booked_timing;
    /**
     * The details screen compares this with the literal text "null" to decide whether to show it,
     * so a Java null here makes that check throw a NullPointerException.
     */
    private String delivery_time;
    /**
     * Kept as text; the details screen does not read it, and computes its own total from the
     * prices in services.
     */
    private String estimated_total_cost;
    /**
     * status drives the whole details display, for example "pending", "request_cancelled" or
     * "vehicle_ready", and is compared by exact string match.
     */
    private String status,has_experience;
    private String bill_generated;
    private String remaining_time_mins;
    private String remaining_time_secs;
    /**
     * The setter stores the given list itself and the getter returns that same list, so changes
     * made through either reference show up in both places.
     */
    private ArrayList<Service> services;
    private String customer_name;
    public String getServiceCenterName() {
        return serviceCenterName;
    }

    public void setServiceCenterName(String serviceCenterName) {
        this.serviceCenterName = serviceCenterName;
    }

    public String getService_center_mobile() {
        return service_center_mobile;
    }

    public void setService_center_mobile(String service_center_mobile) {
        this.service_center_mobile = service_center_mobile;
    }

    private String serviceCenterName;
    private String service_center_mobile;
    private String serviceCenterAddressLine;

    public String getServiceCenterAddressLine() {
        return serviceCenterAddressLine;
    }

    public void setServiceCenterAddressLine(String serviceCenterAddressLine) {
        this.serviceCenterAddressLine = serviceCenterAddressLine;
    }

    public String getHas_experience() {
        return has_experience;
    }

    public void setHas_experience(String has_experience) {
        this.has_experience = has_experience;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    private String customer_mobile;

    public ArrayList<Service> getServices() {
        return services;
    }

    public void setServices(ArrayList<Service> services) {
        this.services = services;
    }

    public String getRemaining_time_secs() {
        return remaining_time_secs;
    }

    public void setRemaining_time_secs(String remaining_time_secs) {
        this.remaining_time_secs = remaining_time_secs;
    }

    public String getRemaining_time_mins() {
        return remaining_time_mins;
    }

    public void setRemaining_time_mins(String remaining_time_mins) {
        this.remaining_time_mins = remaining_time_mins;
    }

    public String getBill_generated() {
        return bill_generated;
    }

    public void setBill_generated(String bill_generated) {
        this.bill_generated = bill_generated;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEstimated_total_cost() {
        return estimated_total_cost;
    }

    public void setEstimated_total_cost(String estimated_total_cost) {
        this.estimated_total_cost = estimated_total_cost;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getBooked_timing() {
        return booked_timing;
    }

    public void setBooked_timing(String booked_timing) {
        this.booked_timing = booked_timing;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getVehicle_model_no() {
        return vehicle_model_no;
    }

    public void setVehicle_model_no(String vehicle_modle_no) {
        this.vehicle_model_no = vehicle_modle_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnique_no() {
        return unique_no;
    }

    public void setUnique_no(String unique_no) {
        this.unique_no = unique_no;
    }
}
