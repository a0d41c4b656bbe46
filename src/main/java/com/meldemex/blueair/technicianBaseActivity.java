/*
 * Gives each technician screen a shared navigation drawer: a subclass calls setContentView, which
 * inflates its layout and then wires a menu button and a seven-entry list. Each click position in
 * the list opens another technician screen or logs out. The drawer views are looked up in the
 * subclass layout, so every such layout must contain the menu button, drawer and list ids. Logout
 * finishes the home and contact screens through their static references, stops the tracking
 * service if it runs, and deletes the stored login preferences before opening the user type
 * screen.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ActivityManager;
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

public class technicianBaseActivity extends AppCompatActivity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private NavDrawerListAdapter adapter;
	/**
	 * Order matters: each index is the click position handled in the switch below, so inserting or
	 * moving a title means changing the matching case.
	 */
	private String[] navMenuTitles = { "Home", "Product catalogue", "Spare Parts", "Query for Spare",
			"Notification","Contact Us", "Logout" };
	private LinearLayout ly_menu;
	private Activity mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the subclass calls setContentView, because the drawer adapter and the
		// click intents use it; subclasses therefore call super.onCreate first.
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initNavigationDrawer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// close the drawer about one second after leaving the screen
		new Thread(){
			@Override
			public void run() {
				int count = 0;
				try {
					// Ten sleeps of 100 ms give the roughly one-second delay; an interrupt ends
					// the wait early, but the finally block still closes the drawer.
					while (count < 10)
					{
						sleep(100);
						count++;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				finally
				{
					// Drawer views are touched only on the main thread, so the close is posted to
					// the main looper instead of running on this background thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							try {
								mDrawerLayout.closeDrawers();
							}
							catch (Exception e)
							{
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
		mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// Finishes any home screen held in its static reference before starting a new
					// one, so an older copy is not left beneath it; case 5 does the same for the
					// contact screen.
					destroyTechnicianHomeActivity();
					startActivity(new Intent(mContext, technicianHomeActivity.class));
					break;
				case 1:
					startActivity(new Intent(mContext, technicianProductCatlogActivty.class));
					break;
				case 2:
					startActivity(new Intent(mContext, sparePartsActivity.class));
					break;
				case 3:
					Intent intent = new Intent(mContext, customerQueryForSpareActivity.class);
					intent.putExtra("utype",userTypeSelectActivity.TECHNICIAN);
					startActivity(intent);
					break;
				case 4: 
					startActivity(new Intent(mContext, technicianNotificationActivity.class));
					break;
				case 5:
					destroyTechnicianContactActivity();
					startActivity(new Intent(mContext, technicianContactActivity.class));
					break;
				
				
				case 6:
					logout();
					break;

				default:
					break;
				}
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		});

		ly_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		});
	}

	private void logout() {
		destroyTechnicianHomeActivity();
		destroyTechnicianContactActivity();
		stopTracking();
		removeUserDetailCache();
		Intent i = new Intent(mContext, userTypeSelectActivity.class);
		startActivity(i);
	}

	private void removeUserDetailCache() {
		PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
		PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
		PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
	}

	private void destroyTechnicianHomeActivity() {
		if (technicianHomeActivity.mContext != null) {
			technicianHomeActivity.mContext.finish();
			technicianHomeActivity.mContext = null;
		}
	}

	private void destroyTechnicianContactActivity() {
		if(technicianContactActivity.mContext != null)
		{
			technicianContactActivity.mContext.finish();
			technicianContactActivity.mContext = null;
		}
	}

	private void stopTracking() {
		if(isMyServiceRunning(employeeTracker.class)) {
			Intent mIntent = new Intent(mContext, employeeTracker.class);
			stopService(mIntent);
		}
	}


	protected boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Compares the fully qualified class name of every running service with the requested
		// class, returning on the first match.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
