/*
 * Lets an admin type a message and send it through the server as a notification. The button
 * handler checks the text and the connection, then starts a serverThread with a single "message"
 * key. The server's JSON reply comes back to mSendListener, which shows a toast and closes the
 * screen only on success.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.server.serverApis;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class adminSendNotificationActivity extends AppCompatActivity {
	private TextView txt_title;
	private EditText edt_message;
	private Button btn_submit;

	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_push);

		mContext = this;

		initViews();
	}

	private void initViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("Send Notification");

		edt_message = (EditText) findViewById(R.id.edt_message);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a message made only of spaces counts as empty and is
				// rejected by the length check below.
				String sMessage = edt_message.getText().toString().trim();
				if (sMessage.length() == 0) {
					Toast.makeText(mContext, "Please enter message", Toast.LENGTH_SHORT).show();
				} else if (!connectionManager.checkInternetConnection(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
				} else {
					ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
					keyValuePair.add(new serverKeyValue("message", sMessage));
					// The request is handed to serverThread with the true flag and mSendListener;
					// the reply arrives later in onComplete, so the screen stays open while the
					// request runs.
					new serverThread(serverApis.SEND_NOTIFICATION_API, keyValuePair, true, mSendListener).execute();
				}
			}
		});

		setTypeface();
	}

	serverResultListener mSendListener = new serverResultListener() {
		@Override
		public void onComplete(final String result) {
			// Posting to the main looper keeps the toasts and finish() on the UI thread, whichever
			// thread calls onComplete.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					try {
						// Success needs a top-level "Response" value equal to SUCCESS in any
						// letter case, so "success" also passes.
						if (serverResponseParser.getkeyValue_Str(new JSONObject(result), "Response").equalsIgnoreCase("SUCCESS")) {
							Toast.makeText(mContext, "Notification sent successfully!", Toast.LENGTH_LONG).show();
							finish();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached for any other Response value and after a JSON parse failure, so both
					// show the same retry message and keep the screen open.
					Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	private void setTypeface() {
		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		edt_message.setTypeface(fontManager.getTypeFaceHelveticaLight());
		btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}



}
