// Part of the stand-in backend: AMC plans, spare parts, the product catalogue with its images, and orders.
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GetAllAMCPlans, GetAllSpareparts, GetProductCatalogs and SaveOrder. Each catalogue product with an
 * "image" path gets a plain 64x64 PNG of its "colour", stored under that path, so the catalogue
 * roots (".../Shop/<image>", ".../App/<image>") serve it; a product with no image has none.
 */
public class ShopRoutes {
    private final Store store;

    public ShopRoutes(Store store) {
        this.store = store;
        try {
            for (JSONObject product : store.rows("catalogue")) {
                if (product.optString("image", "").length() > 0) {
                    store.putFile(product.getString("image"), png(Integer.parseInt(product.getString("colour"), 16)));
                }
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("backend: cannot make the product images", e);
        }
    }

    public void register(Map<String, Route> routes) {
        routes.put("GetAllAMCPlans", r -> list("amcPlans", "Name", "name", "Amount", "amount", "Detail", "detail"));
        routes.put("GetAllSpareparts", r -> list("spareParts", "Name", "name", "Qty", "qty", "CP", "cp", "SP", "sp"));
        routes.put("GetProductCatalogs", r -> list("catalogue", "Name", "name", "Detail", "detail",
                "MRP", "mrp", "SP", "sp", "ImagePath", "image"));
        routes.put("SaveOrder", this::saveOrder);
    }

    /** [{Id, then each reply key with its field as text}] of all rows of a table. */
    private String list(String table, String... keysAndFields) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject row : store.rows(table)) {
            JSONObject item = new JSONObject().put("Id", row.get("id"));
            for (int i = 0; i < keysAndFields.length; i += 2) {
                item.put(keysAndFields[i], row.opt(keysAndFields[i + 1]).toString());
            }
            array.put(item);
        }
        return array.toString();
    }

    /**
     * POST SaveOrder, in either form: id=0, uid, utype, ispart=true, items, remark (a spare-part
     * query by a customer, utype 2, or a technician, utype 3); or id=0, custid, ispart=false, items
     * (a customer's catalogue order). items is the JSON text [{"Id":..,"Qty":..}]. Replies {Id, Msg}.
     */
    private String saveOrder(Request r) throws JSONException {
        boolean byCustomer = r.has("custid");
        JSONObject order = store.insert("orders", new JSONObject()
                .put("userId", byCustomer ? r.form("custid") : r.form("uid"))
                .put("userType", byCustomer ? "2" : r.form("utype"))
                .put("isPart", Boolean.parseBoolean(r.form("ispart")))
                .put("items", new JSONArray(r.form("items")))
                .put("remark", r.form("remark")));
        return new JSONObject().put("Id", order.get("id").toString()).put("Msg", "SUCCESS").toString();
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
