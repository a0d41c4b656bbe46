/*
 * Drives the customer's screens under Robolectric as the seeded customer 101. Before each test,
 * that customer's stored record is copied into the preferences the sign-in step fills. Tests open
 * screens, act through clicks, typing and list pickers, and check both the screen text and the
 * backend store. The helpers find a history row by its job number and open a picker only once its
 * list has loaded. Some tests change the store or stop the backend first, so the screens meet that
 * state when they load.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldemex.blueair.backend.Backend;
import com.meldemex.blueair.util.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's screens, signed in as the seeded customer 101. */
public class CustomerTest extends AppTestCase {

    /** Signs in as OTPNewActivity does for a known customer. */
    @Before
    public void signIn() throws Exception {
        // Reading the seeded record keeps the preferences in step with the store, which later
        // checks such as the profile screen compare against.
        JSONObject c = Backend.store().find("customers", "id", 101);
        signInAs("customer", "101");
        // The booking screen shows the address and area from these preferences before its server
        // call has finished.
        PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, c.getString("mobile"));
        PrefHelper.setString(PrefHelper.PREF_KEY_NAME, c.getString("name"));
        PrefHelper.setString(PrefHelper.PREF_KEY_ADDRESS, c.getString("address"));
        PrefHelper.setString(PrefHelper.PREF_KEY_CITY, c.getString("city"));
        PrefHelper.setString(PrefHelper.PREF_KEY_AREA, c.getString("area"));
        PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, c.getString("email"));
        PrefHelper.setString(PrefHelper.PREF_KEY_STATE, c.getString("state"));
        PrefHelper.setString(PrefHelper.PREF_KEY_PINCODE, c.getString("pincode"));
    }

    private static void assertNextScreen(Class<?> screen) {
        assertEquals(screen.getName(), awaitNextScreen().getComponent().getClassName());
    }

    /** The row of the job history whose number/date line holds the job number. */
    private static View row(Activity history, String compNo) {
        // Rows are matched on their text, not their position, so the helper does not depend on the
        // list's order.
        ListView list = history.findViewById(R.id.lv_complain);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The " / " after the number stops a prefix from matching: "C100 / " is not found in
            // "C1003 / <date>".
            if (text(row, R.id.txt_date).contains(compNo + " / ")) {
                return row;
            }
        }
        // An AssertionError makes a missing job fail like an assertion rather than as an error.
        throw new AssertionError(compNo + " is not listed");
    }

    private static JSONObject storedJob(String compNo) throws Exception {
        // Reads the job as stored, so tests check what the screens sent.
        return Backend.store().find("jobs", "compNo", compNo);
    }

    @Test
    public void dashboardTilesShareAndDrawerOpenTheirScreensAndLogoutEndsTheSession() {
        customerDashBoardActivity home = open(customerDashBoardActivity.class, new Intent());
        Object[][] tiles = {{R.id.ly_book_complaint, customerBookComplainActivity.class},
                {R.id.ly_amc_plans, amcPlansActivity.class}, {R.id.ly_job_history, customerJobHistoryActivity.class},
                {R.id.ly_spare_parts, sparePartsActivity.class}, {R.id.ly_todays_offer, customerQueryForSpareActivity.class},
                {R.id.ly_shop_now, productCatlogActivty.class}, {R.id.ly_notifications, customerNotificationActivity.class},
                {R.id.ly_my_account, customerProfileActivity.class}};
        for (Object[] tile : tiles) {
            click(home, (Integer) tile[0]);
            assertNextScreen((Class<?>) tile[1]);
        }
        // The share goes through a chooser Intent with no component, which awaitNextScreen would
        // never accept, so it is popped directly.
        click(home, R.id.ly_refer_to_friend);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND Intent in EXTRA_INTENT, and its text carries the app's
        // store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.meldemex.blueair"));

        click(home, R.id.ly_menu); // opens the drawer; nothing is drawn here, so its slide never settles
        ListView menu = home.findViewById(R.id.list_slidermenu);
        // Drawer items 0 to 3 open these screens in order, and item 4 logs out.
        Class<?>[] items = {customerBookComplainActivity.class, customerJobHistoryActivity.class,
                customerNotificationActivity.class, contactActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performItemClick(null, i, i);
            assertNextScreen(items[i]);
        }
        menu.performItemClick(null, 4, 4);
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        // Logout clears the stored id as well as the login flag.
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_ID, ""));
    }

    /** Picks the item of the picker a click on the field opens, once it holds the expected number of items. */
    private static void pick(Activity screen, int field, int expectedItems, int item) {
        // The lists load from the server, so a picker opened too early may hold fewer items; the
        // click is retried until the count matches or the ten-second wait runs out.
        await("a picker of " + expectedItems, () -> {
            click(screen, field);
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() == expectedItems) {
                return true;
            }
            // Dismissing the short picker makes the next click open a new dialog, which the
            // latest-dialog lookup then finds.
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    @Test
    public void bookedComplaintGetsItsNumberAndIsPendingInTheHistory() throws Exception {
        customerBookComplainActivity book = open(customerBookComplainActivity.class, new Intent());
        // These texts come from the preferences, so they are read before the server call ends.
        assertEquals("12 Lake View Road", text(book, R.id.txt_address_value));
        assertEquals("Kothrud", text(book, R.id.txt_area_value));
        awaitLoaded();
        click(book, R.id.btn_submit);
        // On this screen the product is checked before the problem.
        assertEquals("Please select product", awaitToast());
        // Two products are offered; index 1 is stored as the dryer model in the assertion below.
        pick(book, R.id.edt_model, 2, 1);
        click(book, R.id.btn_submit);
        assertEquals("Please select problem", awaitToast());
        // Five problems are offered; index 1 is stored as "Air leakage".
        pick(book, R.id.edt_comp_info, 5, 1);
        type(book, R.id.edt_remarks, "Leak at the outlet valve.");
        click(book, R.id.btn_submit);
        // Success shows a message panel with the new job number instead of a toast, so the test
        // waits for the panel to appear.
        await("the complaint number", () -> book.findViewById(R.id.view_container_submission_msg).getVisibility() == View.VISIBLE);

        // The number shown on the panel is used to look up the stored job.
        JSONObject job = storedJob(text(book, R.id.txt_comp_no));
        // The job is stored with the customer's address from the profile, status 1 and today's
        // date.
        assertEquals("101|Air leakage|Refrigerated air dryer RD-30|Leak at the outlet valve.|12 Lake View Road|Kothrud|Pune|Maharashtra|1|"
                        + LocalDate.now(), String.join("|", job.get("customerId").toString(), job.getString("problem"),
                        job.getString("model"), job.getString("remark"), job.getString("address"), job.getString("area"),
                        job.getString("city"), job.getString("state"), job.get("status").toString(), job.getString("date")));
        customerJobHistoryActivity history = open(customerJobHistoryActivity.class, new Intent());
        awaitLoaded();
        assertEquals("PENDING", text(row(history, job.getString("compNo")), R.id.txt_status));
    }

    @Test
    public void historyListsTheCustomersJobsOpensThemAndTheirTechniciansPhoto() throws Exception {
        // Giving technician 11 a photo path lets the assigned job's photo button produce an image
        // address.
        Backend.store().update("technicians", 11, new JSONObject().put("photo", "Photos/ravi.jpg"));
        customerJobHistoryActivity history = open(customerJobHistoryActivity.class, new Intent());
        awaitLoaded();
        assertEquals("Complaint Job History", text(history, R.id.txt_title));
        // Customer 101 has two complaint jobs in the seeded store.
        assertEquals(2, ((ListView) history.findViewById(R.id.lv_complain)).getAdapter().getCount());
        assertEquals("PENDING", text(row(history, "C1003"), R.id.txt_status));
        View assigned = row(history, "C1002");
        assertEquals("Anita Sharma|ASSIGNED|Technician : Ravi Kumar", text(assigned, R.id.txt_name) + "|"
                + text(assigned, R.id.txt_status) + "|" + text(assigned, R.id.txt_tech_name));

        click(history, R.id.ly_assigned_services);
        awaitLoaded();
        View service = row(history, "S1001");
        // Service rows also show the amount charged.
        assertEquals("COMPLETE|Amount : 1800", text(service, R.id.txt_status) + "|" + text(service, R.id.txt_amount));

        click(history, R.id.ly_assigned_complaints);
        awaitLoaded();
        row(history, "C1002").findViewById(R.id.btn_view_photo).performClick();
        Intent photo = awaitNextScreen();
        assertEquals(fullImageActivity.class.getName(), photo.getComponent().getClassName());
        // The img extra is the stored photo path joined onto the server's base address.
        assertEquals("https://service.example/App/Photos/ravi.jpg", photo.getStringExtra("img"));

        row(history, "C1002").findViewById(R.id.ly_detail).performClick();
        customerJobDetailActivity detail = openNext(customerJobDetailActivity.class);
        assertEquals("C1002|Anita Sharma|Meena Joshi|ASSIGNED", text(detail, R.id.edt_comp_no) + "|"
                + text(detail, R.id.edt_customer_name) + "|" + text(detail, R.id.edt_received_by) + "|" + text(detail, R.id.edt_status));
        // An empty status is rejected with a toast before anything is sent.
        type(detail, R.id.edt_status, "");
        click(detail, R.id.btn_submit);
        assertEquals("Please change status", awaitToast());
        // Typing "Solved" is stored as status 3.
        type(detail, R.id.edt_status, "Solved");
        type(detail, R.id.edt_remarks, "Runs cool now.");
        type(detail, R.id.edt_work_desc, "Cleaned the oil cooler.");
        click(detail, R.id.btn_submit);
        assertEquals("Status updated successfully!", awaitToast());
        JSONObject job = storedJob("C1002");
        // The remark is stored on the job itself, while the work description goes into the remark
        // of the job's nested "job" object.
        assertEquals("3|Runs cool now.|Cleaned the oil cooler.", job.get("status") + "|" + job.getString("remark")
                + "|" + job.getJSONObject("job").getString("remark"));
    }

    private static AlertDialog openRating(Activity history, String compNo) {
        // Only jobs that are no longer pending show the feedback button, so the row must be one of
        // those.
        row(history, compNo).findViewById(R.id.btn_drop_feedback).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int star(Dialog dialog, int id) {
        // The resource a star's drawable was created from tells a selected star from an unselected
        // one.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void jobNoLongerPendingIsRatedOnceThenShownReadOnly() throws Exception {
        customerJobHistoryActivity history = open(customerJobHistoryActivity.class, new Intent());
        awaitLoaded();
        // A pending job has no feedback area.
        assertEquals(View.GONE, row(history, "C1003").findViewById(R.id.ly_drop_feedback).getVisibility());
        AlertDialog rating = openRating(history, "C1002");
        // Clicking the fourth star sets a rating of four before it is submitted.
        rating.findViewById(R.id.rate_4).performClick();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The submit starts a server call whose progress dialog must close before the store is
        // read.
        awaitLoaded();
        JSONObject feedback = Backend.store().find("feedbacks", "compNo", "C1002");
        // The feedback is stored with cmpType "1" for a complaint and the rating as text.
        assertEquals("1|4 Star", feedback.getString("cmpType") + "|" + feedback.getString("feedback"));

        rating = openRating(history, "C1002");
        // Once rated, the dialog opens read-only: no submit button, stars up to four selected and
        // the fifth unselected.
        assertEquals(View.GONE, rating.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(R.drawable.star_selected, star(rating, R.id.rate_4));
        assertEquals(R.drawable.star_unselected, star(rating, R.id.rate_5));
        rating.dismiss();

        click(history, R.id.ly_assigned_services);
        awaitLoaded();
        rating = openRating(history, "S1001");
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submitting with no star chosen is rejected with a toast.
        assertEquals("Please select rating", awaitToast());
    }

    @Test
    public void notificationsListTheAlertsNewestFirst() {
        customerNotificationActivity alerts = open(customerNotificationActivity.class, new Intent());
        awaitLoaded();
        ListView list = alerts.findViewById(R.id.lv_notification);
        // Customer 101 has two seeded alerts.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The first row is expected to hold the newest alert's message and its time.
        assertEquals("Free filter check with every service this month.|01-02-2026 09:30",
                text(first, R.id.txt_message) + "|" + text(first, R.id.txt_date));
    }

    @Test
    public void profileShowsTheStoredDetailsUpdatesTheEmailAndLogsOut() throws Exception {
        customerProfileActivity profile = open(customerProfileActivity.class, new Intent());
        // The profile reads the name, mobile, state and pincode from the preferences filled at
        // sign-in.
        assertEquals("Anita Sharma|9000000021|Maharashtra|411038", text(profile, R.id.txt_customer_name) + "|"
                + text(profile, R.id.txt_mobile_no_value) + "|" + text(profile, R.id.txt_state_value) + "|"
                + text(profile, R.id.txt_pincode_value));
        // The change link reveals the email field typed into next.
        click(profile, R.id.txt_change_email_id);
        type(profile, R.id.edt_change_email, "anita@plant.example");
        click(profile, R.id.btn_update_profile);
        assertEquals("Profile Updated Successfully!", awaitToast());
        // After the update, the new email is shown on screen and saved in the store.
        assertEquals("anita@plant.example", text(profile, R.id.txt_email_id_value));
        assertEquals("anita@plant.example", Backend.store().find("customers", "id", 101).getString("email"));

        click(profile, R.id.ly_logout);
        assertNextScreen(userTypeSelectActivity.class);
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        // Logout clears the stored profile, the email included.
        assertEquals("", PrefHelper.getString(PrefHelper.PREF_KEY_EMAIL, ""));
    }

    @Test
    public void contactScreensShowTheOwnersDetailsWithBothNumbers() {
        // The customer, technician and admin contact screens must all show the same owner details;
        // each screen's name is the message, so a failure names it.
        for (Class<?> screen : new Class<?>[]{contactActivity.class, technicianContactActivity.class,
                adminContactActivity.class}) {
            Activity contact = open(screen.asSubclass(Activity.class), new Intent());
            awaitLoaded();
            assertEquals(screen.getSimpleName(), "Blue Air Compressor Services|Plot 7, MIDC Bhosari, Pune 411026|"
                    + "020 2712 3456, 9000000099|service@blueair.example", text(contact, R.id.txt_brand_name) + "|"
                    + text(contact, R.id.txt_address) + "|" + text(contact, R.id.txt_contact) + "|" + text(contact, R.id.txt_email));
        }
    }

    @Test
    public void contactScreenLoggedOutBeforeItsFailedReplyTellsOfTheProblem() {
        Backend.stop(); // the owner's details can't be had
        // Built with create only, so the screen is never started or resumed; the Logout item is
        // clicked while its request to the stopped backend is still failing.
        contactActivity contact = Robolectric.buildActivity(contactActivity.class).create().get();
        ((ListView) contact.findViewById(R.id.list_slidermenu)).performItemClick(null, 4, 4); // Logout, before the reply
        // Even after logout, the failed reply still shows the problem toast.
        assertEquals("There is some problem. Please try again later!", awaitToast());
    }
}
