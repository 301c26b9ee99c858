/*
 * Shows a paged list of schedule entries fetched from the API, loading more rows as the user
 * scrolls, and lets the user filter or reorder the list from a search header. Page numbers are
 * pushed into a PublishProcessor, and subscribeForData turns each one into a one-second delayed
 * Flowable whose map starts the authenticated request. That request's success handler fills the
 * adapter and records the last page. The scroll listener, the paginator and the replies share
 * loading, pageNumber and totalpage, so pages are requested one at a time up to the last. A search
 * or order change stores a JSON filter in search, disposes every subscription, empties the adapter
 * and starts again from page 1.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpScheduleToday;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.models.ColScheduleToday;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * A simple {@link Fragment} subclass.
 */
public class FrgScheduleToday extends Fragment {
    private static final String TAG = "FrgInformationRooms";

    private CoordinatorLayout CrtFrgScheduleToday;
    private RecyclerView RcvFrgScheduleToday;
    private ImageView ImgFrgScheduleTodayLoad, ImgMsgBottFilterClose;
    private TextView TvFrgScheduleTodayLoad, TvMsgBottFilterTittle, TvHeadSearchFilter;
    private RadioButton RbMsgBottFilterDate, RbMsgBottFilterDoctor, RbMsgBottFilterPoli, RbMsgBottFilterNoTran;
    private RadioGroup RgpMsgBottFilterTittle;
    private SessionManager sessionManager;
    private LinearLayout LnrFrgScheduleToday, LnrHeadSearchFilterOrdinal;
    private FrameLayout LnrHeadSearchFilter;

    private LinearLayoutManager mLayoutManager;
    private AdpScheduleToday adpScheduleToday;
    /**
     * totalpage stays 0 until the first successful reply sets it to the server's last page, so
     * scrolling requests no further page before then.
     */
    private int lastVisibleItem, totalItemCount, totalpage;
    private Snackbar snackbar;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private ArrayList<ColScheduleToday.Data> dataArrayList = new ArrayList<>();
    /**
     * True from the moment a page is requested until its reply or error arrives; while it is true,
     * the scroll listener requests nothing.
     */
    private boolean loading = false;
    private int pageNumber = 1;
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * Carries the page numbers to fetch; a value pushed before subscribeForData subscribes is
     * lost, since a PublishProcessor keeps no history.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();
    private Dialog mBottomSheetDialog;
    private final ViewGroup nullParent = null;
    /**
     * Sent with every page request; searchData replaces it with a JSON object string holding the
     * filter id and value.
     */
    private String search = "";
    /**
     * orderBy alternates between 1 and 2 on each tap of the order header; checked is the filter id
     * picked in the bottom sheet, 1 for the poli button and 2 for the doctor button, and stays 0
     * until one is picked.
     */
    private int orderBy = 1, checked = 0;
    private TextWatcher searchWatcher;

    public FrgScheduleToday() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // clear disposes the paginator subscription and any pending requests but leaves the
        // container usable, so subscribeForData can add to it again when a new view is created.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        compositeDisposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frg_schedule_today, container, false);
        // Inflate the layout for this fragment
        assignViews(view);
        // Must run after assignViews, because it hides a layout and its callback touches the
        // loading image and adapter that assignViews sets up.
        subscribeForData();

        // pagination
        RcvFrgScheduleToday.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows and row 19 as the last visible one, 20 <= 19 + 1 holds, so
                // if totalpage is 3 and pageNumber is 1, page 2 is requested.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // loading blocks new requests until a response arrives; it is set here and in the
                // paginator and reset by the reply, success or error.
                if (!loading && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    // pageNumber is incremented only when the next page is within totalpage, and
                    // then that page is requested.
                    if (totalpage > pageNumber) {
                        pageNumber++;
                        paginator.onNext(pageNumber);
                        loading = true;
                    }
                }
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
                // Each tap sends filter id 3 with a direction and flips orderBy: the first tap
                // (orderBy 1) asks for asc and sets 2, the next asks for desc and sets 1.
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


