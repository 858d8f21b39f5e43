/*
 * Loads the Comfortaa typeface from the app's assets anew each time one is constructed.
 */
package com.quarario.tecmypeapp.Utilities;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
    public Typeface Comfortaa;

    public Fonts(Context context) {
        Comfortaa = Typeface.createFromAsset(context.getAssets(), "fonts/Comfortaa.ttf");
    }
}
