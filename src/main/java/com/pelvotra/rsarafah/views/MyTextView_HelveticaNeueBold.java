package com.pelvotra.rsarafah.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Bold text. No Helvetica Neue font ships with the app, so the platform's bold face stands in.
 */
public class MyTextView_HelveticaNeueBold extends android.support.v7.widget.AppCompatTextView {

    public MyTextView_HelveticaNeueBold(Context context) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public MyTextView_HelveticaNeueBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public MyTextView_HelveticaNeueBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
