/*
 * Shows a polyclinic's doctor schedule as a paged list that grows as the user scrolls. Page
 * numbers are pushed into a PublishProcessor, and subscribeForData turns each one, in order, into
 * a delayed call to dataFromNetwork. That call fires the schedule request and lets the request's
 * own observer append rows, build the adapter on the first data and reset the loading flag. The
 * scroll listener pushes the next page only when the end of the list is reached, no load is
 * running and the last known page count allows it. All subscriptions share one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.pelvotra.rsarafah;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvotra.rsarafah.adapter.AdpScheduleDetail;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColDetailSchedule;
import com.pelvotra.rsarafah.models.ColPolyClinic;
import com.pelvotra.rsarafah.models.ColPolyClinicDetail;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DetailPoli extends AppCompatActivity {

    private CoordinatorLayout CrtDetailPoli;
    private RecyclerView RcvDetailPoli;
    private ImageView ImgAppbarCustBack, ImgDetailPoli, ImgMsgBottFilterClose;
    private TextView TvAppbarCustTittltle, TvAppbarCustSubTittltle, TvMsgBottFilterTittle;
    private RadioGroup RgpMsgBottFilterTittle;
    private RadioButton RbMsgBottFilterDate,RbMsgBottFilterNoTran,RbMsgBottFilterDoctor,RbMsgBottFilterPoli;

    private SessionManager sessionManager;

    /**
     * Polyclinic passed under the "data" extra. Its id is sent with every page request, so it must
     * be present before loading starts.
     */
    private ColPolyClinic.Data coldata = null;
    private String sIdPoli = "";

    /**
     * Collects the rows from every loaded page. The adapter is built over this same list, so later
     * pages are appended here and the adapter only needs notifying.
     */
    private ArrayList<ColDetailSchedule.Data> colpolyDetail = new ArrayList<>();

    private AdpScheduleDetail adpPolyClinicDetail;
    private Dialog mBottomSheetDialog;

    private LinearLayoutManager mLayoutManager;

    private DatePickerDialog.OnDateSetListener date;
    private Calendar myCalendar;

    private static final String TAG = "HistoryCheckDetail";
    private final ViewGroup nullParent = null;
    private Snackbar snackbar;

    private String search = "";

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * totalpage holds the last page number reported by the server. It starts at 0, so no further
     * page is requested until the first response arrives.
     */
    private int totalItemCount, lastVisibleItem,totalpage;
    /**
     * True while a page request is in flight. It is set when a page is dispatched and cleared in
     * both result callbacks, which keeps the scroll listener from pushing pages repeatedly while
     * one is loading.
     */
    private boolean loading = false;
    private int pageNumber = 1;
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * Emits the page numbers to load. A PublishProcessor does not replay, so the subscription in
     * subscribeForData must exist before the first page is pushed.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();

    private int orderBy = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(this);

        Bundle dataResponse = getIntent().getExtras();
        if (dataResponse != null) {
            try {
                coldata = dataResponse.getParcelable("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.activity_detail_poli);

        assignViews();

        // Without a polyclinic, the app bar keeps its layout text and sIdPoli stays empty.
        if (coldata != null) {
            sIdPoli = coldata.getId();
            TvAppbarCustTittltle.setText(coldata.getName());
            TvAppbarCustSubTittltle.setText(getString(R.string.mnu_scheduledoctor));
        }

        ImgAppbarCustBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Subscribing here starts loading page 1 immediately.
        subscribeForData();

        RcvDetailPoli.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // Worked example: with 10 items and the last visible item at position 9, the check
                // 10 <= 9 + 1 holds. If the server reported 3 pages and page 1 is loaded, page 2
                // is pushed and loading is set, so further scroll events wait for its result.
                if (!loading && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    // paginate loading
                    if (totalpage > pageNumber) {
                        pageNumber += 1;
                        paginator.onNext(pageNumber);
                        loading = true;
                    }
                }
            }
        });
    }

    private void assignViews() {

        ImgAppbarCustBack = findViewById(R.id.ImgAppbarCustBack);
        TvAppbarCustTittltle = findViewById(R.id.TvAppbarCustTittltle);
        TvAppbarCustSubTittltle = findViewById(R.id.TvAppbarCustSubTittltle);
        CrtDetailPoli = findViewById(R.id.CrtDetailPoli);
        RcvDetailPoli = findViewById(R.id.RcvDetailPoli);
        ImgDetailPoli = findViewById(R.id.ImgDetailPoli);

        // The animated loading image is loaded once, with disk caching turned off, and is only
        // shown or hidden afterwards.
        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgDetailPoli);
    }

    private void subscribeForData() {
        // Stays hidden until a page is actually dispatched.
        ImgDetailPoli.setVisibility(View.GONE);
        Disposable disposable = paginator
                .onBackpressureDrop()
                .concatMap(new Function<Integer, Publisher<List<ColPolyClinicDetail.Data>>>() {
                    @Override
                    public Publisher<List<ColPolyClinicDetail.Data>> apply(@NonNull Integer page) throws Exception {

                        loading = true;
                        ImgDetailPoli.setVisibility(View.VISIBLE);
                        return dataFromNetwork(page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ColPolyClinicDetail.Data>>() {
                    @Override
                    public void accept(@NonNull List<ColPolyClinicDetail.Data> data) throws Exception {
                        // the request's own observer shows the rows and ends the load
                    }
                });
        compositeDisposable.add(disposable);



        // Pushes the first page (pageNumber starts at 1) now that the pipeline is subscribed.
        paginator.onNext(pageNumber);


    }

    private Flowable<List<ColPolyClinicDetail.Data>> dataFromNetwork(int page) {
        // The one-second delay runs on RxJava's computation scheduler, so the map step and the
        // request subscription below happen off the main thread. The list returned from map is
        // empty; the real rows arrive through the request's observer instead.
        return Flowable.just(true)
                .delay(1, TimeUnit.SECONDS)
                .map(new Function<Boolean, List<ColPolyClinicDetail.Data>>() {
                    @Override
                    public List<ColPolyClinicDetail.Data> apply(@NonNull Boolean anyBoolean) throws Exception {
                        List<ColPolyClinicDetail.Data> dataFromNetwork = new ArrayList<>();

                        ArafahInterface arafahInterface = ArafahConnection.GolekConn();

                        // Sends the bearer token from the session, the polyclinic id, the page
                        // number and the current search text. The subscription is added to the
                        // shared disposable so that onDestroy cancels it.
                        compositeDisposable.add(arafahInterface.indexPolyClinicDetail("Bearer " + sessionManager.getApi_TOKEN(),
                                coldata.getId(), page, search)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<ColRespone>() {

                                    @Override
                                    public void onSuccess(ColRespone colRespone) {

                                        ImgDetailPoli.setVisibility(View.GONE);
                                        loading = false;

                                        if (!colRespone.isError()) {
                                            if (colRespone.getColDetailSchedule() != null) {

                                                // Updates the page bound that the scroll listener
                                                // checks before pushing another page.
                                                totalpage = colRespone.getColDetailSchedule().getLastPage();

                                                colpolyDetail.addAll(colRespone.getColDetailSchedule().getData());

                                                // The first non-empty page builds the adapter and
                                                // the layout manager, and later pages only notify
                                                // the existing adapter. An empty first page leaves
                                                // the list unwired, so the next non-empty response
                                                // builds it.
                                                if (adpPolyClinicDetail != null) {
                                                    adpPolyClinicDetail.notifyDataSetChanged();
                                                } else if (colpolyDetail.size() > 0) {
                                                    adpPolyClinicDetail = new AdpScheduleDetail(colpolyDetail, DetailPoli.this);

                                                    mLayoutManager = new LinearLayoutManager(DetailPoli.this);
                                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                                                    RcvDetailPoli.setLayoutManager(mLayoutManager);
                                                    RcvDetailPoli.setHasFixedSize(true);
                                                    RcvDetailPoli.setItemAnimator(new DefaultItemAnimator());
                                                    RcvDetailPoli.setAdapter(adpPolyClinicDetail);
                                                }

                                            }
                                        } else {
                                            // A server-side error is shown in red, with its
                                            // message replacing the "INFO" text. CLOSE dismisses
                                            // it through the snackbar field.
                                            snackbar = Snackbar.make(CrtDetailPoli, "INFO", Snackbar.LENGTH_LONG)
                                                    .setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            snackbar.dismiss();
                                                        }
                                                    });
                                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                                            tv.setText(colRespone.getMessage());
                                            tv.setTextColor(Color.RED);
                                            snackbar.show();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Clearing the flag lets the scroll listener dispatch
                                        // another page after a failure.
                                        loading = false;
                                        // Building the snackbar is guarded, so a failure while
                                        // showing it is only logged.
                                        try {

                                            ImgDetailPoli.setVisibility(View.GONE);
                                            snackbar = Snackbar.make(CrtDetailPoli, "WARNING", Snackbar.LENGTH_LONG)
                                                    .setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            snackbar.dismiss();
                                                        }
                                                    });
                                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                                            tv.setText(e.getMessage());
                                            tv.setTextColor(Color.RED);
                                            snackbar.show();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                        Log.d("Erorr", String.valueOf(e.getMessage()));
                                    }
                                }));
                        return dataFromNetwork;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // clear disposes the page subscription and any request still running, so no callback
        // reaches the views of a destroyed activity.
        compositeDisposable.clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its custom fonts are applied to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
