/*
 * Runs the sign-in screen, where the user picks admin, technician or customer and enters a mobile
 * number to get a one-time code. Pressing Next checks the input, calls the validatemobile service
 * through serverThread with a progress dialog showing, and mValidateMobileListener reads the JSON
 * reply and may open OTPActivity. The selected type, the typed number and the dialog are fields
 * shared between the click handlers and the listener. A saved logged-in flag skips this screen and
 * routes by the stored user type. An SMS receiver can show any text that follows a fixed marker in
 * incoming messages.
 */
package com.meldemex.blueair;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class loginActivity extends AppCompatActivity
{
    public static final int ADMIN = 1;
    public static final int CUSTOMER = 2;
    public static final int TECHNICIAN = 3;
    /**
     * Zero means no type is chosen yet, and Next refuses to continue while it is zero. Otherwise
     * it holds ADMIN, CUSTOMER or TECHNICIAN, and that number is sent as the last URL path
     * segment.
     */
    private int SELECTED_USER_TYPE = 0;
    /**
     * Static reference set in onCreate, and used as the context for toasts, the dialog, intents
     * and the permission check.
     */
    public static Activity mContext = null;
    private TextView txt_brand_name,txt_admin,txt_technician,txt_customer;
    private TextView txt_sign_in,txt_verification_msg;
    private EditText edt_country_code,edt_mobile_number;
    private ImageView img_admin,img_technician,img_customer;
    private Button btn_next;
    /**
     * A new dialog is made for each request, and the listener dismisses it and sets it to null
     * when the reply arrives.
     */
    private ProgressDialog mDialog;
    /**
     * Captured when Next is pressed, so the number sent and the number passed to OTPActivity match
     * even if the field is edited while the request runs.
     */
    private String sMobileNumber = "";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        mContext = this;
        // The permission check uses mContext, so mContext must be set before it.
        if(!isSMSPermissionGranted())
        {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_SMS},100);
        }
        // sendNextActivity only calls finish(), which does not stop onCreate, so initViews still
        // runs for a logged-in user.
        boolean isLoggedIn = PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN,false);
        if(isLoggedIn)
        {
            sendNextActivity();
        }
        initViews();
    }

    private void initViews()
    {
        txt_brand_name = (TextView)findViewById(R.id.txt_brand_name);
        txt_admin = (TextView)findViewById(R.id.txt_admin);
        txt_technician = (TextView)findViewById(R.id.txt_technician);
        txt_customer = (TextView)findViewById(R.id.txt_customer);
        txt_sign_in = (TextView)findViewById(R.id.txt_sign_in);
        txt_verification_msg = (TextView)findViewById(R.id.txt_verification_msg);
        edt_country_code = (EditText)findViewById(R.id.edt_country_code);
        edt_mobile_number = (EditText)findViewById(R.id.edt_mobile_number);

        img_admin = (ImageView)findViewById(R.id.img_admin);
        img_technician = (ImageView)findViewById(R.id.img_technician);
        img_customer = (ImageView)findViewById(R.id.img_customer);
        btn_next = (Button)findViewById(R.id.btn_next);
        img_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_USER_TYPE = ADMIN;
                selectedUserType();
            }
        });
        img_technician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_USER_TYPE = TECHNICIAN;
                selectedUserType();
            }
        });
        img_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_USER_TYPE = CUSTOMER;
                selectedUserType();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimmed, so a field holding only spaces counts as empty.
                sMobileNumber = edt_mobile_number.getText().toString().trim();

                // User type is checked before the number, so with neither given only the user-type
                // toast appears.
                if(SELECTED_USER_TYPE == 0)
                {
                    Toast.makeText(mContext, "Please select user type", Toast.LENGTH_SHORT).show();
                }
                else if(sMobileNumber.length() == 0)
                {
                    Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    edt_mobile_number.requestFocus();
                }
                else
                {
                    validateMobileThread();
                }
            }
        });
        setTypeface();
    }

    private void setTypeface() {
        txt_brand_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_admin.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_technician.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_customer.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_sign_in.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_verification_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_country_code.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile_number.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_next.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Resets all three icons before highlighting one, so at most one icon looks selected at a
     * time, and a type of 0 leaves all three unselected.
     */
    private void selectedUserType()
    {
        img_admin.setImageResource(R.drawable.admin_icon_unselected);
        img_technician.setImageResource(R.drawable.technician_icon_unselected);
        img_customer.setImageResource(R.drawable.customer_icon_unselected);

        switch (SELECTED_USER_TYPE)
        {
            case ADMIN:
                img_admin.setImageResource(R.drawable.admin_icon_selected);
                break;

            case TECHNICIAN:
                img_technician.setImageResource(R.drawable.technician_icon_selected);
                break;

            case CUSTOMER:
                img_customer.setImageResource(R.drawable.customer_icon_selected);
                break;
        }
    }

    /**
     * Routes by the stored type text. Admin is matched only by "admin", while customer and
     * technician also accept "2" and "3". Any other value starts nothing and leaves this screen
     * open.
     */
    private void sendNextActivity()
    {
        String sUserType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE,"");
        if(sUserType.equalsIgnoreCase("admin"))
        {
            Intent i = new Intent(mContext,adminHomeActivity.class);
            startActivity(i);
            finish();
        }
        else if(sUserType.equalsIgnoreCase("2") || sUserType.equalsIgnoreCase("customer"))
        {
            Intent i = new Intent(mContext,customerBookComplainActivity.class);
            startActivity(i);
            finish();
        }
        else if(sUserType.equalsIgnoreCase("3") || sUserType.equalsIgnoreCase("technician"))
        {
            Intent i = new Intent(mContext,technicianHomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void validateMobileThread()
    {
        String sURL = "";

        boolean b_GetORPost;
        ArrayList<serverKeyValue> keyValuePair;
        // With no connection, only a toast is shown, with no dialog and no request.
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            b_GetORPost = false;
            keyValuePair = new ArrayList<>();
            // Uri.encode keeps characters such as '+' or spaces in the number from breaking the
            // path. For example, number 9876543210 with TECHNICIAN gives a path ending in
            // /validatemobile/9876543210/3.
            sURL = "https://www.app-service.example/BlueAir/BlueairService.svc/validatemobile/" + Uri.encode(sMobileNumber) + "/" + SELECTED_USER_TYPE;
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            // Passes an empty parameter list and false as the GET/POST flag, and the reply goes to
            // mValidateMobileListener.
            serverThread threadObj = new serverThread(sURL, keyValuePair, b_GetORPost, mValidateMobileListener);
            threadObj.execute();
        }
    }

    /**
     * Posting to the main looper keeps the dialog and toasts on the UI thread, whichever thread
     * calls onComplete.
     */
    serverResultListener mValidateMobileListener = new serverResultListener()
    {
        @Override
        public void onComplete(String result)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++ received");
                    // Only text wrapped in braces is parsed. A null, empty or non-object reply
                    // gets the generic error toast instead.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {

                        try {
                            JSONObject jObj = new JSONObject(result);
                            // The routing below uses the Type from the reply, not the type the
                            // user tapped.
                            int active = serverResponseParser.getkeyValue_Int(jObj, "Active");
                            int exists = serverResponseParser.getkeyValue_Int(jObj, "Exists");
                            String id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                            String name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                            String type = serverResponseParser.getkeyValue_Str(jObj, "Type");


                            // getJSONObject throws if MessageData is missing, which leads to the
                            // catch and its generic toast.
                            JSONObject jMessageObj = jObj.getJSONObject("MessageData");
                            // Number and MessageId are read but their values are discarded.
                            serverResponseParser.getkeyValue_Str(jMessageObj, "Number");
                            serverResponseParser.getkeyValue_Str(jMessageObj, "MessageId");
                            String Message = serverResponseParser.getkeyValue_Str(jMessageObj, "Message");

                            // The server message is shown before the type checks, so the user sees
                            // it even when the checks stop here.
                            Toast.makeText(mContext, "" + Message, Toast.LENGTH_SHORT).show();
                            // Admins must already exist and technicians must be active to continue
                            if (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("admin")) {
                                if(exists == 0)
                                {
                                    return;
                                }
                            } else if (type.equalsIgnoreCase("2") || type.equalsIgnoreCase("customer")) {

                            } else if (type.equalsIgnoreCase("3") || type.equalsIgnoreCase("technician")) {
                                // For example, Type "3" with Active 0 shows the server message,
                                // then returns without opening OTPActivity.
                                if(active==0)
                                {
                                    return ;
                                }
                            }
                            // This activity is not finished here, so it stays on the back stack
                            // under the code screen.
                            Intent i = new Intent(mContext, OTPActivity.class);
                            i.putExtra("exists",exists);
                            i.putExtra("id",id);
                            i.putExtra("name",name);
                            i.putExtra("type",type);
                            i.putExtra("number",sMobileNumber);
                            startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    /**
     * Only RECEIVE_SMS is checked, even though onCreate requests both RECEIVE_SMS and READ_SMS.
     */
    private boolean isSMSPermissionGranted()
    {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,Manifest.permission.RECEIVE_SMS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Only the SMS_RECEIVED action is handled, and any other action falls through the switch and
     * does nothing.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            switch (action)
            {
                case "android.provider.Telephony.SMS_RECEIVED":
                    smsReader(intent);
                    break;
            }
        }
    };

    /**
     * Each entry in the "pdus" extra is turned into an SmsMessage. Its body is shown in a toast
     * and its sender is logged.
     */
    private void smsReader(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if(bundle != null)
        {
            try
            {
                Object[] pdusObj = (Object[])bundle.get("pdus");
                for(int i=0;i<pdusObj.length;i++)
                {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    Toast.makeText(mContext, "sms message====" + message, Toast.LENGTH_SHORT).show();
                    Log.i("SmsReceiver", "senderNum: " + senderNum);

                    // The keyword match is case-sensitive. The cut runs from the start of the
                    // marker up to the first "." anywhere in the body, so the marker text itself
                    // is included. For example, a body holding the keyword and "Your OPT is 4821."
                    // gives "Your OPT is 4821".
                    if(message.contains("Meldemex"))
                    {
                        int index = message.indexOf("Your OPT is ");
                        int dotIndex = message.indexOf(".");
                        // If the marker is missing, or a "." comes before it, substring throws.
                        // The catch below logs the error and skips the remaining PDUs.
                        String subValue = message.substring(index,dotIndex);
                        System.out.println("subvalue is here");
                        Toast.makeText(mContext, "OTP====" + subValue, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("SmsReceiver", "Exception smsReceiver" +e);
            }
        }
    }
}
