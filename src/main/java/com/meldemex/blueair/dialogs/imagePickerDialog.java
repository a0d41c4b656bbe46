/*
 * Builds its content in code: a Camera and a Gallery button stacked vertically, each forwarding
 * its click to the listener passed to the constructor. Neither click dismisses the dialog, so
 * closing it after a choice is up to the listener or the caller.
 */
package com.meldemex.blueair.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Offers the camera or the gallery as the source of a photo.
 */
public class imagePickerDialog extends Dialog {

    /**
     * onCamera answers the Camera button and onGallery the Gallery button; either can run more
     * than once while the dialog stays open.
     */
    public interface callbackListner {
        void onCamera();

        void onGallery();
    }

    public imagePickerDialog(Activity context, final callbackListner listner) {
        super(context);
        setTitle("Add photo");

        Button btn_camera = new Button(context);
        btn_camera.setText("Camera");
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onCamera();
            }
        });

        Button btn_gallery = new Button(context);
        btn_gallery.setText("Gallery");
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onGallery();
            }
        });

        LinearLayout ly_options = new LinearLayout(context);
        ly_options.setOrientation(LinearLayout.VERTICAL);
        ly_options.addView(btn_camera);
        ly_options.addView(btn_gallery);
        setContentView(ly_options);
    }
}
