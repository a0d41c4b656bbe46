/*
 * Fetches the technician list from a remote service with one Volley GET when the activity is
 * created, turns the JSON array response into technicianItem objects, and shows them in a
 * RecyclerView through the inner teamAdapter. A progress dialog covers the request and is
 * dismissed by whichever Volley callback fires. The request queue is kept in a field so onDestroy
 * can stop it. Tapping a row opens trackingActivity with that technician's id, name and photo as
 * extras.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.meldemex.blueair.model.technicianItem;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.util.CircleTransformation;
import com.meldemex.blueair.util.fontManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianListActivity extends AppCompatActivity {

    private TextView txt_title;
    private LinearLayout ly_back;
    private RecyclerView rv_team;
    /**
     * Null until onCreate sets it to this; initViews and getTeamThread both read it for the layout
     * manager, dialog, toasts and adapter, so it must be set before they run.
     */
    public Activity mContext = null;
    private ProgressDialog mDialog;
    /**
     * Shared with the response listener, which clears and refills it; the adapter is given this
     * same list object, not a copy.
     */
    private ArrayList<technicianItem> employeeItems = new ArrayList<>();
    /**
     * Created only when a request is actually sent, so it stays null when there is no connection,
     * which is why onDestroy checks it.
     */
    private RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_list);

        mContext = this;
        initViews();
        getTeamThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatchers so nothing further in it is processed once the
            // activity is gone.
            requestQueue.stop();
        }
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Technicians");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        rv_team = (RecyclerView) findViewById(R.id.rv_team);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        rv_team.setLayoutManager(llm);
    }

    private void getTeamThread() {
        // When checkInternetConnection returns false only a toast is shown: no dialog, no request,
        // and the RecyclerView never gets an adapter.
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            String url = "https://www.service-host.example/BlueAir/BlueairService.svc/GetAllTechnicians";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers both listeners on the main thread, so the dialog and
                            // views are touched directly; nulling mDialog keeps a later dismiss
                            // check harmless.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            // Clearing first means an unusable response leaves an empty list,
                            // while items parsed before a JSONException partway through the array
                            // stay in it.
                            employeeItems.clear();

                            System.out.println("Response------------------------"+response);

                            // Only a non-empty body that starts with [ and ends with ] is parsed;
                            // for example an empty string or a body starting with { goes straight
                            // to the error toast.
                            if (response != null && response.length() > 0 && response.startsWith("[") && response.endsWith("]")) {
                                try {
                                    JSONArray jArr = new JSONArray(response);

                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject jDataObj = jArr.getJSONObject(i);

                                        // The service's Name key is stored as the item's full
                                        // name; Id and Photo keep their meaning.
                                        String Id = serverResponseParser.getkeyValue_Str(jDataObj, "Id");
                                        String FullName = serverResponseParser.getkeyValue_Str(jDataObj, "Name");
                                        String Photo = serverResponseParser.getkeyValue_Str(jDataObj, "Photo");

                                        technicianItem item = new technicianItem();
                                        item.setId(Id);
                                        item.setFullName(FullName);
                                        item.setPhoto(Photo);

                                        employeeItems.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }

                            // Reached on every success-callback path, including the two error
                            // branches, so after any delivered response the list has an adapter,
                            // possibly over an empty list showing no rows.
                            teamAdapter adapterObj = new teamAdapter(employeeItems);
                            rv_team.setAdapter(adapterObj);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
            );
            // A new queue is built per call; getTeamThread runs only from onCreate, so there is
            // one queue per activity instance.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Inner, non-static class so it can use the outer mContext and startActivity when a row is
     * tapped.
     */
    public class teamAdapter extends RecyclerView.Adapter<teamAdapter.myViewHolder> {
        /**
         * Shadows the activity's field of the same name; here it holds the same list object passed
         * in from the response listener.
         */
        private ArrayList<technicianItem> employeeItems;

        public teamAdapter(ArrayList<technicianItem> items) {
            employeeItems = items;
        }

        @Override
        public int getItemCount() {
            return employeeItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the inflater does not apply the item root's
            // layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_technician_item, null);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            holder.txt_name.setText(employeeItems.get(position).getFullName());
            // A non-empty photo path is appended to the service's base address and loaded with
            // Picasso, showing the male drawable until it arrives and passing the image through
            // CircleTransformation; an empty path skips the network load.
            if(employeeItems.get(position).getPhoto().length() > 0){
                try {
                    Picasso.with(mContext)
                            .load("https://www.service-host.example/BlueAir/" + employeeItems.get(position).getPhoto())
                            .placeholder(R.drawable.male)
                            .transform(new CircleTransformation())
                            .into(holder.img_user_photo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Needed because holders are recycled: without it a row with no photo could keep
                // the image left by an earlier row.
                holder.img_user_photo.setImageResource(R.drawable.male);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind and reads the item at the position
                    // given to this bind.
                    String sUserId = employeeItems.get(position).getId();
                    Intent i = new Intent(mContext, trackingActivity.class);
                    i.putExtra("userId", sUserId);
                    i.putExtra("name", employeeItems.get(position).getFullName());
                    i.putExtra("photo", employeeItems.get(position).getPhoto());
                    startActivity(i);
                }
            });
        }

        public class myViewHolder extends RecyclerView.ViewHolder {
            ImageView img_user_photo;
            TextView txt_name;

            public myViewHolder(View itemView) {
                super(itemView);
                img_user_photo = (ImageView) itemView.findViewById(R.id.img_user_photo);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);

                // Applied once per holder when it is created, not on every bind.
                txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
            }
        }
    }
}
