/*
 * Shows a two-column grid of catalog products loaded from a web service, between a header with the
 * stored name, mobile number and today's date and a footer with a call button. onCreate sets up
 * the header, footer and grid, then starts a GET request through serverThread. The result listener
 * moves to the main thread, dismisses the progress dialog, parses a JSON array into productItem
 * objects and attaches a new CustomAdapter over the activity's list. The adapter binds each
 * product with a rounded discount percentage and opens productDetailActivity with that product's
 * fields when a cell is tapped.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.productItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static mContext must be assigned before initViews and the request run, since the layout
 * managers, the progress dialog, Picasso and the detail intent all take it as their context.
 */
public class productCatlogActivty extends AppCompatActivity {
    public static Activity mContext;
    private RecyclerView rv_product_catlog;
    private TextView txt_title;
    private ProgressDialog mDialog;
    private RecyclerView.LayoutManager mLayoutManager;

    private ArrayList<productItem> productItems = new ArrayList<>();
    /**
     * Formats with at most two decimals and always a dot separator, so Float.valueOf can read the
     * text back on any device locale; for example 33.333336 becomes "33.33".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_catlog_activty);
        // Kept in a static field because the adapter and its click listeners use it as the context
        // for Picasso and for the detail intent. Cleared in onDestroy.
        mContext = this;
        // Header, footer and grid setup need the content view to be set first, and the request
        // comes last because its callback writes to rv_product_catlog.
        topBarViews();
        footerViews();
        initViews();
        getProductCatlogThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this instance, so a newer instance that already
        // replaced it keeps its reference.
        if (mContext == this) {
            mContext = null;
        }
    }

    private void topBarViews() {
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        TextView txt_date = (TextView) findViewById(R.id.txt_date);
        ImageView img_home = (ImageView) findViewById(R.id.img_home);

        txt_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mobile.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_date.setTypeface(fontManager.getTypeFaceHelveticaLight());

        // If reading preferences or formatting the date throws, the three header views keep
        // whatever text the layout gives them and the screen still opens.
        try {
            String mName = PrefHelper.getString(PrefHelper.PREF_KEY_NAME, "");
            String mMobile = PrefHelper.getString(PrefHelper.PREF_KEY_MOBILE, "");

            //Today Date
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
            @Override
            public void onClick(View view) {
                // The home icon just finishes this screen and returns to whatever activity is
                // below it in the back stack.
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
                // An empty call-center string skips the dial; ACTION_DIAL only opens the dialer
                // with the number filled in and does not place the call.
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

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        rv_product_catlog = (RecyclerView) findViewById(R.id.rv_product_catlog);

        rv_product_catlog.setHasFixedSize(true);

        //Linear layout manager
        mLayoutManager = new LinearLayoutManager(mContext);

        rv_product_catlog.setLayoutManager(mLayoutManager);
        // Whichever manager is set last takes effect, so the grid shows two columns;
        // mLayoutManager still holds the linear instance.
        rv_product_catlog.setLayoutManager(new GridLayoutManager(mContext, 2));

        setupFont();
    }

    private void setupFont() {
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    private void getProductCatlogThread() {
        // With no connection only a toast appears: no dialog is shown and no request starts, so
        // the grid stays empty.
        boolean isNetworkAvailable = connectionManager.checkInternetConnection(getApplicationContext());
        if (!isNetworkAvailable) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://www.catalog-host.example/Shop/ShopService.svc/GetProductCatalogs";
        //Key value pair
        ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

        // The dialog cannot be dismissed by touching outside it; the result listener is the one
        // place that closes it.
        mDialog = new ProgressDialog(mContext);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("Please wait...");
        mDialog.show();

        // A GET with an empty key-value list, so the request carries no parameters.
        boolean isMethodPost = false;
        serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
        threadObj.execute();
    }


    /**
     * The body is posted to the main looper because the dialog, the toasts and the RecyclerView
     * may only be touched on the UI thread, whichever thread serverThread calls back on.
     */
    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    //Stoping progressbar.Just like canceling progressbar
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    //Clearing previous array list
                    productItems.clear();

