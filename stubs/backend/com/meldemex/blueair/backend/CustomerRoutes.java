// Part of the stand-in backend: the customer's profile update, the alerts and the owner's contact.
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * UpdateCustomer, GetAlerts (rows of "alerts": {id, message, time "dd-MM-yyyy HH:mm"}) and
 * GetOwnerDetail (the seed's "owner" object: {name, address, contactNo, mobile, email}).
 */
public class CustomerRoutes {
    private final Store store;

    public CustomerRoutes(Store store) {
        this.store = store;
    }

    public void register(Map<String, Route> routes) {
        routes.put("UpdateCustomer", this::updateCustomer);
        routes.put("GetAlerts", r -> alerts());
        routes.put("GetOwnerDetail", r -> owner());
    }

    /** POST UpdateCustomer: email, custid. Replies with the stored customer, or an empty Id when there is none. */
    private String updateCustomer(Request r) throws JSONException {
        JSONObject customer = store.update("customers", r.form("custid"), new JSONObject().put("email", r.form("email")));
        return customer == null ? new JSONObject().put("Id", "").toString() : AccountRoutes.customerJson(customer).toString();
    }

    /** GET GetAlerts: [{Message, RecordTime}], newest first. */
    private String alerts() throws JSONException {
        List<JSONObject> alerts = store.rows("alerts");
        JSONArray array = new JSONArray();
        for (int i = alerts.size() - 1; i >= 0; i--) {
            array.put(new JSONObject().put("Message", alerts.get(i).optString("message", ""))
                    .put("RecordTime", alerts.get(i).optString("time", "")));
        }
        return array.toString();
    }

    /** GET GetOwnerDetail: {Name, Address, ContactNo, Mobile, Email}. */
    private String owner() throws JSONException {
        JSONObject owner = (JSONObject) store.value("owner");
        return new JSONObject()
                .put("Name", owner.optString("name", ""))
                .put("Address", owner.optString("address", ""))
                .put("ContactNo", owner.optString("contactNo", ""))
                .put("Mobile", owner.optString("mobile", ""))
                .put("Email", owner.optString("email", ""))
                .toString();
    }
}
