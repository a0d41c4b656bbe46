/*
 * Shows one employee's past GPS locations as a list. onCreate reads the employee id, name and
 * photo path from the launching Intent, sets up the header and the list, then sends a single
 * Volley GET for that employee's points. The success callback parses a JSON array, keeps only
 * entries that have an address, and passes the list to the nested adapter, which binds address and
 * time into each row. The progress dialog opened before the request is dismissed in both
 * callbacks, and the request queue is stopped in onDestroy.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.trackingHistoryItem;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.util.CircleTransformation;
import com.meldemex.blueair.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class trackingHistoryActivity extends AppCompatActivity {
	private RecyclerView rv_history;
	public Activity mContext = null;
	private TextView txt_title;
	private LinearLayout ly_back;
	private ProgressDialog mDialog=null;
	private int noOfHRTeam = 0;
	private int noOfManagerTeam = 0;
	private String mEmpId = "",mName="",mPhoto="";
	/**
	 * Shared by the success callback, which clears and refills it, and the adapter, which stores
	 * this same list object.
	 */
	private ArrayList<trackingHistoryItem> trackingItems = new ArrayList<>();
	private RequestQueue requestQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracking_history);
		mContext = this;
		// The caller must supply the "userId", "name" and "photo" extras; the id is appended to
		// the request path and the photo path to the image base path.
		mEmpId = getIntent().getStringExtra("userId");
		mName = getIntent().getStringExtra("name");
		mPhoto = getIntent().getStringExtra("photo");
		initViews();
		getTrackingHistoryThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(requestQueue!=null){
			requestQueue.stop();
		}
	}
	private void initViews() {
		TextView txt_user_name = (TextView)findViewById(R.id.txt_user_name);
		ImageView img_user = (ImageView)findViewById(R.id.img_user);
		// Concatenating with "" turns a missing name into the text "null" instead of passing null
		// to setText.
		txt_user_name.setText(""+mName);
		txt_user_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
		try{
			// An empty photo path skips the load, so the image view keeps whatever image the
			// layout gives it.
			if(mPhoto.length()>0){
				System.out.println("photoURL IS HERE======https://www.service-host.example/app/"+mPhoto);

				Picasso.with(mContext).load("https://www.service-host.example/app/"+mPhoto).placeholder(R.drawable.male).transform(new CircleTransformation()).into(img_user);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("Tracking History");
		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());

		ly_back = (LinearLayout)findViewById(R.id.ly_back);
		ly_back.setVisibility(View.VISIBLE);
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rv_history = (RecyclerView)findViewById(R.id.rv_track_history);
		rv_history.setLayoutManager(new LinearLayoutManager(mContext));
	}

	private void getTrackingHistoryThread(){
		// When offline, only a Toast is shown: no dialog opens, no queue is created and the list
		// never gets an adapter.
		if (!connectionManager.checkInternetConnection(mContext)) {
			Toast.makeText(mContext, "Please check your internet connection" , Toast.LENGTH_SHORT).show();
		} else {
			// setCanceledOnTouchOutside(false) keeps a stray tap from hiding the dialog while the
			// request runs; both listeners close it.
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage("Please wait...");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			String url = "https://www.service-host.example/app/Service.svc/GetEmployeeAllGPSPoints/"+mEmpId;
			StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if(mDialog!=null){
								if(mDialog.isShowing()){
									mDialog.dismiss();
									mDialog=null;
								}
							}
							// Cleared before parsing, so a failed or malformed response leaves an
							// empty list rather than stale rows.
							trackingItems.clear();
							System.out.println("Response------------------------"+response);
							// Only a body that starts with "[" and ends with "]" is parsed;
							// anything else, such as an object or empty text, shows the error
							// Toast and an empty list.
							if((response!=null)&&(response.length()>0)&&(response.startsWith("["))&&(response.endsWith("]"))){
								try{
									JSONArray jArr = new JSONArray(response);
									for(int i=0;i<jArr.length();i++){
										JSONObject jDataObj = jArr.getJSONObject(i);
										String Address = serverResponseParser.getkeyValue_Str(jDataObj,"GPSAddress");
										String GPSTime = serverResponseParser.getkeyValue_Str(jDataObj,"GPSTime");
										// Points without an address are dropped: of three entries
										// where one has an empty GPSAddress, two rows appear. The
										// time is stored without any check.
										if(Address.length()>0){
											trackingHistoryItem item = new trackingHistoryItem();
											item.setAddress(Address);
											item.setTime(GPSTime);
											trackingItems.add(item);
										}
									}
								}catch(JSONException e){
									e.printStackTrace();
									Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_LONG).show();
								}
							}else{
								Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_LONG).show();
							}
							trackingHistoryAdapter adapterObj = new trackingHistoryAdapter(trackingItems);
							rv_history.setAdapter(adapterObj);
						}
					},new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if(mDialog!=null){
								if(mDialog.isShowing()){
									mDialog.dismiss();
									mDialog=null;
								}
							}
							Toast.makeText(mContext,"There is some problem.Please try again later",Toast.LENGTH_LONG).show();
						}
					});
			requestQueue = Volley.newRequestQueue(trackingHistoryActivity.this.getApplicationContext());
			requestQueue.add(stringRequest);
		}
	}
	public class trackingHistoryAdapter extends RecyclerView.Adapter<trackingHistoryAdapter.myViewHolder> {

		private ArrayList<trackingHistoryItem> trackingHistoryItems;

		public trackingHistoryAdapter(ArrayList<trackingHistoryItem> items) {
			trackingHistoryItems = items;
		}

		@Override
		public int getItemCount() {
			return trackingHistoryItems.size();
		}

		public class myViewHolder extends RecyclerView.ViewHolder {
			TextView txt_date_time,txt_address;

			public myViewHolder(View itemView) {
				super(itemView);
				txt_address = (TextView) itemView.findViewById(R.id.txt_address);
				txt_date_time = (TextView) itemView.findViewById(R.id.txt_date_time);
				txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
				txt_date_time.setTypeface(fontManager.getTypeFaceHelveticaLight());
			}
		}

		@Override
		public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating with a null parent means the row's XML layout parameters are not applied
			// relative to the RecyclerView.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tracking_history, null);
			return new myViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final myViewHolder holder, int position) {
			holder.txt_address.setText(trackingHistoryItems.get(position).getAddress());
			holder.txt_date_time.setText(trackingHistoryItems.get(position).getTime());
		}

	}
}
