// Part of the stand-in backend: one call as the app sent it (method name, path parameters, form keys).
package com.meldemex.blueair.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed request. For ".../Some.svc/Method/a/b" the name is "Method" and the params are "a", "b"
 * (URL-decoded, empty ones kept: "validatemobile//2" has params "" and "2"). Other paths have no
 * name: they ask for a stored file. POST form keys (and any query keys) are in form().
 */
public class Request {
    public final String verb;
    public final String path;
    public final String name;
    public final List<String> params = new ArrayList<String>();
    public final Map<String, String> form = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final String contentType;
    public final byte[] body;

    public Request(String verb, String rawPath, String rawQuery, String contentType, byte[] body) {
        this.verb = verb;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
        String[] segments = rawPath.split("/", -1);
        int svc = -1;
        for (int i = 0; i < segments.length && svc < 0; i++) {
            if (segments[i].toLowerCase().endsWith(".svc")) {
                svc = i;
            }
        }
        StringBuilder decoded = new StringBuilder();
        for (int i = 1; i < segments.length; i++) {
            decoded.append('/').append(decodePath(segments[i]));
        }
        path = decoded.toString();
        if (svc >= 0 && svc + 1 < segments.length) {
            name = decodePath(segments[svc + 1]);
            for (int i = svc + 2; i < segments.length; i++) {
                params.add(decodePath(segments[i]));
            }
        } else {
            name = null;
        }
        if (rawQuery != null) {
            readForm(rawQuery);
        }
        String type = this.contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            readMultipart();
        } else if (type.startsWith("application/x-www-form-urlencoded") || (type.length() == 0 && body.length > 0)) {
            readForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The i-th path parameter after the method name, "" when absent. */
    public String param(int i) {
        return i < params.size() ? params.get(i) : "";
    }

    /** A form key's value, trimmed; "" when absent. */
    public String form(String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    public boolean has(String key) {
        return form.containsKey(key);
    }

    /** Hook: a later issue parses Apache multipart bodies (SaveImage, SaveComplaintDocument) into form and files. */
    private void readMultipart() {
    }

    private void readForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decodeForm(key), decodeForm(value));
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Path segments keep '+' as is (Uri.encode sends %2B for a plus, loginActivity sends it raw). */
    private static String decodePath(String s) {
        return decodeForm(s.replace("+", "%2B"));
    }

    @Override
    public String toString() {
        return verb + " " + path + (form.isEmpty() ? "" : " " + form);
    }
}
