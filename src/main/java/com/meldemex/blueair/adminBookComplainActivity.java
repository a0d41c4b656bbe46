/*
 * Books a service complaint from an admin form and posts it to a web service. On creation one GET
 * fetches the master lists (states, cities, areas, problems, statuses, technicians, employees,
 * customers), and mResultListener parses each into parallel id and name arrays. Each tappable
 * field opens a pick list over those arrays and stores the chosen id or text in an s-prefixed
 * field. Choosing a customer, from the list or from the search screen via onRestart, fills the
 * address and location and starts a second GET for that customer's products. Submit checks the
 * required selections in order, then POSTs them, and all three requests share one progress dialog
 * held in mDialog.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.customerItem;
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

/**
 * Form state lives in two kinds of fields: master arrays filled from the server replies, and
 * s-prefixed strings holding what the user has picked, which bookComplainThread turns into the
 * POST parameters.
 */
public class adminBookComplainActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private Activity mContext;
    private TextView  txt_title,txt_customer_name,txt_complain_date,txt_complain_info,txt_complain_by,
            txt_received_by,txt_status,txt_model,txt_alloted_to,txt_remarks,txt_address,txt_area,txt_city,txt_state;
    private Button btn_submit;
    private EditText edt_customer_name,edt_comp_date,edt_comp_info,edt_comp_by,edt_received_by,edt_status,edt_model,edt_alloted_to,edt_remarks,edt_address,edt_area,edt_city,edt_state;
    private LinearLayout ly_back;
    private ImageView img_search_customer;
    /**
     * Request code passed to startActivityForResult; onActivityResult does not read it, because
     * the picked customer comes back through a static field read in onRestart.
     */
    private int CUSTOMER_SEARCH=1000;
    /**
     * Parallel arrays: index i of an id array and of its name array describe the same entry, and
     * the six customer arrays share one index the same way. Each stays null until its part of the
     * master reply is parsed, which the pickers check before opening.
     */
    private String[] areaId=null,areaName=null,cityId=null,cityName=null,stateId=null,stateName=null,customerId=null,
            customerName=null,customerAddress=null,customerCity=null,customerState=null,customerArea=null,
            technicianId=null,technicianName=null,employeeId=null,employeeName=null,problemName=null,productName=null,statusName=null;
    /**
     * Empty string means nothing chosen yet; submit tests each required one with length()==0.
     * sComplainDate is kept in yyyy-MM-dd form for the server, apart from the dd-MM-yyyy text
     * shown in edt_comp_date.
     */
    private String sSelectedStateId="",sSelectedCityId="",sSelectedAreaId="",sCustomerId="",sEmployeeId="",sTechnicianId="",sComplainInfo="",
    sStatus="",sComplainDate="",sScheduleDate="",sRemark="",sModel="",sComplaintBy="",sAddress="";
    /**
     * One dialog reference serves all three requests: each request method assigns a new dialog
     * here and each listener dismisses it and sets it back to null.
     */
    private ProgressDialog mDialog;
    /**
     * Set only when the search screen is opened, so onRestart reads the search result just after
     * that trip and not after other returns to this screen.
     */
    private boolean isCustomerSearch=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_book_complain);
        mContext=this;
        // mContext must be set before this, since the click handlers and the request methods build
        // dialogs from it; initViews must also come before setDate, which writes edt_comp_date.
        initViews();
        // Starts the complaint date at today, so cmpdate is sent even if the user never opens the
        // date picker.
        setDate();
        // Fetched last, with every view already found; its progress dialog blocks the form until
        // the master reply is handled.
        bookCompalainMasterThread();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart also runs when the app returns from the background, so the flag limits this
        // block to coming back from the customer search.
        if(isCustomerSearch){
            // The search screen hands its choice back through this static field; it is cleared
            // below so a later return cannot apply the same customer again.
            customerItem itemObj=adminSearchCustomerActivity.itemObj;
            if(itemObj!=null){
                edt_customer_name.setText(""+itemObj.getName());
                sCustomerId=itemObj.getId();
                sAddress=itemObj.getAddress();
                // Called before the products fetch so area, city and state are filled from the
                // master lists already in memory.
                setSelectedLocation(itemObj);
                adminSearchCustomerActivity.itemObj=null;

                edt_address.setText(""+sAddress);
                // Model is cleared because it named a product of the previous customer; the
                // products reply refills the list, or sets "Other" when there are none.
                edt_model.setText("");
                sModel="";

                GetCustomerProductsThread();
            }
            // Cleared whether or not a customer came back, so cancelling the search leaves the
            // form as it was.
            isCustomerSearch=false;
        }
    }
    /**
     * Maps the customer's state, city and area names to master-list ids by case-insensitive name
     * match. The earlier customer's ids and texts are cleared first, so a name with no match (or
     * masters not yet parsed, when the name lists are still null) leaves that field to be picked.
     * The loops do not break, so with duplicate names the last match wins.
     */
    private void setSelectedLocation(customerItem itemObj){
        System.out.println("customer selected area====="+itemObj.getArea());
        System.out.println("customer selected city====="+itemObj.getCity());
        System.out.println("customer selected state====="+itemObj.getState());
        sSelectedStateId="";sSelectedCityId="";sSelectedAreaId="";
        edt_state.setText("");edt_city.setText("");edt_area.setText("");

        // Example: customer state "NORTH" against stateName {"North","South"} matches at i=0, so
        // sSelectedStateId becomes stateId[0] and the field shows the master spelling "North". The
        // ""+ prefix turns a null state into the text "null", which matches only a master entry
        // with that name.
        for(int i=0;stateName!=null && i<stateName.length;i++){
            String Name=stateName[i];
            if(Name.equalsIgnoreCase(""+itemObj.getState())){
                sSelectedStateId=stateId[i];
                edt_state.setText(Name);
            }
        }
        for(int i=0;cityName!=null && i<cityName.length;i++){
            String Name=cityName[i];
            if(Name.equalsIgnoreCase(""+itemObj.getCity())){
                sSelectedCityId=cityId[i];
                edt_city.setText(Name);
            }
        }
        for(int i=0;areaName!=null && i<areaName.length;i++){
            String Name=areaName[i];
            if(Name.equalsIgnoreCase(""+itemObj.getArea())){
                sSelectedAreaId=areaId[i];
                edt_area.setText(Name);
            }
        }
    }
    /**
     * Finds every view, wires one click listener per field and applies fonts at the end;
     * setTypeface must stay last because it dereferences every view found here.
     */
    private void initViews(){
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("Book Complain");
        ly_back=(LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        // Back leaves the screen without posting anything.
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_search_customer=(ImageView)findViewById(R.id.img_search_customer);
        img_search_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag is raised before the search starts so onRestart knows the next return
                // carries a search result.
                isCustomerSearch=true;
                Intent i=new Intent(mContext,adminSearchCustomerActivity.class);
                i.putExtra("isSearchDirect",false);
                startActivityForResult(i,CUSTOMER_SEARCH);
            }
        });
        txt_customer_name=(TextView)findViewById(R.id.txt_customer_name);
        txt_complain_date=(TextView)findViewById(R.id.txt_complain_date);
        txt_complain_info=(TextView)findViewById(R.id.txt_complain_info);
        txt_complain_by=(TextView)findViewById(R.id.txt_complain_by);
        txt_received_by=(TextView)findViewById(R.id.txt_received_by);
        txt_status=(TextView)findViewById(R.id.txt_status);
        txt_model=(TextView)findViewById(R.id.txt_model);
        txt_alloted_to=(TextView)findViewById(R.id.txt_alloted_to);
        txt_remarks=(TextView)findViewById(R.id.txt_remarks);
        txt_address=(TextView)findViewById(R.id.txt_address);
        txt_area=(TextView)findViewById(R.id.txt_area);
        txt_city=(TextView)findViewById(R.id.txt_city);
        txt_state=(TextView)findViewById(R.id.txt_state);

        edt_customer_name=(EditText)findViewById(R.id.edt_customer_name);
        edt_comp_date=(EditText)findViewById(R.id.edt_comp_date);
        edt_comp_info=(EditText)findViewById(R.id.edt_comp_info);
        edt_comp_by=(EditText)findViewById(R.id.edt_comp_by);
        edt_received_by=(EditText)findViewById(R.id.edt_received_by);
        edt_status=(EditText)findViewById(R.id.edt_status);
        edt_model=(EditText)findViewById(R.id.edt_model);
        edt_alloted_to=(EditText)findViewById(R.id.edt_alloted_to);
        edt_remarks=(EditText)findViewById(R.id.edt_remarks);
        edt_address=(EditText)findViewById(R.id.edt_address);
        edt_area=(EditText)findViewById(R.id.edt_area);
        edt_city=(EditText)findViewById(R.id.edt_city);
        edt_state=(EditText)findViewById(R.id.edt_state);

        btn_submit=(Button)findViewById(R.id.btn_submit);

        // sAddress is still empty at this point, so the address field starts blank.
        edt_address.setText(""+sAddress);

        edt_customer_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only after the customers were parsed; with no list the tap does nothing,
                // unlike the location fields, which show a toast.
                if(customerId!=null && customerId.length>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Customer");
                    // Entries read "Name (Mobile)" as built by customerJSON, and the tapped index
                    // selects the same customer in all six parallel arrays.
                    builder.setItems(customerName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            dialog.dismiss();
                            sCustomerId=customerId[item];
                            sAddress=customerAddress[item];
                            // A temporary customerItem carrying only the location names lets this
                            // path share setSelectedLocation with the search path in onRestart.
                            customerItem itemObj=new customerItem();
                            itemObj.setCity(customerCity[item]);
                            itemObj.setState(customerState[item]);
                            itemObj.setArea(customerArea[item]);

                            setSelectedLocation(itemObj);

                            edt_customer_name.setText(customerName[item]);
                            edt_address.setText(""+sAddress);
                            edt_model.setText("");
                            sModel="";

                            GetCustomerProductsThread();

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
        // Location pickers follow one pattern: the tapped index picks the id and the display name
        // from the same position of the parallel arrays.
        edt_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(areaId!=null && areaId.length>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Area");
                    builder.setItems(areaName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            sSelectedAreaId=areaId[item];
                            edt_area.setText(areaName[item]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }else{
                    // Shown when the master reply failed or has not been parsed, since the area
                    // arrays are still null or empty then.
                    Toast.makeText(mContext, "There is some problem. Please refresh page.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        edt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list is the whole master list; picking a state does not narrow it.
                if(cityId!=null && cityId.length>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select City");
                    builder.setItems(cityName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            sSelectedCityId=cityId[item];
                            edt_city.setText(cityName[item]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }else{
                    Toast.makeText(mContext, "There is some problem. Please refresh page.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        edt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(stateId!=null && stateId.length>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select State");
                    builder.setItems(stateName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            sSelectedStateId=stateId[item];
                            edt_state.setText(stateName[item]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }else{
                    Toast.makeText(mContext, "There is some problem. Please refresh page.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        edt_comp_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                // The picker always opens on today's date; the chosen date arrives in onDateSet
                // because this activity is the listener.
                DatePickerDialog dialog = new DatePickerDialog(mContext, adminBookComplainActivity.this, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();

            }
        });
        edt_comp_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Problem");
                builder.setItems(problemName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The problem's name, not an id, is stored and later posted as the
                        // problems parameter.
                        sComplainInfo=problemName[item];
                        edt_comp_info.setText(sComplainInfo);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();


            }
        });
        edt_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Product");
                    // The list comes from the products reply for the selected customer; the
                    // product name itself is what is posted as model.
                    builder.setItems(productName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            sModel=productName[item];
                            edt_model.setText(sModel);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();


            }
        });
        edt_received_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(employeeId!=null && employeeId.length>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Receiver");
                    builder.setItems(employeeName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Stores the employee id for the rcvdby parameter; the tap does
                            // nothing while the employee list is empty.
                            sEmployeeId=employeeId[item];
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
            public void onClick(View v) {
                if(technicianId!=null && technicianId.length>0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Technician");
                    builder.setItems(technicianName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Stores the technician id, posted as assignto; like the receiver
                            // picker, this one is silent when no list is loaded.
                            sTechnicianId=technicianId[item];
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
            public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Status");
                    builder.setItems(statusName, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The status text itself is posted; the list holds every status entry
                            // after the first, as built by statusJSON.
                            sStatus=statusName[item];
                            edt_status.setText(sStatus);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();


            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three free-text fields are read only here, at submit time; every other value
                // was already stored by a picker or by the customer choice. Address is re-read
                // because the user may edit the text the customer choice filled in.
                sAddress=edt_address.getText().toString().trim();
                sComplaintBy=edt_comp_by.getText().toString().trim();
                sRemark=edt_remarks.getText().toString().trim();
                // Checks run in a fixed order (customer, address, area, city, state, problem,
                // product) and only the first failure is reported, so the user fixes one field per
                // tap.
                if(sCustomerId.length()==0){
                    Toast.makeText(mContext, "Please select customer", Toast.LENGTH_SHORT).show();
                }else if(sAddress.length()==0){
                    Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
                }else if(sSelectedAreaId.length()==0){
                    Toast.makeText(mContext, "Please select area", Toast.LENGTH_SHORT).show();
                }else if(sSelectedCityId.length()==0){
                    Toast.makeText(mContext, "Please select city", Toast.LENGTH_SHORT).show();
                }else if(sSelectedStateId.length()==0){
                    Toast.makeText(mContext, "Please select state", Toast.LENGTH_SHORT).show();
                }else if(sComplainInfo.length()==0){
                    Toast.makeText(mContext, "Please select problem", Toast.LENGTH_SHORT).show();
                }else if(productName!=null && productName.length>0 && sModel.length()==0){
                    Toast.makeText(mContext, "Please select product", Toast.LENGTH_SHORT).show();
                }else{
                    // Same "Other" value the products listener sets when a customer has no
                    // products, so the posted model is never empty.
                    if(sModel.length()==0)
                        sModel="Other";
                    bookComplainThread();
                }
            }
        });

        setTypeface();
    }
    /**
     * Title gets the bold face; every label, input and the submit button get the light face.
     */
    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }
    /**
     * The display format uses the default locale, while the server format pins Locale.US so the
     * digits sent are always ASCII whatever the device language.
     */
    private void setDate(){
        try {
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String sDate = localFormat.format(c.getTime());
            sComplainDate=serverFormat.format(c.getTime());
            edt_comp_date.setText(sDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // Only the three date fields are replaced, so the current time of day stays in the
            // Calendar; neither pattern prints it.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            // monthOfYear is zero-based like Calendar.MONTH, so it passes straight in; a
            // monthOfYear of 2 prints as 03 under MM.
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            String sDate = localFormat.format(c.getTime());
            sComplainDate=serverFormat.format(c.getTime());

            edt_comp_date.setText(sDate);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles the customer products reply; work is posted to the main looper so the dialog and
     * views are touched on the UI thread whatever thread onComplete runs on.
     */
    serverResultListener mProductListener=new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post( new Runnable() {
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("product result+++++"+result);
                    // The earlier customer's products are dropped first, so a reply that is no
                    // array leaves none and the "Other" fallback below applies.
                    productName=null;
                    try {
                        // Expects a top-level JSON array of objects; only Name is kept, so the
                        // products list is sized by the array length and holds names by position.
                        JSONArray jArr=new JSONArray(result);
                        productName=new String[jArr.length()];

                        for (int i= 0;i<jArr.length();i++) {
                            JSONObject jObj=jArr.getJSONObject(i);
                            String Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                            String Name=serverResponseParser.getkeyValue_Str(jObj,"Name");

                            productName[i]=Name;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Customer has no registered products: fall back to "Other"
                    if(productName==null || productName.length==0){
                        edt_model.setText("Other");
                        sModel="Other";
                    }
                }
            });
        }
    };
    /**
     * GETs the selected customer's products with the customer id as the last path segment and no
     * parameters, showing the shared progress dialog until mProductListener dismisses it.
     */
    private void GetCustomerProductsThread(){
        boolean isInternet = connectionManager.checkInternetConnection(getApplicationContext());
        if (isInternet) {
            // You are connected to the internet
            String url="https://api.example/ServiceApp/AppService.svc/GetCustomerMachines/"+sCustomerId;
            boolean isMethodPost=false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");

            mDialog.show();
            // The method flag handed to serverThread is false for both fetches and true only for
            // the booking request.
            serverThread threadObj = new serverThread(url, keyValuePair,isMethodPost, mProductListener);
            threadObj.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the master reply into every pick list. Each parser catches its own JSONException, so
     * a missing key leaves just that list null; a reply that is no JSON object at all is caught
     * here and leaves every list null.
     */
    serverResultListener mResultListener=new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post( new Runnable() {
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("bookmaster result+++++"+result);
                    try {
                        JSONObject jObj=new JSONObject(result);
                        stateJSON(jObj);
                        cityJSON(jObj);
                        areaJSON(jObj);
                        problemJSON(jObj);
                        statusJSON(jObj);
                        technicianJSON(jObj);
                        employeeJSON(jObj);
                        customerJSON(jObj);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * Single GET for all master lists; called once from onCreate, so the lists are not refreshed
     * while the screen stays open.
     */
    private void bookCompalainMasterThread(){
        boolean isInternet = connectionManager.checkInternetConnection(getApplicationContext());
        if (isInternet) {
            // You are connected to the internet
            String url="https://api.example/ServiceApp/AppService.svc/GetComplaintMasters";
            boolean isMethodPost=false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");

            mDialog.show();
            serverThread threadObj = new serverThread(url, keyValuePair,isMethodPost, mResultListener);
            threadObj.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Arrays are allocated only after getJSONArray finds the key, so a missing State key leaves
     * stateId and stateName as they were.
     */
    private void stateJSON(JSONObject obj){
        System.out.println("category state");
        try {

            JSONArray jArr=obj.getJSONArray("State");
            String Id="",Name="";
            stateId=new String[jArr.length()];
            stateName=new String[jArr.length()];


            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");

                stateId[i]=Id;
                stateName[i]=Name;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    private void cityJSON(JSONObject obj){
        System.out.println("category state");
        try {

            JSONArray jArr=obj.getJSONArray("City");
            String Id="",Name="";
            cityId=new String[jArr.length()];
            cityName=new String[jArr.length()];


            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");

                cityId[i]=Id;
                cityName[i]=Name;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    private void areaJSON(JSONObject obj){
        System.out.println("category area");
        try {

            JSONArray jArr=obj.getJSONArray("Area");
            String Id="",Name="";
            areaId=new String[jArr.length()];
            areaName=new String[jArr.length()];


            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");

                areaId[i]=Id;
                areaName[i]=Name;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Only names are kept; Id is read but not stored, matching how the problem picker stores text.
     */
    private void problemJSON(JSONObject obj){
        System.out.println("category problem");
        try {

            JSONArray jArr=obj.getJSONArray("Problems");
            String Id="",Name="";
            problemName=new String[jArr.length()];


            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");
                problemName[i]=Name;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Fills productName from a Models array inside a JSON object, in the same shape
     * mProductListener builds from a bare array.
     */
    private void ProductNameJSON(JSONObject obj){
        System.out.println("category product");
        try {

            JSONArray jArr=obj.getJSONArray("Models");
            String Id="",Name="";
            productName=new String[jArr.length()];


            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");

                productName[i]=Name;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Many fields are read per technician, but only Id and Name are stored, at the same index in
     * the two arrays.
     */
    private void technicianJSON(JSONObject obj){
        System.out.println("category technician");
        try {

            JSONArray jArr=obj.getJSONArray("Technicians");
            String Id="",Code="",Name="",Mobile="",Address="",Area="",City="",Type="";
            technicianId=new String[jArr.length()];
            technicianName=new String[jArr.length()];


            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Code=serverResponseParser.getkeyValue_Str(jObj,"Code");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");
                Mobile=serverResponseParser.getkeyValue_Str(jObj,"Mobile");
                Address=serverResponseParser.getkeyValue_Str(jObj,"Address");
                Area=serverResponseParser.getkeyValue_Str(jObj,"Area");
                City=serverResponseParser.getkeyValue_Str(jObj,"City");
                Type=serverResponseParser.getkeyValue_Str(jObj,"Type");

                technicianId[i]=Id;
                technicianName[i]=Name;

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    private void statusJSON(JSONObject obj){
        System.out.println("category status");
        try {

            JSONArray jArr=obj.getJSONArray("Status");
            String Key="",Value="";
            // The first status entry is skipped
            statusName=new String[jArr.length()-1];


            // Starts at 1 and writes to i-1, so with four entries the entries at positions 1, 2
            // and 3 land in slots 0, 1 and 2. Only Value is stored.
            for (int i= 1;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Key=serverResponseParser.getkeyValue_Str(jObj,"Key");
                Value=serverResponseParser.getkeyValue_Str(jObj,"Value");


                statusName[i-1]=Value;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Same shape as technicianJSON; only Id and Name are kept, for the received-by picker.
     */
    private void employeeJSON(JSONObject obj){
        System.out.println("category employee");
        try {

            JSONArray jArr=obj.getJSONArray("Employees");
            String Id="",Code="",Name="",Mobile="",Address="",Area="",City="",Type="";
            employeeId=new String[jArr.length()];
            employeeName=new String[jArr.length()];


            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Code=serverResponseParser.getkeyValue_Str(jObj,"Code");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");
                Mobile=serverResponseParser.getkeyValue_Str(jObj,"Mobile");
                Address=serverResponseParser.getkeyValue_Str(jObj,"Address");
                Area=serverResponseParser.getkeyValue_Str(jObj,"Area");
                City=serverResponseParser.getkeyValue_Str(jObj,"City");
                Type=serverResponseParser.getkeyValue_Str(jObj,"Type");

                employeeId[i]=Id;
                employeeName[i]=Name;

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Builds six parallel customer arrays; location stays as names here and is mapped to master
     * ids by setSelectedLocation when the customer is picked.
     */
    private void customerJSON(JSONObject obj){
        System.out.println("category customer");
        try {

            JSONArray jArr=obj.getJSONArray("Customers");
            String Id="",Code="",Name="",Mobile="",Address="",Area="",City="",State="",Type="";
            customerId=new String[jArr.length()];
            customerName=new String[jArr.length()];
            customerAddress=new String[jArr.length()];
            customerArea=new String[jArr.length()];
            customerCity=new String[jArr.length()];
            customerState=new String[jArr.length()];



            for (int i= 0;i<jArr.length();i++) {
                JSONObject jObj=jArr.getJSONObject(i);
                Id=serverResponseParser.getkeyValue_Str(jObj,"Id");
                Code=serverResponseParser.getkeyValue_Str(jObj,"Code");
                Name=serverResponseParser.getkeyValue_Str(jObj,"Name");
                Mobile=serverResponseParser.getkeyValue_Str(jObj,"Mobile");
                Address=serverResponseParser.getkeyValue_Str(jObj,"Address");
                Area=serverResponseParser.getkeyValue_Str(jObj,"Area");
                City=serverResponseParser.getkeyValue_Str(jObj,"City");
                State=serverResponseParser.getkeyValue_Str(jObj,"State");
                Type=serverResponseParser.getkeyValue_Str(jObj,"Type");

                customerId[i]=Id;
                // Mobile is added to the shown name, so Name "Shop" with Mobile "12345" appears as
                // "Shop (12345)".
                customerName[i]=Name+" ("+Mobile+")";
                customerAddress[i]=Address;

                customerArea[i]=Area;
                customerCity[i]=City;
                customerState[i]=State;

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Handles the booking reply. Success closes the screen; any other outcome shows one generic
     * toast and keeps the form filled, so the user can submit again.
     */
    serverResultListener mRegisterListener=new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post( new Runnable() {
                public void run() {
                    System.out.println("result+++++"+result);

                    // A cheap shape check before parsing: a null, empty or non-object reply goes
                    // straight to the failure toast.
                    if(result!=null && result.length()>0 && result.startsWith("{") && result.endsWith("}")){
                        try {
                            JSONObject jObj=new JSONObject(result);

                            String CompNo=serverResponseParser.getkeyValue_Str(jObj,"CompNo");
                            String Response=serverResponseParser.getkeyValue_Str(jObj,"Msg");

                            // Both must hold, so {"CompNo":"","Msg":"SUCCESS"} still counts as a
                            // failure; Msg is compared without regard to case.
                            if(CompNo.length()>0 && Response.equalsIgnoreCase("SUCCESS")){
                                Toast.makeText(mContext, "Complain booked successfully", Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                    // The dialog is dismissed after the toast on every path, including after
                    // finish, which only schedules the close.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }


                }
            });
        }
    };
    
    /**
     * Posts the complaint. Customer, problem, address and the three location ids are always sent,
     * since submit has already checked them; the other parameters go only when non-empty.
     */
    private void bookComplainThread(){
        boolean isInternet = connectionManager.checkInternetConnection(getApplicationContext());
        if (isInternet) {
            // You are connected to the internet
            String url="https://api.example/ServiceApp/AppService.svc/BookComplaint";
            boolean isMethodPost=true;
            System.out.println("serverData posting model===="+sModel);
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            // Push the parameters one by one
            keyValuePair.add(new serverKeyValue("custid",sCustomerId));
            keyValuePair.add(new serverKeyValue("problems",sComplainInfo));
            keyValuePair.add(new serverKeyValue("address",sAddress));
            keyValuePair.add(new serverKeyValue("area",sSelectedAreaId));
            keyValuePair.add(new serverKeyValue("city",sSelectedCityId));
            keyValuePair.add(new serverKeyValue("state",sSelectedStateId));
            // setDate fills sComplainDate at creation, so this is normally true; model is always
            // set here, since submit makes it "Other" when empty.
            if(sComplainDate.length()>0)
                keyValuePair.add(new serverKeyValue("cmpdate",sComplainDate));
            if(sModel.length()>0)
                keyValuePair.add(new serverKeyValue("model",sModel));
            if(sEmployeeId.length()>0)
                keyValuePair.add(new serverKeyValue("rcvdby",sEmployeeId));
            if(sTechnicianId.length()>0)
                keyValuePair.add(new serverKeyValue("assignto",sTechnicianId));
            if(sComplaintBy.length()>0)
                keyValuePair.add(new serverKeyValue("compby",sComplaintBy));
            if(sRemark.length()>0)
                keyValuePair.add(new serverKeyValue("remark",sRemark));
            if(sStatus.length()>0)
                keyValuePair.add(new serverKeyValue("status",sStatus));


            // Shown after the parameters are built; mRegisterListener dismisses it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");

            mDialog.show();
            serverThread threadObj = new serverThread(url, keyValuePair,isMethodPost, mRegisterListener);
            threadObj.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Only defers to the superclass; the search result is read in onRestart through the static
     * handoff field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    
}
