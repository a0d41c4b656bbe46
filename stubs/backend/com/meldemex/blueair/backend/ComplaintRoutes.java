// Part of the stand-in backend: complaints and services (jobs), their masters, the customer's machines and feedback.
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The table "jobs" holds complaints (type 1) and services (type 2), one row each:
 * {id, type, compNo, customerId, date (yyyy-MM-dd), scheduleDate, problem, model, remark, complaintBy,
 * address, area, city, state (names; where the job is, when booked with an address), status (a code of
 * "statuses": 1 Pending, 2 Assigned, 3 Solved, 4 Complete, 5 Postpone), technicianId, receiverId (an
 * "employees" id), job: {solveDate, remark, amount}}. Ratings are rows of "feedbacks":
 * {id, cmpType ("1"/"2"), compNo, feedback ("N Star")}.
 */
public class ComplaintRoutes {
    private final Store store;

    public ComplaintRoutes(Store store) {
        this.store = store;
    }

    public void register(Map<String, Route> routes) {
        routes.put("GetComplaintList", this::complaintList);
        routes.put("GetComplaintMasters", r -> masters());
        routes.put("GetCustomerMachines", this::customerMachines);
        routes.put("BookComplaint", this::bookComplaint);
        routes.put("UpdateStatus", this::updateStatus);
        routes.put("SaveFeedback", this::saveFeedback);
    }

    /**
     * GET GetComplaintList/{type 1|2}/{status code, 0 all}/{user type}/{user id}: the jobs of that type
     * and status, newest first; user type 1 (admin) sees all, 2 a customer's own, 3 those assigned
     * to that technician.
     */
    private String complaintList(Request r) throws JSONException {
        String type = r.param(0), status = r.param(1), userType = r.param(2), userId = r.param(3);
        String owner = userType.equals("2") ? "customerId" : userType.equals("3") ? "technicianId" : null;
        List<JSONObject> jobs = store.rows("jobs");
        Collections.reverse(jobs);
        JSONArray array = new JSONArray();
        for (JSONObject job : jobs) {
            if ((type.equals("0") || text(job, "type").equals(type))
                    && (status.equals("0") || status.length() == 0 || text(job, "status").equals(status))
                    && (userType.equals("1") || owner != null && text(job, owner).equals(userId))) {
                array.put(jobJson(job));
            }
        }
        return array.toString();
    }

    /** A job as the lists read it, with its Customer (at the job's address), Job and FeedBack when it has them. */
    JSONObject jobJson(JSONObject job) throws JSONException {
        JSONObject technician = store.find("technicians", "id", text(job, "technicianId"));
        JSONObject receiver = store.find("employees", "id", text(job, "receiverId"));
        JSONObject status = store.find("statuses", "id", text(job, "status"));
        JSONObject customer = store.find("customers", "id", text(job, "customerId"));
        for (String field : new String[]{"address", "area", "city", "state"}) {
            if (text(job, field).length() > 0) {
                customer.put(field, job.getString(field));
            }
        }
        JSONObject row = new JSONObject()
                .put("AssignedTo", text(technician, "name"))
                .put("AssignedId", job.optInt("technicianId", 0))
                .put("CompDate", text(job, "date"))
                .put("CompDesc", text(job, "problem"))
                .put("CompNo", text(job, "compNo"))
                .put("ReceivedBy", text(receiver, "name"))
                .put("ReceivedId", job.optInt("receiverId", 0))
                .put("ComplaintBy", text(job, "complaintBy"))
                .put("Description", text(job, "remark"))
                .put("Model", text(job, "model"))
                .put("ScheduleDate", text(job, "scheduleDate"))
                .put("Status", text(status, "name"))
                .put("Type", job.optInt("type") == 2 ? "Service" : "Complaint")
                .put("TechPhoto", text(technician, "photo"))
                .put("Customer", customer == null ? null : AccountRoutes.customerJson(customer));
        JSONObject work = job.optJSONObject("job");
        if (work != null) {
            row.put("Job", new JSONObject().put("SolveDate", text(work, "solveDate"))
                    .put("Remark", text(work, "remark")).put("Amount", work.optInt("amount", 0)));
        }
        for (JSONObject feedback : store.rows("feedbacks")) {
            if (text(feedback, "compNo").equals(text(job, "compNo")) && text(feedback, "cmpType").equals(text(job, "type"))) {
                row.put("FeedBack", feedbackJson(feedback));
            }
        }
        return row;
    }

    /** GET GetComplaintMasters: every list its callers read, in one object. */
    private String masters() throws JSONException {
        JSONArray statuses = new JSONArray();
        for (JSONObject status : store.rows("statuses")) {
            statuses.put(new JSONObject().put("Key", text(status, "id")).put("Value", text(status, "name")));
        }
        JSONArray customers = new JSONArray();
        for (JSONObject customer : store.rows("customers")) {
            customers.put(AccountRoutes.customerJson(customer));
        }
        return new JSONObject()
                .put("State", idNames("states"))
                .put("City", idNames("cities"))
                .put("Area", idNames("areas"))
                .put("Problems", idNames("problems"))
                .put("Status", statuses)
                .put("Technicians", idNames("technicians"))
                .put("Employees", idNames("employees"))
                .put("Customers", customers)
                .toString();
    }

