/*
 * Shows the signed-in customer's alerts as a list. onCreate fills the header with the stored name,
 * mobile and today's date, wires the footer call button and binds the title and list views. It
 * then starts a background GET with no parameters while a progress dialog is shown. The result
 * listener switches to the main looper, dismisses the dialog and parses a JSON array into two
 * parallel arrays of message and record time. It then either attaches a notificationAdapter that
 * reads those arrays by position or shows the no-result text.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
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

public class customerNotificationActivity extends AppCompatActivity {

    private TextView txt_title,txt_no_result_found;
    private ListView lv_notification;

    /**
     * Parallel arrays filled by the result listener, where index i of each holds the Message and
     * RecordTime of the i-th JSON object. They stay null until a response parses, and the listener
     * treats null the same as an empty list.
     */
    private String[] notificationArr=null;
    private String[] notificationTimeArr=null;

    private ProgressDialog mDialog;
    /**
     * Static reference to the current instance, set in onCreate and cleared in onDestroy. The
     * adapter and the progress dialog are built with it.
     */
    public static Activity mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_customer_notification_list);

        mContext=this;

        // The views are bound before the request starts because the result listener writes to
        // txt_no_result_found and lv_notification.
        topBarViews();
        footerViews();
        initViews();

        getNotificationThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when it still points at this instance, so destroying an
        // older copy after a newer one has started does not wipe the newer reference.
        if (mContext == this) {
            mContext = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the dialog and nulling the field here means the listener's own null check
        // skips the dialog if the response arrives after the screen has paused.
        if (mDialog!=null)
        {
            if (mDialog.isShowing())
            {
                mDialog.dismiss();
                mDialog=null;
            }
        }
    }

    private void topBarViews()
    {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView)findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView)findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try
        {
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME,"");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE,"");

            // Formats the current device date as the day, the short month name and the four-digit
            // year, in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());
            System.out.println("today Date is===="+todayDate);

            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText(""+todayDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The home icon only finishes this screen, which returns to whatever activity is beneath
        // it in the back stack.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void footerViews()
    {
        TextView txt_facing_problem=(TextView)findViewById(R.id.txt_facing_problem);
        TextView txt_company_name=(TextView)findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView)findViewById(R.id.img_call);

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mMobile = getResources().getString(R.string.txt_call_center);

                // A blank call-center string skips the dial. ACTION_DIAL only opens the dialer
                // with the number filled in and does not place the call.
                if (mMobile.length()>0)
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

    private void initViews()
    {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_no_result_found = (TextView) findViewById(R.id.txt_no_result_found);
        lv_notification = (ListView) findViewById(R.id.lv_notification);

        setTypeface();
    }

    private void setTypeface()
    {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result)
        {
            final String mResult = result;

            // Posts to the main looper so that dismissing the dialog and changing views run on the
            // UI thread, whichever thread delivers the result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (mDialog!=null)
                    {
                        if (mDialog.isShowing())
                        {
                            mDialog.dismiss();
                            mDialog=null;
                        }
                    }

                    try
                    {
                        // Expects a top-level JSON array, and a body that is not an array throws
                        // here, leaving the arrays null so the no-result text shows. For example,
                        // two objects give arrays of length 2 and a list of two rows, while []
                        // gives length 0 and the empty view.
                        JSONArray jArr = new JSONArray(mResult);

                        notificationArr = new String[jArr.length()];
                        notificationTimeArr = new String[jArr.length()];

                        for (int i=0;i<jArr.length();i++)
                        {
                            JSONObject jObj = jArr.getJSONObject(i);

                            // Each field is read through serverResponseParser and stored at the
                            // same index in both arrays, which keeps the message and time of an
                            // alert paired.
                            String Message = serverResponseParser.getkeyValue_Str(jObj,"Message");
                            String RecordTime = serverResponseParser.getkeyValue_Str(jObj,"RecordTime");

                            notificationArr[i] = Message;
                            notificationTimeArr[i] = RecordTime;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    if (notificationArr!=null && notificationArr.length>0)
                    {
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_notification.setVisibility(View.VISIBLE);

                        // A new adapter is created for each response. It reads the activity's
                        // arrays directly instead of holding its own copy.
                        notificationAdapter adapterObj = new notificationAdapter(mContext);
                        lv_notification.setAdapter(adapterObj);
                    }
                    else
                    {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_notification.setVisibility(View.GONE);
                    }
                }
            });
        }
    };

    private void getNotificationThread() {
        boolean isNetConnection = connectionManager.checkInternetConnection(getApplicationContext());

        if (!isNetConnection)
        {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            String url = "https://service.example/api/Service.svc/GetAlerts";
            // A GET with an empty parameter list, because this screen sends no arguments to the
            // endpoint.
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            // Touches outside the dialog do not dismiss it, so it is closed only by the listener
            // or by onPause.
            mDialog=new ProgressDialog(mContext );
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj=new serverThread(url,keyValuePair,isMethodPost,mResultListener);
            threadObj.execute();
        }
    }

    /**
     * Adapter over the outer arrays, where the count is notificationArr.length and both the item
     * and the id are simply the position. It must only be attached once notificationArr is
     * non-null.
     */
    public class notificationAdapter extends BaseAdapter
    {
        private Activity activity;
        public notificationAdapter(Activity context) {
            this.activity=context;
        }

        @Override
        public int getCount() {
            return notificationArr.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when one is given. The ViewHolder kept in the row's tag avoids
            // repeating findViewById and the font setup on each bind.
            View vi = convertView;
            ViewHolder holder;

            if (convertView == null)
            {
                vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_customer_notification, null);
                holder = new ViewHolder();

                holder.txt_message = (TextView) vi.findViewById(R.id.txt_message);
                holder.txt_date = (TextView) vi.findViewById(R.id.txt_date);

                holder.txt_message.setTypeface(fontManager.getTypeFaceHelveticaBold());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

                vi.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) vi.getTag();
            }

            // The text is set on every call, for new and recycled rows alike, so a reused row
            // never keeps a previous item's values.
            holder.txt_message.setText(notificationArr[position]);
            holder.txt_date.setText(notificationTimeArr[position]);

            return vi;
        }

        public class ViewHolder
        {
            public TextView txt_message,txt_date;
        }
    }
}
