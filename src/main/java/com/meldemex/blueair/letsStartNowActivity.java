/*
 * Shows a one-time start screen whose banner and destination depend on the user type stored in
 * preferences, which may be admin, customer or technician. Pressing start clears that type's
 * start-screen flag, opens the type's home activity and closes this screen. Back is ignored, so
 * the start button is the only way forward.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

public class letsStartNowActivity extends AppCompatActivity {
    private String sUserType = "", sId = "", sName = "", sNumber = "", sArea = "", sCity = "", sAddress = "", sEmail = "";
    private int mExists = 0;
    private ImageView img_banner_bg;
    private Button btn_start_now;
    private Activity mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lets_start);

        mContext = this;
        // The type is matched ignoring case; an unknown or empty value gets neither a banner
        // change nor a destination.
        sUserType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");
        initViews();
        setStartBg();
    }

    /**
     * Back presses are swallowed so the user cannot leave before choosing to start.
     */
    @Override
    public void onBackPressed() {

    }

    private void initViews() {
        btn_start_now = (Button) findViewById(R.id.btn_start_now);
        img_banner_bg = (ImageView) findViewById(R.id.img_banner_bg);
        btn_start_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNextActivity();
            }
        });
        setTypeface();
    }

    private void setStartBg() {
        // A type outside the three known values keeps the banner image set in the layout.
        if (sUserType.equalsIgnoreCase("admin")) {
            img_banner_bg.setImageResource(R.drawable.admin_start_bg);
        } else if (sUserType.equalsIgnoreCase("customer")) {
            img_banner_bg.setImageResource(R.drawable.customer_start_bg);
        } else if (sUserType.equalsIgnoreCase("technician")) {
            img_banner_bg.setImageResource(R.drawable.field_engineer_start_bg);
        }
    }

    private void sendNextActivity() {
        // Each branch sets its own flag to false before starting the next screen, and finish()
        // removes this screen from the back stack.
        if (sUserType.equalsIgnoreCase("admin")) {
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_ADMIN_LETS_START_SCREEN, false);
            Intent i = new Intent(mContext, adminHomeActivity.class);
            startActivity(i);
            finish();
        } else if (sUserType.equalsIgnoreCase("customer")) {
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_CUSTOMER_LETS_START_SCREEN, false);
            Intent i = new Intent(mContext, customerDashBoardActivity.class);
            startActivity(i);
            finish();
        } else if (sUserType.equalsIgnoreCase("technician")) {
            PrefHelper.setBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, false);
            Intent i = new Intent(mContext, technicianHomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void setTypeface() {
        btn_start_now.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }
}
