/*
 * Shows a paged, searchable list of polyclinics in a RecyclerView and opens a detail screen for a
 * tapped row. Page numbers are pushed into one PublishProcessor: the first by subscribeForData,
 * the rest by the scroll listener when the list nears its end. Each page waits one second, then
 * sends an authenticated request whose reply is handed to the adapter on the main thread. The
 * loading flag, pageNumber, totalpage and the search string are shared by the scroll listener, the
 * request callbacks and searchData. Search and sort both go through searchData, which drops every
 * subscription, empties the adapter and restarts from page 1.
 */
package com.pelvotra.rsarafah.fragments;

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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class FrgPolyClinic extends Fragment {
    private static final String TAG = "FrgInformationRooms";


    // Variable
    private Dialog mBottomSheetDialog;
    /**
     * Starts empty in assignViews and is filled page by page through setItem; searchData empties
     * it with removeAllData.
     */
    private AdpSchedule adpPolyClinic;
    /**
     * Supplies the API token sent as a Bearer header with each page request.
     */
    private SessionManager sessionManager;

    // widget root
    private CoordinatorLayout CrtFrgInformationRooms;
    private Snackbar snackbar;
    private RecyclerView RcvFrgPolyClinicLoad;
    private ImageView ImgFrgPolyClinicLoad;
    private LinearLayout LnrFrgPolyClinicRooms;
    private TextView TvFrgPolyClinicLoad,TvHeadSearchFilter,TvFrgHistoryCheckLoad;
    private LinearLayoutManager mLayoutManager;
    /**
     * The scroll listener copies the layout manager's item count and last visible position here on
     * each scroll. totalpage is the server's last page and stays zero until the first successful
     * reply, so no scroll paging happens before then.
     */
    private int totalItemCount, lastVisibleItem, totalpage;

    private LinearLayout LnrHeadSearchFilterOrdinal;
    private FrameLayout LnrHeadSearchFilter;

    // end widget root

    // widget message close
    private ImageView ImgMsgBottFilterClose;
    private TextView TvMsgBottFilterTittle,ImgMsgBottTgtWeeklyTittle;
    private RadioGroup RgpMsgBottFilterTittle;
    private RadioButton RbMsgBottFilterDate,RbMsgBottFilterPoli,RbMsgBottFilterNoTran,RbMsgBottFilterDoctor;

    // end widget message close

    // variable root
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds only the rows of the most recent successful reply; each reply replaces it rather than
     * appending to it.
     */
    private ArrayList<ColPolyClinic.Data> colpolyclinic = new ArrayList<>();
    /**
     * True from the moment a page is requested until its reply or error arrives; the scroll
     * listener asks for no new page while it is set.
     */
    private boolean loading = false;
    private int pageNumber = 1;
    /**
     * With a value of 1 the next page is asked for once the last item is visible: 10 items with
     * last visible position 9 give 10 <= 10.
     */
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * Each page number pushed here becomes one request; the same processor outlives searchData,
     * which only replaces its subscriber.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();
    /**
     * Inflating with a null root means the sheet's root layout params are not applied; the dialog
     * window size is set explicitly instead.
     */
    private final ViewGroup nullParent = null;
    /**
     * JSON text built by searchData and sent with every page request; it keeps its value across
     * pages until the next search or sort.
     */
    private String search = "";
    /**
     * Either 1 or 2; each tap on the ordering header flips it and picks the direction word passed
     * to searchData.
     */
    private int orderBy = 1;
    /**
     * Kept so the previous watcher can be removed before a new one is added each time the filter
     * sheet opens.
     */
    private TextWatcher searchWatcher;
    // end variable root

    public FrgPolyClinic() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Log.d(TAG,"onDestroyView");
        // clear rather than dispose leaves the container usable, which subscribeForData needs when
        // the view is created again.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        compositeDisposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frg_poly_clinic, container, false);
        assignViews(view);
        // Subscribes before the scroll listener exists and already pushes the first page.
        subscribeForData();
        RcvFrgPolyClinicLoad.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager
                        .findLastVisibleItemPosition();
                // Worked example: with lastPage 3 and pageNumber 1, two scrolls to the end push
                // pages 2 and 3, after which 3 > 3 fails and paging stops.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    // End has been reached
                    // A page is requested only while it is within the server's last page, and
                    // loading is raised at once so further scroll events do not send the same page
                    // again.
                    if(totalpage > pageNumber) {
                        pageNumber++;
                        paginator.onNext(pageNumber);
                        loading = true;
                    }

                }

            }


        });

        // Each tap inflates and shows a new filter dialog.
        LnrHeadSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageBottomFilter();
            }
        });

        LnrHeadSearchFilterOrdinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderBy 1 sends asc and switches to 2, so taps alternate asc, desc, asc. Filter
                // id 2 carries the direction word, and it replaces any typed search text held in
                // search.
                if(orderBy == 1){
                    Log.d(TAG,"asc");
                    orderBy = 2;
                    searchData(2,"asc");
                }
                else{
                    Log.d(TAG,"desc");
                    orderBy = 1;
                    searchData(2,"desc");
                }
            }
        });


        return view;
    }

    private void assignViews(View view){
        CrtFrgInformationRooms = view.findViewById(R.id.CrtFrgInformationRooms);
        RcvFrgPolyClinicLoad = view.findViewById(R.id.RcvFrgPolyClinicLoad);
        ImgFrgPolyClinicLoad = view.findViewById(R.id.ImgFrgPolyClinicLoad);
        LnrFrgPolyClinicRooms = view.findViewById(R.id.LnrFrgPolyClinicRooms);
        TvFrgPolyClinicLoad = view.findViewById(R.id.TvFrgPolyClinicLoad);
        TvHeadSearchFilter = view.findViewById(R.id.TvHeadSearchFilter);
        LnrHeadSearchFilterOrdinal = view.findViewById(R.id.LnrHeadSearchFilterOrdinal);
        LnrHeadSearchFilter = view.findViewById(R.id.LnrHeadSearchFilter);

        // The loading animation skips the disk cache; the image is shown while a page is in flight
        // and hidden again by the request callbacks.
        Glide.with(this).load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgFrgPolyClinicLoad);

        // The adapter holds this fragment so that row taps can call back into selectPoli.
        // A view created again (e.g. on return from the back stack) starts over from page 1 with an
        // empty list.
        pageNumber = 1;
        adpPolyClinic = new AdpSchedule(new ArrayList<ColPolyClinic.Data>(),getActivity(),this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        RcvFrgPolyClinicLoad.setLayoutManager(mLayoutManager);
        RcvFrgPolyClinicLoad.setHasFixedSize(true);
        RcvFrgPolyClinicLoad.setItemAnimator(new DefaultItemAnimator());
        RcvFrgPolyClinicLoad.setAdapter(adpPolyClinic);
    }

    private void subscribeForData() {
        // Hidden each time a subscription starts; no code in this class makes it visible again.
        LnrFrgPolyClinicRooms.setVisibility(View.GONE);

        // onBackpressureDrop discards page numbers that arrive while concatMap has no demand, and
        // concatMap runs one page at a time in the order the numbers were pushed.
        Disposable disposable = paginator
                .onBackpressureDrop()
                .concatMap(new Function<Integer, Publisher<List<ColPolyClinic.Data>>>() {
                    @Override
                    public Publisher<List<ColPolyClinic.Data>> apply(@NonNull Integer page) throws Exception {
                        loading = true;
                        ImgFrgPolyClinicLoad.setVisibility(View.VISIBLE);
                        return dataFromNetwork(page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ColPolyClinic.Data>>() {
                    @Override
                    public void accept(@NonNull List<ColPolyClinic.Data> dataFromNetwork) throws Exception {
                        // Receives the list returned by dataFromNetwork, which is always the empty
                        // ls; the rows themselves reach the adapter in onSuccess.
                        adpPolyClinic.setItem(dataFromNetwork);
                    }
                });

        compositeDisposable.add(disposable);
        // Requests the first page; assignViews or searchData has reset pageNumber to 1 before this
        // call.
        paginator.onNext(pageNumber);
    }

    private Flowable<List<ColPolyClinic.Data>> dataFromNetwork(final int pageNo) {
        // Waits one second on a background scheduler before the request is made, so a page arrives
        // at least one second after it is asked for.
        return Flowable.just(true)
                .delay(1, TimeUnit.SECONDS)
                .map(new Function<Boolean, List<ColPolyClinic.Data>>() {
                    @Override
                    public List<ColPolyClinic.Data> apply(@NonNull Boolean aBoolean) throws Exception {
                        ArrayList<ColPolyClinic.Data> ls = new ArrayList<>();
                        ArafahInterface ardInterface = ArafahConnection.GolekConn();
                        // Registered in compositeDisposable so that searchData and the lifecycle
                        // callbacks cancel it; observeOn puts both callbacks on the main thread,
                        // where they touch views.
                        compositeDisposable.add(ardInterface.indexPolyClinic("Bearer "+sessionManager.getApi_TOKEN(), pageNo,search)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                                    @Override
                                    public void onSuccess(ColRespone respone) {
                                        ImgFrgPolyClinicLoad.setVisibility(View.GONE);
                                        // Reset before isError is checked, so an error reply also
                                        // lets the scroll listener ask again.
                                        loading = false;
                                        if (!respone.isError()) {
                                            // Updated from every reply, so the scroll limit
                                            // follows the latest lastPage value.
                                            totalpage = respone.getColPolyClinic().getLastPage();
                                            colpolyclinic = respone.getColPolyClinic().getData();

                                            // An empty page leaves the adapter unchanged.
                                            if(colpolyclinic.size() > 0){
                                                adpPolyClinic.setItem(colpolyclinic);
                                            }

                                        } else {

                                            // The snackbar's own text view is reused to show the
                                            // server message in red; CLOSE dismisses the snackbar
                                            // held in the field, which is the one just made.
                                            snackbar = Snackbar.make(CrtFrgInformationRooms,
                                                    "INFO",
                                                    Snackbar.LENGTH_LONG)

                                                    .setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            snackbar.dismiss();
                                                        }
                                                    });
                                            View sbView = snackbar.getView();
                                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                                            textView.setText(respone.getMessage());
                                            textView.setTextColor(Color.RED);
                                            snackbar.show();

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loading = false;
                                        // A failure while building the snackbar is printed and
                                        // does not stop the log line below.
                                        try {
                                            ImgFrgPolyClinicLoad.setVisibility(View.GONE);
                                            snackbar = Snackbar.make(CrtFrgInformationRooms,
                                                    "WARNING",
                                                    Snackbar.LENGTH_LONG)

                                                    .setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            snackbar.dismiss();
                                                        }
                                                    });
                                            View sbView = snackbar.getView();
                                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                                            textView.setText(e.getMessage());
                                            textView.setTextColor(Color.RED);
                                            snackbar.show();
                                        }
                                        catch (Exception ex){
                                            ex.printStackTrace();
                                        }

                                        Log.d("Erorr", String.valueOf(e.getMessage()));
                                    }
                                }));
                        return ls;
                    }
                });
    }


    private void assignViewsMessage(View view){
        ImgMsgBottFilterClose = view.findViewById(R.id.ImgMsgBottFilterClose);
        TvMsgBottFilterTittle = view.findViewById(R.id.TvMsgBottFilterTittle);
        RgpMsgBottFilterTittle = view.findViewById(R.id.RgpMsgBottFilterTittle);
        RbMsgBottFilterDate = view.findViewById(R.id.RbMsgBottFilterDate);
        RbMsgBottFilterPoli = view.findViewById(R.id.RbMsgBottFilterPoli);
        RbMsgBottFilterNoTran = view.findViewById(R.id.RbMsgBottFilterNoTran);
        RbMsgBottFilterDoctor = view.findViewById(R.id.RbMsgBottFilterDoctor);

        // Three of the four buttons are hidden, leaving RbMsgBottFilterPoli as the only visible
        // one of them.
        RbMsgBottFilterDoctor.setVisibility(View.GONE);
        RbMsgBottFilterNoTran.setVisibility(View.GONE);
        RbMsgBottFilterDate.setVisibility(View.GONE);
    }


    private void messageBottomFilter(){
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_filter,nullParent);
        mBottomSheetDialog = new Dialog(getActivity(),R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // Full width and bottom gravity make the dialog sit like a bottom sheet; the window is
        // sized after setContentView.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        assignViewsMessage(view);

        RgpMsgBottFilterTittle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Choosing this option does not search by itself. It clears and focuses the header
                // field, and typing there then drives searchData through the watcher below.
                if(checkedId == R.id.RbMsgBottFilterPoli){
                    Log.d(TAG,RbMsgBottFilterNoTran.getText().toString());
                    TvHeadSearchFilter.setFocusableInTouchMode(true);
                    TvHeadSearchFilter.setFocusable(true);
                    TvHeadSearchFilter.requestFocus();
                    TvHeadSearchFilter.setText("");
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        // one watcher at a time, however often the sheet opens
        TvHeadSearchFilter.removeTextChangedListener(searchWatcher);
        TvHeadSearchFilter.addTextChangedListener(searchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // A search starts only from two characters: typing "a" does nothing, while "ab"
                // and then "abc" each restart the list from page 1. The setText("") above also
                // passes through here without searching.
                if (s.length() > 1)
                    searchData(1, s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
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
     * val becomes the id field and Word the value, for example 1 and "ab" for a text search.
     * Clearing compositeDisposable disposes the paginator subscription and any request in flight,
     * so replies for the old filter never reach the adapter; subscribeForData then attaches a new
     * subscriber.
     */
    private void searchData(int val, String Word){
        try {
            JSONObject param = new JSONObject();
            param.put("id", val);
            param.put("value", Word);
            search = param.toString();
            compositeDisposable.clear();
            adpPolyClinic.removeAllData();
            pageNumber = 1;
            subscribeForData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter when a row is tapped; the whole row object is passed to DetailPoli as
     * the extra "data".
     */
    public void selectPoli(ColPolyClinic.Data data){
        Intent i = new Intent(getActivity(), DetailPoli.class);
        i.putExtra("data",data);
        startActivity(i);
    }

}
