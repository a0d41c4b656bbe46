/*
 * Shows the latest position of each technician as a marker on a Google map, and refreshes the
 * markers once a minute while the screen is visible. Once the map is ready,
 * getTechnicianLocationThread sends a GET request through serverThread. On the main thread,
 * mResultListener parses the JSON array into technicianLocationItems, and addMapMarkers then
 * redraws every marker from that list. A Timer started in onResume and cancelled in onPause posts
 * the same request to the main thread every 60 seconds. isMapLoaded and isServerRunning stop
 * requests from being sent before the map exists or while another request is pending.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.meldemex.blueair.manager.connectionManager;
import com.meldemex.blueair.model.technicianLocationItem;
import com.meldemex.blueair.server.serverKeyValue;
import com.meldemex.blueair.server.serverResponseParser;
import com.meldemex.blueair.server.serverResultListener;
import com.meldemex.blueair.server.serverThread;
import com.meldemex.blueair.util.PrefHelper;
import com.meldemex.blueair.util.fontManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adminTrackTechnicianActivity extends AppCompatActivity {

    private Activity mContext = null;

    private TextView txt_title = null;

    private LinearLayout ly_back = null;

    private Timer timer;
    private MyTimerTask timerTask;

    private String userId = "";

    private ProgressDialog mDialog = null;

    /**
     * Stays true until the first valid marker is placed. After that the camera is never moved by
     * code again, so later refreshes leave the view where it is.
     */
    private boolean isZoomMap = true;
    /**
     * Set to true only in onMapReady, so timer ticks that arrive before the map exists send no
     * request.
     */
    private boolean isMapLoaded = false;
    /**
     * True from sending a request until its response is handled, so overlapping timer ticks start
     * neither a second request nor a second progress dialog.
     */
    private boolean isServerRunning = false;

    private GoogleMap mGoogleMap = null;

    /**
     * Holds only the most recent response. It is cleared before each parse and is read by
     * addMapMarkers.
     */
    private ArrayList<technicianLocationItem> technicianLocationItems = new ArrayList<technicianLocationItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_track_technician);

        mContext = this;

        userId = PrefHelper.getString(PrefHelper.PREF_KEY_ID, "");

        initViews();

        loadMap();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tick fires at once, but it sends nothing until the map has loaded.
        timerStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden. A request already sent still completes and
        // updates the map.
        timerEnd();
    }

    private void initViews(){

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Track Technician");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);

        ly_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        setTypeface();

    }

    private void setTypeface(){
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
    }

    private void loadMap(){

        // The map arrives asynchronously, so the first request is sent from this callback; before
        // it, isMapLoaded is false and requests are ignored.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                isMapLoaded = true;
                mGoogleMap = googleMap;
                getTechnicianLocationThread();
            }
        });

    }

    /**
     * Sends one request only when online, with the map loaded and no request pending; otherwise it
     * does nothing. Offline, it shows a toast, which repeats on every timer tick. synchronized
     * guards the check and set of isServerRunning.
     */
    private synchronized void getTechnicianLocationThread() {
        if (!connectionManager.checkInternetConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    "Please check your internet connection.",
                    Toast.LENGTH_LONG).show();
        } else {
            if(!isServerRunning && isMapLoaded) {
                isServerRunning = true;
                String url = "https://www.service-host.example/App/AppService.svc/GetAllEmployeesTracking";
                // A GET request with an empty parameter list.
                boolean isMethodPost = false;
                final ArrayList<serverKeyValue> keyValuePair = new ArrayList<serverKeyValue>();

                mDialog = new ProgressDialog(mContext);
                // The dialog cannot be closed by touching outside it; only mResultListener
                // dismisses it.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setMessage("Please wait...");
                mDialog.show();

                serverThread threadObj = new serverThread(url, keyValuePair,
                        isMethodPost, mResultListener);
                threadObj.execute();
            }
        }
    }

    /**
     * Posts the work to the main looper, so list, dialog and map changes run on the UI thread
     * whichever thread calls onComplete.
     */
    serverResultListener mResultListener = new serverResultListener() {
        public void onComplete(final String result) {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                public void run() {
                    System.out.println("result+++++" + result);

                    // Cleared first, so a null, empty or non-array response leaves an empty list,
                    // and addMapMarkers then removes every marker.
                    technicianLocationItems.clear();

                    // Only text that starts with '[' and ends with ']' is parsed. Anything else is
                    // dropped without a toast.
                    if (result != null && result.length() > 0 && result.startsWith("[")
                            && result.endsWith("]")) {

                        // If one element fails, the items added before it stay in the list and are
                        // still drawn; the elements after it are lost.
                        try {
                            JSONArray jArr = new JSONArray(result);
                            for (int i = 0; i < jArr.length(); i++) {

                                JSONObject jObj = jArr.getJSONObject(i);

                                String id = serverResponseParser.getkeyValue_Str(jObj, "Id");
                                String name = serverResponseParser.getkeyValue_Str(jObj, "Name");
                                String mobile = serverResponseParser.getkeyValue_Str(jObj, "Mobile");
                                double latitude = serverResponseParser.getkeyValue_Double(jObj, "Latitude");
                                double longitude = serverResponseParser.getkeyValue_Double(jObj, "Longitude");

                                technicianLocationItem itemObj = new technicianLocationItem();

                                itemObj.setId(id);
                                itemObj.setName(name);
                                itemObj.setMobile(mobile);
                                itemObj.setLatitude(latitude);
                                itemObj.setLongitude(longitude);

                                technicianLocationItems.add(itemObj);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_LONG).show();
                        }

                    }

                    // Runs whatever the parse outcome. Together with the flag reset below, it lets
                    // the next tick send a new request.
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }

                    isServerRunning = false;

                    addMapMarkers();

                }
            });
        }
    };

    /**
     * Redraws from scratch: clear removes every old marker, then one marker is added for each item
     * with a usable position, titled "name - mobile".
     */
    private void addMapMarkers(){

        if(mGoogleMap != null) {
            mGoogleMap.clear();

            for (int i = 0; i < technicianLocationItems.size(); i++) {
                double lat = technicianLocationItems.get(i).getLatitude();
                double lon = technicianLocationItems.get(i).getLongitude();
                String name = technicianLocationItems.get(i).getName();
                String mobile = technicianLocationItems.get(i).getMobile();

                // A coordinate of exactly 0.0 counts as no position. For example, (12.9, 0.0) gets
                // no marker.
                if (lat != 0.0 && lon != 0.0) {
                    LatLng latlng = new LatLng(lat, lon);
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(latlng)
                            .title(name + " - " + mobile));
                    if (isZoomMap) {
                        // Centres the view at zoom 11 on the first marker drawn since the activity
                        // was created. The flag then stays false for the life of the activity.
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 11));
                        isZoomMap = false;
                    }
                }

            }

        }

    }

    private void timerStart() {

        System.out.println("timer is start now");

        timerTask = new MyTimerTask();

        timer = new Timer();
        // A delay of 0 and a period of 60000 ms: the task runs now, then every minute on the
        // Timer's own background thread.
        timer.schedule(timerTask, 0, 60000); //1min
    }

    private void timerEnd() {
        System.out.println("timer is end now");
        // Each onResume creates a new Timer. Cancelling it here keeps timers from stacking up
        // across pause and resume.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread, so it only posts the call to the main looper, where
     * getTechnicianLocationThread shows dialogs and reads the flags.
     */
    class MyTimerTask extends TimerTask {

        public void run() {
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.post(new Runnable() {
                public void run() {
                    /**
                     * Call APIs
                     */
                    getTechnicianLocationThread();
                }
            });
        }

    }

}
