// Stand-in for com.github.mikephil.charting.charts.BarChart of the MPAndroidChart library, which no
// registry serves. The app only finds it by id and never fills it, so it is a plain View.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarChart extends View {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
