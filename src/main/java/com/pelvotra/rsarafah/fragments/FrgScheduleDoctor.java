/*
 * Shows schedule rows fetched page by page from a remote API in a RecyclerView, with text search
 * and a toggled ordering. Page numbers are pushed into a PublishProcessor, and each one goes
 * through concatMap to dataFromNetwork, which waits one second and then starts a bearer-token
 * request whose observer adds the rows, hides the spinner and clears the loading flag. Scrolling
 * near the end pushes the next page while the server's last page is ahead of it. Search and
 * ordering rebuild the query, clear every subscription, reset to page 1 and subscribe again. The
 * fields loading, pageNumber, totalpage, search and compositeDisposable are shared by all of these
 * paths.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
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
import com.pelvotra.rsarafah.DetailPoli;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpSchedule;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColPolyClinic;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class FrgScheduleDoctor extends Fragment {
    private static final String TAG = "FrgInformationRooms";
    private ImageView ImgFrgScheduleDoctorLoad;
    private RecyclerView RcvFrgScheduleDoctorLoad;
    private TextView TvFrgScheduleDoctorLoad,TvMsgBottFilterTittle,ImgMsgBottTgtWeeklyTittle, TvFrgHistoryCheckLoad;
    private LinearLayout LnrFrgScheduleDoctorRooms, LnrHeadSearchFilterOrdinal;
    private FrameLayout LnrHeadSearchFilter;
    private RadioGroup RgpMsgBottFilterTittle;
    private RadioButton RbMsgBottFilterDate, RbMsgBottFilterNoTran, RbMsgBottFilterDoctor, RbMsgBottFilterPoli;
    private CoordinatorLayout CrtFrgScheduleDoctor;
    /**
     * Holds both the paginator subscription and every request's observer, so one clear() stops
     * loading of any kind; the composite stays usable after clear(), which lets searchData add new
     * subscriptions to it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Snackbar snackbar;
    private SessionManager sessionManager;
    private EditText TvHeadSearchFilter;
    private ArrayList<ColPolyClinic.Data> colschedule = new ArrayList<>();
    /**
     * True from the moment a page is requested until its request succeeds or fails; the scroll
     * listener asks for no further page while it is set.
     */
    private boolean loading = false;
    private int pageNumber = 1;
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * totalpage is the last page reported by the most recent successful response; it starts at 0,
     * so no scroll paging happens before the first response arrives.
     */
    private int lastVisibleItem, totalpage, totalItemCount;
    /**
     * Each emitted integer is a page number to load; subscribeForData is the only subscriber set
     * up here.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();
    private LinearLayoutManager mLayoutManager;
    private AdpSchedule adpScheduleDoctor;
    private Dialog mBottomSheetDialog;
    private ImageView ImgMsgBottFilterClose;
    /**
     * Passed as the root when inflating the filter sheet, so the sheet layout gets no parent; the
     * dialog window's size and gravity are set explicitly instead.
     */
    private final ViewGroup nullParent = null;
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * JSON text sent with every request; empty until searchData builds it, for example
     * {"id":1,"value":"ab"} for a typed search.
     */
    private String search="";
    /**
     * Toggles between 1 and 2 on each tap of the ordering header; 1 means the next tap requests
     * ascending order.
     */
    private int orderBy=1;
    /**
     * Kept so the previous watcher can be removed before a new one is added each time the filter
     * sheet opens.
     */
    private TextWatcher searchWatcher;

    public FrgScheduleDoctor() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed by every request in dataFromNetwork, which reads the API token from this session.
        sessionManager = new SessionManager(getActivity());
        Bundle args = getArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        // Disposes the pending requests and the paginator subscription so that no callback touches
        // this view after it is gone.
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
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_frg_schedule_doctor, container, false);
        assignViews(rootView);
        // Must run after assignViews, because it hides the rooms layout and the first page
        // emission shows the loading image.
        subscribeForData();
        RcvFrgScheduleDoctorLoad.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked case: with 10 items and the last visible position at 9, the check 10 <= 9
                // + 1 passes, so the next page is requested if totalpage is above pageNumber.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager
                        .findLastVisibleItemPosition();
                // The threshold of 1 means the request fires once the final item comes into view.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    // End has been reached
                    if(totalpage > pageNumber) {
                        // The page is advanced before emitting, so the processor receives the new
                        // page number, for example 2 after page 1.
                        pageNumber++;
                        paginator.onNext(pageNumber);
                        // The concatMap mapper also sets this flag; setting it here keeps any
                        // later scroll event from emitting the same page again.
                        loading = true;
                    }

                }

            }


        });
        LnrHeadSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageBottomFilter();
            }
        });

        LnrHeadSearchFilterOrdinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sends "asc" and stores 2, the second sends "desc" and stores 1,
                // and so on in turn; ordering requests use id 2, while typed searches use id 1.
                if (orderBy==1){
                    Log.d(TAG, "asc");
                    orderBy=2;
                    searchData(2,"asc");
                }else{
                    Log.d(TAG, "desc");
                    orderBy=1;
                    searchData(2,"desc");
                }

            }
        });
        return rootView;
    }

    private void assignViews(View view) {
        CrtFrgScheduleDoctor = view.findViewById(R.id.CrtFrgScheduleDoctor);
        RcvFrgScheduleDoctorLoad = view.findViewById(R.id.RcvFrgScheduleDoctorLoad);
        ImgFrgScheduleDoctorLoad = view.findViewById(R.id.ImgFrgScheduleDoctorLoad);
        LnrFrgScheduleDoctorRooms = view.findViewById(R.id.LnrFrgScheduleDoctorRooms);
        TvFrgScheduleDoctorLoad = view.findViewById(R.id.TvFrgScheduleDoctorLoad);
        TvHeadSearchFilter = view.findViewById(R.id.TvHeadSearchFilter);
        LnrHeadSearchFilterOrdinal = view.findViewById(R.id.LnrHeadSearchFilterOrdinal);
        LnrHeadSearchFilter = view.findViewById(R.id.LnrHeadSearchFilter);
        // The loading animation is never written to the disk cache.
        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgFrgScheduleDoctorLoad);
        // A view created again (e.g. on return from the back stack) starts over from page 1 with an
        // empty list.
        pageNumber = 1;
        // The adapter starts empty and holds this fragment so that a tapped row can reach
        // selectSchedule.
        adpScheduleDoctor = new AdpSchedule(new ArrayList<ColPolyClinic.Data>(), getActivity(), FrgScheduleDoctor.this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvFrgScheduleDoctorLoad.setLayoutManager(mLayoutManager);
        RcvFrgScheduleDoctorLoad.setHasFixedSize(true);
        RcvFrgScheduleDoctorLoad.setItemAnimator(new DefaultItemAnimator());
        RcvFrgScheduleDoctorLoad.setAdapter(adpScheduleDoctor);
    }
    private void subscribeForData() {
        // The rooms layout is hidden every time a subscription starts, including after each search
        // or reordering.
        LnrFrgScheduleDoctorRooms.setVisibility(View.GONE);
        // onBackpressureDrop discards page numbers that arrive while concatMap is not requesting
        // more, rather than failing the stream; concatMap turns each page into the Flowable from
        // dataFromNetwork.
        Disposable disposable = paginator
                .onBackpressureDrop()
                .concatMap(new Function<Integer, Publisher<List<ColPolyClinic.Data>>>() {
                    @Override
                    public Publisher<List<ColPolyClinic.Data>> apply(@NonNull Integer page) throws Exception {
                        // Runs when concatMap maps a page, so the spinner shows and loading is set
                        // before the delayed request begins.
                        loading = true;
                        ImgFrgScheduleDoctorLoad.setVisibility(View.VISIBLE);
                        return dataFromNetwork(page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ColPolyClinic.Data>>() {
                    @Override
                    public void accept(@NonNull List<ColPolyClinic.Data> pojoList) throws Exception {
                        // the request's own observer shows the rows and ends the load
                    }
                });
        // Added to the composite so that searchData and onDestroyView can cancel it.
        compositeDisposable.add(disposable);
        // Requests the current page at once; after assignViews or searchData this is page 1.
        paginator.onNext(pageNumber);
    }
     private Flowable<List<ColPolyClinic.Data>> dataFromNetwork(final int pageNumber) {
        // The delay runs on RxJava's computation scheduler, and the map starts the real request
        // from there. The list it returns is always empty, so the inner Flowable completes right
        // after the request is sent, and the rows arrive only through the observer below.
        return Flowable.just(true).delay(1, TimeUnit.SECONDS)
                .map(new Function<Boolean, List<ColPolyClinic.Data>>() {
                    @Override
                    public List<ColPolyClinic.Data> apply(@NonNull Boolean aBoolean) throws Exception {
                        final ArrayList<ColPolyClinic.Data> pojoArrayList = new ArrayList<ColPolyClinic.Data>();
                        // A fresh service object is fetched on each page request.
                        ArafahInterface apiService = ArafahConnection.GolekConn();
                        // Sends the token with the "Bearer " prefix, the page number captured for
                        // this call and the current search text. The response is observed on the
                        // main thread because the observer changes views.
                        Disposable disposable = apiService.indexScheduleDoctor("Bearer " + sessionManager.getApi_TOKEN(), pageNumber,search)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                                    @Override
                                    public void onSuccess(ColRespone response) {
                                        // The spinner is hidden and loading is cleared on every
                                        // response, including error responses, so scrolling can
                                        // request pages again.
                                        ImgFrgScheduleDoctorLoad.setVisibility(View.GONE);
                                        loading = false;
                                        // A response flagged as an error shows its message in a
                                        // snackbar and changes neither the list nor totalpage.
                                        if (!response.isError()) {
                                            if (response.getColScheduleDoctor()!=null) {
                                                // setItem appends the page to the rows already
                                                // shown. An empty result leaves the adapter
                                                // unchanged, so after searchData it stays empty.
                                                totalpage = response.getColScheduleDoctor().getLastPage();
                                                colschedule = response.getColScheduleDoctor().getData();
                                                if (colschedule.size() > 0) {
                                                    adpScheduleDoctor.setItem(colschedule);
                                                }
                                            }
                                        } else {
                                            // The CLOSE action dismisses the snackbar held in this
                                            // field, which is the most recent one shown.
                                            snackbar = Snackbar.make(CrtFrgScheduleDoctor, "INFO", Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    snackbar.dismiss();
                                                }
                                            });
                                            // text color of title view
                                            View sbView = snackbar.getView();
                                            // The snackbar's built-in text view is looked up so
                                            // that its text can be replaced by the server message
                                            // and colored red.
                                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                                            textView.setText(response.getMessage());
                                            textView.setTextColor(Color.RED);
                                            snackbar.show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Cleared before the view work, so a failure while showing
                                        // the snackbar still leaves paging unblocked.
                                        loading = false;
                                        // Any exception raised while showing the error is printed
                                        // and swallowed, and the error is still logged below.
                                        try {
                                            ImgFrgScheduleDoctorLoad.setVisibility(View.GONE);
                                            snackbar = Snackbar.make(CrtFrgScheduleDoctor, "WARNING", Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    snackbar.dismiss();
                                                }
                                            });

                                            // text color of title view
                                            View sbView = snackbar.getView();
                                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                                            textView.setText(e.getMessage());
                                            textView.setTextColor(Color.RED);
                                            snackbar.show();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        Log.d("Erorr", String.valueOf(e.getMessage()));
                                    }
                                });
                        // Added so that searchData and the destroy callbacks can cancel a request
                        // that is still in flight.
                        compositeDisposable.add(disposable);
                        // This empty list is what the subscriber in subscribeForData receives.
                        return pojoArrayList;
                    }
                });
    }

    private void assignViewsMessage(View view) {
        ImgMsgBottFilterClose= view.findViewById(R.id.ImgMsgBottFilterClose);
        TvMsgBottFilterTittle= view.findViewById(R.id.TvMsgBottFilterTittle);
        RgpMsgBottFilterTittle= view.findViewById(R.id.RgpMsgBottFilterTittle);
        RbMsgBottFilterDate= view.findViewById(R.id.RbMsgBottFilterDate);
        RbMsgBottFilterPoli= view.findViewById(R.id.RbMsgBottFilterPoli);
        RbMsgBottFilterNoTran= view.findViewById(R.id.RbMsgBottFilterNoTran);
        RbMsgBottFilterDoctor= view.findViewById(R.id.RbMsgBottFilterDoctor);

        // Only the Poli choice is left visible in the sheet, so it is the one selection the
        // listener handles.
        RbMsgBottFilterDoctor.setVisibility(View.GONE);
        RbMsgBottFilterNoTran.setVisibility(View.GONE);
        RbMsgBottFilterDate.setVisibility(View.GONE);
    }

    private void messageBottomFilter() {
        // The sheet is inflated again on each open, and assignViewsMessage then rebinds the sheet
        // fields to the new views.
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_filter, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        // The dialog spans the screen width, wraps its content height and sits at the bottom,
        // which makes it act as a bottom sheet.
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        assignViewsMessage(sheetView);

       RgpMsgBottFilterTittle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               // Choosing Poli moves focus to the header field, clears it and closes the sheet;
               // clearing leaves the text at length 0, so the watcher starts no search.
               switch (checkedId){
                   case R.id.RbMsgBottFilterPoli:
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
        // The watcher is attached only once the sheet has been opened, so typing in the header
        // field before that starts no search.
        TvHeadSearchFilter.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches start at the second character: "a" alone does nothing, "ab" sends
                // {"id":1,"value":"ab"}, and each further keystroke restarts the search.
                if (s.length()>1){
                   searchData(1,s.toString());
                }
            }
        });

        ImgMsgBottFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        // All listeners are set before the dialog is shown.
        mBottomSheetDialog.show();
    }

    private void searchData(int id, String value) {
        try {
            // Builds the search text from a mode id and a value; the id is 1 for typed text and 2
            // for ordering.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("value", value);
            search = jsonObject.toString();
            // Cancels the old paginator subscription and any request still in flight, so a late
            // page from the previous query cannot add rows.
            compositeDisposable.clear();
            adpScheduleDoctor.removeAllData();
            // The reset to page 1 must come before subscribeForData, because that method emits
            // pageNumber at once.
            pageNumber=1;
            // The cleared adapter is attached again, so the list redraws empty until the new first
            // page arrives.
            RcvFrgScheduleDoctorLoad.setAdapter(adpScheduleDoctor);
            // Builds a new subscription on the same processor and emits page 1 with the new search
            // text.
            subscribeForData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void selectSchedule(ColPolyClinic.Data data) {
        // Opens DetailPoli with the chosen row under the extra key "data"; putExtra only accepts
        // such an object because it is Parcelable or Serializable.
        Intent intent = new Intent(getActivity(), DetailPoli.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }
}
