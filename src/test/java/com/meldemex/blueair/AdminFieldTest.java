/*
 * Robolectric tests of the admin screens against the Backend store: they open screens, work their
 * pickers and check both what the rows show and which rows are stored. Every test signs in as
 * admin first. GPS points are seeded by running the real employeeTracker service through
 * postLocation, which waits for one new gpsPoints row per call, so the call order sets the order
 * of stored points and of the expected markers and history rows. The form helpers work through the
 * latest shadowed dialog, so each field click must open its picker as that dialog.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldemex.blueair.backend.Backend;
import com.meldemex.blueair.model.enquiryItem;
import com.meldemex.blueair.util.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's field screens: technicians, their live positions and history, enquiries and follow-ups. */
public class AdminFieldTest extends AppTestCase {

    /**
     * Signs in with id 1; postLocation restores PREF_KEY_ID to this value afterwards, and the
     * saved follow-up is expected to carry uid 1.
     */
    @Before
    public void signInAsAdmin() {
        signInAs("admin", "1");
    }

    /**
     * Reads a table's rows from the Backend store, rethrowing any failure unchecked so a test or
     * an await condition can call it directly.
     */
    private static List<JSONObject> stored(String table) {
        try {
            return Backend.store().rows(table);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app's employeeTracker as that technician, at that last known position, until it has posted it. */
    private static void postLocation(String technicianId, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the tracker's location calls throw SecurityException, which it
        // catches and then posts nothing, so the await below would never be met.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // When the tracker has no fix from its listener it falls back to getLastKnownLocation for
        // GPS, so this is the position it posts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The tracker sends this value as empid.
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, technicianId);
        // Counting first and waiting for exactly one more row ties the wait to this tracker's
        // post.
        int before = stored("gpsPoints").size();
        ServiceController<employeeTracker> tracker = Robolectric.buildService(employeeTracker.class).create();
        await("the tracker's post", () -> stored("gpsPoints").size() == before + 1);
        // Destroying removes the repeating task, so this tracker adds no rows during later calls.
        tracker.destroy();
        // Puts back the admin's id set by signInAsAdmin.
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, "1");
    }

    /** The tracking menu of technician 11, with the extras technicianListActivity gives. */
    private static trackingActivity ravisTracking() {
        return open(trackingActivity.class, new Intent().putExtra("userId", "11").putExtra("name", "Ravi Kumar")
                .putExtra("photo", "photos/technician11.png"));
    }

    @Test
    public void technicianListShowsRoundPhotosAndOpensTracking() {
        click(open(adminHomeActivity.class, new Intent()), R.id.ly_track_technician);
        RecyclerView list = openNext(technicianListActivity.class).findViewById(R.id.rv_team);
        // Waits for the adapter to exist and hold both seeded technicians.
        await("the technicians", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View ravi = row(list, 0);
        assertEquals("Ravi Kumar", text(ravi, R.id.txt_name));
        ImageView photo = ravi.findViewById(R.id.img_user_photo);
        // Picasso hands its results over after a delay on the (paused) clock
        await("the photo", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Loops until the male placeholder has been replaced by the loaded photo.
            return shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.male;
        });
        Bitmap round = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // the seeded 48 x 36 photo, squared to its shorter side for the round crop
        assertEquals(36, round.getWidth());
        assertEquals(36, round.getHeight());
        View suresh = row(list, 1);
        assertEquals("Suresh Patil", text(suresh, R.id.txt_name));
        // The second row is expected to keep the male placeholder.
        Drawable placeholder = ((ImageView) suresh.findViewById(R.id.img_user_photo)).getDrawable();
        assertEquals(R.drawable.male, shadowOf(placeholder).getCreatedFromResId());

        // The click must pass on userId, name and photo, the same extras the tracking helper below
        // builds.
        ravi.performClick();
        Intent next = awaitNextScreen();
        assertEquals(trackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("userId"));
        assertEquals("Ravi Kumar", next.getStringExtra("name"));
        assertEquals("photos/technician11.png", next.getStringExtra("photo"));
    }

