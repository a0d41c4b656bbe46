// Part of the stand-in backend: the admin's updates of jobs, the service history and sending notifications.
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** UpdateComplaint and GetServiceHistory on the "jobs" of ComplaintRoutes; SendNotification adds to its "alerts". */
public class AdminRoutes {
    private final Store store;
    private final ComplaintRoutes jobs;

    public AdminRoutes(Store store) {
        this.store = store;
        this.jobs = new ComplaintRoutes(store);
    }

    public void register(Map<String, Route> routes) {
        routes.put("UpdateComplaint", this::updateComplaint);
        routes.put("GetServiceHistory", this::serviceHistory);
        routes.put("SendNotification", this::sendNotification);
    }

    /**
     * POST UpdateComplaint: compno, type, assignto (a technician id), [remark], and for complaints
     * rcvdby (an employee id), [compby], [status] (a status name). Stores them; without a status a
     * Pending job becomes Assigned. Replies {Msg, CompNo}: "SUCCESS" and the number, or why not and "".
     */
    private String updateComplaint(Request r) throws JSONException {
        JSONObject job = jobs.findJob(r.form("compno"), r.form("type"));
        Long status = r.has("status") ? jobs.statusId(r.form("status")) : null;
        if (job == null || r.has("status") && status == null) {
            String why = job == null ? "No such complaint " + r.form("compno") : "Unknown status " + r.form("status");
            return new JSONObject().put("Msg", why + ".").put("CompNo", "").toString();
        }
        JSONObject fields = new JSONObject().put("technicianId", Long.parseLong(r.form("assignto")));
        if (status == null && job.optLong("status") == 1) {
            status = 2L;
        }
        fields.putOpt("status", status);
        if (r.has("rcvdby")) {
            fields.put("receiverId", Long.parseLong(r.form("rcvdby")));
        }
        if (r.has("remark")) {
            fields.put("remark", r.form("remark"));
        }
        if (r.has("compby")) {
            fields.put("complaintBy", r.form("compby"));
        }
        store.update("jobs", job.get("id"), fields);
        return new JSONObject().put("Msg", "SUCCESS").put("CompNo", job.getString("compNo")).toString();
    }

    /**
     * GET GetServiceHistory/{type 1|2}/{status code, 0 all}/{from}/{to} (yyyy-MM-dd, both days
     * included): the jobs of that type and status booked in that range, newest first, as the lists read them.
     */
    private String serviceHistory(Request r) throws JSONException {
        String type = r.param(0), status = r.param(1), from = r.param(2), to = r.param(3);
        List<JSONObject> rows = store.rows("jobs");
        Collections.reverse(rows);
        JSONArray array = new JSONArray();
        for (JSONObject job : rows) {
            String date = job.optString("date", "");
            if (job.opt("type").toString().equals(type) && (status.equals("0") || job.opt("status").toString().equals(status))
                    && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                array.put(jobs.jobJson(job));
            }
        }
        return array.toString();
    }

    /** POST SendNotification: message. Stores it as an alert of now; replies {Response: "SUCCESS"}. */
    private String sendNotification(Request r) throws JSONException {
        store.insert("alerts", new JSONObject().put("message", r.form("message"))
                .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm"))));
        return new JSONObject().put("Response", "SUCCESS").toString();
    }
}
