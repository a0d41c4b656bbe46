/*
 * Collects a mobile number for a user type passed in by the launching intent, asks the server
 * whether that number is valid for that type, and forwards the returned account details to the OTP
 * screen. onCreate reads the "userType" extra and closes the screen if it is absent; the submit
 * button stores the trimmed number and calls validateMobileThread, which shows a progress dialog
 * and starts a GET request through serverThread. The reply reaches mValidateMobileListener, which
 * moves to the main looper, dismisses the shared dialog, parses the JSON and decides whether to
 * open the OTP screen.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class signInActivity extends AppCompatActivity {
    /**
     * Static, so it holds whichever instance last ran onCreate and is reachable through the class
     * from elsewhere.
     */
    public static Activity mContext=null;
    private ImageView img_user_type,img_submit;
    private TextView txt_info;
    private EditText edt_mobile_number;

    /**
     * Holds the "userType" extra; 0 means none was passed. The value is sent unchanged as the last
     * path segment of the validation URL.
     */
    private int SELECTED_USER_TYPE=0;
    public static final int ADMIN=1;
    public static final int CUSTOMER=2;
    public static final int TECHNICIAN=3;

    private ProgressDialog mDialog;

    /**
     * Written on each submit and read again when the reply arrives, so the OTP screen gets the
     * number as typed, not one taken from the response.
     */
    private String sMobileNumber="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_mobile);

        mContext=this;
        // getIntExtra's default of 0 makes a missing extra look the same as an explicit 0.
        SELECTED_USER_TYPE=getIntent().getIntExtra("userType",0);
        if(SELECTED_USER_TYPE==0){
            Toast.makeText(mContext,"There is some problem.  Please try again!",Toast.LENGTH_SHORT).show();
            // Returning through finish() skips initViews, so no views or click listener are bound
            // for this instance.
            finish();
        }else{
            initViews();
            setUserImage();
        }
    }

    private void initViews(){
        txt_info= (TextView) findViewById(R.id.txt_info);
        edt_mobile_number= (EditText) findViewById(R.id.edt_mobile_number);
        edt_mobile_number.requestFocus();

        img_user_type= (ImageView) findViewById(R.id.img_user_type);
        img_submit= (ImageView) findViewById(R.id.img_submit);

        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming drops surrounding spaces only; an empty field is still sent to the
                // server.
                sMobileNumber=edt_mobile_number.getText().toString().trim();
                if(SELECTED_USER_TYPE==0){
                    Toast.makeText(mContext,"Please select user type",Toast.LENGTH_SHORT).show();
                }else{
                    validateMobileThread();
                }
            }
        });

        setTypeface();
    }

    private void setTypeface(){
        txt_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile_number.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    /**
     * Any value other than ADMIN or TECHNICIAN, CUSTOMER included, falls through to the customer
     * icon.
     */
    private void setUserImage(){
        if(SELECTED_USER_TYPE==ADMIN){
            img_user_type.setImageResource(R.drawable.administrator_icon);
        }else if(SELECTED_USER_TYPE==TECHNICIAN){
            img_user_type.setImageResource(R.drawable.field_engineer_icon);
        }else{
            img_user_type.setImageResource(R.drawable.customer_icon);
        }
    }

    /**
     * Admin is matched only by the word "admin", while customer and technician also match "2" and
     * "3". Any other stored value, including the empty default, starts nothing and leaves this
     * screen open.
     */
    private void sendNextActivity(){
        String sUserType= PrefHelper.getString(PrefHelper.PREF_USER_TYPE,"");
        if(sUserType.equalsIgnoreCase("admin")){
            Intent i= new Intent(mContext,adminHomeActivity.class);
            startActivity(i);
            finish();
        }else if(sUserType.equalsIgnoreCase("2") || sUserType.equalsIgnoreCase("customer")){
            Intent i= new Intent(mContext,customerBookComplainActivity.class);
            startActivity(i);
            finish();
        }else if(sUserType.equalsIgnoreCase("3") || sUserType.equalsIgnoreCase("technician")){
            Intent i= new Intent(mContext,technicianHomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    serverResultListener mValidateMobileListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            // Posting to the main looper keeps the dialog, toasts and startActivity on the UI
            // thread, whatever thread serverThread calls onComplete from.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // A cheap shape check for a JSON object; null, empty or non-object text all
                    // get the generic error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            int active =serverResponseParser.getkeyValue_Int(jObj, "Active");
                            int exists =serverResponseParser.getkeyValue_Int(jObj, "Exists");
                            String id =serverResponseParser.getkeyValue_Str(jObj, "Id");
                            String name =serverResponseParser.getkeyValue_Str(jObj, "Name");
                            String type =serverResponseParser.getkeyValue_Str(jObj, "Type");
                            String address =serverResponseParser.getkeyValue_Str(jObj, "Address");
                            String city =serverResponseParser.getkeyValue_Str(jObj, "City");
                            String Area =serverResponseParser.getkeyValue_Str(jObj, "Area");
                            String Email =serverResponseParser.getkeyValue_Str(jObj, "Email");
                            String State =serverResponseParser.getkeyValue_Str(jObj, "State");
                            String PinCode =serverResponseParser.getkeyValue_Str(jObj, "PinCode");

                            // getJSONObject throws JSONException when MessageData is absent or not
                            // an object, which sends control to the catch even though the
                            // top-level fields were already read.
                            JSONObject jMessageObj=jObj.getJSONObject("MessageData");
                            serverResponseParser.getkeyValue_Str(jMessageObj, "Number");
                            serverResponseParser.getkeyValue_Str(jMessageObj, "MessageId");
                            String Message =serverResponseParser.getkeyValue_Str(jMessageObj, "Message");

                            // Shown in every successfully parsed case, whether or not the OTP
                            // screen is opened next.
                            Toast.makeText(mContext,""+Message,Toast.LENGTH_SHORT).show();

                            // Admins must already exist and technicians must be active to reach the OTP screen
                            boolean showOtp;
                            // Example: a reply with Type "3" and Active 0 sets showOtp to false,
                            // so only the message toast appears; Type "admin" with Exists 1 opens
                            // OTP; an unrecognised Type such as "5" also opens OTP.
                            if(!type.equalsIgnoreCase("1") && !type.equalsIgnoreCase("admin")) {
                                if (type.equalsIgnoreCase("2") || type.equalsIgnoreCase("customer")) {
                                    showOtp=true;
                                }else if(type.equalsIgnoreCase("3") || type.equalsIgnoreCase("technician")) {
                                    showOtp=active!=0;
                                }else{
                                    showOtp=true;
                                }
                            }else{
                                showOtp=exists!=0;
                            }
                            // The OTP screen is started without finish(), so this screen stays on
                            // the back stack underneath it.
                            if(showOtp){
                                Intent i= new Intent(mContext,OTPNewActivity.class);
                                i.putExtra("exists",exists);
                                i.putExtra("id",id);
                                i.putExtra("name",name);
                                i.putExtra("area",Area);
                                i.putExtra("city",city);
                                i.putExtra("address",address);
                                i.putExtra("email",Email);
                                i.putExtra("state",State);
                                i.putExtra("pincode",PinCode);
                                i.putExtra("type",type);
                                i.putExtra("number",sMobileNumber);
                                startActivity(i);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Connectivity is checked first; when offline only a toast is shown, with no dialog and no
     * request.
     */
    private void validateMobileThread() {
        if(!connectionManager.checkInternetConnection(getApplicationContext())){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
        }else{

            // Uri.encode escapes the typed number so characters such as '/' or spaces cannot
            // change the path; the user type is appended as its integer.
            String url ="https://www.service-host.example/ServiceApp/AppService.svc/validatemobile/"+Uri.encode(sMobileNumber)+"/"+SELECTED_USER_TYPE;

            final boolean isMethodPost = false;
            // Left empty: a GET request carries its inputs in the URL path.
            ArrayList<serverKeyValue> keyValuePair= new ArrayList<serverKeyValue>();

            // mDialog is assigned before the request starts so the listener can find and dismiss
            // it; touches outside it do not close it.
            mDialog=new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj=new serverThread(url, keyValuePair, isMethodPost,
                    mValidateMobileListener);
            // The reply is delivered to mValidateMobileListener.
            threadObj.execute();
        }
    }
}
