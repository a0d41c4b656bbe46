/*
 * Lets a customer book a service complaint. The address, area, city and state are prefilled from
 * saved preferences. onCreate sends two GET requests through serverThread, one for the customer's
 * products and one for the master lists of states, problems, cities and areas. Each reply handler
 * moves back to the main thread and fills the arrays that the picker dialogs index into: state,
 * city and area picks store an id, while problem and product picks store a name. On submit the
 * fields are checked in a fixed order and the booking is posted. A success reply swaps the form
 * for a confirmation panel showing the complaint number.
 */
package com.meldemex.blueair;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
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

public class customerBookComplainActivity extends AppCompatActivity
{
    /**
     * Static handle to the live instance, used as the Context for pickers, progress dialogs and
     * toasts; onDestroy clears it.
     */
    public static customerBookComplainActivity mContext = null;
    
    private TextView txt_title;
    private TextView txt_comp_date;
    private TextView txt_comp_info;
    private TextView txt_model;
    private TextView txt_remark;
    private TextView txt_complain_success;
    private TextView txt_comp_no_msg;
    private TextView txt_comp_no;
    private TextView txt_visit_msg;
    
    private TextView txt_address;
    private TextView txt_address_value;
    private TextView txt_area;
    private TextView txt_area_value;
    private TextView txt_city;
    private TextView txt_city_value;
    private TextView txt_state;
    private TextView txt_state_value;
    
    private EditText edt_comp_date;
    private EditText edt_comp_info;
    private EditText edt_model;
    private EditText edt_remarks;
    private Button btn_submit;
    
    private Button btn_change_address;
    private Button btn_change_area;
    private Button btn_change_city;
    private Button btn_change_state;
    private EditText edt_address;
    
    private LinearLayout view_container_booking;
    private LinearLayout view_container_submission_msg;
    private RelativeLayout ly_address;
    
    /**
     * Parallel arrays filled by the master reply: stateId[i] and stateName[i] describe the same
     * entry, and the same holds for city and area, so the index a picker returns is valid for both
     * arrays. problemName and productName hold names only.
     */
    private String [] stateId = null;
    private String [] stateName = null;
    private String [] problemName = null;
    private String [] productName = null;
    private String [] cityId = null;
    private String [] cityName = null;
    private String [] areaId = null;
    private String [] areaName = null;
    
    private String sSelectedCityId = "";
    private String sSelectedAreaId = "";
    /**
     * Customer id and saved profile names read in onCreate. The names are shown in the form and
     * matched against the master lists to preselect ids.
     */
    private String sCustomerId = "";
    private String sCustomerState = "";
    private String sCustomerCity = "";
    private String sCustomerAddress = "";
    private String sCustomerArea = "";
    /**
     * Values sent with the booking. sArea, sCity and sState hold ids rather than names, while
     * sComplainInfo and sModel hold display names; an empty required value blocks submission.
     */
    private String sComplainInfo = "";
    private String sAddress = "";
    private String sArea = "";
    private String sCity = "";
    private String sState = "";
    private String sComplainDate  = "";
    /**
     * Today's date in yyyy-MM-dd form for the request, kept apart from the dd-MM-yyyy text shown
     * in edt_comp_date.
     */
    private String sServerDate = "";
    private String sRemark = "";
    private String sModel = "";
    
