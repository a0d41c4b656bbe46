/*
 * Shows a list of plans fetched from the server in a RecyclerView. A header shows the stored name,
 * the stored mobile number and today's date, and a footer holds a call button. onCreate sets up
 * the header, footer and list, then getAllAmcPlansThread sends a single GET request through
 * serverThread. On the main thread, mResultListener dismisses the progress dialog, parses the JSON
 * array into amcPlansItems and attaches a new CustomAdapter over that list. The list loads once
 * each time the screen is created; nothing refreshes it afterwards.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.amcPlansItem;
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

public class amcPlansActivity extends AppCompatActivity {

    private Activity mContext = null;

    private RecyclerView rv_amc_plans = null;

    private RecyclerView.LayoutManager mLayoutManager = null;

    private ProgressDialog mDialog = null;

    private ArrayList<amcPlansItem> amcPlansItems = new ArrayList<amcPlansItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_plans);

        mContext = this;

        topBarViews();

        footerViews();

        initViews();

        getAllAmcPlansThread();

    }

    /**
     * Fills the header from preferences; a missing value shows as an empty string. If anything in
     * the try block fails, the texts stay unset but the home button is still wired.
     */
    private void topBarViews() {

        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        try {
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
            // Two-digit day, short month name in the default locale, four-digit year, separated by
            // dashes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());

            System.out.println("today Date is====" + todayDate);

            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText("" + todayDate);

        } catch (Exception e) {
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only closes this screen, returning to whichever activity started it.
                finish();
            }
        });

    }

    private void footerViews() {

        TextView txt_facing_problem = (TextView) findViewById(R.id.txt_facing_problem);
        TextView txt_company_name = (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call = (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number comes from a string resource; if it is empty, the button does
                // nothing.
                String mMobile = getResources().getString(R.string.txt_call_center);
                if (mMobile.length() > 0) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but places no
                        // call. The catch covers devices that have no activity able to handle it.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    private void initViews() {

        rv_amc_plans = (RecyclerView) findViewById(R.id.rv_amc_plans);
        // Vertical linear list. No adapter is attached until the response arrives, so the list is
        // empty until then.
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_amc_plans.setLayoutManager(mLayoutManager);

    }

    /**
     * Called only from onCreate, so it has no pending-request guard. Offline, it shows a toast and
     * no adapter is ever set.
     */
    private void getAllAmcPlansThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection.",
                    Toast.LENGTH_SHORT).show();
        } else {

            String url = "https://www.service-host.example/App/AppService.svc/GetAllAMCPlans";
            boolean isMethodPost = false;

            final ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            mDialog = new ProgressDialog(mContext);
            // The dialog cannot be closed by touching outside it; it stays up until
            // mResultListener runs.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair,
                    isMethodPost, mResultListener);
            threadObj.execute();

        }
    }

    serverResultListener mResultListener = new serverResultListener() {
        // Posts to the main looper because the adapter and views must be touched on the UI thread.
        public void onComplete(final String result) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                public void run() {
                    // Dismissed before any parsing, so the dialog closes even when the response is
                    // rejected.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    System.out.println("result+++++" + result);

                    // Cleared before parsing, so each response replaces the earlier items instead
                    // of being appended to them.
                    amcPlansItems.clear();

                    // Only text wrapped in '[' and ']' is parsed. Otherwise a toast is shown and
                    // no adapter is set, so the list stays empty.
                    if (result != null && result.length() > 0 && result.startsWith("[")
                            && result.endsWith("]")) {

                        try {
                            JSONArray jArr = new JSONArray(result);
                            for (int i = 0; i < jArr.length(); i++) {

                                JSONObject jObj = jArr.getJSONObject(i);

                                serverResponseParser.getkeyValue_Str(jObj, "Id");
                                String Detail = serverResponseParser.getkeyValue_Str(jObj, "Detail");
                                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                // Kept as text, so the amount is shown exactly as the server sends
                                // it.
                                String Amount = serverResponseParser.getkeyValue_Str(jObj, "Amount");

                                amcPlansItem item = new amcPlansItem();
                                // The number shown is the 1-based position in the response: the
                                // third element is labelled "3".
                                item.setId("" + (i + 1));
                                item.setName(Name);
                                item.setAmount(Amount);
                                item.setDetail(Detail);

                                amcPlansItems.add(item);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(mContext,
                                    "There is some problem.Please try again later",
                                    Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();

                            Toast.makeText(mContext,
                                    "There is some problem.Please try again later",
                                    Toast.LENGTH_SHORT).show();

                        }

                        // Runs even after a parse error, so the items read before the failure are
                        // still listed alongside the toast.
                        CustomAdapter mAdapterObj = new CustomAdapter(amcPlansItems);
                        rv_amc_plans.setAdapter(mAdapterObj);

                    } else {
                        Toast.makeText(mContext,
                                "There is some problem.Please try again later",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    };

    /**
     * Keeps the very ArrayList it receives rather than a copy. Here that is the activity's own
     * list, so clearing amcPlansItems also empties what the adapter reports.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder> {

        private ArrayList<amcPlansItem> amcPlansItems;

        public CustomAdapter(ArrayList<amcPlansItem> amcPlansItems) {
            this.amcPlansItems = amcPlansItems;
        }

        @Override
        public int getItemCount() {
            return amcPlansItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false because RecyclerView adds the row to the parent
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_amc_plans, parent, false);

            return new myViewHolder(view);
        }

        /**
         * Looks up the four row views once per inflated row, so each bind only sets text.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {

            TextView txt_id;
            TextView txt_plan_name;
            TextView txt_amount;
            TextView txt_detail;

            public myViewHolder(View itemView) {
                super(itemView);

                txt_id = (TextView) itemView.findViewById(R.id.txt_id);
                txt_plan_name = (TextView) itemView.findViewById(R.id.txt_plan_name);
                txt_amount = (TextView) itemView.findViewById(R.id.txt_amount);
                txt_detail = (TextView) itemView.findViewById(R.id.txt_detail);

            }

        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {

            // Each row shows its position label, plan name, amount and detail. For example,
            // position 0 shows the label "1".
            holder.txt_id.setText(amcPlansItems.get(position).getId());
            holder.txt_plan_name.setText(amcPlansItems.get(position).getName());
            holder.txt_amount.setText("" + amcPlansItems.get(position).getAmount());
            holder.txt_detail.setText(amcPlansItems.get(position).getDetail());

        }

    }

}