    /** GET GetCustomerMachines/{customer id}: [{Id, Name}] of that customer's machines. */
    private String customerMachines(Request r) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject machine : store.rows("machines")) {
            if (text(machine, "customerId").equals(r.param(0))) {
                array.put(new JSONObject().put("Id", text(machine, "id")).put("Name", text(machine, "name")));
            }
        }
        return array.toString();
    }

    /**
     * POST BookComplaint: custid, problems (the name), address, area, city, state (master ids),
     * [cmpdate yyyy-MM-dd], [model], [remark], and from the admin [rcvdby], [assignto], [compby], [status]
     * (a status name). Stores a complaint with that status, else Pending (Assigned when assignto is given);
     * replies {Msg, CompNo}.
     */
    private String bookComplaint(Request r) throws JSONException {
        if (store.find("customers", "id", r.form("custid")) == null) {
            return new JSONObject().put("Msg", "Please select customer.").put("CompNo", "").toString();
        }
        Long status = r.has("status") ? statusId(r.form("status")) : r.form("assignto").length() > 0 ? 2L : 1L;
        if (status == null) {
            return new JSONObject().put("Msg", "Unknown status " + r.form("status") + ".").put("CompNo", "").toString();
        }
        JSONObject job = store.insert("jobs", new JSONObject()
                .put("type", 1)
                .put("customerId", Long.parseLong(r.form("custid")))
                .put("date", r.has("cmpdate") ? r.form("cmpdate") : LocalDate.now().toString())
                .put("problem", r.form("problems"))
                .put("model", r.form("model"))
                .put("remark", r.form("remark"))
                .put("complaintBy", r.form("compby"))
                .put("address", r.form("address"))
                .put("area", name("areas", r.form("area")))
                .put("city", name("cities", r.form("city")))
                .put("state", name("states", r.form("state")))
                .put("status", status)
                .put("technicianId", r.form("assignto").length() > 0 ? Long.parseLong(r.form("assignto")) : null)
                .put("receiverId", r.form("rcvdby").length() > 0 ? Long.parseLong(r.form("rcvdby")) : null));
        String compNo = "C" + (1000 + job.getLong("id"));
        store.update("jobs", job.get("id"), new JSONObject().put("compNo", compNo));
        return new JSONObject().put("Msg", "SUCCESS").put("CompNo", compNo).toString();
    }

    /**
     * POST UpdateStatus: compno, status (a status name, any case), type, remark, desc (the work done).
     * Replies {Response, CompNo}: "SUCCESS" and the number, or why not and "".
     */
    private String updateStatus(Request r) throws JSONException {
        JSONObject job = findJob(r.form("compno"), r.form("type"));
        Long status = statusId(r.form("status"));
        if (job == null || status == null) {
            String why = job == null ? "No such complaint " + r.form("compno") : "Unknown status " + r.form("status");
            return new JSONObject().put("Response", why + ".").put("CompNo", "").toString();
        }
        JSONObject fields = new JSONObject().put("status", status).put("remark", r.form("remark"));
        JSONObject work = job.optJSONObject("job");
        if (work != null || r.form("desc").length() > 0) {
            fields.put("job", (work == null ? new JSONObject() : work).put("remark", r.form("desc")));
        }
        store.update("jobs", job.get("id"), fields);
        return new JSONObject().put("Response", "SUCCESS").put("CompNo", text(job, "compNo")).toString();
    }

    /** POST SaveFeedback: id (0 for a new rating), feedback, cmptype, cmpno. Replies with the stored FeedBack. */
    private String saveFeedback(Request r) throws JSONException {
        JSONObject feedback = store.update("feedbacks", r.form("id"), new JSONObject().put("feedback", r.form("feedback")));
        if (feedback == null) {
            feedback = store.insert("feedbacks", new JSONObject().put("cmpType", r.form("cmptype"))
                    .put("compNo", r.form("cmpno")).put("feedback", r.form("feedback")));
        }
        return feedbackJson(feedback).toString();
    }

    JSONObject findJob(String compNo, String type) throws JSONException {
        for (JSONObject job : store.rows("jobs")) {
            if (text(job, "compNo").equals(compNo) && text(job, "type").equals(type)) {
                return job;
            }
        }
        return null;
    }

    /** The id of a status (not "All") by its name, any case; null if none. */
    Long statusId(String name) throws JSONException {
        for (JSONObject row : store.rows("statuses")) {
            if (row.getLong("id") > 0 && text(row, "name").equalsIgnoreCase(name)) {
                return row.getLong("id");
            }
        }
        return null;
    }

    private static JSONObject feedbackJson(JSONObject feedback) throws JSONException {
        return new JSONObject().put("Id", feedback.getLong("id")).put("Feedback", text(feedback, "feedback"))
                .put("CType", text(feedback, "cmpType")).put("CompNo", text(feedback, "compNo"));
    }

    /** [{Id, Name}] of a table (people also with Mobile). */
    private JSONArray idNames(String table) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject row : store.rows(table)) {
            JSONObject item = new JSONObject().put("Id", text(row, "id")).put("Name", text(row, "name"));
            array.put(row.has("mobile") ? item.put("Mobile", text(row, "mobile")) : item);
        }
        return array;
    }

    /** The name of a master row by its id; the value itself when there is none. */
    private String name(String table, String id) throws JSONException {
        JSONObject row = store.find(table, "id", id);
        return row == null ? id : row.getString("name");
    }

    /** A field of a row as text; "" when the row or the field is missing or null. */
    static String text(JSONObject row, String field) {
        return row == null || row.isNull(field) ? "" : row.opt(field).toString();
    }
}
