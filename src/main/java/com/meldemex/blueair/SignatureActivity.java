/*
 * Captures a handwritten signature and saves it as a PNG in a BlueAir folder on external storage.
 * The file's absolute path is stored in PrefHelper under a customer or technician key, chosen by
 * the isCustomerSign extra. The signed flag gates saving: a touch-down sets it and Clear resets
 * it. Save also needs storage write permission, and a successful write finishes the activity.
 */
package com.meldemex.blueair;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyanogen.signatureview.SignatureView;
import com.meldemex.blueair.util.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureActivity extends AppCompatActivity {

    private LinearLayout ly_back, ly_sign_clear, ly_sign_save;
    private LinearLayout ly_signature_btns;
    private TextView txt_title;
    SignatureView signatureView;

    /**
     * Set by any touch-down on the pad and cleared by Clear. Saving checks only this flag, not the
     * drawn content.
     */
    boolean signed = false;
    Context mContext;
    ProgressDialog progressDialog;
    /**
     * Built once when the instance is created, from the external storage root.
     */
    private String rootDir = Environment.getExternalStorageDirectory() + File.separator + "BlueAir";
    File rootFile = null;
    /**
     * Defaults to true when the extra is absent, so the path goes to the customer key.
     */
    boolean isCustomerSign = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        mContext = this;
        isCustomerSign = getIntent().getBooleanExtra("isCustomerSign", true);

        initViews();
        signatureView = (SignatureView) findViewById(R.id.signature_view);
        signatureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    signed = true;
                }

                // Returning false lets SignatureView still receive the event and draw the stroke.
                return false;
            }
        });

    }

    private void initViews() {
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setText("Signature");
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setVisibility(View.VISIBLE);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ly_signature_btns = (LinearLayout)findViewById(R.id.ly_signature_btns);
        ly_sign_clear = (LinearLayout)findViewById(R.id.ly_sign_clear);
        ly_sign_save = (LinearLayout)findViewById(R.id.ly_sign_save);
        ly_signature_btns.setVisibility(View.VISIBLE);

        ly_sign_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signatureView.clearCanvas();
                signed = false;
            }
        });

        ly_sign_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without permission, checkPermission requests it and returns false, so nothing is
                // saved; the user taps Save again once permission is granted.
                if (!signed) {
                    Toast.makeText(mContext, "Please sign before saving", Toast.LENGTH_SHORT).show();
                } else if (checkPermission()) {
                    Bitmap bmp = signatureView.getSignatureBitmap();
                    // A millisecond timestamp in the name keeps each save in a separate file.
                    String fileName = "file_" + String.valueOf(System.currentTimeMillis()) + ".png";
                    createDirectory();
                    File file = new File(rootFile, fileName);
                    try {

                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so Android ignores the quality value 90 for this
                        // format.
                        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                        // The caller reads the path from the customer or technician key, depending
                        // on the mode this screen was opened with.
                        if (isCustomerSign) {
                            PrefHelper.setString(PrefHelper.PREF_KEY_SIGNATURE_FILE_PATH, file.getAbsolutePath());
                        } else {
                            PrefHelper.setString(PrefHelper.PREF_KEY_TECH_SIGNATURE_FILE_PATH, file.getAbsolutePath());
                        }
                        // The screen closes only after the path is stored; on failure it stays
                        // open with a toast.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "There is some problem. Please try again later!", Toast.LENGTH_SHORT).show();

                    }


                }


            }
        });
    }

    /**
     * mkdir creates only the final folder, and its result is not checked before the file is
     * written.
     */
    private void createDirectory() {
        rootFile = new File(rootDir);
        System.out.println("directory exits=====" + rootFile.exists());
        if (!rootFile.exists()) {
            rootFile.mkdir();
            System.out.println("directory created=====");
        } else {
            System.out.println("videosd exists=====");
        }
        System.out.println("directory exits=====" + rootFile.exists());
    }

    /**
     * Below API 23 the permission is granted at install time, so the method returns true there.
     * Otherwise it returns true only if the permission is already granted, and else requests it
     * with request code 100.
     */
    public boolean checkPermission() {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                isGranted = false;

                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);

            } else {
                isGranted = true;
            }

        } else {
            isGranted = true;
        }
        return isGranted;
    }


}
