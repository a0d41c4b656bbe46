/*
 * Lists the followups recorded for one enquiry. The enquiry passed in the launching intent
 * supplies the enquiry number, and getEnquiryFollowups sends a GET for it. The listener parses the
 * JSON array reply into enquiryFollowupsItems on the main thread. followupsAdapter reads that
 * shared list directly, so the list is rebuilt before a new adapter is attached. The fetch runs on
 * create and again on every restart, so coming back from the add-followup screen reloads the list.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.enquiryFollowupsItem;
import com.meldemex.blueair.model.enquiryItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminEnquiryFollowUpsActivity extends Activity {

	private Activity mContext;
	private ProgressDialog mDialog;

	private TextView txt_title,txt_no_result_found;

	private LinearLayout ly_back,ly_add_new;

	private ListView lv_followups;

	private enquiryItem enquireItemObj = null;

	private String  sEnquiryNo = "", sStatus = "";

	private ArrayList<enquiryFollowupsItem> enquiryFollowupsItems = new ArrayList<enquiryFollowupsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_enquiry_folllowups);

		mContext = adminEnquiryFollowUpsActivity.this;

		// Requires an enquiryItem extra under the key "enquiryItem". The add button passes the
		// same object to saveEnquiryFollowup under the same key.
		enquireItemObj =  (enquiryItem)getIntent().getSerializableExtra("enquiryItem");

		sEnquiryNo = enquireItemObj.getEnquiryNo();

		initViews();

		getEnquiryFollowups();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// onRestart runs when the activity returns from being stopped, for example after the
		// screen opened by ly_add_new closes, so the list is fetched again to show new entries.
		getEnquiryFollowups();
	}

	private void initViews() {

		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText("Enquiry Followups");

		txt_no_result_found = (TextView)findViewById(R.id.txt_no_result_found);

		ly_back = (LinearLayout)findViewById(R.id.ly_back);
		ly_back.setVisibility(View.VISIBLE);
		ly_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
			}
		});
		ly_add_new = (LinearLayout)findViewById(R.id.ly_add_new);
		ly_add_new.setVisibility(View.VISIBLE);
		ly_add_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentObj = new Intent(mContext, saveEnquiryFollowup.class);
				intentObj.putExtra("enquiryItem", enquireItemObj);

				startActivity(intentObj);
			}
		});

		lv_followups = (ListView)findViewById(R.id.lv_followups);
		lv_followups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {


			}

		});
		setTypeface();

	}

	private void setTypeface() {

		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}

	private void getEnquiryFollowups() {

		// When offline only a toast is shown, and the list and its visibility keep whatever the
		// previous fetch left.
		if(!connectionManager.checkInternetConnection(mContext)) {

			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();


		}else {

			// The enquiry number is appended as the last path segment, and the request is a GET
			// with no parameters.
			String url = "https://www.service-host.example/App/AppService.svc/GetEnquiryFollowups/" + sEnquiryNo;

			boolean isMethodPost = false;

			ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

			// Each fetch builds a new dialog and stores it in mDialog, which the listener
			// dismisses.
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("Fetching...");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

			serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mFollowupsListener);
			threadObj.execute();
		}
	}
	serverResultListener mFollowupsListener = new serverResultListener() {

		@Override
		public void onComplete(final String result) {

			// The work is posted to the main looper so that the list, visibility and adapter
			// changes run on the UI thread.
			Handler mHandler=new Handler(Looper.getMainLooper());

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					System.out.println("result------------------------"+result);
					// Clearing first means a repeated fetch replaces the rows instead of appending
					// to them. A failed or non-array reply leaves the list empty, so the no-result
					// text is shown.
					enquiryFollowupsItems.clear();

					// Only a body shaped like a JSON array is parsed. For example, "{}" gives the
					// toast and an empty list.
					if(result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {

						try {

							JSONArray jArr = new JSONArray(result);
							for(int i = 0 ; i < jArr.length(); i ++) {

								JSONObject jObj = jArr.getJSONObject(i);

								int Id = serverResponseParser.getkeyValue_Int(jObj, "Id");
								String EnquiryNo = serverResponseParser.getkeyValue_Str(jObj, "EnquiryNo");
								String EnquiryFor = serverResponseParser.getkeyValue_Str(jObj, "EnquiryFor");
								String NextFDate = serverResponseParser.getkeyValue_Str(jObj, "NextFDate");
								String VisitDate = serverResponseParser.getkeyValue_Str(jObj, "VisitDate");
								String FinalDate = serverResponseParser.getkeyValue_Str(jObj, "FinalDate");
								String Status = serverResponseParser.getkeyValue_Str(jObj, "Status");
								String Remark = serverResponseParser.getkeyValue_Str(jObj, "Remark");
								String InsertBy = serverResponseParser.getkeyValue_Str(jObj, "InsertBy");
								String Response = serverResponseParser.getkeyValue_Str(jObj, "Response");

								enquiryFollowupsItem item = new enquiryFollowupsItem();

								item.setId(Id);
								item.setEnquiryNo(EnquiryNo);
								item.setEnquiryFor(EnquiryFor);
								item.setNextFDate(NextFDate);
								item.setVisitDate(VisitDate);
								item.setFinalDate(FinalDate);
								item.setStatus(Status);
								item.setRemark(Remark);
								item.setInsertBy(InsertBy);
								item.setResponse(Response);

								enquiryFollowupsItems.add(item);
							}

						} catch (JSONException e) {
							// Rows added before the failing element stay in the list. If element 3
							// of 5 fails, the first two are still shown along with the toast.
							e.printStackTrace();

							Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
						}

					}else {

						Toast.makeText(mContext, "There is some problem.Please try again later!", Toast.LENGTH_SHORT).show();	
					}

					// Exactly one of the list and the no-result text is visible after each reply.
					if(enquiryFollowupsItems.size() > 0) {

						txt_no_result_found.setVisibility(View.GONE);
						lv_followups.setVisibility(View.VISIBLE);

					}else {

						txt_no_result_found.setVisibility(View.VISIBLE);
						lv_followups.setVisibility(View.GONE);
					}

					// A new adapter is bound after every reply. It keeps no copy of its own and
					// reads enquiryFollowupsItems on each call.
					followupsAdapter adapterObj = new followupsAdapter(mContext);
					lv_followups.setAdapter(adapterObj);

					// The dialog is dismissed only after the list has been rebuilt and bound.
					if(mDialog != null && mDialog.isShowing()) {

						mDialog.dismiss();
						mDialog = null;
					}
				}
			});
		}
	};

	/**
	 * Adapter over the outer activity's enquiryFollowupsItems. The stored activity is used only to
	 * get the layout inflater.
	 */
	public class followupsAdapter extends BaseAdapter {

		private Activity activity;

		public followupsAdapter(Activity a) {
			activity = a;
		}

		@Override
		public int getCount() {
			return enquiryFollowupsItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed as an Integer, not the followup. Callers must
			// index enquiryFollowupsItems to get the item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			// A row is inflated and its fonts set only when no recycled view is offered. Recycled
			// rows keep their holder in the tag and keep their fonts, so only the text is reset
			// below.
			if(convertView==null){
				vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_enquiry_followups, null);

				holder = new ViewHolder();

				
				holder.txt_enquiry_for = (TextView)vi.findViewById(R.id.txt_enquiry_for);
				holder.txt_next_fdate = (TextView)vi.findViewById(R.id.txt_next_fdate);
				holder.txt_status = (TextView)vi.findViewById(R.id.txt_status);

				holder.txt_enquiry_for.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_next_fdate.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());

				vi.setTag(holder);

			}else {

				holder = (ViewHolder) vi.getTag();
			}

			holder.txt_enquiry_for.setText(enquiryFollowupsItems.get(position).getEnquiryFor());
			// The next followup date gets a label, so a NextFDate of "X" shows as "Next Followup -
			// X".
			holder.txt_next_fdate.setText("Next Followup - "+enquiryFollowupsItems.get(position).getNextFDate());
			holder.txt_status.setText(enquiryFollowupsItems.get(position).getStatus());



			return vi;

		}

		public class ViewHolder {

			public TextView txt_enquiry_for,txt_visit_date,txt_final_date,txt_status,txt_next_fdate,txt_remark,txt_insert_by,txt_response;
		}

	}

}
