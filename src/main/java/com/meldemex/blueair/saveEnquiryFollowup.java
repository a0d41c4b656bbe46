/*
 * Screen that records a follow-up for one enquiry handed over in the intent. On create it reads
 * the user id from preferences and the enquiry from the intent, wires the views, then requests the
 * master lists from the server; that response fills the parallel arrays enquiryId, enquiryName and
 * checked and sets sStatus by matching the enquiry's status name. The user ticks options in a
 * multi-choice dialog and picks three dates, each stored in server format while shown in local
 * format. Save validates the fields and posts them all; both requests share mDialog, and each
 * listener dismisses it on the main thread before handling the reply.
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
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.enquiryItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both the form state and the two server listeners, so every request value lives in fields
 * rather than being read from the views at send time, except the remark.
 */
public class saveEnquiryFollowup extends Activity {

    private TextView txt_title, txt_enquiry_for, txt_next_date, txt_visit_date, txt_final_date, txt_remark;
    private EditText edt_enquiry_for, edt_next_date, edt_final_date, edt_visit_date, edt_remark;
    private LinearLayout ly_back;
    private Button btn_save;
    private Activity mContext;
    /**
     * Set once in onCreate from the intent extra; its enquiry number goes into the save request
     * and its status name is matched against the server's status list.
     */
    private enquiryItem enquireItemObj=null;
    private ProgressDialog mDialog;
    /**
     * Request values for the save call: the three dates hold server-pattern strings, sEnquiryFor
     * holds comma-joined ids from the Ok handler, and sStatus stays empty until the master
     * response yields a matching status id.
     */
    private String sEnquiryNo="", sEnquiryFor="", sNextDate="", sVisitDate="", sFinalDate="", sRemark="", sStatus="", sUid="";
    private String sSelectedEnquiryId= "";

    /**
     * enquiryId, enquiryName and checked are parallel arrays sharing one index; all three stay
     * null until the master response is parsed.
     */
    private String enquiryId[]= null;
    private String enquiryName[] = null;
    private boolean[] checked = null;