                    // Only text that starts with "[" and ends with "]" is parsed; a null, empty or
                    // object-shaped reply takes the else branch, shows a toast and sets no new
                    // adapter.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        // A failure partway through keeps the items added before it, because the
                        // adapter is built after the catch blocks; for example, if the third
                        // element is not an object, the first two products still show along with
                        // the error toast.
                        try {
                            JSONArray jArr = new JSONArray(result);
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jObj = jArr.getJSONObject(i);
                                // Each field is read as a string, and prices stay strings here;
                                // they are turned into numbers only by getDiscount when a cell is
                                // bound.
                                String Id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                                String ImagePath = serverResponseParser.getkeyValue_Str(jObj, "ImagePath");
                                String Name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                String MRP = serverResponseParser.getkeyValue_Str(jObj, "MRP");
                                String SP = serverResponseParser.getkeyValue_Str(jObj, "SP");
                                String Detail = serverResponseParser.getkeyValue_Str(jObj, "Detail");

                                productItem item = new productItem();
                                item.setId(Id);
                                item.setName(Name);
                                item.setDetail(Detail);
                                item.setImagePath(ImagePath);
                                item.setMRP(MRP);
                                item.setSP(SP);

                                productItems.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(productCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(productCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }

                        // Each response gets a new adapter that holds this same list object, so
                        // the list clear at the top of this callback also empties the data the
                        // adapter reads.
                        CustomAdapter mAdapterObj = new CustomAdapter(productItems);
                        rv_product_catlog.setAdapter(mAdapterObj);
                    } else {
                        Toast.makeText(productCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * A non-static inner class, so it can use the activity's decimalFormat and call startActivity
     * on the activity directly.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.myViewHolder> {

        private ArrayList<productItem> productItems;

        public CustomAdapter(ArrayList<productItem> productItems) {
            this.productItems = productItems;
        }

        @Override
        public int getItemCount() {
            return productItems.size();
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_product_catlog, null);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {

            //1.Image Path
            final String imagePath = "https://www.catalog-host.example/Shop/" + productItems.get(position).getImagePath();
            // The relative ImagePath from the server is appended to a fixed base address; Picasso
            // shows the placeholder drawable until the download finishes or fails.
            if (imagePath.length() > 0) {
                Picasso.with(productCatlogActivty.mContext).load(imagePath).placeholder(R.drawable.no_img_available).into(holder.img_product);
            }

            //2.Product name
            holder.txt_product_name.setText(productItems.get(position).getName());

            //3.MRP
            holder.txt_mrp_price.setText("\u20b9 " + productItems.get(position).getMRP());

            //4.Selling Price
            holder.txt_sp_price.setText("\u20b9 " + productItems.get(position).getSP());

            //5.Discount
            float discount = getDiscount(productItems.get(position).getMRP(), productItems.get(position).getSP());
            System.out.println("discount====" + discount);
            // A positive discount shows as, for example, "-33.33%"; zero, which covers equal
            // prices, a selling price above MRP or an unparsable price, clears the text so a
            // reused cell shows no stale value.
            if (discount > 0) {
                holder.txt_discount.setText("-" + discount + "%");
            } else {
                holder.txt_discount.setText("");
            }

            holder.txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_view_detail.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());

            // The listener captures the position at bind time and sends every field as a string
            // extra, with the image path already expanded to a full address for the detail screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(productCatlogActivty.mContext, productDetailActivity.class);
                    intent.putExtra("productId", productItems.get(position).getId());
                    intent.putExtra("Name", productItems.get(position).getName());
                    intent.putExtra("Detail", productItems.get(position).getDetail());
                    intent.putExtra("MRP", productItems.get(position).getMRP());
                    intent.putExtra("SP", productItems.get(position).getSP());
                    intent.putExtra("ImagePath", "https://www.catalog-host.example/Shop/" + productItems.get(position).getImagePath());
                    startActivity(intent);
                }
            });

        }

        /**
         * Gives the percentage off MRP rounded to two decimals, or 0 if either string does not
         * parse. Example: mrp "150" and sellingPrice "100" give 100 - (100/150)*100 = 33.333336,
         * which is formatted as "33.33" and parsed back to 33.33.
         */
        private float getDiscount(String mrp, String sellingPrice) {
            float discount = 0;
            System.out.println("mrp string====" + mrp);
            System.out.println("sellingPrice string====" + sellingPrice);
            try {
                // A non-numeric string throws NumberFormatException and a null throws
                // NullPointerException, which the second catch handles; either way discount stays
                // 0.
                float mrpValue = Float.parseFloat(mrp);
                float sellValue = Float.parseFloat(sellingPrice);
                System.out.println("mrp float====" + mrpValue);
                System.out.println("sellingPrice float====" + sellValue);

                // Only a selling price strictly below MRP counts, so the result is never negative;
                // when both are equal the result is 0.
                if (mrpValue > sellValue) {
                    System.out.println("if condition true in mrp value");
                    float percentage = 100 - (sellValue / mrpValue) * 100;
                    discount = Float.valueOf(decimalFormat.format(percentage));
                }
                System.out.println("discount====" + discount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("numberecxpetion====");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception====");
            }
            System.out.println("discount final====" + discount);
            return discount;
        }


        /**
         * Looks up the child views once for each inflated cell, so onBindViewHolder can set text,
         * fonts and images without searching the view tree on every bind.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {

            ImageView img_product;
            TextView txt_product_name, txt_sp_price, txt_mrp_price, txt_discount, txt_view_detail;

            public myViewHolder(View itemView) {
                super(itemView);

                img_product = (ImageView) itemView.findViewById(R.id.img_product);

                txt_product_name = (TextView) itemView.findViewById(R.id.txt_product_name);
                txt_sp_price = (TextView) itemView.findViewById(R.id.txt_sp_price);
                txt_view_detail = (TextView) itemView.findViewById(R.id.txt_view_detail);
                txt_mrp_price = (TextView) itemView.findViewById(R.id.txt_mrp_price);
                txt_discount = (TextView) itemView.findViewById(R.id.txt_discount);
            }
        }
    }
}
