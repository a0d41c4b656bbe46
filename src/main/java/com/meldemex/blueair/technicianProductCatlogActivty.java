/*
 * Shows a two-column grid of products fetched from a catalogue web service, and opens a detail
 * screen for the product tapped. onCreate builds the views, then starts a GET request through
 * serverThread while a progress dialog shows. mResultListener receives the response text, moves to
 * the main thread, parses a JSON array into productItem objects in productItems and hands that
 * list to CustomAdapter. The adapter binds each item's image, name, prices and computed discount,
 * and passes the item's fields as Intent extras to technicianProductDetailActivity. The static
 * mContext is the context for the layout managers, the dialog, Picasso and the click Intents.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.productItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class technicianProductCatlogActivty extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy. The adapter and Picasso use it as their context.
     */
    public static Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title;
    private RecyclerView rv_product_catlog;
    /**
     * Shown while the request runs. It is dismissed and set to null by the result handler or by
     * onDestroy, whichever comes first, so the null check in each avoids a second dismiss.
     */
    private ProgressDialog mDialog;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Filled by the result handler and passed by reference to CustomAdapter, so the adapter reads
     * this same list.
     */
    private ArrayList<productItem> productItems = new ArrayList<>();

    /**
     * Order matters: mContext must be set before initViews and the request, because both build
     * objects with it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_product_catlog);
        mContext = this;
        initViews();
        getProductCatlogThread();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window if the activity ends before
        // the response arrives.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        // Clears the static reference only if it still points here, so a newer instance that has
        // already set mContext keeps it.
        if (mContext == this) {
            mContext = null;
        }
    }


    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Product Catalogue");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        rv_product_catlog = (RecyclerView) findViewById(R.id.rv_product_catlog);

        rv_product_catlog.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext);
        rv_product_catlog.setLayoutManager(mLayoutManager);
        // This grid manager replaces the linear one set just above, so each row holds two
        // products.
        rv_product_catlog.setLayoutManager(new GridLayoutManager(mContext, 2));

        setupFont();
    }

    private void setupFont() {
        // Text Font
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    /**
     * Starts the catalogue request only when connectionManager reports a connection. Otherwise it
     * shows a toast and the grid stays empty.
     */
    private void getProductCatlogThread() {
        boolean isInternetPresent = connectionManager.checkInternetConnection(getApplicationContext());
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {

            String url = "https://www.catalog-host.example/App/AppService.svc/GetProductCatalogs";

            // GET with no parameters, so the key-value list stays empty.
            boolean isMethodPost = false;
            ArrayList<serverKeyValue> keyValuePair = new ArrayList<>();

            mDialog = new ProgressDialog(mContext);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("Please wait...");
            mDialog.show();

            // The request runs asynchronously, and its text result comes back through
            // mResultListener.onComplete.
            serverThread threadObj = new serverThread(url, keyValuePair, isMethodPost, mResultListener);
            threadObj.execute();
        }
    }

    serverResultListener mResultListener = new serverResultListener() {
        @Override
        public void onComplete(final String result) {
            // Posting to the main looper runs the dialog, toast and RecyclerView work on the UI
            // thread, whichever thread calls onComplete.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                    System.out.println("result+++++" + result);

                    // Cleared first so the list holds only this response's products.
                    productItems.clear();

                    // Only text shaped like a JSON array is parsed. Null, empty or object-shaped
                    // responses go straight to the error toast, and no adapter is set.
                    if (result != null && result.length() > 0 && result.startsWith("[") && result.endsWith("]")) {
                        try {
                            JSONArray jArr = new JSONArray(result);
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jObj = jArr.getJSONObject(i);
                                // Each field is read as a string through serverResponseParser.
                                // Prices stay strings here and are parsed only when the discount
                                // is computed.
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
                            // If parsing fails part way, the items added before the failure stay
                            // in the list.
                            e.printStackTrace();
                            Toast.makeText(technicianProductCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(technicianProductCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        // This also runs after either catch, so a partial list from a failed parse
                        // is still shown.
                        CustomAdapter mAdapterObj = new CustomAdapter(productItems);
                        rv_product_catlog.setAdapter(mAdapterObj);
                    } else {
                        Toast.makeText(technicianProductCatlogActivty.this, "There is some problem.Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };


    /**
     * Binds one productItem per grid cell. As an inner class it calls the activity's startActivity
     * and uses the static mContext.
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


        /**
         * Locale.US symbols make the formatted text use a dot as the decimal separator, which
         * Float.valueOf in getDiscount needs to parse it back.
         */
        DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // infalte the item Layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_catlog, null);

            return new myViewHolder(view); // pass the view to View Holder
        }

        /**
         * position is captured as final for the click listener, so the Intent carries the item at
         * the position from the last bind of this holder.
         */
        @Override
        public void onBindViewHolder(myViewHolder holder, final int position) {
            // set the data
            String imagePath = "https://www.catalog-host.example/App/" + productItems.get(position).getImagePath();
            if (imagePath.length() > 0) {
                // Picasso loads the server's relative ImagePath joined to the host prefix, showing
                // the placeholder drawable until the image arrives.
                Picasso.with(mContext)
                        .load(imagePath)
                        .placeholder(R.drawable.no_img_available)
                        .into(holder.img_product);
            }
            holder.txt_product_name.setText(productItems.get(position).getName());
            holder.txt_mrp_price.setText("₹ " + productItems.get(position).getMRP());
            holder.txt_sp_price.setText("₹ " + productItems.get(position).getSP());

            // Example: MRP "200" and SP "150" give 25.0, shown as "-25.0%". An SP equal to or
            // above the MRP gives 0 and a blank label.
            float discount = getDiscount(productItems.get(position).getMRP(), productItems.get(position).getSP());
            System.out.println("discount===="+discount);
            if(discount > 0){
                holder.txt_discount.setText("-"+discount+"%");
            }else{
                holder.txt_discount.setText("");
            }


            // Text Fonts
            holder.txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
            holder.txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_view_detail.setTypeface(fontManager.getTypeFaceHelveticaBold());
            holder.txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());

            // These extra keys must match the ones read in
            // technicianProductDetailActivity.onCreate. ImagePath is sent as the full URL so the
            // detail screen can load it directly.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(mContext, technicianProductDetailActivity.class);
                    i.putExtra("productId",productItems.get(position).getId());
                    i.putExtra("Name",productItems.get(position).getName());
                    i.putExtra("Detail",productItems.get(position).getDetail());
                    i.putExtra("MRP",productItems.get(position).getMRP());
                    i.putExtra("SP",productItems.get(position).getSP());
                    i.putExtra("ImagePath","https://www.catalog-host.example/App/" + productItems.get(position).getImagePath());
                    startActivity(i);

                }
            });
        }


        /**
         * Looks up the cell's views once so that each bind reuses them.
         */
        public class myViewHolder extends RecyclerView.ViewHolder {
            ImageView img_product;
            TextView txt_product_name, txt_sp_price, txt_view_detail,txt_mrp_price,txt_discount;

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

        /**
         * Returns the percentage off the MRP, rounded to at most two decimals. It returns 0 when
         * the SP is not below the MRP or when either string fails to parse.
         */
        private float getDiscount(String mrp, String sellingPrice) {
            float mrpValue = 0.0f;
            float sellingPriceValue = 0.0f;
            float discountValue = 0.0f;

            System.out.println("mrp string===="+mrp);
            System.out.println("sellingPrice string===="+sellingPrice);

            try {

                // An empty or non-numeric string throws NumberFormatException and a null one
                // throws NullPointerException. Both are caught, and the method returns 0.
                mrpValue = Float.parseFloat(mrp);
                sellingPriceValue = Float.parseFloat(sellingPrice);

                System.out.println("mrp float===="+mrpValue);
                System.out.println("sellingPrice float===="+sellingPriceValue);

                // Only a selling price below the MRP yields a discount. Otherwise discountValue
                // stays 0.
                if (mrpValue > sellingPriceValue) {
                    System.out.println("if condition true in mrp value");
                    // Example: MRP 300 and SP 200 give 100 - 66.666 = 33.333. Formatting with
                    // "#.##" yields "33.33", which is parsed back as 33.33f.
                    float discount = 100 - (sellingPriceValue / mrpValue) * 100;
                    discountValue = Float.valueOf(decimalFormat.format(discount));
                }

                System.out.println("discount===="+discountValue);


            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("numberecxpetion====");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception====");
            }

            System.out.println("discount final===="+discountValue);
            return discountValue;
        }

    }
}
