/*
 * Shows the details of one check-history entry. It reads the entry passed under the "HistoryCheck"
 * extra and fills the header texts from it. It then requests the entry's detail rows from the API,
 * using the session token and the entry id, and lists them in a vertical RecyclerView. The request
 * runs on the io scheduler and its callbacks run on the main thread. Either callback hides the
 * loading image, and a server error or a failure is shown in a red snackbar. The subscription is
 * held in a CompositeDisposable that onDestroy clears, so callbacks stop reaching this activity's
 * views.
 */
package com.pelvotra.rsarafah;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvotra.rsarafah.adapter.AdpHistoryCheckDetail;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColHistoryCheck;
import com.pelvotra.rsarafah.models.ColHistoryCheckDetail;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HistoryCheckDetail extends AppCompatActivity {

    private static final String TAG = "HistoryCheckDetail";
    /**
     * Filled in onCreate from the intent extras; stays null when there are no extras or when
     * reading the parcelable throws.
     */
    private ColHistoryCheck.Data colhistory = null;
    private CoordinatorLayout CrtHistoryCheckDetail;
    private TextView TvHistoryCheckDetailPoly, TvHistoryCheckDetailDateIn,
            TvHistoryCheckDetailDateOut;
    private RecyclerView RcvHistoryCheckDetail;
    private AdpHistoryCheckDetail adpHistoryCheck;
    private ImageView ImgHistoryCheckDetailLoad, ImgAppbarCustBack;

    //   LinearLayoutManager
    private LinearLayoutManager mLayoutManager;
    private TextView TvAppbarCustTittltle, TvAppbarCustSubTittltle;
    private SessionManager sessionManager;
    private Snackbar snackbar;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts empty and is given to the adapter at construction; onSuccess points it at the list
     * from the response.
     */
    private ArrayList<ColHistoryCheckDetail> colHistoryCheckDetails = new ArrayList<>();
    private String search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate; getHistoryDetail reads the API token from it to build the
        // Bearer header.
        sessionManager = new SessionManager(this);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // The key must match the one used by the screen that starts this activity; an
                // exception is only printed and leaves colhistory null.
                colhistory = bundle.getParcelable("HistoryCheck");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The layout must be set before assignViews, because findViewById needs the inflated
        // views, and assignViews must run before the header texts below are written.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_check_detail);
        assignViews();

        if (colhistory != null) {
            TvAppbarCustSubTittltle.setText(colhistory.getDateChek());

            TvAppbarCustTittltle.setText(getString(R.string.mnu_checkhistory));
            TvHistoryCheckDetailPoly.setText(colhistory.getRoomService());
            TvHistoryCheckDetailDateIn.setText(colhistory.getDateChek());
            TvHistoryCheckDetailDateOut.setText(colhistory.getDateOutCheck());

            // An empty check-out date is replaced by the txt_date_out string, so the field is
            // never shown blank.
            if (colhistory.getDateOutCheck().isEmpty()) {
                TvHistoryCheckDetailDateOut.setText(getString(R.string.txt_date_out));
            }

        }

        // Runs on every onCreate, so recreating the activity sends the request again.
        getHistoryDetail();

        ImgAppbarCustBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void assignViews() {
        CrtHistoryCheckDetail = findViewById(R.id.CrtHistoryCheckDetail);
        TvHistoryCheckDetailPoly = findViewById(R.id.TvHistoryCheckDetailPoly);
        TvHistoryCheckDetailDateIn = findViewById(R.id.HistoryCheckDetailDateIn);
        TvHistoryCheckDetailDateOut = findViewById(R.id.TvHistoryCheckDetailDateOut);
        RcvHistoryCheckDetail = findViewById(R.id.RcvHistoryCheckDetail);
        ImgHistoryCheckDetailLoad = findViewById(R.id.ImgHistoryCheckDetailLoad);

        ImgAppbarCustBack = findViewById(R.id.ImgAppbarCustBack);
        TvAppbarCustTittltle = findViewById(R.id.TvAppbarCustTittltle);
        TvAppbarCustSubTittltle = findViewById(R.id.TvAppbarCustSubTittltle);

        // The animated loading image stays visible until onSuccess or onError hides it; disk
        // caching is turned off for it.
        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgHistoryCheckDetailLoad);


        // The adapter is attached only in onSuccess and only when rows come back, so an empty
        // result leaves the RecyclerView without an adapter.
        adpHistoryCheck = new AdpHistoryCheckDetail(colHistoryCheckDetails, this);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvHistoryCheckDetail.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that changes to the items don't change its own size, so it can
        // skip relayout of itself.
        RcvHistoryCheckDetail.setHasFixedSize(true);
        RcvHistoryCheckDetail.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Sends the Bearer token and the entry id, then routes the reply three ways: rows are listed,
     * a server error message goes to a snackbar, and a transport or parse failure goes to a
     * snackbar through onError.
     */
    private void getHistoryDetail() {


        ArafahInterface api = ArafahConnection.GolekConn();

        compositeDisposable.add(api.indexHistoryCheckDetail("Bearer " + sessionManager.getApi_TOKEN(), colhistory.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {

                        ImgHistoryCheckDetailLoad.setVisibility(View.GONE);
                        // isError marks a reply the server sent but refused; its message is what
                        // the user sees.
                        if (!colRespone.isError()) {

                            // After this the field refers to the response's list and not the one
                            // the adapter was built with, which is why setItem passes it
                            // explicitly.
                            colHistoryCheckDetails = colRespone.getColHistoryCheckDetailArrayList();
                            if (colHistoryCheckDetails.size() > 0) {
                                adpHistoryCheck.setItem(colHistoryCheckDetails);
                                RcvHistoryCheckDetail.setAdapter(adpHistoryCheck);
                            }
                        } else {
                            // The snackbar is kept in a field so that the CLOSE action can dismiss
                            // it; its text view is looked up by snackbar_text to set the message
                            // again and colour it red.
                            snackbar = Snackbar.make(CrtHistoryCheckDetail, colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });

                            View sbView = snackbar.getView();
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            textView.setText(colRespone.getMessage());
                            textView.setTextColor(Color.RED);

                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when no usable reply arrives; the throwable's message is both
                        // logged and shown.
                        Log.e(TAG, "onError: " + e.getMessage());
                        ImgHistoryCheckDetailLoad.setVisibility(View.GONE);
                        snackbar = Snackbar.make(CrtHistoryCheckDetail, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        snackbar.dismiss();
                                    }
                                });

                        View sbView = snackbar.getView();
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setText(e.getMessage());
                        textView.setTextColor(Color.RED);

                        snackbar.show();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Disposes the pending request, so its callbacks won't touch views after the activity is
        // destroyed; clear leaves the container usable.
        compositeDisposable.clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
