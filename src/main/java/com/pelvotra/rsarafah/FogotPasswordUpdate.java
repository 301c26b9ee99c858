/*
 * Lets a user set a new password for the account identified by the email passed in the intent,
 * once the new password and its repetition pass local validation. A click on the submit text runs
 * both validators, and then updatePassword shows a loading dialog built by messgeLoading and sends
 * the request. On success the returned user is saved through SessionManager and the app moves to
 * MainActivity; otherwise the message is shown in a snackbar. The pending request is held in a
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.pelvotra.rsarafah;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColCustomer;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;
import com.pelvotra.rsarafah.utils.ValidationText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class FogotPasswordUpdate extends AppCompatActivity {

    private CoordinatorLayout CrtFogotPasswordUpdate;
    private TextView TvAppbarCustTittltle, TvAppbarCustSubTittltle,
            TvFogotPasswordUpdate;
    private EditText EFogotPasswordUpdatePasswNew, EFogotPasswordUpdatePasswRepeat;
    private ImageView ImgAppbarCustBack;
    private TextInputLayout TilFogotPasswordUpdatePasswNew, TilFogotPasswordUpdatePasswRepeat;

    private SessionManager sessionManager;

    private ValidationText validationText;

    private final ViewGroup nullParent = null;
    private Dialog mBottomSheetDialog;

    private Snackbar snackbar;

    private CompositeDisposable disposable = new CompositeDisposable();

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Email sent with the update request. If the extras are missing, the exception thrown while
     * reading them is caught and this stays empty.
     */
    private String sMail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle dataResponse = getIntent().getExtras();
        try {
            sMail = dataResponse.getString("Mail");
        } catch (Exception e) {
            e.printStackTrace();
        }

        sessionManager = new SessionManager(this);
        validationText = new ValidationText(this);

        setContentView(R.layout.activity_fogot_password_update);

        assignViews();

        TvFogotPasswordUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A validator that returns true stops the submit, so updatePassword runs only when
                // both return false. The password check runs before the repeat-match check.
                if (validationText.validatepassword(EFogotPasswordUpdatePasswNew, TilFogotPasswordUpdatePasswNew)) {
                    return;
                }

                if (validationText.validaterepeatPasswNew(EFogotPasswordUpdatePasswNew, EFogotPasswordUpdatePasswRepeat, TilFogotPasswordUpdatePasswRepeat)) {
                    return;
                }

                updatePassword();

            }
        });

        ImgAppbarCustBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes a pending update so that its callbacks do not run against a destroyed activity.
        disposable.clear();
    }

    private void assignViews() {

        ImgAppbarCustBack = findViewById(R.id.ImgAppbarCustBack);
        TvAppbarCustTittltle = findViewById(R.id.TvAppbarCustTittltle);
        TvAppbarCustSubTittltle = findViewById(R.id.TvAppbarCustSubTittltle);
        CrtFogotPasswordUpdate = findViewById(R.id.CrtFogotPasswordUpdate);
        TilFogotPasswordUpdatePasswNew = findViewById(R.id.TilFogotPasswordUpdatePasswNew);
        EFogotPasswordUpdatePasswNew = findViewById(R.id.EFogotPasswordUpdatePasswNew);
        TilFogotPasswordUpdatePasswRepeat = findViewById(R.id.TilFogotPasswordUpdatePasswRepeat);
        EFogotPasswordUpdatePasswRepeat = findViewById(R.id.EFogotPasswordUpdatePasswRepeat);
        TvFogotPasswordUpdate = findViewById(R.id.TvFogotPasswordUpdate);

        TvAppbarCustTittltle.setText(getString(R.string.btn_update_passw));
        TvAppbarCustSubTittltle.setVisibility(View.GONE);
    }

    private void updatePassword() {

        messgeLoading();
        // Captured locally so that the callbacks dismiss the dialog shown for this request, even
        // if a later call replaces mBottomSheetDialog.
        final Dialog loading = mBottomSheetDialog;

        ArafahInterface arafahInterface = ArafahConnection.GolekConn();

        // Sends the session's bearer token, the email and the new password as typed. The call runs
        // on the io scheduler, and its result is delivered on the main thread for the UI work
        // below.
        disposable.add(arafahInterface.updatePassword("Bearer " + sessionManager.getApi_TOKEN(),
                sMail,EFogotPasswordUpdatePasswNew.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        loading.dismiss();

                        ColCustomer colcustomer = colRespone.getUser();

                        if (!colRespone.isError()) {

                            // On success the session is overwritten with the returned user's token
                            // and details, so later requests use the token returned here.
                            sessionManager.register(colcustomer.getApiToken(),
                                    colcustomer.getId(),
                                    colcustomer.getName(),
                                    colcustomer.getEmail(),
                                    colcustomer.getPhone(),
                                    colcustomer.getUserName(),
                                    colcustomer.getPassword());

                            Intent intent = new Intent(FogotPasswordUpdate.this, MainActivity.class);
                            startActivity(intent);
                            // finish removes this screen, so Back from MainActivity does not
                            // return to it.
                            finish();

                        } else {
                            // The message is set as the snackbar text and again on its text view,
                            // where it is coloured red. CLOSE dismisses the snackbar through the
                            // snackbar field.
                            snackbar = Snackbar.make(CrtFogotPasswordUpdate, colRespone.getMessage(), Snackbar.LENGTH_LONG)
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

                        Log.e(TAG, "onError: " +e.getMessage() );

                        // The dialog is dismissed on failure too, so the form is usable again and
                        // the user can resubmit.
                        loading.dismiss();

                        snackbar = Snackbar.make(CrtFogotPasswordUpdate, e.getMessage(), Snackbar.LENGTH_LONG)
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
                    }
                }));
    }

    private void messgeLoading() {

        // nullParent passes an explicit null parent, so the layout is inflated without being
        // attached and the dialog supplies its own container.
        final View sheetView = LayoutInflater.from(FogotPasswordUpdate.this).inflate(R.layout.msg_loading, nullParent);

        mBottomSheetDialog = new Dialog(FogotPasswordUpdate.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(sheetView);
        // The dialog is cancelable, so Back can close it while the request keeps running; the
        // callbacks still call dismiss on it afterwards.
        mBottomSheetDialog.setCancelable(true);
        // Stretches the dialog to full width, wraps its height and centres it on the screen.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);

        ImageView ImgLoading = sheetView.findViewById(R.id.ImgMsgLoading);

        TextView TvLoading = sheetView.findViewById(R.id.TvMsgLoading);
        TvLoading.setText(getResources().getString(R.string.msg_loading_update_password));

        // Loads the animated loading image with disk caching turned off.
        Glide.with(FogotPasswordUpdate.this)
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgLoading);

        mBottomSheetDialog.show();
    }

}
