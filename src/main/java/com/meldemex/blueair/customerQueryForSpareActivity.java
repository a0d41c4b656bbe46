/*
 * Shows the list of spare parts fetched from the server, lets the user pick quantities with plus
 * and minus buttons, and posts the chosen parts as one order. onCreate reads the customer id and
 * user type, builds the header, footer and list, and then starts the parts download. The download
 * listener fills mProductItems and installs a productAdapter. That adapter's taps write into
 * groupProductItemsArr, the selection shared with the submit button. Submit turns that selection
 * into a JSON array and posts it together with the free-text remark typed in the "Other Parts"
 * dialog. A successful save clears the selection and rebinds the list so every counter shows 0
 * again.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.spareProductItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the owner of the dialog, queue and selection state that its callbacks and
 * inner adapter read, so those callbacks must run on the UI thread.
 */
public class customerQueryForSpareActivity extends AppCompatActivity {
    private TextView txt_title;
    private Button btn_submit, btn_other_parts;
    private Activity mContext;
    private ProgressDialog mDialog;
    private RequestQueue requestQueue;
    private RecyclerView rv_spare_parts;

    /**
     * Holds the full parts catalogue as parsed from the last download; it is cleared before each
     * parse, so a failed parse leaves only the items read before the error.
     */
    private ArrayList<spareProductItem> mProductItems = new ArrayList<spareProductItem>();
    // Selected parts keyed by part id
    private HashMap<Integer, spareProductItem> groupProductItemsArr = new HashMap<Integer, spareProductItem>();
    /**
     * sOtherPartDetail is the remark sent with every order; it changes only when Save is pressed
     * in the dialog and is not cleared after a successful submit.
     */
    private String sCustomerId = "", sOtherPartDetail = "", sUserType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_spare_parts);
        mContext = this;
        // An empty id is used when no id has been stored, and it is sent as the uid parameter as
        // is.
        sCustomerId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        // The intent's int extra becomes a string for the request; when the extra is absent this
        // gives "0".
        sUserType = "" + getIntent().getIntExtra("utype", 0);
        mProductItems.clear();
        groupProductItemsArr.clear();
        topBarViews();
        footerViews();
        initViews();
        getAllSparePartsThread();
    }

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
            // The pattern gives the day, a short month name and the four-digit year, in the
            // device's default locale.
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


        // The home icon only finishes this screen, returning to whatever activity started it.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            @Override
            public void onClick(View view) {
                String mMobile = getResources().getString(R.string.txt_call_center);
                // An empty call-centre string skips the dial intent entirely.
                if (mMobile.length() > 0) {
                    Intent callIntent;
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed; a failure to start it
                        // is caught and logged.
                        callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile));
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_other_parts = (Button) findViewById(R.id.btn_other_parts);
        rv_spare_parts = (RecyclerView) findViewById(R.id.rv_spare_parts);
        rv_spare_parts.setLayoutManager(new LinearLayoutManager(mContext));

        // Opens the remark dialog pre-filled with the current remark, so the user edits rather
        // than retypes it.
        btn_other_parts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFeedbackDialog(sOtherPartDetail);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string here means nothing is selected, because getJSONRequestData
                // returns "" for an empty map.
                String sProductItems = getJSONRequestData();
                System.out.println("response-----submit item detail======" + sProductItems);
                if (sProductItems.length() == 0) {
                    Toast.makeText(mContext, "Please add item", Toast.LENGTH_SHORT).show();
                } else {
                    saveOrderThread(sProductItems);
                }
            }
        });
        setupFont();
    }

    private void setupFont() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        btn_other_parts.setTypeface(fontManager.getTypeFaceHelveticaLight());
        btn_submit.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * Edits the free-text remark; only Save stores it, and Cancel or dismissing the dialog leaves
     * the previous value untouched.
     */
    private void addFeedbackDialog(String feedback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Other Parts Detail");
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_customer_feedback_dialog, null);
        final EditText edt_new_playlist = (EditText) view.findViewById(R.id.edt_new_playlist);
        edt_new_playlist.setText(feedback);
        // Puts the cursor after the existing text so typing appends to it.
        edt_new_playlist.setSelection(feedback.length());
        builder.setView(view);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Text is trimmed before storing, so a remark of only spaces is saved as an empty
                // string.
                sOtherPartDetail = edt_new_playlist.getText().toString().trim();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The button can only be fetched after show(); it starts disabled so an empty remark
        // cannot be saved.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        edt_new_playlist.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save stays enabled for any non-empty text, including whitespace that the Save
                // handler later trims away.
                if (editable.length() == 0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }
        });
        // Setting the text again triggers the watcher so Save is enabled for existing text
        edt_new_playlist.setText(feedback);
    }

    /**
     * Serialises the selection map to a JSON array of Id and Qty pairs; e.g. entries 12 with
     * quantity 2 and 7 with quantity 1 give [{"Id":12,"Qty":2},{"Id":7,"Qty":1}], in HashMap key
     * order rather than tap order.
     */
    private String getJSONRequestData() {
        String itemDetail = "";
        if (groupProductItemsArr.size() != 0) {
            List<Integer> keys = new ArrayList<Integer>(groupProductItemsArr.keySet());
            System.out.println("outletvisit orders keys here=====" + keys);
            JSONArray jArr = new JSONArray();
            for (int i = 0; i < keys.size(); i++) {
                spareProductItem itemObj = groupProductItemsArr.get(keys.get(i));
                // A failing put skips only that item; the remaining items are still added to the
                // array.
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("Id", itemObj.getId());
                    jObj.put("Qty", itemObj.getQty());
                    jArr.put(jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            itemDetail = jArr.toString();
        } else {
            itemDetail = "";
        }
        return itemDetail;
    }

    /**
     * Posts the order with Volley; nothing is sent when the connectivity check fails, and a
     * progress dialog blocks outside taps until either callback dismisses it.
     */
    private void saveOrderThread(final String itemDetail) {
        if (!connectionManager.checkInternetConnection(mContext)) {
            Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            String url = "https://www.service.example/Service/AppService.svc/SaveOrder";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Both the success and error callbacks dismiss and null the dialog, so it
                    // closes whichever way the request ends.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }

                    System.out.println("Response------------------------" + response);
                    System.out.println("query spare response=====" + response);

                    if ((response != null) && (response.length() > 0)) {
                        // Only text wrapped in braces is parsed; anything else, such as an HTML
                        // error page, goes straight to the failure toast.
                        if (response.startsWith("{") && response.endsWith("}")) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                String sCheckMsg = serverResponseParser.getkeyValue_Str(jObj, "Msg");
                                // Success is decided only by the Msg field matching SUCCESS,
                                // ignoring case; every other value shows the retry message.
                                if (sCheckMsg.equalsIgnoreCase("SUCCESS")) {
                                    Toast.makeText(mContext, "Successfully submitted", Toast.LENGTH_LONG).show();
                                    // Clearing the selection and installing a fresh adapter
                                    // rebinds every row, and each counter reads 0 because its id
                                    // is no longer in the map.
                                    groupProductItemsArr.clear();
                                    productAdapter mAdapterObj = new productAdapter(mProductItems);
                                    rv_spare_parts.setAdapter(mAdapterObj);
                                } else {
                                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> keyValuePair = new HashMap<String, String>();
                    keyValuePair.put("id", "0");
                    keyValuePair.put("uid", "" + sCustomerId);
                    keyValuePair.put("utype", "" + sUserType);
                    keyValuePair.put("ispart", "true");
                    keyValuePair.put("items", "" + itemDetail);
                    // The remark is sent even when empty, as an empty string.
                    keyValuePair.put("remark", "" + sOtherPartDetail);
                    return keyValuePair;
                }
            };
            // The queue is created on first use from the application context and then reused for
            // later submits.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Fetches the catalogue with a GET and no parameters through serverThread; the result arrives
     * in mResultListener.
     */
    private void getAllSparePartsThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {

            String url = "https://www.service.example/Service/AppService.svc/GetAllSpareparts";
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
     * Parses the catalogue response and installs the adapter.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(String result) {
            // The work is posted to the main looper so the dialog, toasts and RecyclerView are
            // touched on the UI thread whichever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    System.out.println("result+++++" + result);
                    mProductItems.clear();
                    if ((result != null) && (result.length() > 0)) {
                        // The body must be a JSON array; each element supplies Id, Name and SP.
                        if (result.startsWith("[") && result.endsWith("]")) {
                            try {
                                JSONArray jArr = new JSONArray(result);
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject jObj = jArr.getJSONObject(i);
                                    int Id = serverResponseParser.getkeyValue_Int(jObj, "Id");
                                    String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                    String SP = serverResponseParser.getkeyValue_Str(jObj, "SP");
                                    spareProductItem item = new spareProductItem();
                                    item.setId(Id);
                                    item.setName(Name);
                                    // Every downloaded item starts at quantity 0; the quantity
                                    // actually ordered lives in groupProductItemsArr.
                                    item.setQty(0);
                                    item.setPrice(SP);
                                    mProductItems.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                            }
                            // The adapter is installed even after a parse error, showing whatever
                            // items were parsed before it.
                            productAdapter mAdapterObj = new productAdapter(mProductItems);
                            rv_spare_parts.setAdapter(mAdapterObj);
                        } else {
                            Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Binds each part to a row with plus and minus controls that edit the activity's selection map
     * directly.
     */
    public class productAdapter extends RecyclerView.Adapter<productAdapter.myViewHolder> {
        private ArrayList<spareProductItem> productItems = new ArrayList<spareProductItem>();

        public productAdapter(ArrayList<spareProductItem> items) {
            // Copies the references into its own list, so later clears of mProductItems do not
            // empty an adapter that is already shown.
            productItems.clear();
            productItems.addAll(items);
        }

        @Override
        public int getItemCount() {
            return productItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_spare_product_item, null);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final myViewHolder holder, int position) {
            holder.txt_name.setText(productItems.get(position).getName());
            // Rows are recycled, so every bind rewrites the counter from the selection map,
            // falling back to "0" for unselected parts.
            if (groupProductItemsArr.containsKey(productItems.get(position).getId())) {
                spareProductItem selectedItem = groupProductItemsArr.get(productItems.get(position).getId());
                holder.edt_counter.setText("" + selectedItem.getQty());
            } else {
                holder.edt_counter.setText("0");
            }

            // The bound position is stored on the button and read back on click to find which part
            // was tapped.
            holder.ly_plus_product.setTag(position);
            holder.ly_plus_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt("" + v.getTag());
                    final spareProductItem itemObj = productItems.get(pos);
                    // Plus adds one to the shown count; e.g. "3" becomes 4, while empty or
                    // non-numeric text restarts at 1.
                    int noOfItem = 1;
                    String counter = holder.edt_counter.getText().toString().trim();
                    if (counter.length() > 0) {
                        try {
                            noOfItem = Integer.parseInt("" + counter);
                            noOfItem = noOfItem + 1;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            noOfItem = 1;
                        }
                        holder.edt_counter.setText("" + noOfItem);
                    } else {
                        noOfItem = 1;
                        holder.edt_counter.setText("" + noOfItem);
                    }

                    // Only positive counts are stored; a typed value such as -5 becomes -4 and
                    // leaves the map untouched.
                    if (noOfItem > 0) {
                        if (groupProductItemsArr.containsKey(itemObj.getId())) {
                            spareProductItem selectedItem = groupProductItemsArr.get(itemObj.getId());
                            selectedItem.setQty(noOfItem);
                            groupProductItemsArr.put(itemObj.getId(), selectedItem);
                        } else {
                            // The catalogue object itself is stored, not a copy, so its quantity
                            // changes in the adapter's list as well.
                            spareProductItem pObj = itemObj;
                            pObj.setQty(noOfItem);
                            groupProductItemsArr.put(itemObj.getId(), pObj);
                        }
                    }
                }
            });

            holder.ly_minus_product.setTag(position);
            holder.ly_minus_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt("" + v.getTag());
                    final spareProductItem itemObj = productItems.get(pos);
                    // Minus never goes below 0; e.g. "2" becomes 1 and "0" stays 0, while bad text
                    // becomes 0.
                    int noOfItem = 0;
                    String counter = holder.edt_counter.getText().toString().trim();
                    if (counter.length() > 0) {
                        try {
                            noOfItem = Integer.parseInt("" + counter);
                            if (noOfItem > 0) {
                                noOfItem = noOfItem - 1;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            noOfItem = 0;
                        }
                        holder.edt_counter.setText("" + noOfItem);
                    } else {
                        noOfItem = 0;
                        holder.edt_counter.setText("" + noOfItem);
                    }

                    // Text typed into the counter reaches the selection only through these taps,
                    // which store the new count or remove the part when it reaches 0.
                    if (noOfItem > 0) {
                        if (groupProductItemsArr.containsKey(itemObj.getId())) {
                            spareProductItem selectedItem = groupProductItemsArr.get(itemObj.getId());
                            selectedItem.setQty(noOfItem);
                            groupProductItemsArr.put(itemObj.getId(), selectedItem);
                        } else {
                            spareProductItem pObj = itemObj;
                            pObj.setQty(noOfItem);
                            groupProductItemsArr.put(itemObj.getId(), pObj);
                        }
                    } else {
                        // Dropping the entry at 0 keeps the part out of the submitted order.
                        if (groupProductItemsArr.containsKey(itemObj.getId())) {
                            groupProductItemsArr.remove(itemObj.getId());
                        }
                    }
                }
            });

        }

        public class myViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_name;
            private LinearLayout ly_minus_product, ly_plus_product;
            private EditText edt_counter;


            public myViewHolder(View itemView) {
                super(itemView);
                ly_minus_product = (LinearLayout) itemView.findViewById(R.id.ly_minus_product);
                ly_plus_product = (LinearLayout) itemView.findViewById(R.id.ly_plus_product);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
                edt_counter = (EditText) itemView.findViewById(R.id.edt_counter);
                edt_counter.setTypeface(fontManager.getTypeFaceHelveticaLight());
            }
        }
    }

}
