/*
 * Loads alert messages from a remote service when the activity is created and shows each message
 * with its record time in a ListView, or a no-result text when there are none. The request goes
 * through serverThread with an empty parameter list and the non-POST flag, and its result comes
 * back to mResultListener, which posts all parsing and UI work to the main looper. Messages and
 * times live in two parallel arrays that the inner notificationAdapter reads by position. A
 * progress dialog covers the wait and is dismissed either by the result handler or by onPause.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class used to display the list of notifications.
 */
public class technicianNotificationActivity extends AppCompatActivity {
    /**
     * Set in onCreate before initViews and the server call; used for the dialog, toasts and the
     * adapter's inflater.
     */
    private Activity mContext = null;
    private TextView txt_title,txt_no_result_found;
    private LinearLayout ly_back;
    private ListView lv_notification;
    /**
     * Parallel to notificationTimeArr: index i in both comes from the i-th element of the response
     * array; null here means there is nothing to show.
     */
    private String[] notificationArr = null;
    private String[] notificationTimeArr = null;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews so findViewById can find the views.
        super.setContentView(R.layout.activity_technician_notification_list);
        mContext = this;
        initViews();
        getNotificationThread();
    }

    // onPause just closes the loading popup
    @Override
    protected void onPause() {
        super.onPause();
        if(mDialog!=null&&mDialog.isShowing()){
            // Nulling mDialog means the result handler, if it runs later, finds no dialog and
            // skips its own dismiss.
            mDialog.dismiss();
            mDialog=null;
        }
    }

    private void initViews(){
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Notifications");
        ly_back = (LinearLayout)findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        txt_no_result_found = (TextView)findViewById(R.id.txt_no_result_found);
        lv_notification = (ListView)findViewById(R.id.lv_notification);
        // Relies on txt_title and txt_no_result_found being looked up above, so it has to stay
        // after those lines.
        setTypeface();
    }

    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_no_result_found.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    // Function used to do thread call which helps to do server call
    private void getNotificationThread(){
        // Without a connection only a toast is shown; no dialog, no request, and neither the list
        // nor the no-result text changes visibility.
        if(!connectionManager.checkInternetConnection(getApplicationContext())){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
        }else {
            String url = "https://www.service-host.example/BlueAir/BlueairService.svc/GetAlerts";
            // Left empty, so GetAlerts is called with no parameters.
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            boolean isMethodPost = false;
            serverThread threadObj = new serverThread(url, keyValuePair,isMethodPost,mResultListener);
            threadObj.execute();
        }
    }

    // Interface used to get the response after the server call completed.
    serverResultListener mResultListener = new serverResultListener() {

        @Override
        public void onComplete(String result) {
            // Posting to the main looper keeps the dialog, toasts and views on the UI thread
            // whichever thread calls onComplete.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if(mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                        mDialog=null;
                    }

                    JSONArray jArr = null;
                    try {
                        // A body that is not a JSON array throws JSONException; any other
                        // exception goes to the second handler; both set notificationArr to null
                        // so the no-result text shows along with the toast.
                        jArr = new JSONArray(result);
                        // Both arrays are sized from the response, e.g. a 3-element array gives
                        // two arrays of length 3 filled at indices 0 to 2.
                        notificationArr = new String[jArr.length()];
                        notificationTimeArr = new String[jArr.length()];

                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jObj = jArr.getJSONObject(i);
                            String Message = serverResponseParser.getkeyValue_Str(jObj, "Message");
                            String RecordTime = serverResponseParser.getkeyValue_Str(jObj, "RecordTime");

                            notificationArr[i] = Message;
                            notificationTimeArr[i] = RecordTime;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notificationArr = null;
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        notificationArr = null;
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();
                    }

                    // An empty response array gives length 0, which shows the no-result text
                    // without any toast.
                    if(notificationArr != null && notificationArr.length>0){
                        txt_no_result_found.setVisibility(View.GONE);
                        lv_notification.setVisibility(View.VISIBLE);
                        // A new adapter is built per result; it reads the activity's arrays
                        // directly, so they must not change while it is attached.
                        notificationAdapter adapterObj = new notificationAdapter(mContext);
                        lv_notification.setAdapter(adapterObj);
                    }else {
                        txt_no_result_found.setVisibility(View.VISIBLE);
                        lv_notification.setVisibility(View.GONE);
                    }

                }
            });

        }
    };

    public class notificationAdapter extends BaseAdapter {

        private Activity activity;

        public notificationAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getCount() {
            // The count comes from notificationArr, which is only non-null and non-empty when this
            // adapter is set.
            return notificationArr.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the message; nothing here reads it back.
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

            // A fresh row view gets its holder and typefaces once and stores the holder as its
            // tag; a recycled view reuses that holder.
            if (convertView == null) {
                vi = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_customer_notification, null);
                holder = new ViewHolder();
                holder.txt_message = (TextView)vi.findViewById(R.id.txt_message);
                holder.txt_date = (TextView)vi.findViewById(R.id.txt_date);
                holder.txt_message.setTypeface(fontManager.getTypeFaceHelveticaBold());
                holder.txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
                vi.setTag(holder);
            }else {
                holder = (ViewHolder) vi.getTag();
            }

            // Both arrays are read at the same index, so message and time always come from the
            // same response element.
            holder.txt_message.setText(notificationArr[position]);
            holder.txt_date.setText(notificationTimeArr[position]);

            return vi;
        }

        public class ViewHolder {
            public TextView txt_message,txt_date;
        }
    }

}
