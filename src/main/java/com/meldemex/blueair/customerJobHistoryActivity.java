/*
 * Shows the user's job history as a list, switching between complaints and services, and lets the
 * user rate jobs that have moved past pending. onCreate fills the header and footer and wires the
 * two tab layouts. It then sets the title and fetches the list; each tab click changes the type,
 * resets the status and fetches again. Each fetch runs a serverThread whose listener reposts to
 * the main looper, rebuilds the shared complainItems list from the JSON array and installs a new
 * complainAdapter that reads that list. A row's feedback button opens a star dialog whose Submit
 * posts the rating and then fetches the list again. mDialog is shared by both requests and by
 * onPause, so every place that dismisses it also sets it to null.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.complainItem;
import com.meldemex.blueair.model.customerItem;
import com.meldemex.blueair.model.feedbackItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class customerJobHistoryActivity extends AppCompatActivity
{
    /**
     * Static, so it points at the most recently created instance; it is used to build the progress
     * dialogs, the adapter, the rating dialog and the intents.
     */
    public static Activity mContext = null;

    // Views
    private TextView txt_title;
    private TextView txt_assigned_complaints;
    private TextView txt_assigned_services;
    private TextView txt_no_result_found;
    private LinearLayout ly_assigned_complaints;
    private LinearLayout ly_assigned_services;
    private LinearLayout ly_back;
    private ListView lv_complain;

    // ProgressDialog
    private ProgressDialog mDialog;

    // Constants & Variables
    private static int COMPLAINT = 1;
    /**
     * COMPLAINT and SERVICES go into the first path segment of the list request and are passed to
     * the detail screen; the feedback handler builds the matching "1"/"2" text separately from the
     * row's Type field.
     */
    private static int SERVICES = 2;

    /**
     * Status filter values, sent as the second path segment. Both tab handlers reset the status to
     * ALL and nothing else assigns it, so requests from this code always carry 0.
     */
    private static int ALL = 0;
    private static int PENDING = 1;
    private static int ASSIGNED = 2;

    /**
     * Both values are read each time getComplainThread builds its URL, so they must be set before
     * it is called.
     */
    private int complain_type = COMPLAINT;
    private int complain_status = ALL;

    /**
     * userType and userId form the last two path segments; userId stays empty if the preference is
     * missing, leaving the URL ending in a slash.
     */
    private int userType = userTypeSelectActivity.CUSTOMER;
    private String userId = "";
    /**
     * Set by setTitle and placed in front of each row's number/date label, e.g. "Service No./Date
     * : " followed by number and date.
     */
    private String compTypeForItem = "";
    private String title = "";

    /**
     * The rating chosen in the open feedback dialog. It is reset each time the dialog opens, set
     * by star clicks or by the prefill, and read by Submit.
     */
    private String sRateUs = "";

    /**
     * Shared list: the list-response listener clears and refills it, and the adapter reads it by
     * position. Both run on the main thread, so a refill cannot overlap a bind.
     */
    private ArrayList<complainItem> complainItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_job_history);
        // Must be assigned before getComplainThread runs, because the progress dialog is built on
        // mContext.
        mContext = this;

        // Read before the first fetch because the user id is part of the request path.
        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        // Top Bar Views
        topBarViews();

        // Footer Bar Views
        footerViews();

        // Views
        initViews();

        // Set Title
        setTitle();

        // Complain data from server
        getComplainThread();
    }

    /**
     * Dismissing on pause keeps the dialog from outliving the visible screen. Setting it to null
     * makes the listener's null check skip the dismiss later. The request itself keeps running,
     * and its result still refills the list.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if(mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Fills the header with the stored name and mobile number plus today's date, and makes the
     * home icon close this screen.
     */
    private void topBarViews()
    {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView)findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try
        {
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            // Pattern gives a two-digit day, a short month name and a four-digit year, joined by
            // dashes, in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());
            System.out.println("today Date is====" + todayDate);

            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText("" + todayDate);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Finishing just pops this activity, returning to whatever screen started it.
        img_home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    /**
     * Sets the footer fonts and wires the call icon to the call-centre number held in the string
     * resources.
     */
    private void footerViews()
    {
        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);
        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // Phone call
        ImageView img_call = (ImageView)findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String mMobile = getResources().getString(R.string.txt_call_center);
                // An empty resource string skips the dial. ACTION_DIAL only opens the dialer with
                // the number filled in, so no call permission is involved. A failure to start it
                // is caught and printed.
                if(mMobile.length() > 0)
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mMobile));
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Looks up the views used after creation and wires the two tab layouts. Each tab changes the
     * request type and fetches again.
     */
    private void initViews()
    {
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_assigned_complaints = (TextView)findViewById(R.id.txt_assigned_complaints);
        txt_assigned_services = (TextView)findViewById(R.id.txt_assigned_services);
        txt_no_result_found = (TextView)findViewById(R.id.txt_no_result_found);

        ly_assigned_complaints = (LinearLayout)findViewById(R.id.ly_assigned_complaints);
        ly_assigned_services = (LinearLayout)findViewById(R.id.ly_assigned_services);
        lv_complain = (ListView)findViewById(R.id.lv_complain);

        // Updating the title before the fetch means compTypeForItem already matches the new type
        // when the rows are bound, e.g. "Complaint No./Date" after this tab.
        ly_assigned_complaints.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                complain_type = COMPLAINT;
                complain_status = ALL;
                setTitle();
                getComplainThread();
            }
        });

        ly_assigned_services.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                complain_type = SERVICES;
                complain_status = ALL;
                setTitle();
                getComplainThread();
            }
        });

        setTypeface();
    }

    /**
     * Maps complain_type to the screen title and the row label prefix. A value other than
     * COMPLAINT or SERVICES leaves both strings as they were.
     */
    private void setTitle()
    {
        if(complain_type == COMPLAINT)
        {
            title = "Complaint Job History";
            compTypeForItem = "Complaint";
        }
        else if(complain_type == SERVICES)
        {
            title = "Service Job History";
            compTypeForItem = "Service";
        }
        txt_title.setText(title);
    }

    private void setTypeface()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_assigned_complaints.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_assigned_services.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Requests the job list for the current type, status, user type and user id. With no
     * connection it only shows a toast, and the list keeps its previous contents.
     */
    private void getComplainThread()
    {
        if (!connectionManager.checkInternetConnection(getApplicationContext()))
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        else
        {
            // Path: complaint type / complaint status / user type / user id
            String url = "https://service.example/App/AppService.svc/GetComplaintList/" + complain_type + "/" + complain_status + "/" + userType + "/" + userId;

            // GET request: the filters travel in the path, so the key/value list is empty.
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            // Cannot be closed by a touch outside it; it is dismissed by the list listener, by the
            // feedback listener before it refetches, or by onPause.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            // The response arrives later through mResultListener.onComplete; nothing after execute
            // depends on it.
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
            threadObj.execute();
        }
    }

    /**
     * Turns the list response into complainItems and refreshes the list view.
     */
    serverResultListener mResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(final String result)
        {
            // Posting to the main looper ensures the view updates below run on the UI thread,
            // whatever thread delivers onComplete.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Cleared first, so a null, empty or non-array response ends with an empty
                    // list and the "no result" text.
                    complainItems.clear();

                    // Only a string wrapped in square brackets is parsed; an error object or plain
                    // text skips parsing entirely.
                    if(result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]"))
                    {
                        try
                        {
                            JSONArray jArr = new JSONArray(result);
                            for(int i=0; i<jArr.length(); i++)
                            {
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
                                String TechPhoto = serverResponseParser.getkeyValue_Str(jObj, "TechPhoto");

                                // A pending job that already has a technician is shown as
                                // assigned, e.g. Status "Pending" with AssignedTo filled becomes
                                // "ASSIGNED".
                                if(assignedTo.length() > 0 && Status.equalsIgnoreCase("Pending"))
                                    Status = "ASSIGNED";

                                // Status is upper-cased for display, which is why the comparisons
                                // below ignore case.
                                if(Status.length() > 0)
                                    Status = Status.toUpperCase();

                                // Green is the default for every status other than assigned,
                                // pending and PreSolved. Assigned and pending get red and
                                // PreSolved gets blue. For example, "SOLVED" stays green.
                                int statusColor = Color.parseColor("#00A000");

                                if(Status.equalsIgnoreCase("assigned") || Status.equalsIgnoreCase("pending"))
                                    statusColor = Color.RED;
                                else if(Status.equalsIgnoreCase("PreSolved"))
                                    statusColor = Color.parseColor("#0072E7");

                                String SolveDate = "";
                                String workDesc = "";
                                String amount = "";
                                // Solve date, remark and amount come from the nested "Job" object;
                                // without it they stay empty.
                                if(jObj.has("Job"))
                                {
                                    JSONObject jobDetailObj = jObj.getJSONObject("Job");
                                    SolveDate = serverResponseParser.getkeyValue_Str(jobDetailObj, "SolveDate");
                                    workDesc = serverResponseParser.getkeyValue_Str(jobDetailObj, "Remark");
                                    int mAmount = serverResponseParser.getkeyValue_Int(jobDetailObj, "Amount");
                                    // Only a positive amount is kept, so 0 or a missing amount
                                    // leaves the row reading "Amount : " with nothing after it.
                                    if(mAmount > 0)
                                        amount = String.valueOf(mAmount);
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
                                itemObj.setAmount(amount);
                                itemObj.setTechPhoto(TechPhoto);

                                // Feedback is offered once the status is non-empty and not
                                // pending; a remapped "ASSIGNED" row therefore qualifies. For
                                // other rows the visibility is whatever complainItem starts with.
                                if(Status.length() > 0 && !Status.equalsIgnoreCase("pending"))
                                    itemObj.setDropFeedbackVisibility(View.VISIBLE);


                                // Making feedback object
                                feedbackItem feedItem = null;
                                // Without a "FeedBack" object the item keeps a null feedback,
                                // which the feedback button treats as "not yet rated".
                                if(jObj.has("FeedBack"))
                                {
                                    JSONObject jFeedbackObj = jObj.getJSONObject("FeedBack");
                                    int Id =  serverResponseParser.getkeyValue_Int(jFeedbackObj, "Id");
                                    String Feedback = serverResponseParser.getkeyValue_Str(jFeedbackObj, "Feedback");
                                    String CType = serverResponseParser.getkeyValue_Str(jFeedbackObj, "CType");
                                    String feedCompNo = serverResponseParser.getkeyValue_Str(jFeedbackObj, "CompNo");

                                    feedItem = new feedbackItem();
                                    feedItem.setFeedbackId(Id);
                                    feedItem.setFeedback(Feedback);
                                    feedItem.setComplainType(CType);
                                    feedItem.setComplainNo(feedCompNo);
                                }
                                itemObj.setFeedbackItemObj(feedItem);


                                // Making Customer object
                                customerItem customerItemobj = null;
                                // Without a "Customer" object the customer stays null; the adapter
                                // shows an empty name for it.
                                if(jObj.has("Customer"))
                                {
                                    JSONObject jUserDetailObj = jObj.getJSONObject("Customer");
                                    String Id = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Id");
                                    String Code = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Code");
                                    String Name = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Name");
                                    String Mobile = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Mobile");
                                    String Address = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Address");
                                    String Area = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Area");
                                    String City = serverResponseParser.getkeyValue_Str(jUserDetailObj, "City");
                                    String customerType = serverResponseParser.getkeyValue_Str(jUserDetailObj, "Type");

                                    customerItemobj = new customerItem();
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


                                // Adding itemObj to complainItemArray
                                complainItems.add(itemObj);
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed element stops the loop, but the items added before it
                            // stay in the list and are shown.
                            e.printStackTrace();
                        }
                    }

                    // The list and the "no result" text are switched so that exactly one of them
                    // is visible.
                    if(complainItems.size() > 0)
                    {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_complain.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_complain.setVisibility(View.GONE);
                    }


                    // A new adapter is built for every response instead of notifying the old one,
                    // so the list view rebinds from the refreshed complainItems.
                    complainAdapter adapterObj = new complainAdapter(mContext);
                    lv_complain.setAdapter(adapterObj);
                }
            });
        }
    };

    // complainAdapter
    public class complainAdapter extends BaseAdapter
    {
        /**
         * Used only to get the layout inflater; the row data is read from the enclosing activity's
         * complainItems at bind time.
         */
        private Activity activity;

        public complainAdapter(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public int getCount()
        {
            return complainItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position rather than the item; code that needs the data indexes
            // complainItems directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View vi = convertView;
            ViewHolder holder;

            // A fresh row is inflated and its views are cached in a ViewHolder; a recycled row
            // reuses its cached holder, so findViewById and font setup run once per row view.
            if(convertView == null)
            {
                // Inflated with a null parent, so the row's root layout parameters from the XML
                // are not applied against the list.
                vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_customer_job_history_item, null);
                holder = new ViewHolder();

                holder.ly_detail = (LinearLayout) vi.findViewById(R.id.ly_detail);
                holder.ly_drop_feedback = (LinearLayout) vi.findViewById(R.id.ly_drop_feedback);
                holder.txt_name = (TextView) vi.findViewById(R.id.txt_name);
                holder.txt_date = (TextView) vi.findViewById(R.id.txt_date);
                holder.txt_desc = (TextView) vi.findViewById(R.id.txt_desc);
                holder.txt_tech_name = (TextView) vi.findViewById(R.id.txt_tech_name);
                holder.txt_amount = (TextView) vi.findViewById(R.id.txt_amount);
                holder.txt_status = (TextView) vi.findViewById(R.id.txt_status);
                holder.btn_view_photo = (Button) vi.findViewById(R.id.btn_view_photo);
                holder.btn_drop_feedback = (Button)vi.findViewById(R.id.btn_drop_feedback);

                // Setting typefaces
                holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_status.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_desc.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_tech_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.txt_amount.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.btn_view_photo.setTypeface(fontManager.getTypeFaceHelveticaLight());
                holder.btn_drop_feedback.setTypeface(fontManager.getTypeFaceHelveticaLight());

                // Storing the holder as the tag is what lets the else branch recover it when the
                // row is recycled.
                vi.setTag(holder);
            }
            else
                holder = (ViewHolder) vi.getTag();


            // Setting data to views
            // items without a "Customer" object carry a null customer
            customerItem customerObj = complainItems.get(position).getCustomerItemObj();
            // The null check covers items whose response had no "Customer" object.
            holder.txt_name.setText(""+(customerObj != null ? customerObj.getName() : ""));
            holder.txt_date.setText(compTypeForItem + " No./Date : " + complainItems.get(position).getComplainNumber() + " / " + complainItems.get(position).getComplainDate());
            holder.txt_desc.setText("Problem : " + complainItems.get(position).getComplainDesc());
            holder.txt_tech_name.setText("Technician : " + complainItems.get(position).getAssignedTo());
            holder.txt_amount.setText("Amount : " + complainItems.get(position).getAmount());
            holder.txt_status.setText("" + complainItems.get(position).getStatus());
            holder.txt_status.setTextColor(complainItems.get(position).getStatusColor());
            // Set on every bind, because a recycled row may carry the visibility of a different
            // item.
            holder.ly_drop_feedback.setVisibility(complainItems.get(position).getDropFeedbackVisibility());

            // Setting onclick listeners
            holder.ly_detail.setTag(position);
            // Each click handler reads the position from the tag set just before it, so a recycled
            // row always acts on the item it currently shows.
            holder.ly_detail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // get position
                    int position = Integer.parseInt(""+view.getTag());

                    // Sends the full item and the current type to the detail screen.
                    Intent intentObj = new Intent(mContext, customerJobDetailActivity.class);
                    intentObj.putExtra("complainDetail", complainItems.get(position));
                    intentObj.putExtra("complainType", complain_type);
                    startActivity(intentObj);
                }
            });

            holder.btn_view_photo.setTag(position);
            holder.btn_view_photo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int position = Integer.parseInt("" + view.getTag());
                    String techPhoto = complainItems.get(position).getTechPhoto();

                    // An empty photo path makes the button do nothing. Otherwise the relative path
                    // is joined to the service base address and opened in the full-image screen.
                    if (techPhoto.length() > 0)
                    {
                        techPhoto = "https://service.example/App/" + techPhoto;
                        try
                        {
                            Intent intent = new Intent(mContext, fullImageActivity.class);
                            intent.putExtra("img", techPhoto);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });


            holder.btn_drop_feedback.setTag(position);
            holder.btn_drop_feedback.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int position = Integer.parseInt(""+view.getTag());
                    complainItem complainItemObj = complainItems.get(position);
                    feedbackItem itemObj = complainItemObj.getFeedbackItemObj();
                    int feedbackId = 0;
                    String feedback = "";
                    String cmpType = "";
                    String cmpNo = complainItemObj.getComplainNumber();

                    // Builds the type code the save request expects: "1" when the row's Type is
                    // "Complaint", otherwise "2".
                    if(complainItemObj.getType().equalsIgnoreCase("Complaint"))
                        cmpType = "1";
                    else
                        cmpType = "2";

                    // If a feedback already exists, its own id, rating, type and number replace
                    // the defaults, so the dialog shows the stored rating. Otherwise the id stays
                    // 0 and the rating stays empty.
                    if(itemObj != null)
                    {
                        feedbackId = itemObj.getFeedbackId();
                        feedback = itemObj.getFeedback();
                        cmpType = itemObj.getComplainType();
                        cmpNo = itemObj.getComplainNo();
                    }
                    // The id is passed as text; 0 means no feedback has been saved for this job
                    // yet.
                    if(feedbackId > 0)
                        addFeedbackDialog(""+feedbackId, feedback, cmpType, cmpNo);
                    else
                        addFeedbackDialog(""+feedbackId, feedback, cmpType, cmpNo);
                }
            });

            return vi;
        }

        /**
         * Caches the row's views so that binding does not search the row again.
         */
        public class ViewHolder
        {
            public LinearLayout ly_detail;
            public LinearLayout ly_drop_feedback;
            public TextView txt_name;
            public TextView txt_date;
            public TextView txt_desc;
            public TextView txt_tech_name;
            public TextView txt_amount;
            public TextView txt_status;
            public Button btn_view_photo;
            public Button btn_drop_feedback;
        }
    }

    /**
     * Shows the five-star dialog. With an existing rating it only displays the stars. With an
     * empty rating it lets the user pick stars and submit them through saveFeedbackThread.
     */
    private void addFeedbackDialog(final String feedback_id, final String feedback, final String cmpType, final String cmpNo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Rate Us");

        View view = LayoutInflater.from(mContext).inflate(R.layout.view_customer_rating_dialog, null);
        final ImageView rate_1 = (ImageView) view.findViewById(R.id.rate_1);
        final ImageView rate_2 = (ImageView) view.findViewById(R.id.rate_2);
        final ImageView rate_3 = (ImageView) view.findViewById(R.id.rate_3);
        final ImageView rate_4 = (ImageView) view.findViewById(R.id.rate_4);
        final ImageView rate_5 = (ImageView) view.findViewById(R.id.rate_5);

        // Reset so that a rating picked in an earlier dialog is not submitted from this one.
        sRateUs = "";

        // The stars are prefilled only for an exact "N Star" text, ignoring case; any other text
        // leaves the layout's default images and sRateUs empty.
        if(feedback.equalsIgnoreCase("1 Star"))
        {
            sRateUs = "1 Star";
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_unselected);
            rate_3.setImageResource(R.drawable.star_unselected);
            rate_4.setImageResource(R.drawable.star_unselected);
            rate_5.setImageResource(R.drawable.star_unselected);
        }
        else if(feedback.equalsIgnoreCase("2 Star"))
        {
            sRateUs = "2 Star";
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_unselected);
            rate_4.setImageResource(R.drawable.star_unselected);
            rate_5.setImageResource(R.drawable.star_unselected);
        }
        else if(feedback.equalsIgnoreCase("3 Star"))
        {
            sRateUs = "3 Star";
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_selected);
            rate_4.setImageResource(R.drawable.star_unselected);
            rate_5.setImageResource(R.drawable.star_unselected);
        }
        else if(feedback.equalsIgnoreCase("4 Star"))
        {
            sRateUs = "4 Star";
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_selected);
            rate_4.setImageResource(R.drawable.star_selected);
            rate_5.setImageResource(R.drawable.star_unselected);
        }
        else if(feedback.equalsIgnoreCase("5 Star"))
        {
            sRateUs = "5 Star";
            rate_1.setImageResource(R.drawable.star_selected);
            rate_2.setImageResource(R.drawable.star_selected);
            rate_3.setImageResource(R.drawable.star_selected);
            rate_4.setImageResource(R.drawable.star_selected);
            rate_5.setImageResource(R.drawable.star_selected);
        }

        // Each star click fills that many stars and records the matching "N Star" text, but only
        // when no feedback exists, so a saved rating cannot be changed here.
        rate_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(feedback.length() == 0)
                {
                    sRateUs = "1 Star";
                    rate_1.setImageResource(R.drawable.star_selected);
                    rate_2.setImageResource(R.drawable.star_unselected);
                    rate_3.setImageResource(R.drawable.star_unselected);
                    rate_4.setImageResource(R.drawable.star_unselected);
                    rate_5.setImageResource(R.drawable.star_unselected);
                }
            }
        });
        rate_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(feedback.length() == 0)
                {
                    sRateUs = "2 Star";
                    rate_1.setImageResource(R.drawable.star_selected);
                    rate_2.setImageResource(R.drawable.star_selected);
                    rate_3.setImageResource(R.drawable.star_unselected);
                    rate_4.setImageResource(R.drawable.star_unselected);
                    rate_5.setImageResource(R.drawable.star_unselected);
                }
            }
        });
        rate_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(feedback.length() == 0)
                {
                    sRateUs = "3 Star";
                    rate_1.setImageResource(R.drawable.star_selected);
                    rate_2.setImageResource(R.drawable.star_selected);
                    rate_3.setImageResource(R.drawable.star_selected);
                    rate_4.setImageResource(R.drawable.star_unselected);
                    rate_5.setImageResource(R.drawable.star_unselected);
                }
            }
        });
        rate_4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(feedback.length() == 0)
                {
                    sRateUs = "4 Star";
                    rate_1.setImageResource(R.drawable.star_selected);
                    rate_2.setImageResource(R.drawable.star_selected);
                    rate_3.setImageResource(R.drawable.star_selected);
                    rate_4.setImageResource(R.drawable.star_selected);
                    rate_5.setImageResource(R.drawable.star_unselected);
                }
            }
        });
        rate_5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(feedback.length() == 0)
                {
                    sRateUs = "5 Star";
                    rate_1.setImageResource(R.drawable.star_selected);
                    rate_2.setImageResource(R.drawable.star_selected);
                    rate_3.setImageResource(R.drawable.star_selected);
                    rate_4.setImageResource(R.drawable.star_selected);
                    rate_5.setImageResource(R.drawable.star_selected);
                }
            }
        });



        builder.setView(view);

        // Submit and Cancel are added only for a new rating; a dialog showing a saved rating has
        // no buttons.
        if(feedback.length() == 0)
        {
            builder.setPositiveButton("Submit", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    String sFeedback = ""+sRateUs;
                    // With no star chosen, a toast asks for one and nothing is sent; the dialog
                    // still closes, as an AlertDialog button dismisses it by default.
                    if(sFeedback.equals(""))
                        Toast.makeText(mContext, "Please select rating", Toast.LENGTH_SHORT).show();
                    else
                        saveFeedbackThread(feedback_id, sFeedback, cmpType, cmpNo);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                }
            });
        }


        final AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Posts the chosen rating. With no connection it only shows a toast, and the rating is not
     * sent.
     */
    private void saveFeedbackThread(String feedbackId, String feedback, String cmpType, String cmpNo)
    {
        if (!connectionManager.checkInternetConnection(getApplicationContext()))
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        else
        {
            String url = "https://service.example/App/AppService.svc/SaveFeedback";
            boolean isMethodPost = true;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            // Every value is turned into text; for a new rating the id is "0" and cmptype is the
            // "1"/"2" code built from the row's Type.
            keyValuePair.add(new serverKeyValue("id", "" + feedbackId));
            keyValuePair.add(new serverKeyValue("feedback", "" + feedback));
            keyValuePair.add(new serverKeyValue("cmptype",""+cmpType));
            keyValuePair.add(new serverKeyValue("cmpno",""+cmpNo));

            // Reuses the shared mDialog field; the feedback listener dismisses it before it starts
            // the list fetch.
            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mFeedbackResultListener);
            threadObj.execute();
        }
    }


    /**
     * The response body is not inspected. Any completion dismisses the dialog and fetches the list
     * again, so the row shows the server's current feedback.
     */
    serverResultListener mFeedbackResultListener = new serverResultListener()
    {
        @Override
        public void onComplete(final String result)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The dialog must be dismissed and set to null here because getComplainThread
                    // immediately assigns a new dialog to the same field.
                    if(mDialog != null && mDialog.isShowing())
                    {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // Get complaint data from server
                    getComplainThread();
                }
            });
        }
    };
}