    /**
     * sdfServer builds the four-digit-year, month, day string sent to the server; the US locale
     * keeps its digits fixed regardless of device settings.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * sdfLocal produces the day-month-year text shown in the fields and uses the device default
     * locale.
     */
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_enquiry_followup);
        mContext = this;

        // Falls back to an empty string when no id has been stored in preferences, and that empty
        // value is then sent as uid.
        sUid = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        // The extra is dereferenced straight away, so this screen expects to be started with an
        // enquiryItem in its intent.
        enquireItemObj = (enquiryItem) getIntent().getSerializableExtra("enquiryItem");
        sEnquiryNo = enquireItemObj.getEnquiryNo();

        // Views and their click handlers are set up before the master request starts, so the
        // screen is usable while the dialog shows.
        initViews();

        //Thread to get Enquiry And Status list From Server
        getEnquiryMasterThread();
    }

    //initializing Views
    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        // Title text is set in code, not in the layout.
        txt_title.setText("Save Followups");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back area only closes the screen; nothing entered is kept.
                finish();
            }
        });

        edt_enquiry_for= (EditText) findViewById(R.id.edt_enquiry_for);
        edt_next_date= (EditText) findViewById(R.id.edt_next_date);
        edt_final_date= (EditText) findViewById(R.id.edt_final_date);
        edt_visit_date= (EditText) findViewById(R.id.edt_visit_date);
        edt_remark= (EditText) findViewById(R.id.edt_remark);

        txt_enquiry_for= (TextView) findViewById(R.id.txt_enquiry_for);
        txt_next_date= (TextView) findViewById(R.id.txt_next_date);
        txt_visit_date= (TextView) findViewById(R.id.txt_visit_date);
        txt_final_date= (TextView) findViewById(R.id.txt_final_date);
        txt_remark= (TextView) findViewById(R.id.txt_remark);

        btn_save= (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The remark is read from its field at click time, unlike the other values, which
                // are captured when their pickers or dialog close.
                sRemark = edt_remark.getText().toString();
                //To Validate fields
                if (sEnquiryFor.equals("")) {
                    // Enquiry For is checked through sEnquiryFor, the id list built in the
                    // dialog's Ok handler, not through the field text; checks run in screen order
                    // and the first failure shows a toast, focuses that field and stops.
                    Toast.makeText(mContext, "Please Select Enquiry For", Toast.LENGTH_SHORT).show();
                    edt_enquiry_for.requestFocus();
                } else if (edt_next_date.getText().toString().trim().equals("")) {
                    // Date checks test the displayed text; the picker callbacks set the text and
                    // the matching server-format field together, so non-empty text means the date
                    // value was stored.
                    Toast.makeText(mContext, "Please Select Next Date", Toast.LENGTH_SHORT).show();
                    edt_next_date.requestFocus();
                } else if (edt_visit_date.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "Please Select Visit Date", Toast.LENGTH_SHORT).show();
                    edt_visit_date.requestFocus();
                }  else if (edt_final_date.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext, "Please Select Final Date", Toast.LENGTH_SHORT).show();
                    edt_final_date.requestFocus();
                } else if (sRemark.equals("")) {
                    Toast.makeText(mContext, "Please enter Remark", Toast.LENGTH_SHORT).show();
                    edt_remark.requestFocus();
                }  else{
                    // Reached only when every check above has passed.
                    saveEnquiryFollowupThread();
                }
            }
        });

        //To Select Next Date From Calender
        edt_next_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This calendar only seeds the picker so it opens on today's date.
                final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        try {
                            // A fresh calendar keeps the current time of day and only has year,
                            // month and day replaced; the formats print just the date, so the time
                            // does not show up.
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            // DatePicker reports months from zero, as Calendar.MONTH expects, so
                            // the value is passed unchanged.
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DATE, dayOfMonth);
                            String sDate = sdfLocal.format(c.getTime());
                            // The same instant is formatted twice: sNextDate gets the server
                            // pattern and the field gets the local pattern.
                            sNextDate = sdfServer.format(c.getTime());
                            edt_next_date.setText(sDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        //To Select Final Date From Calender
        edt_final_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the next-date picker, writing sFinalDate and the final date field.
                final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        try {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DATE, dayOfMonth);
                            String sDate = sdfLocal.format(c.getTime());
                            sFinalDate = sdfServer.format(c.getTime());
                            edt_final_date.setText(sDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        //To Select Visit Date From Calender
        edt_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow again, writing sVisitDate and the visit date field.
                final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        try {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DATE, dayOfMonth);
                            String sDate = sdfLocal.format(c.getTime());
                            sVisitDate = sdfServer.format(c.getTime());
                            edt_visit_date.setText(sDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        edt_enquiry_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is cleared on open and rebuilt by Ok, while the checked array keeps
                // earlier ticks so the dialog reopens showing the previous selection.
                edt_enquiry_for.setText("");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Enquiry For");
                // The checked array is passed to the dialog, which updates its entries as items
                // are ticked, so the empty listener needs no code; before the master response
                // arrives enquiryName is null and the list has no items.
                builder.setMultiChoiceItems(enquiryName, checked, new DialogInterface.OnMultiChoiceClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    }
                });

                //To Select OK From Alert Dialog
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Rebuilds both strings from scratch: with names A, B, C, ids 3, 5, 7 and
                        // items 0 and 2 ticked, the field shows A,C and sEnquiryFor becomes 3,7.
                        String enquiry = "";
                        sEnquiryFor = "";
                        // The null guard skips the loop when the master lists never loaded,
                        // leaving sEnquiryFor empty so validation blocks the save.
                        for(int j = 0; enquiryName != null && j < enquiryName.length; j++) {
                            if(checked[j]){
                                // The first ticked item starts both strings and later ones are
                                // added after a comma, so there is never a leading comma.
                                if (enquiry.length() == 0) {
                                    enquiry = enquiryName[j];
                                    sEnquiryFor = enquiryId[j];
                                } else {
                                    enquiry = enquiry + "," + enquiryName[j];
                                    sEnquiryFor = sEnquiryFor + "," + enquiryId[j];
                                }
                            }
                        }
                        edt_enquiry_for.setText(enquiry);
                    }
                });

                //To Select Cancel From Alert Dialog
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        // Called last, after every view it styles has been looked up.
        setTypeface();

    }

    //To Set Typeface
    private void setTypeface() {
        // The title uses the bold face and every other label, field and button uses the light
        // face.
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        edt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_next_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_visit_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_final_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remark.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_next_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_visit_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_final_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remark.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_save.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /*Method Name: saveEnquiryFollowupThread
      Description: This is the Method to Save  Followups. It takes variable sEnquiryNo,sEnquiryFor,
                   sNextDate, sVisitDate, sFinalDate, sStatus, sUid, sRemark as request.
                   It receives the response through the Thread*/

    private void saveEnquiryFollowupThread()
    {
        // Without a connection only a toast is shown; no dialog opens and no request is built.
        if(!connectionManager.checkInternetConnection(mContext))
        {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else{

            String url = "https://service.example/App/AppService.svc/SaveEnquiryFollowup";
            // The save is sent as a POST with the key-value pairs below.
            boolean isMethodPost = true;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();
            // Concatenating with an empty string turns each value into text; a null would be sent
            // as the word null.
            keyValuePair.add(new serverKeyValue("enqno", "" + sEnquiryNo));
            keyValuePair.add(new serverKeyValue("enqfor", "" + sEnquiryFor));
            keyValuePair.add(new serverKeyValue("nextdate", sNextDate));
            keyValuePair.add(new serverKeyValue("visitdate", sVisitDate));
            keyValuePair.add(new serverKeyValue("finaldate", sFinalDate));
            // Empty when the master response failed or no status name matched the enquiry's
            // status.
            keyValuePair.add(new serverKeyValue("status", "" + sStatus));
            keyValuePair.add(new serverKeyValue("uid", "" + sUid));
            keyValuePair.add(new serverKeyValue("Remark", sRemark));

            // mDialog is a single shared field; the listener dismisses it and sets it to null when
            // the reply comes back.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Fetching...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            // The reply is delivered to mSaveFollowupsListener, which decides whether the screen
            // closes.
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mSaveFollowupsListener);
            threadObj.execute();

        }
    }

    //To get Response for Saving Followups
    serverResultListener mSaveFollowupsListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {

            // The work is posted to the main looper, so dialog and toast calls run on the UI
            // thread whichever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Dismisses only a dialog that is still showing, then clears the field so a
                    // later check sees no dialog.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("Result---------------------" + result);

                    // Only text wrapped in braces is parsed; an empty, null or differently shaped
                    // reply goes straight to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        System.out.println("result++++" + result);
                        try {
                            JSONObject jObj = new JSONObject(result);
                            String FrmId = serverResponseParser.getkeyValue_Str(jObj, "Id");
                            String EnquiryNo = serverResponseParser.getkeyValue_Str(jObj, "EnquiryNo");
                            String EnquiryFor = serverResponseParser.getkeyValue_Str(jObj, "EnquiryFor");
                            String NextDate = serverResponseParser.getkeyValue_Str(jObj, "NextFDate");
                            String VisitDate = serverResponseParser.getkeyValue_Str(jObj, "VisitDate");
                            String FinalDate = serverResponseParser.getkeyValue_Str(jObj, "FinalDate");
                            String Status = serverResponseParser.getkeyValue_Str(jObj, "Status");
                            String Remark = serverResponseParser.getkeyValue_Str(jObj, "Remark");
                            String InsertBy = serverResponseParser.getkeyValue_Str(jObj, "InsertBy");
                            String Response = serverResponseParser.getkeyValue_Str(jObj, "Response");

                            // The outcome depends only on Response: a case-insensitive SUCCESS
                            // shows a confirmation and closes the screen, any other value keeps
                            // the form open for another try.
                            if (Response.equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(mContext, "Follow up Enquiry saved successfully", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON inside the braces falls back to the same error
                            // message and leaves the form as it was.
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /*Method Name: getEnquiryMasterThread
      Description: This is the Method to  get Enquiry Master and Status Data Table. It takes no request.
                   It receives the response through the Thread and parse the response.*/

    private void getEnquiryMasterThread()
    {
        if(!connectionManager.checkInternetConnection(mContext))
        {
            Toast.makeText(getApplicationContext(),"Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else{
            // The master lists come from a GET that sends no parameters, hence the empty list.
            String url = "https://service.example/App/AppService.svc/GetEnquiryMasters";
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Fetching...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // The reply goes to mListener, which fills the enquiry arrays and the status id.
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mListener);
            threadObj.execute();
        }
    }

    // To Get EnquiryName Arrays and Status Id
    serverResultListener mListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    System.out.println("result+++++" + result);

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // Same brace check as the save listener; a failed reply leaves the arrays null
                    // and sStatus empty.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {

                        try {
                            JSONObject jObj = new JSONObject(result);
                            // A missing EnquiryFor key throws here and jumps to the catch before
                            // any array is assigned.
                            JSONArray jEnquiryForArr = jObj.getJSONArray("EnquiryFor");
                            // All three arrays are created at the same length, and fresh arrays
                            // mean any earlier ticks are dropped.
                            enquiryId= new String[jEnquiryForArr.length()];
                            enquiryName = new String[jEnquiryForArr.length()];
                            checked = new boolean[jEnquiryForArr.length()];

                            //EnquiryNameArray
                            for (int i = 0; i < jEnquiryForArr.length(); i++) {
                                JSONObject jDataObj = jEnquiryForArr.getJSONObject(i);
                                int id = serverResponseParser.getkeyValue_Int(jDataObj, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jDataObj, "Name");
                                // Ids are kept as strings so the Ok handler can join them with
                                // commas.
                                enquiryId[i] = "" + id;
                                // Concatenation turns a null name into the text null rather than
                                // failing.
                                enquiryName[i] = "" + Name;
                                checked[i] = false;
                            }

                            // If Status is missing the exception comes after the enquiry arrays
                            // are filled, so options remain selectable while sStatus stays empty.
                            JSONArray jStatusArr = jObj.getJSONArray("Status");
                            //finding for Enquiry Status
                            for (int i = 0; i < jStatusArr.length(); i++) {
                                JSONObject jDataObj = jStatusArr.getJSONObject(i);
                                int id = serverResponseParser.getkeyValue_Int(jDataObj, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jDataObj, "Name");
                                // Names are compared without case against the enquiry's status;
                                // the first match sets sStatus and ends the loop, and no match
                                // leaves it empty.
                                if (enquireItemObj.getStatus().equalsIgnoreCase(Name)) {
                                    sStatus = "" + id;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures here use a long toast, while the save listener uses
                            // short ones.
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    };
}
