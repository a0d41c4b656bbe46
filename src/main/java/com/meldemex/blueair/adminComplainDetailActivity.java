/*
 * Shows one complaint or service record passed in the launching intent, lets an administrator pick
 * a receiver, technician and status, and posts the changes back to the portal service. onCreate
 * reads the record and its type, fills the form in initViews, then bookComplainMasterThread
 * fetches the master lists. mResultListener parses the status, technician and employee arrays into
 * parallel id and name arrays and preselects the record's current technician and receiver. The
 * picker dialogs read those arrays and store the chosen id in fields such as sTechnicianId, which
 * the submit button checks before updateStatusThread builds the POST body. Both requests share
 * mDialog as their progress indicator, and mUpdateComplaintListener closes the screen when the
 * service reports success.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.complainItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so that onDateSet receives the values picked in a date dialog and
 * writes the formatted date into the complaint date field.
 */
public class adminComplainDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener
{
    /**
     * Holds the activity itself, because alert dialogs, progress dialogs and the picker builders
     * need an activity context rather than the application context.
     */
    private Activity mContext = null;
    /**
     * Shared by both requests: each request creates it before starting, and its listener dismisses
     * it and sets it to null, so the isShowing checks never act on a dialog from an earlier
     * request.
     */
    private ProgressDialog mDialog;
    private TextView txt_title;
    private LinearLayout ly_back;

    private LinearLayout ly_received_by,ly_status;
    private TextView txt_customer_name,txt_mobile,txt_area,txt_city,txt_address,
            txt_complain_no,txt_complain_date,txt_complain_info,txt_complain_by,
            txt_received_by,txt_status;
    private TextView txt_model,txt_alloted_to,txt_remarks;
    private Button btn_submit;
    private EditText edt_customer_name,edt_mobile,edt_area,edt_city,edt_address,
            edt_comp_no,edt_comp_date,edt_comp_info,edt_comp_by,
            edt_received_by,edt_status;
    private EditText edt_model,edt_alloted_to,edt_remarks;

    /**
     * Each id array is paired with its name array by index, so position i in the names shown in a
     * picker maps to position i in the ids. They stay null until the master response is parsed,
     * and the click handlers test for exactly that null.
     */
    private String[] customerId = null,customerName = null;
    private String[] technicianId = null,technicianName = null;
    private String[] employeeId = null,employeeName = null;
    private String[] problemName = null;
    /**
     * Holds display values taken from the status list after its first entry; the chosen value is
     * shown in the form and also sent to the server as the status text.
     */
    private String[] statusName =  null;

