/*
 * Sign-up screen that checks six form fields in turn and, once all pass, sends them to the
 * server's register call with the bearer token already held in the session. A centered loading
 * dialog shows while the request runs; RxJava performs the call on an I/O thread and delivers the
 * result on the main thread. A success stores the returned account in the session and replaces the
 * whole task with MainActivity. A server error flag or a failed request shows as a red Snackbar.
 * Pending requests sit in a CompositeDisposable that is cleared when the activity is destroyed.
 */
package com.pelvotra.rsarafah;

import android.app.Dialog;
import android.content.Context;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Register extends AppCompatActivity {

    private final static String TAG = MainActivity.class.getSimpleName();

    private CoordinatorLayout CrtRegister;

    private TextInputLayout TilRegisterName;
    private EditText ERegisterName;

    private TextInputLayout TilRegisterMail;
    private EditText ERegisterMail;

    private TextInputLayout TilRegisterPhone;
    private EditText ERegisterPhone;

    private TextInputLayout TilRegisterUserName;
    private EditText ERegisterUsername;

    private TextInputLayout TIlRegisterPassword;
    private EditText ERegisterPassword;

    private TextInputLayout TIlRegisterRepPassword;
    private EditText ERegisterRepPassword;

    private TextView TvRegister, TvRegisterForgetPassword;

    /**
     * Shared by every error Snackbar so its CLOSE action can dismiss the bar that was built last.
     */
    private Snackbar snackbar;
    /**
     * Set by messgeLoading each time it runs; register copies it into a local so that each request
     * dismisses the dialog it opened.
     */
    private Dialog mBottomSheetDialog;

    private ValidationText validationText;
    private SessionManager sessionManager;

    /**
     * Holds every in-flight request so onDestroy can dispose them and no callback touches the
     * views of a destroyed activity.
     */
    private CompositeDisposable disposable    = new CompositeDisposable();
    /**
     * A typed null passed as the inflate parent, so the loading layout is inflated without being
     * attached to any parent.
     */
    private final ViewGroup nullParent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        validationText  = new ValidationText(this);
        sessionManager  = new SessionManager(this);
        setContentView(R.layout.activity_register);

        // Must run before the listeners below are set, since TvRegister and
        // TvRegisterForgetPassword stay null until it has.
        assignViews();

        TvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each validator gets the field and its TextInputLayout, and a true result ends
                // the handler. Checks therefore run in the order name, email, phone, username,
                // password, repeat, and only the first failing one is reported on a click.
                // register runs only when all six return false.
                if (validationText.validateName(ERegisterName, TilRegisterName)) {

                    return;
                }

                if (validationText.validateEmail(ERegisterMail, TilRegisterMail)) {

                    return;
                }

                if (validationText.validatephone(ERegisterPhone, TilRegisterPhone)) {

                    return;
                }

                if (validationText.validateUserName(ERegisterUsername, TilRegisterUserName)) {

                    return;
                }

                if (validationText.validatepassword(ERegisterPassword, TIlRegisterPassword)) {

                    return;
                }

                // The repeat check gets both password fields so it can compare them, and it runs
                // only after the password itself has passed its own check.
                if (validationText.validaterepeatPassw(ERegisterPassword, ERegisterRepPassword, TIlRegisterRepPassword)) {

                    return;
                }

                register();

            }
        });

        TvRegisterForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens ForgotPassword on top of this screen without finishing it, so back returns
                // here.
                Intent forgotpassword = new Intent(Register.this, ForgotPassword.class);
                startActivity(forgotpassword);

            }
        });

    }

    /**
     * Binds each view field by id from activity_register; onCreate calls it before attaching
     * listeners.
     */
    private void assignViews() {

        CrtRegister          = findViewById(R.id.CrtRegister);
        TilRegisterName      = findViewById(R.id.TilRegisterName);
        ERegisterName        = findViewById(R.id.ERegisterName);
        TilRegisterMail      = findViewById(R.id.TilRegisterMail);
        ERegisterMail        = findViewById(R.id.ERegisterMail);
        TilRegisterPhone     = findViewById(R.id.TilRegisterPhone);
        ERegisterPhone       = findViewById(R.id.ERegisterPhone);
        TilRegisterUserName  = findViewById(R.id.TilRegisterUserName);
        ERegisterUsername    = findViewById(R.id.ERegisterUsername);
        TIlRegisterPassword  = findViewById(R.id.TIlRegisterPassword);
        ERegisterPassword    = findViewById(R.id.ERegisterPassword);
        TIlRegisterRepPassword  = findViewById(R.id.TIlRegisterRepPassword);
        ERegisterRepPassword    = findViewById(R.id.ERegisterRepPassword);
        TvRegister              = findViewById(R.id.TvRegister);
        TvRegisterForgetPassword= findViewById(R.id.TvRegisterForgetPassword);

    }

    private void register(){

        // The dialog is shown before the request starts. The local copy keeps this request tied to
        // that dialog even if the field is later reassigned.
        messgeLoading();
        final Dialog loading = mBottomSheetDialog;

        ArafahInterface api = ArafahConnection.GolekConn();

        // The token is read from the session at call time and prefixed with Bearer. The five text
        // fields are sent as typed; the repeat-password field is used only by validation.
        disposable.add(api.register("Bearer "+sessionManager.getApi_TOKEN(),ERegisterName.getText().toString(),
                ERegisterMail.getText().toString(), ERegisterPhone.getText().toString(),
                ERegisterUsername.getText().toString(), ERegisterPassword.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(final ColRespone value) {

                        loading.dismiss();

                        ColCustomer user = value.getUser();

                        if (!value.isError()) {

                            // The session keeps the token, id, name, email, phone, username and
                            // password from the server response, not from the form.
                            sessionManager.register(user.getApiToken(), user.getId(), user.getName(),
                                    user.getEmail(), user.getPhone(), user.getUserName(), user.getPassword());

                            Intent toMain = new Intent(Register.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the current task before
                            // MainActivity starts, so back from it cannot return to this form or
                            // any earlier screen.
                            toMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(toMain);
                            finish();

                        } else {

                            // A response with its error flag set shows the server's message in
                            // red, with a CLOSE action that dismisses it early.
                            snackbar = Snackbar
                                    .make(CrtRegister, value.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            snackbar.dismiss();
                                        }
                                    });

                            // Changing message text color
                            TextView txt = snackbar.getView().findViewById(R.id.snackbar_text);
                            txt.setText(value.getMessage());
                            txt.setTextColor(Color.RED);
                            snackbar.show();

                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed request lands here. Its exception message is logged, then shown
                        // in the same red Snackbar style after the dialog is dismissed.
                        Log.e(TAG, "onError: " + e.getMessage());

                        loading.dismiss();

                        snackbar = Snackbar
                                .make(CrtRegister, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        snackbar.dismiss();
                                    }
                                });

                        // Changing message text color
                        TextView txt = snackbar.getView().findViewById(R.id.snackbar_text);
                        txt.setText(e.getMessage());
                        txt.setTextColor(Color.RED);
                        snackbar.show();

                    }
                }));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy's context wrapper so the font library can act on
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests, so their callbacks no longer run against this
        // finished activity's views and dialog.
        disposable.clear();
    }

    /**
     * Builds a new loading dialog on each call and stores it in mBottomSheetDialog. The dialog is
     * full width, content height and centered, shows the msg_loading text, and holds an image
     * loaded by Glide with disk caching off. It is cancelable, so back can close it while the
     * request keeps running.
     */
    private void messgeLoading(){

        LayoutInflater inflater = LayoutInflater.from(Register.this);
        final View view = inflater.inflate(R.layout.msg_loading, nullParent);
        //Grab the bottom sheet view

        mBottomSheetDialog  = new Dialog(Register.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);

        //Init the views
        ImageView ImgLoading = view.findViewById(R.id.ImgMsgLoading);
        TextView TvLoading = view.findViewById(R.id.TvMsgLoading);
        String message = getResources().getString(R.string.msg_loading_loing);
        TvLoading.setText(message);
        Glide.with(Register.this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgLoading);
        mBottomSheetDialog.show();


    }
}
