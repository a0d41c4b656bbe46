/*
 * Lists complaint or service records fetched from a server, filtered by type (complaint or
 * service) and status (pending or assigned) together with the user type and id taken from the
 * launching Intent. Every fetch goes through getComplainThread, which builds a GET URL from the
 * current filter fields, shows a progress dialog and starts serverThread. The result listener
 * moves to the main thread, dismisses the dialog, parses the JSON array into complainItems and
 * installs a fresh complainAdapter over that list. The four filter tabs rewrite complain_type and
 * complain_status, then call setTitle before re-fetching so the header and row labels match the
 * new filter. onResume re-fetches every time the screen comes back, and tapping a row opens the
 * detail screen with that row's item.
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
import com.meldemex.blueair.model.complainItem;
import com.meldemex.blueair.model.customerItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class complainListActivity extends Activity {

	/**
	 * Type codes, sent as the first path segment of the list URL and passed on to the detail
	 * screen; setTitle maps 1 to complaint labels and 2 to service labels.
	 */
	public static int COMPLAINT=1;
	public static int SERVICES=2;
	

	/**
	 * Status codes, sent as the second path segment of the list URL; setTitle turns 1 into the
	 * "Pending " prefix and 2 into "Assigned ".
	 */
	public static int PENDING=1;
	public static int ASSIGNED=2;
	
	/**
	 * Current filter, seeded from the Intent extras (0 when absent) and overwritten by the tab
	 * listeners; a 0 matches no branch in setTitle, so the labels stay as they were.
	 */
	private int complain_type=0;
	private int complain_status=0;

	private int userType=0;
	private String userId="";
	
	private Activity mContext;
	private LinearLayout ly_back;
	private TextView txt_title;
	private ProgressDialog mDialog;

	private TextView txt_no_result_found;
	private ListView lv_complain;
	
	private TextView txt_pending_complaints;
	private TextView txt_assigned_complaints;
	private TextView txt_pending_services;
	private TextView txt_assigned_services;

	private LinearLayout ly_pending_complaints;
	private LinearLayout ly_assigned_complaints;
	private LinearLayout ly_pending_services;
	private LinearLayout ly_assigned_services;
	
	private String title="";
	private String compType="";
	private String compTypeForItem="";
	
	/**
	 * Shared by the result listener, which clears and refills it, and by the adapter and row-click
	 * listener, which index into it by list position.
	 */
	private ArrayList<complainItem> complainItems=new ArrayList<complainItem>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_list);
		mContext=this;
		
		complain_type=getIntent().getIntExtra("complain_type", 0);
		complain_status=getIntent().getIntExtra("complain_status", 0);
		userType=getIntent().getIntExtra("uType", 0);
		userId=getIntent().getStringExtra("uId");
		
		initViews();
		
		// Must come after initViews, because setTitle writes into txt_title, which is only looked
		// up there.
		setTitle();
	}
	
	/**
	 * Fetching here rather than in onCreate reloads the list on first start and again after
	 * returning from the detail screen, so changes made there show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//get complain list...
		getComplainThread();
	}
	
	/**
	 * Dismissing here keeps the dialog from outliving the visible activity; nulling the field
	 * makes the listener's own dismiss check skip it if the response arrives later.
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
		
		ly_back=(LinearLayout)findViewById(R.id.ly_back);
		ly_back.setVisibility(View.VISIBLE);
		ly_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txt_no_result_found=(TextView)findViewById(R.id.txt_no_result_found);
		
		txt_pending_complaints=(TextView)findViewById(R.id.txt_pending_complaints);
		txt_assigned_complaints=(TextView)findViewById(R.id.txt_assigned_complaints);
		txt_pending_services=(TextView)findViewById(R.id.txt_pending_services);
		txt_assigned_services=(TextView)findViewById(R.id.txt_assigned_services);
		
		ly_pending_complaints=(LinearLayout)findViewById(R.id.ly_pending_complaints);
		ly_assigned_complaints=(LinearLayout)findViewById(R.id.ly_assigned_complaints);
		ly_pending_services=(LinearLayout)findViewById(R.id.ly_pending_services);
		ly_assigned_services=(LinearLayout)findViewById(R.id.ly_assigned_services);
		
		
		lv_complain=(ListView)findViewById(R.id.lv_complain);
		// pos indexes complainItems directly, which holds because the adapter counts rows from
		// that same list. putExtra only accepts the item if complainItem is Serializable or
		// Parcelable.
		lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View vw, int pos,long arg3) {
				Intent intentObj=new Intent(mContext, adminComplainDetailActivity.class);
				intentObj.putExtra("complainDetail", complainItems.get(pos));
				intentObj.putExtra("complain_type", complain_type);
				startActivity(intentObj);
			}
		});
		
		// Each tab sets both filter fields, then refreshes the title before fetching, so the
		// header already shows the new filter while the request is running.
		ly_pending_complaints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complain_type=COMPLAINT;
				complain_status=PENDING;
				setTitle();
				getComplainThread();
			}
		});
		
		ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complain_type=COMPLAINT;
				complain_status=ASSIGNED;
				setTitle();
				getComplainThread();
			}
		});
		
		ly_pending_services.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complain_type=SERVICES;
				complain_status=PENDING;
				setTitle();
				getComplainThread();
			}
		});
		
		ly_assigned_services.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complain_type=SERVICES;
				complain_status=ASSIGNED;
				setTitle();
				getComplainThread();
			}
		});
		
		setTypeface();
	}
	
	private void setTypeface(){
		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_pending_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_pending_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}
	
	/**
	 * Builds the header from a status prefix plus a type word, e.g. type 2 and status 1 give
	 * "Pending " + "Services" = "Pending Services". compTypeForItem becomes "Complaint" or
	 * "Service" and prefixes the number/date line of each row.
	 */
	private void setTitle(){
		if(complain_status==PENDING){
			title="Pending ";
		}else if(complain_status==ASSIGNED){
			title="Assigned ";
		}
		
		if(complain_type==COMPLAINT){
			compTypeForItem="Complaint";
			compType="Complain";
			title=title+"Complain";
		}else if(complain_type==SERVICES){
			compTypeForItem="Service";
			compType="Services";
			title=title+"Services";
		}
		
		txt_title.setText(title);
	}
	
	private void getComplainThread(){
		// When offline only a toast is shown: no dialog appears and the previously shown list
		// stays as it is.
		if(!connectionManager.checkInternetConnection(getApplicationContext())){
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
		}else{
			
			// Path segments in order: type, status, user type, user id, e.g. complaints that are
			// assigned give .../GetComplaintList/1/2/<uType>/<uId>.
			String url="https://www.service.example/api/Service.svc/GetComplaintList/"+complain_type+"/"+complain_status+"/"+userType+"/"+userId;
			
			boolean isMethodPost=false;
			ArrayList<serverKeyValue> keyValuePair=new ArrayList<serverKeyValue>();
			
			// A new dialog is created for each fetch and stored in mDialog so that onPause or the
			// result listener can dismiss it.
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
			// Posting to the main looper makes the dialog and view updates run on the UI thread,
			// whatever thread serverThread calls onComplete from.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					if(mDialog!=null&&mDialog.isShowing()){
						mDialog.dismiss();
						mDialog=null;
					}
					System.out.println("result+++++"+result);
					
					// Clearing first means a response that fails to parse leaves no old rows
					// behind; rows parsed before an exception are kept, because neither catch
					// clears the list again.
					complainItems.clear();
					
					try{
						// The response must be a top-level JSON array; any other text throws
						// JSONException, which shows the error toast and then falls through to the
						// empty-list branch.
						JSONArray jArr=new JSONArray(result);
						for(int i=0;i<jArr.length();i++){
							JSONObject jObj=jArr.getJSONObject(i);
							
							String assignedTo=serverResponseParser.getkeyValue_Str(jObj, "AssignedTo");
							int assignedId=serverResponseParser.getkeyValue_Int(jObj, "AssignedId");
							String CompDate=serverResponseParser.getkeyValue_Str(jObj, "CompDate");
							String CompDesc=serverResponseParser.getkeyValue_Str(jObj, "CompDesc");
							String CompNo=serverResponseParser.getkeyValue_Str(jObj, "CompNo");
							String ReceivedBy=serverResponseParser.getkeyValue_Str(jObj, "ReceivedBy");
							int ReceivedId=serverResponseParser.getkeyValue_Int(jObj, "ReceivedId");
							String ComplaintBy=serverResponseParser.getkeyValue_Str(jObj, "ComplaintBy");
							String Description=serverResponseParser.getkeyValue_Str(jObj, "Description");
							String Model=serverResponseParser.getkeyValue_Str(jObj, "Model");
							String ScheduleDate=serverResponseParser.getkeyValue_Str(jObj, "ScheduleDate");
							String Status=serverResponseParser.getkeyValue_Str(jObj, "Status");
							String Type=serverResponseParser.getkeyValue_Str(jObj, "Type");
							
							complainItem itemObj=new complainItem();
							itemObj.setAssignedTo(assignedTo);
							itemObj.setAssignedToID(assignedId);
							itemObj.setComplainDate(CompDate);
							itemObj.setComplainDesc(CompDesc);
							itemObj.setComplainNumber(CompNo);
							itemObj.setReceivedBy(ReceivedBy);
							itemObj.setReceivedByID(ReceivedId);
							itemObj.setComplainBy(ComplaintBy);
							itemObj.setDescription(Description);
							itemObj.setModel(Model);
							itemObj.setScheduleDate(ScheduleDate);
							itemObj.setStatus(Status);
							itemObj.setType(Type);
							
							// Stays null when the record has no "Customer" key; getView checks for
							// this before reading the name and area.
							customerItem customerItemobj=null;
							if(jObj.has("Customer")){
								JSONObject jUserDetailObj=jObj.getJSONObject("Customer");
									String Id=serverResponseParser.getkeyValue_Str(jUserDetailObj, "Id");
									String Code=serverResponseParser.getkeyValue_Str(jUserDetailObj, "Code");
									String Name=serverResponseParser.getkeyValue_Str(jUserDetailObj, "Name");
									String Mobile=serverResponseParser.getkeyValue_Str(jUserDetailObj, "Mobile");
									String Address=serverResponseParser.getkeyValue_Str(jUserDetailObj, "Address");
									String Area=serverResponseParser.getkeyValue_Str(jUserDetailObj, "Area");
									String City=serverResponseParser.getkeyValue_Str(jUserDetailObj, "City");
									String customerType=serverResponseParser.getkeyValue_Str(jUserDetailObj, "Type");
									
									customerItemobj=new customerItem();
									customerItemobj.setId(Id);
									customerItemobj.setCode(Code);
									customerItemobj.setName(Name);
									customerItemobj.setMobile(Mobile);
									customerItemobj.setAddress(Address);
									customerItemobj.setArea(Area);
									customerItemobj.setCity(City);
									customerItemobj.setCustomerType(customerType);
							}
							itemObj.setCustomerItemObj(customerItemobj);
							
							complainItems.add(itemObj);
						}
					 
				    }catch (JSONException e){
				         e.printStackTrace();
				         Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
				    }catch(Exception e){
				    	e.printStackTrace();
				    	Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
				    }
					
					// This runs after the try/catch, so even after an error toast the screen
					// switches to either the list or the no-result text.
					if(complainItems.size()>0){
						txt_no_result_found.setVisibility(View.GONE);
						lv_complain.setVisibility(View.VISIBLE);
						
						// A new adapter is attached after every fetch instead of notifying the old
						// one, so the list always reflects the refilled complainItems.
						complainAdapter adapterObj=new complainAdapter(mContext);
						lv_complain.setAdapter(adapterObj);
					}else{
						txt_no_result_found.setVisibility(View.VISIBLE);
						lv_complain.setVisibility(View.GONE);
					}
				}
			});
		}
	};
	
	/**
	 * Inner class so it can read the activity's complainItems and compTypeForItem directly;
	 * getCount follows the list size.
	 */
	public class complainAdapter extends BaseAdapter {
		private Activity activity;
		
		public complainAdapter(Activity activityObj) {
			activity = activityObj;
		}

		 public int getCount() {
		      return complainItems.size();
		  }

		  public Object getItem(int position) {
		      return position;
		  }

		  public long getItemId(int position) {
		      return position;
		  }

		  public class ViewHolder {
			  public TextView txt_name;
			  public TextView txt_date;
			  public TextView txt_desc;
			  public TextView txt_area;
			  public TextView txt_tech_name;
		  }

		  @Override
		  public View getView(final int position, View convertView, ViewGroup parent) {
		      View vi = convertView;
		      final ViewHolder holder;
		      // Rows are inflated only when no recycled view is offered; the ViewHolder stored in
		      // the tag saves repeating findViewById and the font setup on reuse.
		      if (convertView == null) {
		          vi = ((LayoutInflater) activity
		                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_complain, null);

		          holder = new ViewHolder();
		          holder.txt_name=(TextView)vi.findViewById(R.id.txt_name);
		          holder.txt_date=(TextView)vi.findViewById(R.id.txt_date);
		          holder.txt_desc=(TextView)vi.findViewById(R.id.txt_desc);
		          holder.txt_area=(TextView)vi.findViewById(R.id.txt_area);
		          holder.txt_tech_name=(TextView)vi.findViewById(R.id.txt_tech_name);
		          
		          holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
		          holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
		          holder.txt_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
		          holder.txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
		          holder.txt_tech_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
		          
		          vi.setTag(holder);
		      } else {
		          holder = (ViewHolder) vi.getTag();
		      }
		      
		      // items without a "Customer" object carry a null customer
		      customerItem customerObj=complainItems.get(position).getCustomerItemObj();
		      holder.txt_name.setText(""+(customerObj!=null?customerObj.getName():""));
		      // Example: with compTypeForItem "Service" the line reads "Service No./Date :
		      // <number> / <date>", using the item's number and date strings.
		      holder.txt_date.setText(compTypeForItem+" No./Date : "+complainItems.get(position).getComplainNumber()+" / "+complainItems.get(position).getComplainDate());
		      holder.txt_desc.setText("Problem : "+complainItems.get(position).getComplainDesc());
		      holder.txt_area.setText("Area : "+(customerObj!=null?customerObj.getArea():""));
		      holder.txt_tech_name.setText("Technician : "+complainItems.get(position).getAssignedTo());
		      
		      return vi;
		  }
	}
}
