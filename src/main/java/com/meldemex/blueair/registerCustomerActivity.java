/*
 * Runs customer registration for the phone number passed in by the launching intent. On create it
 * loads states, then cities, then areas from the backend in a chain: each list listener fills a
 * pair of id and name arrays, and these arrays back the pick-list dialogs on the state, city and
 * area fields. Submit checks the fields in a fixed order and posts the form. A response carrying
 * an Id is saved to preferences as a logged-in customer profile, and the screen then moves to
 * letsStartNowActivity. All four requests share the one mDialog field. Each listener dismisses and
 * clears it on the main thread before the chain starts the next request.
 */
package com.meldemex.blueair;

import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state between the list downloads, the picker dialogs and the submit handler.
 * Every network reply is handled back on the main looper, so these fields are only touched from
 * the main thread.
 */
public class registerCustomerActivity extends AppCompatActivity{

    /**
     * Holds the activity itself. Code inside the anonymous listeners needs it for dialogs, toasts
     * and intents, because there `this` refers to the listener.
     */
    private Activity mContext;

    private TextView txt_register_msg,txt_hi,txt_number;
    private EditText edt_name,edt_model,edt_mobile_number,edt_city,edt_area,edt_address,edt_state,edt_email,edt_pincode;
    private Button btn_submit;


    //strings
    private String sName = "" ;
    private String sAddress = "" ;
    /**
     * Filled at submit time from sIntentNumber, not from edt_mobile_number. The number sent is
     * always the one the screen was opened with.
     */
    private String sMobileNumber = "" ;
    /**
     * Stays "" when the intent has no extras. Bundle.getString with a default also gives "" when
     * the "number" key is missing or maps to null.
     */
    private String sIntentNumber = "" ;
    private String sPincode = "" ;
    private String sEmail = "";
    private String sModel = "";

    //progress dialog
    private ProgressDialog mDialog;


    //city array
    private String[] cityId = null;
    /**
     * Parallel arrays, where cityName[i] is shown in the picker and cityId[i] is its server id.
     * They stay null until the city response has been parsed.
     */
    private String[] cityName = null;

    //area array
    private String[] areaId = null;
    /**
     * Parallel area arrays that work like the city pair: name at index i, id at index i. They are
     * replaced as a whole on every area response.
     */
    private String[] areaName = null;

    //state array
    private String[] stateId = null;
    /**
     * Parallel state arrays filled by mStateListener. The state picker reads them only when they
     * are non-null and non-empty.
     */
    private String[] stateName = null;


