/*
 * Shows one product handed over by the launching intent, lets the user pick a quantity and posts a
 * one-item order to a web service. onCreate loads the user id from preferences and the product
 * fields from the intent extras, then builds the header, footer and product views, which read
 * those fields. The plus and minus controls edit the quantity text, and the submit button reads it
 * back, checks the product id and quantity and wraps them in a JSON array. saveOrderThread sends
 * that array in a Volley POST and reports the outcome with toasts while a progress dialog is
 * showing.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class productDetailActivity extends AppCompatActivity {
    private ImageView img_back,img_product;
    private TextView txt_product_name,txt_product_description,
                        txt_sp_price,txt_mrp_price,txt_discount,txt_description,txt_thanks,txt_msg;
    private LinearLayout ly_order_successful,ly_product_detail;
    private LinearLayout ly_minus_product,ly_plus_product;
    private EditText edt_counter;
    private Button btn_submit;
    private Activity mContext;
    private ProgressDialog mDialog;
    private RequestQueue requestQueue;
    /**
     * Each product field starts as an empty string, and every getString call below uses "" as its
     * default, so a missing extra shows up as "" rather than null in the later length checks and
     * number parsing.
     */
    private String sUserId="",sProductId="",sProductName="",
                   sProductDescription="",sMRPPrice="",sSPPrice="",
                   sImagePath="";
    private TextView txt_order_no_msg,txt_order_no;
    /**
     * US symbols fix the decimal separator to '.', so getDiscount can turn the formatted text back
     * into a float with Float.valueOf. "#.##" keeps at most two decimals and drops trailing zeros:
     * 33.333332 formats as "33.33" and 25.0 as "25".
     */
    DecimalFormat decimalFormat=new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mContext=productDetailActivity.this;
        sUserId= PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");
        // The activity expects to be launched with extras. Each getString falls back to "" for a
        // key the launcher did not supply.
        Bundle extras = getIntent().getExtras();
        sProductId=extras.getString("productId","");
        sProductName=extras.getString("Name","");
        sProductDescription=extras.getString("Detail","");
        sMRPPrice=extras.getString("MRP","");
        sSPPrice=extras.getString("SP","");
        sImagePath=extras.getString("ImagePath","");
        System.out.println("productDetail userid==="+sUserId);
        System.out.println("productDetail sProductId==="+sProductId);
        // These run after the extras are read because initViews fills the product views from the
        // fields just set.
        topBarViews();
        footerViews();
        initViews();
    }
    private void topBarViews() {
        TextView txt_name,txt_mobile,txt_date;
        ImageView img_home;
        txt_name=(TextView) findViewById(R.id.txt_name);
        txt_mobile=(TextView) findViewById(R.id.txt_mobile);
        txt_date=(TextView) findViewById(R.id.txt_date);
        img_home=(ImageView) findViewById(R.id.img_home);
        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());
        try {
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");
            // The pattern gives the day, the abbreviated month name in the device's default locale
            // and a four-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            Calendar cal = Calendar.getInstance();
            String todayDate = sdf.format(cal.getTime());
            System.out.println("today Date is====" + todayDate);
            txt_name.setText(mName);
            txt_mobile.setText(mMobile);
            txt_date.setText("" + todayDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close the catalog screen too, returning straight to home
                if(productCatlogActivty.mContext!=null) {
                    productCatlogActivty.mContext.finish();
                    // Clearing the static reference after finishing keeps a later tap from
                    // finishing the same catalog activity a second time.
                    productCatlogActivty.mContext = null;
                }
                finish();
            }
        });
    }
    private void footerViews() {
        TextView txt_facing_problem,txt_company_name;
        txt_facing_problem=(TextView)findViewById(R.id.txt_facing_problem);
        txt_company_name=(TextView)findViewById(R.id.txt_company_name);
        txt_facing_problem.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_company_name.setTypeface(fontManager.getTypeFaceHelveticaLight());
        ImageView img_call;
        img_call=(ImageView)findViewById(R.id.img_call);
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed. An empty call-center string does nothing.
                String mMobile=getResources().getString(R.string.txt_call_center);
                if (mMobile.length() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mMobile));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    private void initViews(){
        ly_order_successful=(LinearLayout)findViewById(R.id.ly_order_successful);
        ly_product_detail=(LinearLayout)findViewById(R.id.ly_product_detail);
        ly_minus_product=(LinearLayout)findViewById(R.id.ly_minus_product);
        ly_plus_product=(LinearLayout)findViewById(R.id.ly_plus_product);
        edt_counter=(EditText) findViewById(R.id.edt_counter);
        txt_product_name=(TextView)findViewById(R.id.txt_product_name);
        txt_product_description=(TextView)findViewById(R.id.txt_product_description);
        txt_sp_price=(TextView)findViewById(R.id.txt_sp_price);
        txt_mrp_price=(TextView)findViewById(R.id.txt_mrp_price);
        txt_description=(TextView)findViewById(R.id.txt_description);
        txt_discount=(TextView)findViewById(R.id.txt_discount);
        txt_thanks=(TextView)findViewById(R.id.txt_thanks);
        txt_msg=(TextView)findViewById(R.id.txt_msg);
        txt_order_no_msg=(TextView)findViewById(R.id.txt_order_no_msg);
        txt_order_no=(TextView)findViewById(R.id.txt_order_no);

        // The empty-string prefix makes every value display as text, and an absent extra shows as
        // blank.
        txt_product_name.setText(""+sProductName);
        txt_product_description.setText("" + sProductDescription);
        txt_mrp_price.setText("\u20b9 " + sMRPPrice);
        txt_sp_price.setText("\u20b9 " + sSPPrice);
        // The discount label is set only for a positive discount. Otherwise it keeps whatever text
        // the layout defines. For MRP "120" and SP "90" it reads "-25.0%".
        float discount=getDiscount(sMRPPrice,sSPPrice);
        if(discount>0) {
            txt_discount.setText("-" + discount + "%");
        }
        img_product=(ImageView)findViewById(R.id.img_product);
        // Picasso shows the placeholder while the image loads. With no path, the ImageView keeps
        // its layout image.
        if(sImagePath.length()>0)
            Picasso.with(mContext).load(sImagePath).placeholder(R.drawable.no_img_available).into(img_product);
        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        ly_plus_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field the count becomes 1. With "3" it becomes 4. If the text is
                // not a number the parse throws before noOfItem is reassigned, so the field is
                // reset to "1".
                String counter=edt_counter.getText().toString().trim();
                int noOfItem=1;
                if(counter.length()>0){
                    try {
                        noOfItem=Integer.parseInt(""+counter);
                        noOfItem++;
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    edt_counter.setText("" + noOfItem);
                }else{
                    edt_counter.setText("" + noOfItem);
                }
            }
        });
        ly_minus_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty field the count becomes 0, and "3" becomes 2. Values of zero or
                // less are written back unchanged, and text that is not a number resets the field
                // to "0".
                String counter=edt_counter.getText().toString().trim();
                int noOfItem=0;
                if(counter.length()>0){
                    try {
                        noOfItem=Integer.parseInt(""+counter);
                        if(noOfItem>0)
                        noOfItem--;
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    edt_counter.setText("" + noOfItem);
                }else{
                    edt_counter.setText("" + noOfItem);
                }
            }
        });

        btn_submit=(Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values stay 0 when their text is empty or unparsable. If the product id
                // fails to parse, the quantity is never read, but the productId check below
                // catches that case first.
                int productId=0,qty=0;
               try {
                   if(sProductId.length()>0)
                     productId=Integer.parseInt(""+sProductId);
                   if(edt_counter.getText().toString().trim().length()>0)
                        qty=Integer.parseInt(""+edt_counter.getText().toString().trim());
               }catch (NumberFormatException e){
                   e.printStackTrace();
               }catch (Exception e){
                   e.printStackTrace();
               }

                // The product id is checked before the quantity, so a bad id always gives the
                // refresh message even when no quantity was entered.
                if(productId==0){
                    Toast.makeText(mContext,"Please refresh this page",Toast.LENGTH_SHORT).show();
                }else if(qty==0){
                    Toast.makeText(mContext,"Please add quantity",Toast.LENGTH_SHORT).show();
                }else{
                    // For product 12 with quantity 3 this yields [{"Id":12,"Qty":3}], which is
                    // sent as the items parameter.
                    String sProductItems = getJSONRequestData(productId,qty);
                    System.out.println("response-----submit item detail======" + sProductItems);
                    if(sProductItems.length()==0){
                        Toast.makeText(mContext,"Please add item",Toast.LENGTH_SHORT).show();
                    }else{
                        saveOrderThread(sProductItems);
                    }
                }
            }
        });
        setupFont();
    }

    private void setupFont(){
        txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_description.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_product_description.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());
        edt_counter.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_thanks.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_order_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_order_no_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
    }

    /**
     * The discount is 100 minus the selling price as a percentage of the MRP, rounded through
     * decimalFormat. For MRP 300 and selling price 200 the raw value 33.333332 becomes 33.33.
     * Unparsable input lands in a catch block and returns 0.
     */
    private float getDiscount(String mrp,String sellingPrice){
        float discount=0;
        System.out.println("mrp string===="+mrp);
        System.out.println("sellingPrice string===="+sellingPrice);
        try{
            float mrpValue=Float.parseFloat(mrp);
            float sellValue=Float.parseFloat(sellingPrice);
            System.out.println("mrp float===="+mrpValue);
            System.out.println("sellingPrice float===="+sellValue);
            // Only a selling price below the MRP gives a discount. Equal prices or a higher
            // selling price leave it at 0, which also avoids dividing by a zero MRP.
            if(mrpValue>sellValue) {
                System.out.println("if condition true in mrp value" );
                float percentage = 100 - (sellValue/mrpValue)*100;
                // Formatting then parsing rounds the float to two decimals, so the label does not
                // show long binary fractions.
                discount = Float.valueOf(decimalFormat.format(percentage));
            }
            System.out.println("discount===="+discount);

        }catch (NumberFormatException e){
            e.printStackTrace();
            System.out.println("numberecxpetion====");
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("exception====");
        }
        System.out.println("discount final===="+discount);
        return discount;
    }
    /**
     * Builds a one-element JSON array holding the product id and quantity. The result is the
     * array's string form, which is at least "[]" even if the put fails.
     */
    private String getJSONRequestData(int id,int qty){
        JSONArray jArr=new JSONArray();
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Id", id);
            jObj.put("Qty", qty);
            jArr.put(jObj);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jArr.toString();
    }
    private void saveOrderThread(final String itemDetail){
        // Without a connection the user only sees a toast. No dialog is shown and no request is
        // queued.
        if(!connectionManager.checkInternetConnection(mContext)){
            Toast.makeText(mContext,"Please check your internet connection", Toast.LENGTH_SHORT).show();
        }else{
            mDialog=new ProgressDialog(mContext);
            mDialog.setMessage("Please wait...");
            // Tapping outside does not dismiss the dialog, so it stays until one of the Volley
            // listeners closes it.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            String url="https://www.order-service.example/OrderApp/OrderService.svc/SaveOrder";
            StringRequest stringRequest =new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Both listeners dismiss the dialog and null the field, so whichever
                            // callback Volley delivers leaves no stale dialog reference. Volley
                            // delivers these callbacks on the main thread, so they can update
                            // views and show toasts directly.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            System.out.println("Response------------------------" + response);
                            System.out.println("query spare response=====" + response);
                            // The body is parsed only if it looks like a JSON object: non-empty,
                            // starting with '{' and ending with '}'. Any other reply, such as
                            // plain text, goes to the generic error toast.
                            if (response != null && response.length() > 0 && response.startsWith("{") && response.endsWith("}")) {
                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    String isSuccess = serverResponseParser.getkeyValue_Str(jObj, "Msg");
                                    // Success is decided only by the Msg value matching "SUCCESS"
                                    // in any letter case. Any other value is treated as a failure.
                                    if (isSuccess.equalsIgnoreCase("SUCCESS")) {
                                        // Resetting the count to 0 means a repeated tap on submit
                                        // hits the "Please add quantity" check instead of placing
                                        // the same order again.
                                        edt_counter.setText("" + 0);
                                        Toast.makeText(mContext, "Successfully submitted", Toast.LENGTH_LONG).show();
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
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(mContext, "There is some problem.Please try again later", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> keyValuePair = new HashMap<String, String>();
                    keyValuePair.put("id", "" + 0);
                    keyValuePair.put("custid", "" + sUserId);
                    keyValuePair.put("ispart", "" + false);
                    keyValuePair.put("items", "" + itemDetail);
                    return keyValuePair;
                }
            };
            // The queue is created on the first order and reused for later ones from this
            // activity. It is built from the application context rather than the activity.
            if(requestQueue==null)
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        }
    }
}
