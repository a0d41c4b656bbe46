/*
 * Runs the technician's job screen against the backend store. A job is opened from the
 * technician's home list, and its parts, photos, document, signatures and report are filled in as
 * a technician would, after which the stored job is read back. openJob sets the job and detail
 * fields that the other helpers use, so it must run first in each test, and backToJob brings that
 * same controller back after a screen it started finishes. Photos and documents are written as
 * real files under the external-storage folder set in the @Before method. Results are handed back
 * with receiveResult, as the camera, gallery or file picker would return them.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldemex.blueair.backend.Backend;
import com.meldemex.blueair.util.PrefHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The technician's job screen, signed in as technician 11: the job, its parts, photos, document, signatures and solving it. */
public class TechnicianJobTest extends AppTestCase {

    /**
     * Controller of the open job screen, set by openJob and kept so backToJob can drive its
     * lifecycle.
     */
    private ActivityController<technicianComplainDetailActivity> job;
    /**
     * The job activity that click, text, the pickers and the photo helpers act on.
     */
    private technicianComplainDetailActivity detail;

    @Before
    public void signInAsTechnician() {
        signInAs("technician", "11");
        // Storage and camera permissions are granted up front; one test denies the camera again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        // one folder for all tests: the FileProvider keeps the first external root it sees for the JVM's life
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "external-storage").toAbsolutePath());
        // Creates the folder itself, since files are written into it directly with Files.write.
        external("").mkdirs();
    }

    /** A job assigned to technician 11 that the seed lacks; the admin books complaints for "Other" when a customer has no machine. */
    private static void assign(int type, String compNo, String model) throws Exception {
        // Inserted with status 2; in the submit test a solved job is stored with status 3. Type 1
        // is opened under the complaints tab and type 2 under the services tab.
        Backend.store().insert("jobs", new JSONObject().put("type", type).put("compNo", compNo).put("customerId", 101)
                .put("date", "2026-02-02").put("problem", "Motor not starting").put("model", model).put("status", 2)
                .put("technicianId", 11).put("receiverId", 21));
    }

    /** The position of the job in the technician's home list under that tab; -1 when it is not listed. */
    private static int listed(technicianHomeActivity home, int tab, String compNo) {
        awaitLoaded(); // the list the screen loaded itself, so that its reply can't land after the tab's
        click(home, tab);
        awaitLoaded();
        ListView list = home.findViewById(R.id.lv_complain);
        // An invisible list counts as empty, so the job is reported as unlisted (-1) when the tab
        // hides the list.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            // Matches the complaint number between a space and " / " in the row's date line, so
            // "C101" cannot match a row for "C1010".
            if (text(list.getAdapter().getView(i, null, list), R.id.txt_date).contains(" " + compNo + " / ")) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the job from the technician's home, as they tap it under the tab, once its masters have loaded. */
    private void openJob(int tab, String compNo) {
        technicianHomeActivity home = open(technicianHomeActivity.class, new Intent());
        int position = listed(home, tab, compNo);
        ((ListView) home.findViewById(R.id.lv_complain)).performItemClick(null, position, position);
        // Built through a controller rather than open, so backToJob can later resume this same
        // activity.
        job = Robolectric.buildActivity(technicianComplainDetailActivity.class, awaitNextScreen()).setup();
        detail = job.get();
        // The latest dialog is the one shown while the masters load; the tests go on only once it
        // has closed.
        await("the masters", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Comes back to the job screen from the one it started. */
    private void backToJob() {
        // Replays the lifecycle of returning from another screen, so restart and resume run on the
        // job as they would after the signature screen finishes.
        job.pause().stop().restart().start().resume();
        idle();
    }

    /** Opens the picker of a field and returns its items, choosing the one given (none when -1). */
    private static List<String> pick(Activity screen, int field, int item) {
        click(screen, field);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        // With -1 the picker is closed without a choice, so only its items are read.
        if (item < 0) {
            ShadowDialog.getLatestDialog().dismiss();
        } else {
            list.performItemClick(null, item, item);
        }
        idle();
        return items;
    }

    private static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * A JPEG of the given size; a new BufferedImage is all black, so photos differ only in size.
     */
    private static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Adds a photo through the picker dialog: a camera shot written where the app asked, or a gallery picture. */
    private void addPhoto(boolean camera, int width, int height) throws IOException {
        click(detail, R.id.btn_img_capture);
        // The picker dialog's content holds one layout whose first child is the camera button and
        // whose second child is the gallery button.
        ViewGroup options = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Button button = (Button) options.getChildAt(camera ? 0 : 1);
        assertEquals(camera ? "Camera" : "Gallery", button.getText().toString());
        button.performClick();
        idle();
        // The request the job screen started for a result, which the answer must be matched to.
        Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
        Intent answer = null;
        if (camera) {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the provider's external-path "external_files"
            // Strips the provider's path prefix to get the file's place under external storage and
            // writes the shot there. A camera answer carries no intent, so answer stays null.
            Files.write(external(output.getPath().substring("/external_files/".length())).toPath(), jpeg(width, height));
        } else {
            ContentValues row = new ContentValues(); // the gallery's picture, in the device's media store
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "gallery_" + width + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = detail.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            // The media store gives the new picture a file path in its DATA column, and the JPEG
            // is written there so the file behind the URI exists.
            try (Cursor stored = detail.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                stored.moveToFirst();
                File picture = new File(stored.getString(0));
                picture.getParentFile().mkdirs();
                Files.write(picture.toPath(), jpeg(width, height));
            }
            answer = new Intent().setData(uri);
        }
        // The answer is passed with RESULT_OK, as the camera or gallery app would return it.
        shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, answer);
        idle();
    }

    /** The photo a thumbnail opens full screen, once the thumbnail shows it. */
    private String photoOf(int thumbnail, int width) {
        // Advances the main looper 200 ms per poll until the thumbnail is a bitmap of the expected
        // width, so an earlier photo of another width in that slot doesn't pass.
        await("the thumbnail", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Drawable shown = ((ImageView) detail.findViewById(thumbnail)).getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == width;
        });
        click(detail, thumbnail);
        Intent full = awaitNextScreen();
        assertEquals(fullImageActivity.class.getName(), full.getComponent().getClassName());
        // isLocal must be true for a photo picked on the device.
        assertTrue(full.getBooleanExtra("isLocal", false));
        open(fullImageActivity.class, full);
        // The file path that the full-screen view was given.
        return full.getStringExtra("img");
    }

    /** Picks a document on the file picker's screen, as the job screen starts it. */
    private void pickDocument(String name) throws IOException {
        // The file is written in the root of external storage, where the picker lists it.
        Files.write(external(name).toPath(), "%PDF-1.4 report".getBytes());
        click(detail, R.id.edt_document);
        Intent asked = awaitNextScreen();
        // The picker is built from the job's own request, so its result can be handed back against
        // that request.
        Activity picker = Robolectric.buildActivity(droidninja.filepicker.FilePickerActivity.class, asked).setup().get();
        // The file list is the second child of the picker's root layout.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            // Clicks the row whose item equals the name; picking it must finish the picker.
            if (files.getAdapter().getItem(i).equals(name)) {
                files.performItemClick(null, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's own result code and intent back to the job screen.
        shadowOf(detail).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Signs on the signature screen that the button opens, saves it and comes back; returns the saved file. */
    private File sign(int button, boolean customer) {
        click(detail, button);
        SignatureActivity screen = openNext(SignatureActivity.class);
        draw(screen);
        // Saving a drawn signature finishes the signature screen; backToJob then resumes the job.
        click(screen, R.id.ly_sign_save);
        assertTrue(screen.isFinishing());
        backToJob();
        // The saved file is found through the preference key for either the customer's or the
        // technician's signature.
        return new File(PrefHelper.getString(customer ? PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH
                : PrefHelper.PREF_KEY_TECH_SIGNATURE_FILE_PATH, ""));
    }

    private static void draw(SignatureActivity screen) {
        View pad = screen.findViewById(R.id.signature_view);
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 20, 30}, {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 90, 25}};
        for (int[] point : stroke) {
            // Each event uses 0 as its down time and event time, with the action, x and y taken
            // from the row.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, point[0], point[1], point[2], 0));
        }
    }

    @Test
    public void jobShowsCustomerComplaintAndMachineOffersItsStatusesAndCallsOrNavigates() throws Exception {
        // C1002 comes from the seed, since no assign is made for it.
        openJob(R.id.ly_assigned_complaints, "C1002");
        await("the machine", () -> text(detail, R.id.edt_compressor_model).length() > 0);
        assertEquals("Anita Sharma|9000000021|Kothrud|C1002|High temperature trip|Plant supervisor|Ravi Kumar|Meena Joshi|Assigned",
                String.join("|", text(detail, R.id.edt_customer_name), text(detail, R.id.edt_mobile), text(detail, R.id.edt_area),
                        text(detail, R.id.edt_comp_no), text(detail, R.id.edt_comp_info), text(detail, R.id.edt_comp_by),
                        text(detail, R.id.edt_alloted_to), text(detail, R.id.edt_received_by), text(detail, R.id.edt_status)));
        assertEquals("BA-22|BA22-10457|7.5|2021|RD30-2291|LF-45|In Warranty", String.join("|",
                text(detail, R.id.edt_compressor_model), text(detail, R.id.edt_compressor_serial_no),
                text(detail, R.id.edt_compressor_pressure), text(detail, R.id.edt_compressor_year),
                text(detail, R.id.edt_air_dryer_serial_no), text(detail, R.id.edt_line_filter_model), text(detail, R.id.edt_visit)));
        // A complaint offers only Solved and Postpone; passing -1 reads the options without
        // choosing one.
        assertEquals(List.of("Solved", "Postpone"), pick(detail, R.id.edt_status, -1));
        click(detail, R.id.img_call);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The call icon starts a dial intent for the customer's mobile.
        assertEquals(Intent.ACTION_DIAL + " tel:9000000021", call.getAction() + " " + call.getData());
        click(detail, R.id.img_view_on_map);
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Navigation targets the address, area and city joined by commas.
        assertEquals(Intent.ACTION_VIEW + " google.navigation:q=12 Lake View Road,Kothrud,Pune", map.getAction() + " " + map.getData());

        // Assigned with type 2, the job is listed under the services tab, and the screen relabels
        // its number field and its button for a service.
        assign(2, "S1004", "Refrigerated air dryer RD-30");
        openJob(R.id.ly_assigned_services, "S1004");
        await("the machine", () -> text(detail, R.id.edt_air_dryer_model).length() > 0);
        // The service's machine is the air dryer: the compressor model stays empty and the visit
        // reads Out Warranty.
        assertEquals("Service No.|Solve Service|RD30-1804|2019||Out Warranty", String.join("|", text(detail, R.id.txt_complain_no),
                text(detail, R.id.btn_submit), text(detail, R.id.edt_air_dryer_serial_no), text(detail, R.id.edt_air_dryer_year),
                text(detail, R.id.edt_compressor_model), text(detail, R.id.edt_visit)));
        // A service offers Complete in place of Solved.
        assertEquals(List.of("Complete", "Postpone"), pick(detail, R.id.edt_status, -1));
    }

    /** The parts listed on the parts screen, as "name|no.|qty", once there are as many as expected. */
    private static List<String> parts(Activity screen, int expected) {
        RecyclerView list = screen.findViewById(R.id.rv_parts);
        // Waits for the exact count, so a list that has not yet taken the reply can't pass.
        await(expected + " parts", () -> list.getAdapter().getItemCount() == expected);
        // Measures the list and lays it out at 480 by 800, so the RecyclerView creates view
        // holders that can then be looked up by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < expected; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.txt_parts_name) + "|" + text(row, R.id.txt_parts_no) + "|" + text(row, R.id.txt_quantity));
        }
        return rows;
    }

    private static void addPart(Activity screen, String name, String partNo, String qty) {
        type(screen, R.id.edt_parts_description, name);
        type(screen, R.id.edt_part_no, partNo);
        type(screen, R.id.edt_qty, qty);
        click(screen, R.id.btn_add_part);
        assertEquals("Part saved successfully.", awaitToast());
    }

    private static void deletePart(Activity screen, int position) {
        // Clears the recorded toasts so the toast awaited below comes from this delete.
        ShadowToast.reset();
        ((RecyclerView) screen.findViewById(R.id.rv_parts)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.img_delete).performClick();
        assertEquals("Part deleted successfully.", awaitToast());
    }

    @Test
    public void consumedAndRecommendedPartsAreAddedListedAndDeletedEachInTheirList() throws Exception {
        openJob(R.id.ly_assigned_complaints, "C1002");
        click(detail, R.id.btn_consumed_parts);
        partDescriptionActivity consumed = openNext(partDescriptionActivity.class);
        // Each row holds the toast shown while that field is empty, the field, and the text to
        // type; the fields are checked in this order.
        Object[][] form = {{"Enter Part Description", R.id.edt_parts_description, "Oil filter"},
                {"Enter Part No.", R.id.edt_part_no, "OF-220"}, {"Enter Quantity", R.id.edt_qty, "2"}};
        for (Object[] field : form) {
            click(consumed, R.id.btn_add_part);
            assertEquals(field[0], awaitToast());
            type(consumed, (Integer) field[1], (String) field[2]);
        }
        click(consumed, R.id.btn_add_part);
        assertEquals("Part saved successfully.", awaitToast());
        assertEquals(List.of("Oil filter|OF-220|2"), parts(consumed, 1));
        addPart(consumed, "Thermostatic valve", "TV-75", "1");
        assertEquals(List.of("Oil filter|OF-220|2", "Thermostatic valve|TV-75|1"), parts(consumed, 2));

        // Recommended parts form a separate list: adding and deleting one there leaves both
        // consumed parts in place.
        click(detail, R.id.btn_recommended_parts);
        partDescriptionActivity recommended = openNext(partDescriptionActivity.class);
        addPart(recommended, "Air filter element", "AF-90", "1");
        assertEquals(List.of("Air filter element|AF-90|1"), parts(recommended, 1));
        deletePart(recommended, 0);
        parts(recommended, 0);

        deletePart(consumed, 0);
        assertEquals(List.of("Thermostatic valve|TV-75|1"), parts(consumed, 1));
        // Reopening consumed parts loads the one remaining part from the store.
        click(detail, R.id.btn_consumed_parts);
        partDescriptionActivity again = openNext(partDescriptionActivity.class);
        assertEquals(List.of("Thermostatic valve|TV-75|1"), parts(again, 1));
        ShadowToast.reset();
        again.mResultListener.onComplete(""); // a reload that fails, as serverThread reports it: no row stays
        assertEquals("There is some problem.Please try again later.", awaitToast());
        // The failed reload empties the adapter, and no row views remain in the RecyclerView.
        assertEquals(List.of(), parts(again, 0));
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rv_parts)).getChildCount());
    }

    @Test
    public void upToThreePhotosFromCameraOrGalleryAreCompressedShownOpenedAndRemoved() throws Exception {
        openJob(R.id.ly_assigned_complaints, "C1002");
        // A 1600 by 1200 camera shot is scaled to 1280 px wide, 0.8 of its width; the smaller
        // photos below keep their widths.
        addPhoto(true, 1600, 1200);
        String first = photoOf(R.id.img_1, 1280); // scaled down from 1600 px into a new JPEG
        assertTrue(first, first.startsWith(detail.getCacheDir().getPath()));
        click(detail, R.id.btn_img_capture); // a gallery picture whose provider gives no file path adds no photo
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.photos/picture/1")));
        idle();
        // Slot 2's delete icon stays hidden, so no photo was added.
        assertEquals(View.GONE, detail.findViewById(R.id.img_del_2).getVisibility());
        addPhoto(false, 300, 200);
        String second = photoOf(R.id.img_2, 300);
        // A gallery photo also ends up in the cache folder.
        assertTrue(second, second.startsWith(detail.getCacheDir().getPath()));
        addPhoto(true, 640, 480);
        photoOf(R.id.img_3, 640);
        click(detail, R.id.btn_img_capture);
        // A fourth capture is refused once all three slots hold photos.
        assertEquals("Max. 3 images can be uploaded", awaitToast());

        // Deleting the first photo shifts the others up: slot 1 now shows the former second photo
        // with its path unchanged, and slot 3 is empty again.
        click(detail, R.id.img_del_1);
        assertEquals(View.GONE, detail.findViewById(R.id.img_del_3).getVisibility());
        assertEquals(second, photoOf(R.id.img_1, 300));
        // A new photo then fills the freed third slot.
        addPhoto(false, 320, 240);
        photoOf(R.id.img_3, 320);
    }

    @Test
    public void documentPickedOnThePickerScreenShowsItsName() throws Exception {
        openJob(R.id.ly_assigned_complaints, "C1002");
        pickDocument("pressure_test.pdf");
        assertEquals("pressure_test.pdf", text(detail, R.id.edt_document));
    }

    @Test
    public void customerAndTechnicianSignaturesAreDrawnAndSavedToFiles() throws Exception {
        openJob(R.id.ly_assigned_complaints, "C1002");
        click(detail, R.id.btn_signature); // a blank pad, or one drawn on and cleared, is not saved
        SignatureActivity blank = openNext(SignatureActivity.class);
        click(blank, R.id.ly_sign_save);
        // The screen stays open after each refused save.
        assertFalse(blank.isFinishing());
        assertEquals("Please sign before saving", awaitToast());
        draw(blank);
        click(blank, R.id.ly_sign_clear);
        click(blank, R.id.ly_sign_save);
        assertFalse(blank.isFinishing());
        File customer = sign(R.id.btn_signature, true);
        File technician = sign(R.id.btn_tech_signature, false);
        // Each button saves its signature to a file of its own.
        assertNotEquals(customer, technician);
        for (File file : new File[]{customer, technician}) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            // Each file decodes as an image wider than one pixel and sits in the app's own folder.
            assertTrue(file + " " + bounds.outWidth, file.getParent().endsWith("BlueAir") && bounds.outWidth > 1);
        }
    }

    @Test
    public void signaturesNeedNoCameraPermission() throws Exception {
        // The camera permission is denied before the job opens, yet the technician's signature
        // must still be saved as a file.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        openJob(R.id.ly_assigned_complaints, "C1002");
        assertTrue(sign(R.id.btn_tech_signature, false).isFile());
    }

    private void time(int field, int hour, int minute) {
        // Sets the time through the picker's updateTime and confirms with its positive button.
        click(detail, field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static byte[] served(String path) throws IOException {
        // Reads a stored file back from the service by its relative path, to compare it byte for
        // byte with what was uploaded.
        try (InputStream in = new URL("https://service.example/App/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void submitChecksTheReportUploadsEverythingAndSolvesTheJobForTechnicianAndCustomer() throws Exception {
        // A complaint, type 1, for a machine recorded as "Other".
        assign(1, "C1010", "Other");
        openJob(R.id.ly_assigned_complaints, "C1010");
        // Filled in by the signature steps, so their files can be compared with the upload.
        File[] signatures = new File[2];
        // The fifteen check names as the form's toasts spell them, paired by index with the
        // fifteen boxes below.
        String[] checks = {"control cabinet", "clean cooler", "change oil seperator cartridge", "change air filter",
                "change oil filter", "change maintenance kits", "any Air/Oil leakage", "motor overcurrent relays",
                "safety device bypassed", "line voltage", "current consumption", "fan motor current", "drain value function",
                "test run", "clean air dryer condensor"};
        int[] boxes = {R.id.chk_cabinet, R.id.chk_cooler, R.id.chk_oil, R.id.chk_air_filter, R.id.chk_oil_filter,
                R.id.chk_maintenance_kits, R.id.chk_air_leakage, R.id.chk_motor, R.id.chk_safety_device, R.id.chk_line_voltage,
                R.id.chk_current_consumption, R.id.chk_fan_motor, R.id.chk_drain_function, R.id.chk_conditions, R.id.chk_refregeration};
        // Each step holds the toast that submit shows while the step is unmet, followed by either
        // a field and text to type or an action. The steps follow the order in which the screen
        // checks the form, so each submit reports the next unmet step.
        List<Object[]> steps = new ArrayList<Object[]>(List.of(
                new Object[]{"Please enter work done", R.id.edt_work_desc, "Replaced the motor starter contactor."},
                new Object[]{"Please change status", (Runnable) () -> pick(detail, R.id.edt_status, 0)},
                new Object[]{"Please select start work time", (Runnable) () -> time(R.id.edt_start_work, 9, 30)},
                new Object[]{"Please select end work time", (Runnable) () -> time(R.id.edt_end_work, 11, 5)},
                new Object[]{"Please select nature of visit", (Runnable) () -> pick(detail, R.id.edt_visit, 1)},
                new Object[]{"Please enter guideline remark", R.id.edt_guidelines, "Keep the room ventilated."},
                new Object[]{"Please enter customer remark", R.id.edt_customer_remarks, "Working fine."},
                new Object[]{"Please enter compressure running hours", R.id.edt_compressor_running_hrs, "12040"},
                new Object[]{"Please enter compressure load hours", R.id.edt_compressor_load_hrs, "9800"},
                new Object[]{"Please enter compressure motor starts", R.id.edt_compressor_motors_starts, "3100"},
                new Object[]{"Please enter compressure load relay on", R.id.edt_compressor_load_relay, "2500"},
                new Object[]{"Please enter Element Temp.", R.id.edt_element_temp, "82"},
                new Object[]{"Please enter load pressure", R.id.edt_load_pressure, "6.8"},
                new Object[]{"Please enter unload pressure", R.id.edt_unload_pressuse, "7.5"},
                new Object[]{"Please enter dew point", R.id.edt_dew_point, "3"}));
        for (int i = 0; i < checks.length; i++) {
            // Copied into a local because a lambda can only capture an effectively final value,
            // and the loop's i is not one.
            int box = boxes[i];
            // The leakage check, at index 6, is met by a remark instead of its box, so the report
            // stores chkleak false and chkleakR "None".
            steps.add(i == 6 ? new Object[]{"Please check or enter remark in " + checks[i] + " field.", R.id.edt_air_leakage, "None"}
                    : new Object[]{"Please check or enter remark in " + checks[i] + " field.",
                    (Runnable) () -> ((CheckBox) detail.findViewById(box)).setChecked(true)});
        }
        // The two signatures are checked last, after every box.
        steps.add(new Object[]{"Please take customer signature", (Runnable) () -> signatures[0] = sign(R.id.btn_signature, true)});
        steps.add(new Object[]{"Please take technician signature", (Runnable) () -> signatures[1] = sign(R.id.btn_tech_signature, false)});
        for (Object[] step : steps) {
            click(detail, R.id.btn_submit);
            assertEquals(step[0], awaitToast());
            if (step[1] instanceof Runnable) {
                ((Runnable) step[1]).run();
            } else {
                type(detail, (Integer) step[1], (String) step[2]);
            }
        }
        // A photo and a document are added once every check passes, before the final submit.
        addPhoto(true, 800, 600);
        pickDocument("service_report.pdf");
        click(detail, R.id.btn_submit);
        assertEquals("Status updated successfully!", awaitToast());
        // On success the job screen finishes.
        assertTrue(detail.isFinishing());

        JSONObject stored = Backend.store().find("jobs", "compNo", "C1010");
        JSONObject report = stored.getJSONObject("report");
        // Reads the status (3), the work remark, the times cut to HH:mm, the second visit option
        // "Out Warranty", the running hours and two checks. For example, 9:30 picked on the clock
        // is stored starting with "09:30".
        assertEquals("3|Replaced the motor starter contactor.|09:30|11:05|Out Warranty|12040|true|false|None", String.join("|",
                stored.get("status").toString(), stored.getJSONObject("job").getString("remark"), report.getString("workst").substring(0, 5),
                report.getString("workend").substring(0, 5), report.getString("nature"), report.getString("cmpRunning"), report.getString("chkcabin"),
                report.getString("chkleak"), report.getString("chkleakR")));
        // Three images are stored, and images 0 and 1 match the customer's and the technician's
        // signature files byte for byte.
        assertEquals(3, stored.getJSONArray("images").length());
        assertArrayEquals(Files.readAllBytes(signatures[0].toPath()), served(stored.getJSONArray("images").getString(0)));
        assertArrayEquals(Files.readAllBytes(signatures[1].toPath()), served(stored.getJSONArray("images").getString(1)));
        assertArrayEquals(Files.readAllBytes(external("service_report.pdf").toPath()), served(stored.getString("document")));

        technicianHomeActivity home = open(technicianHomeActivity.class, new Intent());
        // The solved job has left the assigned tab and appears under the pre-solved one.
        assertEquals(-1, listed(home, R.id.ly_assigned_complaints, "C1010"));
        assertTrue(listed(home, R.id.ly_presolved_complaints, "C1010") >= 0);
        // Signed in as customer 101, the history lists this job first with status SOLVED.
        signInAs("customer", "101");
        customerJobHistoryActivity history = open(customerJobHistoryActivity.class, new Intent());
        awaitLoaded();
        ListView list = history.findViewById(R.id.lv_complain);
        View row = list.getAdapter().getView(0, null, list);
        // The regex keeps only the C-number found between a space and " / " in the date line.
        assertEquals("C1010|SOLVED", text(row, R.id.txt_date).replaceAll(".* (C\\d+) / .*", "$1") + "|" + text(row, R.id.txt_status));
    }
}
