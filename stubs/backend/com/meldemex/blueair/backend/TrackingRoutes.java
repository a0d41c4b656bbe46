// Part of the stand-in backend: technicians and their GPS points (GetAllTechnicians, UpdateTracking, GetAllEmployeesTracking, GetEmployeeAllGPSPoints).
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The technicians' list and the points employeeTracker posts, each kept with the time it came in. */
public class TrackingRoutes {
    private final Store store;

    public TrackingRoutes(Store store) {
        this.store = store;
    }

    public void register(Map<String, Route> routes) {
        routes.put("GetAllTechnicians", this::allTechnicians);
        routes.put("UpdateTracking", this::updateTracking);
        routes.put("GetAllEmployeesTracking", this::lastPoints);
        routes.put("GetEmployeeAllGPSPoints", this::points);
    }

    /** GET GetAllTechnicians: [{Id, Name, Photo}], Photo a stored file's path or "". */
    private String allTechnicians(Request r) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject t : store.rows("technicians")) {
            array.put(new JSONObject().put("Id", t.get("id").toString()).put("Name", t.optString("name", ""))
                    .put("Photo", t.optString("photo", "")));
        }
        return array.toString();
    }

    /** POST UpdateTracking: empid, latitude, longitude. Stores the point with the time now; replies with it. */
    private String updateTracking(Request r) throws JSONException {
        JSONObject point = store.insert("gpsPoints", new JSONObject()
                .put("empId", r.form("empid"))
                .put("latitude", Double.parseDouble(r.form("latitude")))
                .put("longitude", Double.parseDouble(r.form("longitude")))
                .put("time", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date())));
        return pointJson(point).put("Id", point.get("id")).put("EmpId", point.get("empId")).toString();
    }

    /** GET GetAllEmployeesTracking: [{Id, Name, Mobile, Latitude, Longitude}], each technician's last point (if any). */
    private String lastPoints(Request r) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject t : store.rows("technicians")) {
            JSONObject last = null;
            for (JSONObject point : store.rows("gpsPoints")) {
                if (point.getString("empId").equals(t.get("id").toString())) {
                    last = point;
                }
            }
            if (last != null) {
                array.put(new JSONObject().put("Id", t.get("id").toString()).put("Name", t.optString("name", ""))
                        .put("Mobile", t.optString("mobile", "")).put("Latitude", last.getDouble("latitude"))
                        .put("Longitude", last.getDouble("longitude")));
            }
        }
        return array.toString();
    }

    /** GET GetEmployeeAllGPSPoints/{employee id}: [{GPSAddress, GPSTime}], that employee's points in the order posted. */
    private String points(Request r) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject point : store.rows("gpsPoints")) {
            if (point.getString("empId").equals(r.param(0))) {
                array.put(pointJson(point));
            }
        }
        return array.toString();
    }

    /** A point as the history reads it; with no geocoder here, the address is the coordinates. */
    private static JSONObject pointJson(JSONObject point) throws JSONException {
        return new JSONObject()
                .put("Latitude", point.getDouble("latitude"))
                .put("Longitude", point.getDouble("longitude"))
                .put("GPSAddress", point.getDouble("latitude") + ", " + point.getDouble("longitude"))
                .put("GPSTime", point.getString("time"));
    }
}
