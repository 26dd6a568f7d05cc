package com.velrifen.skusernames.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, as the layouts declare it.
 */
public class UNButton extends Button {

    public UNButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
