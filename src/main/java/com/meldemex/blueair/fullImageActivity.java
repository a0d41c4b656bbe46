/*
 * Builds a single ImageView in code as the whole screen and loads the image into it with Picasso,
 * showing no_img_available meanwhile.
 */
package com.meldemex.blueair;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows the image of extra "img" full screen: a file when "isLocal" is true, else a URL.
 */
public class fullImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView img_full = new ImageView(this);
        img_full.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the aspect ratio inside the screen; the black background fills the
        // margins.
        img_full.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(img_full);

        // The prefix yields a non-null String; a missing extra becomes the text "null".
        String img = "" + getIntent().getStringExtra("img");
        if (getIntent().getBooleanExtra("isLocal", false)) {
            Picasso.with(this).load(new File(img)).placeholder(R.drawable.no_img_available).into(img_full);
        } else {
            Picasso.with(this).load(img).placeholder(R.drawable.no_img_available).into(img_full);
        }
    }
}
