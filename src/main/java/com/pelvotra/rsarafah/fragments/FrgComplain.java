/*
 * Shows the session patient's complaints in a RecyclerView that loads pages from the indexComplain
 * endpoint as the user scrolls. Page numbers flow through a PublishProcessor into a concatMap that
 * fetches one page at a time after a one-second delay. The request's own observer then fills the
 * adapter, records the last page and clears the loading flag that the scroll listener checks. A
 * local broadcast with action "adddata" inserts or updates a single complaint without reloading
 * the list. The view registers the receiver and the subscriptions in onCreateView and releases
 * them in onDestroyView.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvotra.rsarafah.ComplainDetail;
import com.pelvotra.rsarafah.ComplainProcess;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpComplain;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColComplain;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class FrgComplain extends Fragment {

    private final static String TAG = "FrgComplain";

    //  rxjava
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    //Adapter
    private ArrayList<ColComplain.Data> colcomplain = new ArrayList<>();
    /**
     * Built anew in assignViews with an empty list; its rows change only through setItem, addItem
     * and updateItems.
     */
    private AdpComplain adpComplain;

    private SessionManager sessionManager;
    private LinearLayoutManager mLayoutManager;
    /**
     * totalItemCount and lastVisibleItem are refreshed on every scroll event. totalpage holds the
     * last page from the latest successful response and stays 0 until then, so no further page is
     * requested before the first answer arrives.
     */
    private int totalItemCount, lastVisibleItem, totalpage;
    /**
     * True from the moment a page is requested until its response or error arrives; the scroll
     * listener requests no new page while it is set.
     */
    private boolean loading = false;
    /**
     * A page counter that starts at 1 and is raised before each further page number is pushed into
     * paginator.
     */
    private int pageNumber = 1;
    /**
     * How close the last visible row must be to the end of the list: with 1, loading starts once
     * the final row is visible.
     */
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * Carries page numbers into the loading chain. It does not replay, so a number pushed before
     * subscribeForData subscribes would be lost.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();
    private Dialog mBottomSheetDialog;
    private final ViewGroup nullParent = null;
    /**
     * Sent as the search query of every page request; nothing in this class changes it from the
     * empty string.
     */
    private String search = "";

    //Bottom Sheet Dialog
    private TextView TvMsgBottFilterTittle;
    private RadioGroup RgpMsgBottFilterTittle;
    private RadioButton RbMsgBottFilterNoTran, RbMsgBottFilterDoctor, RbMsgBottFilterPoli, RbMsgBottFilterDate;
    private TextView ImgMsgBottTgtWeeklyTittle;
    private ImageView ImgMsgBottFilterClose;

    //Head LinearLayout Filter
    private FrameLayout LnrHeadSearchFilter;
    private TextView TvHeadSearchFilter;
    private LinearLayout LnrHeadSearchFilterOrdinal;

    private CoordinatorLayout CrtFrgComplain;
    private RecyclerView RcvFrgComplainLoad;
    private LinearLayout LnrFrgComplain;
    private ImageView ImgFrgComplainLoad;
    private TextView TvFrgHistoryCheckLoad, TvFrgComplainLoad;

    private String sReturnImage = "";

    /**
     * Kept in a field so that the Snackbar's own CLOSE action can dismiss it.
     */
    private Snackbar snackbar;

    private FloatingActionButton FabFrgRegistered;

    public FrgComplain() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session supplies the API token, the patient id and whether the user counts as a
        // patient.
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Removes the receiver registered in onCreateView, so each created view pairs one
        // registration with one removal; a failure here is only logged.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Error", "> " + e.getMessage());
        }
        // clear disposes the paging chain and any requests still in flight. Unlike dispose, it
        // leaves the container usable for the subscriptions of the next view.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Runs again after onDestroyView has already emptied the container, where a second clear
        // has nothing left to dispose.
        compositeDisposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_frg_complain, container, false);


        // Views and the adapter must exist before subscribeForData runs, because it hides
        // LnrFrgComplain and requests page 1 straight away.
        assignViews(v);

        // Listens for local broadcasts with action "adddata" for as long as this view exists.
        IntentFilter filter = new IntentFilter("adddata");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mHandleMessageReceiver, filter);

        subscribeForData();

        //Pagination
        RcvFrgComplainLoad.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // Worked example: with 10 rows and the last visible position at 9, 10 <= 9 + 1
                // holds. If no page is loading and totalpage is greater than pageNumber, the next
                // page is requested.
                if (!loading && (totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD))) {

                    if (totalpage > pageNumber) {
                        // pageNumber is raised before it is emitted, and loading is then set, so
                        // later scroll events cannot request the same page a second time.
                        pageNumber++;
                        paginator.onNext(pageNumber);
                        loading = true;
                    }
                }
            }
        });

        FabFrgRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users the session marks as patients may file a complaint. ComplainProcess
                // starts with StatusAction 1, and in the receiver below a StatusAction of 1 or
                // less takes the insert branch.
                if (sessionManager.isPatient()) {
                    Intent intent = new Intent(getActivity(), ComplainProcess.class);
                    intent.putExtra("StatusAction", 1);
                    startActivity(intent);
                } else {
                    askInfo().show();
                }
            }
        });

        return v;
    }

    private void assignViews(View v) {

        CrtFrgComplain = v.findViewById(R.id.CrtFrgComplain);
        RcvFrgComplainLoad = v.findViewById(R.id.RcvFrgComplainLoad);
        ImgFrgComplainLoad = v.findViewById(R.id.ImgFrgComplainLoad);
        LnrFrgComplain = v.findViewById(R.id.LnrFrgComplain);
        TvFrgComplainLoad = v.findViewById(R.id.TvFrgComplainLoad);

        FabFrgRegistered = v.findViewById(R.id.FabFrgRegistered);

        // The animated image shown while a page loads, with disk caching turned off.
        Glide.with(this).load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgFrgComplainLoad);

        // A view created again (e.g. on return from the back stack) starts over from page 1 with an
        // empty list.
        pageNumber = 1;
        // The adapter receives this fragment as well as the context; selectComplain is public so
        // code outside this class can open a complaint.
        adpComplain = new AdpComplain(new ArrayList<ColComplain.Data>(), getActivity(),this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvFrgComplainLoad.setLayoutManager(mLayoutManager);
        RcvFrgComplainLoad.setHasFixedSize(true);
        RcvFrgComplainLoad.setItemAnimator(new DefaultItemAnimator());
        RcvFrgComplainLoad.setAdapter(adpComplain);

    }

    private void subscribeForData() {

        LnrFrgComplain.setVisibility(View.GONE);

        // onBackpressureDrop discards page numbers that arrive while concatMap cannot accept more.
        // concatMap subscribes to one page's Flowable at a time, in order.
        Disposable disposable = paginator
                .onBackpressureDrop()
                .concatMap(new Function<Integer, Publisher<List<ColComplain.Data>>>() {
                    @Override
                    public Publisher<List<ColComplain.Data>> apply(@NonNull Integer page) throws Exception {
                        // Set here as well, so the first page, which does not come through the
                        // scroll listener, also blocks scroll-triggered loads.
                        loading = true;
                        ImgFrgComplainLoad.setVisibility(View.VISIBLE);
                        return dataFromNetwork(page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ColComplain.Data>>() {
                    @Override
                    public void accept(@NonNull List<ColComplain.Data> data) throws Exception {

                        // data is the list that dataFromNetwork returns right after it starts its
                        // request, and nothing is ever added to that list. The fetched rows reach
                        // the adapter through the request's own onSuccess instead.
                        adpComplain.setItem(data);
                    }
                });

        compositeDisposable.add(disposable);
        // Must run after subscribe, because PublishProcessor drops items that have no subscriber.
        paginator.onNext(pageNumber);
    }

    private Flowable<List<ColComplain.Data>> dataFromNetwork(final int page) {
        // By default the delay runs on RxJava's computation scheduler, so map and the request's
        // subscription start off the main thread. observeOn moves the callbacks back to the main
        // thread because they touch views.
        return Flowable.just(true)
                .delay(1, TimeUnit.SECONDS)
                .map(new Function<Boolean, List<ColComplain.Data>>() {
                    @Override
                    public List<ColComplain.Data> apply(@NonNull Boolean aBoolean) throws Exception {

                        String auth = "Bearer " + sessionManager.getApi_TOKEN();

                        List<ColComplain.Data> list = new ArrayList<>();
                        ArafahInterface golekConn = ArafahConnection.GolekConn();
                        // The request joins compositeDisposable, so clearing the container when
                        // the view goes away cancels it.
                        compositeDisposable.add(
                                golekConn.indexComplain(auth, sessionManager.getIdPatient(), page, search)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                                            @Override
                                            public void onSuccess(ColRespone colRespone) {

                                                ImgFrgComplainLoad.setVisibility(View.GONE);
                                                // Cleared on any answer, so the scroll listener may
                                                // request the next page.
                                                loading = false;

                                                if (!colRespone.isError()) {

                                                    // lastPage bounds paging: once pageNumber reaches
                                                    // it, the scroll listener stops asking for more. A
                                                    // page with an empty data list leaves the adapter
                                                    // unchanged.
                                                    totalpage = colRespone.getColComplain().getLastPage();
                                                    colcomplain = colRespone.getColComplain().getData();

                                                    if (colcomplain.size() > 0) {
                                                        adpComplain.setItem(colcomplain);
                                                    }

                                                } else {
                                                    // An error reported by the server comes with its own
                                                    // message, shown in red on a Snackbar whose CLOSE
                                                    // action dismisses it.
                                                    snackbar = Snackbar.make(CrtFrgComplain, "INFO", Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            snackbar.dismiss();

                                                        }
                                                    });
                                                    View view = snackbar.getView();
                                                    TextView textView = view.findViewById(R.id.snackbar_text);
                                                    textView.setText(colRespone.getMessage());
                                                    textView.setTextColor(Color.RED);
                                                    snackbar.show();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // Cleared first, outside the try, so a failure while
                                                // building the Snackbar still lets the listener
                                                // request pages again.
                                                loading = false;
                                                // Any exception from building or showing the
                                                // Snackbar is printed instead of escaping the error
                                                // callback.
                                                try {
                                                    ImgFrgComplainLoad.setVisibility(View.GONE);
                                                    snackbar = Snackbar.make(CrtFrgComplain, "WARNING", Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            snackbar.dismiss();

                                                        }
                                                    });
                                                    View view = snackbar.getView();
                                                    TextView textView = view.findViewById(R.id.snackbar_text);
                                                    textView.setText(e.getMessage());
                                                    textView.setTextColor(Color.RED);
                                                    snackbar.show();
                                                } catch (Exception out) {
                                                    out.printStackTrace();
                                                }

                                                Log.d("Erorr", String.valueOf(e.getMessage()));

                                            }
                                        }));
                        return list;
                    }
                });
    }

    /**
     * Builds the dialog but does not show it; the FAB handler calls show. Its message tells the
     * user they are not yet registered as a patient, and CLOSE only dismisses it.
     */
    private AlertDialog askInfo() {

        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(getActivity())
                //set message, title, and icon
                .setTitle("INFO")
                .setMessage("Maaf Anda Belum Terdaftar Sebagai Pasien.")
                .setIcon(R.drawable.arafah100)
                .setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

        return myQuittingDialogBox;

    }

    /**
     * Passes the item as the "data" extra. The receiver below reads the same type back with
     * getParcelable, so ColComplain.Data travels as a Parcelable.
     */
    public void selectComplain(ColComplain.Data data) {
        Intent intent = new Intent(getActivity(), ComplainDetail.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Handles the "adddata" broadcasts that onCreateView registers for.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without refresh set to true are ignored.
            Boolean refresh = intent.getBooleanExtra("refresh", false);
            int StatusAction = intent.getIntExtra("StatusAction", 0);
            int PositionData = intent.getIntExtra("PositionData", 0);

            if (refresh) {
                // A StatusAction above 1 replaces the row at PositionData with the item sent. A
                // value of 0 or 1 inserts the item at position 0 and scrolls there so it is
                // visible. Example: StatusAction 2 with PositionData 3 updates the fourth row,
                // while a missing StatusAction defaults to 0 and inserts.
                if (StatusAction > 1) {
                    ColComplain.Data data = intent.getExtras().getParcelable("data");
                    adpComplain.updateItems(data, PositionData);
                } else {
                    ColComplain.Data data = intent.getExtras().getParcelable("data");
                    adpComplain.addItem(0, data);
                    RcvFrgComplainLoad.scrollToPosition(0);
                }

            }
        }
    };

}
