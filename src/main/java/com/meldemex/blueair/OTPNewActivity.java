/*
 * Runs the one-time-password step of sign-in. The screen shows six single-character boxes, fills
 * them itself when an incoming SMS arrives, and posts the joined code with the phone number to the
 * verify endpoint. User details arrive as intent extras in onCreate and stay in fields until the
 * server reports success; sendNextActivity then writes them to PrefHelper and opens the screen for
 * the user type. The SMS receiver and the 60-second countdown start in onCreate and are released
 * in onDestroy, and a long enough SMS also stops the countdown early. Each box's watcher copies
 * its character into a verCode field, and the submit handler reads only those fields, not the
 * boxes.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.server.serverApis;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OTPNewActivity extends AppCompatActivity {

    /**
     * Held as an Activity so the anonymous listeners and the receiver can build toasts, dialogs
     * and intents from it.
     */
    private Activity mContext;
    private EditText edt_verification_code1,edt_verification_code2,edt_verification_code3,edt_verification_code4,edt_verification_code5,edt_verification_code6;
    private ImageView img_user_type,img_submit;
    private TextView txt_count_downer,txt_info;
    /**
     * Profile values copied from the intent extras, left as empty strings when an extra is absent.
     * For customers they are stored only when mExists is 1.
     */
    private String sUserType="",sId ="",sName="",sNumber="",sArea="",sCity="",sAddress="",sEmail="",sState="",
            sPincode="";
    /**
     * One character per box, kept in step by that box's watcher; an empty string means the box was
     * cleared. Submit checks these fields, not the EditTexts.
     */
    private String verCode_1 = "",verCode_2 = "",verCode_3 = "",verCode_4 = "",verCode_5= "",verCode_6= "";
    /**
     * The six characters joined in box order at submit time, sent to the server as "otp".
     */
    private String sVerificationCode = "";
    /**
     * A value of 1 marks an existing customer account; any other value sends a customer to
     * registration instead.
     */
    private int mExists = 0;
    /**
     * Set to null after cancel, so onDestroy and smsReader skip it once either has stopped it.
     */
    private CountDownTimer CDT = null;
    /**
     * Shown while the verify request runs; the response handler dismisses it and sets it back to
     * null.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_new);

        mContext = this;
        Bundle extras = getIntent().getExtras();
        // With no extras, every field keeps its default of "" or 0, which later falls through to
        // the customer icon and to no navigation.
        if (extras != null) {
            mExists = extras.getInt("exists",0);
            sNumber = extras.getString("number","");
            sId = extras.getString("id", "");
            sName = extras.getString("name", "");
            sUserType = extras.getString("type", "");
            sArea = extras.getString("area", "");
            sCity = extras.getString("city", "");
            sAddress = extras.getString("address", "");
            sEmail = extras.getString("email", "");
            sState = extras.getString("state", "");
            sPincode = extras.getString("pincode", "");
        }

        // initViews must run first: setUserImage uses img_user_type, and the receiver registered
        // below writes into the code boxes.
        initViews();
        setUserImage();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Registered at runtime, so SMS is watched only while this activity lives; onDestroy
        // unregisters it.
        registerReceiver(smsReceiver, filter);

        smsCounter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SMS receiver and the countdown; any exception from these calls is printed
        // rather than thrown.
        try {
            unregisterReceiver(smsReceiver);
            if (CDT != null) {
                CDT.cancel();
                CDT = null;
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    private void smsCounter()
    {
        // Counts 60 000 ms down in 1 000 ms steps. Each tick shows the whole seconds left through
        // integer division, so 45 300 ms left shows 45.
        CDT = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                txt_count_downer.setText("Please wait OTP will come within "+millisUntilFinished / 1000+" Seconds.");
            }

            public void onFinish() {
                // When time runs out only the hint is hidden; the code can still be typed or
                // arrive by SMS.
                txt_count_downer.setVisibility(View.GONE);
            }
        };
        CDT.start();
    }

    private void initViews()
    {
        txt_count_downer = (TextView)findViewById(R.id.txt_count_downer);
        txt_info = (TextView)findViewById(R.id.txt_info);
        txt_info.setText("Please type the OTP sent on "+sNumber);
        edt_verification_code1 = (EditText)findViewById(R.id.edt_verification_code1);
        edt_verification_code2 = (EditText)findViewById(R.id.edt_verification_code2);
        edt_verification_code3 = (EditText)findViewById(R.id.edt_verification_code3);
        edt_verification_code4 = (EditText)findViewById(R.id.edt_verification_code4);
        edt_verification_code5 = (EditText)findViewById(R.id.edt_verification_code5);
        edt_verification_code6 = (EditText)findViewById(R.id.edt_verification_code6);
        img_user_type = (ImageView)findViewById(R.id.img_user_type);
        img_submit= (ImageView)findViewById(R.id.img_submit);

        // Submit sends the code only when all six verCode fields are non-empty; otherwise it just
        // shows a toast.
        img_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joined before the check, so "1","2","","4","5","6" gives "12456", but that value
                // is never sent because the check below fails.
                sVerificationCode = verCode_1+verCode_2+verCode_3+verCode_4+verCode_5+verCode_6;
                System.out.println("verificationCode--------entered");

                if(verCode_1.length()==0 || verCode_2.length()==0|| verCode_3.length()==0 || verCode_4.length()==0 || verCode_5.length()==0 || verCode_6.length()==0)
                {
                    Toast.makeText(mContext,"Please enter OTP",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    verifyOtpThread();
                }
            }
        });

        // Every box uses the same pattern. Exactly one character moves focus to the next box and
        // stores the trimmed text, and an empty box clears its field. Any other length leaves the
        // stored value unchanged.
        edt_verification_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {

                if (editable.length() == 1)
                {
                    edt_verification_code2.requestFocus();
                    // A lone space still moves focus, but trimming makes it empty, so nothing is
                    // stored for that box.
                    if(!edt_verification_code1.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_1 = edt_verification_code1.getText().toString().trim();
                        System.out.println("vercode1--------entered");
                    }
                }
                else  if (editable.length() == 0)
                {
                    // Clearing the box clears its stored character, so submit will refuse until it
                    // is filled again.
                    verCode_1 = "";
                }
            }
        });

        edt_verification_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Same pattern as box 1: fill moves focus to box 3 and stores verCode_2.
                if (editable.length() == 1)
                {
                    edt_verification_code3.requestFocus();
                    if(!edt_verification_code2.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_2 = edt_verification_code2.getText().toString().trim();
                        System.out.println("vercode2--------entered");
                    }
                }
                else  if (editable.length() == 0)
                {
                    verCode_2 = "";
                }
            }
        });

        edt_verification_code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Same pattern: fill moves focus to box 4 and stores verCode_3.
                if (editable.length() == 1)
                {
                    edt_verification_code4.requestFocus();
                    if(!edt_verification_code3.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_3 = edt_verification_code3.getText().toString().trim();
                        System.out.println("vercode3--------entered");
                    }
                }
                else  if (editable.length() == 0)
                {
                    verCode_3 = "";
                }
            }
        });

        edt_verification_code4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Same pattern: fill moves focus to box 5 and stores verCode_4.
                if (editable.length() == 1)
                {
                    edt_verification_code5.requestFocus();
                    if(!edt_verification_code4.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_4 = edt_verification_code4.getText().toString().trim();
                        System.out.println("vercode4--------entered");
                    }
                }
                else  if (editable.length() == 0)
                {
                    verCode_4 = "";
                }
            }
        });

        edt_verification_code5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Same pattern: fill moves focus to box 6 and stores verCode_5.
                if (editable.length() == 1)
                {
                    edt_verification_code6.requestFocus();
                    if(!edt_verification_code5.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_5 = edt_verification_code5.getText().toString().trim();
                        System.out.println("vercode5--------entered");
                    }
                }
                else  if (editable.length() == 0)
                {
                    verCode_5 = "";
                }
            }
        });

        edt_verification_code6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // As the last box it has no next box, so filling it only stores verCode_6.
                if (editable.length() == 1)
                {
                    if(!edt_verification_code6.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        verCode_6 = edt_verification_code6.getText().toString().trim();
                        System.out.println("vercode6--------entered");
                    }
                }
                else  if (editable.length() == 0)
                {
                    verCode_6 = "";
                }
            }
        });

        // Run after every view above is found, since it styles those views.
        setTypeface();
    }

    private void setTypeface() {
        txt_info.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_count_downer.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code1.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code2.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code3.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code4.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code5.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_verification_code6.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void setUserImage() {
        // Matching ignores case and accepts a numeric or word form: "1"/"admin" and
        // "3"/"technician" get their own icons. Anything else, including "2" and "", gets the
        // customer icon.
        if (sUserType.equalsIgnoreCase("1") || sUserType.equalsIgnoreCase("admin")) {
            img_user_type.setImageResource(R.drawable.administrator_icon);
        } else if (sUserType.equalsIgnoreCase("3") || sUserType.equalsIgnoreCase("technician")) {
            img_user_type.setImageResource(R.drawable.field_engineer_icon);
        } else {
            img_user_type.setImageResource(R.drawable.customer_icon);
        }
    }

    // the server checks the code it sent by SMS; only its answer signs the user in
    private void verifyOtpThread() {
        // The request carries only the phone number from the extras and the joined code.
        ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
        keyValuePair.add(new serverKeyValue("mobile", sNumber));
        keyValuePair.add(new serverKeyValue("otp", sVerificationCode));

        mDialog = new ProgressDialog(mContext);
        // Touches outside the dialog do not dismiss it while the request runs.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // The request runs through serverThread, and mVerifyOtpListener receives the raw response
        // text.
        serverThread threadObj = new serverThread(serverApis.VERIFY_OTP_API, keyValuePair, true, mVerifyOtpListener);
        threadObj.execute();
    }

    serverResultListener mVerifyOtpListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Handling is posted to the main looper, so the dialog, toasts and navigation run on
            // the UI thread whatever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Only text that starts with "{" and ends with "}" is parsed. A null or any
                    // other body, and a JSON parse failure, show the same generic error toast.
                    if (result != null && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            // Only a "Verified" value of 1 counts as success; any other number is
                            // reported as a wrong OTP, and the user can edit the boxes and submit
                            // again.
                            if (serverResponseParser.getkeyValue_Int(new JSONObject(result), "Verified") == 1) {
                                // Earlier sign-in screens are reached through static mContext
                                // fields and finished when set, so they do not stay behind the
                                // next screen.
                                if (userTypeSelectActivity.mContext != null) {
                                    userTypeSelectActivity.mContext.finish();
                                }

                                if (signInActivity.mContext != null) {
                                    signInActivity.mContext.finish();
                                }

                                sendNextActivity();
                            } else {
                                Toast.makeText(mContext, "Wrong OTP entered.", Toast.LENGTH_SHORT).show();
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

    private void sendNextActivity() {

        // Picks the branch with the same case-insensitive codes as setUserImage. A type matching
        // no branch, such as "", stores nothing and leaves this screen open.
        if (sUserType.equalsIgnoreCase("1") || sUserType.equalsIgnoreCase("admin")) {

            // An admin is marked logged in with only the id and type stored.
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
            PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "admin");
            // The flag defaults to true, so with no stored value the user goes to
            // letsStartNowActivity rather than the home screen.
            if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, true)) {
                Intent i = new Intent(mContext, letsStartNowActivity.class);
                startActivity(i);
                // Every navigation finishes this activity, so back does not return to the OTP
                // screen.
                finish();
            } else {
                Intent i = new Intent(mContext, adminHomeActivity.class);
                startActivity(i);
                finish();
            }


        } else if (sUserType.equalsIgnoreCase("2") || sUserType.equalsIgnoreCase("customer")) {

            // An existing customer gets the full profile from the extras saved. A new customer is
            // not marked logged in and goes to registration, which receives only the number.
            if (mExists == 1) {
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
                PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
                PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "customer");
                PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, sNumber);
                PrefHelper.setString(PrefHelper.PREF_KEY_NAME, sName);
                PrefHelper.setString(PrefHelper.PREF_KEY_ADDRESS, sAddress);
                PrefHelper.setString(PrefHelper.PREF_KEY_CITY, sCity);
                PrefHelper.setString(PrefHelper.PREF_KEY_AREA, sArea);
                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, sEmail);
                PrefHelper.setString(PrefHelper.PREF_KEY_STATE, sState);
                PrefHelper.setString(PrefHelper.PREF_KEY_PINCODE, sPincode);


                // Same default-true lets-start check as the admin branch, with the customer flag.
                if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN, true)) {
                    Intent i = new Intent(mContext, letsStartNowActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(mContext, customerDashBoardActivity.class);
                    startActivity(i);
                    finish();
                }
            } else {
                Intent i = new Intent(mContext, registerCustomerActivity.class);
                i.putExtra("number", sNumber);
                startActivity(i);
                finish();
            }
        } else if (sUserType.equalsIgnoreCase("3") || sUserType.equalsIgnoreCase("technician")) {

            // A technician is marked logged in with only id and type, like an admin.
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
            PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "technician");



            // Same default-true lets-start check, with the technician flag.
            if (PrefHelper.getBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, true)) {
                Intent i = new Intent(mContext, letsStartNowActivity.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(mContext, technicianHomeActivity.class);
                startActivity(i);
                finish();
            }

        }

    }

    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            // The filter registers only SMS_RECEIVED, and any other action falls through the
            // switch unhandled.
            switch (action)
            {
                case "android.provider.Telephony.SMS_RECEIVED":
                    smsReader(intent);
                    break;
            }
        }
    };

    private void smsReader(Intent intent) {

        // The raw PDUs sit in the "pdus" extra. Each is decoded and checked separately, so parts
        // of one long SMS are read as separate messages.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {

            try {
                Object[] pdusObj = (Object[]) bundle.get("pdus");

                for (int i = 0; i < pdusObj.length; i++) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    // Only the sender is logged; the sender is not compared with anything before
                    // the body is used.
                    Log.i("SmsReceiver", "senderNum: " + senderNum);


                    // Bodies of 20 characters or fewer are ignored entirely and the countdown
                    // keeps running. Above 20, substring(12, 18) stays in range.
                    if (message.length() > 20) {

                        // the six OTP digits sit at positions 12..17 of the message
                        try {
                            // The end index 18 is exclusive, so this always yields exactly six
                            // characters.
                            String subValue = message.substring(12, 18);
                            if (subValue.length()>=6)
                            {
                                // Each character goes into its own box. setText fires that box's
                                // watcher, which stores the character in verCode_n and moves
                                // focus, so submit sees a full code without typing.
                                String code1 = subValue.charAt(0) + "";
                                String code2 = subValue.charAt(1) + "";
                                String code3 = subValue.charAt(2) + "";
                                String code4 = subValue.charAt(3) + "";
                                String code5 = subValue.charAt(4) + "";
                                String code6 = subValue.charAt(5) + "";
                                edt_verification_code1.setText("" + code1);
                                edt_verification_code2.setText("" + code2);
                                edt_verification_code3.setText("" + code3);
                                edt_verification_code4.setText("" + code4);
                                edt_verification_code5.setText("" + code5);
                                edt_verification_code6.setText("" + code6);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The countdown stops once any long enough message is seen, even if
                        // filling the boxes threw.
                        txt_count_downer.setVisibility(View.GONE);
                        if (CDT != null) {
                            CDT.cancel();
                            CDT = null;
                        }
                    }
                }
            } catch (Exception e) {
                // A missing or malformed "pdus" extra ends up here and is logged, not thrown.
                Log.e("SmsReceiver", "Exception smsReceiver" + e);
            }
        }
    }
}
