/*
 * Shows an admin a filtered history of complaints or services, fetched from the server by type,
 * status and a date range. Tapping the complaint or service tab swaps the parallel status
 * name/value arrays and refetches. The date rows and the status dialog only update the filter
 * fields, and the Done button runs the fetch with them. getComplainThread builds a request path
 * from complain_type, complain_status and the two yyyy-MM-dd dates, shows a progress dialog and
 * starts a serverThread. mResultListener parses the JSON array into complainItems on the main
 * thread and rebinds complainAdapter; tapping a row opens the job detail screen with that item and
 * the current type.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.complainItem;
import com.meldemex.blueair.model.customerItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminServiceHistoryActivity extends Activity {

	/**
	 * Type codes sent as the first path segment of the history request and passed to the detail
	 * screen; they also pick the title and the status list.
	 */
	private static int COMPLAINT = 1, SERVICES = 2;

	private LinearLayout ly_back, ly_assigned_complaints, ly_assigned_services;
	private TextView txt_title, txt_assigned_complaints, txt_assigned_services,txt_no_result_found;

	private TextView txt_from_date, txt_from_date_value, txt_to_date,
			txt_to_date_value, txt_status, txt_status_value, txt_done;
	private RelativeLayout ly_from_date, ly_to_date, ly_status;

	/**
	 * Names and values are parallel arrays: the dialog shows the names and stores the value at the
	 * same index. This pair is replaced by one of the per-type pairs in onCreate before anything
	 * reads it.
	 */
	private String[] stautsNameArr = { "All", "Pending", "Assigned", "Solved",
			"Complete", "Postpone" };
	private int[] statusValueArr = { 0, 1, 2, 3, 4, 5 };

	private String[] stautsNameArrForComplaints = { "All", "Pending",
			"Assigned", "Solved", "Postpone" };
	/**
	 * Complaints skip value 4 (Complete) and services skip value 3 (Solved), so a value can differ
	 * from its index; picking Postpone at index 4 yields status 5.
	 */
	private int[] statusValueArrForComplaints = { 0, 1, 2, 3, 5 };

	private String[] stautsNameArrForServices = { "All", "Pending",
			"Assigned", "Complete", "Postpone" };
	private int[] statusValueArrForServices = { 0, 1, 2, 4, 5 };

	/**
	 * Status 0 pairs with All, the first entry of each list.
	 */
	private int complain_type = COMPLAINT, complain_status = 0;
	private int userType = userTypeSelectActivity.ADMIN;
	private String userId = "";

	private String title = "";

	/**
	 * Singular label used in each row's No./Date text; setTitle sets it together with title.
	 */
	private String compTypeForItem = "Complaint";

	private ListView lv_complain;

	/**
	 * Filled by mResultListener and read by the adapter and the row click handler. It is cleared
	 * at the start of each response, so it holds only the latest result.
	 */
	private ArrayList<complainItem> complainItems = new ArrayList<complainItem>();

	private Activity mContext;

	/**
	 * Server dates use yyyy-MM-dd with Locale.US so the request path gets ASCII digits; display
	 * dates use dd-MM-yyyy in the default locale. Every date handler shares both formatters.
	 */
	private SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private SimpleDateFormat sdfLocal = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Request date parameters in server format. setFirstDate and setLastDate set them at start,
	 * and the date pickers change them afterwards.
	 */
	private String sServerFromDate = "", sServerToDate = "", sStatus = "";

	/**
	 * Progress dialog for the current request. It is nulled when dismissed, so the response
	 * handler and onPause can both dismiss it without a double dismiss.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_service_history);

		mContext = this;

		userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

		// The complaint arrays must be in place before initViews and setFieldValues, since
		// setStatus reads index 0 of the current pair.
		stautsNameArr = stautsNameArrForComplaints;
		statusValueArr = statusValueArrForComplaints;

		initViews();
		// Order matters here. Views must be bound before setTitle writes txt_title, and
		// setFieldValues must fill the dates and status before the first fetch builds its request
		// path from them.
		setTitle();
		setFieldValues();
		getComplainThread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving a paused activity. The result handler
		// checks for null, so a response that arrives after this does not touch it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void initViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_done = (TextView) findViewById(R.id.txt_done);
		txt_done.setVisibility(View.VISIBLE);

		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		ly_back.setVisibility(View.VISIBLE);
		ly_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
		txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);
		txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

		ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
		ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);

		ly_from_date = (RelativeLayout) findViewById(R.id.ly_from_date);
		ly_to_date = (RelativeLayout) findViewById(R.id.ly_to_date);
		ly_status = (RelativeLayout) findViewById(R.id.ly_status);

		txt_from_date = (TextView) findViewById(R.id.txt_from_date);
		txt_from_date_value = (TextView) findViewById(R.id.txt_from_date_value);
		txt_to_date = (TextView) findViewById(R.id.txt_to_date);
		txt_to_date_value = (TextView) findViewById(R.id.txt_to_date_value);
		txt_status = (TextView) findViewById(R.id.txt_status);
		txt_status_value = (TextView) findViewById(R.id.txt_status_value);

		lv_complain = (ListView) findViewById(R.id.lv_complain);
		lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intentObj = new Intent(mContext,
						customerJobDetailActivity.class);
				// The item goes as an extra along with the current type. position indexes
				// complainItems directly because the adapter maps rows one-to-one onto that list.
				intentObj.putExtra("complainDetail", complainItems.get(position));
				intentObj.putExtra("complainType", complain_type);
				startActivity(intentObj);
			}
		});

		ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switching tabs resets the status to the first entry (All) of the new list but
				// keeps the chosen dates, then refetches at once.
				complain_type = COMPLAINT;

				stautsNameArr = stautsNameArrForComplaints;
				statusValueArr = statusValueArrForComplaints;

				setTitle();
				setStatus();
				getComplainThread();
			}
		});

		ly_assigned_services.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				complain_type = SERVICES;

				stautsNameArr = stautsNameArrForServices;
				statusValueArr = statusValueArrForServices;

				setTitle();
				setStatus();
				getComplainThread();
			}
		});

		ly_from_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker opens on today's date, not on the date currently shown.
				Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
				DatePickerDialog dialog = new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								// monthOfYear is zero-based like Calendar.MONTH, so it is set
								// unchanged. The display text and the request value come from the
								// same Calendar, so they always agree.
								try {
									Calendar c = Calendar.getInstance();
									c.set(Calendar.YEAR, year);
									c.set(Calendar.MONTH, monthOfYear);
									c.set(Calendar.DATE, dayOfMonth);

									String sDate = sdfLocal.format(c.getTime());
									sServerFromDate = sdfServer.format(c
											.getTime());

									txt_from_date_value.setText(sDate);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				dialog.show();

			}
		});

		ly_to_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
				DatePickerDialog dialog = new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								// Same as the from-date handler but updates sServerToDate; picking
								// a date only changes the filter, and the list refreshes on Done.
								try {
									Calendar c = Calendar.getInstance();
									c.set(Calendar.YEAR, year);
									c.set(Calendar.MONTH, monthOfYear);
									c.set(Calendar.DATE, dayOfMonth);

									String sDate = sdfLocal.format(c.getTime());
									sServerToDate = sdfServer.format(c
											.getTime());

									txt_to_date_value.setText(sDate);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				dialog.show();
			}
		});

		txt_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The only place where edited dates or an edited status trigger a new request.
				getComplainThread();
			}
		});

		ly_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("Select Status");
				builder.setItems(stautsNameArr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The item index is shared by both arrays; on the services list,
								// for example, picking Complete (index 3) sets complain_status to
								// 4.
								complain_status = statusValueArr[item];
								txt_status_value.setText(stautsNameArr[item]);
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		setTypeface();
	}

	/**
	 * Any type other than the two codes leaves title and compTypeForItem unchanged.
	 */
	private void setTitle() {
		if (complain_type == COMPLAINT) {
			title = "Complaint";
			compTypeForItem = "Complaint";
		} else if (complain_type == SERVICES) {
			title = "Services";
			compTypeForItem = "Service";
		}

		txt_title.setText(title);
	}

	private void setTypeface() {
		txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_done.setTypeface(fontManager.getTypeFaceHelveticaBold());

		txt_assigned_complaints.setTypeface(fontManager
				.getTypeFaceHelveticaLight());
		txt_assigned_services.setTypeface(fontManager
				.getTypeFaceHelveticaLight());
		txt_from_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_from_date_value.setTypeface(fontManager
				.getTypeFaceHelveticaLight());
		txt_to_date.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_to_date_value
				.setTypeface(fontManager.getTypeFaceHelveticaLight());

		txt_status.setTypeface(fontManager.getTypeFaceHelveticaBold());
		txt_status_value
				.setTypeface(fontManager.getTypeFaceHelveticaLight());

		txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
	}

	private void setFieldValues() {
		try {
			setFirstDate();
			setLastDate();
			setStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFirstDate() {
		try {
			Calendar c = Calendar.getInstance();

			// getActualMinimum of DATE is 1, so the range starts on the first day of the current
			// month.
			c.set(Calendar.DATE, c.getActualMinimum(Calendar.DATE));
			Date dateObj = c.getTime();

			String sDate = sdfLocal.format(dateObj);
			sServerFromDate = sdfServer.format(dateObj);
			txt_from_date_value.setText(sDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setLastDate() {
		try {
			Calendar c = Calendar.getInstance();
			// getActualMaximum follows the current month and gives 28 to 31; a 30-day month, for
			// example, ends the range on day 30. The time of day stays in the Calendar, but both
			// formats drop it.
			c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
			Date dateObj = c.getTime();

			String sDate = sdfLocal.format(dateObj);
			sServerToDate = sdfServer.format(dateObj);
			txt_to_date_value.setText(sDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after the arrays are swapped, so the shown name and the stored value always come from
	 * the same pair.
	 */
	private void setStatus() {
		complain_status = statusValueArr[0];
		txt_status_value.setText(stautsNameArr[0]);
	}

	private void getComplainThread() {
		// Without a connection only a toast is shown, and the list keeps its previous contents.
		if (!connectionManager.checkInternetConnection(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					"Please check your internet connection.", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Path segments are type/status/from/to; services with All, for example, gives 2/0
			// followed by the two yyyy-MM-dd dates. keyValuePair stays empty, so all filters
			// travel in the path.
			String url = "https://www.service-host.example/BlueAir/BlueairService.svc/GetServiceHistory/"
					+ complain_type + "/" + complain_status + "/"
					+ sServerFromDate + "/" + sServerToDate;
			ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

			boolean isMethodPost = false;

			// A new dialog is created for each request and cannot be cancelled by touching outside
			// it.
			mDialog = new ProgressDialog(mContext);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("Please wait...");
			mDialog.show();

			serverThread threadObj = new serverThread(url, keyValuePair,
					isMethodPost, mResultListener);
			threadObj.execute();
		}
	}

	/**
	 * Reads complainItems from the enclosing activity on every call, so a fresh adapter set after
	 * parsing shows the current list.
	 */
	public class complainAdapter extends BaseAdapter {

		private Activity activity;

		public complainAdapter(Activity context) {
			this.activity = context;
		}

		@Override
		public int getCount() {
			return complainItems.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself; the click handler reads complainItems directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View vi = view;
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so inflation, view lookups
			// and fonts happen only for new rows.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.view_search_complain_item, null);

				holder = new ViewHolder();
				holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
				holder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
				holder.txt_desc = (TextView) vi.findViewById(R.id.txt_desc);
				holder.txt_tech_name = (TextView) vi
						.findViewById(R.id.txt_tech_name);
				holder.txt_status = (TextView) vi
						.findViewById(R.id.txt_status);
				holder.txt_area = (TextView) vi.findViewById(R.id.txt_area);

				holder.txt_name.setTypeface(fontManager
						.getTypeFaceHelveticaLight());
				holder.txt_status.setTypeface(fontManager
						.getTypeFaceHelveticaLight());
				holder.txt_desc.setTypeface(fontManager
						.getTypeFaceHelveticaLight());
				holder.txt_date.setTypeface(fontManager
						.getTypeFaceHelveticaLight());
				holder.txt_tech_name.setTypeface(fontManager
						.getTypeFaceHelveticaLight());
				holder.txt_area.setTypeface(fontManager
						.getTypeFaceHelveticaLight());

				vi.setTag(holder);

			} else
				holder = (ViewHolder) vi.getTag();

			// items without a "Customer" object carry a null customer
			customerItem customerObj = complainItems.get(position).getCustomerItemObj();
			holder.txt_name.setText((customerObj != null ? customerObj.getName() : "") + "");
			// compTypeForItem makes the label read Complaint or Service to match the active tab.
			holder.txt_date.setText(compTypeForItem + " No./Date : "
					+ complainItems.get(position).getComplainNumber() + " / "
					+ complainItems.get(position).getComplainDate());
			holder.txt_desc.setText("Problem : "
					+ complainItems.get(position).getComplainDesc());
			holder.txt_tech_name.setText("Technician : "
					+ complainItems.get(position).getAssignedTo());
			// The status was uppercased during parsing, and its colour was chosen there too.
			holder.txt_status
					.setText(complainItems.get(position).getStatus() + "");
			holder.txt_status.setTextColor(complainItems.get(position)
					.getStatusColor());
			holder.txt_area.setText("Area : "
					+ (customerObj != null ? customerObj.getArea() : ""));

			return vi;
		}

		/**
		 * Holds a row's six TextViews so getView skips repeated findViewById calls on recycled
		 * rows.
		 */
		public class ViewHolder {
			public TextView txt_name, txt_date, txt_desc, txt_tech_name, txt_area, txt_status;
		}
	}

    serverResultListener mResultListener = new serverResultListener() {

        @Override
        public void onComplete(String result) {
            // onComplete hands off to the main looper because it updates views, the list and the
            // dialog.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Clearing first means a null, empty or non-array response ends with an empty
                    // list and the no-result message, not stale rows.
                    complainItems.clear();

                    if (result != null) {
                        if (result.length() > 0) {
                            // Only a body that starts with [ and ends with ] is parsed; any other
                            // body is treated as no results, without a toast.
                            if (result.startsWith("[") && result.endsWith("]")) {
                                /** Complain parsing **/

                                try {
                                    JSONArray jArr = new JSONArray(result);

                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject jObj = jArr.getJSONObject(i);

                                        String assignedTo = serverResponseParser.getkeyValue_Str(jObj, "AssignedTo");
                                        String CompDate = serverResponseParser.getkeyValue_Str(jObj, "CompDate");
                                        String CompDesc = serverResponseParser.getkeyValue_Str(jObj, "CompDesc");
                                        String CompNo = serverResponseParser.getkeyValue_Str(jObj, "CompNo");
                                        String ReceivedBy = serverResponseParser.getkeyValue_Str(jObj, "ReceivedBy");
                                        String ComplaintBy = serverResponseParser.getkeyValue_Str(jObj, "ComplaintBy");
                                        String Description = serverResponseParser.getkeyValue_Str(jObj, "Description");
                                        String Model = serverResponseParser.getkeyValue_Str(jObj, "Model");
                                        String ScheduleDate = serverResponseParser.getkeyValue_Str(jObj, "ScheduleDate");
                                        String Status = serverResponseParser.getkeyValue_Str(jObj, "Status");
                                        String Type = serverResponseParser.getkeyValue_Str(jObj, "Type");

                                        // A Pending item that already has a technician is shown as
                                        // assigned; Status pending with AssignedTo filled, for
                                        // example, becomes ASSIGNED.
                                        if (assignedTo.length() > 0
                                                && Status.equalsIgnoreCase("Pending")) {
                                            Status = "ASSIGNED";
                                        }

                                        // Status is uppercased for display; an empty status stays
                                        // empty and keeps the default green.
                                        if (Status.length() > 0) {
                                            Status = Status.toUpperCase();
                                        }

                                        // Colours: ASSIGNED and PENDING are red, PRESOLVED is
                                        // blue, and anything else, such as SOLVED or COMPLETE,
                                        // gets the default green. The checks ignore case, so they
                                        // still match after uppercasing.
                                        int statusColor = Color.parseColor("#00A000");

                                        if (Status.equalsIgnoreCase("assigned")
                                                || Status.equalsIgnoreCase("pending")) {
                                            statusColor = Color.RED;
                                        } else if (Status
                                                .equalsIgnoreCase("PreSolved")) {
                                            statusColor = Color
                                                    .parseColor("#0072E7");
                                        }

                                        String SolveDate = "";
                                        String workDesc = "";
                                        // The nested Job object is optional; without it the solve
                                        // date and the remark stay empty strings.
                                        if (jObj.has("Job")) {
                                            JSONObject jobDetailObj = jObj
                                                    .getJSONObject("Job");

                                            SolveDate = serverResponseParser.getkeyValue_Str(
                                                    jobDetailObj, "SolveDate");
                                            workDesc = serverResponseParser.getkeyValue_Str(
                                                    jobDetailObj, "Remark");
                                        }

                                        complainItem itemObj = new complainItem();
                                        itemObj.setAssignedTo(assignedTo);
                                        itemObj.setComplainDate(CompDate);
                                        itemObj.setComplainDesc(CompDesc);
                                        itemObj.setComplainNumber(CompNo);
                                        itemObj.setReceivedBy(ReceivedBy);
                                        itemObj.setComplainBy(ComplaintBy);
                                        itemObj.setDescription(Description);
                                        itemObj.setModel(Model);
                                        itemObj.setScheduleDate(ScheduleDate);
                                        itemObj.setStatus(Status);
                                        itemObj.setStatusColor(statusColor);
                                        itemObj.setType(Type);
                                        itemObj.setSolveDate(SolveDate);
                                        itemObj.setWorkDesc(workDesc);

                                        // Stays null when the item has no Customer object, which
                                        // the adapter checks for.
                                        customerItem customerItemobj = null;
                                        if (jObj.has("Customer")) {
                                            JSONObject jUserDetailObj = jObj
                                                    .getJSONObject("Customer");

                                            String Id = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "Id");
                                            String Code = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "Code");
                                            String Name = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "Name");
                                            String Mobile = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "Mobile");
                                            String Address = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "Address");
                                            String Area = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "Area");
                                            String City = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "City");
                                            String customerType = serverResponseParser
                                                    .getkeyValue_Str(jUserDetailObj,
                                                            "Type");

                                            customerItemobj = new customerItem();
                                            customerItemobj.setId(Id);
                                            customerItemobj.setCode(Code);
                                            customerItemobj.setName(Name);
                                            customerItemobj.setMobile(Mobile);
                                            customerItemobj.setAddress(Address);
                                            customerItemobj.setArea(Area);
                                            customerItemobj.setCity(City);
                                            customerItemobj
                                                    .setCustomerType(customerType);
                                        }

                                        itemObj.setCustomerItemObj(customerItemobj);

                                        complainItems.add(itemObj);
                                    }
                                } catch (JSONException e) {
                                    // A parse error ends the loop, so items added before the
                                    // failing element stay in the list and are shown after the
                                    // toast.
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }

                    // Exactly one of the no-result text and the list is visible.
                    if (complainItems.size() > 0) {
						txt_no_result_found.setVisibility(View.GONE);
						lv_complain.setVisibility(View.VISIBLE);
					} else {
						txt_no_result_found.setVisibility(View.VISIBLE);
						lv_complain.setVisibility(View.GONE);
					}

					// A new adapter is set on every response rather than notifying the old one.
					complainAdapter adapterObj = new complainAdapter(mContext);
                    lv_complain.setAdapter(adapterObj);
                }
            });
        }
    };
}
