/*
 * Runs the second step of password recovery. It takes a numeric code and an email address from the
 * launching intent, lets the user type the code, and compares the typed text locally with the
 * stored code before opening FogotPasswordUpdate with both values. A countdown timer shows the
 * seconds left until the resend link is enabled. Resending calls reqForgotCode on the API with the
 * stored address, shows a loading dialog while the single runs on an io thread, and on success
 * replaces the stored code and address and starts a longer countdown. onDestroy releases the
 * pending request and the most recently started timer.
 */
package com.pelvotra.rsarafah;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pelvotra.rsarafah.models.ColCodeForgotPassword;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;
import com.pelvotra.rsarafah.utils.ValidationText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPasswVerifyCode extends AppCompatActivity {

    private static final String TAG = ForgotPassword.class.getSimpleName();
    /**
     * Code the user must type. It stays 0 if the intent has no extras and is replaced after each
     * successful resend.
     */
    private int sCode = 0;
    /**
     * Address the code was sent to. It is forwarded to the update screen and is also the target of
     * resend requests.
     */
    private String sMail = "";
    private SessionManager sessionManager;
    private ValidationText validationText;
    /**
     * Loading dialog built by messgeLoading; every call replaces it with a new instance.
     */
    private Dialog mBottomSheetDialog;
    /**
     * Typed null passed as the parent when inflating the dialog layout, so the view is inflated
     * without being attached to any root.
     */
    private final ViewGroup nullParent = null;
    /**
     * Holds the resend requests so onDestroy can dispose them and keep their callbacks from
     * touching views of a destroyed activity.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Holds the most recently started timer, which is the only one onDestroy cancels.
     */
    private CountDownTimer countDownTimer;

    private CoordinatorLayout CrtForgotPasswVerifyCode;
    private EditText EForgotPasswVerifyCode;
    private TextView TvForgotPasswVerifyCodeSend, TvForgotPasswVerifyCodeSendAgain, TForgotPasswVerifyCodeTimer;
    private Snackbar snackbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys "Code" and "Mail" must match those ForgotPassword puts on the intent. If the
        // intent has no extras, b is null, the exception is caught and printed, and both fields
        // keep their defaults.
        Bundle b = getIntent().getExtras();
        try {
            sCode = b.getInt("Code");
            sMail = b.getString("Mail");
            Log.d("Code Mail Add", sMail);
        } catch (Exception err) {
            err.printStackTrace();
        }

        sessionManager = new SessionManager(this);
        validationText = new ValidationText(this);

        setContentView(R.layout.activity_forgot_passw_verify_code);

        assignViews();

        // Counts down 60 seconds in 1 second ticks and shows whole seconds by integer division, so
        // 45 800 ms remaining displays 45. onFinish enables the resend link.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                TForgotPasswVerifyCodeTimer.setText(getString(R.string.txt_code_send_again) + " " + millisUntilFinished / 1000 + " ");
            }

            @Override
            public void onFinish() {
                TvForgotPasswVerifyCodeSendAgain.setEnabled(true);
            }
        }.start();

        EForgotPasswVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text leaves the send view as it was. Otherwise the view
                // is disabled when varCodeVerify returns true and enabled when it returns false.
                if (s.toString().trim().length() > 0) {
                    if (validationText.varCodeVerify(EForgotPasswVerifyCode)) {
                        TvForgotPasswVerifyCodeSend.setEnabled(false);
                    } else {
                        TvForgotPasswVerifyCodeSend.setEnabled(true);
                    }
                }
            }
        });

        TvForgotPasswVerifyCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exact string match against the decimal form of sCode, with no trimming: with
                // sCode 4821, "4821" passes and "4821 " fails.
                if (EForgotPasswVerifyCode.getText().toString().equals(String.valueOf(sCode))) {

                    // Both values are forwarded under the same keys, and finish removes this
                    // screen from the back stack.
                    Intent intent = new Intent(ForgotPasswVerifyCode.this, FogotPasswordUpdate.class);
                    intent.putExtra("Code", sCode);
                    intent.putExtra("Mail", sMail);
                    startActivity(intent);
                    finish();


                } else {

                    // Shows a long red error with a CLOSE action that dismisses it. The text is
                    // set again on the snackbar_text view so that its color can be changed.
                    snackbar = Snackbar
                            .make(CrtForgotPasswVerifyCode, getString(R.string.txt_code_not_valid), Snackbar.LENGTH_LONG)
                            .setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            });

                    // Changing message text color
                    View sbView = snackbar.getView();
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setText(getString(R.string.txt_code_not_valid));
                    textView.setTextColor(Color.RED);
                    snackbar.show();

                }
            }
        });

        // Resending uses the stored sMail, not any input on this screen.
        TvForgotPasswVerifyCodeSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reqForgotCode();

            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to views inflated in
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer's callbacks from updating views, then disposes any request still in
        // flight.
        countDownTimer.cancel();
        disposable.clear();
    }

    private void assignViews() {

        CrtForgotPasswVerifyCode = findViewById(R.id.CrtForgotPasswVerifyCode);

        EForgotPasswVerifyCode = findViewById(R.id.EForgotPasswVerifyCode);
        TvForgotPasswVerifyCodeSend = findViewById(R.id.TvForgotPasswVerifyCodeSend);
        TvForgotPasswVerifyCodeSendAgain = findViewById(R.id.TvForgotPasswVerifyCodeSendAgain);

        TForgotPasswVerifyCodeTimer = findViewById(R.id.TForgotPasswVerifyCodeTimer);

    }

    private void reqForgotCode() {
        messgeLoading();
        // A final local keeps a reference to the dialog this request opened, so the callbacks
        // dismiss that one even if a later messgeLoading call has replaced the field.
        final Dialog loading = mBottomSheetDialog;
        ArafahInterface UApiInterface = ArafahConnection.GolekConn();
        // The session token is sent as a Bearer credential. The call runs on an io thread and its
        // result arrives on the main thread, where the views may be changed.
        disposable.add(UApiInterface.reqForgotCode("Bearer " + sessionManager.getApi_TOKEN(), sMail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone response) {

                        loading.dismiss();

                        // Read before the error check but used only on the success branch.
                        ColCodeForgotPassword colCodeForgotPassword = response.getColCodeForgotPassword();

                        if (!response.isError()) {

                            // Disables the resend link again and starts a 120 second countdown
                            // that enables it when finished. The timer is stored in the field so
                            // onDestroy cancels it.
                            TvForgotPasswVerifyCodeSendAgain.setEnabled(false);

                            countDownTimer = new CountDownTimer(120000, 1000) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    TForgotPasswVerifyCodeTimer.setText(getString(R.string.txt_code_send_again) + " " + millisUntilFinished / 1000 + " ");
                                }

                                @Override
                                public void onFinish() {
                                    TvForgotPasswVerifyCodeSendAgain.setEnabled(true);
                                }
                            }.start();

                            // The server's values replace the stored ones, so later checks in the
                            // send handler compare against the new code.
                            sMail = colCodeForgotPassword.getEmail();
                            sCode = colCodeForgotPassword.getCode();

                        } else {
                            // An error response shows the server's message in red, and the stored
                            // code stays unchanged.
                            snackbar = Snackbar
                                    .make(CrtForgotPasswVerifyCode, response.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });

                            // Changing message text color
                            View sbView = snackbar.getView();
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            textView.setText(response.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end here: the error is logged, the dialog is
                        // closed and the exception message is shown in red.
                        Log.e(TAG, "onError: " + e.getMessage());
                        loading.dismiss();
                        snackbar = Snackbar
                                .make(CrtForgotPasswVerifyCode, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        snackbar.dismiss();
                                    }
                                });

                        // Changing message text color
                        View sbView = snackbar.getView();
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setText(e.getMessage());
                        textView.setTextColor(Color.RED);
                        snackbar.show();
                    }
                }));
    }

    private void messgeLoading() {
        // Builds a new full-width, centred loading dialog on each call. The user can cancel it,
        // which only closes the dialog and leaves the request running.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.msg_loading, nullParent);
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView ImgDialog = dialogView.findViewById(R.id.ImgMsgLoading);
        TextView TvMessage = dialogView.findViewById(R.id.TvMsgLoading);
        TvMessage.setText(getResources().getString(R.string.msg_loading_send_code_mail));
        // Glide loads the loading drawable with its disk cache turned off.
        Glide.with(this).load(R.drawable.loading_tow).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(ImgDialog);
        mBottomSheetDialog.show();
    }

}
