/*
 * Loads a file from the app's assets by its asset path and decodes it into a Bitmap, in one static
 * call.
 */
package com.velrifen.skusernames.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Common {

    /**
     * Get bitmap from assets folder
     * 
     * @param strName
     * @param context
     */
    public static Bitmap getBitmapFromAsset(String strName, Context context) {
        AssetManager assetManager = context.getAssets();
        // If open fails, this stays null, since the exception is only printed, and decoding below
        // still runs with that null stream.
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        return bitmap;
    }
}
