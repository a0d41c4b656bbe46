/*
 * Each instance carries one request, set in the constructor and run by execute(): doInBackground
 * calls request and hands its string straight to the listener, with no onPostExecute step, so
 * onComplete must not touch views. Like any AsyncTask, an instance can be executed only once.
 */
package com.meldemex.blueair.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * GETs the url, or POSTs the key-values form-encoded (application/x-www-form-urlencoded, UTF-8).
 * The response body goes to the listener's onComplete on the worker thread, "" when the request fails.
 */
public class serverThread extends AsyncTask<Object, String, Void> {

    private String mUrl = "";
    private ArrayList<serverKeyValue> mKeyValuePair = null;
    private boolean mIsPost = false;
    private serverResultListener mResultListner = null;

    public serverThread(String url, ArrayList<serverKeyValue> keyValuePair, boolean isPost, serverResultListener resultListner) {
        mUrl = url;
        mKeyValuePair = keyValuePair;
        mIsPost = isPost;
        mResultListner = resultListner;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // A failed request and an empty response both arrive as "".
        mResultListner.onComplete(request());
        return null;
    }

    private String request() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // In milliseconds: 15 s to connect, 30 s per read; a timeout throws and ends as "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (mIsPost) {
                StringBuilder body = new StringBuilder();
                for (serverKeyValue keyValue : mKeyValuePair) {
                    // An & goes before every pair but the first, e.g. (a, 1) and (b, x y) give
                    // a=1&b=x+y.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // The "" + prefix turns a null value into the text "null".
                    body.append(URLEncoder.encode(keyValue.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode("" + keyValue.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body is written before getInputStream, which sends the request; without
                // mIsPost the connection stays a GET.
                OutputStream os = connection.getOutputStream();
                os.write(body.toString().getBytes("UTF-8"));
                os.close();
            }
            // An HTTP error status of 400 or more makes getInputStream throw, so such replies also
            // end as "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            // Lines are rejoined with \n and trimmed, so a one-line reply comes back without its
            // line break.
            return sb.toString().trim();
        } catch (Exception e) {
            Log.e("serverThread", "Error in request " + mUrl + ": " + e.toString());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
