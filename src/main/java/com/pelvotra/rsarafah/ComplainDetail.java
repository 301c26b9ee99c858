/*
 * Shows one complaint's message thread. The complaint passed in the "data" extra supplies the app
 * bar title, the date and the id. loadMessages fetches the thread page by page from page 1,
 * appending each page to the adapter. Each next request starts only from the previous one's
 * success, so pages arrive in order. An error reply or a failed call stops the chain and shows a
 * red snackbar. Each request is added to compositeDisposable, which onDestroy clears.
 */
package com.pelvotra.rsarafah;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvotra.rsarafah.adapter.AdpComplainDetail;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.models.ColComplain;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The thread of one complaint, from the "data" extra: its messages, the user's and the hospital's.
 */
public class ComplainDetail extends AppCompatActivity {

    private static final String TAG = "ComplainDetail";
    private CoordinatorLayout CrtComplainDetail;
    private RecyclerView RcvComplainDetail;
    private ArrayList<ColComplain.Data> messages = new ArrayList<>();
    private AdpComplainDetail adpComplainDetail;
    private SessionManager sessionManager;
    private Snackbar snackbar;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_detail);
        sessionManager = new SessionManager(this);
        // The extra must be present: getComplainType below is called on it without a null check.
        ColComplain.Data complain = getIntent().getParcelableExtra("data");

        CrtComplainDetail = findViewById(R.id.CrtComplainDetail);
        RcvComplainDetail = findViewById(R.id.RcvComplainDetail);
        ImageView ImgAppbarCustBack = findViewById(R.id.ImgAppbarCustBack);
        ((TextView) findViewById(R.id.TvAppbarCustTittltle)).setText(complain.getComplainType());
        ((TextView) findViewById(R.id.TvAppbarCustSubTittltle)).setText(complain.getDateComplain());

        adpComplainDetail = new AdpComplainDetail(messages, this);
        RcvComplainDetail.setLayoutManager(new LinearLayoutManager(this));
        RcvComplainDetail.setAdapter(adpComplainDetail);

        ImgAppbarCustBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Pages start at 1, so the first request asks for page 1.
        loadMessages(complain.getId(), 1);
    }

    /**
     * Adds one page of the thread after the rows already shown, then asks for the next page while
     * this one is below the server's last page.
     */
    private void loadMessages(final String id, final int page) {
        // The session's API token is sent with a "Bearer " prefix. subscribeOn and observeOn run
        // the call on the io scheduler and deliver the reply on the main thread, where the adapter
        // and the snackbar may be touched.
        compositeDisposable.add(ArafahConnection.GolekConn().indexComplainDetail("Bearer " + sessionManager.getApi_TOKEN(), id, page, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        if (!colRespone.isError()) {
                            adpComplainDetail.setItem(colRespone.getColComplain().getData());
                            // With lastPage 3, page 1 requests 2, page 2 requests 3, and page 3
                            // stops because 3 < 3 is false. With lastPage 1 only one request is
                            // made.
                            if (page < colRespone.getColComplain().getLastPage()) {
                                loadMessages(id, page + 1);
                            }
                        } else {
                            // An error reply shows the server's message and asks for no further
                            // pages; rows already added stay on screen.
                            showError(colRespone.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        showError(e.getMessage());
                    }
                }));
    }

    private void showError(String message) {
        // The snackbar is kept in a field so the CLOSE action's listener can reach it; a later
        // error replaces the field with the new snackbar.
        snackbar = Snackbar.make(CrtComplainDetail, message, Snackbar.LENGTH_LONG)
                .setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
        // snackbar_text is the support library's id for the snackbar's message view; colouring it
        // red marks the message as an error.
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any request still running, so no onSuccess or onError reaches the views of a
        // destroyed activity.
        compositeDisposable.clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings apply to this
        // activity's inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
