/*
 * Shows the parts recorded against one complaint and lets the user add or delete entries, using
 * the values passed in the launching intent. onCreate reads type, cmpno and cmptype, then starts a
 * GET that fills partsItems. The add button POSTs a new part, and each row's delete icon calls a
 * delete endpoint. After either succeeds, the list is fetched again. partsItems is the same list
 * object the adapter renders, and mDialog is shared by the save and delete requests. Every server
 * callback posts its work to the main looper before touching views or the list.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.partsItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class partDescriptionActivity extends AppCompatActivity {

    /**
     * Holds this activity; used as the context for toasts, progress dialogs and the list's layout
     * manager.
     */
    private Activity mContext;
    /**
     * Created by savePartsThread and deleteConsumedPartsThread and dismissed, then nulled, by
     * their listeners. The list fetch never shows it.
     */
    private ProgressDialog mDialog;

    //Toolbar views
    private LinearLayout ly_back;
    private TextView txt_title;

    private RecyclerView rv_parts;
    private EditText edt_parts_description, edt_part_no, edt_qty;
    private TextView txt_parts_description, txt_part_no, txt_qty;
    private Button btn_add_part;

    /**
     * The adapter gets this same object in initViews, so mResultListener refills it in place and
     * then calls notifyDataSetChanged. Assigning a new list to this field would leave the adapter
     * showing the old one.
     */
    private ArrayList<partsItem> partsItems = new ArrayList<partsItem>();

    private partsAdapter mAdapterObj;

    public static int COMPLAINT = 1;
    public static int SERVICES = 2;
    private int complain_type = COMPLAINT;

    /**
     * The three part fields are filled from the form on each add click and sent by
     * savePartsThread. cmpno and cmptype come from the extras, defaulting to "", and are placed in
     * the request path or body.
     */
    private String sPartName = "", sPartNo = "", sQuantity= "", cmpno = "", cmptype = "";
    /**
     * Taken from the "type" extra, defaulting to 0. It is sent with every fetch and save, and it
     * picks the delete endpoint.
     */
    private int type = 0;

    /**
     * Only type == TYPE_RECOMMENDED (2) switches delete to the recommend endpoint. Every other
     * value, including 0 and TYPE_CONSUMED, uses the consumed endpoint.
     */
    final static int TYPE_CONSUMED = 1;
    final static int TYPE_RECOMMENDED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_description);
        mContext = this;

        // Without extras no views are set up and the activity closes at once, so none of the view
        // fields are ever read.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type", 0);
            cmpno = extras.getString("cmpno","");
            cmptype = extras.getString("cmptype","");
            System.out.println("partdata type============="+type);
            System.out.println("partdata cmpno============="+cmpno);
            System.out.println("partdata cmptype============="+cmptype);

            // The fetch starts before initViews creates mAdapterObj. This works because the result
            // is posted to the main looper, which cannot run it until onCreate returns and the
            // adapter exists.
            getComplaintPartsThread();
            initViews();
        } else {
            Toast.makeText(mContext, "There is some problem. Please try again.", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initViews() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Parts Detail");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Wires the RecyclerView to the shared partsItems list, which is still empty until the
        // first fetch result arrives.
        rv_parts = (RecyclerView) findViewById(R.id.rv_parts);
        rv_parts.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapterObj = new partsAdapter(partsItems);
        rv_parts.setAdapter(mAdapterObj);

        edt_parts_description = (EditText) findViewById(R.id.edt_parts_description);
        edt_part_no = (EditText) findViewById(R.id.edt_part_no);
        edt_qty = (EditText) findViewById(R.id.edt_qty);

        txt_parts_description = (TextView) findViewById(R.id.txt_parts_description);
        txt_part_no = (TextView) findViewById(R.id.txt_part_no);
        txt_qty = (TextView) findViewById(R.id.txt_qty);

        btn_add_part = (Button) findViewById(R.id.btn_add_part);
        // Checks the trimmed fields in a fixed order: description, then part number, then
        // quantity. The first empty one gets a toast and focus. Only emptiness is checked here,
        // and the save starts only when all three have text.
        btn_add_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sPartName = edt_parts_description.getText().toString().trim();
                sPartNo = edt_part_no.getText().toString().trim();
                sQuantity = edt_qty.getText().toString().trim();

                if (sPartName.length() == 0) {
                    Toast.makeText(mContext, "Enter Part Description", Toast.LENGTH_SHORT).show();
                    edt_parts_description.requestFocus();
                } else if (sPartNo.length() == 0) {
                    Toast.makeText(mContext, "Enter Part No.", Toast.LENGTH_SHORT).show();
                    edt_part_no.requestFocus();
                } else if (sQuantity.length() == 0) {
                    Toast.makeText(mContext, "Enter Quantity", Toast.LENGTH_SHORT).show();
                    edt_qty.requestFocus();
                }else {
                    savePartsThread();
                }

            }
        });

        setupFont();
    }

    /**
     * Applies the same light typeface to every label, input and the add button; it needs the views
     * found in initViews first.
     */
    private void setupFont() {
        txt_part_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_parts_description.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_qty.setTypeface(fontManager.getTypeFaceHelveticaLight());

        edt_part_no.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_parts_description.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_qty.setTypeface(fontManager.getTypeFaceHelveticaLight());

        btn_add_part.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * When offline, only a toast is shown and nothing is sent. Otherwise the six fields go as a
     * POST body, the dialog blocks outside touches, and mSavePartListener handles the reply.
     */
    private void savePartsThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://parts.service.example/PartsService.svc/SaveParts";

            boolean isMethodPost = true;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();
            keyValuePair.add(new serverKeyValue("cmpno", "" + cmpno));
            keyValuePair.add(new serverKeyValue("cmptype", "" + cmptype));
            // The int type is sent as text, e.g. 1 becomes "1"; cmpno and cmptype get the same ""
            // + conversion.
            keyValuePair.add(new serverKeyValue("type", "" + type));
            keyValuePair.add(new serverKeyValue("partno", sPartNo));
            keyValuePair.add(new serverKeyValue("partname", sPartName));
            keyValuePair.add(new serverKeyValue("qty", sQuantity));

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mSavePartListener);
            threadObj.execute();
        }

    }

    /**
     * Runs its work on the main thread through a Handler, because it updates views, shows toasts
     * and may start a new fetch. It dismisses the dialog first, so the dialog closes whatever the
     * outcome.
     */
    serverResultListener mSavePartListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Only a body that looks like a JSON object is parsed. Null, empty text, or
                    // something like "[]" goes straight to the generic error toast.
                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            serverResponseParser.getkeyValue_Int(jObj, "id");
                            serverResponseParser.getkeyValue_Str(jObj, "PartType");
                            serverResponseParser.getkeyValue_Str(jObj, "CMPNo");
                            serverResponseParser.getkeyValue_Str(jObj, "PartNo");
                            serverResponseParser.getkeyValue_Str(jObj, "PartName");
                            serverResponseParser.getkeyValue_Int(jObj, "Qty");

                            // A Success of 1 clears the three inputs and reloads the list. Any
                            // other value keeps the inputs so the user can resend, and Msg is
                            // shown as a toast in both cases.
                            int Success = serverResponseParser.getkeyValue_Int(jObj, "Success");
                            String Msg = serverResponseParser.getkeyValue_Str(jObj, "Msg");

                            if(Success == 1){
                                edt_parts_description.setText("");
                                edt_qty.setText("");
                                edt_part_no.setText("");
                                getComplaintPartsThread();
                            }

                            Toast.makeText(mContext, ""+ Msg, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * The request values travel in the URL path with no body. For example, type 1, cmpno "C12" and
     * cmptype "S" request .../GetParts/1/C12/S. No progress dialog is shown, and when offline the
     * current list stays as it is.
     */
    private void getComplaintPartsThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://parts.service.example/PartsService.svc/GetParts/" + type + "/" + cmpno + "/" + cmptype;
            System.out.println("partData getPartsURL====" + url);
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
            threadObj.execute();
        }

    }

    /**
     * Expects a JSON array of part objects and rebuilds partsItems from it.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared before the body is checked. Any bad or failed reply
                    // therefore leaves the list empty, and the notify at the end shows no rows.
                    partsItems.clear();
                    System.out.println("partData getParts result+++++" + result);

                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jArr = new JSONArray(result);

                            // Each element becomes a row only if its Success is 1; other elements
                            // are skipped. If the third of five elements is not an object,
                            // getJSONObject throws, the first two rows stay, and the error toast
                            // appears.
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jObj = jArr.getJSONObject(i);
                                int Id = serverResponseParser.getkeyValue_Int(jObj, "Id");
                                serverResponseParser.getkeyValue_Str(jObj, "PartType");
                                serverResponseParser.getkeyValue_Str(jObj, "CMPNo");
                                String PartNo = serverResponseParser.getkeyValue_Str(jObj, "PartNo");
                                String PartName = serverResponseParser.getkeyValue_Str(jObj, "PartName");
                                int Qty = serverResponseParser.getkeyValue_Int(jObj, "Qty");

                                int Success = serverResponseParser.getkeyValue_Int(jObj, "Success");
                                serverResponseParser.getkeyValue_Str(jObj, "Msg");

                                if (Success == 1) {
                                    partsItem item = new partsItem();
                                    item.setPartsName(PartName);
                                    item.setPartsNo(PartNo);
                                    item.setQuantity(Qty);
                                    item.setId(Id);
                                    partsItems.add(item);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after success and after every failure path, so the view always matches
                    // partsItems once a fetch completes.
                    mAdapterObj.notifyDataSetChanged();

                }
            });
        }
    };

    /**
     * The row's id goes into the path, e.g. id "42" with type 2 requests
     * .../DeleteRecommendParts/42. The request is a GET with no body and shows the shared progress
     * dialog. When offline, only a toast is shown.
     */
    private void deleteConsumedPartsThread(String id) {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://parts.service.example/PartsService.svc/DeleteConsumedParts/"+id;
            if(type == TYPE_RECOMMENDED){
                url = "https://parts.service.example/PartsService.svc/DeleteRecommendParts/"+id;
            }

            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mDeleteConsumedPartsListener);
            threadObj.execute();
        }

    }

    /**
     * Handles the reply the same way as the save listener: it dismisses the dialog and requires a
     * JSON object body. Success 1 triggers a fresh fetch so the deleted row disappears; the form
     * inputs are left untouched.
     */
    serverResultListener mDeleteConsumedPartsListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    if (result != null && result.length() > 0 && result.startsWith("{") && result.endsWith("}")) {
                        try {
                            JSONObject jObj = new JSONObject(result);
                            serverResponseParser.getkeyValue_Int(jObj, "id");
                            serverResponseParser.getkeyValue_Str(jObj, "PartType");
                            serverResponseParser.getkeyValue_Str(jObj, "CMPNo");
                            serverResponseParser.getkeyValue_Str(jObj, "PartNo");
                            serverResponseParser.getkeyValue_Str(jObj, "PartName");
                            serverResponseParser.getkeyValue_Int(jObj, "Qty");

                            int Success = serverResponseParser.getkeyValue_Int(jObj, "Success");
                            String Msg = serverResponseParser.getkeyValue_Str(jObj, "Msg");

                            if(Success == 1){
                                getComplaintPartsThread();
                            }

                            Toast.makeText(mContext, ""+ Msg, Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mContext, "There is some problem.Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Inner (non-static) adapter, so its delete clicks can call the activity's
     * deleteConsumedPartsThread directly.
     */
    public class partsAdapter extends RecyclerView.Adapter<partsAdapter.MyViewHolder> {

        /**
         * The default empty list is kept only by the no-argument constructor. That list is not
         * linked to the activity, so such an adapter would stay empty.
         */
        private ArrayList<partsItem> partsItems = new ArrayList<>();

        public partsAdapter() {

        }

        public partsAdapter(ArrayList<partsItem> partsItems) {
            this.partsItems = partsItems;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates with attachToRoot false because the RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_part_description, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Concatenating with "" turns each value into text, so a numeric quantity such as 3
            // shows as "3" and is not taken by setText as a string resource id.
            holder.txt_parts_name.setText("" + partsItems.get(position).getPartsName());
            holder.txt_parts_no.setText("" + partsItems.get(position).getPartsNo());
            holder.txt_quantity.setText("" + partsItems.get(position).getQuantity());

            // A new listener is set on every bind, so a recycled row deletes the item it currently
            // shows. The Id is turned into text, e.g. 42 becomes "42", before the request is sent.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = ""+partsItems.get(position).getId();
                    System.out.println("partdata deletepart id================="+id);
                    deleteConsumedPartsThread(id);

                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list, so it reflects refills once notifyDataSetChanged
            // is called.
            return partsItems.size();
        }

        /**
         * Looks up the row's child views once per inflated row, so onBindViewHolder can reuse them
         * without calling findViewById again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView img_delete;
            TextView txt_parts_name, txt_parts_no, txt_quantity;

            public MyViewHolder(View itemView) {
                super(itemView);
                img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
                txt_parts_name = (TextView) itemView.findViewById(R.id.txt_parts_name);
                txt_parts_no = (TextView) itemView.findViewById(R.id.txt_parts_no);
                txt_quantity = (TextView) itemView.findViewById(R.id.txt_quantity);
            }
        }
    }
}
