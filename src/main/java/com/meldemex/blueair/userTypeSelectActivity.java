/*
 * Lets the user pick one of three roles and opens the sign-in screen with that choice. onCreate
 * asks for the SMS receive and read permissions when receive is not yet granted. It then wires
 * each of three images to record a role and start signInActivity with it as the "userType" int
 * extra. A separate routing method reads a saved user type from preferences, opens the matching
 * home screen and finishes this one.
 */
package com.meldemex.blueair;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

public class userTypeSelectActivity extends AppCompatActivity {
	/**
	 * Set in onCreate before the permission check, which needs it as the Activity for both the
	 * check and the request.
	 */
	public static Activity mContext = null;
	/**
	 * These values travel as the "userType" extra; the routing method also accepts "2" and "3" as
	 * text, matching CUSTOMER and TECHNICIAN.
	 */
	public static final int ADMIN = 1,CUSTOMER = 2,TECHNICIAN = 3;
	/**
	 * Stays 0 until an image is tapped; goNext is called only from the three click handlers, so
	 * the extra it sends is always 1, 2 or 3.
	 */
	private int SELECTED_USER_TYPE=0;
	private ImageView img_admin,img_technician,img_customer;
	private TextView txt_admin,txt_technician,txt_customer,txt_brand_name,txt_choose_user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_select);
		mContext = this;
		// Only RECEIVE_SMS is checked, but it is requested together with READ_SMS under request
		// code 100. initViews runs right away without waiting for the user's answer.
		if(!isSMSPermissionGranted()){
			ActivityCompat.requestPermissions(mContext,new String[]{Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_SMS},100);
		}
		initViews();
	}

	private void initViews() {
		txt_admin = (TextView)findViewById(R.id.txt_admin);
		txt_technician = (TextView)findViewById(R.id.txt_technician);
		txt_customer = (TextView)findViewById(R.id.txt_customer);
		txt_choose_user = (TextView)findViewById(R.id.txt_choose_user);

		img_admin = (ImageView)findViewById(R.id.img_admin);
		img_technician = (ImageView)findViewById(R.id.img_technician);
		img_customer = (ImageView)findViewById(R.id.img_customer);

		img_admin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SELECTED_USER_TYPE = ADMIN;
				goNext();
			}
		});
		img_technician.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SELECTED_USER_TYPE = TECHNICIAN;
				goNext();
			}
		});
		img_customer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SELECTED_USER_TYPE = CUSTOMER;
				goNext();
			}
		});
		setTypeface();
	}
	private void setTypeface(){
		txt_admin.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_technician.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_customer.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_choose_user.setTypeface(fontManager.getTypeFaceHelveticaBold());
	}
	private void goNext(){
		Intent i = new Intent(mContext,signInActivity.class);
		i.putExtra("userType",SELECTED_USER_TYPE);
		// This activity is not finished, so Back from sign-in returns to the role choice.
		startActivity(i);
	}
	private void sendNextActivity(){
		String sUserType = PrefHelper.getString(PrefHelper.PREF_USER_TYPE, "");
		// Matches ignoring case. Admin is recognised only by the text "admin", not "1", and any
		// other value starts nothing and leaves this screen open.
		if(sUserType.equalsIgnoreCase("admin")){
			Intent i = new Intent(mContext,adminHomeActivity.class);
			startActivity(i);
			finish();
		}else if(sUserType.equalsIgnoreCase("2") || sUserType.equalsIgnoreCase("customer")){
			Intent i = new Intent(mContext,customerBookComplainActivity.class);
			startActivity(i);
			finish();
		}else if(sUserType.equalsIgnoreCase("3") || sUserType.equalsIgnoreCase("technician")){
			Intent i = new Intent(mContext,technicianHomeActivity.class);
			startActivity(i);
			finish();
		}
	}
	private boolean isSMSPermissionGranted() {
		// Checks whether the SMS receive permission is granted
		int permissionCheck = ContextCompat.checkSelfPermission(mContext,
				android.Manifest.permission.RECEIVE_SMS);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
}
