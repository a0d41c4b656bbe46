// Part of the stand-in backend: sign-in and registration (validatemobile, verifyotp, GetAllState/City/area, SaveCustomer).
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

/** Users by mobile (admins, customers, technicians) and the state/city/area masters. */
public class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;

    public AccountRoutes(Store store) {
        this.store = store;
    }

    public void register(Map<String, Route> routes) {
        routes.put("validatemobile", this::validateMobile);
        routes.put("verifyotp", this::verifyOtp);
        routes.put("GetAllState", r -> names(store.rows("states"), null, null));
        routes.put("GetAllCity", r -> names(store.rows("cities"), "stateId", r.param(0)));
        routes.put("GetAllarea", r -> names(store.rows("areas"), "cityId", r.param(0)));
        routes.put("SaveCustomer", this::saveCustomer);
    }

    /**
     * GET validatemobile/{mobile}/{1 admin|2 customer|3 technician}. Always makes a fresh OTP, kept as
     * the mobile's last OTP and sent only by SMS (there is no SMS here: a test reads store().lastOtp),
     * never in the reply; MessageData.Message is what the app shows: that the SMS went, or why not.
     */
    private String validateMobile(Request r) throws JSONException {
        String mobile = r.param(0);
        String type = r.param(1);
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        store.setOtp(mobile, otp);
        String sent = "OTP sent to " + mobile + ".";

        JSONObject user = null;
        int active = 0;
        String message;
        if (Store.mobileKey(mobile).length() == 0) {
            message = "Please enter a valid mobile number.";
        } else if (type.equals("1")) {
            user = store.findMobile("admins", mobile);
            message = user == null ? "This mobile number is not registered as admin." : sent;
        } else if (type.equals("2")) {
            user = store.findMobile("customers", mobile);
            message = sent;
        } else if (type.equals("3")) {
            user = store.findMobile("technicians", mobile);
            if (user == null) {
                message = "This mobile number is not registered as technician.";
            } else if (!user.optBoolean("active", true)) {
                message = "Your account is inactive. Please contact admin.";
            } else {
                message = sent;
            }
        } else {
            message = "Unknown user type " + type + ".";
        }
        if (user != null) {
            active = user.optBoolean("active", true) ? 1 : 0;
        }

        JSONObject messageData = new JSONObject()
                .put("Number", mobile)
                .put("MessageId", "MSG" + store.next("message"))
                .put("Message", message);
        return new JSONObject()
                .put("Active", active)
                .put("Exists", user == null ? 0 : 1)
                .put("Id", user == null ? "" : user.get("id").toString())
                .put("Name", text(user, "name"))
                .put("Type", type)
                .put("Address", text(user, "address"))
                .put("City", text(user, "city"))
                .put("Area", text(user, "area"))
                .put("Email", text(user, "email"))
                .put("State", text(user, "state"))
                .put("PinCode", text(user, "pincode"))
                .put("Message", message)
                .put("MessageData", messageData)
                .toString();
    }

    /** POST verifyotp: mobile, otp. Verified 1, and the OTP used up, when it is the mobile's last OTP; else 0. */
    private String verifyOtp(Request r) throws JSONException {
        String otp = r.form("otp");
        boolean verified = otp.length() > 0 && otp.equals(store.lastOtp(r.form("mobile")));
        if (verified) {
            store.setOtp(r.form("mobile"), null);
        }
        return new JSONObject().put("Verified", verified ? 1 : 0).toString();
    }

    /**
     * POST SaveCustomer: name, contact, [email], [state], city, area, address, [pincode], [model];
     * state/city/area are master ids (a missing state comes from the city, a missing city from the
     * area). Stores names. Replies with the customer (Id, Code, Name, Mobile, ...) or an empty Id.
     */
    private String saveCustomer(Request r) throws JSONException {
        String contact = r.form("contact");
        if (r.form("name").length() == 0) {
            return failure("Please enter name.");
        }
        if (Store.mobileKey(contact).length() > 0 && store.findMobile("customers", contact) != null) {
            return failure("This mobile number is already registered.");
        }
        JSONObject area = store.find("areas", "id", r.form("area"));
        JSONObject city = store.find("cities", "id", r.form("city"));
        if (city == null && area != null) {
            city = store.find("cities", "id", area.opt("cityId"));
        }
        JSONObject state = store.find("states", "id", r.form("state"));
        if (state == null && city != null) {
            state = store.find("states", "id", city.opt("stateId"));
        }
        JSONObject customer = store.insert("customers", new JSONObject()
                .put("name", r.form("name"))
                .put("mobile", contact)
                .put("email", r.form("email"))
                .put("address", r.form("address"))
                .put("state", state == null ? r.form("state") : state.getString("name"))
                .put("city", city == null ? r.form("city") : city.getString("name"))
                .put("area", area == null ? r.form("area") : area.getString("name"))
                .put("pincode", r.form("pincode"))
                .put("model", r.form("model")));
        return customerJson(customer)
                .put("MessageData", new JSONObject().put("Message", "Customer registered successfully."))
                .toString();
    }

    /** A customer row as the app reads it (SaveCustomer; the Customers list of later methods). */
    public static JSONObject customerJson(JSONObject c) throws JSONException {
        return new JSONObject()
                .put("Id", c.get("id").toString())
                .put("Code", c.optString("code", "C" + c.get("id")))
                .put("Name", c.optString("name", ""))
                .put("Mobile", c.optString("mobile", ""))
                .put("Email", c.optString("email", ""))
                .put("Address", c.optString("address", ""))
                .put("Area", c.optString("area", ""))
                .put("City", c.optString("city", ""))
                .put("State", c.optString("state", ""))
                .put("PinCode", c.optString("pincode", ""));
    }

    /** [{Id, Name}] of a master table, only the rows whose parent field is the given id when one is given. */
    private static String names(Iterable<JSONObject> rows, String parent, String parentId) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            if (parentId == null || parentId.length() == 0 || String.valueOf(row.opt(parent)).equals(parentId)) {
                array.put(new JSONObject().put("Id", row.get("id")).put("Name", row.getString("name")));
            }
        }
        return array.toString();
    }

    private static String failure(String message) throws JSONException {
        return new JSONObject()
                .put("Id", "")
                .put("MessageData", new JSONObject().put("Message", message))
                .toString();
    }

    private static String text(JSONObject row, String field) {
        return row == null ? "" : row.optString(field, "");
    }
}
