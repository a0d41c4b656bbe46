/*
 * Lets an admin search customers held in a local database and add new customers through a remote
 * service. On creation it downloads the customer list from the server into the database; each edit
 * to any of the five search fields then re-queries the database and rebuilds the list. The
 * add-customer form fetches cities and then areas in sequence to fill its pickers, and it submits
 * the new customer by POST. When the intent extra isSearchDirect is false, the static itemObj
 * holds the chosen or newly created customer for the caller, and the activity finishes. All
 * network results go through serverThread callbacks that post their work to the main thread and
 * share the single mDialog progress dialog.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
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

public class adminSearchCustomerActivity extends AppCompatActivity {
	private Activity mContext = null;
	
	private TextView txt_title = null;
	private LinearLayout ly_back = null;
	private LinearLayout ly_add_new = null;
	private LinearLayout ly_search_customer = null;
	private EditText edt_customer_name = null;
	private EditText edt_mobile = null;
	private EditText edt_city = null;
	private EditText edt_area = null;
	private EditText edt_address = null;
	private ListView lv_customer = null;
	private TextView txt_no_result_found = null;
	
	private LinearLayout ly_new_customer = null;
	private TextView txt_new_customer_name = null;
	private TextView txt_new_customer_address = null;
	private TextView txt_new_customer_mobile = null;
	private TextView txt_new_customer_city = null;
	private TextView txt_new_customer_area = null;
	private EditText edt_new_customer_name = null;
	private EditText edt_new_customer_address = null;
	private EditText edt_new_customer_mobile = null;
	private EditText edt_new_customer_city = null;
	private EditText edt_new_customer_area = null;
	private Button btn_submit = null;
	/**
	 * These hold the trimmed form values, copied from the input fields only when submit is
	 * pressed, and registerThread sends them.
	 */
	private String sNewCustomerName = "";
	private String sNewCustomerAddress = "";
	private String sNewCustomerNumber = "";
	/**
	 * These start empty and are set only from the city and area picker dialogs. Submit treats an
	 * empty value as "not selected". They are not cleared when the form is closed with back, so a
	 * value chosen earlier carries over to the next time the form is opened.
	 */
	private String sSelectedCityId = "";
	private String sSelectedAreaId = "";
	
	/**
	 * One progress dialog shared by every request. Each request assigns a new dialog here, and
	 * each listener dismisses it and resets it to null.
	 */
	private ProgressDialog mDialog = null;
	/**
	 * The database adapter is opened and closed around each use in customerJSON and searchCustomer
	 * rather than kept open.
	 */
	private DBAdapter db = new DBAdapter(this);
	/**
	 * When true, the screen is for browsing only: list taps do nothing, and a saved customer is
	 * not handed back. The intent extra of the same name sets it, and it defaults to true when the
	 * extra is absent.
	 */
	private boolean isSearchDirect = true;
	/**
	 * This is the static hand-off slot for the customer that was picked or created.
	 */
	public static customerItem itemObj = null;
	/**
	 * Rows of the current search result. The list adapter and the item-click handler both index
	 * into it by position.
	 */
	private ArrayList<customerItem> customerArr = new ArrayList<customerItem>();
	/**
	 * These are parallel arrays in which index i of the id array matches index i of the name
	 * array. The city and area listeners fill them, and the picker dialogs read them.
	 */
	private String[] cityId = null;
	private String[] cityName = null;
	private String[] areaId = null;
	private String[] areaName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_search_customer);
		mContext = this;
		
		// The extra is read before initViews so that the list click handler sees the right mode.
		isSearchDirect = getIntent().getBooleanExtra("isSearchDirect", true);
		// The shared slot is reset on each launch, so it can only hold a customer chosen during
		// this run.
		itemObj = null;
		initViews();
		// The server sync starts only after initViews has built the views that the progress dialog
		// and the toasts rely on.
		bookComplainMasterThread();
	}

	private void initViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("Search Customer");
		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		ly_back.setVisibility(View.VISIBLE);
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the add form is showing, back returns to the search pane and restores the
				// add button and title instead of closing the screen.
				if (ly_new_customer.getVisibility() == View.VISIBLE) {
					ly_new_customer.setVisibility(View.GONE);
					ly_search_customer.setVisibility(View.VISIBLE);
					ly_add_new.setVisibility(View.VISIBLE);
					txt_title.setText("Search Customer");
				} else {
					finish();
				}
			}
		});
		ly_add_new = (LinearLayout) findViewById(R.id.ly_add_new);
		ly_add_new.setVisibility(View.VISIBLE);
		ly_add_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ly_new_customer.setVisibility(View.VISIBLE);
				ly_search_customer.setVisibility(View.GONE);
				ly_add_new.setVisibility(View.GONE);
				txt_title.setText("Add New Customer");
				// Each press of the add button starts a fresh city fetch, and mCityListener then
				// chains the area fetch. The picker arrays are therefore reloaded every time the
				// form is opened.
				getCityThread();
			}
		});
		ly_search_customer = (LinearLayout) findViewById(R.id.ly_search_customer);
		ly_search_customer.setVisibility(View.VISIBLE);
		ly_new_customer = (LinearLayout) findViewById(R.id.ly_new_customer);
		ly_new_customer.setVisibility(View.GONE);
		edt_customer_name = (EditText) findViewById(R.id.edt_customer_name);
		edt_mobile = (EditText) findViewById(R.id.edt_mobile);
		edt_city = (EditText) findViewById(R.id.edt_city);
		edt_area = (EditText) findViewById(R.id.edt_area);
		edt_address = (EditText) findViewById(R.id.edt_address);
		
		txt_new_customer_name = (TextView) findViewById(R.id.txt_new_customer_name);
		txt_new_customer_address = (TextView) findViewById(R.id.txt_new_customer_address);
		txt_new_customer_mobile = (TextView) findViewById(R.id.txt_new_customer_mobile);
		txt_new_customer_city = (TextView) findViewById(R.id.txt_new_customer_city);
		txt_new_customer_area = (TextView) findViewById(R.id.txt_new_customer_area);
		edt_new_customer_name = (EditText) findViewById(R.id.edt_new_customer_name);
		edt_new_customer_address = (EditText) findViewById(R.id.edt_new_customer_address);
		edt_new_customer_mobile = (EditText) findViewById(R.id.edt_new_customer_mobile);
		edt_new_customer_city = (EditText) findViewById(R.id.edt_new_customer_city);
		edt_new_customer_area = (EditText) findViewById(R.id.edt_new_customer_area);
		edt_new_customer_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select City");
				// The selected index maps to the same slot in the parallel arrays. For example,
				// choosing the second name stores cityId[1] as the id, while the field shows only
				// the name.
				builder.setItems(cityName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						sSelectedCityId = cityId[item];
						edt_new_customer_city.setText(cityName[item]);
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		edt_new_customer_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select Area");
				// This works like the city picker, but it reads the area arrays that mAreaListener
				// fills.
				builder.setItems(areaName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						sSelectedAreaId = areaId[item];
						edt_new_customer_area.setText(areaName[item]);
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed before validation, so an input of only spaces counts as
				// empty.
				sNewCustomerName = edt_new_customer_name.getText().toString().trim();
				sNewCustomerAddress = edt_new_customer_address.getText().toString().trim();
				sNewCustomerNumber = edt_new_customer_mobile.getText().toString().trim();
				
				// Checks run in this order: name, address, mobile, city, area. Only the first
				// failing one is reported. For example, with the name filled and the address
				// blank, only "Please enter address" shows, and focus moves to the address field.
				if (sNewCustomerName.length() == 0) {
					Toast.makeText(mContext, "Please enter name", Toast.LENGTH_SHORT).show();
					edt_new_customer_name.requestFocus();
				} else if (sNewCustomerAddress.length() == 0) {
					Toast.makeText(mContext, "Please enter address", Toast.LENGTH_SHORT).show();
					edt_new_customer_address.requestFocus();
				} else if (sNewCustomerNumber.length() == 0) {
					Toast.makeText(mContext, "Please enter mobile number", Toast.LENGTH_SHORT).show();	
					edt_new_customer_mobile.requestFocus();
				} else if (sSelectedCityId.length() == 0) {
					Toast.makeText(mContext, "Please select city", Toast.LENGTH_SHORT).show();	
				} else if (sSelectedAreaId.length() == 0) {
					Toast.makeText(mContext, "Please select area", Toast.LENGTH_SHORT).show();	
				} else {
					// The request is sent only when all five values are present.
					registerThread();
				}
			}
		});
		lv_customer = (ListView) findViewById(R.id.lv_customer);
		lv_customer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long idInDB) {
				// In browse mode a tap is ignored. Otherwise the tapped row's customer becomes the
				// result and the activity closes.
				if (!isSearchDirect) {
					itemObj = customerArr.get(position);
					finish();
				}
			}
		});
		txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
		
		// Each search field gets its own watcher, and every edit in any of them reruns the whole
		// query with all five current values.
		edt_customer_name.addTextChangedListener(watcher());
		edt_mobile.addTextChangedListener(watcher());
		edt_city.addTextChangedListener(watcher());
		edt_area.addTextChangedListener(watcher());
		edt_address.addTextChangedListener(watcher());
		
		setTypeface();
	}
	
	private void setTypeface() {
		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		edt_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_new_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_new_customer_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_new_customer_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_new_customer_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
		txt_new_customer_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_new_customer_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_new_customer_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_new_customer_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_new_customer_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
		edt_new_customer_area.setTypeface(fontManager.getTypeFaceHelveticaLight());
		btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}
	
	
	/**
	 * Only afterTextChanged acts. The other two callbacks are required by the interface and are
	 * left empty.
	 */
	private TextWatcher watcher() {
		return new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			public void afterTextChanged(Editable s) {
				searchCustomer();
            }
		};
	}
	
	/**
	 * This is called once from onCreate. It sends a GET with no parameters. mResultListener
	 * handles the reply and passes it to customerJSON, which rebuilds the local customer table
	 * that searchCustomer queries.
	 */
	private void bookComplainMasterThread() {
		boolean isInternetAvailable = connectionManager.checkInternetConnection(getApplicationContext());
		if (!isInternetAvailable) {
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
		} else {
			String url = "https://www.service.example/Portal/PortalService.svc/GetComplaintMasters";
			
			boolean isMethodPost = false;
			ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
			
			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("Please wait...");
			mDialog.show();
			
			serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
			threadObj.execute();
		}
	}
	

	/**
	 * onComplete may arrive on another thread. Posting to the main looper keeps the dialog and
	 * toast work on the UI thread. The dialog is dismissed before parsing, so it closes even when
	 * parsing fails.
	 */
	serverResultListener mResultListener = new serverResultListener() {
		@Override
		public void onComplete(final String result) {
			Handler handler = new Handler(Looper.getMainLooper());
	        handler.post(new Runnable() {
	        	public void run() {
	        		if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
	        		try {
						// A reply that is not a JSON object throws JSONException here and produces
						// the generic error toast. No database work is done in that case.
						JSONObject jObj = new JSONObject(result);
						customerJSON(jObj);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}
	            }
	        });
		}
	};
	
	/**
	 * Runs on the main thread inside the posted runnable. It writes the "Customers" array from the
	 * reply into the local database, one row per element.
	 */
	private void customerJSON(JSONObject obj) {
		try {
			db.open();
			// The delete runs before the array is read. If the reply has no "Customers" key,
			// getJSONArray throws after the delete, and the method ends with no rows added.
			db.deleteCustomer();
			JSONArray jArr = obj.getJSONArray("Customers");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject jObj = jArr.getJSONObject(i);
				String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
				String Code = serverResponseParser.getkeyValue_Str(jObj, "Code");
				String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
				String Mobile = serverResponseParser.getkeyValue_Str(jObj, "Mobile");
				String Address = serverResponseParser.getkeyValue_Str(jObj, "Address");
				String Area = serverResponseParser.getkeyValue_Str(jObj, "Area");
				String City = serverResponseParser.getkeyValue_Str(jObj, "City");
				String State = serverResponseParser.getkeyValue_Str(jObj, "State");
				// Each insert has its own try, so one failing row is logged and skipped while the
				// loop continues with the next element.
				try {
					db.addCustomer(Id, Code, Name, Mobile, City, Area, Address, State);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the database on every path, including after a parse
			// failure.
			db.close();
		}
	}
	
	/**
	 * Runs on every text change. It reads the five trimmed search values, asks the database for
	 * matching rows, and rebuilds customerArr from the cursor before swapping in a new adapter.
	 */
	private void searchCustomer() {
		String sCustomer = edt_customer_name.getText().toString().trim();
		String sMobile = edt_mobile.getText().toString().trim();
		String sCity = edt_city.getText().toString().trim();
		String sArea = edt_area.getText().toString().trim();
		String sAddress = edt_address.getText().toString().trim();
		
		db.open();
		// The list is cleared before the query, so results never pile up across keystrokes.
		customerArr.clear();
		Cursor cursorObj = db.getCustomer(sCustomer, sMobile, sCity, sArea, sAddress);
		int row_size = cursorObj.getCount();
		for (int i = 0; i < row_size; i++) {
			cursorObj.moveToPosition(i);
			// Columns are looked up by name on each row. The cursor must expose these eight column
			// names.
			String Id = cursorObj.getString(cursorObj.getColumnIndex("customer_id"));
			String Code = cursorObj.getString(cursorObj.getColumnIndex("customer_code"));
			String name = cursorObj.getString(cursorObj.getColumnIndex("name"));
			String mobile = cursorObj.getString(cursorObj.getColumnIndex("mobile"));
			String address = cursorObj.getString(cursorObj.getColumnIndex("address"));
			String area = cursorObj.getString(cursorObj.getColumnIndex("area"));
			String city = cursorObj.getString(cursorObj.getColumnIndex("city"));
			String state = cursorObj.getString(cursorObj.getColumnIndex("state"));
			
			// This local itemObj shadows the static field, so building rows here never changes the
			// customer handed back to the caller.
			customerItem itemObj = new customerItem();
			itemObj.setId(Id);
			itemObj.setCode(Code);
			itemObj.setName(name);
			itemObj.setMobile(mobile);
			itemObj.setAddress(address);
			itemObj.setArea(area);
			itemObj.setCity(city);
			itemObj.setState(state);
			
			customerArr.add(itemObj);
		}
		cursorObj.close();
		db.close();
		
		// A new adapter is created on every search rather than reusing one, and the ListView is
		// reset to it.
		customerAdapter adapterObj = new customerAdapter(mContext);
	    lv_customer.setAdapter(adapterObj);
	    
	    // An empty result hides the list and shows the no-result text. Any match does the reverse.
	    if (customerArr.size() > 0) {
			txt_no_result_found.setVisibility(View.GONE);
			lv_customer.setVisibility(View.VISIBLE);
		} else {
			txt_no_result_found.setVisibility(View.VISIBLE);
			lv_customer.setVisibility(View.GONE);
		}
	}
	
    /**
     * Renders each customer in customerArr into a row of the view_customer layout. It reads the
     * outer list directly, so it always reflects the latest search.
     */
    public class customerAdapter extends BaseAdapter {
		private Activity activity;
		
		public customerAdapter(Activity a) {
			activity = a;
		}
		@Override
		public int getCount() {
			return customerArr.size();
		}
		@Override
		public Object getItem(int position) {
			// This returns the position, not the customer. The click handler does not use getItem;
			// it indexes customerArr itself.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// A row view is inflated and its fonts are set only when no recycled view is given. A
			// recycled view reuses the ViewHolder stored in its tag, which avoids repeated
			// findViewById calls.
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.view_customer, null);
				holder = new ViewHolder();
				holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
				holder.txt_mobile = (TextView) vi.findViewById(R.id.txt_mobile);
				holder.txt_city = (TextView) vi.findViewById(R.id.txt_city);
				holder.txt_address = (TextView) vi.findViewById(R.id.txt_address);
				
				holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_city.setTypeface(fontManager.getTypeFaceHelveticaLight());
				holder.txt_address.setTypeface(fontManager.getTypeFaceHelveticaLight());
				
				vi.setTag(holder);
			} else {
				holder=(ViewHolder) vi.getTag();
			}
			holder.txt_name.setText("" + customerArr.get(position).getName());
			holder.txt_mobile.setText("" + customerArr.get(position).getMobile());
			// Area and city share one line. For example, area "Ward 5" and city "Riverside"
			// display as "Ward 5, Riverside".
			holder.txt_city.setText(customerArr.get(position).getArea() + ", " + customerArr.get(position).getCity());
			holder.txt_address.setText("" + customerArr.get(position).getAddress());
			return vi;
		}
		public class ViewHolder{
			public TextView txt_name;
			public TextView txt_mobile;
			public TextView txt_city;
			public TextView txt_address;
		}
	}
    
    
    
    /**
     * Sends the validated form as a POST. City and area are sent as the ids chosen in the pickers,
     * not the displayed names. The reply goes to mRegisterListener.
     */
    private void registerThread() {
		boolean isInternetAvailable = connectionManager.checkInternetConnection(getApplicationContext());
		if (!isInternetAvailable) {
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
		} else {
			String url = "https://www.service.example/Portal/PortalService.svc/SaveCustomer";
			
			boolean isMethodPost = true;
			ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
			keyValuePair.add(new serverKeyValue("name", "" + sNewCustomerName));
			keyValuePair.add(new serverKeyValue("city", "" + sSelectedCityId));
			keyValuePair.add(new serverKeyValue("area", "" + sSelectedAreaId));
			keyValuePair.add(new serverKeyValue("address", "" + sNewCustomerAddress));
			keyValuePair.add(new serverKeyValue("contact", "" + sNewCustomerNumber));
			
			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("Please wait...");
			mDialog.show();
			
			serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mRegisterListener);
			threadObj.execute();
		}
	}
	
	
	/**
	 * Handles the save reply on the main thread. It accepts only a body that starts with "{" and
	 * ends with "}". It shows any server message and, outside browse mode, returns the saved
	 * customer to the caller.
	 */
	serverResultListener mRegisterListener = new serverResultListener() {
		@Override
		public void onComplete(final String result) {
			Handler handler = new Handler(Looper.getMainLooper());
	        handler.post(new Runnable() {
	        	public void run() {
	        		System.out.println("result+++++" + result);
	        		
	        		// The dialog is dismissed before the shape check, so it closes on every reply,
	        		// including bad ones.
	        		if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
	        		
	        		// This is a cheap shape check before parsing. For example, an empty body or
	        		// one starting with "[" goes straight to the generic error toast.
	        		if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
						try {
							JSONObject jObj = new JSONObject(result);
							String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
							String Code = serverResponseParser.getkeyValue_Str(jObj, "Code");
							String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
							String Address = serverResponseParser.getkeyValue_Str(jObj, "Address");
							String City = serverResponseParser.getkeyValue_Str(jObj, "City");
							String Area = serverResponseParser.getkeyValue_Str(jObj, "Area");
							String Mobile = serverResponseParser.getkeyValue_Str(jObj, "Mobile");

							// The server's message is shown only when MessageData exists and its
							// Message is non-empty. This can happen together with the customer
							// fields being read.
							if (jObj.has("MessageData")) {
								JSONObject jMessageData = jObj.getJSONObject("MessageData");
								String message = serverResponseParser.getkeyValue_Str(jMessageData, "Message");
								if (message.length() > 0) {
									Toast.makeText(mContext, "" + message, Toast.LENGTH_LONG).show();
								}
							}

							// The result is built from the reply's fields rather than from the
							// form, so it carries the Id and Code the server assigned. State is
							// not set here.
							customerItem customerObj = new customerItem();
							customerObj.setId(Id);
							customerObj.setCode(Code);
							customerObj.setName(Name);
							customerObj.setAddress(Address);
							customerObj.setCity(City);
							customerObj.setArea(Area);
							customerObj.setMobile(Mobile);
							
							// Only when the screen was opened for picking does the new customer
							// replace the static result and close the activity.
							if (!isSearchDirect) {
								itemObj = customerObj;
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}
	            }
	        });
		}
	};
	
	/**
	 * Fetches all areas with a GET and no parameters. It is called only from mCityListener after
	 * the city reply has been handled, so the two requests never share mDialog at the same time.
	 */
	private void getAreaThread() {
		boolean isInternetAvailable = connectionManager.checkInternetConnection(getApplicationContext());
		if (!isInternetAvailable) {
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
		} else {
			String url = "https://www.service.example/Portal/PortalService.svc/GetAllarea";
			boolean isMethodPost = false;
			ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
			
			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("Fetching...");
			mDialog.show();
			
			serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mAreaListener);
			threadObj.execute();
		}
	}
	
	
	serverResultListener mAreaListener = new serverResultListener() {
		@Override
		public void onComplete(final String result) {
			Handler handler = new Handler(Looper.getMainLooper());
	        handler.post(new Runnable() {
	        	public void run() {
	        		System.out.println("result+++++" + result);
	        		// The reply must look like a JSON array, with "[" first and "]" last. Anything
	        		// else leaves the previous area arrays unchanged and shows the error toast.
	        		if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
						try {
							JSONArray jArr = new JSONArray(result);
							int row_size = jArr.length();
							// Both arrays are sized to the reply length, so they stay the same
							// length and their indexes line up.
							areaId = new String[row_size];
							areaName = new String[row_size];
							for (int i = 0; i < row_size; i++) {
								JSONObject jObj = jArr.getJSONObject(i);
								// The numeric Id is stored as text for the picker. For example, Id
								// 7 becomes "7" in the id array.
								int id = serverResponseParser.getkeyValue_Int(jObj, "Id");
								String area_name = serverResponseParser.getkeyValue_Str(jObj, "Name");
								areaId[i] = "" + id;
								areaName[i] = "" + area_name;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}

					// Unlike the first two listeners, this one dismisses the dialog after parsing.
					// The dialog stays up until the arrays are filled.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
	            }
	        });
		}
	};
	
	
	/**
	 * Fetches all cities with a GET and no parameters. This is the first step of the
	 * city-then-area chain started by the add button.
	 */
	private void getCityThread() {
		boolean isInternetAvailable = connectionManager.checkInternetConnection(getApplicationContext());
		if (!isInternetAvailable) {
			Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
		} else {
			String url = "https://www.service.example/Portal/PortalService.svc/GetAllCity";
			boolean isMethodPost = false;
			ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
			
			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("Fetching...");
			mDialog.show();
			
			serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mCityListener);
			threadObj.execute();
		}
	}
	
	
	serverResultListener mCityListener = new serverResultListener() {
		@Override
		public void onComplete(final String result) {
			Handler handler = new Handler(Looper.getMainLooper());
	        handler.post(new Runnable() {
	        	public void run() {
	        		System.out.println("result+++++" + result);
	        		// The same array-shape check as the area reply applies. A failed reply keeps
	        		// any earlier city arrays.
	        		if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
						try {
							JSONArray jArr = new JSONArray(result);
							int row_size = jArr.length();
							cityId = new String[row_size];
							cityName = new String[row_size];

							// Unlike the area loop, the name is stored without a "" prefix. This
							// loop checks the live array length, which equals row_size here.
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject jObj = jArr.getJSONObject(i);
								int id = serverResponseParser.getkeyValue_Int(jObj, "Id");
								String city_name = serverResponseParser.getkeyValue_Str(jObj, "Name");
								cityId[i] = "" + id;
								cityName[i] = city_name;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
					}

					// The dialog must be dismissed and cleared before getAreaThread creates a new
					// one in mDialog. Otherwise the first dialog would be lost while it is still
					// showing.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}
					
					// areas are loaded once the city list has arrived
					getAreaThread();
	            }
	        });
		}
	};
}
