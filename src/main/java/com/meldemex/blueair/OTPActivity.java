/*
 * Screen where the user enters a one-time code for their mobile number. The launching intent
 * supplies the number, user id, name, user type and an exists flag. onCreate registers an SMS
 * receiver that can fill the code in, and starts a 60-second countdown. Submitting sends number
 * and code to the verify API on a serverThread; its listener switches back to the main thread. On
 * Verified equal to 1 it closes the login screen, stores login preferences by user type, opens the
 * matching home or registration screen, and finishes. onDestroy unregisters the receiver and stops
 * the timer.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class OTPActivity extends AppCompatActivity {

    private Activity mContext;

    private TextView txt_brand_name,txt_msg,txt_count_downer;
    private EditText edt_otp;
    private Button btn_submit;
    /**
     * Empty defaults match no branch in sendNextActivity when the extras are missing.
     */
    private String sUserType="", sId="", sName="", sNumber="";
    /**
     * 1 means the customer is already registered; any other value leads to registration.
     */
    private int mExists=0;

    /**
     * Set back to null after cancelling so smsReader and onDestroy can test it before cancelling
     * again.
     */
    private CountDownTimer CDT=null;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        mContext = this;

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null){
            mExists=mBundle.getInt("exists",0);
            sNumber=mBundle.getString("number","");
            sId=mBundle.getString("id","");
            sName=mBundle.getString("name","");
            sUserType=mBundle.getString("type","");
        }

        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Registered at runtime, so SMS broadcasts arrive only while this activity lives;
        // onDestroy unregisters it.
        registerReceiver(smsReceiver, filter);

        smsCounter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered; the try keeps that from
        // escaping onDestroy.
        try
        {
            unregisterReceiver(smsReceiver);

            if (CDT!=null){
                CDT.cancel();
                CDT=null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            switch (intent.getAction()) {
                case "android.provider.Telephony.SMS_RECEIVED":
                    smsReader(intent);
                    break;
            }
        }
    };

    private void smsCounter()
    {
        // Counts down 60000 ms in 1000 ms ticks; integer division shows 42 seconds when 42500 ms
        // remain.
        CDT=new CountDownTimer(60000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                txt_count_downer.setText("Please wait OTP will come within "+millisUntilFinished / 1000+" Seconds.");
            }

            public void onFinish()
            {
                // Once time runs out the message is just hidden; manual entry still works.
                txt_count_downer.setVisibility(View.GONE);
            }
        };
        CDT.start();
    }

    private void initViews()
    {
        txt_brand_name=(TextView)findViewById(R.id.txt_brand_name);
        txt_msg=(TextView)findViewById(R.id.txt_msg);
        txt_count_downer=(TextView)findViewById(R.id.txt_count_downer);
        edt_otp=(EditText)findViewById(R.id.edt_otp);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so input of only spaces counts as empty and is refused.
                String input=edt_otp.getText().toString().trim();
                if (input.length()==0){
                    Toast.makeText(mContext,"Please enter OTP",Toast.LENGTH_SHORT).show();
                    edt_otp.requestFocus();
                }else {
                    verifyOtpThread(input);
                }
            }
        });

        setTypeface();
    }

    private void setTypeface() {
        txt_brand_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_count_downer.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_otp.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    // the server checks the code it sent by SMS; only its answer signs the user in
    private void verifyOtpThread(String input)
    {
        ArrayList<serverKeyValue> keyValuePair=new ArrayList<>();
        keyValuePair.add(new serverKeyValue("mobile",sNumber));
        keyValuePair.add(new serverKeyValue("otp",input));
        // Touching outside cannot dismiss the dialog, so it stays up until the listener dismisses
        // it.
        mDialog=new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();
        serverThread threadObj=new serverThread(serverApis.VERIFY_OTP_API, keyValuePair, true, mVerifyOtpListener);
        threadObj.execute();
    }

    serverResultListener mVerifyOtpListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // The result may arrive off the UI thread; posting to the main looper lets it touch
            // views and the dialog.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog!=null && mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog=null;
                    }
                    // Only text that starts with { and ends with } is parsed; null or anything
                    // else gets the generic error toast.
                    if (result!=null && result.startsWith("{") && result.endsWith("}")){
                        try {
                            // Any Verified value other than 1 counts as a wrong code. On success
                            // the login activity is finished too, so Back cannot return to it.
                            if (serverResponseParser.getkeyValue_Int(new JSONObject(result),"Verified")==1){
                                loginActivity.mContext.finish();
                                sendNextActivity();
                                finish();
                            }else {
                                Toast.makeText(mContext,"Wrong OTP entered.",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };

    private void sendNextActivity()
    {
        // The type matches either its number or its name, ignoring case, so "Admin" and "1" both
        // count. An unrecognised type starts nothing, yet the caller still finishes this screen.
        if (sUserType.equalsIgnoreCase("1")||sUserType.equalsIgnoreCase("admin")){
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
            PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "admin");
            Intent i=new Intent(mContext, adminHomeActivity.class);
            startActivity(i);
        }else if (sUserType.equalsIgnoreCase("2")||sUserType.equalsIgnoreCase("customer")){
            // A customer who is not yet registered gets no login preferences and goes to
            // registration with the number.
            if (mExists==1) {
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
                PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
                PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "customer");
                Intent i = new Intent(mContext, customerBookComplainActivity.class);
                startActivity(i);
            }else {
                Intent i = new Intent(mContext, registerCustomerActivity.class);
                i.putExtra("number",sNumber);
                startActivity(i);
            }
        }else if (sUserType.equalsIgnoreCase("3")||sUserType.equalsIgnoreCase("technician")){
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
            PrefHelper.setString(PrefHelper.PREF_KEY_ID, sId);
            PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "technician");
            Intent i=new Intent(mContext, technicianHomeActivity.class);
            startActivity(i);
        }
    }

    private void smsReader(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        if (bundle != null) {
            try {
                Object[] pdus = (Object[]) bundle.get("pdus");
                // A single SMS can arrive as several PDUs; each one is decoded and checked on its
                // own.
                msgs = new SmsMessage[pdus.length];

                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    String senderNum = msgs[i].getDisplayOriginatingAddress();
                    String message = msgs[i].getDisplayMessageBody();

                    Log.i("SmsReceiver", "senderNum: "+ senderNum);

                    // the OTP is read from a fixed position in the message body
                    if (message.length()>20){
                        // Indices 12 to 17 give six characters, and only bodies of 21 or more
                        // characters are read this way.
                        String subValue = message.substring(12,18);
                        edt_otp.setText(""+subValue);
                        txt_count_downer.setVisibility(View.GONE);
                        // Once the code is filled in the countdown stops, so the hidden message
                        // does not reappear on a tick.
                        if (CDT!=null){
                            CDT.cancel();CDT=null;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as missing pdus or a bad PDU, is only logged, and the user can
                // still type the code.
                Log.e("SmsReceiver", "Exception smsReceiver" +e);
            }
        }
    }

}
