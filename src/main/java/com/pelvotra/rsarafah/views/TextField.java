/*
 * An AppCompat text view that takes its default look from the theme's textFieldStyle attribute.
 */
package com.pelvotra.rsarafah.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvotra.rsarafah.R;

public class TextField extends android.support.v7.widget.AppCompatTextView {
    public TextField(Context context, AttributeSet attrs) {
        // Attributes set in XML still override the values taken from the theme's textFieldStyle.
        super(context, attrs, R.attr.textFieldStyle);
    }
}
