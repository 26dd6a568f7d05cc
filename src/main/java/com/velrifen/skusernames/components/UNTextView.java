package com.velrifen.skusernames.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text, as the layouts declare it.
 */
public class UNTextView extends TextView {

    public UNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