    /**
     * Progress dialog shared by the master request and the booking request; the listener that
     * handles each reply dismisses it and sets the field back to null.
     */
    private ProgressDialog mDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_book_complain);
        
        // The static reference must be set before the requests below start, because the master
        // request builds its progress dialog from it; the click handlers use it for toasts and
        // pickers.
        mContext = this;
        
        // Preferences are read before initViews because initViews copies these values into the
        // address labels and the address edit box.
        sCustomerId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        sCustomerArea = PrefHelper.getString(PrefHelper.PREF_KEY_AREA, "");
        sCustomerAddress = PrefHelper.getString(PrefHelper.PREF_KEY_ADDRESS, "");
        sCustomerCity = PrefHelper.getString(PrefHelper.PREF_KEY_CITY, "");
        sCustomerState = PrefHelper.getString(PrefHelper.PREF_KEY_STATE, "");
        sAddress = sCustomerAddress;
        
        topBarViews();
        footerViews();
        
        initViews();
        // setDate must follow initViews, which binds edt_comp_date.
        setDate();
        
        // Both requests start only after the views are bound, since their listeners write into the
        // arrays and fields the pickers and form use.
        GetCustomerProductsThread();
        bookComplainMasterThread();
    }// End of onCreate function
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this instance, so destroying an older instance
        // after a newer one has started does not wipe the newer reference.
        if (mContext == this) {
            mContext = null;
        }
    }
    
    /**
     * Fills the header with the saved name, mobile number and today's date; any exception while
     * reading or formatting is printed and leaves the labels as laid out.
     */
    private void topBarViews(){
        TextView txt_name = (TextView)findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView)findViewById(R.id.txt_date);
        ImageView img_home = (ImageView) findViewById(R.id.img_home);
        
        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        try{
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
            
            // The header date uses a month abbreviation from the device's default locale, unlike
            // the numeric formats used in setDate.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());
            System.out.println("today Date is===="+todayDate);
            
            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText(""+todayDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        
        // The home icon just closes this screen and returns to the activity that launched it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    private void footerViews(){
        TextView txt_facing_problem = (TextView)findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView)findViewById(R.id.txt_company_name);
        
        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        ImageView img_call = (ImageView)findViewById(R.id.img_call);
        
        img_call.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The call-center number comes from a string resource. ACTION_DIAL only opens the
                // dialer with the number filled in and does not place the call. Any exception from
                // starting it, such as no app handling the action, is printed instead of thrown.
                String mMobile = getResources().getString(R.string.txt_call_center);
                
                if(mMobile.length()>0){
                    try{
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mMobile));
                        startActivity(intent);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Binds every view, fills the address block from the saved profile, wires the pickers and
     * submit, then applies fonts. It must run before setDate and before any reply is handled.
     */
    private void initViews() {
        
        txt_title = (TextView) findViewById(R.id.txt_title);
        
        view_container_booking = (LinearLayout) findViewById(R.id.view_container_booking);
        view_container_submission_msg = (LinearLayout) findViewById(R.id.view_container_submission_msg);
        ly_address = (RelativeLayout) findViewById(R.id.ly_address);
        
        txt_address = (TextView)findViewById(R.id.txt_address);
        txt_address_value = (TextView)findViewById(R.id.txt_address_value);
        
        txt_area = (TextView)findViewById(R.id.txt_area);
        txt_area_value = (TextView)findViewById(R.id.txt_area_value);
        
        txt_city = (TextView)findViewById(R.id.txt_city);
        txt_city_value = (TextView)findViewById(R.id.txt_city_value);
        
        txt_state = (TextView) findViewById(R.id.txt_state);
        txt_state_value = (TextView) findViewById(R.id.txt_state_value);
        
        btn_change_address = (Button) findViewById(R.id.btn_change_address);
        btn_change_area = (Button) findViewById(R.id.btn_change_area);
        btn_change_city = (Button) findViewById(R.id.btn_change_city);
        btn_change_state = (Button) findViewById(R.id.btn_change_state);
        edt_address = (EditText) findViewById(R.id.edt_address);
        
        txt_comp_date = (TextView) findViewById(R.id.txt_comp_date);
        txt_comp_info = (TextView) findViewById(R.id.txt_comp_info);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_remark = (TextView) findViewById(R.id.txt_remark);
        
        txt_complain_success = (TextView)findViewById(R.id.txt_complain_success);
        txt_comp_no_msg = (TextView)findViewById(R.id.txt_comp_no_msg);
        txt_comp_no = (TextView)findViewById(R.id.txt_comp_no);
        txt_visit_msg = (TextView)findViewById(R.id.txt_visit_msg);
        
        edt_comp_date = (EditText)findViewById(R.id.edt_comp_date);
        edt_comp_info = (EditText)findViewById(R.id.edt_comp_info);
        edt_model = (EditText)findViewById(R.id.edt_model);
        edt_remarks = (EditText)findViewById(R.id.edt_remarks);
        
        btn_submit = (Button)findViewById(R.id.btn_submit);
        
        // The address edit box gets the saved address too, so an untouched address is still
        // submitted even if the change button is never pressed.
        txt_address_value.setText(sCustomerAddress);
        txt_area_value.setText(sCustomerArea);
        txt_city_value.setText(sCustomerCity);
        txt_state_value.setText(sCustomerState);
        edt_address.setText(sCustomerAddress);
        
        // The problem field opens a list built from problemName, which the master reply fills. The
        // chosen name, not an id, becomes sComplainInfo, and this picker is the only place in this
        // activity that sets it.
        edt_comp_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Problem");
                builder.setItems(problemName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        sComplainInfo = problemName[item];
                        edt_comp_info.setText(sComplainInfo);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        
        // The product picker lists productName from the customer-machines reply. The chosen name
        // goes into edt_model, which submit reads back into sModel.
        edt_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Product");
                builder.setItems(productName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        sModel = productName[item];
                        edt_model.setText(sModel);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        
        // Shows the address edit box in place of the read-only value and hides this button; in
        // this activity the swap is one-way.
        btn_change_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ly_address.setVisibility(View.VISIBLE);
                txt_address_value.setVisibility(View.GONE);
                btn_change_address.setVisibility(View.GONE);
                edt_address.requestFocus();
            }
        });
        
        // The picker shows names but stores stateId at the same index, relying on stateJSON
        // filling both arrays together; the label shows the chosen name.
        btn_change_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select State");
                builder.setItems(stateName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        txt_state_value.setText(stateName[item]);
                        sState = stateId[item];
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        
        // Same pattern as the state picker: cityName is displayed and the matching cityId goes
        // into sCity. The list is the whole City array from the master reply and is not narrowed
        // by the chosen state.
        btn_change_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        txt_city_value.setText(cityName[item]);
                        sCity = cityId[item];
                        dialog.dismiss();
                    }
                });
                
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        
        // Like the city picker, this shows areaName[item] and stores areaId[item] into sArea,
        // drawing on the whole Area array.
        btn_change_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select area");
                builder.setItems(areaName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        txt_area_value.setText(areaName[item]);
                        sArea = areaId[item];
                        dialog.dismiss();
                    }
                });
                
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Model, remark and address are reread from their edit boxes and trimmed, so a
                // whitespace-only address fails the first check. Area, city and state are not
                // reread; they hold ids set either by the name match in the master parsers or by a
                // picker.
                sModel = edt_model.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();
                sAddress = edt_address.getText().toString().trim();
                
                // Checks run in a fixed order and stop at the first empty value, showing one
                // toast. For example, with an address but no area id matched or picked, only
                // "Please select Area" appears and nothing is sent. The remark is optional.
                if(sAddress.length()==0){
                    Toast.makeText(mContext,"Please enter address",Toast.LENGTH_SHORT).show();
                }
                else if(sArea.length()==0){
                    Toast.makeText(mContext,"Please select Area",Toast.LENGTH_SHORT).show();
                }
                else if(sCity.length()==0){
                    Toast.makeText(mContext,"Please select City",Toast.LENGTH_SHORT).show();
                }
                else if(sState.length()==0){
                    Toast.makeText(mContext,"Please select State",Toast.LENGTH_SHORT).show();
                }
                else if(sModel.length()==0){
                    Toast.makeText(mContext,"Please select product",Toast.LENGTH_SHORT).show();
                }
                else if(sComplainInfo.length()==0){
                    Toast.makeText(mContext,"Please select problem",Toast.LENGTH_SHORT).show();
                }
                else{
                    bookComplainThread();
                }
            }
        });
        
        setTypeface();
    }// End of initViews function
    
    /**
     * Headings and the complaint number use the bold face; entered or displayed values and the
     * buttons use the light face.
     */
    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_remark.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_complain_success.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_comp_no_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_comp_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_visit_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        edt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_address_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_area_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_city_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        txt_state.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_state_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
        btn_change_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_change_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_change_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_change_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        
    }// End of setTypeface
    
    /**
     * Formats the same Calendar instant twice: dd-MM-yyyy in the default locale for display, and
     * yyyy-MM-dd fixed to Locale.US so the server value does not depend on the device language. If
     * formatting throws, sServerDate stays empty and bookComplainThread leaves out cmpdate.
     */
    private void setDate(){
        try{
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            SimpleDateFormat localFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            
            String sDate = localFormat.format(c.getTime());
            sServerDate = serverFormat.format(c.getTime());
            
            edt_comp_date.setText(sDate);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }// End of setDate function
    
    /**
     * Handles the customer-machines reply. It expects a top-level JSON array of objects carrying a
     * Name and replaces productName with those names in order. No dialog is shown for this
     * request, so nothing is dismissed here.
     */
    serverResultListener mProductListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            
            //execute method will be out of main UI thread so to show data in UI use new handler and if else type the logic on runnable.
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    
                    System.out.println("result+++++" + result);
                    
                    try {
                        // A reply that is not a JSON array throws JSONException, which is printed
                        // and leaves productName unchanged.
                        JSONArray jArr = new JSONArray(result);
                        productName = new String[jArr.length()];
                        
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jObj = jArr.getJSONObject(i);
                            
                            String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                            
                            productName[i] = Name;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }// End of onComplete(String result) function
    };// End of mProductListener function
    
    /**
     * Handles the master-list reply, which must be a single JSON object holding State, Problems,
     * City and Area arrays.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            
            //execute method will be out of main UI thread so to show data in UI use new handler and if else type the logic on runnable.
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    
                    // Call dismiss function as the data response come
                    if(mDialog!=null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    
                    System.out.println("place result+++++" + result);
                    
                    try {
                        // The dialog is dismissed before parsing, so a malformed reply still
                        // clears it. Each parser catches its own JSONException, so a missing key
                        // such as State leaves only that list unfilled while the others still
                        // load.
                        JSONObject jObj = new JSONObject(result);

                        stateJSON(jObj);
                        problemJSON(jObj);
                        cityJSON(jObj);
                        areaJSON(jObj);
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }// End of onComplete(String result) function
    };// End of mResultListener function
    
    private void GetCustomerProductsThread(){
        // With no connection only a toast appears, and productName is not filled by this request.
        if(!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        else{
            // The saved customer id is appended as the last path segment; the request is a GET
            // with no body parameters.
            String url = "https://www.api-host.example/BlueAir/BlueairService.svc/GetCustomerMachines/"+sCustomerId;
            
            boolean isMethodPost = false;

            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();
            
            serverThread threadObj = new serverThread(url,keyValuePair, isMethodPost, mProductListener);
            threadObj.execute();
        }
    }//End of GetCustomerProductsThread

    /**
     * Loads all four master lists in one GET. Unlike the product request it shows a progress
     * dialog, which mResultListener dismisses.
     */
    private void bookComplainMasterThread(){
        if(!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        else{
            String url = "https://www.api-host.example/BlueAir/BlueairService.svc/GetComplaintMasters";
            
            boolean isMethodPost = false;
            
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();
            // Show progress dialog
            mDialog = new ProgressDialog(mContext);
            // Touching outside the dialog does not close it, so the form stays covered until the
            // reply handler dismisses it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            
            serverThread threadObj = new serverThread(url,keyValuePair,isMethodPost, mResultListener);
            threadObj.execute();
        }
    }// End of bookComplainMasterThread

    /**
     * Refills stateId and stateName from the State array. It also presets sState to the id of the
     * entry whose name matches the saved state, ignoring case. With several matches the last one
     * wins; with none, sState keeps its earlier value.
     */
    private void stateJSON(JSONObject obj) {
        System.out.println("category state");
        try {
            JSONArray jArr = obj.getJSONArray("State");
            
            stateId = new String[jArr.length()];
            stateName = new String[jArr.length()];
            
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                
                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                
                stateId[i] = Id;
                stateName[i] = Name;
                
                // For example, a saved state "east" matches an entry named "East", so that entry's
                // Id becomes sState. A submit without opening the state picker then sends that id.
                if (Name.equalsIgnoreCase(""+sCustomerState)) {
                    sState = Id;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }// End of stateJSON

    /**
     * Fills problemName from the Problems array. Only names are kept, and the booking sends the
     * chosen name as problems.
     */
    private void problemJSON(JSONObject obj) {
        System.out.println("category problem");
        try {
            JSONArray jArr = obj.getJSONArray("Problems");
            
            problemName = new String[jArr.length()];
            
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);

                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                problemName[i] = Name;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }// End of problemJSON

    /**
     * Fills productName from a Models array inside a JSON object, the same way problemJSON fills
     * problemName.
     */
    private void ProductNameJSON(JSONObject obj) {
        System.out.println("category product");
        try {
            JSONArray jArr = obj.getJSONArray("Models");

            productName = new String[jArr.length()];

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);

                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                productName[i] = Name;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }// End of ProductNameJSON

    /**
     * Same as stateJSON for the City array: parallel id and name arrays, with sCity preset to the
     * last entry whose name equals the saved city, ignoring case.
     */
    private void cityJSON(JSONObject obj) {
        System.out.println("category city");
        try {
            JSONArray jArr = obj.getJSONArray("City");
            
            cityId = new String[jArr.length()];
            cityName = new String[jArr.length()];
            
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                
                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                
                cityId[i] = Id;
                cityName[i] = Name;
                
                if (Name.equalsIgnoreCase(""+sCustomerCity)) {
                    sCity = Id;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }// End of cityJSON
    
    /**
     * Same as stateJSON for the Area array: sArea is preset to the last entry whose name equals
     * the saved area, ignoring case.
     */
    private void areaJSON(JSONObject obj) {
        System.out.println("category area");
        try {
            JSONArray jArr = obj.getJSONArray("Area");
            
            areaId = new String[jArr.length()];
            areaName = new String[jArr.length()];
            
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jObj = jArr.getJSONObject(i);
                
                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                
                areaId[i] = Id;
                areaName[i] = Name;
                
                if (Name.equalsIgnoreCase(""+sCustomerArea)) {
                    sArea = Id;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }// End of areaJSON
    
    /**
     * Handles the booking reply. Whatever the outcome, the progress dialog is closed after the
     * result or toast is shown.
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            
            //execute method will be out of main UI thread so to show data in UI use new handler and if else type the logic on runnable.
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    
                    System.out.println("CustomerBook result+++++" + result);
                    
                    System.out.println("result+++++" + result);
                    // Only text that starts with { and ends with } is parsed; anything else,
                    // including null or an empty reply, gets the generic retry toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            
                            String response = serverResponseParser.getkeyValue_Str(jObj, "Msg");
                            String CompNo = serverResponseParser.getkeyValue_Str(jObj, "CompNo");
                            
                            // Success needs Msg equal to SUCCESS in any letter case and a
                            // non-empty CompNo; the form is then hidden and the confirmation panel
                            // shows the number. Any other non-empty Msg is shown as the error
                            // text. For example, Msg "Success" with an empty CompNo produces a
                            // toast reading "Success" and keeps the form.
                            if (response.length() > 0 && response.equalsIgnoreCase("SUCCESS") && CompNo.length()>0) {
                                view_container_booking.setVisibility(View.GONE);
                                view_container_submission_msg.setVisibility(View.VISIBLE);
                                
                                txt_comp_no.setText(""+CompNo);
                            }
                            else if (response.length() > 0) {
                                Toast.makeText(customerBookComplainActivity.this,""+response,Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(customerBookComplainActivity.this,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            
                            // A reply shaped like an object that still fails to parse gets the
                            // same generic toast as a wrongly shaped one.
                            Toast.makeText(customerBookComplainActivity.this,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        Toast.makeText(customerBookComplainActivity.this,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }
                    
                    // Call dismiss function as the data response come
                    if(mDialog!=null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }// End of onComplete(String result) function
    };// End of mRegisterListener function

    /**
     * Posts the booking once validation has passed. With no connection a toast appears, no dialog
     * opens and the form keeps its values.
     */
    private void bookComplainThread(){
        if(!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        else{
            String url = "https://www.api-host.example/BlueAir/BlueairService.svc/BookComplaint";
            
            boolean isMethodPost = true;
            System.out.println("CustomerBook url = "+url);
            System.out.println("CustomerBook custid = "+sCustomerId);
            System.out.println("CustomerBook problems = "+sComplainInfo);
            System.out.println("CustomerBook address = "+sAddress);
            System.out.println("CustomerBook area = "+sArea);
            System.out.println("CustomerBook city = "+sCity);
            
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();
            // problems carries the chosen problem name, while area, city and state carry ids from
            // the master lists or the pickers.
            keyValuePair.add(new serverKeyValue("custid", sCustomerId));
            keyValuePair.add(new serverKeyValue("problems", sComplainInfo));
            keyValuePair.add(new serverKeyValue("address", sAddress));
            keyValuePair.add(new serverKeyValue("area", sArea));
            keyValuePair.add(new serverKeyValue("city", sCity));
            keyValuePair.add(new serverKeyValue("state", sState));
            
            // The six required pairs are always sent; cmpdate, model and remark are added only
            // when non-empty. For example, with an empty remark and a formatted date, the request
            // carries eight pairs: the six required ones plus cmpdate and model.
            if(sServerDate.length()>0){
                keyValuePair.add(new serverKeyValue("cmpdate", sServerDate));
            }
            
            if(sModel.length()>0){
                keyValuePair.add(new serverKeyValue("model", sModel));
            }
            
            if(sRemark.length()>0){
                keyValuePair.add(new serverKeyValue("remark", sRemark));
            }
            
            // Show progress dialog
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            
            // The POST runs through serverThread with mRegisterListener, whose handler updates the
            // form on the main thread.
            serverThread threadObj = new serverThread(url,keyValuePair,isMethodPost, mRegisterListener);
            threadObj.execute();
        }
    }//End of bookComplainThread
}
