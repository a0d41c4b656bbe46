/*
 * Shows one complaint or service job to a technician, lets them record the visit (work times,
 * status, machine readings, a checklist with remarks, photos, a document and two signatures) and
 * submits it to the backend. onCreate reads the job from the intent, fills the form and starts two
 * requests: the customer's machine details, and the master lists that feed the status picker and
 * the assigned and received names. Submit validates the form, then runs a fixed upload chain in
 * which each step is started from the previous step's listener: customer signature, technician
 * signature, each photo in turn, the first picked document, and finally the solve request, which
 * closes the screen on success. The steps share mutable fields (imageCounter, the two signature
 * flags, file and mDialog), so they must run one at a time in that order. Every server listener
 * posts its work to the main looper before touching views.
 */
package com.meldemex.blueair;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.meldemex.blueair.dialogs.imagePickerDialog;
import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.complainItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;
import com.squareup.picasso.Picasso;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.FilePickerConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that a date dialog can write the complaint date through
 * onDateSet. All form state lives in fields that the click handlers, the upload chain and the
 * server listeners read and overwrite.
 */
public class technicianComplainDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Held as an Activity rather than a plain Context because ActivityCompat.requestPermissions
     * needs an Activity, and the dialogs built here need an activity context.
     */
    private Activity mContext;

    private TextView txt_title, txt_customer_name, txt_mobile, txt_area, txt_address, txt_city, txt_complain_no, txt_complain_date, txt_visit, txt_service_date;
    private TextView txt_complain_info, txt_complain_by, txt_received_by, txt_status, txt_model, txt_alloted_to, txt_remarks, txt_work_desc;
    private TextView txt_start_work, txt_end_work, txt_solved_date, txt_attach_file;
    private EditText edt_customer_name, edt_mobile, edt_area, edt_city, edt_address, edt_comp_no, edt_comp_date, edt_comp_info, edt_comp_by, edt_received_by, edt_status, edt_model, edt_alloted_to, edt_remarks;
    private EditText edt_work_desc, edt_start_work, edt_end_work, edt_solved_date, edt_visit, edt_document, edt_service_date;
    private LinearLayout ly_back;

    /**
     * sCustomerId is copied from the job's customer in onCreate and becomes the last path segment
     * of the GetCustomerMachines request.
     */
    private String sCustomerId = "", sEmployeeId = "", sTechnicianId = "";
    /**
     * The job, passed in the intent as a Serializable under "complainDetail". onCreate finishes
     * the activity when it is missing, so the rest of the class reads it without null checks.
     */
    private complainItem itemObj = null;

    /**
     * Given exactly two slots by statusJSON once the master lists arrive. While it is still null,
     * tapping the status field does nothing.
     */
    private String[] statusName = null;
    private String[] productId = null, productName = null;
    /**
     * The order matters. The machine-detail reply maps VisitNature 1 to index 0 and 2 to index 1.
     * The nature picker stores the chosen label, not its index.
     */
    private String[] natureName = new String[]{"In Warranty", "Out Warranty"};

    private int mSelectedNaturePosition = -1;

    /**
     * sStatus, sRemark and sWorkDescription are reloaded from the form on every submit. sReceiptNo
     * is sent as rptno with the solve request.
     */
    private String sComplainInfo = "", sStatus = "", sComplainDate = "", sScheduleDate = "", sRemark = "", sWorkDescription = "", sModel = "", sComplaintBy = "", sComplainNumber = "", sReceiptNo = "";
    /**
     * sStartWorkTime and sEndWorkTime are set only by the time pickers and are not read back from
     * their fields on submit. They therefore stay empty, and fail validation, until a time has
     * been picked.
     */
    private String sStartWorkTime = "", sEndWorkTime = "", sNatureVisit = "", sCustomerRemark = "", sGuideRemark = "";

    private TextView txt_customer_remarks, txt_guidelines;
    private EditText edt_customer_remarks, edt_guidelines;

    private TextView txt_compressor, txt_compressor_model, txt_compressor_serial_no, txt_compressor_pressure, txt_compressor_year, txt_compressor_running_hrs,
            txt_compressor_load_hrs,
            txt_compressor_motors_starts, txt_compressor_load_relay;

    private EditText edt_compressor_model, edt_compressor_serial_no, edt_compressor_pressure, edt_compressor_year, edt_compressor_running_hrs, edt_compressor_load_hrs,
            edt_compressor_motors_starts, edt_compressor_load_relay;

    private TextView txt_air_dryer, txt_air_dryer_model, txt_air_dryer_serial_no, txt_air_dryer_pressure, txt_air_dryer_year, txt_air_dryer_running_hrs,
            txt_air_dryer_load_hrs,
            txt_air_dryer_motors_starts, txt_air_dryer_load_relay;

    private EditText edt_air_dryer_model, edt_air_dryer_serial_no, edt_air_dryer_pressure, edt_air_dryer_year, edt_air_dryer_running_hrs, edt_air_dryer_load_hrs,
            edt_air_dryer_motors_starts, edt_air_dryer_load_relay;

    private TextView txt_line_filter, txt_line_filter_model, txt_line_filter_serial_no, txt_line_filter_pressure, txt_line_filter_year, txt_line_filter_running_hrs,
            txt_line_filter_load_hrs,
            txt_line_filter_motors_starts, txt_line_filter_load_relay;

    private EditText edt_line_filter_model, edt_line_filter_serial_no, edt_line_filter_pressure, edt_line_filter_year, edt_line_filter_running_hrs, edt_line_filter_load_hrs,
            edt_line_filter_motors_starts,
            edt_line_filter_load_relay;

    private TextView txt_load_pressure, txt_unload_pressuse, txt_dew_point, txt_check_cabinet, txt_check_cooler, txt_check_oil, txt_element_temp, txt_check_air_filter, txt_check_oil_filter;
    private TextView txt_check_maintenance_kits, txt_check_air_leakage, txt_check_motor, txt_check_safety_device, txt_check_line_voltage, txt_check_current_consumption;
    private TextView txt_check_fan_motor, txt_check_drain_function, txt_check_conditions;

    private EditText edt_element_temp, edt_load_pressure, edt_unload_pressuse, edt_dew_point, edt_cabinet, edt_cooler, edt_oil, edt_air_filter, edt_oil_filter, edt_maintenance_kits;
    private EditText edt_air_leakage, edt_motor, edt_safety_device, edt_line_voltage, edt_current_consumption, edt_fan_motor, edt_drain_function, edt_conditions;

    private CheckBox chk_cabinet, chk_cooler, chk_oil, chk_air_filter, chk_oil_filter, chk_maintenance_kits, chk_air_leakage, chk_motor, chk_safety_device;
    private CheckBox chk_line_voltage, chk_current_consumption, chk_fan_motor, chk_drain_function, chk_conditions, chk_refregeration;

    private static final int READ_STORES = 1;
    private static String[] PERMISSIONS_READ_STORES = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private TextView txt_refregeration, txt_title_refregeration;
    private EditText edt_refregeration;

    private Button btn_img_capture, btn_submit;

    /**
     * The "-" defaults match exactly the identification values that submit forces to "-". The
     * remaining readings start empty and are overwritten from the form on each submit.
     */
    private String sCmpModel = "-", sCmpSerial = "-", sCmpPressure = "-", sCmpYear = "-", sCmpRunning = "", sCmpLoadHrs = "", sCmpMotor = "", sCmpLoadOn = "";
    private String sAirModel = "-", sAirSerial = "-", sAirPressure = "", sAirYear = "", sAirRunning = "", sAirLoadHrs = "", sAirMotor = "", sAirLoadOn = "";
    private String sfltModel = "", sfltSerial = "-", sfltPressure = "", sfltYear = "-", sfltRunning = "", sfltLoadHrs = "", sfltMotor = "", sfltLoadOn = "";

    private String sElementTemp = "", sLoadPressure = "", sUnloadPressure = "", sDewPoint = "", sCabinet = "", sCooler = "", sOil = "", sAirFilter = "", sOilFilter = "";
    private String sMaintenanceKits = "", sAirLeakage = "", sMotor = "", sSafetyDevice = "", sLineVoltage = "", sCurrentConsumption = "", sFanMotor = "", sDrainFunction = "", sConditions = "";
    private String sRefregeration = "";

    /**
     * Checkbox states kept as the strings "true" or "false", built from "" + isChecked().
     * Validation compares them with equalsIgnoreCase, and the solve request sends them unchanged.
     */
    private String mIsChkCabinet = "", mIsChkCooler = "", mIsChkOil = "", mIsChkAirFilter = "", mIsChkOilFilter = "", mIsChkMaintenanceKits = "", mIsChkAirLeakage = "", mIsChkMotor = "", mIsChkSafetyDevice = "";
    private String mIsChkLineVoltage = "", mIsChkCurrentConsumption = "", mIsChkFanMotor = "", mIsChkDrainFunction = "", mIsChkConditions = "", mIsChkRefregeration = "";

    private Button btn_consumed_parts, btn_recommended_parts, btn_signature, btn_tech_signature;

    /**
     * Non-empty only after onResume has copied a path that was saved in preferences. Submit
     * refuses to start the chain until both paths are set.
     */
    private String mSignatureDirPath = "", mTechSignatureDirPath = "";
    /**
     * Holds whichever signature is being uploaded at the moment: the customer file first, then the
     * technician file. signaturepost sends this field.
     */
    private File mSignatureFile = null;
    private File mTechSignatureFile = null;

    /**
     * complainType is compared with technicianHomeActivity.COMPLAINT and SERVICES and goes out as
     * the type field of every upload. imageCounter is the index of the photo that post() sends
     * next, and it is reset to 0 before the photo loop starts.
     */
    private int complainType = 0, imageCounter = 0;
    /**
     * Stays "OTHER" unless a complaint's model text supplies a first word. It is sent only when
     * the job is a complaint.
     */
    private String sSerialNo = "OTHER";
    /**
     * Paths returned by the file picker. Only the first entry is shown and uploaded, and a
     * non-empty list adds the document step to the upload chain.
     */
    private ArrayList<String> docPaths = new ArrayList<String>();

    /**
     * A single progress-dialog slot shared by every request. Each step replaces it with a new
     * dialog, so a listener has to dismiss the current one before it starts the next step.
     */
    private ProgressDialog mDialog;

    /**
     * Folder on external storage where camera shots are written. It is computed once when the
     * field is initialised and created on demand by createDirectory.
     */
    private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "BlueAir";
    File rootFile = null;

    /**
     * Up to three photos, in slot order. The capture button refuses a fourth, deleting a photo
     * shifts the later ones forward, and the upload loop walks the list by imageCounter.
     */
    ArrayList<File> imageFiles = new ArrayList<>();
    private ImageView img_1, img_2, img_3;
    private ImageView img_del_1, img_del_2, img_del_3, img_call, img_view_on_map;
    /**
     * Shared scratch file. It holds the camera target set in cameraOpen, then the gallery pick
     * from onActivityResult, then the uncompressed fallback in compressImageFile, and later the
     * document in filepost.
     */
    private File file;
    private imagePickerDialog imagePickerDialogObj = null;
    /**
     * A content URI on API 24 and up, a file URI below that. It is passed to the camera as the
     * output location and is overwritten by the gallery result.
     */
    private Uri fileUri;

    /**
     * 24-hour time with seconds. Locale.US keeps the digits ASCII whatever the device language is.
     */
    private SimpleDateFormat ServerTimeSDF = new SimpleDateFormat("HH:mm:ss", Locale.US);

    /**
     * These flags survive a failed submit. Once the customer signature has uploaded, the next
     * submit starts with the technician signature instead.
     */
    private boolean isCustomerSignUpload = false, isTechSignUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_complain_detail);

        mContext = this;

        imageFiles.clear();

        // Clears the saved signature paths so that a signature taken for an earlier job is not
        // picked up by onResume and submitted with this one.
        PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, "");
        PrefHelper.setString(PrefHelper.PREF_KEY_TECH_SIGNATURE_FILE_PATH, "");

        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complainType = getIntent().getIntExtra("complainType", 0);

        // Without the job there is nothing to show. The return stops onCreate, so initViews never
        // dereferences a null itemObj.
        if (itemObj == null) {
            Toast.makeText(mContext, "There is some problem.  Please refresh page.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        sCustomerId = itemObj.getCustomerItemObj().getId();

        System.out.println("details customerid=======" + sCustomerId);

        initViews();

        // Both branches fetch machine details. Only complaints first derive sSerialNo, because
        // getCustomerMachineryDetailThread sends serialno for complaints and serviceid for
        // services.
        if (complainType == technicianHomeActivity.SERVICES) {
            getCustomerMachineryDetailThread();
        } else {

            // Takes the first space-separated word of the model as the serial number. For example,
            // the model "X12 rotary" gives "X12", a model without spaces is used whole, and an
            // empty model leaves "OTHER".
            if (itemObj.getModel().length() > 0) {

                sSerialNo = itemObj.getModel();

                String[] serialNoArr = itemObj.getModel().split(" ");

                if (serialNoArr != null && serialNoArr.length > 1) {
                    sSerialNo = serialNoArr[0];
                }

                System.out.println("details serialNo...====" + sSerialNo);
            }

            getCustomerMachineryDetailThread();
        }

        // Loads the status list and the names of the assigned technician and the receiver. It runs
        // after initViews because its listener writes into those fields.
        bookCompalainMasterThread();

    }

    /**
     * Runs on first start and again on return from the signature screen. It copies any non-empty
     * path saved in preferences into the matching field. An empty saved value leaves an earlier
     * path in place.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String sign_path = PrefHelper.getString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, "");
        String tech_sign_path = PrefHelper.getString(PrefHelper.PREF_KEY_TECH_SIGNATURE_FILE_PATH, "");

        if (sign_path.length() > 0) {
            mSignatureDirPath = sign_path;
        }

        if (tech_sign_path.length() > 0) {
            mTechSignatureDirPath = tech_sign_path;
        }
    }


    /**
     * Binds every view, prefills the job data and wires all click handlers, ending with submit.
     * The handlers capture no values up front; they read the fields when they are tapped.
     */
    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        // The back area only finishes the activity; nothing typed is kept.
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_complain_no = (TextView) findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView) findViewById(R.id.txt_complain_date);
        txt_complain_info = (TextView) findViewById(R.id.txt_complain_info);
        txt_complain_by = (TextView) findViewById(R.id.txt_complain_by);
        txt_received_by = (TextView) findViewById(R.id.txt_received_by);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_alloted_to = (TextView) findViewById(R.id.txt_alloted_to);
        txt_remarks = (TextView) findViewById(R.id.txt_remarks);
        txt_work_desc = (TextView) findViewById(R.id.txt_work_desc);
        txt_start_work = (TextView) findViewById(R.id.txt_start_work);
        txt_end_work = (TextView) findViewById(R.id.txt_end_work);
        txt_solved_date = (TextView) findViewById(R.id.txt_solved_date);
        txt_visit = (TextView) findViewById(R.id.txt_visit);
        txt_service_date = (TextView) findViewById(R.id.txt_service_date);

        txt_guidelines = (TextView) findViewById(R.id.txt_guidelines);
        txt_customer_remarks = (TextView) findViewById(R.id.txt_customer_remarks);

        txt_compressor = (TextView) findViewById(R.id.txt_compressor);
        txt_compressor_model = (TextView) findViewById(R.id.txt_compressor_model);
        txt_compressor_serial_no = (TextView) findViewById(R.id.txt_compressor_serial_no);
        txt_compressor_pressure = (TextView) findViewById(R.id.txt_compressor_pressure);
        txt_compressor_year = (TextView) findViewById(R.id.txt_compressor_year);
        txt_compressor_running_hrs = (TextView) findViewById(R.id.txt_compressor_running_hrs);
        txt_compressor_load_hrs = (TextView) findViewById(R.id.txt_compressor_load_hrs);
        txt_compressor_motors_starts = (TextView) findViewById(R.id.txt_compressor_motors_starts);
        txt_compressor_load_relay = (TextView) findViewById(R.id.txt_compressor_load_relay);

        txt_air_dryer = (TextView) findViewById(R.id.txt_air_dryer);
        txt_air_dryer_model = (TextView) findViewById(R.id.txt_air_dryer_model);
        txt_air_dryer_serial_no = (TextView) findViewById(R.id.txt_air_dryer_serial_no);
        txt_air_dryer_pressure = (TextView) findViewById(R.id.txt_air_dryer_pressure);
        txt_air_dryer_year = (TextView) findViewById(R.id.txt_air_dryer_year);
        txt_air_dryer_running_hrs = (TextView) findViewById(R.id.txt_air_dryer_running_hrs);
        txt_air_dryer_load_hrs = (TextView) findViewById(R.id.txt_air_dryer_load_hrs);
        txt_air_dryer_motors_starts = (TextView) findViewById(R.id.txt_air_dryer_motors_starts);
        txt_air_dryer_load_relay = (TextView) findViewById(R.id.txt_air_dryer_load_relay);

        txt_line_filter = (TextView) findViewById(R.id.txt_line_filter);
        txt_line_filter_model = (TextView) findViewById(R.id.txt_line_filter_model);
        txt_line_filter_serial_no = (TextView) findViewById(R.id.txt_line_filter_serial_no);
        txt_line_filter_pressure = (TextView) findViewById(R.id.txt_line_filter_pressure);
        txt_line_filter_year = (TextView) findViewById(R.id.txt_line_filter_year);
        txt_line_filter_running_hrs = (TextView) findViewById(R.id.txt_line_filter_running_hrs);
        txt_line_filter_load_hrs = (TextView) findViewById(R.id.txt_line_filter_load_hrs);
        txt_line_filter_motors_starts = (TextView) findViewById(R.id.txt_line_filter_motors_starts);
        txt_line_filter_load_relay = (TextView) findViewById(R.id.txt_line_filter_load_relay);

        txt_load_pressure = (TextView) findViewById(R.id.txt_load_pressure);
        txt_unload_pressuse = (TextView) findViewById(R.id.txt_unload_pressuse);
        txt_dew_point = (TextView) findViewById(R.id.txt_dew_point);

        txt_check_cabinet = (TextView) findViewById(R.id.txt_check_cabinet);
        txt_check_cooler = (TextView) findViewById(R.id.txt_check_cooler);
        txt_check_oil = (TextView) findViewById(R.id.txt_check_oil);
        txt_element_temp = (TextView) findViewById(R.id.txt_element_temp);
        txt_check_air_filter = (TextView) findViewById(R.id.txt_check_air_filter);
        txt_check_oil_filter = (TextView) findViewById(R.id.txt_check_oil_filter);
        txt_check_maintenance_kits = (TextView) findViewById(R.id.txt_check_maintenance_kits);
        txt_check_air_leakage = (TextView) findViewById(R.id.txt_check_air_leakage);
        txt_check_motor = (TextView) findViewById(R.id.txt_check_motor);
        txt_check_safety_device = (TextView) findViewById(R.id.txt_check_safety_device);
        txt_check_line_voltage = (TextView) findViewById(R.id.txt_check_line_voltage);
        txt_check_current_consumption = (TextView) findViewById(R.id.txt_check_current_consumption);
        txt_check_fan_motor = (TextView) findViewById(R.id.txt_check_fan_motor);
        txt_check_drain_function = (TextView) findViewById(R.id.txt_check_drain_function);
        txt_check_conditions = (TextView) findViewById(R.id.txt_check_conditions);

        txt_refregeration = (TextView) findViewById(R.id.txt_refregeration);
        txt_title_refregeration = (TextView) findViewById(R.id.txt_title_refregeration);

        txt_attach_file = (TextView) findViewById(R.id.txt_attach_file);

        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_comp_no = (EditText) findViewById(R.id.edt_comp_no);
        edt_comp_date = (EditText) findViewById(R.id.edt_comp_date);
        edt_comp_info = (EditText) findViewById(R.id.edt_comp_info);
        edt_comp_by = (EditText) findViewById(R.id.edt_comp_by);
        edt_received_by = (EditText) findViewById(R.id.edt_received_by);
        edt_status = (EditText) findViewById(R.id.edt_status);
        edt_model = (EditText) findViewById(R.id.edt_model);
        edt_alloted_to = (EditText) findViewById(R.id.edt_alloted_to);
        edt_remarks = (EditText) findViewById(R.id.edt_remarks);
        edt_work_desc = (EditText) findViewById(R.id.edt_work_desc);
        edt_start_work = (EditText) findViewById(R.id.edt_start_work);
        edt_end_work = (EditText) findViewById(R.id.edt_end_work);
        edt_solved_date = (EditText) findViewById(R.id.edt_solved_date);
        edt_visit = (EditText) findViewById(R.id.edt_visit);
        edt_service_date = (EditText) findViewById(R.id.edt_service_date);
        edt_guidelines = (EditText) findViewById(R.id.edt_guidelines);
        edt_customer_remarks = (EditText) findViewById(R.id.edt_customer_remarks);
        edt_document = (EditText) findViewById(R.id.edt_document);

        edt_compressor_model = (EditText) findViewById(R.id.edt_compressor_model);
        edt_compressor_serial_no = (EditText) findViewById(R.id.edt_compressor_serial_no);
        edt_compressor_pressure = (EditText) findViewById(R.id.edt_compressor_pressure);
        edt_compressor_year = (EditText) findViewById(R.id.edt_compressor_year);
        edt_compressor_running_hrs = (EditText) findViewById(R.id.edt_compressor_running_hrs);
        edt_compressor_load_hrs = (EditText) findViewById(R.id.edt_compressor_load_hrs);
        edt_compressor_motors_starts = (EditText) findViewById(R.id.edt_compressor_motors_starts);
        edt_compressor_load_relay = (EditText) findViewById(R.id.edt_compressor_load_relay);

        edt_air_dryer_model = (EditText) findViewById(R.id.edt_air_dryer_model);
        edt_air_dryer_serial_no = (EditText) findViewById(R.id.edt_air_dryer_serial_no);
        edt_air_dryer_pressure = (EditText) findViewById(R.id.edt_air_dryer_pressure);
        edt_air_dryer_year = (EditText) findViewById(R.id.edt_air_dryer_year);
        edt_air_dryer_running_hrs = (EditText) findViewById(R.id.edt_air_dryer_running_hrs);
        edt_air_dryer_load_hrs = (EditText) findViewById(R.id.edt_air_dryer_load_hrs);
        edt_air_dryer_motors_starts = (EditText) findViewById(R.id.edt_air_dryer_motors_starts);
        edt_air_dryer_load_relay = (EditText) findViewById(R.id.edt_air_dryer_load_relay);

        edt_line_filter_model = (EditText) findViewById(R.id.edt_line_filter_model);
        edt_line_filter_serial_no = (EditText) findViewById(R.id.edt_line_filter_serial_no);
        edt_line_filter_pressure = (EditText) findViewById(R.id.edt_line_filter_pressure);
        edt_line_filter_year = (EditText) findViewById(R.id.edt_line_filter_year);
        edt_line_filter_running_hrs = (EditText) findViewById(R.id.edt_line_filter_running_hrs);
        edt_line_filter_load_hrs = (EditText) findViewById(R.id.edt_line_filter_load_hrs);
        edt_line_filter_motors_starts = (EditText) findViewById(R.id.edt_line_filter_motors_starts);
        edt_line_filter_load_relay = (EditText) findViewById(R.id.edt_line_filter_load_relay);

        edt_element_temp = (EditText) findViewById(R.id.edt_element_temp);
        edt_load_pressure = (EditText) findViewById(R.id.edt_load_pressure);
        edt_unload_pressuse = (EditText) findViewById(R.id.edt_unload_pressuse);
        edt_dew_point = (EditText) findViewById(R.id.edt_dew_point);

        edt_cabinet = (EditText) findViewById(R.id.edt_check_cabinet);
        edt_cooler = (EditText) findViewById(R.id.edt_check_cooler);
        edt_oil = (EditText) findViewById(R.id.edt_check_oil);
        edt_air_filter = (EditText) findViewById(R.id.edt_check_air_filter);
        edt_oil_filter = (EditText) findViewById(R.id.edt_check_oil_filter);
        edt_maintenance_kits = (EditText) findViewById(R.id.edt_maintenance_kits);
        edt_air_leakage = (EditText) findViewById(R.id.edt_air_leakage);
        edt_motor = (EditText) findViewById(R.id.edt_motor);
        edt_safety_device = (EditText) findViewById(R.id.edt_safety_device);
        edt_line_voltage = (EditText) findViewById(R.id.edt_line_voltage);
        edt_current_consumption = (EditText) findViewById(R.id.edt_current_consumption);
        edt_fan_motor = (EditText) findViewById(R.id.edt_fan_motor);
        edt_drain_function = (EditText) findViewById(R.id.edt_drain_function);
        edt_conditions = (EditText) findViewById(R.id.edt_conditions);

        edt_refregeration = (EditText) findViewById(R.id.edt_refregeration);

        chk_cabinet = (CheckBox) findViewById(R.id.chk_cabinet);
        chk_cooler = (CheckBox) findViewById(R.id.chk_cooler);
        chk_oil = (CheckBox) findViewById(R.id.chk_oil);
        chk_air_filter = (CheckBox) findViewById(R.id.chk_air_filter);
        chk_oil_filter = (CheckBox) findViewById(R.id.chk_oil_filter);
        chk_maintenance_kits = (CheckBox) findViewById(R.id.chk_maintenance_kits);
        chk_air_leakage = (CheckBox) findViewById(R.id.chk_air_leakage);
        chk_motor = (CheckBox) findViewById(R.id.chk_motor);
        chk_safety_device = (CheckBox) findViewById(R.id.chk_safety_device);
        chk_line_voltage = (CheckBox) findViewById(R.id.chk_line_voltage);
        chk_current_consumption = (CheckBox) findViewById(R.id.chk_current_consumption);
        chk_fan_motor = (CheckBox) findViewById(R.id.chk_fan_motor);
        chk_drain_function = (CheckBox) findViewById(R.id.chk_drain_function);
        chk_conditions = (CheckBox) findViewById(R.id.chk_conditions);
        chk_refregeration = (CheckBox) findViewById(R.id.chk_refregeration);

        img_call = (ImageView) findViewById(R.id.img_call);
        img_view_on_map = (ImageView) findViewById(R.id.img_view_on_map);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_del_1 = (ImageView) findViewById(R.id.img_del_1);
        img_del_2 = (ImageView) findViewById(R.id.img_del_2);
        img_del_3 = (ImageView) findViewById(R.id.img_del_3);

        btn_img_capture = (Button) findViewById(R.id.btn_img_capture);
        btn_signature = (Button) findViewById(R.id.btn_signature);
        btn_tech_signature = (Button) findViewById(R.id.btn_tech_signature);
        btn_consumed_parts = (Button) findViewById(R.id.btn_consumed_parts);
        btn_recommended_parts = (Button) findViewById(R.id.btn_recommended_parts);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Between complaints and services only the button label and two captions change. The form
        // layout is the same for both.
        if (complainType == technicianHomeActivity.COMPLAINT) {
            btn_submit.setText("Solve Complaint");
        } else if (complainType == technicianHomeActivity.SERVICES) {
            btn_submit.setText("Solve Service");
        }

        if (complainType == technicianHomeActivity.SERVICES) {
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
        }

        // Customer fields are filled only when the job carries a customer object.
        if (itemObj.getCustomerItemObj() != null) {
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }

        // edt_status starts with the job's current status. Submit rejects a status equal to this
        // value, so the technician must pick a new one.
        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        // Shows the name from the job until technicianJSON replaces it with the name found in the
        // master list.
        edt_alloted_to.setText(itemObj.getAssignedTo());
        edt_remarks.setText(itemObj.getDescription());

        // Opens a 24-hour picker preset to the current time. The picked hour and minute are set on
        // a calendar for the current moment, so the seconds are the current seconds. For example,
        // picking 09:05 at second 42 stores "09:05:42".
        edt_start_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar mcurrentTime = Calendar.getInstance();

                        mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        mcurrentTime.set(Calendar.MINUTE, selectedMinute);

                        sStartWorkTime = ServerTimeSDF.format(mcurrentTime.getTime());
                        edt_start_work.setText(sStartWorkTime);
                    }
                }, hour, minute, true); //Yes 24 hour time
                mTimePicker.show();
            }
        });

        // Mirrors the start-time picker but writes sEndWorkTime and edt_end_work.
        edt_end_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar mcurrentTime = Calendar.getInstance();

                        mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        mcurrentTime.set(Calendar.MINUTE, selectedMinute);

                        sEndWorkTime = ServerTimeSDF.format(mcurrentTime.getTime());
                        edt_end_work.setText(sEndWorkTime);
                    }
                }, hour, minute, true); //Yes 24 hour time
                mTimePicker.show();
            }
        });


        // Lists the two fixed nature labels and stores the chosen label in sNatureVisit and in the
        // field. Submit later rereads the field text.
        edt_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (natureName != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Nature");

                    builder.setItems(natureName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            sNatureVisit = natureName[item];
                            edt_visit.setText(sNatureVisit);
                            dialog.dismiss();
                        }

                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // Each thumbnail opens its photo full screen only when a photo occupies that slot and its
        // file still exists. The absolute path goes to fullImageActivity with isLocal set to true.
        img_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imageFiles.size() > 0) {
                    File f = imageFiles.get(0);

                    if (f.exists()) {
                        String path = f.getAbsolutePath();

                        Intent i = new Intent(mContext, fullImageActivity.class);
                        i.putExtra("img", path);
                        i.putExtra("isLocal", true);
                        startActivity(i);
                    }
                }
            }
        });

        // Slot two needs at least two photos in the list.
        img_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size() > 1) {
                    File f = imageFiles.get(1);

                    if (f.exists()) {
                        String path = f.getAbsolutePath();

                        Intent i = new Intent(mContext, fullImageActivity.class);
                        i.putExtra("img", path);
                        i.putExtra("isLocal", true);
                        startActivity(i);
                    }
                }
            }
        });

        // Slot three needs all three photos in the list.
        img_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size() > 2) {
                    File f = imageFiles.get(2);

                    if (f.exists()) {
                        String path = f.getAbsolutePath();

                        Intent i = new Intent(mContext, fullImageActivity.class);
                        i.putExtra("img", path);
                        i.putExtra("isLocal", true);
                        startActivity(i);
                    }
                }
            }
        });

        // Deleting removes only the list entry, not the file on disk, then redraws all three
        // slots, so later photos move up. For example, with photos [a, b, c], deleting slot 1
        // leaves [b, c] shown in slots 1 and 2, and slot 3 is reset.
        img_del_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size() > 0) {
                    imageFiles.remove(0);
                    showAllImages();
                }
            }
        });

        img_del_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size() > 1) {
                    imageFiles.remove(1);
                    showAllImages();
                }
            }
        });

        img_del_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageFiles.size() > 2) {
                    imageFiles.remove(2);
                    showAllImages();
                }
            }
        });

        // Does nothing until the complaint masters have loaded and statusName exists. The picked
        // label is what submit sends as status.
        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusName != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Status");

                    builder.setItems(statusName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            sStatus = statusName[item];
                            edt_status.setText(sStatus);
                            dialog.dismiss();

                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. An exception from a missing dialer is caught and printed.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mMobile = edt_mobile.getText().toString().trim();

                if (mMobile.length() > 0) {

                    try {

                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile));
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Joins address, area and city with commas into a navigation URI. If no app handles it,
        // the resulting exception is caught and nothing else happens.
        img_view_on_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address =
                        itemObj.getCustomerItemObj().getAddress() + "," + itemObj.getCustomerItemObj().getArea() + "," + itemObj.getCustomerItemObj().getCity();

                if (address.length() > 0) {

                    try {

                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q=" + address));
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Both parts buttons open the same screen with the job number and type as strings. Only
        // the type extra chooses between consumed and recommended parts.
        btn_consumed_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, partDescriptionActivity.class);
                i.putExtra("cmpno", "" + itemObj.getComplainNumber());
                i.putExtra("cmptype", "" + complainType);
                i.putExtra("type", partDescriptionActivity.TYPE_CONSUMED);
                startActivity(i);
            }
        });

        btn_recommended_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, partDescriptionActivity.class);
                i.putExtra("cmpno", "" + itemObj.getComplainNumber());
                i.putExtra("cmptype", "" + complainType);
                i.putExtra("type", partDescriptionActivity.TYPE_RECOMMENDED);
                startActivity(i);
            }
        });


        // Opens the signature screen only when storage permission is already held. Otherwise
        // checkPermission raises the request and this tap does nothing. isCustomerSign is true
        // here and false for the technician button.
        btn_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkPermission(false)) {
                    Intent intent = new Intent(mContext, SignatureActivity.class);
                    intent.putExtra("isCustomerSign", true);
                    startActivity(intent);
                }
            }
        });

        btn_tech_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkPermission(false)) {
                    Intent intent = new Intent(mContext, SignatureActivity.class);
                    intent.putExtra("isCustomerSign", false);
                    startActivity(intent);
                }
            }
        });

        // Clears earlier picks before launching, so the picker opens with nothing selected and a
        // new pick replaces the old document. The result arrives in onActivityResult under
        // FilePickerConst.REQUEST_CODE_DOC.
        edt_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission(false)) {
                    docPaths.clear();

                    FilePickerBuilder.getInstance()
                            .setActivityTheme(R.style.AppTheme)
                            .setSelectedFiles(docPaths)
                            .pickFile(mContext);
                }
            }
        });

        btn_img_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A size above 2 means three photos are already held, which is all the three slots
                // can show.
                if (imageFiles.size() > 2) {

                    Toast.makeText(mContext, "Max. 3 images can be uploaded", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Dismisses any picker dialog still open so that only one exists. Each choice
                // dismisses the dialog before checking permission, and the camera choice also
                // requires CAMERA permission.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (imagePickerDialogObj != null) {
                            imagePickerDialogObj.dismiss();
                            imagePickerDialogObj = null;
                        }

                        if (imagePickerDialogObj == null) {
                            imagePickerDialogObj = new imagePickerDialog(mContext, new imagePickerDialog.callbackListner() {
                                @Override
                                public void onCamera() {
                                    if (imagePickerDialogObj != null) {
                                        imagePickerDialogObj.dismiss();
                                        imagePickerDialogObj = null;
                                    }

                                    if (checkPermission(true)) {
                                        cameraOpen();
                                    }
                                }

                                @Override
                                public void onGallery() {
                                    if (imagePickerDialogObj != null) {
                                        imagePickerDialogObj.dismiss();
                                        imagePickerDialogObj = null;
                                    }
                                    if (checkPermission(false)) {
                                        galleryOpen();
                                    }
                                }
                            });
                            imagePickerDialogObj.setCanceledOnTouchOutside(true);
                            imagePickerDialogObj.show();
                        }

                    }
                });
            }
        });


        // Reads every form field into its matching string field, then validates in a fixed order
        // and shows a toast for the first failure only. Nothing is sent unless every check passes,
        // and success starts the upload chain with the customer signature.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sNatureVisit = edt_visit.getText().toString().trim();
                sStatus = edt_status.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();
                sWorkDescription = edt_work_desc.getText().toString().trim();
                sCustomerRemark = edt_customer_remarks.getText().toString().trim();
                sGuideRemark = edt_guidelines.getText().toString().trim();

                sCmpModel = edt_compressor_model.getText().toString().trim();
                sCmpSerial = edt_compressor_serial_no.getText().toString().trim();
                sCmpPressure = edt_compressor_pressure.getText().toString().trim();
                sCmpYear = edt_compressor_year.getText().toString().trim();
                sCmpRunning = edt_compressor_running_hrs.getText().toString().trim();
                sCmpLoadHrs = edt_compressor_load_hrs.getText().toString().trim();
                sCmpMotor = edt_compressor_motors_starts.getText().toString().trim();
                sCmpLoadOn = edt_compressor_load_relay.getText().toString().trim();

                sAirModel = edt_air_dryer_model.getText().toString().trim();
                sAirSerial = edt_air_dryer_serial_no.getText().toString().trim();
                sAirPressure = edt_air_dryer_pressure.getText().toString().trim();
                sAirYear = edt_air_dryer_year.getText().toString().trim();
                sAirRunning = edt_air_dryer_running_hrs.getText().toString().trim();
                sAirLoadHrs = edt_air_dryer_load_hrs.getText().toString().trim();
                sAirMotor = edt_air_dryer_motors_starts.getText().toString().trim();
                sAirLoadOn = edt_air_dryer_load_relay.getText().toString().trim();

                sfltModel = edt_line_filter_model.getText().toString().trim();
                sfltSerial = edt_line_filter_serial_no.getText().toString().trim();
                sfltPressure = edt_line_filter_pressure.getText().toString().trim();
                sfltYear = edt_line_filter_year.getText().toString().trim();
                sfltRunning = edt_line_filter_running_hrs.getText().toString().trim();
                sfltLoadHrs = edt_line_filter_load_hrs.getText().toString().trim();
                sfltMotor = edt_line_filter_motors_starts.getText().toString().trim();
                sfltLoadOn = edt_line_filter_load_relay.getText().toString().trim();

                sElementTemp = edt_element_temp.getText().toString().trim();
                sLoadPressure = edt_load_pressure.getText().toString().trim();
                sUnloadPressure = edt_unload_pressuse.getText().toString().trim();
                sDewPoint = edt_dew_point.getText().toString().trim();

                sCabinet = edt_cabinet.getText().toString().trim();
                sCooler = edt_cooler.getText().toString().trim();
                sOil = edt_oil.getText().toString().trim();
                sAirFilter = edt_air_filter.getText().toString().trim();
                sOilFilter = edt_oil_filter.getText().toString().trim();
                sMaintenanceKits = edt_maintenance_kits.getText().toString().trim();
                sAirLeakage = edt_air_leakage.getText().toString().trim();
                sMotor = edt_motor.getText().toString().trim();
                sSafetyDevice = edt_safety_device.getText().toString().trim();

                sLineVoltage = edt_line_voltage.getText().toString().trim();
                sCurrentConsumption = edt_current_consumption.getText().toString().trim();
                sFanMotor = edt_fan_motor.getText().toString().trim();
                sDrainFunction = edt_drain_function.getText().toString().trim();
                sConditions = edt_conditions.getText().toString().trim();

                sRefregeration = edt_refregeration.getText().toString().trim();

                // Stored as "true"/"false" strings so that validation and the request use the same
                // text.
                mIsChkCabinet = "" + chk_cabinet.isChecked();
                mIsChkCooler = "" + chk_cooler.isChecked();
                mIsChkOil = "" + chk_oil.isChecked();
                mIsChkAirFilter = "" + chk_air_filter.isChecked();
                mIsChkOilFilter = "" + chk_oil_filter.isChecked();
                mIsChkMaintenanceKits = "" + chk_maintenance_kits.isChecked();
                mIsChkAirLeakage = "" + chk_air_leakage.isChecked();
                mIsChkMotor = "" + chk_motor.isChecked();
                mIsChkSafetyDevice = "" + chk_safety_device.isChecked();

                mIsChkLineVoltage = "" + chk_line_voltage.isChecked();
                mIsChkCurrentConsumption = "" + chk_current_consumption.isChecked();
                mIsChkFanMotor = "" + chk_fan_motor.isChecked();
                mIsChkDrainFunction = "" + chk_drain_function.isChecked();
                mIsChkConditions = "" + chk_conditions.isChecked();
                mIsChkRefregeration = "" + chk_refregeration.isChecked();

                // These identification values are always sent as "-", whatever was typed into or
                // loaded into their fields. The other compressor, air dryer and line filter values
                // keep what was read above.
                sCmpModel = "-";
                sCmpSerial = "-";
                sCmpPressure = "-";
                sCmpYear = "-";
                sAirModel = "-";
                sAirSerial = "-";
                sfltSerial = "-";
                sfltYear = "-";

                // The check order is the order in which the user meets errors. For example, with
                // the work description filled but the status still equal to the job's original
                // status, the toast asks for a status change even if later fields are also empty.
                if (sWorkDescription.length() == 0) {
                    Toast.makeText(mContext, "Please enter work done", Toast.LENGTH_SHORT).show();
                } else if (sStatus.length() == 0 || sStatus.equalsIgnoreCase("" + itemObj.getStatus())) {
                    Toast.makeText(mContext, "Please change status", Toast.LENGTH_SHORT).show();
                } else if (sStartWorkTime.length() == 0) {
                    Toast.makeText(mContext, "Please select start work time", Toast.LENGTH_SHORT).show();
                } else if (sEndWorkTime.length() == 0) {
                    Toast.makeText(mContext, "Please select end work time", Toast.LENGTH_SHORT).show();
                } else if (sNatureVisit.length() == 0) {
                    Toast.makeText(mContext, "Please select nature of visit", Toast.LENGTH_SHORT).show();
                } else if (sGuideRemark.length() == 0) {
                    Toast.makeText(mContext, "Please enter guideline remark", Toast.LENGTH_SHORT).show();
                } else if (sCustomerRemark.length() == 0) {
                    Toast.makeText(mContext, "Please enter customer remark", Toast.LENGTH_SHORT).show();
                } else if (sCmpRunning.length() == 0) {
                    Toast.makeText(mContext, "Please enter compressure running hours", Toast.LENGTH_SHORT).show();
                } else if (sCmpLoadHrs.length() == 0) {
                    Toast.makeText(mContext, "Please enter compressure load hours", Toast.LENGTH_SHORT).show();
                } else if (sCmpMotor.length() == 0) {
                    Toast.makeText(mContext, "Please enter compressure motor starts", Toast.LENGTH_SHORT).show();
                } else if (sCmpLoadOn.length() == 0) {
                    Toast.makeText(mContext, "Please enter compressure load relay on", Toast.LENGTH_SHORT).show();
                } else if (sElementTemp.length() == 0) {
                    Toast.makeText(mContext, "Please enter Element Temp.", Toast.LENGTH_SHORT).show();
                } else if (sLoadPressure.length() == 0) {
                    Toast.makeText(mContext, "Please enter load pressure", Toast.LENGTH_SHORT).show();
                } else if (sUnloadPressure.length() == 0) {
                    Toast.makeText(mContext, "Please enter unload pressure", Toast.LENGTH_SHORT).show();
                } else if (sDewPoint.length() == 0) {
                    Toast.makeText(mContext, "Please enter dew point", Toast.LENGTH_SHORT).show();
                } else if (mIsChkCabinet.equalsIgnoreCase("false") && sCabinet.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in control cabinet field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkCooler.equalsIgnoreCase("false") && sCooler.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in clean cooler field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkOil.equalsIgnoreCase("false") && sOil.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in change oil seperator cartridge field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkAirFilter.equalsIgnoreCase("false") && sAirFilter.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in change air filter field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkOilFilter.equalsIgnoreCase("false") && sOilFilter.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in change oil filter field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkMaintenanceKits.equalsIgnoreCase("false") && sMaintenanceKits.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in change maintenance kits field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkAirLeakage.equalsIgnoreCase("false") && sAirLeakage.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in any Air/Oil leakage field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkMotor.equalsIgnoreCase("false") && sMotor.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in motor overcurrent relays field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkSafetyDevice.equalsIgnoreCase("false") && sSafetyDevice.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in safety device bypassed field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkLineVoltage.equalsIgnoreCase("false") && sLineVoltage.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in line voltage field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkCurrentConsumption.equalsIgnoreCase("false") && sCurrentConsumption.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in current consumption field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkFanMotor.equalsIgnoreCase("false") && sFanMotor.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in fan motor current field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkDrainFunction.equalsIgnoreCase("false") && sDrainFunction.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in drain value function field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkConditions.equalsIgnoreCase("false") && sConditions.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in test run field.", Toast.LENGTH_LONG).show();
                } else if (mIsChkRefregeration.equalsIgnoreCase("false") && sRefregeration.length() == 0) {
                    Toast.makeText(mContext, "Please check or enter remark in clean air dryer condensor field.", Toast.LENGTH_LONG).show();
                } else if (mSignatureDirPath.length() == 0) {
                    Toast.makeText(mContext, "Please take customer signature", Toast.LENGTH_SHORT).show();
                } else if (mTechSignatureDirPath.length() == 0) {
                    Toast.makeText(mContext, "Please take technician signature", Toast.LENGTH_SHORT).show();
                } else {

                    signatureUpdateThread();

                }
            }
        });

        // Fonts are applied only after every view has been bound.
        setTypeface();
    }

    /**
     * The title and the three machine section headers get the bold face from fontManager. Every
     * other label, field and button gets the light face.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_start_work.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_end_work.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_solved_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_visit.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_service_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_guidelines.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_customer_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_compressor.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_compressor_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_compressor_serial_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_compressor_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_compressor_year.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_compressor_running_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_compressor_load_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_compressor_motors_starts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_compressor_load_relay.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_air_dryer.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_air_dryer_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_air_dryer_serial_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_air_dryer_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_air_dryer_year.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_air_dryer_running_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_air_dryer_load_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_air_dryer_motors_starts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_air_dryer_load_relay.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_line_filter.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_line_filter_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_line_filter_serial_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_line_filter_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_line_filter_year.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_line_filter_running_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_line_filter_load_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_line_filter_motors_starts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_line_filter_load_relay.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_load_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_unload_pressuse.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_dew_point.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_check_cabinet.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_cooler.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_oil.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_element_temp.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_air_filter.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_oil_filter.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_maintenance_kits.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_air_leakage.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_motor.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_safety_device.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_line_voltage.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_current_consumption.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_fan_motor.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_drain_function.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_check_conditions.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_refregeration.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_title_refregeration.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_attach_file.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_start_work.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_end_work.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_solved_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_visit.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_service_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_guidelines.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_customer_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_compressor_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_compressor_serial_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_compressor_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_compressor_year.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_compressor_running_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_compressor_load_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_compressor_motors_starts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_compressor_load_relay.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_air_dryer_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_dryer_serial_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_dryer_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_dryer_year.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_dryer_running_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_dryer_load_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_dryer_motors_starts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_dryer_load_relay.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_line_filter_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_line_filter_serial_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_line_filter_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_line_filter_year.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_line_filter_running_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_line_filter_load_hrs.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_line_filter_motors_starts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_line_filter_load_relay.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_element_temp.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_load_pressure.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_unload_pressuse.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_dew_point.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_cabinet.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_cooler.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_oil.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_filter.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_oil_filter.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_maintenance_kits.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_air_leakage.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_motor.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_safety_device.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_line_voltage.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_current_consumption.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_fan_motor.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_drain_function.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_conditions.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_refregeration.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_document.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_consumed_parts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_recommended_parts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_img_capture.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_signature.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_tech_signature.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());

    }

    /**
     * Creates the folder, reserves a time-stamped JPEG path and asks the camera app to write the
     * full-size photo there. The result intent carries no image, so onActivityResult compresses
     * the file kept in the file field.
     */
    private void cameraOpen() {

        createDirectory();

        // currentTimeMillis makes each shot's name distinct, in the form file_<millis>.jpg.
        String fileName = "file_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        file = new File(rootFile, fileName);

        // From API 24, a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used instead. The authority must match the provider declared
        // in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            fileUri = FileProvider.getUriForFile(mContext, "com.meldemex.blueair.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        System.out.println("fireURIOFCAMERA====" + fileUri);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 100 routes the result to compressImageFile in onActivityResult.
        startActivityForResult(cameraIntent, 100);

    }

    /**
     * Accepts any image type. Request code 200 makes onActivityResult resolve the returned content
     * URI to a file path.
     */
    private void galleryOpen() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 200);
    }

    /**
     * mkdir creates only the final folder; its parent is the external storage root.
     */
    private void createDirectory() {
        rootFile = new File(rootDir);

        System.out.println("directory exits=====" + rootFile.exists());

        if (!rootFile.exists()) {
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }

        System.out.println("directory exits=====" + rootFile.exists());
    }

    /**
     * Three results feed the form: code 100 (camera, photo already written to file), code 200
     * (gallery, content URI to resolve) and the document picker's code. Canceled results and other
     * codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            compressImageFile();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                fileUri = data.getData();
                // A null path, which comes back when MediaStore cannot give a file path for the
                // URI, skips the photo silently.
                String filePath = getRealPathFromURI(mContext, fileUri);
                if (filePath != null) {
                    file = new File(filePath);
                    compressImageFile();
                }
            }
        } else if (requestCode == FilePickerConst.REQUEST_CODE_DOC && resultCode == Activity.RESULT_OK && data != null) {
            // Replaces the list with the new selection. Only the first file's name is shown, and
            // only if that file exists on disk.
            docPaths.clear();
            docPaths.addAll(data.getStringArrayListExtra(FilePickerConst.KEY_SELECTED_DOCS));
            System.out.println("Response====travelFileAllpath========" + docPaths);

            if (docPaths.size() > 0) {
                File file = new File(docPaths.get(0));

                if (file.exists()) {
                    edt_document.setText("" + file.getName());
                }
            }
        }
    }

    /**
     * Compresses the current file with Luban at gear 1 and appends the result to imageFiles before
     * redrawing. The photo appears only after the compression callback runs.
     */
    private void compressImageFile() {

        Luban.compress(mContext, file)
                .putGear(1)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {

                        System.out.println("File Path onSuccess compress: ");

                        imageFiles.add(file);
                        showAllImages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("File Path onSuccess error: ");

                        // falls back to the uncompressed file
                        imageFiles.add(file);
                        showAllImages();
                    }
                });
    }

    /**
     * Redraws all three slots from scratch: it hides every delete icon and resets every thumbnail,
     * then fills slot i from list index i and shows its delete icon. Slots beyond the list size
     * stay empty.
     */
    private void showAllImages() {

        img_del_1.setVisibility(View.GONE);
        img_del_2.setVisibility(View.GONE);
        img_del_3.setVisibility(View.GONE);

        img_1.setImageResource(R.drawable.default_gallery_icon);
        img_2.setImageResource(R.drawable.default_gallery_icon);
        img_3.setImageResource(R.drawable.default_gallery_icon);

        for (int i = 0; i < imageFiles.size(); i++) {

            File imgFile = imageFiles.get(i);

            if (i == 0) {

                loadFiles(imgFile, img_1);
                img_del_1.setVisibility(View.VISIBLE);

            } else if (i == 1) {

                loadFiles(imgFile, img_2);
                img_del_2.setVisibility(View.VISIBLE);

            } else if (i == 2) {

                loadFiles(imgFile, img_3);
                img_del_3.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Picasso loads and scales the image asynchronously and shows the gallery icon until it is
     * ready. A null file leaves the slot's current image.
     */
    private void loadFiles(File fileObj, ImageView imgObj) {
        if (fileObj != null) {
            Picasso.with(mContext).load(fileObj)
                    .placeholder(R.drawable.default_gallery_icon)
                    .into(imgObj);
        }

    }


    /**
     * Queries the MediaStore DATA column for the URI and returns the value from the first row. Any
     * failure, such as a null cursor, a missing column or an empty result, is caught and returns
     * null. The cursor is closed in finally whenever one was opened.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when the needed permissions are already held; below API 23 permissions are
     * granted at install, so it returns true. On newer versions, a missing storage permission
     * requests storage (plus camera when isCamera), and a missing camera permission alone requests
     * camera. Both cases return false, so the caller skips its action until the user taps again.
     */
    public boolean checkPermission(boolean isCamera) {

        int currentapiVersion = Build.VERSION.SDK_INT;

        if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, isCamera ? new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
                                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
                return false;
            } else {
                if (isCamera && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA},
                            100);
                    return false;

                } else {
                    return true;
                }
            }

        } else {
            return true;
        }
    }

    /**
     * DatePicker and Calendar both use zero-based months, so the month passes straight through.
     * The date is formatted as year, two-digit month and two-digit day, then written to
     * sComplainDate and the date field.
     */
    @Override
    public void onDateSet(DatePicker dateView, int year, int monthOfYear, int dayOfMonth) {
        try {

            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, (monthOfYear));
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            String sDate = sdf.format(c.getTime());

            sComplainDate = sDate;
            edt_comp_date.setText(sComplainDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //1.ServerThread----------------------------

    serverResultListener mProductDetailListener = new serverResultListener() {
        // Fills the machine identification fields for the compressor, air dryer and line filter,
        // and presets the visit nature. The work is posted to the main looper so the views are
        // touched on the UI thread whichever thread calls onComplete.
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    System.out.println("details======" + result);

                    try {

                        JSONObject jObj = new JSONObject(result);

                        int visitNature = serverResponseParser.getkeyValue_Int(jObj, "VisitNature");

                        // All three nested objects are read before any field is set. If one is
                        // missing, getJSONObject throws and none of the machine fields change.
                        JSONObject jCompressorObj = jObj.getJSONObject("Compressor");
                        JSONObject jAirDryerObj = jObj.getJSONObject("AirDryer");
                        JSONObject jLineFilterObj = jObj.getJSONObject("LineFilter");

                        String compModeNo = serverResponseParser.getkeyValue_Str(jCompressorObj, "ModelNo");
                        String compSerialNo = serverResponseParser.getkeyValue_Str(jCompressorObj, "SerialNo");
                        String compPressure = serverResponseParser.getkeyValue_Str(jCompressorObj, "Pressure");
                        String compYear = serverResponseParser.getkeyValue_Str(jCompressorObj, "Year");

                        String line_ModeNo = serverResponseParser.getkeyValue_Str(jLineFilterObj, "ModelNo");
                        String line_SerialNo = serverResponseParser.getkeyValue_Str(jLineFilterObj, "SerialNo");
                        String line_Pressure = serverResponseParser.getkeyValue_Str(jLineFilterObj, "Pressure");
                        String line_Year = serverResponseParser.getkeyValue_Str(jLineFilterObj, "Year");

                        String air_ModeNo = serverResponseParser.getkeyValue_Str(jAirDryerObj, "ModelNo");
                        String air_SerialNo = serverResponseParser.getkeyValue_Str(jAirDryerObj, "SerialNo");
                        String air_Pressure = serverResponseParser.getkeyValue_Str(jAirDryerObj, "Pressure");
                        String air_Year = serverResponseParser.getkeyValue_Str(jAirDryerObj, "Year");

                        edt_compressor_model.setText(compModeNo);
                        edt_compressor_serial_no.setText(compSerialNo);
                        edt_compressor_pressure.setText(compPressure);
                        edt_compressor_year.setText(compYear);

                        edt_line_filter_model.setText(line_ModeNo);
                        edt_line_filter_serial_no.setText(line_SerialNo);
                        edt_line_filter_pressure.setText(line_Pressure);
                        edt_line_filter_year.setText(line_Year);

                        edt_air_dryer_model.setText(air_ModeNo);
                        edt_air_dryer_serial_no.setText(air_SerialNo);
                        edt_air_dryer_pressure.setText(air_Pressure);
                        edt_air_dryer_year.setText(air_Year);

                        // 1 maps to "In Warranty" and 2 to "Out Warranty"; any other value leaves
                        // the visit field as it is. Setting only the field text is enough because
                        // submit rereads the field into sNatureVisit.
                        if (visitNature == 1) {
                            edt_visit.setText("" + natureName[0]);
                        } else if (visitNature == 2) {
                            edt_visit.setText("" + natureName[1]);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    };

    /**
     * POSTs the customer id and job type, plus serialno for complaints or serviceid (the job
     * number) for services. Without a connection it only shows a toast, and the machine fields
     * stay as they are.
     */
    private void getCustomerMachineryDetailThread() {

        boolean isInternetPresent = connectionManager.checkInternetConnection(getApplicationContext());

        if (!isInternetPresent) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            String url = "https://service.example/AppService.svc/GetCustomerMachineDetail";

            boolean isMethodPost = true;

            System.out.println("details====custId====" + itemObj.getCustomerItemObj().getId());
            System.out.println("details====cmptype====" + complainType);
            System.out.println("details====serialno====" + sSerialNo);
            System.out.println("details====serviceid====" + itemObj.getComplainNumber());

            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

            keyValuePair.add(new serverKeyValue("custid", "" + itemObj.getCustomerItemObj().getId()));
            keyValuePair.add(new serverKeyValue("cmptype", "" + complainType));

            if (complainType == technicianHomeActivity.COMPLAINT) {
                keyValuePair.add(new serverKeyValue("serialno", "" + sSerialNo));
            } else if (complainType == technicianHomeActivity.SERVICES) {
                keyValuePair.add(new serverKeyValue("serviceid", "" + itemObj.getComplainNumber()));
            }

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mProductDetailListener);
            threadObj.execute();

        }
    }

    //2.ServerThread----------------------------

    private void bookCompalainMasterThread() {

        // Fetches the master lists with a GET and no parameters, behind a progress dialog. The
        // status picker stays inactive until this reply has been parsed.
        boolean isInternetPresent = connectionManager.checkInternetConnection(getApplicationContext());

        if (!isInternetPresent) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            String url = "https://service.example/AppService.svc/GetComplaintMasters";

            boolean isMethodPost = false;

            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
            threadObj.execute();

        }
    }

    serverResultListener mResultListener = new serverResultListener() {
        // Dismisses the dialog first so it closes even if parsing fails. Each of the three parsers
        // catches its own JSONException, so a missing array does not stop the others.
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("complain master result+++++" + result);

                    try {

                        JSONObject jObj = new JSONObject(result);
                        statusJSON(jObj);
                        technicianJSON(jObj);
                        employeeJSON(jObj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    };

    /**
     * Finds the technician whose Id matches the job's assigned id, ignoring case, and shows that
     * name. The first match wins; with no match, the name taken from the job stays.
     */
    private void technicianJSON(JSONObject obj) {

        try {
            JSONArray jArr = obj.getJSONArray("Technicians");
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);

                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                if (Id.equalsIgnoreCase("" + itemObj.getAssignedToID())) {
                    edt_alloted_to.setText("" + Name);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same lookup for the receiver in Employees. edt_received_by is never prefilled, so it stays
     * empty when no Id matches.
     */
    private void employeeJSON(JSONObject obj) {
        try {
            JSONArray jArr = obj.getJSONArray("Employees");
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);

                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                if (Id.equalsIgnoreCase("" + itemObj.getReceivedByID())) {
                    edt_received_by.setText("" + Name);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the two-entry status list for the picker. Entries before index 2 are skipped; from
     * the rest, keys 3 and 5 are kept for complaints and keys 4 and 5 for services, in reply
     * order. For example, for a service whose entries carry keys 1 to 5 in order, the loop visits
     * 3, 4 and 5 and keeps the values of 4 and 5.
     */
    private void statusJSON(JSONObject obj) {
        System.out.println("category status");
        try {
            JSONArray jArr = obj.getJSONArray("Status");
            int index = 0;
            statusName = new String[2];

            for (int i = 2; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);

                String Key = serverResponseParser.getkeyValue_Str(jObj, "Key");

                if (complainType == technicianHomeActivity.SERVICES) {

                    if (Key.equalsIgnoreCase("4") || Key.equalsIgnoreCase("5")) {
                        String Value = serverResponseParser.getkeyValue_Str(jObj, "Value");
                        statusName[index] = Value;
                        index++;
                    }


                } else {


                    if (Key.equalsIgnoreCase("3") || Key.equalsIgnoreCase("5")) {
                        String Value = serverResponseParser.getkeyValue_Str(jObj, "Value");
                        statusName[index] = Value;
                        index++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //3.ServerThread----------------------------

    private void updateStatusThread() {
        // Sends the solve request with every value gathered at submit. It runs last in the chain,
        // after the signatures, photos and document. Without a connection the chain stops here
        // with a toast.
        boolean isInternetPresent = connectionManager.checkInternetConnection(getApplicationContext());

        if (!isInternetPresent) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            String url = "https://service.example/AppService.svc/SolveComplaint";

            boolean isMethodPost = true;

            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

            // techid is the job's assigned technician id, not a value taken from the form.
            keyValuePair.add(new serverKeyValue("cmpno", "" + itemObj.getComplainNumber()));
            keyValuePair.add(new serverKeyValue("status", "" + sStatus));
            keyValuePair.add(new serverKeyValue("type", "" + complainType));
            keyValuePair.add(new serverKeyValue("techid", "" + itemObj.getAssignedToID()));
            keyValuePair.add(new serverKeyValue("cmpremark", "" + sRemark));
            keyValuePair.add(new serverKeyValue("doneremark", "" + sWorkDescription));

            keyValuePair.add(new serverKeyValue("workst", "" + sStartWorkTime));
            keyValuePair.add(new serverKeyValue("workend", "" + sEndWorkTime));
            keyValuePair.add(new serverKeyValue("nature", "" + sNatureVisit));
            keyValuePair.add(new serverKeyValue("guide", "" + sGuideRemark));
            keyValuePair.add(new serverKeyValue("custremark", "" + sCustomerRemark));

            keyValuePair.add(new serverKeyValue("temp", "" + sElementTemp));
            keyValuePair.add(new serverKeyValue("loadpr", "" + sLoadPressure));
            keyValuePair.add(new serverKeyValue("unloadpr", "" + sUnloadPressure));
            keyValuePair.add(new serverKeyValue("dewpt", "" + sDewPoint));

            // Each checklist row is sent as a pair: the "true"/"false" flag, and its remark under
            // the same key with an R suffix.
            keyValuePair.add(new serverKeyValue("chkcabin", "" + mIsChkCabinet));
            keyValuePair.add(new serverKeyValue("chkcabinR", "" + sCabinet));
            keyValuePair.add(new serverKeyValue("chkcooler", "" + mIsChkCooler));
            keyValuePair.add(new serverKeyValue("chkcoolerR", "" + sCooler));
            keyValuePair.add(new serverKeyValue("chkoil", "" + mIsChkOil));
            keyValuePair.add(new serverKeyValue("chkoilR", "" + sOil));
            keyValuePair.add(new serverKeyValue("chkairf", "" + mIsChkAirFilter));
            keyValuePair.add(new serverKeyValue("chkairfR", "" + sAirFilter));

            keyValuePair.add(new serverKeyValue("chkoilf", "" + mIsChkOilFilter));
            keyValuePair.add(new serverKeyValue("chkoilfR", "" + sOilFilter));
            keyValuePair.add(new serverKeyValue("chkkit", "" + mIsChkMaintenanceKits));
            keyValuePair.add(new serverKeyValue("chkkitR", "" + sMaintenanceKits));
            keyValuePair.add(new serverKeyValue("chkleak", "" + mIsChkAirLeakage));
            keyValuePair.add(new serverKeyValue("chkleakR", "" + sAirLeakage));
            keyValuePair.add(new serverKeyValue("chkrelay", "" + mIsChkMotor));
            keyValuePair.add(new serverKeyValue("chkrelayR", "" + sMotor));

            keyValuePair.add(new serverKeyValue("chksafe", "" + mIsChkSafetyDevice));
            keyValuePair.add(new serverKeyValue("chksafeR", "" + sSafetyDevice));
            keyValuePair.add(new serverKeyValue("chkvolt", "" + mIsChkLineVoltage));
            keyValuePair.add(new serverKeyValue("chkvoltR", "" + sLineVoltage));
            keyValuePair.add(new serverKeyValue("chkconsum", "" + mIsChkCurrentConsumption));
            keyValuePair.add(new serverKeyValue("chkconsumR", "" + sCurrentConsumption));
            keyValuePair.add(new serverKeyValue("chkcurrent", "" + mIsChkFanMotor));
            keyValuePair.add(new serverKeyValue("chkcurrentR", "" + sFanMotor));

            keyValuePair.add(new serverKeyValue("chkdrain", "" + mIsChkDrainFunction));
            keyValuePair.add(new serverKeyValue("chkdrainR", "" + sDrainFunction));
            keyValuePair.add(new serverKeyValue("chktest", "" + mIsChkConditions));
            keyValuePair.add(new serverKeyValue("chktestR", "" + sConditions));
            keyValuePair.add(new serverKeyValue("chkcondense", "" + mIsChkRefregeration));
            keyValuePair.add(new serverKeyValue("chkcondenseR", "" + sRefregeration));

            // Machine values are sent in compressor, air dryer, line filter order. The
            // identification entries carry the "-" values set at submit.
            keyValuePair.add(new serverKeyValue("cmpModel", "" + sCmpModel));
            keyValuePair.add(new serverKeyValue("cmpSerial", "" + sCmpSerial));
            keyValuePair.add(new serverKeyValue("cmpPressure", "" + sCmpPressure));
            keyValuePair.add(new serverKeyValue("cmpYear", "" + sCmpYear));
            keyValuePair.add(new serverKeyValue("cmpRunning", "" + sCmpRunning));
            keyValuePair.add(new serverKeyValue("cmpLoadHrs", "" + sCmpLoadHrs));
            keyValuePair.add(new serverKeyValue("cmpMotor", "" + sCmpMotor));
            keyValuePair.add(new serverKeyValue("cmpLoadOn", "" + sCmpLoadOn));

            keyValuePair.add(new serverKeyValue("airModel", "" + sAirModel));
            keyValuePair.add(new serverKeyValue("airSerial", "" + sAirSerial));
            keyValuePair.add(new serverKeyValue("airPressure", "" + sAirPressure));
            keyValuePair.add(new serverKeyValue("airYear", "" + sAirYear));
            keyValuePair.add(new serverKeyValue("airRunning", "" + sAirRunning));
            keyValuePair.add(new serverKeyValue("airLoadHrs", "" + sAirLoadHrs));
            keyValuePair.add(new serverKeyValue("airMotor", "" + sAirMotor));
            keyValuePair.add(new serverKeyValue("airLoadOn", "" + sAirLoadOn));

            keyValuePair.add(new serverKeyValue("fltModel", "" + sfltModel));
            keyValuePair.add(new serverKeyValue("fltSerial", "" + sfltSerial));
            keyValuePair.add(new serverKeyValue("fltPressure", "" + sfltPressure));
            keyValuePair.add(new serverKeyValue("fltYear", "" + sfltYear));
            keyValuePair.add(new serverKeyValue("fltRunning", "" + sfltRunning));
            keyValuePair.add(new serverKeyValue("fltLoadHrs", "" + sfltLoadHrs));
            keyValuePair.add(new serverKeyValue("fltMotor", "" + sfltMotor));
            keyValuePair.add(new serverKeyValue("fltLoadOn", "" + sfltLoadOn));

            keyValuePair.add(new serverKeyValue("rptno", "" + sReceiptNo));

            // The dialog stays up until mRegisterListener handles the reply.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mRegisterListener);

            threadObj.execute();
        }
    }


    serverResultListener mRegisterListener = new serverResultListener() {
        // The solve succeeds only if the reply is a JSON object whose Msg equals SUCCESS (in any
        // case) and whose CompNo is non-empty; the screen then finishes. Any other reply shows a
        // retry toast and leaves the form as it was, so submit can be tapped again.
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    System.out.println("result+++++" + result);

                    if (result == null || result.length() == 0 || !result.startsWith("{") || !result.endsWith("}")) {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    } else {

                        try {

                            JSONObject jObj = new JSONObject(result);

                            String response = serverResponseParser.getkeyValue_Str(jObj, "Msg");
                            String CompNo = serverResponseParser.getkeyValue_Str(jObj, "CompNo");

                            if (response.length() > 0 && response.equalsIgnoreCase("SUCCESS") && CompNo.length() > 0) {

                                Toast.makeText(mContext, "Status updated successfully!", Toast.LENGTH_LONG).show();

                                finish();

                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }

                    }

                    // Runs after the result is handled, including the success path where finish()
                    // has just been requested.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            };
            mainHandler.post(myRunnable);
        }
    };

    //4.ServerThread----------------------------

    private void imageUpdateThread() {
        // Uploads the photo at imageCounter to SaveImage on its own multipart thread. The listener
        // advances the counter and calls this method again until every photo has been sent.
        boolean isInternetPresent = connectionManager.checkInternetConnection(mContext);

        if (!isInternetPresent) {

            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            String url = "https://service.example/AppService.svc/SaveImage";

            infoThread threadObj = new infoThread(url, mImageUpdateListener);
            threadObj.execute();
        }
    }

    serverResultListener mImageUpdateListener = new serverResultListener() {
        // Counts each upload as done whatever the reply, so a failed photo is not retried. For
        // example, with two photos: counter 0 sends photo 0, becomes 1 and sends photo 1, then
        // becomes 2 and moves on to the document if one was picked, otherwise to the solve
        // request.
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {

                        try {

                            JSONObject jobj = new JSONObject(result);

                            // the upload result does not change the flow; the next step runs either way
                            serverResponseParser.getkeyValue_Str(jobj, "Response").equalsIgnoreCase("SUCCESS");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    imageCounter++;

                    // Dismissed before the next step so that the next step's new dialog is not
                    // closed by this one.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    if (imageCounter < imageFiles.size()) {

                        imageUpdateThread();

                    } else {

                        if (docPaths.size() > 0) {
                            fileUpdateThread();
                        } else {
                            updateStatusThread();
                        }
                    }

                }
            };

            mainHandler.post(myRunnable);


        }
    };

    /**
     * AsyncTask that runs post() on a worker thread. The no-argument onPostExecute is not
     * AsyncTask's onPostExecute(Result), so the framework never calls it. doInBackground calls it
     * directly, which means the listener runs on the worker thread and must post its UI work
     * itself.
     */
    public class infoThread extends AsyncTask<Object, String, Void> {

        private String mUrl = "";
        private serverResultListener mResultListner = null;
        private String server_result = null;

        public infoThread(String url, serverResultListener resultListner) {
            mUrl = url;
            mResultListner = resultListner;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            server_result = post(mUrl);
            onPostExecute();
            return null;
        }

        protected void onProgressUpdate(String msg) {

        }

        protected void onPostExecute() {
            // "" + server_result turns a null result into the text "null", which the listeners
            // treat as a failed reply because it does not start with a brace.
            mResultListner.onComplete("" + server_result);
        }
    }

    /**
     * Builds a multipart form with type and compno and, once the file field has been set, the
     * photo at imageCounter as file1. It posts the form and returns the trimmed reply body. I/O or
     * read errors return null, and the client's connections are shut down in finally on every
     * path.
     */
    public String post(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);

        try {

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            entity.addPart("type", new StringBody("" + complainType));
            entity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            if (file != null) {
                entity.addPart("file1", new FileBody(imageFiles.get(imageCounter)));
            }

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost, localContext);
            HttpEntity resEntity = response.getEntity();

            InputStream is = resEntity.getContent();
            try {
                // Reads the body line by line and rejoins it with newlines. The trailing newline
                // is trimmed before the text is returned.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();

                return sb.toString().trim();

            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }


    //5.ServerThread----------------------------

    private void signatureUpdateThread() {
        // The first run picks the customer signature. After that upload succeeds, the listener
        // sets isCustomerSignUpload and calls this method again, which then picks the technician
        // file.
        boolean isInternetPresent = connectionManager.checkInternetConnection(mContext);

        if (!isInternetPresent) {

            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            if (!isCustomerSignUpload) {
                mSignatureFile = new File(mSignatureDirPath);
            } else if (!isTechSignUpload) {
                mSignatureFile = new File(mTechSignatureDirPath);
            }

            // A path can be set while its file is gone. The toast names the signature to retake,
            // and no request is made.
            if (!mSignatureFile.exists() && !isCustomerSignUpload) {
                Toast.makeText(mContext, "Please take customer signature", Toast.LENGTH_SHORT).show();
                return;

            } else if (!mSignatureFile.exists() && !isTechSignUpload) {
                Toast.makeText(mContext, "Please take technician signature", Toast.LENGTH_SHORT).show();
                return;
            }

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            String url = "https://service.example/AppService.svc/SaveImage";

            signatureThread threadObj = new signatureThread(url, mSignatureUpdateListener);
            threadObj.execute();
        }
    }

    serverResultListener mSignatureUpdateListener = new serverResultListener() {
        // Drives the first half of the chain. A SUCCESS Response moves from the customer to the
        // technician signature, then resets imageCounter and starts the photos, the document or
        // the solve request, whichever comes first. Any other reply shows a toast and stops the
        // chain; the flags are kept so that a new submit resumes at the pending signature.
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    System.out.println("response signature is=====" + result);

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // An empty or non-JSON reply, including the text "null" from a failed post,
                    // counts as a failed signature upload.
                    if (result == null || result.length() == 0) {
                        Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                    } else {

                        if (!result.startsWith("{") || !result.endsWith("}")) {
                            Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                        } else {

                            try {

                                JSONObject jobj = new JSONObject(result);

                                String sResp = serverResponseParser.getkeyValue_Str(jobj, "Response");

                                if (sResp.equalsIgnoreCase("SUCCESS")) {

                                    if (!isCustomerSignUpload) {
                                        // customer signature done, upload the technician signature next
                                        isCustomerSignUpload = true;
                                        signatureUpdateThread();
                                        return;
                                    } else {

                                        if (!isTechSignUpload) {
                                            isTechSignUpload = true;
                                        }

                                        // Reset here so the photo loop starts at the first photo,
                                        // including after a retried submit.
                                        imageCounter = 0;

                                        if (imageFiles.size() > 0) {
                                            imageUpdateThread();
                                        } else if (docPaths.size() > 0) {
                                            fileUpdateThread();
                                        } else {
                                            updateStatusThread();
                                        }
                                        // the next step shows its own dialog, which must stay up
                                        return;
                                    }

                                } else {
                                    Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem uploading signature!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    // Reached only on the failure paths, since both success branches return before
                    // this point.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                }
            };
            mainHandler.post(myRunnable);
        }
    };

    /**
     * Same shape as infoThread but sends the current signature through signaturepost. Its listener
     * is likewise called on the worker thread.
     */
    public class signatureThread extends AsyncTask<Object, String, Void> {

        private String mUrl = "";
        private serverResultListener mResultListner = null;
        private String server_result = null;

        public signatureThread(String url, serverResultListener resultListner) {
            mUrl = url;
            mResultListner = resultListner;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            server_result = signaturepost(mUrl);
            onPostExecute();
            return null;
        }

        protected void onProgressUpdate(String msg) {

        }

        protected void onPostExecute() {
            mResultListner.onComplete("" + server_result);
        }
    }

    /**
     * Same multipart request as post(), with mSignatureFile as file1. The file part is left out
     * only when no signature file has been chosen.
     */
    public String signaturepost(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);

        try {

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            System.out.println("complainType is=====" + complainType);
            System.out.println("compno is=====" + itemObj.getComplainNumber());
            System.out.println("imageCounter is=====" + imageCounter);

            entity.addPart("type", new StringBody("" + complainType));
            entity.addPart("compno", new StringBody("" + itemObj.getComplainNumber()));

            if (mSignatureFile != null) {
                entity.addPart("file1", new FileBody(mSignatureFile));
            }

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost, localContext);
            HttpEntity resEntity = response.getEntity();

            InputStream is = resEntity.getContent();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();

                return sb.toString().trim();

            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }



    //DocFileThread  ----------------------------

    private void fileUpdateThread() {

        // Uploads the first picked document to SaveComplaintDocument behind a progress dialog.
        // Without a connection the chain stops here with a toast.
        boolean isInternetPresent = connectionManager.checkInternetConnection(mContext);

        if (!isInternetPresent) {

            Toast.makeText(mContext, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {


            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            String url = "https://service.example/AppService.svc/SaveComplaintDocument";

            docFileThread threadObj = new docFileThread(url, mDocFileUpdateListener);
            threadObj.execute();
        }
    }

    serverResultListener mDocFileUpdateListener = new serverResultListener() {
        // The reply is only logged. Success and failure both lead to updateStatusThread, so a
        // failed document upload does not block solving.
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    System.out.println("details document result====" + result);

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    updateStatusThread();

                }
            };

            mainHandler.post(myRunnable);


        }
    };

    /**
     * Runs filepost on a worker thread and calls the listener from there, as infoThread does.
     */
    public class docFileThread extends AsyncTask<Object, String, Void> {

        private String mUrl = "";
        private serverResultListener mResultListner = null;
        private String server_result = null;

        public docFileThread(String url, serverResultListener resultListner) {
            mUrl = url;
            mResultListner = resultListner;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            server_result = filepost(mUrl);
            onPostExecute();
            return null;
        }

        protected void onProgressUpdate(String msg) {

        }

        protected void onPostExecute() {
            mResultListner.onComplete("" + server_result);
        }
    }

    /**
     * Uses cmptype and cmpno as field names, unlike the type and compno fields of the image
     * uploads. The document goes as the file part only while it still exists; otherwise only the
     * two text fields are posted.
     */
    public String filepost(String url) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);

        try {

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            entity.addPart("cmptype", new StringBody("" + complainType));
            entity.addPart("cmpno", new StringBody("" + itemObj.getComplainNumber()));

            // Overwrites the shared file field with the document path. The photo uploads have
            // already finished by this point in the chain.
            file = new File(docPaths.get(0));

            if (file != null && file.exists()) {
                entity.addPart("file", new FileBody(file));
            }

            httpPost.setEntity(entity);

            HttpResponse response = httpClient.execute(httpPost, localContext);
            HttpEntity resEntity = response.getEntity();

            InputStream is = resEntity.getContent();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();

                return sb.toString().trim();

            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }


    //GetCustomerProductsThread()

    private void GetCustomerProductsThread() {
        // GETs the customer's machines, with the customer id as the last path segment and no body
        // fields.
        boolean isInternetPresent = connectionManager.checkInternetConnection(getApplicationContext());

        if (!isInternetPresent) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            String url = "https://service.example/AppService.svc/GetCustomerMachines/" + sCustomerId;

            boolean isMethodPost = false;

            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mProductListener);
            threadObj.execute();
        }
    }

    serverResultListener mProductListener = new serverResultListener() {
        // Parses a JSON array into the parallel productId and productName arrays, where index i
        // holds the Id and Name of element i.
        @Override
        public void onComplete(final String result) {

            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    System.out.println("details customer serialNo... product result+++++" + result);

                    try {

                        JSONArray jArr = new JSONArray(result);

                        productId = new String[jArr.length()];
                        productName = new String[jArr.length()];

                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jObj = jArr.getJSONObject(i);

                            String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                            String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                            productId[i] = Id;
                            productName[i] = Name;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty array, or a parse failure before any array was built, sets the
                    // model to "Other" in both the field and sModel.
                    if (productName == null || productName.length == 0) {
                        edt_model.setText("Other");
                        sModel = "Other";

                    }

                }
            };
            mainHandler.post(myRunnable);

        }
    };

}