    /**
     * Selected server ids, empty until the user picks from a dialog. Submit treats length 0 as
     * "not chosen", so a typed-in label never counts as a selection.
     */
    private String sSelectedStateId = "";
    private String sSelectedCityId = "";
    private String sSelectedAreaId = "";

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_customer);
        mContext = this;

        // getExtras returns null when the intent carried no bundle. In that case sIntentNumber
        // keeps its "" default.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            sIntentNumber = extras.getString("number", "");
        }

        // Views must be bound before the list requests start, because the listeners that later
        // show toasts and fill pickers rely on mContext and the bound fields. getStateThread
        // starts the state → city → area download chain.
        initViews();
        footerViews();
        getStateThread();
    }


    /**
     * initViews
     */
    private void initViews() {

        txt_register_msg = (TextView) findViewById(R.id.txt_register_msg);
        txt_hi = (TextView) findViewById(R.id.txt_hi);
        txt_number = (TextView) findViewById(R.id.txt_number);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_mobile_number = (EditText) findViewById(R.id.edt_mobile_number);
        edt_model = (EditText) findViewById(R.id.edt_model);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_area = (EditText) findViewById(R.id.edt_area);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_pincode = (EditText) findViewById(R.id.edt_pincode);
        edt_state = (EditText) findViewById(R.id.edt_state);

        // Shows the intent number in the greeting and pre-fills the mobile field. Submit still
        // sends sIntentNumber whatever the user types here.
        txt_number.setText(""+sIntentNumber);
        edt_mobile_number.setText(""+sIntentNumber);

        edt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens only after a successful state download has produced at least
                // one entry. Otherwise the user is told to refresh, since the list is fetched only
                // in onCreate.
                if(stateId != null && stateId.length > 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select State");
                    builder.setItems(stateName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // item is the tapped position in stateName, so the id at the same
                            // index is taken. For example, tapping the third name stores
                            // stateId[2] and shows stateName[2].
                            sSelectedStateId = stateId[item];
                            edt_state.setText(stateName[item]);

                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }else
                {
                    Toast.makeText(mContext,"There is some problem. Please refresh page.",Toast.LENGTH_SHORT).show();
                }

            }
        });

        edt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Looks up the id by the dialog position, relying on cityId and cityName
                        // having been filled in step from the same response.
                        sSelectedCityId = cityId[item];
                        edt_city.setText(cityName[item]);

                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        edt_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select Area");
                builder.setItems(areaName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Same index-based lookup as the city picker, so areaId[item] is the id of
                        // the area whose name was tapped.
                        sSelectedAreaId = areaId[item];
                        edt_area.setText(areaName[item]);

                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text fields are trimmed, so input that is only spaces counts as empty in the
                // checks below.
                sName = edt_name.getText().toString().trim();
                sMobileNumber = sIntentNumber;
                sModel = edt_model.getText().toString().trim();
                sAddress = edt_address.getText().toString().trim();
                sPincode = edt_pincode.getText().toString().trim();
                sEmail = edt_email.getText().toString().trim();


                // Checks run in this order: name, email, state, city, area, address, pincode. Only
                // the first failure is reported. Model is never checked, so it may be sent empty.
                // Email is checked only for emptiness. Text fields get focus back, but the picker
                // fields do not.
                if(sName.length() == 0)
                {
                    Toast.makeText(mContext,"Please enter your company name",Toast.LENGTH_SHORT).show();
                    edt_name.requestFocus();
                }
                else if(sEmail.length() == 0)
                {
                    Toast.makeText(mContext,"Please enter email",Toast.LENGTH_SHORT).show();
                    edt_email.requestFocus();
                }
                else if(sSelectedStateId.length() == 0)
                {
                    Toast.makeText(mContext,"Please select state",Toast.LENGTH_SHORT).show();
                }
                else if(sSelectedCityId.length() == 0)
                {
                    Toast.makeText(mContext,"Please select city",Toast.LENGTH_SHORT).show();
                }
                else if(sSelectedAreaId.length() == 0)
                {
                    Toast.makeText(mContext,"Please select area",Toast.LENGTH_SHORT).show();
                }
                else if(sAddress.length() == 0)
                {
                    Toast.makeText(mContext,"Please enter address",Toast.LENGTH_SHORT).show();
                    edt_address.requestFocus();
                }
                else if(sPincode.length() == 0)
                {
                    Toast.makeText(mContext,"Please enter pincode",Toast.LENGTH_SHORT).show();
                    edt_pincode.requestFocus();
                }
                else {
                    // Reached only when every required value is non-empty. The values captured
                    // above are what registerThread sends.
                    registerThread();
                }

            }
        });

        // Called last because it also styles btn_submit, which is only bound a few lines above.
        // Calling it earlier would hit a null button.
        setTypeface();
    }



    /**
     * setTypeface
     */
    private void setTypeface() {
        txt_register_msg.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_hi.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_number.setTypeface(fontManager.getTypeFaceHelveticaBold());
        edt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_model.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile_number.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_pincode.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }




    /**
     * footerViews
     */
    private void footerViews() {
        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call-centre number comes from a string resource. An empty resource makes the
                // icon do nothing.
                String mMobile = getResources().getString(R.string.txt_call_center);
                if(mMobile.length() > 0)
                {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in without placing a
                        // call. Any exception, such as no app handling the intent, is printed and
                        // otherwise ignored.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * registerThread
     */
    private void registerThread() {

        // When offline, only a toast is shown. No dialog is created, so nothing is left waiting
        // for a listener.
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else
        {
            String url = "https://www.backend.example/service/Service.svc/SaveCustomer";
            boolean isMethodPost = true;
            // Nine form fields are sent as key/value pairs. The "" + prefix turns each value into
            // a String.
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            keyValuePair.add(new serverKeyValue("name", "" + sName));
            keyValuePair.add(new serverKeyValue("contact", "" + sMobileNumber));
            keyValuePair.add(new serverKeyValue("email", "" + sEmail));
            keyValuePair.add(new serverKeyValue("state", "" + sSelectedStateId));
            keyValuePair.add(new serverKeyValue("city", "" + sSelectedCityId));
            keyValuePair.add(new serverKeyValue("area", "" + sSelectedAreaId));
            keyValuePair.add(new serverKeyValue("address", "" + sAddress));
            keyValuePair.add(new serverKeyValue("pincode", "" + sPincode));
            keyValuePair.add(new serverKeyValue("model", "" + sModel));

            // The dialog blocks touches outside it while the request runs. It is saved in mDialog
            // so mRegisterListener can dismiss it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();
            // The result comes back through mRegisterListener.onComplete, so registerThread
            // returns right away, before the server replies.
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mRegisterListener);
            threadObj.execute();
        }
    }
    
    
    /**
     * mRegisterListener
     */
    serverResultListener mRegisterListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            // The body is posted to the main looper, so toasts, dialog dismissal and starting the
            // next activity run on the UI thread whichever thread calls onComplete.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++"+result);

                    // Only text that starts with { and ends with } is parsed. A null, empty or
                    // non-object reply goes straight to the generic error toast.
                    if(result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}"))
                    {
                        try {

                            JSONObject jObj = new JSONObject(result);

                            String id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                            // A missing Id and the literal text "null" both count as failure. For
                            // example, {"Id":"null"} shows the error toast and stores nothing.
                            if(id.length() > 0 && !id.equalsIgnoreCase("null"))
                            {
                                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                String Mobile = serverResponseParser.getkeyValue_Str(jObj, "Mobile");
                                String address = serverResponseParser.getkeyValue_Str(jObj, "Address");
                                String city = serverResponseParser.getkeyValue_Str(jObj, "City");
                                String Area = serverResponseParser.getkeyValue_Str(jObj, "Area");
                                String Email = serverResponseParser.getkeyValue_Str(jObj, "Email");
                                String State = serverResponseParser.getkeyValue_Str(jObj, "State");
                                String PinCode = serverResponseParser.getkeyValue_Str(jObj, "PinCode");
                                // Strips the country prefix before storing. "+919876543210"
                                // becomes "9876543210", and "919876543210" (12 chars) also becomes
                                // "9876543210". A 10-char "9198765432" is kept as is, because
                                // there the 91 is part of the number.
                                if(Mobile.startsWith("+91"))
                                {
                                    Mobile = Mobile.substring(3, Mobile.length());
                                }else if(Mobile.startsWith("91") && Mobile.length() >= 12)
                                {
                                    Mobile = Mobile.substring(2, Mobile.length());
                                }

                                Toast.makeText(mContext,"Congratulation, You are successfully registered with us!",Toast.LENGTH_LONG).show();

                                // These keys mark the device as logged in as a customer and cache
                                // the profile the server returned, not the values typed into the
                                // form.
                                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
                                PrefHelper.setString(PrefHelper.PREF_KEY_ID, id);
                                PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "customer");
                                PrefHelper.setString(PrefHelper.PREF_KEY_MOBILE, Mobile);
                                PrefHelper.setString(PrefHelper.PREF_KEY_NAME, Name);
                                PrefHelper.setString(PrefHelper.PREF_KEY_ADDRESS, address);
                                PrefHelper.setString(PrefHelper.PREF_KEY_CITY, city);
                                PrefHelper.setString(PrefHelper.PREF_KEY_AREA, Area);
                                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL, Email);
                                PrefHelper.setString(PrefHelper.PREF_KEY_STATE, State);
                                PrefHelper.setString(PrefHelper.PREF_KEY_PINCODE, PinCode);


                                // finish() removes this screen from the back stack, so pressing
                                // back from the next screen does not return to the registration
                                // form.
                                Intent i = new Intent(mContext,letsStartNowActivity.class);
                                startActivity(i);
                                finish();

                            }else
                            {
                                Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }catch(Exception e){
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }


                    }else
                    {
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }

                    //dismiss progress dialog
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };

    /**
     * getAreaThread
     */
    private void getAreaThread() {

        // Last step of the list chain. It is a GET with no parameters, so the area list is fetched
        // whole and does not depend on the chosen state or city.
        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else
        {
            String url = "https://www.backend.example/service/Service.svc/GetAllarea";
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Fetching...");
            mDialog.show();
            // mAreaListener fills areaId and areaName and dismisses this dialog. It starts no
            // further request.
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mAreaListener);
            threadObj.execute();
        }
    }

    /**
     * mAreaListener
     */
    serverResultListener mAreaListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++"+result);

                    // The list endpoints are expected to return a JSON array. Anything else leaves
                    // the previous area arrays unchanged.
                    if(result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]"))
                    {
                        try {

                            JSONArray jArr = new JSONArray(result);
                            int row_size = jArr.length();

                            // The arrays are sized from the reply. An empty array [] gives
                            // zero-length arrays, and the area picker then shows no items.
                            areaId = new String[row_size];
                            areaName = new String[row_size];

                            for (int i=0; i< row_size; i++) {

                                JSONObject jObj = jArr.getJSONObject(i);

                                // The Id is read as an int and turned into text for the form. For
                                // example, 17 is stored as "17" and later posted as area "17".
                                int id = serverResponseParser.getkeyValue_Int(jObj, "Id");
                                String area_name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                                areaId[i] = "" + id;
                                areaName[i] = "" + area_name;

                            }

                        } catch (JSONException e) {
                            // If a row fails to parse, the arrays keep the entries filled before
                            // it and hold null from that row on.
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }


                    }else
                    {
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }

                    //dismiss progress dialog
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };


    /**
     * Second step of the chain, started by mStateListener. It is a parameterless GET, so every
     * city is fetched no matter which state is selected.
     */
    private void getCityThread() {

        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else
        {
            String url = "https://www.backend.example/service/Service.svc/GetAllCity";
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Fetching...");
            mDialog.show();
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mCityListener);
            threadObj.execute();
        }
    }

    /**
     * mCityListener
     */
    serverResultListener mCityListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++"+result);

                    if(result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]"))
                    {
                        try {

                            // Parsed the same way as areas: each array element must be an object
                            // with Id and Name.
                            JSONArray jArr = new JSONArray(result);
                            int row_size = jArr.length();

                            cityId = new String[row_size];
                            cityName = new String[row_size];

                            for (int i=0; i< jArr.length(); i++) {

                                JSONObject jObj = jArr.getJSONObject(i);

                                int id = serverResponseParser.getkeyValue_Int(jObj, "Id");
                                String city_name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                                // Like the area Id, the city Id is read as an int and kept as its
                                // decimal text. The name is stored as returned, with no "" +
                                // prefix.
                                cityId[i] = ""+id;
                                cityName[i] = city_name;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }


                    }else
                    {
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }

                    //dismiss progress dialog
                    if (mDialog != null && mDialog.isShowing()) {
                        // The dialog must be dismissed and cleared before getAreaThread runs.
                        // getAreaThread puts a new dialog into mDialog, and doing it the other way
                        // round would close the new one at once.
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // Runs whether or not the city list loaded, so a failed city download does not
                    // stop the area request.
                    getAreaThread();
                }
            });
        }
    };


    /**
     * First step of the chain, called once from onCreate. Its listener starts getCityThread, which
     * in turn leads to getAreaThread.
     */
    private void getStateThread() {

        if(!connectionManager.checkInternetConnection(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }else
        {
            String url = "https://www.backend.example/service/Service.svc/GetAllState";
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Fetching...");
            mDialog.show();
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mStateListener);
            threadObj.execute();
        }
    }

    /**
     * mStateListener
     */
    serverResultListener mStateListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("result+++++"+result);

                    if(result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]"))
                    {
                        try {

                            JSONArray jArr = new JSONArray(result);

                            stateId = new String[jArr.length()];
                            stateName = new String[jArr.length()];

                            for (int i=0; i< jArr.length(); i++) {

                                JSONObject jObj = jArr.getJSONObject(i);

                                // Unlike cities and areas, the state Id is read as a string and
                                // stored unchanged.
                                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");

                                stateId[i] = Id;
                                stateName[i] = Name;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                        }


                    }else
                    {
                        Toast.makeText(mContext,"There is some problem. Please try again later!",Toast.LENGTH_LONG).show();
                    }

                    //dismiss progress dialog
                    if (mDialog != null && mDialog.isShowing()) {
                        // Same ordering as in mCityListener: the state dialog is closed and
                        // cleared before getCityThread creates and stores the next one.
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // Called on every path, including failures, so the city and area lists still
                    // load when the state download fails. The state picker then shows its refresh
                    // toast.
                    getCityThread();
                }
            });
        }
    };

}
