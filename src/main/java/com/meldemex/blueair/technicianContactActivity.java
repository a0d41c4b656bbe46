/*
 * Shows contact details (name, address, phone numbers, email) fetched from a server inside the
 * technician drawer layout. On creation it installs its layout through the base drawer setup and
 * stores itself in a static field so the drawer can finish it. It then sends a parameterless GET
 * while a progress dialog is shown. The result listener moves to the main thread, dismisses the
 * dialog, checks that the reply looks like a JSON object and fills in the sections. Each section
 * is shown only when its value is non-empty, and bad or unparsable replies produce the same error
 * toast.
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

public class technicianContactActivity extends technicianBaseActivity {

	private TextView txt_title, txt_brand_name, txt_title_address,
			txt_address, txt_title_contact, txt_contact, txt_title_email,
			txt_email;
	private LinearLayout ly_address, ly_contact, ly_email;
	private ProgressDialog mDialog;
	/**
	 * Static so the base drawer can finish this screen from elsewhere; the base clears it after
	 * finishing.
	 */
	public static Activity mContext = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through the base override, which inflates the layout and wires the drawer, so the
		// base onCreate must already have run.
		super.setContentView(R.layout.activity_contact);

		mContext = this;

		initViews();

		contactThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving its window; nulling it makes the
		// later result handler skip its own dismiss.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void initViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("Contact");
		txt_brand_name = (TextView) findViewById(R.id.txt_brand_name);
		ly_address = (LinearLayout) findViewById(R.id.ly_address);
		ly_contact = (LinearLayout) findViewById(R.id.ly_contact);
		ly_email = (LinearLayout) findViewById(R.id.ly_email);
		txt_title_address = (TextView) findViewById(R.id.txt_title_address);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_title_contact = (TextView) findViewById(R.id.txt_title_contact);
		txt_contact = (TextView) findViewById(R.id.txt_contact);
		txt_title_email = (TextView) findViewById(R.id.txt_title_email);
		txt_email = (TextView) findViewById(R.id.txt_email);

		setTypeface();
	}

	private void setTypeface() {
		txt_brand_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_title_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_title_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_contact.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_title_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_email.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}

	private void contactThread() {
		boolean isMethodPost;
		String url;
		// Without a connection only a toast appears: no dialog is shown, no request is sent, and
		// the sections keep their layout state.
		if (!connectionManager.checkInternetConnection(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
		}
		else {

			url = "https://www.service.example/Api/Service.svc/GetOwnerDetail";
			isMethodPost = false;

			ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("Please wait...");
			mDialog.show();

			serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
			threadObj.execute();
		}
	}

	serverResultListener mResultListener = new serverResultListener() {

		@Override
		public void onComplete(String result) {

			// Dialog and view work is posted to the main looper so it runs on the UI thread
			// whichever thread calls onComplete.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
					System.out.println("result+++++" + result);

					// A null or empty reply, or one not wrapped in braces, gets the error toast
					// without being handed to the JSON parser.
					if (result == null || !(result.length() > 0)
							|| !result.startsWith("{")
							|| !result.endsWith("}")) {
						Toast.makeText(technicianContactActivity.this,
								"There is some problem. Please try again later!",
								Toast.LENGTH_LONG).show();

					} else {
						try {
							JSONObject jObj = new JSONObject(result);

							String Name = serverResponseParser.getkeyValue_Str(
									jObj, "Name");
							String Address = serverResponseParser
									.getkeyValue_Str(jObj, "Address");
							String ContactNo = serverResponseParser
									.getkeyValue_Str(jObj, "ContactNo");
							String Mobile = serverResponseParser
									.getkeyValue_Str(jObj, "Mobile");
							String Email = serverResponseParser
									.getkeyValue_Str(jObj, "Email");

							txt_brand_name.setText("" + Name);

							if (Address.length() > 0) {
								ly_address.setVisibility(View.VISIBLE);
								txt_address.setText(Address);
							}

							// Both numbers share one line, joined by a comma only when both are
							// present: "123" and "456" give "123, 456", while an empty ContactNo
							// with "456" gives just "456".
							if (ContactNo.length() > 0 || Mobile.length() > 0) {
								ly_contact.setVisibility(View.VISIBLE);
								txt_contact.setText(ContactNo + (ContactNo.length() > 0 && Mobile.length() > 0 ? ", " : "") + Mobile);
							}

							if (Email.length() > 0) {
								ly_email.setVisibility(View.VISIBLE);
								txt_email.setText(Email);
							}

						} catch (JSONException e) {
							// A reply that passes the brace check but is not valid JSON ends here
							// and shows the same toast.
							e.printStackTrace();
							Toast.makeText(technicianContactActivity.this,
									"There is some problem. Please try again later!",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	};

}
