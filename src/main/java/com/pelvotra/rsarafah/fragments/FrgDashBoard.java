/*
 * Shows a dashboard with the user's current queue entry and patient counts, fetched in the
 * background and swapped in for a shimmer placeholder. onCreateView finds the views, registers a
 * local receiver for the "adddata" action and starts the fetch only when the session is logged in.
 * Otherwise it reveals the dashboard, without a queue row, after a fixed delay. The fetch is an
 * RxJava Single run on the io scheduler and observed on the main thread. Its result fills the
 * queue row and counters and is kept in colDashBoard, which the order bottom sheet later reads.
 * Both bottom sheets share one dialog field, and pending requests are held in compositeDisposable,
 * which teardown and each broadcast-driven reload clear.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.pelvotra.rsarafah.Login;
import com.pelvotra.rsarafah.PatienRegistNew;
import com.pelvotra.rsarafah.PatienRegistOld;
import com.pelvotra.rsarafah.PatienRegistered;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColDashBoard;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class FrgDashBoard extends Fragment {
    /**
     * Root passed to inflate for the bottom-sheet layouts; with a null parent the inflated view is
     * attached only by Dialog.setContentView.
     */
    private final ViewGroup nullParent = null;
    private static final String TAG = "FrgDashBoard";
    private String search = "";
    private TextView ImgMsgBottTgtWeeklyTittle,TvFrgDashBoardSeek1,TvFrgDashBoardSeek2;
    private TextView TvColQueueId,TvColQueuePoli,TvColQueueDoctor,TvColQueueDateVisit,TvColQueueStatus;
    private TextView TvMsgBottOrderPoli,TvMsgBottOrderDoctor,TvMsgBottOrderPay,TvMsgBottOrderNoOrder,TvMsgBottOrderDate;
    private TextView TvFrgDashBoardCountVisit ,TvFrgDashBoardCountPatientOut,TvFrgDashBoardCountPatientIn,TvFrgDashBoardCountPatientMonth;
    private TextView TvFrgDashBoardRegisPatient;
    private ImageView ImgMsgBottTgtWeeklyClose,ImgMsgBottFilterClose,ImgMsgBottOrderClose;
    private LinearLayout LnrMsgBottmRegisNewPatient,LnrMsgBottmRegisOldPatient,LnrFrgDashBoard,LnrQueue,LnrFrgDashBoardQueueList;
    private LinearLayout LnrFrgDashBoardQueue;
    /**
     * Shared by both bottom sheets and overwritten on every open; the close and option listeners
     * read this field when clicked, so they act on whichever dialog was stored last.
     */
    private Dialog mBottomSheetDialog;
    private CoordinatorLayout CrtFrgDashBoard;
    private Snackbar snackbar;
    private BarChart CrtFrgDashBoardChart;
    private SeekBar SbrFrgDashBoardSeek1,SbrFrgDashBoardSeek2;
    private SessionManager sessionManager;
    private ShimmerFrameLayout SmrFrgDashBoard;
    //Declare Subscriber
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    //Declare our model
    private ColDashBoard colDashBoard = null;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        try {
            // Registered with the app's local broadcasts in onCreateView, so no other app can reach
            // it; it is unregistered there too, and the catch keeps teardown going.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {
            Log.e("UnRegister Error", "> " + e.getMessage());
        }
        Log.d(TAG, "onDestroyView");
        // Disposing the pending request here stops onSuccess or onError from touching views of a
        // layout that no longer exists.
        compositeDisposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Runs after onDestroyView's clear; clearing an already empty container does nothing.
        compositeDisposable.clear();
    }

    public FrgDashBoard() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The placeholder animates only while the fragment is resumed; onPause stops it before
        // calling super.
        SmrFrgDashBoard.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        SmrFrgDashBoard.stopShimmerAnimation();
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_frg_dash_board, container, false);

        assignViews(view);
        // Only broadcasts with this exact action reach the receiver, and it still checks two
        // boolean extras before reloading.
        IntentFilter intentFilter = new IntentFilter("adddata");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mHandleMessageReceiver,intentFilter);
        TvFrgDashBoardRegisPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a session that is both a patient and logged in goes straight to the
                // registered-patient screen; every other combination gets the registration bottom
                // sheet instead.
                if(sessionManager.isPatient()){
                    if(sessionManager.isLoggedIn()) {
                        Intent intent = new Intent(getActivity(), PatienRegistered.class);
                        startActivity(intent);
                    }else{
                        messageBottomAction();
                    }
                }else{
                    messageBottomAction();
                }
            }
        });

        // A logged-in user waits for the network result to leave the loading state. Otherwise the
        // Handler, created on the main thread, runs the runnable there after 2000 ms, hides the
        // shimmer and shows the dashboard with the queue row left gone.
        if(sessionManager.isLoggedIn()){
            getDataDashBoard();
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SmrFrgDashBoard.stopShimmerAnimation();
                    SmrFrgDashBoard.setVisibility(View.GONE);
                    LnrFrgDashBoardQueueList.setVisibility(View.GONE);
                    LnrFrgDashBoard.setVisibility(View.VISIBLE);
                }
            },2000);
        }

        LnrFrgDashBoardQueueList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the sheet reflects the most recent successful
                // load. The row is made visible only after a non-null payload arrives.
                messageShowOrder(colDashBoard);
            }
        });
        return view;
    }

    private void assignViews(View view) {
        CrtFrgDashBoard = view.findViewById(R.id.CrtFrgDashBoard);
        SmrFrgDashBoard = view.findViewById(R.id.SmrFrgDashBoard);
        LnrFrgDashBoard = view.findViewById(R.id.LnrFrgDashBoard);
        CrtFrgDashBoardChart = view.findViewById(R.id.CrtFrgDashBoardChart);
        SbrFrgDashBoardSeek1 = view.findViewById(R.id.SbrFrgDashBoardSeek1);
        SbrFrgDashBoardSeek2 = view.findViewById(R.id.SbrFrgDashBoardSeek2);
        TvFrgDashBoardSeek1 = view.findViewById(R.id.TvFrgDashBoardSeek1);
        TvFrgDashBoardSeek2 = view.findViewById(R.id.TvFrgDashBoardSeek2);
        TvFrgDashBoardCountVisit = view.findViewById(R.id.TvFrgDashBoardCountVisit);
        TvFrgDashBoardCountPatientOut = view.findViewById(R.id.TvFrgDashBoardCountPatientOut);
        TvFrgDashBoardCountPatientIn = view.findViewById(R.id.TvFrgDashBoardCountPatientIn);
        TvFrgDashBoardCountPatientMonth = view.findViewById(R.id.TvFrgDashBoardCountPatientMonth);
        TvFrgDashBoardRegisPatient = view.findViewById(R.id.TvFrgDashBoardRegisPatient);

        LnrFrgDashBoardQueueList = view.findViewById(R.id.LnrFrgDashBoardQueueList);

        LnrFrgDashBoardQueue = view.findViewById(R.id.LnrFrgDashBoardQueue);
        LnrQueue = view.findViewById(R.id.LnrColQueue);
        TvColQueueId = view.findViewById(R.id.TvColQueueId);
        TvColQueuePoli = view.findViewById(R.id.TvColQueuePoli);
        TvColQueueDoctor = view.findViewById(R.id.TvColQueueDoctor);
        TvColQueueDateVisit = view.findViewById(R.id.TvColQueueDateVisit);
        TvColQueueStatus = view.findViewById(R.id.TvColQueueStatus);

    }

    /**
     * Builds a bottom sheet from msg_bottom_registered, sized to full width and content height and
     * pinned to the bottom edge. Each of its two options opens the matching registration screen
     * when logged in, or Login otherwise. The sheet is dismissed after either choice.
     */
    private void messageBottomAction(){
        View v = LayoutInflater.from(getActivity()). inflate(R.layout.msg_bottom_registered,
                nullParent);

        mBottomSheetDialog = new Dialog(getActivity(),R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(v);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        // ImgMsgBottTgtWeeklyTittle is looked up, but only the close icon and the two option rows
        // get listeners below.
        ImgMsgBottTgtWeeklyClose = v.findViewById(R.id.ImgMsgBottTgtWeeklyClose);
        ImgMsgBottTgtWeeklyTittle = v.findViewById(R.id.ImgMsgBottTgtWeeklyTittle);
        LnrMsgBottmRegisNewPatient = v.findViewById(R.id.LnrMsgBottmRegisNewPatient);
        LnrMsgBottmRegisOldPatient = v.findViewById(R.id.LnrMsgBottmRegisOldPatient);

        LnrMsgBottmRegisNewPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent ;
                if(sessionManager.isLoggedIn()) {
                    intent = new Intent(getActivity(), PatienRegistNew.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                }
                // Dismissal follows startActivity in both branches, so the sheet is gone when the
                // user returns from the opened screen.
                mBottomSheetDialog.dismiss();
            }
        });
        LnrMsgBottmRegisOldPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent ;
                if(sessionManager.isLoggedIn()) {
                    intent = new Intent(getActivity(), PatienRegistOld.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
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

    //Reloads the dashboard when a refresh broadcast for it arrives
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Both extras default to false, so a broadcast lacking either one, or carrying
                    // false, is ignored.
                    Boolean refresh = intent.getBooleanExtra("refresh",false);
                    Boolean dashboard  = intent.getBooleanExtra("dashboard",false);
                    if(refresh && dashboard){
                        // Clearing first cancels any request still running, so an older response
                        // cannot arrive after the new one and overwrite its values.
                        compositeDisposable.clear();
                        getDataDashBoard();
                    }
                }
            };
    //Get DataQueue
    private void getDataDashBoard(){
        // The interface returned here supplies the Single that the call below subscribes to.
        ArafahInterface arafahInterface = ArafahConnection.GolekConn();
        // Sends the stored token as "Bearer <token>" together with the session id. subscribeOn(io)
        // keeps the request off the main thread, and observeOn(mainThread) lets both callbacks
        // update views. subscribeWith returns the observer itself, a Disposable, which is what
        // gets added to the container.
        compositeDisposable.add(arafahInterface.indexDashBoard("Bearer "+sessionManager.getApi_TOKEN(), sessionManager.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone value) {
                        // handle success
                        SmrFrgDashBoard.stopShimmerAnimation();
                        // Every successful response ends the loading state. The queue row stays
                        // hidden, and the no-queue line shown, unless a dashboard object comes
                        // back.
                        SmrFrgDashBoard.setVisibility(View.GONE);
                        LnrFrgDashBoard.setVisibility(View.VISIBLE);
                        LnrFrgDashBoardQueueList.setVisibility(View.GONE);
                        LnrFrgDashBoardQueue.setVisibility(View.VISIBLE);
                        // A non-error response may still carry no payload. In that case
                        // colDashBoard becomes null and the views keep the no-queue state set just
                        // above.
                        if (!value.isError()) {
                            colDashBoard = value.getColDashBoard();
                            if(colDashBoard != null){
                                LnrFrgDashBoardQueue.setVisibility(View.GONE);
                                LnrFrgDashBoardQueueList.setVisibility(View.VISIBLE);
                                // For example, id 15 is shown as "NOREG#15".
                                TvColQueueId.setText("NOREG#"+colDashBoard.getId());
                                TvColQueueDateVisit.setText(colDashBoard.getDateService());
                                TvColQueueDoctor.setText(colDashBoard.getDoctorVisit());
                                TvColQueuePoli.setText(colDashBoard.getRoomService());
                                // Only the exact string "1" counts as visited; any other value
                                // shows the not-visited text.
                                if(colDashBoard.getConfirm().equals("1")){
                                    TvColQueueStatus.setText(getActivity().getString(R.string.txt_visited));
                                }else{
                                    TvColQueueStatus.setText(getActivity().getString(R.string.txt_notvisited));
                                }

                                // The four counters are filled only when a payload is present;
                                // otherwise they keep whatever the layout or an earlier load left
                                // in them.
                                TvFrgDashBoardCountPatientIn.setText(colDashBoard.getCountInPatient());
                                TvFrgDashBoardCountPatientOut.setText(colDashBoard.getCountOutPatient());
                                TvFrgDashBoardCountPatientMonth.setText(colDashBoard.getCountMonthPatient());
                                TvFrgDashBoardCountVisit.setText(colDashBoard.getCountVisit());
                            }
                        } else {
                            // An error flag from the server shows the server's message in a long
                            // snackbar. The CLOSE action dismisses whichever snackbar this field
                            // holds at click time.
                            snackbar = Snackbar
                                    .make(CrtFrgDashBoard, value.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });
                            // Looks up the design library's message view inside the snackbar so
                            // the text can be recolored red; the message is set again on that
                            // view.
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setText(value.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // handle error here
                        SmrFrgDashBoard.stopShimmerAnimation();
                        SmrFrgDashBoard.setVisibility(View.GONE);
                        LnrFrgDashBoard.setVisibility(View.VISIBLE);
                        LnrFrgDashBoardQueueList.setVisibility(View.GONE);
                        LnrFrgDashBoardQueue.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onError: "+e.getMessage() );
                        snackbar = Snackbar
                                .make(CrtFrgDashBoard, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        snackbar.dismiss();
                                    }
                                });
                        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setText(e.getMessage());
                        textView.setTextColor(Color.RED);
                        snackbar.show();
                    }
                }));
    }
    /**
     * Builds the order-details bottom sheet with the same size and placement as the registration
     * sheet. It fills the sheet from the given payload, and every field read dereferences it. The
     * only caller in this class passes colDashBoard from the queue row, which is shown only when
     * that value is non-null.
     */
    public void messageShowOrder(ColDashBoard colDashBoard){
        View v = LayoutInflater.from(getActivity()). inflate(R.layout.msg_bottom_order,
                nullParent);

        mBottomSheetDialog = new Dialog(getActivity(),R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(v);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Must run before the setText calls below, because it fills the TvMsgBottOrder fields from
        // this freshly inflated sheet.
        assignViewsMessageShow(v);
        TvMsgBottOrderDoctor.setText(colDashBoard.getDoctorVisit());
        TvMsgBottOrderPay.setText(colDashBoard.getMethodePay());
        TvMsgBottOrderPoli.setText(colDashBoard.getRoomService());
        TvMsgBottOrderDate.setText(colDashBoard.getDateService());
        // The same id appears here as "NOREG#15", as on the dashboard row.
        TvMsgBottOrderNoOrder.setText("NOREG#"+colDashBoard.getId());



        ImgMsgBottOrderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    /**
     * Looks up the order sheet's views into fields, replacing any from a previous sheet.
     * ImgMsgBottFilterClose is looked up here but given no listener in this class.
     */
    private void assignViewsMessageShow(View view) {
        ImgMsgBottFilterClose = view.findViewById(R.id.ImgMsgBottFilterClose);
        ImgMsgBottOrderClose = view.findViewById(R.id.ImgMsgBottOrderClose);

        TvMsgBottOrderPoli = view.findViewById(R.id.TvMsgBottOrderPoli);
        TvMsgBottOrderDoctor = view.findViewById(R.id.TvMsgBottOrderDoctor);
        TvMsgBottOrderPay = view.findViewById(R.id.TvMsgBottOrderPay);
        TvMsgBottOrderNoOrder = view.findViewById(R.id.TvMsgBottOrderNoOrder);
        TvMsgBottOrderDate = view.findViewById(R.id.TvMsgBottOrderDate);
    }
}
