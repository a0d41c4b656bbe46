// Part of the stand-in backend: sales enquiries and their follow-ups (GetEnquiryMasters, SearchEnquiry, GetEnquiryFollowups, SaveEnquiryFollowup).
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

/** The seeded enquiries (their masters: enquiryDateFor, enquiryFor, enquiryStatus) and the follow-ups the admin adds. */
public class EnquiryRoutes {
    private final Store store;

    public EnquiryRoutes(Store store) {
        this.store = store;
    }

    public void register(Map<String, Route> routes) {
        routes.put("GetEnquiryMasters", this::masters);
        routes.put("SearchEnquiry", this::search);
        routes.put("GetEnquiryFollowups", this::followups);
        routes.put("SaveEnquiryFollowup", this::saveFollowup);
    }

    /** GET GetEnquiryMasters: {State, City, EnquiryFor, Status: [{Id, Name}], DateFor: [{Key, Value}]}. */
    private String masters(Request r) throws JSONException {
        JSONArray dateFor = new JSONArray();
        for (JSONObject row : store.rows("enquiryDateFor")) {
            dateFor.put(new JSONObject().put("Key", row.get("id")).put("Value", row.getString("name")));
        }
        return new JSONObject()
                .put("State", names("states"))
                .put("City", names("cities"))
                .put("DateFor", dateFor)
                .put("EnquiryFor", names("enquiryFor"))
                .put("Status", names("enquiryStatus"))
                .toString();
    }

    /**
     * POST SearchEnquiry: DateFor (which date), From, To (yyyy-MM-dd, both days included), EnquiryFor, State,
     * City, Status (ids). The enquiries matching all of them.
     */
    private String search(Request r) throws JSONException {
        String field = store.find("enquiryDateFor", "id", r.form("DateFor")).getString("field");
        LocalDate from = LocalDate.parse(r.form("From"));
        LocalDate to = LocalDate.parse(r.form("To"));
        JSONArray array = new JSONArray();
        for (JSONObject e : store.rows("enquiries")) {
            String date = e.optString(field, "");
            if (date.length() > 0 && !LocalDate.parse(date).isBefore(from) && !LocalDate.parse(date).isAfter(to)
                    && Arrays.asList(e.getString("enquiryFor").split(",")).contains(r.form("EnquiryFor"))
                    && e.get("stateId").toString().equals(r.form("State"))
                    && e.get("cityId").toString().equals(r.form("City"))
                    && e.get("statusId").toString().equals(r.form("Status"))) {
                JSONObject customer = store.find("customers", "id", e.get("customerId"));
                array.put(new JSONObject()
                        .put("Customer", AccountRoutes.customerJson(customer))
                        .put("EnquiryNo", e.getString("enquiryNo"))
                        .put("EnquiryDate", e.getString("date"))
                        .put("Enquiryfor", enquiryFor(e.getString("enquiryFor")))
                        .put("Remark", e.optString("remark", ""))
                        .put("VisitDate", e.optString("visitDate", ""))
                        .put("NextFDate", e.optString("nextFDate", ""))
                        .put("FinalDate", e.optString("finalDate", ""))
                        .put("AllotedTo", name("technicians", e.opt("allotedTo")))
                        .put("Status", name("enquiryStatus", e.get("statusId")))
                        .put("InsertBy", name("admins", e.opt("insertBy"))));
            }
        }
        return array.toString();
    }

    /** GET GetEnquiryFollowups/{enquiry no}: that enquiry's follow-ups, in the order saved. */
    private String followups(Request r) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject f : store.rows("enquiryFollowups")) {
            if (f.getString("enquiryNo").equals(r.param(0))) {
                array.put(followupJson(f));
            }
        }
        return array.toString();
    }

    /**
     * POST SaveEnquiryFollowup: enqno, enqfor (ids, comma-joined), nextdate, visitdate, finaldate
     * (yyyy-MM-dd), status (id), uid, Remark. Replies with the stored follow-up and Response SUCCESS.
     */
    private String saveFollowup(Request r) throws JSONException {
        JSONObject f = store.insert("enquiryFollowups", new JSONObject()
                .put("enquiryNo", r.form("enqno"))
                .put("enquiryFor", r.form("enqfor"))
                .put("nextDate", r.form("nextdate"))
                .put("visitDate", r.form("visitdate"))
                .put("finalDate", r.form("finaldate"))
                .put("statusId", r.form("status"))
                .put("uid", r.form("uid"))
                .put("remark", r.form("Remark")));
        return followupJson(f).put("Response", "SUCCESS").toString();
    }

    private JSONObject followupJson(JSONObject f) throws JSONException {
        return new JSONObject()
                .put("Id", f.get("id"))
                .put("EnquiryNo", f.getString("enquiryNo"))
                .put("EnquiryFor", enquiryFor(f.getString("enquiryFor")))
                .put("NextFDate", f.getString("nextDate"))
                .put("VisitDate", f.getString("visitDate"))
                .put("FinalDate", f.getString("finalDate"))
                .put("Status", name("enquiryStatus", f.get("statusId")))
                .put("Remark", f.getString("remark"))
                .put("InsertBy", name("admins", f.get("uid")));
    }

    /** The names of comma-joined enquiry-for ids, joined with ", ". */
    private String enquiryFor(String ids) throws JSONException {
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            names.append(names.length() > 0 ? ", " : "").append(name("enquiryFor", id));
        }
        return names.toString();
    }

    /** The name of a table's row by id, "" if none. */
    private String name(String table, Object id) throws JSONException {
        JSONObject row = store.find(table, "id", id);
        return row == null ? "" : row.optString("name", "");
    }

    private JSONArray names(String table) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject row : store.rows(table)) {
            array.put(new JSONObject().put("Id", row.get("id")).put("Name", row.getString("name")));
        }
        return array;
    }
}
