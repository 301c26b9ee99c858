/*
 * Shows a list of rooms that is fetched once from the remote API and then filtered on the device
 * by room name. onCreateView binds the widgets, builds the adapter over colroomsarray, starts the
 * load and wires the scroll, search-text and filter-button listeners. The loaded list is kept in
 * colroomsarray, and every later search filters that copy and hands the result to the adapter. The
 * RxJava subscription is held in compositeDisposable so that it can be released when the view or
 * fragment is destroyed. selectData opens the detail screen for one room.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelvotra.rsarafah.DetailInfoRoom;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpRooms;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.models.ColRoom;
import com.pelvotra.rsarafah.utils.SessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FrgInformationRooms extends Fragment {
    private static final String TAG = "FrgInformationRooms";
    /**
     * Holds the load subscription; clear() disposes it but leaves the container usable, so a
     * recreated view can add a new one.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    // widget
    private CoordinatorLayout CrtFrgInformationRooms;
    private RecyclerView RcvFrgInformationRoomsLoad;
    private ImageView ImgFrgInformationRoomsLoad, ImgMsgBottFilterClose;
    private LinearLayout LnrFrgInformationRooms;
    private TextView TvFrgInformationRoomsLoad, ImgMsgBottTgtWeeklyTittle, TvMsgBottFilterTittle;
    private EditText TvHeadSearchFilter;
    private RadioGroup RgpMsgBottFilterTittle;
    private RadioButton RbMsgBottFilterPoli,
            RbMsgBottFilterDoctor, RbMsgBottFilterNoTran, RbMsgBottFilterDate;
    private Dialog mBottomSheetDialog;
    private LinearLayout LnrHeadSearch, LnrHeadSearchFilterOrdinal;
    private FrameLayout LnrHeadSearchFilter;
    // var
    private SessionManager sessionManager;
    private Snackbar snackbar;
    private AdpRooms adprooms;
    //Array
    private List<ColRoom> filteredModelList;
    /**
     * Starts empty and is handed to the adapter in assignViews, then replaced by the API result in
     * onSuccess; search always filters the current value.
     */
    private ArrayList<ColRoom> colroomsarray = new ArrayList<>();
    // pagination
    private boolean loading = false;
    /**
     * totalpage is never assigned in the shown code, so it stays 0 and pagination only emits once
     * it is set to a page count of at least 2.
     */
    private int pageNumber = 1, totalpage, totalItemCount, lastVisibleItem;
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * The scroll listener pushes the next page number here; a page load can only happen through
     * whatever subscribes to it.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();
    private LinearLayoutManager mLayoutManager;
    /**
     * A typed null so the bottom-sheet layout is inflated without a parent; its width and gravity
     * are then set on the dialog window instead.
     */
    private final ViewGroup nullParent = null;
    private String search = "";
    private int orderBy = 1;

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
        // Disposing here stops onSuccess or onError from touching views that no longer exist, and
        // dismissing the dialog keeps it from outliving its fragment view.
        compositeDisposable.clear();
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        compositeDisposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_frg_information_rooms, container, false);
        assignViews(v);
        // Views must be bound before loading, because loadData immediately shows the loading image
        // and later uses the adapter.
        loadData();
        RcvFrgInformationRoomsLoad.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Recomputed on every scroll so the end-of-list test uses current counts.
                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager
                        .findLastVisibleItemPosition();

                // With 20 items and the last visible position at 19, 20 <= 19 + 1 holds, so the
                // next page is requested; the loading flag blocks repeat requests until it is
                // reset.
                if (!loading && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {

                    // The counter advances even when the page limit is passed, so each further
                    // scroll past the end keeps raising it without emitting.
                    pageNumber = pageNumber + 1;
                    if (totalpage >= pageNumber) {

                        paginator.onNext(pageNumber);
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
        TvHeadSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //after the change calling the method and passing the search input
                try {
                    // A query of one character, or no loaded rooms, falls to the else branch and
                    // shows the full list.
                    if (s.length() > 1 && colroomsarray.size() > 0) {
                        filteredModelList = filter(colroomsarray, s.toString());
                        adprooms.animateTo(filteredModelList);
                        Log.d("EFrgMember", s.toString());
                    } else {
                        // An empty query keeps every room, since every string contains the empty
                        // string.
                        filteredModelList = filter(colroomsarray, "");
                        adprooms.animateTo(filteredModelList);
                        Log.d("EFrgMember", s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }

    /**
     * Passes the room and its facility list to DetailInfoRoom as extras under "data" and
     * "datafacility", so both types must be Parcelable-compatible with these Intent calls.
     */
    public void selectData(ColRoom room, ArrayList<ColRoom.Facility> arrayList) {
        Intent i = new Intent(getActivity(), DetailInfoRoom.class);
        i.putExtra("data", room);
        i.putParcelableArrayListExtra("datafacility", arrayList);
        startActivity(i);
    }
    // Widget
    private void assignViews(View view) {
        CrtFrgInformationRooms = view.findViewById(R.id.CrtFrgInformationRooms);
        RcvFrgInformationRoomsLoad = view.findViewById(R.id.RcvFrgInformationRoomsLoad);
        ImgFrgInformationRoomsLoad = view.findViewById(R.id.ImgFrgInformationRoomsLoad);
        LnrFrgInformationRooms = view.findViewById(R.id.LnrFrgInformationRooms);
        TvFrgInformationRoomsLoad = view.findViewById(R.id.TvFrgInformationRoomsLoad);
        TvHeadSearchFilter = view.findViewById(R.id.TvHeadSearchFilter);
        LnrHeadSearch = view.findViewById(R.id.LnrHeadSearch);
        LnrHeadSearchFilterOrdinal = view.findViewById(R.id.LnrHeadSearchFilterOrdinal);
        LnrHeadSearchFilter = view.findViewById(R.id.LnrHeadSearchFilter);
        // The search header starts hidden; nothing in this class makes it visible again.
        LnrHeadSearch.setVisibility(View.GONE);
        TvHeadSearchFilter.setFocusableInTouchMode(true);
        TvHeadSearchFilter.setFocusable(true);
        // animate loading
        Glide.with(this).load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgFrgInformationRoomsLoad);
        //recycle view
        adprooms = new AdpRooms(colroomsarray, getActivity(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvFrgInformationRoomsLoad.setLayoutManager(mLayoutManager);
        // Fixed size tells RecyclerView that item changes do not resize the list view itself,
        // avoiding a full relayout on updates.
        RcvFrgInformationRoomsLoad.setHasFixedSize(true);
        RcvFrgInformationRoomsLoad.setItemAnimator(new DefaultItemAnimator());
        RcvFrgInformationRoomsLoad.setAdapter(adprooms);
    }
    // Load data Array
    private void loadData() {

        ImgFrgInformationRoomsLoad.setVisibility(View.VISIBLE);
        ArafahInterface apiService = ArafahConnection.GolekConn();
        // Requests rooms with the session token as a Bearer header, a 0 and an empty string; the
        // network call runs on the io scheduler and the result is delivered on the main thread so
        // views can be updated.
        compositeDisposable.add(apiService
                .indexRooms("Bearer " + sessionManager.getApi_TOKEN(), 0, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone value) {
                        ImgFrgInformationRoomsLoad.setVisibility(View.GONE);
                        if (!value.isError()) {
                            // Replaces the list reference rather than appending, so a page loaded
                            // this way discards the earlier rooms.
                            colroomsarray = value.getRooms();
                            // An empty result leaves the adapter's earlier items in place.
                            if (colroomsarray.size() > 0) {
                                adprooms.setItem(colroomsarray);
                            }
                            // Re-attaching the adapter forces the RecyclerView to rebind against
                            // the new data.
                            RcvFrgInformationRoomsLoad.setAdapter(adprooms);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading image is hidden and only a log entry is written;
                        // the list stays empty.
                        ImgFrgInformationRoomsLoad.setVisibility(View.GONE);
                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                })
        );
    }
    private void assignViewsMessage(View view) {
        ImgMsgBottFilterClose = view.findViewById(R.id.ImgMsgBottFilterClose);
        TvMsgBottFilterTittle = view.findViewById(R.id.TvMsgBottFilterTittle);
        RgpMsgBottFilterTittle = view.findViewById(R.id.RgpMsgBottFilterTittle);
        RbMsgBottFilterDate = view.findViewById(R.id.RbMsgBottFilterDate);
        RbMsgBottFilterPoli = view.findViewById(R.id.RbMsgBottFilterPoli);
        RbMsgBottFilterNoTran = view.findViewById(R.id.RbMsgBottFilterNoTran);
        RbMsgBottFilterDoctor = view.findViewById(R.id.RbMsgBottFilterDoctor);
        // The shared filter sheet is reused here: only the first option is kept, relabelled as
        // room name, and the other three are hidden.
        RbMsgBottFilterPoli.setText(getResources().getString(R.string.txt_name_rooms));
        RbMsgBottFilterDoctor.setVisibility(View.GONE);
        RbMsgBottFilterNoTran.setVisibility(View.GONE);
        RbMsgBottFilterDate.setVisibility(View.GONE);
    }

    private void messageBottomFilter() {
        // A new view and dialog are built on every tap, replacing the previous dialog reference.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_filter, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // Full width and content height, together with bottom gravity below, make the dialog sit
        // like a bottom sheet.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        assignViewsMessage(view);
        ImgMsgBottFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }
    /**
     * Case-insensitive substring match on the room name, returning a new list in the original
     * order; for "vip", a room named "VIP 2" matches and "Kelas 1" does not.
     */
    private List<ColRoom> filter(List<ColRoom> models, String query) {
        query = query.toLowerCase();
        final List<ColRoom> filteredModelList = new ArrayList<>();
        for (ColRoom model : models) {
            final String text = model.getName().toLowerCase();
            // The check is contains, not startsWith, so the query can match anywhere in the name.
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

}
