// Part of the stand-in backend: the in-memory data, seeded from stubs/backend/seed.json at each start.
package com.meldemex.blueair.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * All data of one backend run. Each top-level array of the seed file is a table of rows (JSON
 * objects with a numeric "id"); what the app creates is added to the same tables. Rows handed out
 * are copies: change them through insert/update. Files (uploaded photos, product images) are kept
 * by their relative path.
 */
public class Store {
    private final JSONObject data;
    private final Map<String, String> otps = new HashMap<String, String>();
    private final Map<String, Long> counters = new HashMap<String, Long>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Store(JSONObject seed) {
        data = seed;
    }

    /** The seed file, and the files in the folder "files" beside it (e.g. photos), each by its path there. */
    public static Store load(String path) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        Store store = new Store(new JSONObject(text));
        Path folder = Paths.get(path).resolveSibling("files");
        if (Files.isDirectory(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                for (Path file : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                    store.putFile(folder.relativize(file).toString(), Files.readAllBytes(file));
                }
            }
        }
        return store;
    }

    /** All rows of a table, in order (empty when the table is unknown). */
    public synchronized List<JSONObject> rows(String table) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray array = table(table);
        for (int i = 0; i < array.length(); i++) {
            rows.add(copy(array.getJSONObject(i)));
        }
        return rows;
    }

    /** The first row whose field, as text, equals value; null if none. */
    public synchronized JSONObject find(String table, String field, Object value) throws JSONException {
        JSONArray array = table(table);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (row.has(field) && row.get(field).toString().equals(String.valueOf(value))) {
                return copy(row);
            }
        }
        return null;
    }

    /** The first row whose "mobile" is the same number (last 10 digits compared); null if none. */
    public synchronized JSONObject findMobile(String table, String mobile) throws JSONException {
        String wanted = mobileKey(mobile);
        JSONArray array = table(table);
        for (int i = 0; wanted.length() > 0 && i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (wanted.equals(mobileKey(row.optString("mobile", "")))) {
                return copy(row);
            }
        }
        return null;
    }

    /** Adds a row, giving it the next free "id" when it has none; returns a copy of the stored row. */
    public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
        JSONArray array = table(table);
        if (!row.has("id")) {
            long max = 0;
            for (int i = 0; i < array.length(); i++) {
                max = Math.max(max, array.getJSONObject(i).optLong("id", 0));
            }
            row.put("id", max + 1);
        }
        JSONObject stored = copy(row);
        array.put(stored);
        return copy(stored);
    }

    /** Sets the given fields on the row with that id; returns a copy of the updated row, null if none. */
    public synchronized JSONObject update(String table, Object id, JSONObject fields) throws JSONException {
        JSONArray array = table(table);
        for (int i = 0; i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (String.valueOf(row.opt("id")).equals(String.valueOf(id))) {
                JSONArray names = fields.names();
                for (int k = 0; names != null && k < names.length(); k++) {
                    row.put(names.getString(k), fields.get(names.getString(k)));
                }
                return copy(row);
            }
        }
        return null;
    }

    /** A top-level seed value that is not a table (e.g. one object); null if absent. */
    public synchronized Object value(String name) throws JSONException {
        Object value = data.opt(name);
        return value instanceof JSONObject ? copy((JSONObject) value) : value;
    }

    /** The next number of a named sequence (1, 2, ...), e.g. for message ids or complaint numbers. */
    public synchronized long next(String sequence) {
        Long last = counters.get(sequence);
        long next = last == null ? 1 : last + 1;
        counters.put(sequence, next);
        return next;
    }

    public synchronized void setOtp(String mobile, String otp) {
        otps.put(mobileKey(mobile), otp);
    }

    /** The OTP last sent to this mobile by validatemobile, null if none. */
    public synchronized String lastOtp(String mobile) {
        return otps.get(mobileKey(mobile));
    }

    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** A stored file by its relative path ("uploads/a.jpg"), null if none. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** The digits of a mobile number, the last 10 when longer (a +91 or 91 prefix is ignored). */
    public static String mobileKey(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private JSONArray table(String name) throws JSONException {
        JSONArray array = data.optJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            data.put(name, array);
        }
        return array;
    }

    private static JSONObject copy(JSONObject row) throws JSONException {
        return new JSONObject(row.toString());
    }
}
