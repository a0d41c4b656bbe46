package com.meldemex.blueair.util;

import android.graphics.Typeface;

import com.meldemex.blueair.BaseApplication;

public class fontManager {

    public static Typeface getTypeFaceComforttaBold() {
        Typeface obj = Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaBold.ttf");
        return obj;
    }

    public static Typeface getTypeFaceComforttaRegular() {
        Typeface obj = Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaLight.ttf");
        return obj;
    }

}
