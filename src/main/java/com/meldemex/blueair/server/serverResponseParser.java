/*
 * Reads one typed value from a parsed JSON object by key, returning a default instead of throwing
 * when the key is absent or cannot be read as that type. Each getter checks has(), tries the typed
 * getter, prints any stack trace, logs the key and final value to standard output, then returns.
 */
package com.meldemex.blueair.server;

import org.json.JSONException;
import org.json.JSONObject;

public class serverResponseParser {

    public static String getkeyValue_Str(JSONObject jo, String tag) {
        // Missing and unreadable values both yield an empty string, so a caller cannot tell them
        // apart; trim turns " abc " into "abc".
        String key_value = "";
        if (jo.has(tag)) {
            try {
                key_value = jo.getString(tag).toString().trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(tag + "=====" + key_value);
        return key_value;
    }

    public static int getkeyValue_Int(JSONObject jo, String tag) {
        // A response without this tag yields 0 rather than an exception.
        int key_value = 0;
        if (jo.has(tag)) {
            try {
                key_value = jo.getInt(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(tag + "=====" + key_value);
        return key_value;
    }

    public static double getkeyValue_Double(JSONObject jo, String tag) {
        double key_value = 0;
        if (jo.has(tag)) {
            try {
                key_value = jo.getDouble(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(tag + "=====" + key_value);
        return key_value;
    }
    public static boolean getkeyValue_bool(JSONObject jo, String tag) {
        boolean key_value = false;
        if (jo.has(tag)) {
            try {
                key_value = jo.getBoolean(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println(tag + "=====" + key_value);
        return key_value;
    }
}