    /**
     * An empty string means nothing has been chosen yet. The submit handler tests length() == 0 on
     * these fields, so they must never be set to null.
     */
    private String sCustomerId = "",sEmployeeId = "",sTechnicianId="";
    private String sComplainInfo = "",sStatus = "",sComplainDate = "",sScheduleDate = "";
    private String sRemark = "",sModel = "",sComplaintBy = "";
    private complainItem itemObj = null;
    private int complain_type = 1;//1.Complain,2.Service
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_complain_detail);

        mContext = this;
        // The record is required: every later step reads from itemObj, so a missing or
        // non-matching extra ends the screen below.
        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        // A missing extra falls back to 1, so the screen behaves as a complaint unless the caller
        // passes 2.
        complain_type = getIntent().getIntExtra("complain_type",1);
        if(itemObj == null)
        {
            Toast.makeText(mContext,"There is some problem.  Please refresh page.",Toast.LENGTH_SHORT).show();
            finish();
            // Returning here stops initViews and the network call from running against a null
            // record after finish() has been requested.
            return;
        }
        // initViews must run first, because the master-data parsers write preselected names into
        // edt_alloted_to and edt_received_by, which must already be bound by then.
        initViews();
        bookComplainMasterThread();
    }

    private void initViews()
    {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        ly_received_by = (LinearLayout) findViewById(R.id.ly_received_by);
        ly_status = (LinearLayout) findViewById(R.id.ly_status);

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_complain_no = (TextView) findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView) findViewById(R.id.txt_complain_date);
        txt_complain_info = (TextView) findViewById(R.id.txt_complain_info);
        txt_complain_by = (TextView) findViewById(R.id.txt_complain_by);
        txt_received_by = (TextView) findViewById(R.id.txt_received_by);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_alloted_to = (TextView) findViewById(R.id.txt_alloted_to);
        txt_remarks = (TextView) findViewById(R.id.txt_remarks);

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

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Customer fields are filled only when the record carries a customer object; otherwise
        // they keep whatever the layout provides.
        if(itemObj.getCustomerItemObj() != null)
        {
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }
        // Service records (type 2) relabel the number and date captions and hide the
        // complained-by, received-by and status inputs. The submit check and the request body skip
        // those same fields for type 2.
        if(complain_type == 2)
        {
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
            txt_complain_by.setVisibility(View.GONE);
            edt_comp_by.setVisibility(View.GONE);

            ly_received_by.setVisibility(View.GONE);
            ly_status.setVisibility(View.GONE);
        }

        // These values come straight from the record. The received-by and allotted-to fields stay
        // blank here and are filled later, when the master lists arrive and a matching id is
        // found.
        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        edt_remarks.setText(itemObj.getDescription());

        edt_received_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The picker opens only after the employee list has loaded and is non-empty;
                // before the response arrives, or if the request never ran, a tap does nothing.
                if(employeeId != null && employeeId.length > 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Receiver");
                    builder.setItems(employeeName, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            // The tapped position indexes the parallel arrays, so the stored id
                            // and the shown name always come from the same employee entry.
                            sEmployeeId = employeeId[item];
                            edt_received_by.setText(employeeName[item]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        edt_alloted_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same guard as the receiver picker: with no technician list loaded, the tap is
                // ignored.
                if(technicianId != null && technicianId.length > 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Technician");
                    builder.setItems(technicianName, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            sTechnicianId = technicianId[item];
                            edt_alloted_to.setText(technicianName[item]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The status list is built by statusJSON. Until it is parsed the field cannot be
                // changed, and sStatus stays empty, so no status is sent.
                if(statusName != null && statusName.length > 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Status");
                    builder.setItems(statusName, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            // The display text itself is stored and later posted as the status
                            // value; no separate key is kept.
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
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complained-by and remark are read from the form only at submit time, so edits
                // made before the tap are included.
                sComplaintBy = edt_comp_by.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();

                // Complaints (type 1) need a receiver, and both types need a technician. For
                // example, a service record with a preselected technician skips the receiver test
                // and goes straight to updateStatusThread, while a complaint with no matching
                // receiver shows the "select receiver" toast first.
                if(complain_type == 1 && sEmployeeId.length() == 0)
                {
                    Toast.makeText(mContext,"Please select receiver",Toast.LENGTH_SHORT).show();
                }
                else if(sTechnicianId.length() == 0)
                {
                    Toast.makeText(mContext,"Please select technician",Toast.LENGTH_SHORT).show();
                }
                else {
                    updateStatusThread();
                }
            }
        });
        // Typefaces are applied only after every view above has been looked up, since setTypeface
        // dereferences each of them.
        setTypeface();
    }
    /**
     * The title uses the bold face; every caption, input and the submit button use the light face
     * from fontManager.
     */
    private void setTypeface()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());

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

        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * DatePicker and Calendar both count months from zero, so monthOfYear passes through
     * unchanged. For example, a picked monthOfYear of 0 is formatted as month "01".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // The yyyy-MM-dd pattern sets the text shown in edt_comp_date and stored in
            // sComplainDate.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String sDate = sdf.format(c.getTime());
            sComplainDate = sDate;
            edt_comp_date.setText(sDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the complaint master lists with a GET and no parameters. Without a connection only a
     * toast is shown, so the lists stay null, the pickers stay inert and no current receiver or
     * technician is preselected.
     */
    private void bookComplainMasterThread()
    {
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
        }
        else
        {
            String url = "https://www.service.example/Portal/PortalService.svc/GetComplaintMasters";
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            // Touching outside the dialog does not close it, so the form stays blocked until the
            // listener dismisses the dialog.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
            threadObj.execute();
        }
    }

    /**
     * Handles the master-data response, which is expected to be one JSON object holding the
     * Status, Technicians and Employees arrays.
     */
    serverResultListener mResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(String result)
        {
            // Posting to the main looper makes the dialog, view and toast calls run on the UI
            // thread, whichever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run()
                {
                    // The dialog is dismissed before parsing, so it closes even when the parsing
                    // below fails.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("place result+++++" + result);
                    JSONObject jObj;
                    try {
                        // Each parser catches its own JSONException. A missing array therefore
                        // leaves only that one list null, and the other two are still parsed.
                        jObj = new JSONObject(result);
                        statusJSON(jObj);
                        technicianJSON(jObj);
                        employeeJSON(jObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Fills problemName from the Problems array. Each entry's Id is read but not kept.
     */
    private void problemJSON(JSONObject obj)
    {
        System.out.println("category problem");
        try {
            JSONArray jArr = obj.getJSONArray("Problems");
            problemName = new String[jArr.length()];
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                // The returned Id value is discarded; only the name reaches the array.
                serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                problemName[i] =  Name;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the parallel technician arrays from the Technicians array. The other fields are read
     * but discarded, and the record's current technician is preselected when an Id matches.
     */
    private void technicianJSON(JSONObject obj)
    {
        System.out.println("category technician");
        try {
            JSONArray jArr = obj.getJSONArray("Technicians");
            // Both arrays are sized from the JSON length before the loop, so their indexes stay
            // aligned even for entries whose Name is blank.
            technicianId = new String[jArr.length()];
            technicianName = new String[jArr.length()];
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                serverResponseParser.getkeyValue_Str(jObj, "Code");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                serverResponseParser.getkeyValue_Str(jObj, "Mobile");
                serverResponseParser.getkeyValue_Str(jObj, "Address");
                serverResponseParser.getkeyValue_Str(jObj, "Area");
                serverResponseParser.getkeyValue_Str(jObj, "City");
                serverResponseParser.getkeyValue_Str(jObj, "Type");
                technicianId[i] = Id;
                technicianName[i] = Name;

                // The assigned id is turned into a string by concatenation and compared ignoring
                // case. For example, an assigned id of 7 matches an entry whose Id is "7", which
                // fills the field and sets sTechnicianId, so submitting without opening the picker
                // keeps that technician.
                if(Id.equalsIgnoreCase(""+itemObj.getAssignedToID()))
                {
                    edt_alloted_to.setText(""+Name);
                    sTechnicianId = Id;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the status picker list from the Value of each Status entry; each Key is read and
     * discarded.
     */
    private void statusJSON(JSONObject obj)
    {
        System.out.println("category status");
        try {
            JSONArray jArr = obj.getJSONArray("Status");
            // the first status entry is left out of the list
            statusName = new String[jArr.length() - 1];
            // The loop starts at 1 and writes to i - 1. With four entries, for example, the array
            // has three slots, and JSON positions 1, 2 and 3 land at indexes 0, 1 and 2.
            for (int i = 1; i < jArr.length(); i++)
            {
                JSONObject jObj = jArr.getJSONObject(i);
                serverResponseParser.getkeyValue_Str(jObj, "Key");
                String Value = serverResponseParser.getkeyValue_Str(jObj, "Value");
                statusName[i - 1] = Value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the parallel employee arrays from the Employees array in the same way as
     * technicianJSON, using the record's received-by id for the preselection.
     */
    private void employeeJSON(JSONObject obj)
    {
        System.out.println("category employee");
        try
        {
            JSONArray jArr = obj.getJSONArray("Employees");
            employeeId = new String[jArr.length()];
            employeeName = new String[jArr.length()];
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                serverResponseParser.getkeyValue_Str(jObj, "Code");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                serverResponseParser.getkeyValue_Str(jObj, "Mobile");
                serverResponseParser.getkeyValue_Str(jObj, "Address");
                serverResponseParser.getkeyValue_Str(jObj, "Area");
                serverResponseParser.getkeyValue_Str(jObj, "City");
                serverResponseParser.getkeyValue_Str(jObj, "Type");
                employeeId[i] = Id;
                employeeName[i] = Name;

                // A match shows the receiver's name and sets sEmployeeId, which is what satisfies
                // the complaint receiver check on submit.
                if(Id.equalsIgnoreCase(""+itemObj.getReceivedByID()))
                {
                    edt_received_by.setText(""+Name);
                    sEmployeeId = Id;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the parallel customer arrays from the Customers array; only Id and Name are kept.
     */
    private void customerJSON(JSONObject obj)
    {
        System.out.println("category customer");
        try
        {
            JSONArray jArr = obj.getJSONArray("Customers");
            customerId = new String[jArr.length()];
            customerName = new String[jArr.length()];
            for (int i = 0; i < jArr.length(); i++)
            {
                JSONObject jObj = jArr.getJSONObject(i);
                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                serverResponseParser.getkeyValue_Str(jObj, "Code");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                serverResponseParser.getkeyValue_Str(jObj, "Mobile");
                serverResponseParser.getkeyValue_Str(jObj, "Address");
                serverResponseParser.getkeyValue_Str(jObj, "Area");
                serverResponseParser.getkeyValue_Str(jObj, "City");
                serverResponseParser.getkeyValue_Str(jObj, "Type");
                customerId[i] = Id;
                customerName[i] = Name;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the update. The complaint number, the technician id and the type are always sent, and
     * the optional fields are added only when they hold text.
     */
    private void updateStatusThread()
    {
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
        }
        else {
            String url = "https://www.service.example/Portal/PortalService.svc/UpdateComplaint";
            boolean isMethodPost = true;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            // The number comes from the original record, not from the edit field, so changes typed
            // into edt_comp_no are not sent.
            keyValuePair.add(new serverKeyValue("compno", ""+itemObj.getComplainNumber()));
            keyValuePair.add(new serverKeyValue("assignto", sTechnicianId));
            keyValuePair.add(new serverKeyValue("type", ""+complain_type));
            // An empty remark is left out entirely rather than sent as an empty value.
            if(sRemark.length() > 0)
            {
                keyValuePair.add(new serverKeyValue("remark", sRemark));
            }
            // Receiver, complained-by and status apply only to complaints. For example, a
            // complaint with a receiver, an empty complained-by and a chosen status adds rcvdby
            // and status, while a service record sends just compno, assignto, type and any remark.
            if(complain_type == 1)
            {
                keyValuePair.add(new serverKeyValue("rcvdby", sEmployeeId));
                if (sComplaintBy.length() > 0) {
                    keyValuePair.add(new serverKeyValue("compby", sComplaintBy));
                }
                if (sStatus.length() > 0) {
                    keyValuePair.add(new serverKeyValue("status", sStatus));
                }
            }
            // A new dialog replaces the reference in mDialog. The update listener dismisses it
            // once the response has been handled.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mUpdateComplaintListener);
            threadObj.execute();
        }
    }

    /**
     * Handles the update response. The screen closes only when the service confirms success and
     * returns a complaint number.
     */
    serverResultListener mUpdateComplaintListener = new serverResultListener()
    {

        @Override
        public void onComplete(String result)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    System.out.println("result+++++" + result);
                    // A cheap shape check that rejects null, empty or non-object responses before
                    // the JSON parser runs, so they go straight to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}"))
                    {
                        try
                        {
                            JSONObject jObj = new JSONObject(result);
                            String response = serverResponseParser.getkeyValue_Str(jObj, "Msg");
                            String CompNo = serverResponseParser.getkeyValue_Str(jObj, "CompNo");
                            // Success needs Msg equal to SUCCESS, ignoring case, and a non-empty
                            // CompNo. A response saying SUCCESS but with a blank CompNo still
                            // counts as a failure.
                            if(response.length() > 0 && response.equalsIgnoreCase("SUCCESS") && CompNo.length() > 0)
                            {
                                Toast.makeText(mContext,"Detail updated successfully!",Toast.LENGTH_LONG).show();
                                // finish() closes the detail screen, while the toast made with
                                // mContext still shows after it.
                                finish();
                            }
                            else
                            {
                                Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }
                    // The dialog is dismissed last, after whichever branch ran, so it closes on
                    // success, on failure and on a parse error alike.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });

        }

    };
}
