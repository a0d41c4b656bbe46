/*
 * Drives the admin's screens end to end under Robolectric, signed in as admin id 1. Each test
 * opens an activity with the Intent extras its dashboard tile would send, then clicks, types and
 * picks through dialogs. It waits for the server call's progress dialog to close, then checks both
 * what the screen shows and what the backend store now holds. The helpers pick, rows and tab turn
 * dialogs and ListView adapters into plain strings and lists so assertions can compare them
 * directly. Tests rely on the seeded customers, technicians and jobs, and some insert a job first
 * so the list they open has a row to act on.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meldemex.blueair.backend.Backend;
import com.meldemex.blueair.util.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's dashboard, complaints, customers, bookings, service history and notifications. */
public class AdminTest extends AppTestCase {

    @Before
    public void signInAsAdmin() {
        signInAs("admin", "1");
    }

    /** Picks an item of the list that a click on the field opens, or a date ("yyyy-MM-dd") in its date picker. */
    private static void pick(Activity screen, int field, Object item) {
        // The click on the field opens the dialog that the latest-dialog lookups below act on.
        click(screen, field);
        // A String is taken as a date and anything else must be an Integer list index; any other
        // type fails with a ClassCastException at the cast.
        if (item instanceof String) {
            String[] date = ((String) item).split("-");
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog counts months from zero, so the month part is lowered by one: a
            // month of 3 in the string is passed as 2.
            picker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            // Confirming through the positive button hands the date to the screen's date-set
            // listener, which is what fills the field.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, (Integer) item, (Integer) item);
        }
        // Runs the main-thread work the pick queued, so the caller reads the field only after the
        // screen has updated it.
        idle();
    }

