/*
 * Drives the shop screens through Robolectric as a signed-in customer, technician or admin, and
 * checks what they list and store: AMC plans, spare-part prices, the spare-part query, the product
 * catalogue with its images, and ordering from a product's detail screen. Each test opens a home
 * screen with home and reaches the next screen by a click or a drawer pick. It then waits with
 * list until the RecyclerView shows exactly the number of rows the backend serves, and only then
 * reads or clicks rows through text and click. Orders are checked by reading the backend store's
 * "orders" rows after the success toast.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.meldemex.blueair.backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestCase {

    /** Opens the home screen of a signed-in user of that type and id. */
    private static <T extends Activity> T home(Class<T> screen, String type, String id) {
        signInAs(type, id);
        return open(screen, new Intent());
    }

    /** Picks an item of the technician's drawer. */
    private static void drawer(Activity technicianHome, int position) {
        ListView menu = (ListView) technicianHome.findViewById(R.id.list_slidermenu);
        // The row view is built by the adapter for that position rather than taken from the list's
        // children, and the position also serves as the item id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle();
    }

    /** Waits for the list to show the server's rows. */
    private static RecyclerView list(Activity screen, int id, int rows) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // The adapter stays null until the screen sets one, so the condition checks for that
        // before counting. An equal count is required, not just a non-empty list, so a list that
        // is only partly filled keeps the wait going.
        await("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static void click(RecyclerView list, int position, int id) {
        // Clicks a child view of the row, such as a plus or minus button, rather than the row
        // itself.
        row(list, position).findViewById(id).performClick();
    }

    @Test
    public void amcPlansAreNumberedWithNameAmountAndDetail() {
        click(home(customerDashBoardActivity.class, "customer", "101"), R.id.ly_amc_plans);
        RecyclerView plans = list(openNext(amcPlansActivity.class), R.id.rv_amc_plans, 3);
        // The second plan, at position 1, reads "2" in its number field.
        assertEquals("2", text(plans, 1, R.id.txt_id));
        assertEquals("Standard AMC", text(plans, 1, R.id.txt_plan_name));
        assertEquals("24000", text(plans, 1, R.id.txt_amount));
        assertEquals("Four preventive visits a year with filters and oil.", text(plans, 1, R.id.txt_detail));

        // The admin home's ly_search_warranty tile opens the same three-plan screen, so this
        // second path is checked only by its row count.
        click(home(adminHomeActivity.class, "admin", "1"), R.id.ly_search_warranty);
        list(openNext(amcPlansActivity.class), R.id.rv_amc_plans, 3);
    }

    @Test
    public void sparePartsPriceListFromDashboardAndTechnicianDrawer() {
        click(home(customerDashBoardActivity.class, "customer", "101"), R.id.ly_spare_parts);
        RecyclerView parts = list(openNext(sparePartsActivity.class), R.id.rv_spare_parts, 4);
        // Spare parts carry a trailing dot in their number, so the third row reads "3.", and
        // prices carry the "Rs. " prefix.
        assertEquals("3.", text(parts, 2, R.id.txt_id));
        assertEquals("Air oil separator", text(parts, 2, R.id.txt_name));
        assertEquals("Rs. 5400", text(parts, 2, R.id.txt_price));

        // The technician reaches the same four-row list through the third drawer item, at position
        // 2.
        drawer(home(technicianHomeActivity.class, "technician", "11"), 2);
        list(openNext(sparePartsActivity.class), R.id.rv_spare_parts, 4);
    }

    @Test
    public void customerQueriesSparesAndTheOrderIsStored() throws Exception {
        click(home(customerDashBoardActivity.class, "customer", "101"), R.id.ly_todays_offer);
        customerQueryForSpareActivity query = openNext(customerQueryForSpareActivity.class);
        RecyclerView parts = list(query, R.id.rv_spare_parts, 4);
        assertEquals("Oil filter", text(parts, 1, R.id.txt_name));
        // Submitting before any quantity is raised is refused with a toast, and it stores nothing:
        // only one order exists at the end.
        click(query, R.id.btn_submit);
        assertEquals("Please add item", awaitToast());

        // Each pair is a row and a button. Row 0 goes up three times and down once, ending at 2,
        // while row 3 goes up and back down to 0, so only row 0 should reach the order.
        for (int[] press : new int[][]{{0, R.id.ly_plus_product}, {0, R.id.ly_plus_product},
                {0, R.id.ly_plus_product}, {0, R.id.ly_minus_product}, {3, R.id.ly_plus_product},
                {3, R.id.ly_minus_product}}) {
            click(parts, press[0], press[1]);
        }
        assertEquals("2", text(parts, 0, R.id.edt_counter));
        click(query, R.id.btn_other_parts);
        // The other-parts button opens a dialog whose text field holds the free-text remark sent
        // with the order.
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.edt_new_playlist)).setText("Drain valve for a 500 L receiver");
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        click(query, R.id.btn_submit);
        assertEquals("Successfully submitted", awaitToast());

        List<JSONObject> orders = Backend.store().rows("orders");
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals("101", order.getString("userId"));
        // The customer is stored with user type "2". Row 0 goes as item Id 1 with Qty 2, while row
        // 3, back at 0, is left out of the items.
        assertEquals("2", order.getString("userType"));
        assertTrue(order.getBoolean("isPart"));
        assertEquals("[{\"Id\":1,\"Qty\":2}]", order.getJSONArray("items").toString());
        assertEquals("Drain valve for a 500 L receiver", order.getString("remark"));
        // After a successful submit the counters are back at "0", read once the list again shows
        // its four rows.
        assertEquals("0", text(list(query, R.id.rv_spare_parts, 4), 0, R.id.edt_counter));
    }

    /** The colour of the product image that the view shows, 0 while it shows the app's placeholder. */
    private static int image(View screenOrRow) {
        // Reads the ImageView's current drawable; only a Picasso result counts as a loaded image.
        Drawable drawable = ((ImageView) screenOrRow.findViewById(R.id.img_product)).getDrawable();
        // The class is matched by its simple name and then cast to BitmapDrawable so the pixel at
        // (32, 32) can be sampled. A loaded image whose sample is fully transparent black would
        // also read as 0.
        return drawable.getClass().getSimpleName().equals("PicassoDrawable")
                ? ((BitmapDrawable) drawable).getBitmap().getPixel(32, 32) : 0;
    }

    /** Waits for Picasso (which hands its results over after a delay) to show the image. */
    private static int awaitImage(View screenOrRow) {
        await("the product image", () -> {
            // Each poll advances the main looper by 250 ms so Picasso's delayed hand-over can run;
            // without that, the drawable would stay the placeholder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image(screenOrRow) != 0;
        });
        return image(screenOrRow);
    }

    @Test
    public void technicianCatalogueTurnedWhileLoadingLeavesNoDialogShowing() {
        signInAs("technician", "11");
        // Built by hand rather than through open, so the controller can be taken back through
        // pause, stop and destroy.
        ActivityController<technicianProductCatlogActivty> catalogue =
                Robolectric.buildActivity(technicianProductCatlogActivty.class, new Intent()).create().start().resume();
        // The latest dialog right after resume is the one shown while the list loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        catalogue.pause().stop().destroy(); // turned, or left, while its list loads
        // Once the activity is destroyed the dialog must no longer be showing, even though its
        // load had not finished.
        assertFalse(loading.isShowing());
        // A fresh catalogue still loads its three products afterwards.
        list(open(technicianProductCatlogActivty.class, new Intent()), R.id.rv_product_catlog, 3);
    }

    @Test
    public void catalogueShowsProductsWithImagesAndACustomerOrdersOne() throws Exception {
        click(home(customerDashBoardActivity.class, "customer", "101"), R.id.ly_shop_now);
        RecyclerView products = list(openNext(productCatlogActivty.class), R.id.rv_product_catlog, 3);
        // The catalogue is a grid of two columns.
        assertEquals(2, ((GridLayoutManager) products.getLayoutManager()).getSpanCount());
        assertEquals("Rotary screw compressor 15 kW", text(products, 0, R.id.txt_product_name));
        assertEquals("\u20b9 405000", text(products, 0, R.id.txt_sp_price));
        assertEquals("\u20b9 450000", text(products, 0, R.id.txt_mrp_price));
        // The discount reads as a signed percent with one decimal. A selling price of 405000
        // against an MRP of 450000 gives 45000 / 450000 = 10%, shown as "-10.0%". The second
        // product shows an empty discount.
        assertEquals("-10.0%", text(products, 0, R.id.txt_discount));
        assertEquals("", text(products, 1, R.id.txt_discount));
        assertEquals("-25.0%", text(products, 2, R.id.txt_discount));
        // Rows 0 and 1 load images with distinct pixel colours, and the first product's colour
        // shows again on its detail screen. Row 2 keeps the placeholder, so image is read directly
        // there, because awaitImage would never see it change.
        assertEquals(0xFF1565C0, awaitImage(row(products, 0)));
        assertEquals(0xFF2E7D32, awaitImage(row(products, 1)));
        assertEquals(0, image(row(products, 2)));

        row(products, 0).performClick();
        productDetailActivity detail = openNext(productDetailActivity.class);
        assertEquals("Belt driven, 8 bar, 2.4 m3/min.", text(detail.getWindow().getDecorView(), R.id.txt_product_description));
        assertEquals(0xFF1565C0, awaitImage(detail.getWindow().getDecorView()));
        // Two plus presses set the quantity to 2, which becomes the order's single item with Qty
        // 2. isPart is false here, unlike an order from the spare-part query.
        click(detail, R.id.ly_plus_product);
        click(detail, R.id.ly_plus_product);
        click(detail, R.id.btn_submit);
        assertEquals("Successfully submitted", awaitToast());
        // The counter resets to "0" once the success toast has shown.
        assertEquals("0", ((EditText) detail.findViewById(R.id.edt_counter)).getText().toString());
        JSONObject order = Backend.store().rows("orders").get(0);
        assertEquals("101", order.getString("userId"));
        assertFalse(order.getBoolean("isPart"));
        assertEquals("[{\"Id\":1,\"Qty\":2}]", order.getJSONArray("items").toString());

        // The technician's drawer item at position 1 opens the technician catalogue, where the
        // second product opens the technician's detail screen.
        drawer(home(technicianHomeActivity.class, "technician", "11"), 1);
        products = list(openNext(technicianProductCatlogActivty.class), R.id.rv_product_catlog, 3);
        assertEquals(0xFF2E7D32, awaitImage(row(products, 1)));
        row(products, 1).performClick();
        technicianProductDetailActivity technicianDetail = openNext(technicianProductDetailActivity.class);
        assertEquals("Refrigerated air dryer", text(technicianDetail.getWindow().getDecorView(), R.id.txt_product_name));
    }

    @Test
    public void cataloguesLeftAreNoLongerHeld() {
        // Each catalogue is set up, left to load its three products and destroyed before the
        // static fields are checked.
        for (Class<? extends Activity> screen : Arrays.asList(productCatlogActivty.class, technicianProductCatlogActivty.class)) {
            ActivityController<? extends Activity> catalogue = Robolectric.buildActivity(screen).setup();
            list(catalogue.get(), R.id.rv_product_catlog, 3);
            catalogue.pause().stop().destroy();
        }
        // After destroy, neither catalogue class still holds a context in its static mContext.
        assertNull(productCatlogActivty.mContext);
        assertNull(technicianProductCatlogActivty.mContext);
    }
}
