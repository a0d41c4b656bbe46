/*
 * A menu screen for one technician that opens either live tracking or tracking history. The
 * technician's userId, name and photo arrive as Intent extras in onCreate and are passed on
 * unchanged, under the same keys, to whichever screen is tapped.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldemex.blueair.util.fontManager;

public class trackingActivity extends AppCompatActivity {
    public Activity mContext;
    private LinearLayout ly_back;
    private TextView txt_title;
    /**
     * These defaults are replaced in onCreate. getStringExtra gives null for an absent key, and
     * that null is what gets forwarded.
     */
    private String mEmpId="";
    private String mName="";
    private String mPhoto="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        mContext = this;

        mEmpId = getIntent().getStringExtra("userId");
        mName = getIntent().getStringExtra("name");
        mPhoto = getIntent().getStringExtra("photo");
        initViews();
    }

    private TextView txt_track_team,txt_track_history;
    private LinearLayout ly_live_tracking,ly_tracking_history;

    private void initViews() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("Tracking Technician");

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        txt_track_team = (TextView) findViewById(R.id.txt_track_team);
        txt_track_history = (TextView) findViewById(R.id.txt_track_history);

        ly_live_tracking = (LinearLayout) findViewById(R.id.ly_live_tracking);
        ly_tracking_history = (LinearLayout) findViewById(R.id.ly_tracking_history);

        // Opens adminTrackTechnicianActivity for live tracking with the same three extras.
        ly_live_tracking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(mContext, adminTrackTechnicianActivity.class);
                i.putExtra("userId",mEmpId);
                i.putExtra("name",mName);
                i.putExtra("photo",mPhoto);
                startActivity(i);

            }
        });

        // Opens trackingHistoryActivity with the same three extras.
        ly_tracking_history.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(mContext, trackingHistoryActivity.class);
                i.putExtra("userId",mEmpId);
                i.putExtra("name",mName);
                i.putExtra("photo",mPhoto);
                startActivity(i);

            }
        });

        setupFont();
    }
    /**
     * Sets typefaces on the header and the two option labels.
     */
    private void setupFont() {
        // Text Font
        txt_title.setTypeface(fontManager.getTypeFaceHelveticaBold());
        txt_track_team.setTypeface(fontManager.getTypeFaceHelveticaLight());
        txt_track_history.setTypeface(fontManager.getTypeFaceHelveticaLight());

    }
}
