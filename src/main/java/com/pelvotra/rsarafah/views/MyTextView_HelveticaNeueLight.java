package com.pelvotra.rsarafah.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Light text. No Helvetica Neue font ships with the app, so the platform's light face stands in.
 */
public class MyTextView_HelveticaNeueLight extends android.support.v7.widget.AppCompatTextView {

    public MyTextView_HelveticaNeueLight(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public MyTextView_HelveticaNeueLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public MyTextView_HelveticaNeueLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
