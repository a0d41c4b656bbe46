/*
 * Shows the logged-in customer's stored profile and lets them change only the email address, or
 * log out. onCreate loads the id, name, contact and address values from PrefHelper into string
 * fields. footerViews and initViews then bind the views, copy those strings in and attach the
 * click handlers. Tapping the change label swaps the email text for an edit field, and the update
 * button POSTs the trimmed email and the customer id through serverThread. On the main looper,
 * mUpdateProfileListener saves the returned email to preferences and switches the screen back to
 * display mode. Logout finishes the dashboard, deletes the stored keys and opens the user-type
 * screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class customerProfileActivity extends AppCompatActivity {

    /**
     * Snapshot of the stored profile taken in onCreate, with each value defaulting to an empty
     * string when its key is absent. sCustomerEmail is later overwritten with the typed address
     * before an update is sent.
     */
    private String sCustomerId ="",sCustomerName="",sCustomerMobile="",sCustomerEmail="",sCustomerCity="";
    private String sCustomerAddress ="",sCustomerArea="",sCustomerState="",sCustomerPincode="";

    private Button btn_update_profile;
    private ProgressDialog mDialog;
    /**
     * This activity, used as the context for the dialog, the toasts and the logout intent.
     */
    private Activity mContext;

    private TextView txt_customer_name;
    private TextView txt_mobile_no;
    private TextView txt_mobile_no_value;
    private TextView txt_email_id;
    private TextView txt_email_id_value;
    private TextView txt_change_email_id;
    private TextView txt_city;
    private TextView txt_city_value;
    private TextView txt_area;
    private TextView txt_area_value;
    private TextView txt_address;
    private TextView txt_address_value;
    private TextView txt_state;
    private TextView txt_state_value;
    private TextView txt_pincode;
    private TextView txt_pincode_value;
    private TextView txt_back,txt_logout;
    private EditText edt_change_email;

    private LinearLayout ly_back,ly_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);

        mContext = this;

        // These are read before initViews because initViews copies the fields straight into the
        // views.
        sCustomerId = PrefHelper.getString(PrefHelper.PREF_KEY_ID,"");
        sCustomerName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
        sCustomerMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");
        sCustomerEmail = PrefHelper.getString(PrefHelper.PREF_KEY_EMAIL,"");

        sCustomerArea = PrefHelper.getString(PrefHelper.PREF_KEY_AREA,"");
        sCustomerAddress = PrefHelper.getString(PrefHelper.PREF_KEY_ADDRESS,"");
        sCustomerCity = PrefHelper.getString(PrefHelper.PREF_KEY_CITY,"");
        sCustomerState = PrefHelper.getString(PrefHelper.PREF_KEY_STATE,"");
        sCustomerPincode = PrefHelper.getString(PrefHelper.PREF_KEY_PINCODE,"");

        footerViews();
        initViews();
    }

    /**
     * Fills a header with the stored name, the mobile and today's date, and makes the home icon
     * finish the screen.
     */
    private void topBarViews()
    {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView)findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try
        {
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");

            // The current device date as the day, the short month name and the four-digit year, in
            // the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());
            System.out.println("today Date is===="+todayDate);

            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText(""+todayDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void footerViews()
    {
        TextView txt_facing_problem=(TextView)findViewById(R.id.txt_facing_problem);
        TextView txt_company_name=(TextView)findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView)findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mMobile = getResources().getString(R.string.txt_call_center);

                // Dials only when the call-center resource is non-empty. ACTION_DIAL opens the
                // dialer with the number ready and does not place the call.
                if (mMobile.length()>0)
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mMobile));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    private void initViews()
    {
        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_logout = (LinearLayout)findViewById(R.id.ly_logout);

        btn_update_profile = (Button)findViewById(R.id.btn_update_profile);

        txt_back = (TextView)findViewById(R.id.txt_back);
        txt_logout = (TextView)findViewById(R.id.txt_logout);

        txt_customer_name = (TextView)findViewById(R.id.txt_customer_name);
        txt_mobile_no = (TextView)findViewById(R.id.txt_mobile_no);
        txt_mobile_no_value = (TextView)findViewById(R.id.txt_mobile_no_value);
        txt_email_id = (TextView)findViewById(R.id.txt_email_id);
        txt_email_id_value = (TextView)findViewById(R.id.txt_email_id_value);
        txt_change_email_id = (TextView)findViewById(R.id.txt_change_email_id);
        txt_city = (TextView)findViewById(R.id.txt_city);
        txt_city_value = (TextView)findViewById(R.id.txt_city_value);
        txt_area = (TextView)findViewById(R.id.txt_area);
        txt_area_value = (TextView)findViewById(R.id.txt_area_value);
        txt_address = (TextView)findViewById(R.id.txt_address);
        txt_address_value = (TextView)findViewById(R.id.txt_address_value);
        txt_state = (TextView)findViewById(R.id.txt_state);
        txt_state_value = (TextView)findViewById(R.id.txt_state_value);
        txt_pincode = (TextView)findViewById(R.id.txt_pincode);
        txt_pincode_value = (TextView)findViewById(R.id.txt_pincode_value);

        edt_change_email= (EditText)findViewById(R.id.edt_change_email);

        // The values come from the onCreate snapshot, so preference changes made after this screen
        // opens are not shown until it is created again.
        txt_customer_name.setText(sCustomerName);
        txt_mobile_no_value.setText(sCustomerMobile);
        txt_email_id_value.setText(sCustomerEmail);
        txt_city_value.setText(sCustomerCity);
        txt_area_value.setText(sCustomerArea);
        txt_address_value.setText(sCustomerAddress);
        txt_state_value.setText(sCustomerState);
        txt_pincode_value.setText(sCustomerPincode);

        edt_change_email.setText(sCustomerEmail);

        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ly_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dashboard exposes its instance statically. Finishing it here keeps it out of
                // the back stack, so Back cannot return to it after logout.
                if (customerDashBoardActivity.mContext!=null)
                {
                    customerDashBoardActivity.mContext.finish();
                }

                //Clear the stored login data
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
                // Removes every profile key read in onCreate, together with the login flag and the
                // user type. A later PrefHelper read of these keys then falls back to its default.
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_NAME);
                PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_MOBILE);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_ADDRESS);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_CITY);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_AREA);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_EMAIL);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_STATE);
                PrefHelper.deletePreference(PrefHelper.PREF_KEY_PINCODE);

                //Jump to usertype select activity
                Intent i = new Intent(mContext,userTypeSelectActivity.class);
                startActivity(i);

                //Close this Activity
                finish();
            }
        });
        // Switches to edit mode, in which the edit field replaces both the change label and the
        // shown value and takes focus.
        txt_change_email_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_change_email.setVisibility(View.VISIBLE);
                txt_change_email_id.setVisibility(View.GONE);
                txt_email_id_value.setVisibility(View.GONE);
                edt_change_email.requestFocus();
            }
        });

        btn_update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is stored in the field before the request, so that
                // profileUpdateThread sends it.
                sCustomerEmail = edt_change_email.getText().toString().trim();
                profileUpdateThread();
            }
        });

        setupFont();
    }
    /**
     * Applies the bold face to the customer name and the light face to every other label, value,
     * field and button bound in initViews. It must run after those views are found, which is why
     * initViews calls it last.
     */
    private void setupFont()
    {
        txt_back.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_logout.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_mobile_no_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_email_id.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_email_id_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_change_email_id.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_city_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_area_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_address_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_state.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_state_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_pincode.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_pincode_value.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_change_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_update_profile.setTypeface(fontManager.getTypeFaceHelveticaLight());

    }
    /**
     * Sends the email change, and mUpdateProfileListener handles the reply.
     */
    private void profileUpdateThread()
    {
        boolean isNetConnection = connectionManager.checkInternetConnection(getApplicationContext());

        // With no connection, only a toast is shown and the screen stays in edit mode.
        if (!isNetConnection)
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            String url = "https://service.example/api/Service.svc/UpdateCustomer";

            System.out.println("profileupdate url is===="+url);
            boolean isMethodPost = true;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            // Two POST parameters, the new email and the customer id. The empty-string prefix
            // turns each value into a String.
            keyValuePair.add(new serverKeyValue("email", ""+sCustomerEmail));
            keyValuePair.add(new serverKeyValue("custid", ""+ sCustomerId));

            // The dialog cannot be dismissed by touching outside it. The listener closes it when a
            // response arrives.
            mDialog=new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj=new serverThread(url,keyValuePair,isMethodPost,mUpdateProfileListener);
            threadObj.execute();
        }
    }

    //Handles the profile update response
    serverResultListener mUpdateProfileListener = new serverResultListener() {
        @Override
        public void onComplete(String result)
        {
            final String mResult = result;

            // Moves the handling to the main looper because it updates the dialog, views, toasts
            // and preferences.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (mDialog!=null)
                    {
                        if (mDialog.isShowing())
                        {
                            mDialog.dismiss();
                            mDialog=null;
                        }
                    }

                    System.out.println("result+++++"+mResult);

                    // Accepts only a body shaped like one JSON object, meaning non-null,
                    // non-empty, starting with { and ending with }. Anything else, such as an
                    // array or plain error text, gets the generic failure toast.
                    if (mResult!=null && mResult.length()>0 && mResult.startsWith("{") && mResult.endsWith("}"))
                    {
                        try
                        {
                            JSONObject jObj = new JSONObject(mResult);

                            String id = serverResponseParser.getkeyValue_Str(jObj,"Id");

                            // A non-empty Id marks success. An empty Id leaves the screen as it is
                            // and shows no toast.
                            if (id.length()>0)
                            {
                                // The email returned by the server, not the typed one, is what
                                // gets saved and shown, so the preferences and the screen follow
                                // the server's value.
                                String Email = serverResponseParser.getkeyValue_Str(jObj,"Email");

                                PrefHelper.setString(PrefHelper.PREF_KEY_EMAIL,Email);

                                Toast.makeText(mContext, "Profile Updated Successfully!", Toast.LENGTH_SHORT).show();

                                txt_email_id_value.setText(Email);
                                // Reverses the edit-mode swap made by the change label's click
                                // handler.
                                edt_change_email.setVisibility(View.GONE);
                                txt_change_email_id.setVisibility(View.VISIBLE);
                                txt_email_id_value.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (JSONException e)
                        {
                            // Malformed JSON inside the braces lands here and shows the same
                            // message as a rejected body.
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    };
}
