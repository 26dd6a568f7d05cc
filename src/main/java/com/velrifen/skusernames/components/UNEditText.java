package com.velrifen.skusernames.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's edit text, as the layouts declare it.
 */
public class UNEditText extends EditText {

    public UNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
