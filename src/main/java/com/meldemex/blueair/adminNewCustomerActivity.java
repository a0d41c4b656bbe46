/*
 * Registration form for a new customer. onCreate builds the views and starts the city fetch, and
 * the city callback then starts the area fetch, so the two lookups run one after the other. Each
 * lookup fills a pair of parallel id/name arrays that back a pick list. Tapping the city or area
 * field opens that list, and the chosen id is kept for the request. Submit validates the form and
 * POSTs it to SaveCustomer. A response carrying an Id marks the device as logged in as that
 * customer and replaces this screen with customerBookComplainActivity. Every request shows
 * mDialog, and each callback posts its work to the main looper and dismisses the dialog.
 */
package com.meldemex.blueair;

import android.app.Activity;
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
import android.widget.EditText;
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
 * Network results arrive through the three serverResultListener fields, which are the only places
 * the city and area arrays are filled and the only place a login is recorded.
 */
public class adminNewCustomerActivity extends AppCompatActivity {
    private Activity mContext;
    private Button btn_submit;
    private TextView txt_title, txt_customer_name, txt_address, txt_mobile, txt_city, txt_area;
    private EditText edt_customer_name, edt_address, edt_mobile, edt_city, edt_area;
    /**
     * Shared by all three requests; whichever callback finishes, and also onPause, dismisses it
     * and sets it to null.
     */
    private ProgressDialog mDialog;
    /**
     * sName, sAddress and sMobileNumber are copied from the fields on submit and read by
     * registerThread when it builds the request body.
     */
    private String sName = "", sAddress = "", sMobileNumber = "", sIntentNumber = "";

