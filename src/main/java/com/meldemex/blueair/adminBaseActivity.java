/*
 * Every call to setContentView inflates the layout and then builds the side drawer, so a subclass
 * gets the menu just by setting its layout: ly_menu opens the drawer, and a row click starts that
 * row's screen and then closes the drawer. adminHomeActivity and adminContactActivity keep their
 * running instance in a static mContext, which is finished and cleared before this menu starts a
 * new one, so it does not stack a second copy of either. Logout clears the stored id, login flag
 * and user type and opens userTypeSelectActivity.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meldemex.blueair.util.PrefHelper;

/**
 * Base screen for admin pages: a subclass that sets a layout gets the side menu wired up, so that
 * layout must contain ly_menu, drawer_layout and list_slidermenu.
 */
public class adminBaseActivity extends AppCompatActivity {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private NavDrawerListAdapter adapter;
	/**
	 * Order matters: the click switch maps positions 0 to 3 to these titles, so adding or moving a
	 * title needs a matching case.
	 */
	private String[] navMenuTitles = { "Home", "Send Notification", "Contact Us", "Logout" };
	private LinearLayout ly_menu;
	private Activity mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initNavigationDrawer hands mContext to the adapter, so subclasses call super.onCreate
		// before setContentView.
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
		// Closes the drawer on leaving, so the screen shows it shut on return; setContentView must
		// have run first.
		mDrawerLayout.closeDrawers();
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
					destroyAdminHomeActivity();
					startActivity(new Intent(mContext, adminHomeActivity.class));
					break;
				case 1:
					startActivity(new Intent(mContext, adminSendNotificationActivity.class));
					break;
				case 2:
					destroyAdminContactActivity();
					startActivity(new Intent(mContext, adminContactActivity.class));
					break;
				case 3:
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
		destroyAdminHomeActivity();
		destroyAdminContactActivity();
		PrefHelper.deletePreference(PrefHelper.PREF_KEY_ID);
		PrefHelper.deletePreference(PrefHelper.PREF_KEY_IS_LOGGED_IN);
		PrefHelper.deletePreference(PrefHelper.PREF_USER_TYPE);
		startActivity(new Intent(mContext, userTypeSelectActivity.class));
	}

	private void destroyAdminHomeActivity() {
		if (adminHomeActivity.mContext != null) {
			adminHomeActivity.mContext.finish();
			adminHomeActivity.mContext = null;
		}
	}

	private void destroyAdminContactActivity() {
		if (adminContactActivity.mContext != null) {
			adminContactActivity.mContext.finish();
			adminContactActivity.mContext = null;
		}
	}
}