    @Test
    public void liveTrackingMarksEachTechniciansLastPointAndRefreshes() {
        // Technician 11 posts twice and 12 once; the map must show one marker per technician, with
        // 11's at its later point.
        postLocation("11", 18.5074, 73.8077);
        postLocation("12", 19.0760, 72.8777);
        postLocation("11", 18.5204, 73.8567);
        click(ravisTracking(), R.id.ly_live_tracking);
        ActivityController<adminTrackTechnicianActivity> screen =
                Robolectric.buildActivity(adminTrackTechnicianActivity.class, awaitNextScreen()).setup();
        GoogleMap map = ((MapFragment) screen.get().getFragmentManager().findFragmentById(R.id.map)).getMap();
        await("the markers", () -> map.getMarkers().size() == 2);
        // Markers come in technician order, 11 first.
        MarkerOptions ravi = map.getMarkers().get(0), suresh = map.getMarkers().get(1);
        assertEquals("Ravi Kumar - 9000000011", ravi.getTitle());
        assertEquals(new LatLng(18.5204, 73.8567), ravi.getPosition());
        assertEquals("Suresh Patil - 9000000012", suresh.getTitle());
        assertEquals(new LatLng(19.0760, 72.8777), suresh.getPosition());
        // The camera is centred on technician 11's latest point at zoom 11.
        assertEquals(new LatLng(18.5204, 73.8567), map.getCameraTarget());
        assertEquals(11, map.getCameraZoom(), 0);

        // A newer point for 11, stored after the map was drawn.
        postLocation("11", 18.5590, 73.7868);
        screen.pause().resume(); // the timer starts again and runs at once, as after its minute
        // Still two markers, the first now at the new point.
        await("the new position", () -> map.getMarkers().size() == 2
                && map.getMarkers().get(0).getPosition().equals(new LatLng(18.5590, 73.7868)));
        // The refresh moves the marker but not the camera.
        assertEquals(new LatLng(18.5204, 73.8567), map.getCameraTarget());
        // Takes the screen through the rest of its lifecycle before the test ends.
        screen.pause().stop().destroy();
    }

    @Test
    public void trackingHistoryListsTheTechniciansPointsWithTheirTimes() {
        // Same three posts as above; only technician 11's two points should be listed.
        postLocation("11", 18.5074, 73.8077);
        postLocation("12", 19.0760, 72.8777);
        postLocation("11", 18.5204, 73.8567);
        click(ravisTracking(), R.id.ly_tracking_history);
        trackingHistoryActivity history = openNext(trackingHistoryActivity.class);
        assertEquals("Ravi Kumar", text(history, R.id.txt_user_name));
        RecyclerView list = history.findViewById(R.id.rv_track_history);
        await("the points", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        List<JSONObject> points = stored("gpsPoints");
        // Each row shows "latitude, longitude" and the stored time of its point; gpsPoints rows 0
        // and 2 are 11's, row 1 is 12's.
        Object[][] expected = {{"18.5074, 73.8077", points.get(0)}, {"18.5204, 73.8567", points.get(2)}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(row(list, i), R.id.txt_address));
            assertEquals(((JSONObject) expected[i][1]).optString("time"), text(row(list, i), R.id.txt_date_time));
        }
    }

