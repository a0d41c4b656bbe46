/*
 * Shows one catalogue product from the values passed in its Intent extras: name, description, MRP
 * and selling price, a discount percentage and the product image. onCreate reads the stored user
 * id and the extras into string fields, then initViews fills the views from those fields and
 * setupFont applies typefaces. getDiscount repeats the catalogue adapter's computation, so both
 * screens show the same figure for a product.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class technicianProductDetailActivity extends AppCompatActivity {
    private Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title;
    private Button btn_submit;
    private ProgressDialog mDialog;
    private ImageView img_product;
    private TextView txt_product_name, txt_product_description, txt_sp_price, txt_mrp_price, txt_description, txt_discount, txt_thanks, txt_msg, txt_order_no, txt_order_no_msg;
    private LinearLayout ly_product_detail, ly_order_successful;
    /**
     * Each field is overwritten in onCreate, with "" used when its extra is absent.
     */
    private String sUserId = "";
    private String sProductId = "";
    private String sProductName = "";
    private String sProductDescription = "";
    private String sMRPPrice = "";
    private String sSPPrice = "";
    private String sImagePath = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_product_detail);
        mContext = this;

        // Read from saved preferences, with an empty string when no id is stored.
        sUserId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        // These keys match the extras put by the catalogue screen's click listener. ImagePath
        // arrives as a full URL.
        Bundle extras = getIntent().getExtras();
        sProductId = extras.getString("productId", "");
        sProductName = extras.getString("Name", "");
        sProductDescription = extras.getString("Detail", "");
        sMRPPrice = extras.getString("MRP", "");
        sSPPrice = extras.getString("SP", "");
        sImagePath = extras.getString("ImagePath", "");

        System.out.println("productDetail userid===" + sUserId);
        System.out.println("productDetail sProductId===" + sProductId);


        // Must run after the extras are read, because it writes these fields into the views.
        initViews();
    }

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Detail");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        ly_order_successful = (LinearLayout) findViewById(R.id.ly_order_successful);
        ly_product_detail = (LinearLayout) findViewById(R.id.ly_product_detail);
        txt_product_name = (TextView) findViewById(R.id.txt_product_name);
        txt_product_description = (TextView) findViewById(R.id.txt_product_description);
        txt_sp_price = (TextView) findViewById(R.id.txt_sp_price);
        txt_mrp_price = (TextView) findViewById(R.id.txt_mrp_price);
        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_discount = (TextView) findViewById(R.id.txt_discount);
        txt_thanks = (TextView) findViewById(R.id.txt_thanks);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_order_no_msg = (TextView) findViewById(R.id.txt_order_no_msg);
        txt_order_no = (TextView) findViewById(R.id.txt_order_no);

        txt_product_name.setText("" + sProductName);
        txt_product_description.setText("" + sProductDescription);
        txt_mrp_price.setText("₹ " + sMRPPrice);
        txt_sp_price.setText("₹ " + sSPPrice);
        // Example: MRP "200" and SP "150" give 25.0, shown as "-25.0%". When the result is 0 the
        // label keeps whatever text the layout gave it.
        float discount = getDiscount(sMRPPrice, sSPPrice);
        if (discount > 0) {
            txt_discount.setText("-" + discount + "%");
        }

        img_product = (ImageView) findViewById(R.id.img_product);
        // An empty path, such as when the extra was absent, skips Picasso and leaves the ImageView
        // as the layout set it.
        if (sImagePath.length() > 0) {
            Picasso.with(mContext)
                    .load(sImagePath)
                    .placeholder(R.drawable.no_img_available)
                    .into(img_product);
        }

        setupFont();
    }

    private void setupFont() {
        // Text Font
        txt_product_name.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_description.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_product_description.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_sp_price.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_mrp_price.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_discount.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_thanks.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_order_no.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_order_no_msg.setTypeface(fontManager.getTypeFaceHelveticaLight());

    }

    /**
     * US symbols keep a dot as the decimal separator, so Float.valueOf below can read the
     * formatted text.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

    /**
     * Returns the percentage off the MRP to at most two decimals, or 0 when the SP is not lower or
     * either string fails to parse. For example, MRP 300 and SP 200 give 33.333, formatted as
     * "33.33".
     */
    private float getDiscount(String mrp, String sellingPrice) {
        float mrpValue = 0.0f;
        float sellingPriceValue = 0.0f;
        float discountValue = 0.0f;

        System.out.println("mrp string====" + mrp);
        System.out.println("sellingPrice string====" + sellingPrice);

        try {

            // Empty or non-numeric text throws NumberFormatException and null throws
            // NullPointerException. Either way the catches leave discountValue at 0.
            mrpValue = Float.parseFloat(mrp);
            sellingPriceValue = Float.parseFloat(sellingPrice);

            System.out.println("mrp float====" + mrpValue);
            System.out.println("sellingPrice float====" + sellingPriceValue);

            if (mrpValue > sellingPriceValue) {
                System.out.println("if condition true in mrp value");
                float discount = 100 - (sellingPriceValue / mrpValue) * 100;
                discountValue = Float.valueOf(decimalFormat.format(discount));
            }

            System.out.println("discount====" + discountValue);


        } catch (NumberFormatException e) {
            e.printStackTrace();
            System.out.println("numberecxpetion====");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception====");
        }

        System.out.println("discount final====" + discountValue);
        return discountValue;
    }

}
