/*
 * Shows the details of one room passed in by the launching screen: its name, its bed status text
 * and, when any are supplied, a vertical list of its facilities. onCreate reads the room and the
 * facility list from the intent extras before inflating the layout. assignViews then binds the
 * views and fills them from those fields, so the extras must be read first. The back icon in the
 * custom app bar closes the screen.
 */
package com.pelvotra.rsarafah;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvotra.rsarafah.adapter.AdpFacilities;
import com.pelvotra.rsarafah.models.ColRoom;
import com.pelvotra.rsarafah.utils.Utils;

import java.util.ArrayList;

public class DetailInfoRoom extends AppCompatActivity {

    /**
     * Room passed under the "data" extra. It stays null when no extras arrive, and then the name
     * and status views keep their layout defaults.
     */
    private ColRoom colrooms;
    private ArrayList<ColRoom.Facility> colfacility = new ArrayList<>();

    private LinearLayout LnrColRoomsBed;
    private RecyclerView RcvDetailInfoRoom;
    private TextView TvColRoomsBedName, TvColRoomsBedInfo, TvColRoomsBedEmpty,
            TvColRoomsBedAvalaible, TvAppbarCustTittltle, TvAppbarCustSubTittltle;
    private ImageView ImgAppbarCustBack;

    private AdpFacilities adpFacilities;

    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle dataResponse = getIntent().getExtras();
        if (dataResponse != null) {
            try {
                // A failure while reading either extra is caught and logged, so the activity still
                // opens with whatever was assigned before the failure.
                colrooms = dataResponse.getParcelable("data");
                colfacility = dataResponse.getParcelableArrayList("datafacility");
                Log.d("colfacility", String.valueOf(colfacility.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_detail_info_room);

        assignViews();

        ImgAppbarCustBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void assignViews() {
        ImgAppbarCustBack = findViewById(R.id.ImgAppbarCustBack);
        TvAppbarCustTittltle = findViewById(R.id.TvAppbarCustTittltle);
        TvAppbarCustSubTittltle = findViewById(R.id.TvAppbarCustSubTittltle);
        LnrColRoomsBed = findViewById(R.id.LnrColRoomsBed);
        TvColRoomsBedName = findViewById(R.id.TvColRoomsBedName);
        TvColRoomsBedInfo = findViewById(R.id.TvColRoomsBedInfo);
        TvColRoomsBedAvalaible = findViewById(R.id.TvColRoomsBedAvalaible);
        TvColRoomsBedEmpty = findViewById(R.id.TvColRoomsBedEmpty);
        RcvDetailInfoRoom = findViewById(R.id.RcvDetailInfoRoom);


        // Both labels are hidden unconditionally, and nothing else in this screen makes them
        // visible again.
        TvColRoomsBedEmpty.setVisibility(View.GONE);
        TvColRoomsBedAvalaible.setVisibility(View.GONE);

        if (colrooms != null) {
            TvColRoomsBedName.setText(colrooms.getName());
            // The status string is passed through Utils.fromHtml before it is displayed.
            TvColRoomsBedInfo.setText(Utils.fromHtml(colrooms.getStatusBed()));
        }

        // The list is wired up only when there is a room and at least one facility. Otherwise the
        // RecyclerView gets no layout manager or adapter and shows nothing.
        if (colrooms != null && colfacility.size()>0){
            adpFacilities = new AdpFacilities(colfacility,DetailInfoRoom.this);

            mLayoutManager = new LinearLayoutManager(DetailInfoRoom.this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            RcvDetailInfoRoom.setLayoutManager(mLayoutManager);
            // A fixed size lets the RecyclerView skip re-measuring itself when the adapter content
            // changes.
            RcvDetailInfoRoom.setHasFixedSize(true);
            RcvDetailInfoRoom.setItemAnimator(new DefaultItemAnimator());
            RcvDetailInfoRoom.setAdapter(adpFacilities);
        }

    }
}
