/*
 * Loads the bundled Helvetica bold and light fonts from app assets through
 * BaseApplication.appContext. Each call builds a new Typeface, with nothing cached between calls.
 */
package com.meldemex.blueair.util;

import android.graphics.Typeface;

import com.meldemex.blueair.BaseApplication;

public class fontManager {

    public static Typeface getTypeFaceHelveticaBold() {
        return Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaBold.ttf");
    }

    public static Typeface getTypeFaceHelveticaLight() {
        return Typeface.createFromAsset(BaseApplication.appContext.getAssets(),
                "HelveticaLight.ttf");
    }

}
