/*
 * Shows the activity_search_data layout and nothing else, with no views bound and no logic of its
 * own.
 */
package com.pelvotra.rsarafah;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SearchData extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_data);
    }
}
