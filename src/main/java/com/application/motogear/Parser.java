/*
 * Converts org.json server data into the app's model objects: service centres and their rates,
 * vehicle types with brands, models and service categories, appointments, and place predictions.
 * Scalar fields are read with optString, so a missing key becomes an empty string rather than an
 * error. Nested objects and arrays are read with getJSONObject or getJSONArray, which throw when
 * absent. Where that exception is caught decides what is lost: list parsers with a try inside the
 * loop drop only the bad item, those with a try around the loop keep the items before the bad one
 * and lose the rest, and parseAppointment catches nothing.
 */
package com.application.motogear;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    /**
     * Log tag for the count message in parseServiceCentres.
     */
    private static final String TAG = "Parser";

    /**
     * Turns plain text with line breaks into display text by routing the breaks through HTML br
     * tags and back. This trims spaces around breaks and also decodes any entities or strips any
     * tags already in the text.
     */
    static final String unEscapeHTML(String string, final int position) {
        // Runs of line breaks containing a blank line become a paragraph break. This must run
        // first, or the next pattern would split them into single breaks. Example: "a \n\n b"
        // becomes "a<br/><br/>b". A line break is "\r\n", "\r" or "\n", so one "\r\n" is a
        // single break.
        String finalString = string.replaceAll("[ ]*(\r\n|\r(?!\n)|\n)[ \r\n]*(\r\n|\r|\n)[ ]*", "<br/><br/>");
        // Remaining single breaks, with their surrounding spaces, become one br, so "a \r\n b"
        // becomes "a<br/>b".
        finalString = finalString.replaceAll("[ ]*[\r\n]+[ ]*", "<br/>");
        // Html.fromHtml turns each br back into a newline and decodes entities such as "&amp;";
        // toString drops any styling spans.
        return Html.fromHtml(finalString).toString();
    }

    /**
     * Reads a full centre record. The rates lookup at the end is the only call here that can
     * throw, so when "rates" or its "data" is missing, every other field is already set and the
     * centre comes back without services.
     */
    public static ServiceCentre parseServiceCenter(JSONObject data) {
        ServiceCentre serviceCentre = new ServiceCentre();
        try {
            serviceCentre.setLocalityName(data.optString("locality_name"));
            serviceCentre.setLocalityId(data.optString("locality_id"));
            serviceCentre.setServiceCentreName(data.optString("name"));
            serviceCentre.setServiceCentreId(data.optString("id"));
            serviceCentre.setPickup(data.optString("pick_up"));
            serviceCentre.setOpeningTime(data.optString("opening_time"));
            serviceCentre.setClosingTime(data.optString("closing_time"));
            serviceCentre.setAddress(data.optString("address"));
            serviceCentre.setVerified(data.optString("verified"));
            serviceCentre.setVehiclesServedADay(data.optString("vehicles_served_in_a_day"));
            serviceCentre.setVehicleServicePotentialInADay(data.optString("vehicles_service_potential_in_a_day"));
            serviceCentre.setTrainingAvailable(data.optString("training_available"));
            serviceCentre.setTrainingAvailableText(data.optString("training_available_text"));
            serviceCentre.setAnySpecialities(data.optString("any_specialities"));
            serviceCentre.setAnySpecialitiesText(data.optString("any_specialities_text"));
            serviceCentre.setPrev_exp_in_working_with_brand(data.optString("prev_exp_in_working_with_brand"));
            serviceCentre.setPrev_exp_in_working_with_brand_text(data.optString("prev_exp_in_working_with_brand_text"));
            serviceCentre.setHasSmartPhone(data.optString("has_smartphone"));
            serviceCentre.setHasComputer(data.optString("has_computer"));
            serviceCentre.setHasInternet(data.optString("has_internet"));
            serviceCentre.setLat(data.optString("lat"));
            // The JSON key is "lng" while the setter is named setLon.
            serviceCentre.setLon(data.optString("lng"));
            serviceCentre.setMobileNumber(data.optString("mobile_no"));
            serviceCentre.setAltMobileNum(data.optString("alt_mobile_no"));
            serviceCentre.setDaysOfOperation(data.optString("days_of_operation"));
            serviceCentre.setVehicleTypeId(data.optString("vehicle_type_id"));
            serviceCentre.setServices(parseServices(data.getJSONObject("rates").getJSONArray("data")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serviceCentre;
    }

    /**
     * Overload for rate entries, reading "service_id" and "price"; the private JSONObject overload
     * reads catalogue services with "id" instead. Any failing entry is skipped without a log.
     */
    public static ArrayList<Service> parseServices(JSONArray parseServices) {
        ArrayList<Service> services = new ArrayList<Service>();
        for (int i = 0; i < parseServices.length(); i++) {
            try {
                Service service = new Service();
                JSONObject data = parseServices.getJSONObject(i);
                service.setServiceName(data.optString("name"));
                service.setServiceId(data.optString("service_id"));
                service.setPrice(data.optString("price"));
                service.setSegment(data.optString("segment"));
                services.add(service);
            } catch (Exception e) {

            }
        }
        return services;
    }

    public static ArrayList<ServiceCentre> parseServiceCentres(JSONArray parseServiceCentres) {
        ArrayList<ServiceCentre> serviceCentres = new ArrayList<ServiceCentre>();
        for (int i = 0; i < parseServiceCentres.length(); i++) {
            try {
                ServiceCentre serviceCentre = new ServiceCentre();
                JSONObject data = parseServiceCentres.getJSONObject(i);
                // List form of a centre: carries "estimate" and "rating" but no rates, address or
                // contact fields, unlike parseServiceCenter.
                serviceCentre.setEstimatedPrice(data.optString("estimate"));
                serviceCentre.setLocalityName(data.optString("locality_name"));
                serviceCentre.setLocalityId(data.optString("locality_id"));
                serviceCentre.setServiceCentreName(data.optString("name"));
                serviceCentre.setServiceCentreId(data.optString("id"));
                serviceCentre.setPickup(data.optString("pick_up"));
                serviceCentre.setOpeningTime(data.optString("opening_time"));
                serviceCentre.setVerified(data.optString("verified"));
                serviceCentre.setClosingTime(data.optString("closing_time"));
                // An empty rating leaves the centre's default. "4.5" is stored as 4.5f, while text
                // that is not a number throws NumberFormatException, which the catch-all below
                // turns into dropping this centre.
                if (!data.optString("rating").equals("")) {
                    serviceCentre.setRating(Float.parseFloat(data.optString("rating")));
                }
                serviceCentres.add(serviceCentre);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Counts only the centres that parsed; dropped ones show up as printed stack traces.
        CommonLibrary.logInfo(TAG, "Service Centres Count" + serviceCentres.size());
        return serviceCentres;
    }

    public static ArrayList<VehicleType> parserVehicleTypes(JSONArray parserVehicleTypes) {
        ArrayList<VehicleType> vehicleTypes = new ArrayList<VehicleType>();
        for (int i = 0; i < parserVehicleTypes.length(); i++) {
            try {
                VehicleType vehicleType = new VehicleType();
                JSONObject data = parserVehicleTypes.getJSONObject(i);
                // Types named "SCV/LCV" or "Four Wheelers", in any letter case, are left out.
                if (!data.optString("name").equalsIgnoreCase("SCV/LCV") && !data.optString("name").equalsIgnoreCase("Four Wheelers")) {
                    vehicleType.setVehicleId(data.optString("id"));
                    vehicleType.setVehicleName(data.optString("name"));
                    vehicleType.setVehicleSlug(data.optString("slug"));
                    // The brand and category helpers catch their own errors, but the getJSONObject
                    // calls run here, so a missing "vehicle_brands" or "service_categories" key
                    // throws JSONException and drops the whole type.
                    vehicleType.setVehicleBrands(parserVehicleBrands(data.getJSONObject("vehicle_brands")));
                    vehicleType.setServiceCategories(parseServiceCategories(data.getJSONObject("service_categories")));
                    vehicleTypes.add(vehicleType);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vehicleTypes;
    }

    private static ArrayList<ServiceCategory> parseServiceCategories(JSONObject object) {
        ArrayList<ServiceCategory> categories = new ArrayList<>();
        // One try wraps the loop, so the first entry that fails ends parsing: earlier categories
        // are returned and later ones are lost. A missing "services" object counts as a failure.
        try {
            JSONArray parseServices = object.getJSONArray("data");

            for (int i = 0; i < parseServices.length(); i++) {
                ServiceCategory serviceCategory = new ServiceCategory();
                JSONObject data = parseServices.getJSONObject(i);
                serviceCategory.setServiceCategoryName(data.optString("name"));
                serviceCategory.setServiceCategoryId(data.optString("id"));
                serviceCategory.setServiceCategorySlug(data.optString("slug"));
                serviceCategory.setServices(parseServices(data.getJSONObject("services")));
                categories.add(serviceCategory);
            }
        } catch (Exception e) {

        }
        return categories;
    }

    private static ArrayList<Service> parseServices(JSONObject object) {
        ArrayList<Service> services = new ArrayList<Service>();
        try {
            // Same whole-loop try as parseServiceCategories: the first bad service stops the loop
            // and keeps the ones before it.
            JSONArray parseServices = object.getJSONArray("data");
            for (int i = 0; i < parseServices.length(); i++) {
                Service service = new Service();
                JSONObject data = parseServices.getJSONObject(i);
                service.setServiceId(data.optString("id"));
                service.setServiceName(data.optString("name"));
                service.setServiceSlug(data.optString("slug"));
                services.add(service);
            }
        } catch (Exception e) {

        }
        return services;
    }

    public static ArrayList<VehicleBrand> parserVehicleBrands(JSONObject object) {
        ArrayList<VehicleBrand> vehicleBrands = new ArrayList<VehicleBrand>();
        try {
            // Whole-loop try: a brand without "vehicle_models" or its "data" array stops the loop,
            // keeping only the brands before it. Models themselves are parsed per item by
            // parserVehicleBrandModels.
            JSONArray parserVehicleBrands = object.getJSONArray("data");
            for (int i = 0; i < parserVehicleBrands.length(); i++) {
                VehicleBrand vehicleBrand = new VehicleBrand();
                JSONObject data = parserVehicleBrands.getJSONObject(i);
                vehicleBrand.setBrandId(data.optString("id"));
                vehicleBrand.setBrandName(data.optString("name"));
                vehicleBrand.setBrandSlug(data.optString("slug"));
                vehicleBrand.setBrandVehicleType(data.optString("type"));
                vehicleBrand.setModels(parserVehicleBrandModels(data.getJSONObject("vehicle_models").getJSONArray("data")));
                vehicleBrands.add(vehicleBrand);
            }
        } catch (Exception e) {

        }
        return vehicleBrands;
    }

    public static ArrayList<Appointment> parseAppointments(JSONArray data) {
        ArrayList<Appointment> appointments = new ArrayList<Appointment>();
        // Only JSONException is caught per item; any other exception leaves the method and reaches
        // the caller.
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject jsonObject = data.getJSONObject(i);
                Appointment appointment = new Appointment();
                appointment.setUnique_no(jsonObject.optString("unique_no"));
                appointment.setId(jsonObject.optString("id"));
                appointment.setDelivery_time(jsonObject.optString("delivery_time"));
                appointment.setStatus(jsonObject.optString("status"));
                appointment.setVehicle_model_no(jsonObject.optString("vehicle_model_no"));
                appointment.setVehicle(jsonObject.optString("vehicle"));
                appointment.setEstimated_total_cost(jsonObject.optString("estimated_total_cost"));
                appointment.setRemaining_time_secs(jsonObject.optString("remaining_time_secs"));
                appointment.setRemaining_time_mins(jsonObject.optString("remaining_time_mins"));
                appointment.setBill_generated(jsonObject.optString("bill_generated"));
                appointment.setBooked_timing(jsonObject.optString("booked_timing"));
                appointment.setCustomer_mobile(jsonObject.optString("customer_mobile"));
                appointment.setCustomer_name(jsonObject.optString("customer_name"));
                // The centre is required here; a missing serviceCenter or data object throws
                // JSONException and drops this appointment.
                appointment.setServiceCenterName(jsonObject.getJSONObject("serviceCenter").getJSONObject("data").optString("name"));
                appointment.setService_center_mobile(jsonObject.getJSONObject("serviceCenter").getJSONObject("data").optString("mobile_no"));
                appointment.setHas_experience(jsonObject.optString("has_experience"));
                // The address line is the centre name and address joined by ". ", so "A" and "B"
                // give "A. B".
                appointment.setServiceCenterAddressLine(jsonObject.getJSONObject("serviceCenter").getJSONObject("data").optString("name") + ". " + jsonObject.getJSONObject("serviceCenter").getJSONObject("data").optString("address"));
                // The static type JSONArray selects the rate overload, reading "service_id" and
                // "price"; a missing "services" array drops the appointment.
                appointment.setServices(parseServices(jsonObject.getJSONArray("services")));
                appointments.add(appointment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appointments;
    }

    public static ArrayList<Prediction> parsePredictions(JSONArray jsonArray) {
        ArrayList<Prediction> predictions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // optJSONObject gives null for an item that is not an object; the optString call
                // then throws NullPointerException, caught below, so that item is skipped.
                JSONObject data = jsonArray.optJSONObject(i);
                Prediction prediction = new Prediction();
                prediction.setDescription(data.optString("description"));
                prediction.setId(data.optString("id"));
                prediction.setPlace_id(data.optString("place_id"));
                prediction.setReference(data.optString("reference"));
                predictions.add(prediction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return predictions;
    }

    /**
     * Single-appointment counterpart of parseAppointments with no try block, so errors reach the
     * caller.
     */
    public static Appointment parseAppointment(JSONObject jsonObject) {
        Appointment appointment = new Appointment();
        appointment.setUnique_no(jsonObject.optString("unique_no"));
        appointment.setId(jsonObject.optString("id"));
        appointment.setDelivery_time(jsonObject.optString("delivery_time"));
        appointment.setStatus(jsonObject.optString("status"));
        appointment.setVehicle_model_no(jsonObject.optString("vehicle_model_no"));
        appointment.setVehicle(jsonObject.optString("vehicle"));
        appointment.setEstimated_total_cost(jsonObject.optString("estimated_total_cost"));
        appointment.setRemaining_time_secs(jsonObject.optString("remaining_time_secs"));
        appointment.setRemaining_time_mins(jsonObject.optString("remaining_time_mins"));
        appointment.setBill_generated(jsonObject.optString("bill_generated"));
        appointment.setBooked_timing(jsonObject.optString("booked_timing"));
        appointment.setCustomer_mobile(jsonObject.optString("customer_mobile"));
        appointment.setCustomer_name(jsonObject.optString("customer_name"));
        appointment.setHas_experience(jsonObject.optString("has_experience"));
        // optJSONObject returns null for a missing object, so a missing "serviceCenter" or "data"
        // makes this chain throw NullPointerException to the caller.
        appointment.setServiceCenterName(jsonObject.optJSONObject("serviceCenter").optJSONObject("data").optString("name"));
        appointment.setService_center_mobile(jsonObject.optJSONObject("serviceCenter").optJSONObject("data").optString("mobile_no"));
        // Unlike parseAppointments, the address line comes from the single "address_string" field
        // rather than name plus address.
        appointment.setServiceCenterAddressLine(jsonObject.optJSONObject("serviceCenter").optJSONObject("data").optString("address_string"));
        // optJSONArray yields null when "services" is absent, and the JSONArray overload then
        // throws on length().
        appointment.setServices(parseServices(jsonObject.optJSONArray("services")));
        return appointment;
    }

    public static ArrayList<VehicleBrandModel> parserVehicleBrandModels(JSONArray parserVehicleBrandModels) {
        ArrayList<VehicleBrandModel> models = new ArrayList<>();
        // Per-item try: a bad model entry is logged and skipped, and the rest are kept.
        for (int i = 0; i < parserVehicleBrandModels.length(); i++) {
            try {
                VehicleBrandModel vehicleBrandModel = new VehicleBrandModel();
                JSONObject data = parserVehicleBrandModels.getJSONObject(i);
                vehicleBrandModel.setModelId(data.optString("id"));
                vehicleBrandModel.setModelName(data.optString("name"));
                vehicleBrandModel.setModelSlug(data.optString("slug"));
                models.add(vehicleBrandModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return models;
    }
}
