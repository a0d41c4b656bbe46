/*
 * Shows the customer dashboard: a top bar with the stored name, mobile number and today's date, a
 * footer call button, and nine tiles that each open a feature screen or share the app. onCreate
 * sets the layout first, which through customerBaseActivity also builds the side drawer, then
 * fills the top bar, footer and tiles in turn. The public static mContext is the Context for every
 * tile's Intent and is cleared on destroy only when it still points at this instance. The back key
 * is swallowed, so this screen stays open until it is closed another way.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Customer landing screen with a tile for each feature, and the customer's side drawer.
 */
public class customerDashBoardActivity extends customerBaseActivity {


    /**
     * Public and static so other code can reach the current instance. It is set in onCreate and
     * cleared in onDestroy.
     */
    public static Activity mContext = null;
    /**
     * Tile containers that take the click listeners; the matching text views below get the bold
     * font.
     */
    private LinearLayout ly_book_complaint, ly_amc_plans, ly_job_history, ly_spare_parts, ly_todays_offer, ly_shop_now, ly_notifications, ly_refer_to_friend, ly_my_account;
    private TextView txt_title, txt_book_complaint, txt_amc_plans, txt_job_history, txt_spare_parts, txt_todays_offer, txt_shop_now, txt_notifications, txt_refer_to_friend, txt_my_account;

    private ImageView img_book_complaint, img_amc_plans, img_job_history, img_spare_parts, img_todays_offer, img_shop_now, img_notifications, img_refer_to_friend, img_my_account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView, because the base class stores its Context
        // there and setContentView uses it to build the drawer.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_dash_board);

        // Assigned before any tile can be tapped, since every tile listener builds its Intent from
        // this static field.
        mContext = this;

        topBarViews();

        footerViews();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops a later instance's reference from being wiped when an older dashboard is
        // destroyed after it.
        if (mContext == this) {
            mContext = null;
        }
    }


    /**
     * Sets up the top bar views: name, mobile and today's date
     */
    private void topBarViews() {

        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);

        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try {
            // Both values fall back to an empty string, so a missing preference shows a blank line
            // rather than failing.
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
            // Pattern gives a two-digit day, the month's short name in the default locale and a
            // four-digit year, joined by hyphens.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());
            System.out.println("today Date is====" + todayDate);

            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText("" + todayDate);


        } catch (Exception e) {
            e.printStackTrace();
        }


        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void footerViews() {

        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call-centre number comes from string resources; if it is empty, tapping the
                // icon does nothing.
                String mMobile = getResources().getString(R.string.txt_call_center);
                if (mMobile.length() > 0) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call; the catch covers devices with no app that can handle it.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * This is init all view in this activity
     */
    private void initViews() {

        ly_book_complaint = (LinearLayout) findViewById(R.id.ly_book_complaint);
        ly_amc_plans = (LinearLayout) findViewById(R.id.ly_amc_plans);
        ly_job_history = (LinearLayout) findViewById(R.id.ly_job_history);
        ly_spare_parts = (LinearLayout) findViewById(R.id.ly_spare_parts);
        ly_todays_offer = (LinearLayout) findViewById(R.id.ly_todays_offer);
        ly_shop_now = (LinearLayout) findViewById(R.id.ly_shop_now);
        ly_notifications = (LinearLayout) findViewById(R.id.ly_notifications);
        ly_refer_to_friend = (LinearLayout) findViewById(R.id.ly_refer_to_friend);
        ly_my_account = (LinearLayout) findViewById(R.id.ly_my_account);


        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_book_complaint = (TextView) findViewById(R.id.txt_book_complaint);
        txt_amc_plans = (TextView) findViewById(R.id.txt_amc_plans);
        txt_job_history = (TextView) findViewById(R.id.txt_job_history);
        txt_spare_parts = (TextView) findViewById(R.id.txt_spare_parts);
        txt_todays_offer = (TextView) findViewById(R.id.txt_todays_offer);
        txt_shop_now = (TextView) findViewById(R.id.txt_shop_now);
        txt_notifications = (TextView) findViewById(R.id.txt_notifications);
        txt_refer_to_friend = (TextView) findViewById(R.id.txt_refer_to_friend);
        txt_my_account = (TextView) findViewById(R.id.txt_my_account);

        img_book_complaint = (ImageView) findViewById(R.id.img_book_complaint);
        img_amc_plans = (ImageView) findViewById(R.id.img_amc_plans);
        img_job_history = (ImageView) findViewById(R.id.img_job_history);
        img_spare_parts = (ImageView) findViewById(R.id.img_spare_parts);
        img_todays_offer = (ImageView) findViewById(R.id.img_todays_offer);
        img_shop_now = (ImageView) findViewById(R.id.img_shop_now);
        img_notifications = (ImageView) findViewById(R.id.img_notifications);
        img_refer_to_friend = (ImageView) findViewById(R.id.img_refer_to_friend);
        img_my_account = (ImageView) findViewById(R.id.img_my_account);


        // Each tile starts its screen on top of the dashboard without finishing it, so going back
        // returns here.
        ly_book_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, customerBookComplainActivity.class);
                startActivity(i);

            }
        });

        ly_amc_plans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, amcPlansActivity.class);
                startActivity(i);

            }
        });

        ly_job_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, customerJobHistoryActivity.class);
                startActivity(i);

            }
        });

        ly_spare_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, sparePartsActivity.class);
                startActivity(i);

            }
        });

        ly_todays_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, customerQueryForSpareActivity.class);
                // The offer tile reuses the spare-part query screen and passes the CUSTOMER user
                // type under the "utype" key so that screen can tell who opened it.
                i.putExtra("utype", userTypeSelectActivity.CUSTOMER);
                startActivity(i);

            }
        });

        ly_shop_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, productCatlogActivty.class);
                startActivity(i);

            }
        });

        ly_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, customerNotificationActivity.class);
                startActivity(i);

            }
        });

        ly_refer_to_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareContent();

            }
        });

        ly_my_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(mContext, customerProfileActivity.class);
                startActivity(i);

            }
        });

        // Called last, after every text view field above has been found, since it sets typefaces
        // on all of them.
        setupFont();
    }

    /**
     * set custom font in this activity
     */
    private void setupFont() {

        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_book_complaint.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_amc_plans.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_job_history.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_spare_parts.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_todays_offer.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_shop_now.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_notifications.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_refer_to_friend.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_my_account.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    /**
     * Add Text and Platform and Link for sharing the content on different platforms
     */
    private void shareContent() {

        try {
            String appName = getResources().getString(R.string.app_name);
            // The store link is built from this app's own package name, so it changes
            // automatically with the application id.
            String packageName = mContext.getPackageName();
            String appLink = "https://play.google.com/store/apps/details?id=" + packageName;

            // The message combines the app's display name and that link with a short invitation,
            // sent as plain text.
            String shareContent = "Hi,\n\nI’d like to invite you to join us using " + appName + " app for any kind of service need, you can download it here:\n\n" + appLink + "\n";
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);

            // The chooser makes the user pick a sharing app each time instead of using a saved
            // default.
            startActivity(Intent.createChooser(intent, "Share using"));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // back press is ignored on the dashboard
    }
}
