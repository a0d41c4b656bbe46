/*
 * Shows a technician their complaints or services, one list at a time, filtered by status and
 * fetched from a web service. Tapping one of four tab layouts sets complain_type and
 * complain_status, renames the title through setTitle and calls getComplainThread, which builds a
 * GET URL from those two fields and starts a serverThread. mResultListener parses the JSON array
 * reply into complainItems, which the inner complainAdapter reads directly, and it refreshes the
 * tab counts and row clicks. Alongside this, location permission is requested, and once it is
 * granted gpsEnabled may start the employeeTracker service.
 */
package com.meldemex.blueair;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianHomeActivity extends technicianBaseActivity {

    /**
     * Holds the running activity statically, and it is set in onCreate. The adapter, progress
     * dialog, GpsTracker, permission calls and detail intent all use it as their context.
     */
    public static Activity mContext = null;

    private TextView txt_title;
    private TextView txt_assigned_complaints;
    private TextView txt_assigned_services;
    private TextView txt_presolved_complaints;
    private TextView txt_presolved_services;
    private TextView txt_no_result_found;


    /**
     * Only the label for the tab that was just fetched is rewritten, so the others keep their last
     * count, or their layout text until that tab has been opened once.
     */
    private TextView txt_assigned_complaints_count;
    private TextView txt_assigned_services_count;
    private TextView txt_presolved_complaints_count;
    private TextView txt_presolved_services_count;

    private LinearLayout ly_back;

    private LinearLayout ly_assigned_complaints;
    private LinearLayout ly_assigned_services;
    private LinearLayout ly_presolved_complaints;
    private LinearLayout ly_presolved_services;

    private ListView lv_complain;


    /**
     * These type and status values go straight into the request URL as path segments. Complaints
     * use SOLVED (3) for their second tab and services use COMPLETE (4).
     */
    public static int COMPLAINT = 1;
    public static int SERVICES = 2;
    private static int ALL = 0;
    private static int PENDING = 1;
    private static int ASSIGNED = 2;
    private static int SOLVED = 3;
    private static int COMPLETE = 4;
    private ProgressDialog mDialog;
    /**
     * The defaults make the first load in onCreate fetch assigned complaints.
     */
    private int complain_type = COMPLAINT;
    private int complain_status = ASSIGNED;
    /**
     * This fixed value is sent as the user-type segment of every request.
     */
    private int userType = 3;
    private String userId = "";
    private String title = "";
    /**
     * Singular label used in each row's number/date line, set together with title.
     */
    private String compTypeForItem = "";

    /**
     * This list is shared by the response handler, which clears and refills it, and by
     * complainAdapter and the row click handler, which read it by position. Each one runs on the
     * main thread.
     */
    private ArrayList<complainItem> complainItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // setTitle writes txt_title.
        super.setContentView(R.layout.activity_technician_home);
        mContext = this;
        // userId is read before the first fetch because it is the last URL segment. If no id is
        // stored, it is the given default.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        initViews();
        setTitle();
        getComplainThread();

        // Request code 100 is what onRequestPermissionsResult matches on. If the permission is
        // already held, onResume starts location handling instead.
        if (!isLocationPermissionGranted()) {
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    100);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches when the activity comes back from being stopped, for example after the detail
        // screen, so the list and the current tab's count reflect any change made there.
        getComplainThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a tracker that has stopped is started again after the user
        // returns with the permission granted.
        if (isLocationPermissionGranted()) {
            gpsEnabled();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog so it does not outlive the visible activity. The result handler checks
        // for null, so a reply arriving after this does not touch a dismissed dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_assigned_complaints = (TextView) findViewById(R.id.txt_assigned_complaints);
        txt_assigned_services = (TextView) findViewById(R.id.txt_assigned_services);
        txt_presolved_complaints = (TextView) findViewById(R.id.txt_presolved_complaints);
        txt_presolved_services = (TextView) findViewById(R.id.txt_presolved_services);

        txt_assigned_complaints_count = (TextView) findViewById(R.id.txt_assigned_complaints_count);
        txt_assigned_services_count = (TextView) findViewById(R.id.txt_assigned_services_count);
        txt_presolved_complaints_count = (TextView) findViewById(R.id.txt_presolved_complaints_count);
        txt_presolved_services_count = (TextView) findViewById(R.id.txt_presolved_services_count);

        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);

        ly_assigned_complaints = (LinearLayout) findViewById(R.id.ly_assigned_complaints);
        ly_assigned_services = (LinearLayout) findViewById(R.id.ly_assigned_services);
        ly_presolved_complaints = (LinearLayout) findViewById(R.id.ly_presolved_complaints);
        ly_presolved_services = (LinearLayout) findViewById(R.id.ly_presolved_services);

        lv_complain = (ListView) findViewById(R.id.lv_complain);

        // All four tabs follow the same steps: set type and status, update the title, then fetch.
        // The title and row label are therefore already correct when the reply is drawn.
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = COMPLAINT;
                complain_status = ASSIGNED;
                setTitle();
                getComplainThread();
            }
        });

        ly_assigned_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = SERVICES;
                complain_status = ASSIGNED;
                setTitle();
                getComplainThread();
            }
        });

        ly_presolved_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = COMPLAINT;
                complain_status = SOLVED;
                setTitle();
                getComplainThread();
            }
        });

        ly_presolved_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complain_type = SERVICES;
                complain_status = COMPLETE;
                setTitle();
                getComplainThread();
            }
        });

        setTypeface();
    }

    /**
     * Builds the title from a status word followed by a type word. For example, SERVICES with
     * COMPLETE gives "Complete Services" and sets compTypeForItem to "Service". A status outside
     * the three branches keeps the previous prefix.
     */
    private void setTitle() {
        if (complain_status == SOLVED) {
            title = "Solved ";
        } else if (complain_status == COMPLETE) {
            title = "Complete ";
        } else if (complain_status == ASSIGNED) {
            title = "Assigned ";
        }
        if (complain_type == COMPLAINT) {
            title = title + "Complaints";
            compTypeForItem = "Complaint";
        } else if (complain_type == SERVICES) {
            title = title + "Services";
            compTypeForItem = "Service";
        }
        txt_title.setText(title);
    }

    private void setTypeface() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_services.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_assigned_complaints_count.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services_count.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_complaints_count.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_presolved_services_count.setTypeface(fontManager.getTypeFaceHelveticaLight());

        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    private void checkLocationPermission() {
        if (!isLocationPermissionGranted()) {
            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    100);
        } else {
            gpsEnabled();
        }
    }

    /**
     * Starts tracking only if the GpsTracker reports that it can get a location, and stops that
     * tracker's own updates before handing over to the service. Otherwise it shows the tracker's
     * settings alert.
     */
    private void gpsEnabled() {
        GpsTracker gpsTrackerObj = new GpsTracker(mContext);
        if (gpsTrackerObj.canGetLocation()) {
            gpsTrackerObj.stopUsingGPS();
            startTracking();
        } else {
            gpsTrackerObj.showSettingsAlert();
        }
    }

    private void startTracking() {
        // isMyServiceRunning guards against a second start when gpsEnabled runs more than once, as
        // from both onResume and the permission result.
        if (!isMyServiceRunning(employeeTracker.class)) {
            startService(new Intent(mContext, employeeTracker.class));
        }
    }

    /**
     * Draws one row per entry in complainItems. A new instance is made for each response, so each
     * one sees the list and status of the fetch that created it.
     */
    public class complainAdapter extends BaseAdapter {

        private Activity activity;

        public complainAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // The count comes straight from the shared list, so it changes as soon as the handler
            // clears or refills the list.
            return complainItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item, so callers index complainItems
            // themselves, as the click handler does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View vi = convertView;
            // A new row is inflated and its child views are cached in a ViewHolder kept as the
            // tag. A recycled row reuses that holder, so no view lookups are repeated.
            if (convertView == null) {
                vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_technician_complain, null);
                holder = new ViewHolder();

                holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) vi.findViewById(R.id.txt_desc);
                holder.txt_area = (TextView) vi.findViewById(R.id.txt_area);
                holder.img_right_arrow = (ImageView) vi.findViewById(R.id.img_right_arrow);

                // The arrow is hidden for solved and complete lists, which have no click action.
                // This is decided only when a row is first inflated, using the status at that
                // moment.
                if (complain_status == SOLVED || complain_status == COMPLETE) {
                    holder.img_right_arrow.setVisibility(View.GONE);
                } else {
                    holder.img_right_arrow.setVisibility(View.VISIBLE);
                }

                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_area.setTypeface(fontManager.getTypeFaceHelveticaLight());

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // The fields are refilled on every call because recycled rows still show their
            // previous item. The empty-string prefix prints "null" rather than throwing if the
            // name is null.
            holder.txt_name.setText("" + complainItems.get(position).getCustomerItemObj().getName());

            // For example, a complaint with CompNo 57 shows "Complaint No./Date : 57 / " followed
            // by its CompDate string.
            holder.txt_date.setText(compTypeForItem + " No./Date : " + complainItems.get(position).getComplainNumber() + " / " + complainItems.get(position).getComplainDate());
            holder.txt_area.setText("Area : " + complainItems.get(position).getCustomerItemObj().getArea());
            holder.txt_desc.setText("Problem : " + complainItems.get(position).getComplainDesc());

            return vi;
        }

        /**
         * Caches the row's child views so that getView does not call findViewById for recycled
         * rows.
         */
        public class ViewHolder {
            public TextView txt_name;
            public TextView txt_date;
            public TextView txt_desc;
            public TextView txt_area;
            public ImageView img_right_arrow;
        }
    }

    private void getComplainThread() {

        // Without a connection it only shows a toast, so the list, counts and click behaviour of
        // the previous fetch stay on screen.
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            // The path is type/status/userType/userId. For example, assigned services for user 15
            // ends with "GetComplaintList/2/2/3/15".
            String url = "https://service.example/AppService.svc/GetComplaintList/" + complain_type + "/" +
                    complain_status + "/" + userType + "/" + userId;
            // The request is a GET with no parameters, so the key-value list stays empty and all
            // filtering is carried by the URL.
            boolean isMethodPost = false;
            final ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

            // The dialog is shown before the request starts and is dismissed only by
            // mResultListener or onPause. The user cannot tap outside it to switch tabs during a
            // fetch.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
            threadObj.execute();
        }
    }

    /**
     * Handles every server reply, including empty ones, by rebuilding the list and the screen
     * state that depends on it.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {

            // The UI is changed only inside this post to the main looper, so the dialog, views and
            // shared list are touched on the main thread whichever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // The list is cleared first, so a null, empty or non-array reply leaves an
                    // empty list and shows the no-result text and "(0)".
                    complainItems.clear();

                    if (result != null && result.length() > 0) {
                        // Only a reply shaped like a JSON array is parsed. Anything else, such as
                        // an object or an error message, is dropped without a toast.
                        if (result.startsWith("[") && result.endsWith("]")) {

                            try {
                                // Each array element becomes one complainItem, kept in server
                                // order, which is also the row order and the position used by the
                                // click handler.
                                JSONArray jArr = new JSONArray(result);
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jObj = jArr.getJSONObject(i);

                                    String assignedTo = serverResponseParser.getkeyValue_Str(jObj, "AssignedTo");
                                    int assignedId = serverResponseParser.getkeyValue_Int(jObj, "AssignedId");
                                    String CompDate = serverResponseParser.getkeyValue_Str(jObj, "CompDate");
                                    String CompDesc = serverResponseParser.getkeyValue_Str(jObj, "CompDesc");
                                    String CompNo = serverResponseParser.getkeyValue_Str(jObj, "CompNo");
                                    String ReceivedBy = serverResponseParser.getkeyValue_Str(jObj, "ReceivedBy");
                                    int ReceivedId = serverResponseParser.getkeyValue_Int(jObj, "ReceivedId");
                                    String ComplaintBy = serverResponseParser.getkeyValue_Str(jObj, "ComplaintBy");
                                    String Description = serverResponseParser.getkeyValue_Str(jObj, "Description");
                                    String Model = serverResponseParser.getkeyValue_Str(jObj, "Model");
                                    String ScheduleDate = serverResponseParser.getkeyValue_Str(jObj, "ScheduleDate");
                                    String Status = serverResponseParser.getkeyValue_Str(jObj, "Status");
                                    String Type = serverResponseParser.getkeyValue_Str(jObj, "Type");

                                    complainItem itemObj = new complainItem();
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

                                    // This stays empty when an element has no "Customer" object.
                                    // getView reads the name and area through it for every row.
                                    customerItem customerItemobj = new customerItem();
                                    if (jObj.has("Customer")) {
                                        // getJSONObject throws if "Customer" is present but is not
                                        // an object. That ends up in the catch below.
                                        JSONObject jUserDetailObj = jObj.getJSONObject("Customer");

                                        String Id = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Id");
                                        String Code = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Code");
                                        String Name = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Name");
                                        String Mobile = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Mobile");
                                        String Address = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Address");
                                        String Area = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Area");
                                        String City = serverResponseParser.getkeyValue_Str(jUserDetailObj, "City");
                                        String customerType = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Type");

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

                            } catch (JSONException e) {
                                // If one element fails to parse, the rest of the array is skipped.
                                // Items added before the failure stay in the list and are shown,
                                // with the error toast.
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // The count label is written only for the four type/status pairs the tabs set,
                    // "(0)" when the list comes back empty.
                    if (complainItems.size() > 0) {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                    }
                    if (complain_type == COMPLAINT && complain_status == ASSIGNED) {
                        txt_assigned_complaints_count.setText("(" + complainItems.size() + ")");
                    } else if (complain_type == SERVICES && complain_status == ASSIGNED) {
                        txt_assigned_services_count.setText("(" + complainItems.size() + ")");
                    } else if (complain_type == COMPLAINT && complain_status == SOLVED) {
                        txt_presolved_complaints_count.setText("(" + complainItems.size() + ")");
                    } else if (complain_type == SERVICES && complain_status == COMPLETE) {
                        txt_presolved_services_count.setText("(" + complainItems.size() + ")");
                    }

                    // A fresh adapter is set after every reply so the rows use the new list and
                    // the current status for the arrow.
                    complainAdapter adapterObj = new complainAdapter(mContext);
                    lv_complain.setAdapter(adapterObj);

                    // Only assigned lists open the detail screen. Other statuses get a listener
                    // that does nothing, which replaces any earlier listener, so taps on solved or
                    // complete rows are ignored.
                    if (complain_status == ASSIGNED) {
                        lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intentObj = new Intent(mContext, technicianComplainDetailActivity.class);
                                // The extra is passed as Serializable, so complainItem must
                                // implement Serializable. complain_type goes
                                // along so the detail screen knows whether it shows a complaint or
                                // a service.
                                intentObj.putExtra("complainDetail", complainItems.get(position));
                                intentObj.putExtra("complainType", complain_type);
                                startActivity(intentObj);
                            }
                        });
                    } else{
                        lv_complain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // do nothing
                            }
                        });
                    }
                }
            });
        }
    };


    /**
     * Wraps the support-library check for fine location, and it is used both before requesting and
     * before starting GPS handling.
     */
    private boolean isLocationPermissionGranted() {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only one permission is requested, so only the first result is checked. A denial
                // does nothing, and an empty result array, as when the request is interrupted, is
                // treated the same way.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gpsEnabled();
                }
                break;
        }
    }
}