        return view;
    }

    private void assignViews(View view) {
        CrtFrgScheduleToday = view.findViewById(R.id.CrtFrgScheduleToday);
        RcvFrgScheduleToday = view.findViewById(R.id.RcvFrgScheduleToday);
        ImgFrgScheduleTodayLoad = view.findViewById(R.id.ImgFrgScheduleTodayLoad);
        LnrFrgScheduleToday = view.findViewById(R.id.LnrFrgScheduleToday);
        TvFrgScheduleTodayLoad = view.findViewById(R.id.TvFrgScheduleTodayLoad);
        TvHeadSearchFilter = view.findViewById(R.id.TvHeadSearchFilter);
        LnrHeadSearchFilterOrdinal = view.findViewById(R.id.LnrHeadSearchFilterOrdinal);
        LnrHeadSearchFilter = view.findViewById(R.id.LnrHeadSearchFilter);

        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgFrgScheduleTodayLoad);
        // A view created again (e.g. on return from the back stack) starts over from page 1 with an
        // empty list.
        pageNumber = 1;
        // The adapter starts empty and receives rows only through setItem calls in the subscriber
        // and the reply handler.
        adpScheduleToday = new AdpScheduleToday(new ArrayList<ColScheduleToday.Data>(), getActivity(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvFrgScheduleToday.setLayoutManager(mLayoutManager);
        RcvFrgScheduleToday.setHasFixedSize(true);
        RcvFrgScheduleToday.setItemAnimator(new DefaultItemAnimator());
        RcvFrgScheduleToday.setAdapter(adpScheduleToday);
    }

    private void subscribeForData() {
        LnrFrgScheduleToday.setVisibility(View.GONE);

        // onBackpressureDrop discards page numbers the downstream has not requested, and concatMap
        // runs one page's Flowable at a time, in order.
        Disposable disposable = paginator.onBackpressureDrop().concatMap(new Function<Integer, Publisher<List<ColScheduleToday.Data>>>() {
            @Override
            public Publisher<List<ColScheduleToday.Data>> apply(@NonNull Integer integer) throws Exception {
                // Marks the request as in progress and shows the loading image before the page's
                // Flowable is built.
                loading = true;
                ImgFrgScheduleTodayLoad.setVisibility(View.VISIBLE);
                return dataFromNetwork(integer);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ColScheduleToday.Data>>() {
                    @Override
                    public void accept(@NonNull List<ColScheduleToday.Data> data) throws Exception {
                        // The list arriving here comes from dataFromNetwork's map, which returns a
                        // fresh empty list; the page's rows reach the adapter inside the request's
                        // onSuccess instead.
                        adpScheduleToday.setItem(data);
                    }
                });
        // Kept in the composite so that onDestroyView, onDestroy and searchData can dispose it.
        compositeDisposable.add(disposable);
        // Pushed only after subscribing, so this first page number is not lost; pageNumber is 1
        // here, set by assignViews or searchData.
        paginator.onNext(pageNumber);
    }

    private Flowable<List<ColScheduleToday.Data>> dataFromNetwork(final int page) {
        // Emits one value after a one-second delay, on the computation scheduler that
        // Flowable.delay uses by default. The map then starts the API call and completes at once
        // with an empty list, without waiting for the reply.
        return Flowable.just(true).delay(1, TimeUnit.SECONDS).map(new Function<Boolean, List<ColScheduleToday.Data>>() {
            @Override
            public List<ColScheduleToday.Data> apply(@NonNull Boolean aBoolean) throws Exception {
                ArrayList<ColScheduleToday.Data> newData = new ArrayList<>();
                ArafahInterface apiInterface = ArafahConnection.GolekConn();
                // Sends the session token as a Bearer header along with the page and the current
                // search string. Replies are observed on the main thread, and the request is added
                // to the composite so that clearing it drops a pending reply.
                compositeDisposable.add(apiInterface.indexScheduleToday("Bearer " + sessionManager.getApi_TOKEN(), page, search).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone respone) {

                        // Both outcomes, success and error, clear loading and hide the loading
                        // image, so the next scroll can request again.
                        ImgFrgScheduleTodayLoad.setVisibility(View.GONE);
                        loading = false;
                        if (!respone.isError()) {

                            if (respone.getColScheduleToday() != null) {
                                // Bounds paging: the scroll listener asks for more only while
                                // totalpage exceeds pageNumber.
                                totalpage = respone.getColScheduleToday().getLastPage();

                                // dataArrayList is replaced by this page's rows, and an empty page
                                // leaves the adapter untouched.
                                dataArrayList = respone.getColScheduleToday().getData();
                                if (dataArrayList.size() > 0) {
                                    adpScheduleToday.setItem(dataArrayList);
                                }
                            }
                        } else {
                            // A reply flagged as an error shows its message in red in a long
                            // Snackbar whose CLOSE action dismisses it.
                            snackbar = Snackbar.make(CrtFrgScheduleToday, "INFO", Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                        }
                                    });
                            // snackbar_text is the id of the message view inside the design
                            // library's Snackbar layout; it is looked up here to set the text and
                            // colour.
                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setText(respone.getMessage());
                            tv.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        // Any exception while hiding the image or showing the Snackbar is printed
                        // and does not escape onError.
                        try {
                            ImgFrgScheduleTodayLoad.setVisibility(View.GONE);
                            snackbar = Snackbar.make(CrtFrgScheduleToday, "WARNING", Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                        }
                                    });
                            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                            tv.setText(e.getMessage());
                            tv.setTextColor(Color.RED);
                            snackbar.show();
                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                        Log.d("Erorr", String.valueOf(e.getMessage()));
                    }
                }));

                return newData;
            }
        });
    }

    private void assignViewsMessage(View view) {
        ImgMsgBottFilterClose = view.findViewById(R.id.ImgMsgBottFilterClose);
        TvMsgBottFilterTittle = view.findViewById(R.id.TvMsgBottFilterTittle);
        RgpMsgBottFilterTittle = view.findViewById(R.id.RgpMsgBottFilterTittle);
        RbMsgBottFilterDate = view.findViewById(R.id.RbMsgBottFilterDate);
        RbMsgBottFilterPoli = view.findViewById(R.id.RbMsgBottFilterPoli);
        RbMsgBottFilterNoTran = view.findViewById(R.id.RbMsgBottFilterNoTran);
        RbMsgBottFilterDoctor = view.findViewById(R.id.RbMsgBottFilterDoctor);
        // Only the poli and doctor buttons stay visible, matching the two cases handled by the
        // sheet's listener.
        RbMsgBottFilterNoTran.setVisibility(View.GONE);
        RbMsgBottFilterDate.setVisibility(View.GONE);
    }

    private void messageBottomFilter() {
        // Inflated with a null parent, so the window layout below sets the sheet's size: full
        // width, content height, anchored at the bottom of the screen.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_filter, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        assignViewsMessage(view);

        // A new listener is set each time the sheet opens, on freshly inflated views.
        RgpMsgBottFilterTittle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // get selected radio button from radioGroup
                switch (checkedId) {
                    case R.id.RbMsgBottFilterPoli:
                        checked = 1;
                        Log.d(TAG, RbMsgBottFilterNoTran.getText().toString());
                        TvHeadSearchFilter.setFocusableInTouchMode(true);
                        TvHeadSearchFilter.setFocusable(true);
                        TvHeadSearchFilter.requestFocus();
                        // Clearing the text fires the watcher with an empty value, which is below
                        // the two-character minimum, so no search runs until the user types.
                        TvHeadSearchFilter.setText("");
                        mBottomSheetDialog.dismiss();
                        break;

                    case R.id.RbMsgBottFilterDoctor:
                        checked = 2;
                        Log.d(TAG, RbMsgBottFilterNoTran.getText().toString());
                        TvHeadSearchFilter.setFocusableInTouchMode(true);
                        TvHeadSearchFilter.setFocusable(true);
                        TvHeadSearchFilter.requestFocus();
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
                // Searches start at two characters; each further edit starts a new search from
                // page 1, using the filter id picked in the sheet, or 0 if none was picked.
                if (editable.length() > 1) {
                    searchData(checked, editable.toString());
                }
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


    /**
     * Example: id 2 with value "ab" sets search to a JSON object string with id 2 and value "ab",
     * which every following page request sends.
     */
    private void searchData(int id, String value) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("id", id);
            object.put("value", value);
            search = object.toString();
            // Clearing first disposes the old paginator subscription and any pending request, so a
            // late reply for the previous filter is dropped; subscribeForData then subscribes
            // afresh and requests page 1.
            compositeDisposable.clear();
            adpScheduleToday.removeAllData();
            pageNumber = 1;
            subscribeForData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
