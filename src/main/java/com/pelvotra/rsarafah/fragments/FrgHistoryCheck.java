/*
 * Shows a patient's paged check history in a RecyclerView. Pages are fetched as the user scrolls,
 * and loading restarts from page 1 when the search text, date filter or sort order changes. Page
 * numbers pushed into a PublishProcessor go through concatMap into dataFromNetwork, which starts
 * the API request; that request's own success handler fills the adapter. The scroll listener emits
 * the next page only while loading is false and pageNumber is below totalpage from the latest
 * response. searchData encodes the filter as JSON in search, clears every subscription and the
 * adapter, then calls subscribeForData again.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.DatePickerDialog;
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
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpHistoryCheck;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColHistoryCheck;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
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

public class FrgHistoryCheck extends Fragment {

    private static final String TAG = "FrgInformationRooms";
    private CoordinatorLayout CrtFrgHistoryCheck;
    private SessionManager sessionManager;
    private RecyclerView RcvFrgHistoryCheckLoad;
    private ImageView ImgFrgHistoryCheckLoad;
    private LinearLayout LnrFrgHistoryCheck;
    private TextView TvFrgHistoryCheckLoad;
    private Snackbar snackbar;
    /**
     * Holds the paginator subscription and every API request started by dataFromNetwork. It is
     * cleared when the view or fragment is destroyed and on each new search, which cancels
     * requests still in flight.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds only the data of the latest successful page; each response replaces it rather than
     * appending to it.
     */
    private ArrayList<ColHistoryCheck.Data> colhistorycheck = new ArrayList<>();
    private AdpHistoryCheck adpHistoryCheck;
    /**
     * Set true when a page is requested and false when its response or error arrives, so the
     * scroll listener cannot ask for another page while one is pending.
     */
    private boolean loading = false;
    /**
     * Page last requested, starting at 1; assignViews and searchData reset it to 1.
     */
    private int pageNumber = 1;
    /**
     * totalpage is the last page number reported by the latest successful response. The other two
     * are refreshed from the layout manager on every scroll event.
     */
    private int totalpage, lastVisibleItem, totalItemCount;
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * Each emitted integer is a page number to fetch; subscribeForData emits the first one and the
     * scroll listener emits the rest.
     */
    private PublishProcessor<Integer> paginator = PublishProcessor.create();
    private LinearLayoutManager mLayoutManager;
    /**
     * Typed null passed as the inflate root, so the filter sheet layout is inflated without a
     * parent.
     */
    private final ViewGroup nullParent = null;
    private RadioGroup RgpMsgBottFilterTittle;
    private RadioButton RbMsgBottFilterDate, RbMsgBottFilterPoli, RbMsgBottFilterNoTran, RbMsgBottFilterDoctor;
    private TextView TvMsgBottFilterTittle, ImgMsgBottTgtWeeklyTittle;
    private ImageView ImgMsgBottFilterClose;
    private Dialog mBottomSheetDialog;
    private FrameLayout LnrHeadSearchFilter;
    private EditText TvHeadSearchFilter;
    /**
     * Copies the picked date into myCalendar and then runs updateLabel, which starts the date
     * search.
     */
    private DatePickerDialog.OnDateSetListener date;
    private Calendar myCalendar;
    private LinearLayout LnrHeadSearchFilterOrdinal;
    /**
     * JSON filter sent with every page request; it stays empty until the user picks a filter or
     * sort order.
     */
    private String search = "";
    /**
     * 1 means the next tap on the ordering control sends "asc" and 2 means it sends "desc".
     */
    private int orderBy = 1;
    /**
     * Kept so the previous watcher can be removed before a new one is added.
     */
    private TextWatcher searchWatcher;

    public FrgHistoryCheck() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    /**
     * Clearing here stops pending requests from touching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        compositeDisposable.clear();
    }

    /**
     * Clearing a composite that onDestroyView already emptied does nothing, so calling it twice is
     * harmless.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        compositeDisposable.clear();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_frg_history_check, container, false);

        // assignViews must run first because subscribeForData uses the loading image and the
        // adapter it creates.
        assignViews(rootView);
        subscribeForData();

        // Starts at the current date; the date picker opens on it and it then keeps the last
        // picked date.
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // load the next page once the last item becomes visible
        RcvFrgHistoryCheckLoad.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = mLayoutManager.getItemCount();
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // The threshold of 1 triggers when the last row is visible. For example, with 10
                // items and last visible position 9, 10 <= 9 + 1 holds. pageNumber advances only
                // when a page within totalpage is requested. totalpage stays 0 until the first
                // response arrives.
                if (!loading
                        && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)
                        ) {

                    if (totalpage > pageNumber) {
                        pageNumber++;
                        paginator.onNext(pageNumber);
                        // Set right after emitting so further scroll events cannot request more
                        // pages until a response clears the flag.
                        loading = true;
                    }

                }
            }
        });

        LnrHeadSearchFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bottom filter sheet.
                messageBottomFilter();
            }
        });

        LnrHeadSearchFilterOrdinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is the reverse of what orderBy is switched to. With orderBy at 1,
                // a tap sends "asc" and stores 2; the next tap sends "desc" and stores 1. Because
                // searchData replaces search, sorting drops any text or date filter.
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

        return rootView;
    }

    /**
     * Binds the list views, shows the animated loading drawable with disk caching off, and builds
     * a fresh adapter and vertical layout manager.
     */
    private void assignViews(View view) {

        CrtFrgHistoryCheck = view.findViewById(R.id.CrtFrgHistoryCheck);
        RcvFrgHistoryCheckLoad = view.findViewById(R.id.RcvFrgHistoryCheckLoad);
        ImgFrgHistoryCheckLoad = view.findViewById(R.id.ImgFrgHistoryCheckLoad);
        LnrFrgHistoryCheck = view.findViewById(R.id.LnrFrgHistoryCheck);
        TvFrgHistoryCheckLoad = view.findViewById(R.id.TvFrgHistoryCheckLoad);
        TvHeadSearchFilter = view.findViewById(R.id.TvHeadSearchFilter);
        LnrHeadSearchFilterOrdinal = view.findViewById(R.id.LnrHeadSearchFilterOrdinal);
        LnrHeadSearchFilter = view.findViewById(R.id.LnrHeadSearchFilter);

        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ImgFrgHistoryCheckLoad);

        // A view created again (e.g. on return from the back stack) starts over from page 1 with an
        // empty list.
        pageNumber = 1;
        adpHistoryCheck = new AdpHistoryCheck(new ArrayList<ColHistoryCheck.Data>(), getActivity(), this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvFrgHistoryCheckLoad.setLayoutManager(mLayoutManager);
        RcvFrgHistoryCheckLoad.setHasFixedSize(true);
        RcvFrgHistoryCheckLoad.setItemAnimator(new DefaultItemAnimator());
        RcvFrgHistoryCheckLoad.setAdapter(adpHistoryCheck);

    }

    /**
     * Hides LnrFrgHistoryCheck and subscribes a new pipeline to paginator. A caller that already
     * subscribed must clear compositeDisposable first, or the old subscription would also fetch
     * every page; searchData does this.
     */
    private void subscribeForData() {

        LnrFrgHistoryCheck.setVisibility(View.GONE);

        // concatMap handles one page number at a time in emission order; onBackpressureDrop drops
        // page numbers that arrive when downstream cannot accept them.
        compositeDisposable.add(paginator
                .onBackpressureDrop()
                .concatMap(new Function<Integer, Publisher<List<ColHistoryCheck.Data>>>() {
                    @Override
                    public Publisher<List<ColHistoryCheck.Data>> apply(@NonNull Integer page) throws Exception {
                        // Marks a request as pending and shows the spinner before the network call
                        // is started.
                        loading = true;
                        ImgFrgHistoryCheckLoad.setVisibility(View.VISIBLE);
                        return dataFromNetwork(page);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ColHistoryCheck.Data>>() {
                    @Override
                    public void accept(@NonNull List<ColHistoryCheck.Data> data) throws Exception {
                        // Receives the list returned by dataFromNetwork; the real rows reach the
                        // adapter from the request's success handler.
                        adpHistoryCheck.setItem(data);
                    }
                })
        );

        // Requests the current pageNumber, which is 1 after assignViews or searchData.
        paginator.onNext(pageNumber);

    }

    /**
     * Waits one second, then starts the API request inside map and returns at once. The Flowable
     * therefore completes before the HTTP response arrives, so concatMap can move to a queued page
     * early. The loading flag, not concatMap, is what keeps page requests one at a time.
     */
    private Flowable<List<ColHistoryCheck.Data>> dataFromNetwork(final int pageNumber) {
        return Flowable.just(true)
                .delay(1, TimeUnit.SECONDS)
                .map(new Function<Boolean, List<ColHistoryCheck.Data>>() {
                    @Override
                    public List<ColHistoryCheck.Data> apply(@NonNull Boolean aBoolean) throws Exception {

                        ArrayList<ColHistoryCheck.Data> items = new ArrayList<>();

                        ArafahInterface apiService = ArafahConnection.GolekConn();

                        // results are pushed to the adapter by the request itself; the returned list stays empty
                        compositeDisposable.add(apiService.indexHistoryCheck("Bearer " +
                                sessionManager.getApi_TOKEN(),
                                sessionManager.getIdPatient(), pageNumber,
                                search
                        )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                                    @Override
                                    public void onSuccess(ColRespone response) {
                                        // Hides the spinner and clears loading so scrolling can
                                        // request the next page.
                                        ImgFrgHistoryCheckLoad.setVisibility(View.GONE);
                                        loading = false;
                                        if (!response.isError()) {
                                            if (response.getColHistoryCheck() != null) {
                                                // For example, if the response reports a last page
                                                // of 3, scrolling to the end requests pages 2 and 3
                                                // and then stops.
                                                totalpage = response.getColHistoryCheck().getLastPage();
                                                colhistorycheck = response.getColHistoryCheck().getData();
                                                // An empty page leaves the adapter as it was.
                                                if (colhistorycheck.size() > 0) {
                                                    adpHistoryCheck.setItem(colhistorycheck);
                                                }

                                            }
                                        } else {
                                            // A response flagged as an error shows its server
                                            // message in red in a long snackbar with a CLOSE
                                            // action.
                                            snackbar = Snackbar.make(CrtFrgHistoryCheck, "INFO", Snackbar.LENGTH_LONG)
                                                    .setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            snackbar.dismiss();
                                                        }
                                                    });

                                            // Finds the snackbar's own text view so the message
                                            // text and its colour can be changed.
                                            TextView textError = snackbar.getView().findViewById(R.id.snackbar_text);
                                            textError.setText(response.getMessage());
                                            textError.setTextColor(Color.RED);
                                            snackbar.show();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Clears loading so the scroll listener can request a page
                                        // again after a failure.
                                        loading = false;
                                        // Errors from building or showing the snackbar are printed
                                        // and not rethrown.
                                        try {
                                            ImgFrgHistoryCheckLoad.setVisibility(View.GONE);
                                            snackbar = Snackbar.make(CrtFrgHistoryCheck, "WARNING", Snackbar.LENGTH_LONG)
                                                    .setAction("CLOSE", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            snackbar.dismiss();
                                                        }
                                                    });

                                            TextView textError = snackbar.getView().findViewById(R.id.snackbar_text);
                                            textError.setText(e.getMessage());
                                            textError.setTextColor(Color.RED);
                                            snackbar.show();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        Log.d("Erorr", String.valueOf(e.getMessage()));

                                    }
                                }));

                        return items;
                    }
                });
    }

    /**
     * Binds the filter sheet's views and hides the transaction-number and doctor options, so only
     * the date option and the one after it stay visible.
     */
    private void assignViewsMessage(View view) {
        ImgMsgBottFilterClose = view.findViewById(R.id.ImgMsgBottFilterClose);
        TvMsgBottFilterTittle = view.findViewById(R.id.TvMsgBottFilterTittle);
        RgpMsgBottFilterTittle = view.findViewById(R.id.RgpMsgBottFilterTittle);
        RbMsgBottFilterDate = view.findViewById(R.id.RbMsgBottFilterDate);
        RbMsgBottFilterPoli = view.findViewById(R.id.RbMsgBottFilterPoli);
        RbMsgBottFilterNoTran = view.findViewById(R.id.RbMsgBottFilterNoTran);
        RbMsgBottFilterDoctor = view.findViewById(R.id.RbMsgBottFilterDoctor);

        RbMsgBottFilterNoTran.setVisibility(View.GONE);
        RbMsgBottFilterDoctor.setVisibility(View.GONE);

    }

    /**
     * Each call inflates a new sheet and stores it in mBottomSheetDialog. The sheet is a
     * full-width dialog pinned to the bottom of the window and can be dismissed with back or its
     * close icon.
     */
    private void messageBottomFilter() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_filter, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(),
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        assignViewsMessage(view);

        ImgMsgBottFilterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        RgpMsgBottFilterTittle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Opens a date picker on the last chosen date and makes the search field
                    // non-focusable, so it shows the date and cannot be typed into. The picked
                    // date flows through the date listener to updateLabel.
                    case R.id.RbMsgBottFilterDate:
                        new DatePickerDialog(getActivity(), date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        TvHeadSearchFilter.setFocusable(false);
                        TvHeadSearchFilter.setFocusableInTouchMode(false);
                        mBottomSheetDialog.dismiss();
                        break;
                    case R.id.RbMsgBottFilterPoli:
                        Log.d(TAG, RbMsgBottFilterNoTran.getText().toString());
                        // Lets the user type into the search field again. Clearing it fires the
                        // watcher with length 0, so no search starts from the clearing itself.
                        TvHeadSearchFilter.setFocusableInTouchMode(true);
                        TvHeadSearchFilter.setFocusable(true);
                        TvHeadSearchFilter.requestFocus();
                        TvHeadSearchFilter.setText("");
                        mBottomSheetDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // one watcher at a time, however often the sheet opens
        TvHeadSearchFilter.removeTextChangedListener(searchWatcher);
        TvHeadSearchFilter.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text longer than one character searches: "ab" starts a search and "a" does
                // not. Every further change restarts loading from page 1.
                if (s.length() > 1) {
                    searchData(2, s.toString());
                }
            }
        });

        mBottomSheetDialog.show();
    }

    // id: 1 = date, 2 = text, 3 = sort order
    private void searchData(int id, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("value", value);

            // search is replaced whole, so only the latest filter of any kind is sent.
            search = jsonObject.toString();

            // Must run before subscribeForData, or the new subscription would be disposed together
            // with the old one. Clearing also cancels requests still pending.
            compositeDisposable.clear();
            // Empties the list so the first page of the new search does not mix with old rows.
            adpHistoryCheck.removeAllData();

            pageNumber = 1;

            subscribeForData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats the picked date as two-digit day, two-digit month and four-digit year, separated by
     * slashes; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // If a search watcher is registered, this setText fires it first: the 10-character date
        // passes its length check and calls searchData(2, date).
        TvHeadSearchFilter.setText(sdf.format(myCalendar.getTime()));

        // This call then replaces search with id 1 and clears the subscription the watcher just
        // started, so the date filter is the one that stays in effect.
        searchData(1, sdf.format(myCalendar.getTime()));

    }

}
