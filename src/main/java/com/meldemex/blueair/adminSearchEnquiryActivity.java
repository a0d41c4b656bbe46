/*
 * Admin screen that collects seven enquiry search filters, sends them to a web service, and hands
 * the parsed results to adminEnquiryListActivity. On creation it requests the filter master lists,
 * and mListener parses that JSON object into parallel id and name string arrays. The five
 * pick-list dialogs read those arrays when their fields are tapped. Two date pickers store each
 * chosen date twice: dd-MM-yyyy for display and yyyy-MM-dd for the request. The search button
 * checks that every filter is set, then searchThread posts them and mSearchListener rebuilds the
 * static enquirySearchItems list before opening the list screen.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.enquiryItem;
import com.meldemex.blueair.model.searchCustomerItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminSearchEnquiryActivity extends Activity {
    /**
     * Set to this activity in onCreate and used as the context for dialogs, toasts and the Intent,
     * including inside the anonymous listeners where "this" would mean the listener.
     */
    private Activity mContext;

    /**
     * One progress dialog is shared by both requests; each listener dismisses it and sets it back
     * to null, and each request creates a new one.
     */
    private ProgressDialog mDialog;

    private LinearLayout ly_back;

    private TextView txt_title,txt_datefor,txt_from_date,txt_to_date,txt_enquiry_for,txt_state,txt_city,txt_status;
    private EditText edt_city,edt_state,edt_status,edt_enquiry_for,edt_from_date,edt_to_date,edt_date_for;
    private Button btn_search;
    private RelativeLayout ly_from_date,ly_to_date;

    /**
     * Public and static so another screen can read the results; mSearchListener clears and refills
     * it before starting adminEnquiryListActivity, so it holds only the latest search.
     */
    public static ArrayList<enquiryItem> enquirySearchItems=new ArrayList<enquiryItem>();

    /**
     * Request-side format with Locale.US so the digits stay ASCII whatever the device language;
     * the same Calendar instant is also formatted with sdfLocal for the text field.
     */
    private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Server-format copies of the chosen dates, sent as "From" and "To"; sFromDate and sToDate
     * hold the display form and are what the search validation checks.
     */
    private String sServerFromDate="";
    private String sServerToDate="";

    /**
     * Each id array is index-aligned with its name array: the dialog shows the name array, and the
     * tapped index picks the id from the other array. They stay null until the master response
     * parses.
     */
    private String[] stateId=null;
    private String[] stateName=null;

    private String[] cityId=null;
    private String[] cityName=null;

    /**
     * Unlike the other pick lists, the "DateFor" entries use Key and Value fields; the dialog
     * shows dateValue and stores the matching dateKey.
     */
    private String[] dateKey=null;
    private String[] dateValue=null;

    private String[] enquiryId=null;
    private String[] enquiryName=null;

    private String[] statusId=null;
    private String[] statusName=null;

    /**
     * An empty string means "not chosen yet". Only the picker callbacks set these, and the search
     * button refuses to send a request while any of them is still empty.
     */
    private String sSelectedStateId="",sSelectedCityId="",sSelectedDateKey="",sSelectedEnquiryId="",sSelectedStatusId="",sFromDate="",sToDate="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_search_enquiry);
        mContext = this;

        // Views and click listeners are wired before the master request starts, so the pick-list
        // fields exist before their arrays arrive.
        initViews();
        // Fetches the lists that fill the State, City, Date For, Enquiry For and Status dialogs;
        // until mListener parses them the name arrays stay null.
        getEnquiryMasterThread();

    }

    /**
     * Looks up every view, attaches a picker or dialog to each filter field and the validation to
     * the search button, then applies fonts.
     */
    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Search Enquiry");

        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txt_datefor=(TextView)findViewById(R.id.txt_datefor);
        txt_from_date=(TextView)findViewById(R.id.txt_from_date);
        txt_to_date=(TextView)findViewById(R.id.txt_to_date);
        txt_enquiry_for = (TextView) findViewById(R.id.txt_enquiry_for);
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_status = (TextView) findViewById(R.id.txt_status);
        btn_search=(Button)findViewById(R.id.btn_search);

        edt_date_for=(EditText)findViewById(R.id.edt_date_for);
        edt_to_date=(EditText)findViewById(R.id.edt_to_date);
        edt_from_date=(EditText)findViewById(R.id.edt_from_date);
        edt_enquiry_for = (EditText) findViewById(R.id.edt_enquiry_for);
        edt_state = (EditText) findViewById(R.id.edt_state);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_status = (EditText) findViewById(R.id.edt_status);

        ly_from_date=(RelativeLayout)findViewById(R.id.ly_from_date);
        ly_to_date=(RelativeLayout)findViewById(R.id.ly_to_date);

        // The date fields open a picker on click instead of taking typed text, which keeps both
        // stored formats in step.
        edt_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date in the device time zone.
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dialog = new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        try {
                            // A fresh Calendar keeps the current time of day and only year, month
                            // and day are replaced. The month from the picker is zero-based, as
                            // Calendar expects, so index 2 is stored as March and both formatters
                            // print it as 03.
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // Example: day 5, month index 2, year Y gives "05-03-Y" for the field
                            // and "Y-03-05" for the server.
                            String sDate = sdfLocal.format(c.getTime());
                            sServerFromDate = sdfServer.format(c.getTime());

                            // Setting sFromDate here is what lets the search validation pass the
                            // From Date check.
                            sFromDate = sDate;
                            edt_from_date.setText(sDate);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                dialog.show();
            }
        });

        // Mirrors the From Date picker but fills sToDate and sServerToDate.
        edt_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                DatePickerDialog dialog = new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        try {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String sDate = sdfLocal.format(c.getTime());
                            sServerToDate = sdfServer.format(c.getTime());

                            sToDate = sDate;
                            edt_to_date.setText(sDate);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                dialog.show();
            }
        });

        // The state list is not filtered by anything else the user picked; City shows the whole
        // city array from the master response.
        edt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select State");
                // setItems shows stateName in array order, so the tapped index "item" is also the
                // position of the matching id in stateId.
                builder.setItems(stateName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The id goes into the request and the name only into the field. Picking
                        // again overwrites both.
                        sSelectedStateId =stateId[item];
                        edt_state.setText(stateName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        edt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedCityId =cityId[item];
                        edt_city.setText(cityName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // The Date For choice is required first by the search check; its key is sent as "DateFor".
        edt_date_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Date For");
                builder.setItems(dateValue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The key from the master "Key" integer is stored as text, for example Key
                        // 2 becomes "2".
                        sSelectedDateKey =dateKey[item];
                        edt_date_for.setText(dateValue[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Same pattern as State: show enquiryName, keep the matching enquiryId.
        edt_enquiry_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Enquiry For");
                builder.setItems(enquiryName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedEnquiryId =enquiryId[item];
                        edt_enquiry_for.setText(enquiryName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Same pattern for status: statusName is shown and the matching statusId is sent.
        edt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Status");
                builder.setItems(statusName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sSelectedStatusId =statusId[item];
                        edt_status.setText(statusName[item]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Checks the fields in a fixed order and shows only one toast per tap, for the first
        // filter still empty. The request starts only when all seven are set.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These checks test the stored selections, not the EditText text, so only a choice
                // made through a dialog or picker counts.
                if(sSelectedDateKey.equals("")){
                    Toast.makeText(mContext, "Please Select date for field", Toast.LENGTH_SHORT).show();
                    edt_date_for.requestFocus();
                }else if(sFromDate.equals("")){
                    Toast.makeText(mContext, "Please Select From Date", Toast.LENGTH_SHORT).show();
                    edt_from_date.requestFocus();
                }else if(sToDate.equals("")){
                    Toast.makeText(mContext, "Please Select To Date", Toast.LENGTH_SHORT).show();
                    edt_to_date.requestFocus();
                }else if(sSelectedEnquiryId.equals("")){
                    Toast.makeText(mContext, "Please Select Enquiry For", Toast.LENGTH_SHORT).show();
                }else if(sSelectedStateId.equals("")){
                    Toast.makeText(mContext, "Please Select State", Toast.LENGTH_SHORT).show();
                    edt_state.requestFocus();
                }else if(sSelectedCityId.equals("")){
                    Toast.makeText(mContext, "Please Select City", Toast.LENGTH_SHORT).show();
                    edt_city.requestFocus();
                }else if(sSelectedStatusId.equals("")){
                    Toast.makeText(mContext, "Please Select Status", Toast.LENGTH_SHORT).show();
                    edt_status.requestFocus();
                }else {
                    // At this point every selection field is non-empty, so each of the seven
                    // request values has a chosen entry.
                    searchThread();
                }
            }
        });

        // Fonts are applied after every view reference above has been looked up.
        setTypeface();

    }

    /**
     * Uses the bold face for the title and the light face for every label, field and the button.
     */
    private void setTypeface() {

        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_datefor.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_from_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_to_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_date_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_to_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_from_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_search.setTypeface(fontManager.getTypeFaceHelveticaLight());

    }

    /**
     * Loads the filter master lists with a GET and no parameters; the reply goes to mListener.
     * With no connection it only shows a toast and leaves every pick-list array null.
     */
    private void getEnquiryMasterThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection.", Toast.LENGTH_SHORT)
                    .show();
        } else {
            String url = "https://www.service-host.example/BlueAir/BlueairService.svc/GetEnquiryMasters";
            // false selects GET in serverThread, as opposed to the POST used by searchThread.
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            // The dialog is shown before the request starts and mListener dismisses it. Tapping
            // outside cannot cancel it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Fetching...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // mListener receives the raw response text in onComplete.
            serverThread threadObj = new serverThread(url, keyValuePair,
                    isMethodPost, mListener);
            threadObj.execute();
        }
    }

    /**
     * Sends the seven chosen filters as a POST; with no connection it only shows a toast and sends
     * nothing.
     */
    private void searchThread() {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection.", Toast.LENGTH_SHORT)
                    .show();
        } else {
            String url = "https://www.service-host.example/BlueAir/BlueairService.svc/SearchEnquiry";
            boolean isMethodPost = true;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            // The keys are the field names the service receives. Every value is an id or key
            // string from the master lists, except the two dates.
            keyValuePair.add(new serverKeyValue("DateFor", sSelectedDateKey));
            // The yyyy-MM-dd form is sent here, never the dd-MM-yyyy text shown in the field.
            keyValuePair.add(new serverKeyValue("From", sServerFromDate));
            keyValuePair.add(new serverKeyValue("To", sServerToDate));
            keyValuePair.add(new serverKeyValue("EnquiryFor", sSelectedEnquiryId));
            keyValuePair.add(new serverKeyValue("State", sSelectedStateId));
            keyValuePair.add(new serverKeyValue("City", sSelectedCityId));
            keyValuePair.add(new serverKeyValue("Status", sSelectedStatusId));

            // A new progress dialog replaces the mDialog reference; mSearchListener dismisses it
            // after handling the reply.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Fetching...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair,
                    isMethodPost, mSearchListener);
            threadObj.execute();
        }
    }

    /**
     * Handles the master-list reply: dismisses the progress dialog, then accepts only text that
     * starts with "{" and ends with "}" and rebuilds all five id and name array pairs from it.
     */
    serverResultListener mListener=new serverResultListener() {
        @Override
        public void onComplete(String result) {
            // The work is posted to the main looper so that dismissing the dialog, showing toasts
            // and updating fields run on the UI thread whichever thread calls onComplete.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++"+result);

                    // Dismissed before parsing, so the dialog closes on both success and failure.
                    if(mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog=null;
                    }

                    // A cheap shape check before parsing: null, empty or non-object text goes
                    // straight to the error toast and leaves the arrays as they were.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObj=new JSONObject(result);

                            //state parse
                            JSONArray jStateArr=jObj.getJSONArray("State");
                            // Both arrays are sized from the same JSON array, so they always have
                            // equal length and index i describes one entry. An empty JSON array
                            // gives empty arrays and an empty dialog.
                            stateId=new String[jStateArr.length()];
                            stateName=new String[jStateArr.length()];
                            for(int i=0;i<jStateArr.length();i++){
                                JSONObject jDataObj=jStateArr.getJSONObject(i);
                                // Example: {"Id":7,"Name":"Delhi"} stores stateId[i]="7" and
                                // stateName[i]="Delhi". If getkeyValue_Str returns null, the
                                // concatenation stores the text "null".
                                int id = serverResponseParser.getkeyValue_Int(jDataObj, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jDataObj, "Name");
                                stateId[i]=""+id;
                                stateName[i]=""+Name;
                            }

                            //city parse
                            JSONArray jCityArr=jObj.getJSONArray("City");
                            // Cities come from one flat array; nothing links a city to the state
                            // chosen above.
                            cityId=new String[jCityArr.length()];
                            cityName=new String[jCityArr.length()];
                            for(int i=0;i<jCityArr.length();i++){
                                JSONObject jDataObj=jCityArr.getJSONObject(i);
                                int id = serverResponseParser.getkeyValue_Int(jDataObj, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jDataObj, "Name");
                                cityId[i]=""+id;
                                cityName[i]=""+Name;
                            }

                            //date for parse
                            JSONArray jDateForArr=jObj.getJSONArray("DateFor");
                            // This array reads "Key" and "Value" instead of "Id" and "Name".
                            dateKey=new String[jDateForArr.length()];
                            dateValue=new String[jDateForArr.length()];
                            for(int i=0;i<jDateForArr.length();i++){
                                JSONObject jDataObj=jDateForArr.getJSONObject(i);
                                int Key = serverResponseParser.getkeyValue_Int(jDataObj, "Key");
                                String Value = serverResponseParser.getkeyValue_Str(jDataObj, "Value");
                                dateKey[i]=""+Key;
                                dateValue[i]=""+Value;
                            }

                            //enquiry for parse
                            JSONArray jEnquiryForArr=jObj.getJSONArray("EnquiryFor");
                            // The enquiry ids become the "EnquiryFor" request value.
                            enquiryId=new String[jEnquiryForArr.length()];
                            enquiryName=new String[jEnquiryForArr.length()];
                            for(int i=0;i<jEnquiryForArr.length();i++){
                                JSONObject jDataObj=jEnquiryForArr.getJSONObject(i);
                                int id = serverResponseParser.getkeyValue_Int(jDataObj, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jDataObj, "Name");
                                enquiryId[i]=""+id;
                                enquiryName[i]=""+Name;
                            }

                            //status parse
                            JSONArray jStatusArr=jObj.getJSONArray("Status");
                            // Status is the last section parsed; each section is rebuilt one after
                            // another.
                            statusId=new String[jStatusArr.length()];
                            statusName=new String[jStatusArr.length()];
                            for(int i=0;i<jStatusArr.length();i++){
                                JSONObject jDataObj=jStatusArr.getJSONObject(i);
                                int id = serverResponseParser.getkeyValue_Int(jDataObj, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jDataObj, "Name");
                                statusId[i]=""+id;
                                statusName[i]=""+Name;
                            }


                        } catch (JSONException e) {
                            // A missing section makes getJSONArray throw, so sections already
                            // parsed keep their new arrays and later ones keep their previous
                            // contents.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Reached when the shape check fails. The dialog was already dismissed
                        // above.
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Handles the search reply: expects a JSON array of enquiries, converts each one to an
     * enquiryItem with an optional searchCustomerItem, and opens the list screen only if every
     * entry parsed.
     */
    serverResultListener mSearchListener=new serverResultListener() {
        @Override
        public void onComplete(String result) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result++++++++++++"+result);
                    // Cleared before the shape check, so after a failed or malformed reply the
                    // shared list is empty instead of holding the previous results.
                    enquirySearchItems.clear();
                    // Only text that starts with "[" and ends with "]" is parsed; an object reply
                    // such as an error object is treated as a failure.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {

                            // An empty array "[]" passes, adds nothing and still opens the list
                            // screen with zero items.
                            JSONArray jArr=new JSONArray(result);
                            for(int i=0;i<jArr.length();i++){

                                JSONObject jObj=jArr.getJSONObject(i);
                                // Stays null when an entry has no "Customer" object, and that null
                                // is stored on the enquiry.
                                searchCustomerItem customerObj=null;
                                // Every customer field, including Id, is read as a string, unlike
                                // the integer ids in the master lists.
                                if(jObj.has("Customer")){
                                    JSONObject jCustomerObj=jObj.getJSONObject("Customer");
                                    String Id=serverResponseParser.getkeyValue_Str(jCustomerObj,"Id");
                                    String Code=serverResponseParser.getkeyValue_Str(jCustomerObj,"Code");
                                    String Type=serverResponseParser.getkeyValue_Str(jCustomerObj,"Type");
                                    String Name=serverResponseParser.getkeyValue_Str(jCustomerObj,"Name");
                                    String Address=serverResponseParser.getkeyValue_Str(jCustomerObj,"Address");
                                    String State=serverResponseParser.getkeyValue_Str(jCustomerObj,"State");
                                    String City=serverResponseParser.getkeyValue_Str(jCustomerObj,"City");
                                    String Area=serverResponseParser.getkeyValue_Str(jCustomerObj,"Area");
                                    String Mobile=serverResponseParser.getkeyValue_Str(jCustomerObj,"Mobile");
                                    customerObj=new searchCustomerItem();
                                    customerObj.setId(Id);
                                    customerObj.setCode(Code);
                                    customerObj.setType(Type);
                                    customerObj.setName(Name);
                                    customerObj.setAddress(Address);
                                    customerObj.setState(State);
                                    customerObj.setCity(City);
                                    customerObj.setArea(Area);
                                    customerObj.setMobile(Mobile);
                                }
                                // The enquiry fields are read from the entry itself, not from the
                                // nested customer; "Enquiryfor" has a lower-case f here, unlike
                                // the "EnquiryFor" request key.
                                String EnquiryNo=serverResponseParser.getkeyValue_Str(jObj,"EnquiryNo");
                                String EnquiryDate=serverResponseParser.getkeyValue_Str(jObj,"EnquiryDate");
                                String Enquiryfor=serverResponseParser.getkeyValue_Str(jObj,"Enquiryfor");
                                String Remark=serverResponseParser.getkeyValue_Str(jObj,"Remark");
                                String VisitDate=serverResponseParser.getkeyValue_Str(jObj,"VisitDate");
                                String NextFDate=serverResponseParser.getkeyValue_Str(jObj,"NextFDate");
                                String FinalDate=serverResponseParser.getkeyValue_Str(jObj,"FinalDate");
                                String AllotedTo=serverResponseParser.getkeyValue_Str(jObj,"AllotedTo");
                                String Status=serverResponseParser.getkeyValue_Str(jObj,"Status");
                                String InsertBy=serverResponseParser.getkeyValue_Str(jObj,"InsertBy");

                                // One enquiryItem is built per array element, in response order.
                                enquiryItem enquiryObj=new enquiryItem();
                                enquiryObj.setEnquiryNo(EnquiryNo);
                                enquiryObj.setEnquiryDate(EnquiryDate);
                                enquiryObj.setEnquiryfor(Enquiryfor);
                                enquiryObj.setRemark(Remark);
                                enquiryObj.setVisitDate(VisitDate);
                                enquiryObj.setNextFDate(NextFDate);
                                enquiryObj.setFinalDate(FinalDate);
                                enquiryObj.setAllotedTo(AllotedTo);
                                enquiryObj.setStatus(Status);
                                enquiryObj.setInsertBy(InsertBy);
                                enquiryObj.setCustomerObj(customerObj);

                                // Items are appended to the shared static list, so the list screen
                                // sees them in the order the service returned.
                                enquirySearchItems.add(enquiryObj);

                            }

                            // Started only after the whole array is parsed; an exception on any
                            // entry skips it.
                            Intent i = new Intent(mContext, adminEnquiryListActivity.class);
                            startActivity(i);

                        }catch (Exception e){
                            // Catches any Exception, not just JSONException. Entries added before
                            // the failure stay in enquirySearchItems, but the list screen is not
                            // opened.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.!", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // A reply with the wrong shape lands here with the list already cleared.
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }

                    // Dismissed last, after startActivity has been called or a toast shown, so the
                    // dialog closes on success and on every failure path.
                    if(mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog=null;
                    }
                }
            });
        }
    };
}
