/*
 * Shows the logged-in user's name, mobile and the current date in a top bar, a call-centre dial
 * button in the footer, and a numbered list of spare parts with their selling prices fetched from
 * the server. onCreate binds the bars and the list, then calls getAllSparePartsThread, which shows
 * a progress dialog and starts a GET request through serverThread. mResultListener receives the
 * JSON array text, moves to the main looper, refills the shared spareItems list and sets a new
 * CustomAdapter on the RecyclerView. Until that reply arrives the RecyclerView has no adapter and
 * shows nothing.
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
import com.meldemex.blueair.model.spareItem;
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

public class sparePartsActivity extends AppCompatActivity {
    private Activity mContext;
    private ProgressDialog mDialog;

    private TextView txt_date,txt_customer_name,txt_mobile_no,txt_sr_no,txt_item_name,txt_best_price,txt_title;

    private RecyclerView rv_spare_parts;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * One list is shared by the listener and every adapter built from it; each reply clears and
     * refills this same object.
     */
    private ArrayList<spareItem> spareItems= new ArrayList<spareItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_parts);
        mContext=this;

        // The views must be bound before the request starts, because the listener sets its adapter
        // on rv_spare_parts.
        topBarViews();
        footerViews();
        initViews();
        getAllSparePartsThread();
    }

    private void topBarViews(){
        TextView txt_name,txt_mobile,txt_date;
        ImageView img_home;

        txt_name= (TextView) findViewById(R.id.txt_name);
        txt_mobile= (TextView) findViewById(R.id.txt_mobile);
        txt_date= (TextView) findViewById(R.id.txt_date);
        img_home= (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // Preference reads and date formatting share one try, so a failure leaves the name, mobile
        // and date views with their layout text.
        try {
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
            // Pattern gives a two-digit day, the abbreviated month name in the device's default
            // locale and a four-digit year, joined by hyphens.
            SimpleDateFormat sdf= new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal= Calendar.getInstance();
            String todayDate=sdf.format(cal.getTime());
            System.out.println("today Date is===="+todayDate);
            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText(""+todayDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home button only finishes this screen, returning to whatever activity lies
                // beneath it.
                finish();
            }
        });
    }

    private void footerViews(){
        TextView txt_facing_problem,txt_company_name;
        txt_facing_problem= (TextView) findViewById(R.id.txt_facing_problem);
        txt_company_name= (TextView) findViewById(R.id.txt_company_name);

        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());

        ImageView img_call;
        img_call= (ImageView) findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from a string resource; an empty resource skips dialing.
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                String mMobile = getResources().getString(R.string.txt_call_center);
                if (mMobile.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile));
                        startActivity(intent);
                    }catch (Exception e){e.printStackTrace();}
                }
            }
        });
    }

    private void initViews(){
        txt_title= (TextView) findViewById(R.id.txt_title);
        txt_sr_no= (TextView) findViewById(R.id.txt_sr_no);
        txt_item_name= (TextView) findViewById(R.id.txt_item_name);
        txt_best_price= (TextView) findViewById(R.id.txt_best_price);

        rv_spare_parts= (RecyclerView) findViewById(R.id.rv_spare_parts);
        // A LinearLayoutManager lays the rows out as a vertical scrolling list.
        mLayoutManager= new LinearLayoutManager(mContext);
        rv_spare_parts.setLayoutManager(mLayoutManager);

        setupFont();
    }

    private void setupFont(){
        txt_sr_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_item_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_best_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }


    /**
     * Binds each spareItem to one row: a running number, the name and the selling price.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder>{
        private ArrayList<spareItem> spareItems;
        public CustomAdapter(ArrayList<spareItem> spareItems){
            this.spareItems=spareItems;
        }

        @Override
        public int getItemCount() {
            return spareItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params on the row's root are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_spare_parts, null);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            // Numbers start at 1: position 0 shows "1.", position 4 shows "5.".
            holder.txt_id.setText((position+1)+".");
            holder.txt_name.setText(spareItems.get(position).getName());
            // SP is shown as received, so "250" becomes "Rs. 250"; Id, Qty and CP are stored on
            // the item but not displayed.
            holder.txt_price.setText("Rs. "+spareItems.get(position).getSP());

            // Typefaces are set on every bind, including when a holder is reused for another row.
            holder.txt_id.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
        }

        public  class myViewHolder extends RecyclerView.ViewHolder {
            TextView txt_id,txt_name,txt_price;

            public myViewHolder(View itemView) {
                super(itemView);
                txt_id= (TextView) itemView.findViewById(R.id.txt_id);
                txt_name= (TextView) itemView.findViewById(R.id.txt_name);
                txt_price= (TextView) itemView.findViewById(R.id.txt_price);
            }
        }
    }

    /**
     * See all spare parts
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            // Moves the dialog, toasts and adapter work onto the UI thread, whichever thread
            // delivers the result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    System.out.println("result+++++" + result);
                    // Cleared before the shape check, so a non-array reply leaves the list empty
                    // and sets no new adapter.
                    spareItems.clear();
                    // Only text that starts with '[' and ends with ']' is parsed; null, empty or
                    // object replies get the error toast.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jArr = new JSONArray(result);
                            for (int i = 0; i < jArr.length(); i++) {
                                // getJSONObject throws when an element is not an object, which
                                // ends the loop at that element.
                                JSONObject jObj = jArr.getJSONObject(i);
                                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                                String Qty = serverResponseParser.getkeyValue_Str(jObj, "Qty");
                                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                String CP = serverResponseParser.getkeyValue_Str(jObj, "CP");
                                String SP = serverResponseParser.getkeyValue_Str(jObj, "SP");

                                spareItem item= new spareItem();
                                item.setId(Id);
                                item.setName(Name);
                                item.setQty(Qty);
                                item.setCP(CP);
                                item.setSP(SP);
                                spareItems.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        // A new adapter is built for each reply instead of notifying an existing
                        // one.
                        CustomAdapter mAdapterObj=new CustomAdapter(spareItems);
                        rv_spare_parts.setAdapter(mAdapterObj);
                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    private void getAllSparePartsThread(){
        // When offline only a toast appears; no dialog is shown and the list stays empty.
        if(!connectionManager.checkInternetConnection(getApplicationContext())){
            Toast.makeText(getApplicationContext(),"Please check your internet connection.",Toast.LENGTH_SHORT).show();
        }else{
            String url ="https://www.service-host.example/ServiceApp/AppService.svc/GetAllSpareparts";

            final boolean isMethodPost = false;

            // Left empty because this GET request takes no parameters.
            ArrayList<serverKeyValue> keyValuePair= new ArrayList<serverKeyValue>();

            // Assigned before the request starts so the listener can dismiss it; touches outside
            // it do not close it.
            mDialog=new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj=new serverThread(url, keyValuePair, isMethodPost,
                    mResultListener);
            threadObj.execute();
        }
    }
}
