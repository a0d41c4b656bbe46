// Part of the stand-in backend: one call as the app sent it (method name, path parameters, form keys).
package com.meldemex.blueair.backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A parsed request. For ".../Some.svc/Method/a/b" the name is "Method" and the params are "a", "b"
 * (URL-decoded, empty ones kept: "validatemobile//2" has params "" and "2"). Other paths have no
 * name: they ask for a stored file. POST form keys (and any query keys) are in form(); a multipart
 * body's files are in files.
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

    /**
     * An Apache (httpmime) multipart/form-data body (SaveImage, SaveComplaintDocument): each text part
     * goes to form; each file part's bytes go to files and its file name to form, both under the part's name.
     */
    private void readMultipart() {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) {
            return;
        }
        String delimiter = "\r\n--" + boundary.group(1);
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", start + delimiter.length());
            int end = headersEnd < 0 ? -1 : text.indexOf(delimiter, headersEnd + 4);
            if (end < 0) {
                return;
            }
            String headers = text.substring(start + delimiter.length(), headersEnd);
            String part = headerParam(headers, "name"), fileName = headerParam(headers, "filename");
            byte[] content = Arrays.copyOfRange(body, headersEnd + 2, end - 2);
            if (part != null && fileName == null) {
                form.put(part, new String(content, StandardCharsets.UTF_8));
            } else if (part != null) {
                form.put(part, fileName);
                files.put(part, content);
            }
            start = end;
        }
    }

    /** A quoted parameter of a part's Content-Disposition header (name="file1"), null if absent. */
    private static String headerParam(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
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
