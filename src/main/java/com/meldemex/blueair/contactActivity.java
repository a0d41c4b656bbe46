/*
 * Shows the owner's name, address, phone numbers and email, fetched once from a server when the
 * screen is created. onCreate looks up the views and sets their fonts, then calls contactThread.
 * contactThread checks connectivity, shows a progress dialog and runs a parameterless GET through
 * serverThread. The result listener moves to the main thread, dismisses the dialog, parses the
 * JSON object and makes the address, contact and email rows visible only for values that are not
 * empty.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class contactActivity extends customerBaseActivity {
	
	/**
	 * Static, so it holds whichever instance last ran onCreate; it is the context for the progress
	 * dialog.
	 */
	public static Activity mContext=null;
	private TextView txt_title;
	
	private TextView txt_brand_name;
	
	private LinearLayout ly_address;
	private LinearLayout ly_contact;
	private LinearLayout ly_email;
	
	private TextView txt_title_address;
	private TextView txt_address;
	
	private TextView txt_title_contact;
	private TextView txt_contact;
	
	private TextView txt_title_email;
	private TextView txt_email;
	
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_contact);

		mContext=this;
		
		initViews();
		
		// Called only from onCreate, so the details load once per activity instance and are not
		// refreshed on resume.
		contactThread();
	}
	
	/**
	 * Dismissing on pause keeps the dialog from outliving the screen; the null lets the listener's
	 * check skip it if the response arrives afterwards.
	 */
	@Override
    protected void onPause() {
		super.onPause();
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
			mDialog=null;
		}
	}

	private void initViews(){
		txt_title=(TextView)findViewById(R.id.txt_title);
		txt_title.setText("Contact");
		
		txt_brand_name=(TextView)findViewById(R.id.txt_brand_name);
		
		ly_address=(LinearLayout)findViewById(R.id.ly_address);
		ly_contact=(LinearLayout)findViewById(R.id.ly_contact);
		ly_email=(LinearLayout)findViewById(R.id.ly_email);
		
		txt_title_address=(TextView)findViewById(R.id.txt_title_address);
		txt_address=(TextView)findViewById(R.id.txt_address);
		
		txt_title_contact=(TextView)findViewById(R.id.txt_title_contact);
		txt_contact=(TextView)findViewById(R.id.txt_contact);
		
		txt_title_email=(TextView)findViewById(R.id.txt_title_email);
		txt_email=(TextView)findViewById(R.id.txt_email);
		 
		setTypeface();
	}
	
	private void setTypeface(){
		txt_brand_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_title_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_title_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_title_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}
	
	private void contactThread(){
		if(!connectionManager.checkInternetConnection(getApplicationContext())){
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
		}else{
			
			String url="https://www.service.example/api/Service.svc/GetOwnerDetail";
			boolean isMethodPost=false;
			ArrayList<serverKeyValue> keyValuePair=new ArrayList<serverKeyValue>();

			mDialog=new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("Please wait...");
			mDialog.show();
			
			serverThread threadObj=new serverThread(url, keyValuePair, isMethodPost, mResultListener);
			threadObj.execute();
		}
	}
	
	serverResultListener mResultListener=new serverResultListener() {
		
		@Override
		public void onComplete(String result) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
						mDialog=null;
					}
					
					System.out.println("result+++++"+result);
					
					// A cheap shape check: only text that starts with "{" and ends with "}" is
					// parsed, and anything else, including null or empty, gets the error toast.
					if(result!=null&&result.length()>0&&result.startsWith("{")&&result.endsWith("}")){
						try{
							JSONObject jObj=new JSONObject(result);
							
							String Name=serverResponseParser.getkeyValue_Str(jObj, "Name");
							String Address=serverResponseParser.getkeyValue_Str(jObj, "Address");
							String ContactNo=serverResponseParser.getkeyValue_Str(jObj, "ContactNo");
							String Mobile=serverResponseParser.getkeyValue_Str(jObj, "Mobile");
							String Email=serverResponseParser.getkeyValue_Str(jObj, "Email");
							
							txt_brand_name.setText(""+Name);
							// Rows are only ever made visible here, so an empty value leaves its
							// row with whatever visibility the layout gives it.
							if(Address.length()>0){
								ly_address.setVisibility(View.VISIBLE);
								txt_address.setText(Address);
							}
							if(ContactNo.length()>0||Mobile.length()>0){
								ly_contact.setVisibility(View.VISIBLE);
								// Joins both numbers with a comma only when both are present, e.g.
								// "123" and "456" give "123, 456", while "" and "456" give just
								// "456".
								txt_contact.setText(ContactNo+(ContactNo.length()>0&&Mobile.length()>0?", ":"")+Mobile);
							}
							if(Email.length()>0){
								ly_email.setVisibility(View.VISIBLE);
								txt_email.setText(Email);
							}
						}catch(JSONException e){
							e.printStackTrace();
							
							Toast.makeText(contactActivity.this,"There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(contactActivity.this,"There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}
				}
			});	
		}
	};
}
