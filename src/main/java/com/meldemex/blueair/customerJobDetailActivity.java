/*
 * Shows one complaint or service record passed in the launching Intent and lets the user send a
 * new status, remark and work description to a remote UpdateStatus endpoint. onCreate reads the
 * record and its type, then builds the top bar, the footer and the form. A submit click copies
 * three form fields into member strings and calls updateStatusThread. That method shows a progress
 * dialog and starts a serverThread whose listener hops to the main thread, checks the reply, shows
 * a toast, closes the screen on success and dismisses the dialog. mDialog is shared by the method
 * that opens it and the listener that closes it.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.meldemex.blueair.model.complainItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customerJobDetailActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{

    private Activity mContext;
    /**
     * Created fresh by each request method and set back to null by the listener that dismisses it,
     * so it refers to the dialog of the request currently in flight.
     */
    private ProgressDialog mDialog;
    //views
    private TextView txt_title,txt_customer_name,txt_mobile,txt_area,txt_address,txt_city,txt_complain_no
            ,txt_complain_date,txt_solve_date,txt_complain_info,txt_complain_by,txt_received_by,txt_status,
            txt_model,txt_alloted_to,txt_remarks,txt_work_desc;
    private EditText edt_customer_name,edt_mobile,edt_area,edt_city,edt_address,edt_comp_no
            ,edt_comp_date,edt_solve_date,edt_comp_info,edt_comp_by,edt_received_by,edt_status,
            edt_model,edt_alloted_to,edt_remarks,edt_work_desc;
    private Button btn_submit;
    private LinearLayout ly_back;
    //keyvalues
    private String[] customerId = null;
    private String[] customerName = null;
    private String[] technicianId = null;
    private String[] technicianName = null;
    private String[] employeeId = null;
    private String[] employeeName = null;
    private String[] problemName = null;
    private String[] statusName = null;
    private String sCustomerId = "", sEmployeeId = "", sTechnicianId = "";
    /**
     * sStatus and sRemark are filled by the submit click handler just before updateStatusThread
     * reads them into the request.
     */
    private String sComplainInfo = "", sStatus = "", sComplainDate = "", sScheduleDate = "", sRemark = "";
    /**
     * Filled by the submit handler from the work description box and sent as the desc parameter.
     */
    private String sWorkDescription = "";
    private String sModel = "",sComplaintBy = "",sComplainNumber = "";
    private complainItem itemObj = null;
    /**
     * Read from the "complainType" extra and defaults to 0 when the extra is absent; 2 switches
     * the form to service labels, and the value is also sent as the type parameter.
     */
    private int complainType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_detail);
        mContext = this;
        // The record arrives as a Serializable extra; a missing extra or a value of another type
        // yields null or a cast failure here.
        itemObj = (complainItem) getIntent().getSerializableExtra("complainDetail");
        complainType = getIntent().getIntExtra("complainType",0);
        // Leaves before any view is bound, so every later method can assume itemObj is non-null.
        if(itemObj == null){
            Toast.makeText(mContext,"There is some problem.  Please refresh page.",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // initViews must run before anything touches the txt_ and edt_ fields, because it is the
        // only place that assigns them.
        topBarViews();
        footerViews();
        initViews();
    }

    //initialize views
    private void topBarViews(){
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        // This local shadows the txt_mobile field; initViews later binds the field to the same
        // view id.
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView)findViewById(R.id.img_home);
        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try{
            // Both values default to an empty string, so a missing preference leaves the label
            // blank rather than failing.
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");
            // Formats today's date with a day, a three-letter month and a four-digit year
            // separated by dashes, in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());
            System.out.println("today Date is===="+todayDate);
            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText(""+todayDate);
        }catch (Exception  e){
            e.printStackTrace();
        }

        //on click home
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // customerJobHistoryActivity keeps a static reference to itself; finishing it and
                // clearing it makes the home button close both screens, and clearing it stops a
                // second finish call on a stale instance.
                if(customerJobHistoryActivity.mContext != null){
                    customerJobHistoryActivity.mContext.finish();
                    customerJobHistoryActivity.mContext = null;
                }
                finish();
            }
        });

    }

    private void footerViews(){
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        //phone call
        ImageView img_call = (ImageView)findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from a string resource, so an empty resource simply disables
                // the button's action.
                String mMobile = getResources().getString(R.string.txt_call_center);
                if(mMobile.length() > 0){
                    try{
                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still has to place the call; the catch covers devices that have no
                        // app for this intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mMobile));
                        startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds every label and input, adapts the labels to the record type, fills the inputs from
     * itemObj, wires the submit button and finally applies the fonts.
     */
    private void initViews(){

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Detail");
        txt_customer_name = (TextView)findViewById(R.id.txt_customer_name);
        txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        txt_area = (TextView)findViewById(R.id.txt_area);
        txt_address = (TextView)findViewById(R.id.txt_address);
        txt_city = (TextView)findViewById(R.id.txt_city);
        txt_complain_no = (TextView)findViewById(R.id.txt_complain_no);
        txt_complain_date = (TextView)findViewById(R.id.txt_complain_date);
        txt_solve_date = (TextView)findViewById(R.id.txt_solve_date);
        txt_complain_info = (TextView)findViewById(R.id.txt_complain_info);
        txt_complain_by = (TextView)findViewById(R.id.txt_complain_by);
        txt_received_by = (TextView)findViewById(R.id.txt_received_by);
        txt_status = (TextView)findViewById(R.id.txt_status);
        txt_model = (TextView)findViewById(R.id.txt_model);
        txt_alloted_to = (TextView)findViewById(R.id.txt_alloted_to);
        txt_remarks = (TextView)findViewById(R.id.txt_remarks);
        txt_work_desc = (TextView)findViewById(R.id.txt_work_desc);

        edt_customer_name = (EditText)findViewById(R.id.edt_customer_name);
        edt_mobile = (EditText)findViewById(R.id.edt_mobile);
        edt_area = (EditText)findViewById(R.id.edt_area);
        edt_city = (EditText)findViewById(R.id.edt_city);
        edt_address = (EditText)findViewById(R.id.edt_address);
        edt_comp_no = (EditText)findViewById(R.id.edt_comp_no);
        edt_comp_date = (EditText)findViewById(R.id.edt_comp_date);

        edt_solve_date = (EditText)findViewById(R.id.edt_solve_date);
        edt_comp_info = (EditText)findViewById(R.id.edt_comp_info);
        edt_comp_by = (EditText)findViewById(R.id.edt_comp_by);
        edt_received_by = (EditText)findViewById(R.id.edt_received_by);
        edt_status = (EditText)findViewById(R.id.edt_status);
        edt_model = (EditText)findViewById(R.id.edt_model);
        edt_alloted_to = (EditText)findViewById(R.id.edt_alloted_to);
        edt_remarks = (EditText)findViewById(R.id.edt_remarks);
        edt_work_desc = (EditText)findViewById(R.id.edt_work_desc);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        //service entries use service labels and have no receiver
        if(complainType == 2){
            txt_complain_no.setText("Service No.");
            txt_complain_date.setText("Service Date");
            txt_received_by.setVisibility(View.GONE);
            edt_received_by.setVisibility(View.GONE);
        }

        // Customer fields are filled only when the record carries a customer object; otherwise
        // they stay at the layout's defaults.
        if(itemObj.getCustomerItemObj() != null){
            edt_customer_name.setText(itemObj.getCustomerItemObj().getName());
            edt_mobile.setText(itemObj.getCustomerItemObj().getMobile());
            edt_area.setText(itemObj.getCustomerItemObj().getArea());
            edt_city.setText(itemObj.getCustomerItemObj().getCity());
            edt_address.setText(itemObj.getCustomerItemObj().getAddress());
        }

        edt_comp_no.setText(itemObj.getComplainNumber());
        edt_comp_date.setText(itemObj.getComplainDate());
        edt_comp_info.setText(itemObj.getComplainDesc());
        edt_comp_by.setText(itemObj.getComplainBy());
        edt_received_by.setText(itemObj.getReceivedBy());
        edt_status.setText(itemObj.getStatus());
        edt_model.setText(itemObj.getModel());
        edt_alloted_to.setText(itemObj.getAssignedTo());
        edt_remarks.setText(itemObj.getDescription());
        edt_solve_date.setText(itemObj.getSolveDate());
        edt_work_desc.setText(itemObj.getWorkDesc());
        // Only status, remarks and work description are read back on submit; edits to any other
        // field are never sent.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Values are trimmed, so a status made only of spaces counts as empty and blocks
                // the request.
                sStatus = edt_status.getText().toString().trim();
                sRemark = edt_remarks.getText().toString().trim();
                sWorkDescription = edt_work_desc.getText().toString().trim();
                // With an empty status the user gets a hint and no network call is made; otherwise
                // the request starts with the values just copied.
                if(sStatus.length() == 0){
                    Toast.makeText(mContext,"Please change status",Toast.LENGTH_SHORT).show();
                }else{
                    updateStatusThread();
                }
            }
        });

        setTypeface();
    }

    /**
     * Runs at the end of initViews because it dereferences every view field that method assigns.
     */
    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_solve_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_complain_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_solve_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_comp_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_received_by.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_alloted_to.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_remarks.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_work_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Builds the date on today's calendar, so the time of day is kept and only year, month and day
     * change.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            // DatePicker months are zero-based, and Calendar.MONTH uses the same base, so month 0
            // is formatted as "01" by the yyyy-MM-dd pattern.
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String sDate = sdf.format(c.getTime());
            // Stores the formatted date in sComplainDate and writes the same text into the
            // complaint date box.
            sComplainDate = sDate;
            edt_comp_date.setText(sDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bookCompalainMasterThread(){
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://www.service-host.example/Service/MainService.svc/GetComplaintMasters";
        boolean isMethodPost = false;
        ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread threadObj = new serverThread(url, keyValuePair,isMethodPost, mResultListener);
        threadObj.execute();
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("complain master result+++++"+result);
                    try{
                        JSONObject jObj = new JSONObject(result);
                        statusJSON(jObj);
                    }catch (JSONException e){
                        e.printStackTrace();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private void statusJSON(JSONObject obj){
        System.out.println("category status");
        try{
            JSONArray jArr = obj.getJSONArray("Status");
            int index = 0;
            statusName = new String[1];
            for(int i=1;i<jArr.length();i++){
                JSONObject jObj = jArr.getJSONObject(i);
                String key = serverResponseParser.getkeyValue_Str(jObj,"Key");
                if(key.equalsIgnoreCase("3")){
                    String Value = serverResponseParser.getkeyValue_Str(jObj,"Value");
                    statusName[index] = Value;
                }

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity first and returns with a toast when offline, before any dialog is
     * created, so no dialog is left open.
     */
    private void updateStatusThread(){
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://www.service-host.example/Service/MainService.svc/UpdateStatus";
        // A POST carrying five pairs: the complaint number from the record, the entered status,
        // the record type, the remark and the work description.
        boolean isMethodPost = true;
        ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
        keyValuePair.add(new serverKeyValue("compno",""+itemObj.getComplainNumber()));
        keyValuePair.add(new serverKeyValue("status",""+sStatus));
        keyValuePair.add(new serverKeyValue("type",""+complainType));
        keyValuePair.add(new serverKeyValue("remark",""+sRemark));
        keyValuePair.add(new serverKeyValue("desc",""+sWorkDescription));
        // The dialog cannot be closed by tapping outside it, which keeps the user from sending a
        // second request while this one is pending.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        // mRegisterListener receives the reply; it is the only place this dialog is dismissed.
        serverThread threadObj = new serverThread(url, keyValuePair,isMethodPost, mRegisterListener);
        threadObj.execute();
    }

    /**
     * Handles the UpdateStatus reply and does every UI step on the main looper, whichever thread
     * invokes onComplete.
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    System.out.println("result+++++"+result);

                    // A cheap shape check before parsing: the reply must be non-null, non-empty,
                    // and start with an opening brace and end with a closing one, otherwise the
                    // generic error toast is shown without trying to parse.
                    if(result != null && result.length()>0 && result.startsWith("{") && result.endsWith("}")){
                        try{
                            JSONObject jObj = new JSONObject(result);
                            String response = serverResponseParser.getkeyValue_Str(jObj,"Response");
                            String CompNo = serverResponseParser.getkeyValue_Str(jObj,"CompNo");
                            // Success needs both a Response equal to SUCCESS, compared ignoring
                            // case, and a non-empty CompNo; for example Response "success" with
                            // CompNo empty still shows the error toast and keeps the screen open.
                            if(response.length() >0 && response.equalsIgnoreCase("SUCCESS") && CompNo.length() > 0){
                                Toast.makeText(mContext,"Status updated successfully!",Toast.LENGTH_LONG).show();
                                // Closing the screen on success returns the user to the previous
                                // screen; the code after this still runs and dismisses the dialog.
                                finish();
                            }else{
                                Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }

                    // Dismissal comes last, after the outcome toast and after any finish call;
                    // nulling the field keeps a later check from touching a dialog that is already
                    // gone.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };
}