    /** The list's rows, each as the given texts joined by "|". */
    private static List<String> rows(Activity screen, int list, int... ids) {
        // Reading rows straight from the adapter means the list never has to be measured or laid
        // out.
        ListView view = screen.findViewById(list);
        List<String> rows = new ArrayList<String>();
        // The adapter check sits in the loop condition, so a list with no adapter yields an empty
        // result instead of throwing; tests rely on this when nothing matched.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no
            // recycled row can carry texts over from another one.
            View row = view.getAdapter().getView(i, null, view);
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                // The separator goes only between texts, so ids name and area give "A|B". An empty
                // TextView leaves an empty segment, as in the trailing "Technician : " of an
                // unassigned job.
                texts.append(texts.length() > 0 ? "|" : "").append(text(row, id));
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    /** The job numbers the complaint list shows, after clicking one of its tabs. */
    private static List<String> tab(Activity list, int tab) {
        // Clicking a tab makes the screen reload its list from the server, so the result reflects
        // the store as it is now rather than what was first loaded.
        click(list, tab);
        awaitLoaded();
        List<String> numbers = new ArrayList<String>();
        for (String row : rows(list, R.id.lv_complain, R.id.txt_date, R.id.txt_tech_name)) {
            // Keeps only the job number and the technician part of the joined row: "Complaint
            // No./Date : C1003 / <date>|Technician : <name>" becomes "C1003 <name>", and an
            // unassigned job leaves "C1003 " with a trailing space.
            numbers.add(row.replaceAll(".*No\\./Date : (\\S+) / .*Technician : ", "$1 "));
        }
        return numbers;
    }

    private static JSONObject job(String compNo) throws Exception {
        // Reads the job as the backend stored it, so tests check what the screens sent rather than
        // what they display.
        return Backend.store().find("jobs", "compNo", compNo);
    }

    @Test
    public void dashboardTilesAndDrawerOpenTheirScreensAndLogoutEndsTheSession() {
        adminHomeActivity home = open(adminHomeActivity.class, new Intent());
        // Each row holds a tile id, the expected complain_type (1 for complaints, 2 for services)
        // and the expected complain_status (1 pending, 2 assigned).
        int[][] lists = {{R.id.ly_pending_complaints, 1, 1}, {R.id.ly_assigned_complaints, 1, 2},
                {R.id.ly_pending_services, 2, 1}, {R.id.ly_assigned_services, 2, 2}};
        for (int[] tile : lists) {
            click(home, tile[0]);
            Intent list = awaitNextScreen();
            assertEquals(complainListActivity.class.getName(), list.getComponent().getClassName());
            // The four extras are joined so one assertion checks them all; uType 1 and uId "1" are
            // what each admin tile passes to the list.
            assertEquals(tile[1] + "/" + tile[2] + "/1/1", list.getIntExtra("complain_type", 0) + "/"
                    + list.getIntExtra("complain_status", 0) + "/" + list.getIntExtra("uType", 0) + "/" + list.getStringExtra("uId"));
        }
        Object[][] tiles = {{R.id.ly_search_customer, adminSearchCustomerActivity.class},
                {R.id.ly_book_complain, adminBookComplainActivity.class}, {R.id.ly_service_detail, adminServiceHistoryActivity.class},
                {R.id.ly_search_warranty, amcPlansActivity.class}, {R.id.ly_track_technician, technicianListActivity.class},
                {R.id.ly_send_notification, adminSearchEnquiryActivity.class}};
        for (Object[] tile : tiles) {
            click(home, (Integer) tile[0]);
            // awaitNextScreen pops the started Intent, so the next tile's check sees only the
            // screen that tile opened.
            assertEquals(((Class<?>) tile[1]).getName(), awaitNextScreen().getComponent().getClassName());
        }

        click(home, R.id.ly_menu);
        ListView menu = home.findViewById(R.id.list_slidermenu);
        // Drawer item 1 opens the send-notification screen.
        menu.performItemClick(null, 1, 1);
        assertEquals(adminSendNotificationActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        menu.performItemClick(null, 2, 2);
        // Drawer item 2 opens the contact screen. It is opened for real so its loaded details can
        // be read and its finishing checked on logout.
        adminContactActivity contact = openNext(adminContactActivity.class);
        awaitLoaded();
        assertEquals("Blue Air Compressor Services|020 2712 3456, 9000000099",
                text(contact, R.id.txt_brand_name) + "|" + text(contact, R.id.txt_contact));
        // Item 0 starts the home screen again and finishes the current one instead of stacking a
        // second home on top.
        menu.performItemClick(null, 0, 0);
        assertEquals(adminHomeActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Item 3 logs out; the assertions after it show that it also finishes the contact screen
        // opened earlier.
        menu.performItemClick(null, 3, 3);
        assertEquals(userTypeSelectActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        assertTrue(contact.isFinishing());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        // Joining the id and the user type gives "|" only when both were cleared.
        assertEquals("|", PrefHelper.getString(PrefHelper.PREF_KEY_ID, "") + "|" + PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
    }

    @Test
    public void assigningAPendingComplaintMovesItToAssignedAndToTheTechniciansHome() throws Exception {
        // These extras are the ones the pending-complaints tile sends.
        complainListActivity list = open(complainListActivity.class, new Intent().putExtra("complain_type", 1)
                .putExtra("complain_status", 1).putExtra("uType", 1).putExtra("uId", "1"));
        awaitLoaded();
        assertEquals("Pending Complain", text(list, R.id.txt_title));
        // The seeded store holds one pending complaint, and its technician text is empty because
        // it has no technician yet.
        assertEquals(List.of("Anita Sharma|Problem : Air leakage|Area : Kothrud|Technician : "),
                rows(list, R.id.lv_complain, R.id.txt_name, R.id.txt_desc, R.id.txt_area, R.id.txt_tech_name));
        ((ListView) list.findViewById(R.id.lv_complain)).performItemClick(null, 0, 0);
        adminComplainDetailActivity detail = openNext(adminComplainDetailActivity.class);
        awaitLoaded();
        // The detail form arrives filled from the job: number, mobile, status text and remark.
        assertEquals("C1003|9000000021|Pending|Hissing near the receiver tank.", text(detail, R.id.edt_comp_no) + "|"
                + text(detail, R.id.edt_mobile) + "|" + text(detail, R.id.edt_status) + "|" + text(detail, R.id.edt_remarks));
        // An empty form is checked for the receiver first and only then for the technician, so the
        // two toasts appear in this order.
        click(detail, R.id.btn_submit);
        assertEquals("Please select receiver", awaitToast());
        // Receiver index 1 is stored as receiverId 22; in the booking test, index 0 gives 21.
        pick(detail, R.id.edt_received_by, 1);
        click(detail, R.id.btn_submit);
        assertEquals("Please select technician", awaitToast());
        // Technician index 0 is stored as technicianId 11, and status index 1 as status 2, as the
        // assertion below shows.
        pick(detail, R.id.edt_alloted_to, 0);
        pick(detail, R.id.edt_status, 1);
        type(detail, R.id.edt_comp_by, "Shift foreman");
        type(detail, R.id.edt_remarks, "Check the receiver tank valve.");
        click(detail, R.id.btn_submit);
        assertEquals("Detail updated successfully!", awaitToast());
        // A successful update closes the detail screen.
        assertTrue(detail.isFinishing());
        JSONObject c1003 = job("C1003");
        assertEquals("2|11|22|Shift foreman|Check the receiver tank valve.", c1003.get("status") + "|" + c1003.get("technicianId")
                + "|" + c1003.get("receiverId") + "|" + c1003.getString("complaintBy") + "|" + c1003.getString("remark"));

        // The list screen opened before the update is reloaded through its tabs: the pending tab
        // is now empty and shows its no-result text.
        assertEquals(List.of(), tab(list, R.id.ly_pending_complaints));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_no_result_found).getVisibility());
        // The assigned tab lists the newly assigned job ahead of the seeded one, both with
        // technician 11's name.
        assertEquals(List.of("C1003 Ravi Kumar", "C1002 Ravi Kumar"), tab(list, R.id.ly_assigned_complaints));
        // Switching the stored id to technician 11 makes the technician home load that
        // technician's jobs, where the newly assigned one now appears.
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, "11");
        technicianHomeActivity technician = open(technicianHomeActivity.class, new Intent());
        awaitLoaded();
        assertEquals(List.of("Complaint No./Date : C1003 / 2026-01-05", "Complaint No./Date : C1002 / 2026-01-02"),
                rows(technician, R.id.lv_complain, R.id.txt_date));
    }

    @Test
    public void serviceIsAssignedWithATechnicianAlone() throws Exception {
        // A pending service (type 2, status 1) for customer 101 is inserted so the
        // pending-services list has a row to open.
        Backend.store().insert("jobs", new JSONObject().put("type", 2).put("compNo", "S1004").put("customerId", 101)
                .put("date", "2026-02-10").put("problem", "Yearly service").put("model", "Screw compressor BA-22").put("status", 1));
        complainListActivity list = open(complainListActivity.class, new Intent().putExtra("complain_type", 2)
                .putExtra("complain_status", 1).putExtra("uType", 1).putExtra("uId", "1"));
        awaitLoaded();
        ((ListView) list.findViewById(R.id.lv_complain)).performItemClick(null, 0, 0);
        adminComplainDetailActivity detail = openNext(adminComplainDetailActivity.class);
        awaitLoaded();
        // For a service the number label reads "Service No." and the receiver row is hidden.
        assertEquals("Service No.|" + View.GONE, text(detail, R.id.txt_complain_no) + "|"
                + detail.findViewById(R.id.ly_received_by).getVisibility());
        // Without a receiver row, only the technician is checked before submitting.
        click(detail, R.id.btn_submit);
        assertEquals("Please select technician", awaitToast());
        // Technician index 1 is stored as technicianId 12.
        pick(detail, R.id.edt_alloted_to, 1);
        click(detail, R.id.btn_submit);
        assertEquals("Detail updated successfully!", awaitToast());
        assertEquals("2|12", job("S1004").get("status") + "|" + job("S1004").get("technicianId"));
        // The assigned-services tab then lists the service under that technician's name.
        assertEquals(List.of("S1004 Suresh Patil"), tab(list, R.id.ly_assigned_services));
    }

    @Test
    public void searchCustomerFiltersTheCachedCustomersAndAddsANewOneOverHttps() throws Exception {
        adminSearchCustomerActivity search = open(adminSearchCustomerActivity.class, new Intent());
        awaitLoaded();
        // The add-new button turns the same screen into a registration form, shown by its title,
        // and its city and area lists load before the wait below ends.
        click(search, R.id.ly_add_new);
        assertEquals("Add New Customer", text(search, R.id.txt_title));
        awaitLoaded();
        type(search, R.id.edt_new_customer_name, "Vikram Rao");
        type(search, R.id.edt_new_customer_address, "5 Marine Lines");
        type(search, R.id.edt_new_customer_mobile, "9000000041");
        // City index 1 and area index 2 are stored as the customer's city and area. The state is
        // never picked, yet it is stored along with the city.
        pick(search, R.id.edt_new_customer_city, 1);
        pick(search, R.id.edt_new_customer_area, 2);
        click(search, R.id.btn_submit);
        assertEquals("Customer registered successfully.", awaitToast());
        // The new customer is looked up by the mobile typed, so this checks what the screen
        // actually sent.
        JSONObject vikram = Backend.store().findMobile("customers", "9000000041");
        assertEquals("Vikram Rao|5 Marine Lines|Andheri|Mumbai|Maharashtra", vikram.getString("name") + "|"
                + vikram.getString("address") + "|" + vikram.getString("area") + "|" + vikram.getString("city") + "|" + vikram.getString("state"));

        // A fresh search screen loads the customer list again, now with the one just added.
        adminSearchCustomerActivity again = open(adminSearchCustomerActivity.class, new Intent());
        awaitLoaded();
        int[][] fields = {{R.id.edt_customer_name}, {R.id.edt_mobile}, {R.id.edt_city}, {R.id.edt_area}, {R.id.edt_address}};
        String[] values = {"vikram", "0041", "mum", "andh", "marine"};
        // Each filter is tried alone with a lower-case fragment and matches the new customer by
        // name, mobile, city, area or address. Each field is cleared again so the next filter
        // starts from the full list.
        for (int i = 0; i < fields.length; i++) {
            type(again, fields[i][0], values[i]);
            // The value typed is the assertion message, so a failure names the filter that went
            // wrong.
            assertEquals(values[i], List.of("Vikram Rao|9000000041|Andheri, Mumbai|5 Marine Lines"),
                    rows(again, R.id.lv_customer, R.id.txt_name, R.id.txt_mobile, R.id.txt_city, R.id.txt_address));
            type(again, fields[i][0], "");
        }
        // With every filter cleared, the two customers are listed again.
        assertEquals(2, rows(again, R.id.lv_customer, R.id.txt_name).size());
        // Filters combine: a name fragment matching one customer and a city fragment matching only
        // the other leave no row, so the no-result text shows.
        type(again, R.id.edt_customer_name, "anita");
        type(again, R.id.edt_city, "mum");
        assertEquals(View.VISIBLE, again.findViewById(R.id.txt_no_result_found).getVisibility());
    }

    @Test
    public void newCustomerIsSavedWithTheMobileEntered() throws Exception {
        adminNewCustomerActivity add = open(adminNewCustomerActivity.class, new Intent());
        awaitLoaded();
        type(add, R.id.edt_customer_name, "Meera Joshi");
        type(add, R.id.edt_address, "8 Hill Road");
        type(add, R.id.edt_mobile, "9000000051");
        pick(add, R.id.edt_city, 0);
        pick(add, R.id.edt_area, 0);
        click(add, R.id.btn_submit);
        assertEquals(customerBookComplainActivity.class.getName(), awaitNextScreen().getComponent().getClassName());
        // The stored customer's mobile is the one typed, found here by name.
        assertEquals("9000000051", Backend.store().find("customers", "name", "Meera Joshi").getString("mobile"));
    }

    /** Picks the problem, the first product, the receiver, the technician (-1: none) and the status, and books. */
    private static void book(Activity book, int technician, int status) {
        // An empty booking is checked for the problem before the product, the reverse of the
        // customer's own booking screen.
        click(book, R.id.btn_submit);
        assertEquals("Please select problem", awaitToast());
        // Problem index 1 is stored as "Air leakage", as the booking test shows.
        pick(book, R.id.edt_comp_info, 1);
        click(book, R.id.btn_submit);
        assertEquals("Please select product", awaitToast());
        pick(book, R.id.edt_model, 0);
        pick(book, R.id.edt_received_by, 0);
        // A technician of -1 skips that picker, so the job is booked with no technicianId.
        if (technician >= 0) {
            pick(book, R.id.edt_alloted_to, technician);
        }
        // The status index is one less than the status stored: index 1 gives 2, and index 4 gives
        // 5.
        pick(book, R.id.edt_status, status);
        click(book, R.id.btn_submit);
        assertEquals("Complain booked successfully", awaitToast());
        // A successful booking closes the screen.
        assertTrue(book.isFinishing());
    }

    private static String location(Activity book) {
        // The four location fields are joined so the fill from a customer is checked in one
        // string; empty fields leave empty segments such as "|||".
        return text(book, R.id.edt_address) + "|" + text(book, R.id.edt_area) + "|" + text(book, R.id.edt_city)
                + "|" + text(book, R.id.edt_state);
    }

    @Test
    public void complaintBookedForACustomerIsStoredWithThePickedStatusAndListed() throws Exception {
        adminBookComplainActivity book = open(adminBookComplainActivity.class, new Intent());
        awaitLoaded();
        // With nothing chosen, the customer is the first thing required.
        click(book, R.id.btn_submit);
        assertEquals("Please select customer", awaitToast());
        // Picking customer index 0 fills the name, with the mobile in brackets, and the location
        // fields once the load it starts has finished.
        pick(book, R.id.edt_customer_name, 0);
        awaitLoaded();
        assertEquals("Anita Sharma (9000000021)|12 Lake View Road|Kothrud|Pune|Maharashtra",
                text(book, R.id.edt_customer_name) + "|" + location(book));
        type(book, R.id.edt_comp_by, "Plant supervisor");
        book(book, 0, 1);
        List<JSONObject> jobs = Backend.store().rows("jobs");
        // The store appends rows, so the last row is the job just booked.
        JSONObject booked = jobs.get(jobs.size() - 1);
        // With receiver index 0 stored as 21 and technician index 0 as 11, the job is dated with
        // today's date.
        assertEquals("101|Air leakage|Screw compressor BA-22|Kothrud|Pune|Maharashtra|2|11|21|Plant supervisor|" + LocalDate.now(),
                booked.get("customerId") + "|" + booked.getString("problem") + "|" + booked.getString("model") + "|"
                        + booked.getString("area") + "|" + booked.getString("city") + "|" + booked.getString("state") + "|"
                        + booked.get("status") + "|" + booked.get("technicianId") + "|" + booked.get("receiverId") + "|"
                        + booked.getString("complaintBy") + "|" + booked.getString("date"));
        complainListActivity list = open(complainListActivity.class, new Intent().putExtra("complain_type", 1)
                .putExtra("complain_status", 2).putExtra("uType", 1).putExtra("uId", "1"));
        awaitLoaded();
        // The assigned tab lists the new job first, under technician 11.
        assertEquals(booked.getString("compNo") + " Ravi Kumar", tab(list, R.id.ly_assigned_complaints).get(0));

        // A controller is kept so this second booking screen's lifecycle can be driven by hand
        // after the search returns.
        ActivityController<adminBookComplainActivity> second =
                Robolectric.buildActivity(adminBookComplainActivity.class, new Intent()).setup();
        awaitLoaded();
        click(second.get(), R.id.img_search_customer);
        Intent picker = awaitNextScreen();
        // The search is opened with isSearchDirect false, and picking a row then finishes the
        // search screen instead of opening another.
        assertFalse(picker.getBooleanExtra("isSearchDirect", true));
        adminSearchCustomerActivity search = open(adminSearchCustomerActivity.class, picker);
        awaitLoaded();
        type(search, R.id.edt_mobile, "0021");
        ((ListView) search.findViewById(R.id.lv_customer)).performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // Pausing, stopping, restarting and resuming imitates coming back from the search screen.
        // Only then does the booking screen show the chosen customer, by name alone, with a filled
        // location.
        second.pause().stop().restart().resume();
        awaitLoaded();
        assertEquals("Anita Sharma|12 Lake View Road|Kothrud|Pune|Maharashtra", text(second.get(), R.id.edt_customer_name)
                + "|" + location(second.get()));
        book(second.get(), -1, 4);
        jobs = Backend.store().rows("jobs");
        // JSONObject.opt gives null for a missing key, so "null" shows that no technician was
        // stored for a job booked without one.
        assertEquals("5|null", jobs.get(jobs.size() - 1).get("status") + "|" + jobs.get(jobs.size() - 1).opt("technicianId"));
    }

    @Test
    public void customerSearchedBeforeTheMastersLoadLeavesTheLocationToPick() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the booking screen's setup loads no city and area lists; the
        // network is restored right after, so the customer search still works.
        shadowOf(network).setActiveNetworkInfo(null);
        ActivityController<adminBookComplainActivity> book =
                Robolectric.buildActivity(adminBookComplainActivity.class, new Intent()).setup();
        shadowOf(network).setActiveNetworkInfo(online);
        click(book.get(), R.id.img_search_customer);
        adminSearchCustomerActivity search = open(adminSearchCustomerActivity.class, awaitNextScreen());
        awaitLoaded();
        type(search, R.id.edt_mobile, "0021");
        ((ListView) search.findViewById(R.id.lv_customer)).performItemClick(null, 0, 0);
        book.pause().stop().restart().resume();
        awaitLoaded();
        // The address comes from the chosen customer, but area, city and state stay empty for the
        // admin to pick, because no lists were loaded to fill them from.
        assertEquals("Anita Sharma|12 Lake View Road|||", text(book.get(), R.id.edt_customer_name) + "|" + location(book.get()));
    }

    @Test
    public void serviceHistoryListsJobsByTypeStatusAndDatesAndOpensTheirDetail() throws Exception {
        adminServiceHistoryActivity history = open(adminServiceHistoryActivity.class, new Intent());
        awaitLoaded();
        // Dates are set through the pickers and only applied when txt_done is clicked.
        pick(history, R.id.ly_from_date, "2026-01-03");
        pick(history, R.id.ly_to_date, "2026-01-31");
        click(history, R.id.txt_done);
        awaitLoaded();
        // The first range holds only one complaint, shown with its status in capitals.
        assertEquals(List.of("Complaint No./Date : C1003 / 2026-01-05|PENDING"),
                rows(history, R.id.lv_complain, R.id.txt_date, R.id.txt_status));
        // Moving the start date back brings in the seeded assigned job; the technician text is
        // empty for the pending one.
        pick(history, R.id.ly_from_date, "2025-12-01");
        click(history, R.id.txt_done);
        awaitLoaded();
        assertEquals(List.of("Complaint No./Date : C1003 / 2026-01-05|PENDING|Technician : ",
                "Complaint No./Date : C1002 / 2026-01-02|ASSIGNED|Technician : Ravi Kumar"),
                rows(history, R.id.lv_complain, R.id.txt_date, R.id.txt_status, R.id.txt_tech_name));
        // Status index 2 narrows the list to one job.
        pick(history, R.id.ly_status, 2);
        click(history, R.id.txt_done);
        awaitLoaded();
        assertEquals(1, rows(history, R.id.lv_complain, R.id.txt_date).size());
        // A job with no customer is inserted straight into the store; the open screen shows it
        // only after the filter is applied again.
        Backend.store().insert("jobs", new JSONObject().put("type", 1).put("compNo", "C1009").put("date", "2026-01-20")
                .put("problem", "Oil in the air line").put("status", 2));
        click(history, R.id.txt_done);
        awaitLoaded();
        // The customer-less job is listed first, with an empty name and nothing after "Area : ".
        assertEquals("Complaint No./Date : C1009 / 2026-01-20||Area : ",
                rows(history, R.id.lv_complain, R.id.txt_date, R.id.txt_name, R.id.txt_area).get(0));

        // Switching to services resets the title and shows the status filter as All.
        click(history, R.id.ly_assigned_services);
        awaitLoaded();
        assertEquals("Services|All", text(history, R.id.txt_title) + "|" + text(history, R.id.txt_status_value));
        ListView list = history.findViewById(R.id.lv_complain);
        View s1001 = list.getAdapter().getView(0, null, list);
        assertEquals("Anita Sharma|Service No./Date : S1001 / 2025-12-15|COMPLETE", text(s1001, R.id.txt_name) + "|"
                + text(s1001, R.id.txt_date) + "|" + text(s1001, R.id.txt_status));
        // A completed job's status is drawn in the colour parsed from "#00A000".
        assertEquals(Color.parseColor("#00A000"), ((TextView) s1001.findViewById(R.id.txt_status)).getCurrentTextColor());
        // Clicking the row opens the customer's job detail screen filled with that service.
        list.performItemClick(null, 0, 0);
        customerJobDetailActivity detail = openNext(customerJobDetailActivity.class);
        assertEquals("S1001|Anita Sharma", text(detail, R.id.edt_comp_no) + "|" + text(detail, R.id.edt_customer_name));
    }

    @Test
    public void notificationSentIsListedForCustomersAndTechnicians() {
        adminSendNotificationActivity send = open(adminSendNotificationActivity.class, new Intent());
        // An empty message is rejected before anything is sent.
        click(send, R.id.btn_submit);
        assertEquals("Please enter message", awaitToast());
        type(send, R.id.edt_message, "Service centre closed on Sunday.");
        click(send, R.id.btn_submit);
        assertEquals("Notification sent successfully!", awaitToast());
        assertTrue(send.isFinishing());
        // The same alert must reach both audiences, so both notification screens are checked.
        for (Class<? extends Activity> screen : List.of(customerNotificationActivity.class, technicianNotificationActivity.class)) {
            Activity alerts = open(screen, new Intent());
            awaitLoaded();
            List<String> rows = rows(alerts, R.id.lv_notification, R.id.txt_message);
            // Each list holds three alerts with the one just sent first; the screen's name is the
            // message, so a failure says which list was wrong.
            assertEquals(screen.getSimpleName(), "3|Service centre closed on Sunday.", rows.size() + "|" + rows.get(0));
        }
    }
}
