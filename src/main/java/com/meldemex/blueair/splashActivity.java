/*
 * Shows the splash layout for three seconds, then chooses the next screen from the login flag and
 * user type saved through PrefHelper. A logged-in admin, customer or technician goes to
 * letsStartNowActivity while that type's flag is true, which is also its default when unset, and
 * otherwise to the home screen for that type. Anyone not logged in, or logged in with an
 * unrecognised type, goes to userTypeSelectActivity. Each branch finishes the splash so Back does
 * not return to it.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

public class splashActivity extends AppCompatActivity {
    private Activity mContext;
    private TextView txt_brand_name;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext=this;

        // A Handler made with no arguments uses the calling thread's looper, the main one in
        // onCreate, so sendNextActivity runs on the UI thread.
        mHandler=new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendNextActivity();
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so closing the splash within the three
        // seconds starts no next screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initViews(){
        txt_brand_name= (TextView) findViewById(R.id.txt_brand_name);

        setTypeface();
    }

    private void setTypeface(){
        txt_brand_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    private void sendToNotification(){
    }

    private void sendNextActivity(){
        boolean isLoggedIn=PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN,false);
        if(isLoggedIn){
            // Only the words "admin", "customer" and "technician" match here, in any letter case;
            // a numeric type such as "2" falls through to the user-type selection screen.
            String sUserType=PrefHelper.getString(PrefHelper.PREF_USER_TYPE,"");
            if(sUserType.equalsIgnoreCase("admin")){
                // The default of true means a flag never written still shows the lets-start
                // screen.
                if(PrefHelper.getBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN,true)){
                    Intent i= new Intent(mContext,letsStartNowActivity.class);
                    startActivity(i);
                    finish();
                }else{
                    Intent i= new Intent(mContext,adminHomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }else if(sUserType.equalsIgnoreCase("customer")){
                if(PrefHelper.getBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN,true)){
                    Intent i= new Intent(mContext,letsStartNowActivity.class);
                    startActivity(i);
                    finish();
                }else{
                    // Customers go to the dashboard screen rather than the complaint booking
                    // screen.
                    Intent i= new Intent(mContext,customerDashBoardActivity.class);
                    startActivity(i);
                    finish();
                }
            }else if(sUserType.equalsIgnoreCase("technician")){
                if(PrefHelper.getBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN,true)){
                    Intent i= new Intent(mContext,letsStartNowActivity.class);
                    startActivity(i);
                    finish();
                }else{
                    Intent i= new Intent(mContext,technicianHomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }else{
                // Reached when logged in but the stored type is none of the three words, the empty
                // default included.
                Intent i= new Intent(mContext,userTypeSelectActivity.class);
                startActivity(i);
                finish();
            }
        }else{
            Intent i= new Intent(mContext,userTypeSelectActivity.class);
            startActivity(i);
            finish();
        }
    }
}
