/*
 * Robolectric tests of the technician's home screen, run as the signed-in technician, against jobs
 * and GPS points held in the in-process Backend store. Jobs are added to the store and the home
 * screen is rebuilt or restarted, then the test reads what the tabs, counts and rows show and what
 * screens they start. Location tests grant permissions and switch providers through shadows, then
 * check that the tracker service starts. They drive the tracker's posts by idling the main looper
 * and read the points back from the store. The drawer test visits every menu entry and then logs
 * out, checking that the session preferences are cleared and the running tracker is stopped.
 */
package com.meldemex.blueair;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.meldemex.blueair.backend.Backend;
import com.meldemex.blueair.model.complainItem;
import com.meldemex.blueair.util.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technician's home, location tracking and drawer, signed in as the seeded technician 11. */
public class TechnicianTest extends AppTestCase {

    /**
     * The shared test Application, used to grant permissions, read the started services and
     * activities, and look up system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts signed in as a technician.
     */
    @Before
    public void signIn() {
        signInAs("technician", "11");
    }

    /** The home's list as the user sees it: the title, then each row's number/date line. */
    private static String listed(technicianHomeActivity home) {
        // The screen loads its data asynchronously, so wait for that before reading the views.
        awaitLoaded();
        StringBuilder shown = new StringBuilder(text(home.getWindow().getDecorView(), R.id.txt_title));
        ListView list = home.findViewById(R.id.lv_complain);
        // While the list is hidden, only the title is returned; this is how an empty tab shows as
        // just "Assigned Complaints".
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            shown.append("|").append(text(list.getAdapter().getView(i, null, list), R.id.txt_date));
        }
        return shown.toString();
    }

    /**
     * Returns the text of one tab's count label, such as "(1)".
     */
    private static String count(technicianHomeActivity home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * The status doubles as the day of the date: status 2 gives "2026-02-02" and status 3 gives
     * "2026-02-03". This only forms a valid date for single-digit statuses. Each job added here
     * belongs to customer 101.
     */
    private static void addJob(int type, String compNo, int status, int technicianId) throws Exception {
        Backend.store().insert("jobs", new JSONObject().put("type", type).put("compNo", compNo).put("customerId", 101)
                .put("date", "2026-02-0" + status).put("problem", "Oil carry-over").put("status", status)
                .put("technicianId", technicianId));
    }

    @Test
    public void homeTabsListTheTechniciansJobsWithCountsAndOnlyAssignedOnesOpen() throws Exception {
        // These add an assigned service and a solved complaint for technician 11, plus a job for
        // technician 12 that must not appear on any tab.
        addJob(2, "S1004", 2, 11);
        addJob(1, "C1005", 3, 11);
        addJob(1, "C1006", 2, 12);
        ActivityController<technicianHomeActivity> controller =
                Robolectric.buildActivity(technicianHomeActivity.class, new Intent()).setup();
        technicianHomeActivity home = controller.get();
        // Only the seeded C1002 appears under the first tab. C1005 is solved and C1006 belongs to
        // another technician.
        assertEquals("Assigned Complaints|Complaint No./Date : C1002 / 2026-01-02", listed(home));
        assertEquals("(1)", count(home, R.id.txt_assigned_complaints_count));
        ListView list = home.findViewById(R.id.lv_complain);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anita Sharma|Problem : High temperature trip|Area : Kothrud", text(row, R.id.txt_name) + "|"
                + text(row, R.id.txt_desc) + "|" + text(row, R.id.txt_area));
        // Tapping an open row carries the complaint object and its type to the detail screen. Type
        // 1 is a complaint and type 2 is a service.
        list.performItemClick(row, 0, 0);
        Intent detail = awaitNextScreen();
        assertEquals(technicianComplainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C1002", ((complainItem) detail.getSerializableExtra("complainDetail")).getComplainNumber());
        assertEquals(1, detail.getIntExtra("complainType", 0));

        click(home, R.id.ly_assigned_services);
        assertEquals("Assigned Services|Service No./Date : S1004 / 2026-02-02", listed(home));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(2, awaitNextScreen().getIntExtra("complainType", 0));
        click(home, R.id.ly_presolved_complaints);
        assertEquals("Solved Complaints|Complaint No./Date : C1005 / 2026-02-03", listed(home));
        click(home, R.id.ly_presolved_services);
        assertEquals("Complete Services|Service No./Date : S1001 / 2025-12-15", listed(home));
        // A completed service shows no arrow, and tapping it starts nothing.
        View done = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, done.findViewById(R.id.img_right_arrow).getVisibility());
        list.performItemClick(done, 0, 0);
        assertNoScreenStarted();
        // Each of the four tabs holds exactly one of this technician's jobs.
        assertEquals("(1)|(1)|(1)|(1)", count(home, R.id.txt_assigned_complaints_count) + "|"
                + count(home, R.id.txt_assigned_services_count) + "|" + count(home, R.id.txt_presolved_complaints_count)
                + "|" + count(home, R.id.txt_presolved_services_count));

        // the assigned complaint is solved on its detail screen; back on the home, its tab is empty
        click(home, R.id.ly_assigned_complaints);
        // Updates the store row with id 2 to status 3. The checks below show this was the row
        // listed under assigned complaints.
        Backend.store().update("jobs", 2, new JSONObject().put("status", 3));
        // Cycles the activity through restart so the home reloads from the store. Without this,
        // the list would still show the stale row.
        controller.pause().stop().restart().start().resume();
        assertEquals("Assigned Complaints", listed(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_no_result_found).getVisibility());
        assertEquals("(0)", count(home, R.id.txt_assigned_complaints_count));
    }

    @Test
    public void aJobWhoseCustomerIsNotOnRecordIsStillListed() throws Exception {
        // Customer 999 has no record, yet the job must still be listed.
        Backend.store().insert("jobs", new JSONObject().put("type", 1).put("compNo", "C1007").put("customerId", 999)
                .put("date", "2026-02-04").put("problem", "Oil carry-over").put("status", 2).put("technicianId", 11));
        technicianHomeActivity home = open(technicianHomeActivity.class, new Intent());
        // The newer job (2026-02-04) comes before the seeded C1002 (2026-01-02).
        assertEquals("Assigned Complaints|Complaint No./Date : C1007 / 2026-02-04|Complaint No./Date : C1002 / 2026-01-02",
                listed(home));
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sets the GPS last-known location that the tracker will read on its next post.
     */
    private void stand(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The stored GPS points: "technician latitude,longitude;" each. */
    private static String points() {
        StringBuilder points = new StringBuilder();
        // rows() can throw a checked exception, and this method is called inside the lambdas
        // passed to await, so the exception is rethrown unchecked.
        try {
            for (JSONObject point : Backend.store().rows("gpsPoints")) {
                // The coordinates are appended as stored numbers, so 18.5590 prints as "18.559".
                points.append(point.getString("empId")).append(" ").append(point.get("latitude")).append(",")
                        .append(point.get("longitude")).append(";");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return points.toString();
    }

    @Test
    public void homeStartsTheTrackerOnceLocationIsAllowedWhichPostsThePositionWhileItRuns() throws Exception {
        technicianHomeActivity home = open(technicianHomeActivity.class, new Intent());
        // Without the permission, the home asks for fine location and does not start the tracker.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reports the grant under request code 100, the result the home acts on by starting the
        // tracker.
        home.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(employeeTracker.class.getName(), started.getComponent().getClassName());

        stand(18.5204, 73.8567);
        // Runs the service from the exact intent the home started.
        ServiceController<employeeTracker> tracker = Robolectric.buildService(employeeTracker.class, started).create().startCommand(0, 1);
        // Posting may finish off the main thread, so the test polls the store instead of asserting
        // straight away.
        await("the first post", () -> points().equals("11 18.5204,73.8567;"));
        stand(18.5590, 73.7868);
        // Advancing the main looper by one INTERVAL triggers the next post from the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(employeeTracker.INTERVAL));
        await("the next post", () -> points().equals("11 18.5204,73.8567;11 18.559,73.7868;"));
        tracker.destroy();
        // After destroy, two more intervals and a short real wait must add no point. This shows
        // the periodic posting stops with the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * employeeTracker.INTERVAL));
        Thread.sleep(300);
        assertEquals("11 18.5204,73.8567;11 18.559,73.7868;", points());
    }

    @Test
    public void withLocationOffTheHomeAsksToTurnItOnAndTracksOnceBackWithItOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted but both providers are off, so the home shows a dialog instead
        // of starting the tracker.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<technicianHomeActivity> home =
                Robolectric.buildActivity(technicianHomeActivity.class, new Intent()).setup();
        assertNull(shadowOf(app).peekNextStartedService());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The positive button opens the system location settings.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        home.pause();
        // Turning on only the network provider is enough: on resume, the home starts the tracker.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        home.resume();
        assertEquals(employeeTracker.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Picks an item of the drawer; returns the screen it starts. */
    private static Intent drawer(technicianHomeActivity home, int position) {
        // Opens the drawer, then taps the entry at the given position.
        click(home, R.id.ly_menu);
        ListView menu = home.findViewById(R.id.list_slidermenu);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
        // Returns the intent the tap started, so callers can check its target and extras.
        return awaitNextScreen();
    }

    @Test
    public void drawerOpensEachScreenAndLogoutEndsTheSessionAndTheTracking() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        technicianHomeActivity home = open(technicianHomeActivity.class, new Intent());
        awaitLoaded();
        Class<?>[] screens = {technicianHomeActivity.class, technicianProductCatlogActivty.class, sparePartsActivity.class,
                customerQueryForSpareActivity.class, technicianNotificationActivity.class, technicianContactActivity.class};
        Intent[] started = new Intent[screens.length];
        // Entries are picked from the last down to the first, so position 0 comes last. After that
        // pick, the home is finishing.
        for (int i = screens.length - 1; i >= 0; i--) {
            started[i] = drawer(home, i);
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        assertTrue(home.isFinishing());
        // The spare-parts query screen is opened with utype 3.
        assertEquals(3, started[3].getIntExtra("utype", 0));
        // Opens the notification and contact screens from the intents the drawer started, so they
        // get the same extras.
        Activity alerts = open(technicianNotificationActivity.class, started[4]);
        awaitLoaded();
        ListView list = alerts.findViewById(R.id.lv_notification);
        assertEquals("Free filter check with every service this month.|Our service centre is closed on 26 January.",
                text(list.getAdapter().getView(0, null, list), R.id.txt_message) + "|"
                        + text(list.getAdapter().getView(1, null, list), R.id.txt_message));
        Activity contact = open(technicianContactActivity.class, started[5]);
        awaitLoaded();
        assertEquals("Blue Air Compressor Services", text(contact.getWindow().getDecorView(), R.id.txt_brand_name));

        // Reopens the home with the permission granted, so it starts the tracker again.
        home = open(technicianHomeActivity.class, started[0]);
        awaitLoaded();
        Intent tracker = shadowOf(app).getNextStartedService();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = tracker.getComponent();
        // Registers the tracker as running in ActivityManager, so logout finds it and stops it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Position 6 is logout. It returns to user-type selection, stops the tracker, finishes the
        // open screens and clears the login flag, user id and user type.
        assertEquals(userTypeSelectActivity.class.getName(), drawer(home, 6).getComponent().getClassName());
        assertEquals(tracker.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertTrue(home.isFinishing() && contact.isFinishing());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, false));
        assertEquals("|", PrefHelper.getString(PrefHelper.PREF_KEY_ID, "") + "|" + PrefHelper.getString(PrefHelper.PREF_USER_TYPE, ""));
    }
}
