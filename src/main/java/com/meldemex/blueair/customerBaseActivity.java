/*
 * Gives customer screens a shared side drawer whose rows open the complaint, job history,
 * notification and contact screens, or log out. A subclass must call super.onCreate before
 * setContentView, because the drawer is built inside setContentView and its adapter needs
 * mContext. Before a row opens its screen, any running copy of that screen is finished through its
 * public static mContext, so only one stays open. Logout finishes all four of those screens and
 * deletes the stored id, logged-in flag and user type.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldemex.blueair.util.PrefHelper;

public class customerBaseActivity extends AppCompatActivity {

    private LinearLayout ly_menu;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private NavDrawerListAdapter adapter;

    // nav drawer title
    private String navMenuTitles[] = {"Book Complain", "Job History", "Notification", "Contact Us", "Logout"};

    /**
     * Set in onCreate and read when the drawer adapter and row Intents are built; it is private to
     * this class.
     */
    private Activity mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each subclass gets its drawer just by setting a layout, so that layout must contain
        // ly_menu, drawer_layout and list_slidermenu or the casts and calls below fail.
        initNavigationDrawer();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // close the drawer on the main thread after about one second
        new Thread() {
            public void run() {
                int waited = 0;
                try {
                    while (waited < 1000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mDrawerLayout.closeDrawers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        }.start();
    }

    private void initNavigationDrawer() {

        ly_menu = (LinearLayout) findViewById(R.id.ly_menu);
        ly_menu.setVisibility(View.VISIBLE);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        adapter = new NavDrawerListAdapter(mContext, navMenuTitles);
        mDrawerList.setAdapter(adapter);

        // setting the nav drawer list item click listener
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Positions follow navMenuTitles order, so reordering that array changes which
                // screen each row opens.
                switch (position) {

                    case 0:
                        destroyCustomerBookComplainActivity();
                        startActivity(new Intent(mContext, customerBookComplainActivity.class));
                        break;

                    case 1:
                        destroyJobHistoryActivity();
                        startActivity(new Intent(mContext, customerJobHistoryActivity.class));
                        break;

                    case 2:
                        destroyNotificationActivity();

                        startActivity(new Intent(mContext, customerNotificationActivity.class));

                        break;

                    case 3:

                        destroyContactActivity();

                        Intent i = new Intent(mContext, contactActivity.class);
                        startActivity(i);

                        break;

                    case 4:
                        // Logout finishes the other screens and clears stored login data, but
                        // starts no new screen and does not finish this one.
                        logout();
                        break;
                }

                // close the drawer after handling the selection
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });

        // Handle Click event on Navigation Drawer
        ly_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(mDrawerList);
            }
        });


    }

    private void logout() {
        destroyCustomerBookComplainActivity();
        destroyJobHistoryActivity();
        destroyNotificationActivity();
        destroyContactActivity();

        removeUserDetailCache();
    }

    /**
     * remove user details from cache
     */
    private void removeUserDetailCache() {
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
        PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
        PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
    }


    private void destroyCustomerBookComplainActivity() {
        // Finishing the old instance and clearing its static reference means the startActivity
        // that follows begins with a fresh screen rather than stacking a second copy.
        if (customerBookComplainActivity.mContext != null) {
            customerBookComplainActivity.mContext.finish();
            customerBookComplainActivity.mContext = null;
        }
    }


    private void destroyJobHistoryActivity() {
        if (customerJobHistoryActivity.mContext != null) {
            customerJobHistoryActivity.mContext.finish();
            customerJobHistoryActivity.mContext = null;
        }
    }


    private void destroyNotificationActivity() {
        if (customerNotificationActivity.mContext != null) {
            customerNotificationActivity.mContext.finish();
            customerNotificationActivity.mContext = null;
        }
    }


    private void destroyContactActivity() {
        if (contactActivity.mContext != null) {
            contactActivity.mContext.finish();
            contactActivity.mContext = null;
        }
    }
}