    /** Picks a list item (an Integer), the items of a multiple choice (int[]) or a date ("yyyy-MM-dd") in the field's picker. */
    private static void pick(Activity screen, int field, Object value) {
        click(screen, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (value instanceof String) {
            // Parts are year, month, day.
            String[] date = ((String) value).split("-");
            DatePickerDialog picker = (DatePickerDialog) dialog;
            // DatePicker months count from 0, so a month part of "05" becomes 4.
            picker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (value instanceof int[]) {
            // Each index is clicked once to check it, then OK confirms; an empty array confirms
            // with nothing checked.
            ListView list = ((AlertDialog) dialog).getListView();
            for (int item : (int[]) value) {
                list.performItemClick(null, item, item);
            }
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getListView().performItemClick(null, (Integer) value, (Integer) value);
        }
        idle();
    }

    /** Fills each field in turn (checking first, when asked, the message its absence gives) and saves or searches. */
    private static void fill(Activity screen, Object[][] form, int submit, boolean checkMessages) {
        // Waits until the latest dialog is no longer showing before the first click on the form.
        await("the masters", () -> !ShadowDialog.getLatestDialog().isShowing());
        for (Object[] field : form) {
            // Submitting before each field is filled must toast that field's message, so form rows
            // must follow the screen's own checking order.
            if (checkMessages) {
                click(screen, submit);
                assertEquals(field[0], awaitToast());
            }
            // Rows are {message, field id, value}; the remark is the only typed field, every other
            // goes through pick.
            if (field[1].equals(R.id.edt_remark)) {
                type(screen, R.id.edt_remark, (String) field[2]);
            } else {
                pick(screen, (Integer) field[1], field[2]);
            }
        }
        click(screen, submit);
    }

    /** From the dashboard's tile: enquiries of May 2024 for a screw compressor in Pune, Maharashtra, still open. */
    private static ListView searchEnquiries(boolean checkMessages) {
        // The dashboard tile with id ly_send_notification is the one that leads to the enquiry
        // search.
        click(open(adminHomeActivity.class, new Intent()), R.id.ly_send_notification);
        // Index 0 is picked in every list picker, and two dates bound the search.
        fill(openNext(adminSearchEnquiryActivity.class), new Object[][]{
                {"Please Select date for field", R.id.edt_date_for, 0},
                {"Please Select From Date", R.id.edt_from_date, "2024-05-01"},
                {"Please Select To Date", R.id.edt_to_date, "2024-05-31"},
                {"Please Select Enquiry For", R.id.edt_enquiry_for, 0},
                {"Please Select State", R.id.edt_state, 0},
                {"Please Select City", R.id.edt_city, 0},
                {"Please Select Status", R.id.edt_status, 0}}, R.id.btn_search, checkMessages);
        return openNext(adminEnquiryListActivity.class).findViewById(R.id.lv_enquiry);
    }

    @Test
    public void searchEnquiriesAsksForEachFieldAndListsTheMatches() {
        ListView list = searchEnquiries(true);
        String[][] expected = {{"Anita Sharma", "Screw Compressor", "2024-05-06"},
                {"Anita Sharma", "Screw Compressor, AMC", "2024-05-20"}};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            // Rows are built straight from the adapter with no view to recycle.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], text(row, R.id.txt_name));
            assertEquals(expected[i][1], text(row, R.id.txt_enquiry));
            assertEquals(expected[i][2], text(row, R.id.txt_enquiry_date));
        }
    }

    @Test
    public void followUpIsSavedAndListedForTheEnquiry() throws Exception {
        // Opens the follow-ups of the second listed enquiry.
        searchEnquiries(false).performItemClick(null, 1, 1);
        ActivityController<adminEnquiryFollowUpsActivity> followUps =
                Robolectric.buildActivity(adminEnquiryFollowUpsActivity.class, awaitNextScreen()).setup();
        // Waits for the latest dialog to close; with no follow-ups yet, the no-result text shows.
        await("the follow-ups", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, followUps.get().findViewById(R.id.txt_no_result_found).getVisibility());
        click(followUps.get(), R.id.ly_add_new);
        saveEnquiryFollowup save = openNext(saveEnquiryFollowup.class);
        // The list screen is paused and stopped behind the save screen, as on a device; restart
        // and resume below bring it back with the new follow-up.
        followUps.pause().stop();
        // Enquiry-for checks items 0 and 2; the stored row holds them as 1,3 and the list shows
        // their two names joined by ", ".
        fill(save, new Object[][]{
                {"Please Select Enquiry For", R.id.edt_enquiry_for, new int[]{0, 2}},
                {"Please Select Next Date", R.id.edt_next_date, "2024-06-10"},
                {"Please Select Visit Date", R.id.edt_visit_date, "2024-06-07"},
                {"Please Select Final Date", R.id.edt_final_date, "2024-06-30"},
                {"Please enter Remark", R.id.edt_remark, "Asked for a revised quote."}}, R.id.btn_save, true);
        assertEquals("Follow up Enquiry saved successfully", awaitToast());
        // The save screen closes itself after saving.
        assertTrue(save.isFinishing());
        JSONObject stored = stored("enquiryFollowups").get(0);
        // Stored fields joined by spaces: enquiry number, enquiry-for, visit date, final date,
        // status id, uid and remark; the next date is checked in the listed row instead.
        assertEquals("ENQ1002 1,3 2024-06-07 2024-06-30 1 1 Asked for a revised quote.", stored.getString("enquiryNo")
                + " " + stored.getString("enquiryFor") + " " + stored.getString("visitDate") + " "
                + stored.getString("finalDate") + " " + stored.getString("statusId") + " " + stored.getString("uid")
                + " " + stored.getString("remark"));

        followUps.restart().resume();
        ListView list = followUps.get().findViewById(R.id.lv_followups);
        await("the follow-up", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Screw Compressor, AMC", text(row, R.id.txt_enquiry_for));
        assertEquals("Next Followup - 2024-06-10", text(row, R.id.txt_next_fdate));
        assertEquals("Open", text(row, R.id.txt_status));
    }

    @Test
    public void enquiryForPickerWithoutTheMastersLeavesTheFieldEmpty() {
        // With no active network, connectionManager.checkInternetConnection answers false, so the
        // screen is expected to toast the connection message.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        enquiryItem enquiry = new enquiryItem();
        enquiry.setEnquiryNo("ENQ1002");
        saveEnquiryFollowup save = open(saveEnquiryFollowup.class, new Intent().putExtra("enquiryItem", enquiry));
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
        // An empty choice still confirms the picker, and the field must stay empty.
        pick(save, R.id.edt_enquiry_for, new int[0]);
        assertEquals("", text(save, R.id.edt_enquiry_for));
    }
}