    /**
     * Parallel arrays: cityName[i] is the label shown in the picker and cityId[i] is the id sent
     * to the server (the area arrays work the same way). They stay null until the matching
     * response is parsed.
     */
    private String[] cityId = null, cityName = null, areaId = null, areaName = null;
    /**
     * "" means nothing has been picked yet; submit checks the length of these values to require a
     * selection.
     */
    private String sSelectedCityId = "", sSelectedAreaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_new_customer);
        mContext = this;
        initViews();
        // Starts the lookup chain; getAreaThread is not called here but from the city callback.
        getCityThread();
    }

    /**
     * Closes a progress dialog that is still open when the activity leaves the foreground, so it
     * is not left attached to a window that is going away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Add New Customer");
        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_area = (TextView) findViewById(R.id.txt_area);
        edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_city = (EditText) findViewById(R.id.edt_city);
        edt_area = (EditText) findViewById(R.id.edt_area);

        // The city field works as a picker: a click opens a list of cityName entries instead of
        // relying on typed text.
        edt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Select City");
                builder.setItems(cityName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The list item index selects from both arrays, e.g. tapping the third
                        // entry stores cityId[2] and shows cityName[2].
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
                    public void onClick(DialogInterface dialog, int item) {
                        // Same index mapping as for cities: the chosen position picks areaId for
                        // the request and areaName for display.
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
                // Values are trimmed, so input of only spaces becomes "" and fails the length
                // checks below.
                sName = edt_customer_name.getText().toString().trim();
                sMobileNumber = edt_mobile.getText().toString().trim();
                sAddress = edt_address.getText().toString().trim();

                // The checks run in order and only the first failure is reported; the request is
                // sent only when name, address, city and area all pass.
                if (sName.length() == 0) {
                    Toast.makeText(mContext, "Please enter name", Toast.LENGTH_SHORT).show();
                    edt_customer_name.requestFocus();
                } else if (sAddress.length() == 0) {
                    Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
                    edt_address.requestFocus();
                } else if (sSelectedCityId.length() == 0) {
                    Toast.makeText(mContext, "Please select city", Toast.LENGTH_SHORT).show();
                } else if (sSelectedAreaId.length() == 0) {
                    Toast.makeText(mContext, "Please select area", Toast.LENGTH_SHORT).show();
                } else {
                    registerThread();
                }
            }
        });

        setTypeface();
    }

    /**
     * Bold face for the title and light face for every label, input field and the submit button.
     */
    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Add New Customer");

        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    //from here server call


    /**
     * Method for register server call*
     */

    private void registerThread() {
        // With no connection, only a toast is shown; no dialog is opened and no request is made.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            // POST body with five keys: name, city id, area id, address and contact number.
            String url = "https://www.backend.example/Service/AppService.svc/SaveCustomer";
            boolean isMethodPost = true;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            keyValuePair.add(new serverKeyValue("name", "" + sName));
            keyValuePair.add(new serverKeyValue("city", "" + sSelectedCityId));
            keyValuePair.add(new serverKeyValue("area", "" + sSelectedAreaId));
            keyValuePair.add(new serverKeyValue("address", "" + sAddress));
            keyValuePair.add(new serverKeyValue("contact", "" + sMobileNumber));

            // The dialog cannot be closed by an outside touch, so it stays up until
            // mRegisterListener or onPause dismisses it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            // serverThread sends the request and passes the raw response body to
            // mRegisterListener.onComplete.
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mRegisterListener);
            threadObj.execute();
        }
    }

    /**
     * Method for register server call onComplete*
     */

    serverResultListener mRegisterListener = new serverResultListener() {
        // All handling is posted to a main-looper Handler, so the views, toasts and activity start
        // run on the main thread no matter which thread calls onComplete.
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jobj = null;
                    System.out.println("result+++++" + result);

                    // Only a body shaped like a JSON object is parsed; null, empty or any other
                    // text falls through to the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        String id;
                        try {
                            jobj = new JSONObject(result);
                            id = serverResponseParser.getkeyValue_Str(jobj, "Id");

                            // Success requires a non-empty Id that is not the literal text "null";
                            // for example, {"Id":"57"} stores "57" as the user id.
                            if (id.length() > 0 && !id.equalsIgnoreCase("null")) {
                                // The login flag, the new id and the user type "customer" are
                                // written before the next screen starts, and finish() takes this
                                // form off the back stack.
                                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
                                PrefHelper.setString(PrefHelper.PREF_KEY_ID, "" + id);
                                PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "customer");
                                Intent i = new Intent(mContext, customerBookComplainActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Toast.makeText(mContext, "There is some problem. Please try again later!",
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!",
                                Toast.LENGTH_LONG).show();
                    }

                    // Runs after every branch above, so the dialog closes on success, on a parse
                    // error and on a bad body.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };

    /**
     * Method for area server call*
     */
    private void getAreaThread() {
        // Fetches the area list with a GET and no parameters; it is called only from the city
        // callback.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            String url = "https://www.backend.example/Service/AppService.svc/GetAllarea";
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Fetching...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mAreaListener);
            threadObj.execute();
        }
    }

    /**
     * Method for area server call onComplete*
     */
    serverResultListener mAreaListener = new serverResultListener() {
        // Result handling is posted to the main thread, because it rebuilds the arrays that the
        // area picker reads and shows toasts.
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jObj = null;
                    JSONArray jArr = null;
                    System.out.println("result+++++" + result);

                    // The area list must be a JSON array; anything else shows the error toast and
                    // leaves the previous arrays unchanged.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        int row_size, id;
                        String area_name;

                        try {
                            jArr = new JSONArray(result);
                            row_size = jArr.length();
                            // Both arrays are replaced and sized to the response, so "[]" leaves
                            // an empty picker rather than null arrays.
                            areaId = new String[row_size];
                            areaName = new String[row_size];

                            for (int i = 0; i < row_size; i++) {
                                jObj = jArr.getJSONObject(i);
                                // The numeric Id is turned into text for sending, e.g. 12 becomes
                                // "12"; the name is prefixed with "" so a null name is stored as
                                // the text "null".
                                id = serverResponseParser.getkeyValue_Int(jObj, "Id");
                                area_name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                areaId[i] = "" + id;
                                areaName[i] = "" + area_name;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!",
                                Toast.LENGTH_LONG).show();
                    }

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };

    /**
     * Method for city server call*
     */
    private void getCityThread() {
        // Fetches the city list with a GET and no parameters, and begins the city-then-area
        // sequence.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {

            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } else {

            String url = "https://www.backend.example/Service/AppService.svc/GetAllCity";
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
     * Method for city server call onComplete*
     */

    serverResultListener mCityListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jObj;
                    JSONArray jArr;
                    System.out.println("result+++++" + result);

                    // Same array-shape check as for areas; on failure cityId and cityName keep
                    // their previous values.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        int row_size, id;
                        String city_name;

                        try {
                            jArr = new JSONArray(result);
                            row_size = jArr.length();
                            // The arrays are sized from row_size, and the loop below fills one
                            // entry per array element.
                            cityId = new String[row_size];
                            cityName = new String[row_size];

                            for (int i = 0; i < jArr.length(); i++) {
                                jObj = jArr.getJSONObject(i);

                                id = serverResponseParser.getkeyValue_Int(jObj, "Id");
                                city_name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                cityId[i] = "" + id;
                                // Unlike the area loop, the name is stored directly, so a null
                                // name stays null in cityName.
                                cityName[i] = city_name;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem. Please try again later!",
                                Toast.LENGTH_LONG).show();
                    }

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    // The area request starts only after the city dialog has been dismissed, so
                    // the two progress dialogs never overlap. This line runs whether or not the
                    // city parse succeeded.
                    getAreaThread();
                }
            });
        }
    };
}
