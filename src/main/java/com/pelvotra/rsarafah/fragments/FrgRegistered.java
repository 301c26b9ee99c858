/*
 * Shows a paged, filterable list of queue entries fetched for the current session, and offers
 * bottom sheets to start a registration, pick a filter or view one entry's details. Page numbers
 * are pushed into a PublishProcessor, and subscribeForData turns each one into an
 * ArafahInterface.indexQueue request after a one-second delay. The success handler gives the rows
 * to AdpQueue and records the last page number, which the scroll listener checks before asking for
 * the next page. The loading flag holds back further scroll requests until the current one
 * succeeds or fails. Filter and sort choices go through searchData, which encodes one criterion as
 * JSON, drops every running subscription and restarts from page 1. A local broadcast lets another
 * screen insert a new entry at the top.
 */
package com.pelvotra.rsarafah.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvotra.rsarafah.Login;
import com.pelvotra.rsarafah.PatienRegistNew;
import com.pelvotra.rsarafah.PatienRegistOld;
import com.pelvotra.rsarafah.PatienRegistered;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpQueue;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColQueue.Data;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class FrgRegistered extends Fragment {
    private static final String TAG = "FrgRegistered";
    /**
     * A null parent for inflating dialog layouts, kept in a typed final field so the inflate calls
     * resolve to the ViewGroup overload; the InflateParams warning is suppressed at each use.
     */
    private final ViewGroup nullParent = null;
    private AdpQueue adpQueue;
    private SessionManager sessionManager;
    /**
     * Holds the paginator subscription and every in-flight indexQueue call, so one clear() in
     * searchData or onDestroyView cancels them all. clear() leaves the container reusable, unlike
     * dispose().
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Replaced wholesale by each successful response with that page's rows; it is not an
     * accumulated list of all pages.
     */
    private ArrayList<Data> colqueue = new ArrayList<>();
    /**
     * Set when a page request starts and reset in both onSuccess and onError; while true, the
     * scroll listener emits no new page.
     */
    private boolean loading = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * The page most recently requested. It is reset to 1 by assignViews and searchData, and
     * advanced only by the scroll listener.
     */
    private int pageNumber = 1;
    /**
     * Last page number reported by the server. It stays 0 until the first success, so the scroll
     * listener requests nothing more before then.
     */
    private int totalpage;
    /**
     * How many rows before the end of the list the next page is requested; with 1, it fires when
     * the last row is visible.
     */
    private final int VISIBLE_THRESHOLD = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Source of page numbers for subscribeForData. It does not replay, so a page emitted while
     * nothing is subscribed is lost.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();
    private Snackbar snackbar;
    /**
     * JSON filter sent with every page request. searchData replaces it, so only one criterion
     * (date, text or order) applies at a time.
     */
    private String search = "";
    /**
     * Shared by all three bottom sheets. Each close or choice handler dismisses whatever this
     * field holds at click time, which is the sheet opened most recently.
     */
    private Dialog mBottomSheetDialog;
    /**
     * Toggle for the sort header: 1 means the next tap sends "asc", 2 means it sends "desc".
     */
    private int orderBy = 1;
    private TextWatcher searchWatcher;

    //ARAFAH WIDGET
    private CoordinatorLayout CrtFrgRegistered;
    private RecyclerView RcvFrgRegistered;
    private FrameLayout LnrHeadSearchFilter;
    private ImageView ImgFrgRegisteredLoad,ImgMsgBottTgtWeeklyClose,ImgMsgBottFilterClose,ImgMsgBottOrderClose;
    private LinearLayout LnrFrgRegistered,LnrMsgBottmRegisNewPatient,LnrMsgBottmRegisOldPatient,LnrHeadSearchFilterOrdinal;
    private TextView TvFrgRegistered,ImgMsgBottTgtWeeklyTittle,TvMsgBottFilterTittle,
            TvMsgBottOrderDoctor,TvMsgBottOrderPoli,TvMsgBottOrderPay,TvMsgBottOrderDate,TvMsgBottOrderNoOrder;
    private FloatingActionButton FabFrgRegistered;
    private EditText TvHeadSearchFilter;
    private RadioGroup RgpMsgBottFilterTittle;
    private RadioButton RbMsgBottFilterDate,RbMsgBottFilterPoli,RbMsgBottFilterNoTran,RbMsgBottFilterDoctor;

    /**
     * Built in onCreateView and passed to every DatePickerDialog the filter sheet opens.
     */
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Keeps the last picked date, so the picker reopens on it; it starts at the current time.
     */
    private Calendar myCalendar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        this.getArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        try {
            // Guarded because unregistering can throw, and a failure here must not stop the
            // disposables below from being cleared.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Error", "> " + e.getMessage());
        }
        // Cancels pending requests and the paginator subscription so their callbacks do not touch
        // views that are being destroyed.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // If onDestroyView already cleared the container, this second clear has nothing left to
        // cancel.
        compositeDisposable.clear();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragment_frgRegistered = inflater.inflate(R.layout.fragment_frg_registered, container, false);
        assignViews(fragment_frgRegistered);
        // Only local broadcasts with action "adddata" reach mHandleMessageReceiver. The receiver
        // is unregistered in onDestroyView, so each created view registers it once.
        IntentFilter intentFilter = new IntentFilter("adddata");
        // registering our receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mHandleMessageReceiver, intentFilter);
        // Must follow assignViews, because the first page request needs the adapter and the
        // loading image already bound.
        subscribeForData();

        myCalendar = Calendar.getInstance();

        //UNTUK FILTER BERDASARKAN FILTER DATE
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields are set; the time of day stays as the Calendar had it, but
                // the dd/MM/yyyy label does not show it.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };


        //ACTION METHOD
        RcvFrgRegistered.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows and row 19 the last visible, 20 <= 19 + 1 holds. If
                // loading is false and totalpage is 3 while pageNumber is 1, page 2 is emitted.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                if (!loading && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    if (totalpage > pageNumber) {
                        pageNumber++;
                        paginator.onNext(pageNumber);
                        // Set right after the emit so further scroll events are ignored until
                        // onSuccess or onError resets it.
                        loading = true;
                    }
                }
            }
        });

        FabFrgRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, String.valueOf(sessionManager.getIdPatient()));
                // A logged-in patient session goes straight to PatienRegistered; any other session
                // gets the sheet choosing between new-patient and returning-patient registration.
                if ((sessionManager.isPatient() && sessionManager.isLoggedIn())) {
                    Intent rgsterFrom = new Intent(getActivity(), PatienRegistered.class);
                    startActivity(rgsterFrom);
                } else {
                    messageBottomAction();
                }
            }
        });

        TvHeadSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        LnrHeadSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageBottomFilter();
            }
        });


        LnrHeadSearchFilterOrdinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips orderBy and restarts the list from page 1 with criterion id 3.
                // The first tap sends "asc", the second "desc", and so on.
                if (orderBy == 1) {
                    Log.d(TAG, "asc");
                    orderBy = 2;
                    searchData(3, "asc");
                } else {
                    Log.d(TAG, "desc");
                    orderBy = 1;
                    searchData(3, "desc");
                }
            }
        });

        return fragment_frgRegistered;
    }

    private void assignViews(View v) {
        CrtFrgRegistered = v.findViewById(R.id.CrtFrgRegistered);
        RcvFrgRegistered = v.findViewById(R.id.RcvFrgRegistered);
        ImgFrgRegisteredLoad = v.findViewById(R.id.ImgFrgRegisteredLoad);
        LnrFrgRegistered = v.findViewById(R.id.LnrFrgRegistered);
        TvFrgRegistered = v.findViewById(R.id.TvFrgRegistered);
        FabFrgRegistered = v.findViewById(R.id.FabFrgRegistered);
        TvHeadSearchFilter = v.findViewById(R.id.TvHeadSearchFilter);
        LnrHeadSearchFilterOrdinal = v.findViewById(R.id.LnrHeadSearchFilterOrdinal);
        LnrHeadSearchFilter = v.findViewById(R.id.LnrHeadSearchFilter);

        // Disk caching is turned off for the loading animation, so Glide does not write this
        // drawable to its disk cache.
        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ImgFrgRegisteredLoad);


        // A view created again (e.g. on return from the back stack) starts over from page 1 with an
        // empty list.
        pageNumber = 1;
        // The adapter gets this fragment as well as the activity, and starts empty; rows arrive
        // through setItem from the network callbacks.
        adpQueue = new AdpQueue(new ArrayList<Data>(), getActivity(), FrgRegistered.this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvFrgRegistered.setLayoutManager(mLayoutManager);
        RcvFrgRegistered.setHasFixedSize(true);
        RcvFrgRegistered.setItemAnimator(new DefaultItemAnimator());
        RcvFrgRegistered.setAdapter(adpQueue);
    }


    private void messageBottomAction() {
        // The view is inflated without a parent because the Dialog below becomes its container
        // through setContentView.
        @SuppressLint("InflateParams") View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_registered, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(messageView);
        mBottomSheetDialog.setCancelable(true);
        // The window is sized after setContentView so the sheet spans the full width, wraps its
        // content and sits at the bottom of the screen.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

//        ACTION WIDGET CONTROL BOTTOM SHEET
        ImgMsgBottTgtWeeklyClose = messageView.findViewById(R.id.ImgMsgBottTgtWeeklyClose);
        ImgMsgBottTgtWeeklyTittle = messageView.findViewById(R.id.ImgMsgBottTgtWeeklyTittle);
        LnrMsgBottmRegisNewPatient = messageView.findViewById(R.id.LnrMsgBottmRegisNewPatient);
        LnrMsgBottmRegisOldPatient = messageView.findViewById(R.id.LnrMsgBottmRegisOldPatient);

        LnrMsgBottmRegisNewPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a login the user is sent to Login instead of the registration form. The
                // sheet is dismissed in both cases.
                if (sessionManager.isLoggedIn()) {
                    Intent iPatienRegistNew = new Intent(getActivity(), PatienRegistNew.class);
                    startActivity(iPatienRegistNew);
                } else {
                    Intent gologin = new Intent(getActivity(), Login.class);
                    startActivity(gologin);
                }

                mBottomSheetDialog.dismiss();
            }
        });

        // Same flow as the new-patient option, but it opens PatienRegistOld.
        LnrMsgBottmRegisOldPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManager.isLoggedIn()) {
                    Intent iPatienRegistNew = new Intent(getActivity(), PatienRegistOld.class);
                    startActivity(iPatienRegistNew);
                } else {
                    Intent gologin = new Intent(getActivity(), Login.class);
                    startActivity(gologin);
                }
                mBottomSheetDialog.dismiss();
            }
        });

        ImgMsgBottTgtWeeklyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }


    private void subscribeForData() {
        // Hidden on every (re)subscription; nothing in this fragment shows it again.
        LnrFrgRegistered.setVisibility(View.GONE);
        // onBackpressureDrop discards page numbers emitted while concatMap is still busy with an
        // earlier one. concatMap runs one inner Flowable at a time, and that Flowable completes
        // when its map returns, which is before the network reply arrives.
        Disposable disposable = paginator.onBackpressureDrop()
                .concatMap(new Function<Integer, Publisher<List<Data>>>() {
                    @Override
                    public Publisher<List<Data>> apply(@NonNull Integer page) throws Exception {
                        // Also set here so that the first page and every searchData restart mark a
                        // request in progress, not only the pages the scroll listener asks for.
                        loading = true;
                        ImgFrgRegisteredLoad.setVisibility(View.VISIBLE);
                        return dataFromNetwork(page);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Data>>() {
                    @Override
                    public void accept(@NonNull List<Data> data) throws Exception {
                        // Receives the list returned from dataFromNetwork's map, which is
                        // newItems; the page's rows reach the adapter in onSuccess instead.
                        adpQueue.setItem(data);
                    }
                });
        compositeDisposable.add(disposable);
        // Emitted only after subscribe, because the processor does not replay. This starts the
        // load at pageNumber, which is 1 on a fresh view or after searchData.
        paginator.onNext(pageNumber);
    }


    private Flowable<List<Data>> dataFromNetwork(int page) {
        // delay runs on RxJava's computation scheduler by default, so the map body, and with it
        // the start of the indexQueue call, runs off the main thread.
        return Flowable.just(true)
                .delay(1, TimeUnit.SECONDS)
                .map(new Function<Boolean, List<Data>>() {
                    @Override
                    public List<Data> apply(@NonNull Boolean randomBoolean) throws Exception {

                        // Returned as is; nothing in this method adds rows to it.
                        final ArrayList<Data> newItems = new ArrayList<>();
                        ArafahInterface jsonNet;
                        jsonNet = ArafahConnection.GolekConn();

                        // The request carries the session token as a Bearer header, the session
                        // id, the page and the current JSON filter. It is added to the composite
                        // so searchData and onDestroyView can cancel it.
                        compositeDisposable.add(jsonNet.indexQueue("Bearer " + sessionManager.getApi_TOKEN(), sessionManager.getId(), page, search)
                                .observeOn(AndroidSchedulers.mainThread())

                                .subscribeWith(new DisposableSingleObserver<ColRespone>() {

                                    @Override
                                    public void onSuccess(ColRespone jsonResp) {
                                        // The loading image and flag are reset before the error
                                        // check, so a server-side error also unlocks the scroll
                                        // listener.
                                        ImgFrgRegisteredLoad.setVisibility(View.GONE);
                                        loading = false;
                                        if (!jsonResp.isError()) {
                                            if (jsonResp.getColQueue() != null) {
                                                // The server's last page becomes the upper bound for
                                                // the scroll listener. Example: lastPage 4 allows
                                                // pages 2, 3 and 4 to be requested.
                                                totalpage = jsonResp.getColQueue().getLastPage();
                                                colqueue = jsonResp.getColQueue().getData();
                                                adpQueue.setItem(colqueue);
                                            }
                                        } else {
                                            // The snackbar is kept in a field so the CLOSE action
                                            // can dismiss it. Its "INFO" label is replaced at once
                                            // by the server message below.
                                            snackbar = Snackbar.make(CrtFrgRegistered, "INFO", Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    snackbar.dismiss();
                                                }
                                            });

                                            // snackbar_text is the design library's message view;
                                            // it is looked up to show the server message in red.
                                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                            textView.setText(jsonResp.getMessage());
                                            textView.setTextColor(Color.RED);

                                            snackbar.show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loading = false;
                                        // Any exception while building the snackbar is caught and
                                        // printed, so onError always runs through to the log line.
                                        try {
                                            ImgFrgRegisteredLoad.setVisibility(View.GONE);
                                            snackbar = Snackbar.make(CrtFrgRegistered, "WARNING", Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    snackbar.dismiss();
                                                }
                                            });

                                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                            textView.setText(e.getMessage());
                                            textView.setTextColor(Color.RED);

                                            snackbar.show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Log.d("Erorr", String.valueOf(e.getMessage()));
                                    }
                                }));
                        return newItems;
                    }
                });
    }


    @SuppressLint("SetTextI18n")
    private void assignViewsMessage(View v) {
        ImgMsgBottFilterClose = v.findViewById(R.id.ImgMsgBottFilterClose);
        TvMsgBottFilterTittle = v.findViewById(R.id.TvMsgBottFilterTittle);
        RgpMsgBottFilterTittle = v.findViewById(R.id.RgpMsgBottFilterTittle);
        RbMsgBottFilterDate = v.findViewById(R.id.RbMsgBottFilterDate);
        RbMsgBottFilterPoli = v.findViewById(R.id.RbMsgBottFilterPoli);
        RbMsgBottFilterNoTran = v.findViewById(R.id.RbMsgBottFilterNoTran);
        RbMsgBottFilterDoctor = v.findViewById(R.id.RbMsgBottFilterDoctor);
        RbMsgBottFilterPoli.setVisibility(View.GONE);
        RbMsgBottFilterDoctor.setVisibility(View.GONE);
    }


    @SuppressLint("SetTextI18n")
    private void messageBottomFilter() {
        @SuppressLint("InflateParams") View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_filter, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(messageView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

//        ACTION WIDGET CONTROL BOTTOM SHEET
        assignViewsMessage(messageView);

        // Each choice dismisses the sheet; the actual search then starts from the date picker or
        // from typing in the header field.
        RgpMsgBottFilterTittle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.RbMsgBottFilterDate:
                        // The picker opens on myCalendar's current date, which is today the first
                        // time and the last picked date afterwards.
                        new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        // The header field is made non-focusable so the keyboard cannot edit the
                        // date label that updateLabel will write.
                        TvHeadSearchFilter.setFocusable(false);
                        TvHeadSearchFilter.setFocusableInTouchMode(false);
                        mBottomSheetDialog.dismiss();
                        break;
                    case R.id.RbMsgBottFilterNoTran:
                        Log.d(TAG, RbMsgBottFilterNoTran.getText().toString());
                        TvHeadSearchFilter.setFocusableInTouchMode(true);
                        TvHeadSearchFilter.setFocusable(true);
                        TvHeadSearchFilter.requestFocus();
                        // Clearing the field triggers the watcher with length 0, which is below
                        // its threshold, so no search fires here.
                        TvHeadSearchFilter.setText("");
                        mBottomSheetDialog.dismiss();
                        break;
                }
            }
        });


        // one watcher at a time, however often the sheet opens
        TvHeadSearchFilter.removeTextChangedListener(searchWatcher);
        TvHeadSearchFilter.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searching needs at least two characters. Typing "ab" calls searchData(2, "ab"),
                // and each further keystroke restarts the list from page 1 again.
                if (editable.length() > 1)
                    searchData(2, editable.toString());

            }
        });


        ImgMsgBottFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }


    private void searchData(int Id, String search) {
        // Encodes the criterion as JSON, cancels the paginator and every in-flight request,
        // empties the adapter and resubscribes from page 1. Ids used here: 1 is a picked date, 2
        // is typed text and 3 is the sort direction.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", Id);
            jsonObject.put("value", search);
            // Example: searchData(3, "asc") stores {"id":3,"value":"asc"}, and this replaces any
            // earlier date or text filter.
            this.search = jsonObject.toString();
            // Clearing before resubscribing stops a late reply for the old filter from reaching
            // the adapter after it has been emptied.
            compositeDisposable.clear();
            adpQueue.removeAllData();
            pageNumber = 1;
            subscribeForData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void updateLabel() {
        // Locale.US keeps the digits in the date Western, whatever the device locale.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        TvHeadSearchFilter.setText(sdf.format(myCalendar.getTime()));
        // setText above already fires the watcher (if the filter sheet was opened), which calls
        // searchData(2, ...). This second call clears that run, so the id 1 query is the one that
        // stays.
        searchData(1, sdf.format(myCalendar.getTime()));
    }


    @SuppressLint("SetTextI18n")
    public void messageShowOrder(Data data) {
        @SuppressLint("InflateParams") View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_order, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(messageView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

//        ACTION WIDGET CONTROL BOTTOM SHEET
        assignViewsMessageShow(messageView);

        TvMsgBottOrderDoctor.setText(data.getDoctorvisit());
        TvMsgBottOrderPay.setText(data.getMethodePay());
        TvMsgBottOrderPoli.setText(data.getRoomService());
        TvMsgBottOrderDate.setText(data.getDateService());
        // The entry's id is shown after a fixed "NOREG#" prefix.
        TvMsgBottOrderNoOrder.setText("NOREG#" + data.getId());


        ImgMsgBottOrderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }


    private void assignViewsMessageShow(View v) {
        // Binds the order-detail sheet's widgets; messageShowOrder must call this before setting
        // any text.
        ImgMsgBottFilterClose = v.findViewById(R.id.ImgMsgBottFilterClose);
        ImgMsgBottOrderClose = v.findViewById(R.id.ImgMsgBottOrderClose);


        TvMsgBottOrderPoli = v.findViewById(R.id.TvMsgBottOrderPoli);
        TvMsgBottOrderDoctor = v.findViewById(R.id.TvMsgBottOrderDoctor);
        TvMsgBottOrderPay = v.findViewById(R.id.TvMsgBottOrderPay);
        TvMsgBottOrderNoOrder = v.findViewById(R.id.TvMsgBottOrderNoOrder);
        TvMsgBottOrderDate = v.findViewById(R.id.TvMsgBottOrderDate);
    }


    // puts a newly added item at the top of the list
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents whose "refresh" extra is true are handled; a missing extra counts as
            // false.
            if (intent.getBooleanExtra("refresh", false)) {
                Data data = intent.getExtras().getParcelable("data");
                // The parcelable "data" extra is inserted as row 0, and the list scrolls there so
                // the new entry is visible.
                adpQueue.addItem(0, data);
                RcvFrgRegistered.scrollToPosition(0);
            }
        }
    };



}
