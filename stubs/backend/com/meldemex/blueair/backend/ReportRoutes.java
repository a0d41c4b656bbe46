// Part of the stand-in backend: the technician's report on a job: machine detail, parts, photos, document, solving.
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Map;

import static com.meldemex.blueair.backend.ComplaintRoutes.text;

/**
 * GetCustomerMachineDetail (from the seed's "machineDetails": {machineId, visitNature (1 in warranty,
 * 2 out), compressor, airDryer, lineFilter: {modelNo, serialNo, pressure, year}}), the parts of a job
 * (table "parts": {id, type (1 consumed, 2 recommended), cmpType, compNo, partNo, partName, qty,
 * deleted}), the uploads (SaveImage, SaveComplaintDocument: kept as files "Uploads/{compNo}/{file
 * name}", served under any service root such as https://service.example/App/, and listed on the job
 * as "images" (in the order sent: customer's signature, technician's, photos) and "document"), and
 * SolveComplaint (the job's new status, its "job" {solveDate, remark} and the whole "report" as sent).
 */
public class ReportRoutes {
    private static final String[][] MACHINE_PARTS = {{"Compressor", "compressor"}, {"AirDryer", "airDryer"},
            {"LineFilter", "lineFilter"}};
    private final Store store;
    private final ComplaintRoutes jobs;

    public ReportRoutes(Store store) {
        this.store = store;
        this.jobs = new ComplaintRoutes(store);
    }

    public void register(Map<String, Route> routes) {
        routes.put("GetCustomerMachineDetail", this::machineDetail);
        routes.put("GetParts", this::parts);
        routes.put("SaveParts", this::saveParts);
        routes.put("DeleteConsumedParts", r -> deletePart(r, "1"));
        routes.put("DeleteRecommendParts", r -> deletePart(r, "2"));
        routes.put("SaveImage", r -> upload(r, r.form("compno"), r.form("type"), "file1", "images"));
        routes.put("SaveComplaintDocument", r -> upload(r, r.form("cmpno"), r.form("cmptype"), "file", "document"));
        routes.put("SolveComplaint", this::solveComplaint);
    }

    /**
     * POST GetCustomerMachineDetail: custid, cmptype, and serialno (a complaint: the first word of its
     * model, or "OTHER") or serviceid (a service's number, whose model is used). The customer's machine
     * whose name starts with that word gives {VisitNature, Compressor, AirDryer, LineFilter}; none, empty ones.
     */
    private String machineDetail(Request r) throws JSONException {
        String serialNo = r.form("serialno");
        if (r.form("cmptype").equals("2")) {
            serialNo = firstWord(text(jobs.findJob(r.form("serviceid"), "2"), "model"));
        }
        JSONObject detail = null;
        for (JSONObject machine : store.rows("machines")) {
            if (text(machine, "customerId").equals(r.form("custid")) && firstWord(text(machine, "name")).equals(serialNo)) {
                detail = store.find("machineDetails", "machineId", machine.get("id"));
            }
        }
        JSONObject reply = new JSONObject().put("VisitNature", detail == null ? 0 : detail.optInt("visitNature"));
        for (String[] part : MACHINE_PARTS) {
            JSONObject unit = detail == null ? null : detail.optJSONObject(part[1]);
            reply.put(part[0], new JSONObject().put("ModelNo", text(unit, "modelNo")).put("SerialNo", text(unit, "serialNo"))
                    .put("Pressure", text(unit, "pressure")).put("Year", text(unit, "year")));
        }
        return reply.toString();
    }

    /** GET GetParts/{type}/{cmpno}/{cmptype}: the job's parts of that type, [{Id, ..., Success: 1}]. */
    private String parts(Request r) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject part : store.rows("parts")) {
            if (text(part, "type").equals(r.param(0)) && text(part, "compNo").equals(r.param(1))
                    && text(part, "cmpType").equals(r.param(2)) && !part.optBoolean("deleted")) {
                array.put(partJson(part, "Id", 1, ""));
            }
        }
        return array.toString();
    }

    /** POST SaveParts: cmpno, cmptype, type, partno, partname, qty. Replies with the stored part. */
    private String saveParts(Request r) throws JSONException {
        JSONObject part = store.insert("parts", new JSONObject().put("type", r.form("type")).put("cmpType", r.form("cmptype"))
                .put("compNo", r.form("cmpno")).put("partNo", r.form("partno")).put("partName", r.form("partname"))
                .put("qty", Integer.parseInt(r.form("qty"))));
        return partJson(part, "id", 1, "Part saved successfully.").toString();
    }

    /** GET DeleteConsumedParts/{id} or DeleteRecommendParts/{id}: removes a part of that type. */
    private String deletePart(Request r, String type) throws JSONException {
        JSONObject part = store.find("parts", "id", r.param(0));
        if (part == null || !text(part, "type").equals(type) || part.optBoolean("deleted")) {
            return partJson(new JSONObject(), "id", 0, "No such part.").toString();
        }
        store.update("parts", part.get("id"), new JSONObject().put("deleted", true));
        return partJson(part, "id", 1, "Part deleted successfully.").toString();
    }

    private static JSONObject partJson(JSONObject part, String idKey, int success, String msg) throws JSONException {
        return new JSONObject().put(idKey, part.optInt("id")).put("PartType", text(part, "type"))
                .put("CMPNo", text(part, "compNo")).put("PartNo", text(part, "partNo"))
                .put("PartName", text(part, "partName")).put("Qty", part.optInt("qty")).put("Success", success)
                .put("Msg", msg);
    }

    /** A multipart upload of one file for a job: stores it and lists it on the job; replies {Response}. */
    private String upload(Request r, String compNo, String type, String filePart, String field) throws JSONException {
        JSONObject job = jobs.findJob(compNo, type);
        byte[] bytes = r.files.get(filePart);
        if (job == null || bytes == null) {
            return new JSONObject().put("Response", job == null ? "No such complaint " + compNo + "." : "No file.").toString();
        }
        String path = "Uploads/" + compNo + "/" + r.form(filePart);
        store.putFile(path, bytes);
        Object value = path;
        if (field.equals("images")) {
            value = job.has("images") ? job.getJSONArray("images").put(path) : new JSONArray().put(path);
        }
        store.update("jobs", job.get("id"), new JSONObject().put(field, value));
        return new JSONObject().put("Response", "SUCCESS").toString();
    }

    /**
     * POST SolveComplaint: cmpno, type, status (a status name), cmpremark, doneremark and the rest of
     * the report. Sets the job's status; replies {Msg: "SUCCESS", CompNo}, or why not and "".
     */
    private String solveComplaint(Request r) throws JSONException {
        JSONObject job = jobs.findJob(r.form("cmpno"), r.form("type"));
        Long status = jobs.statusId(r.form("status"));
        if (job == null || status == null) {
            String why = job == null ? "No such complaint " + r.form("cmpno") : "Unknown status " + r.form("status");
            return new JSONObject().put("Msg", why + ".").put("CompNo", "").toString();
        }
        JSONObject work = job.has("job") ? job.getJSONObject("job") : new JSONObject();
        work.put("solveDate", LocalDate.now().toString()).put("remark", r.form("doneremark"));
        store.update("jobs", job.get("id"), new JSONObject().put("status", status)
                .put("remark", r.form("cmpremark")).put("job", work).put("report", new JSONObject(r.form)));
        return new JSONObject().put("Msg", "SUCCESS").put("CompNo", text(job, "compNo")).toString();
    }

    /** How the app makes a machine's serial number from its model: the first word. */
    private static String firstWord(String name) {
        return name.split(" ")[0];
    }
}
