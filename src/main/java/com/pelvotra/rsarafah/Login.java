/*
 * Sign-in screen. It checks the username and password fields, sends them with the stored token to
 * the API login call, and on success saves the returned customer fields in SessionManager. It then
 * opens MainActivity and closes itself. Separate links open the Register and ForgotPassword
 * screens. While the request runs, a loading dialog built by messgeLoading is shown, and both
 * callbacks dismiss it. A server error message or a network failure is shown in a red snackbar,
 * and onDestroy clears the CompositeDisposable that holds the request.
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
import android.widget.LinearLayout;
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

public class Login extends AppCompatActivity {

    /**
     * A typed null passed as the parent to inflate, so the loading layout is inflated with no root
     * and gets its size from the dialog window.
     */
    private final ViewGroup nullParent = null;
    private static final String TAG = MainActivity.class.getSimpleName();

    //Layout

    private TextInputLayout TilLoginUserName, TIlLoginPassword;
    private CoordinatorLayout CrtLogin;
    private TextView TvLogin, TvLoginForgot, TvLoginNotHaveAccount;
    private EditText ELoginUsername, ELoginPassword;
    private Snackbar snackbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // SessionManager and ValidationText are created before super.onCreate; they are used only
        // by the click handlers and the request, which run after the layout is set.
        sessionManager = new SessionManager(this);
        validationText = new ValidationText(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        assignViews();

        TvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A true result from the validator stops the click; the fields are checked in
                // order, so the password is not checked while the username fails.
                if (validationText.validateUserName(ELoginUsername, TilLoginUserName)) {
                    return;
                }
                if (validationText.validateUserName(ELoginPassword, TIlLoginPassword)) {
                    return;
                }
                // LoginAccount reads the current text of both fields at the moment of this click.
                LoginAccount();
            }
        });

        TvLoginNotHaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Login.this, Register.class);
                // Register is started on top of this screen, so Back returns to the sign-in form.
                startActivity(i);
            }
        });

        TvLoginForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Login.this, ForgotPassword.class);
                startActivity(i);
            }
        });

    }

    private void assignViews() {
        CrtLogin = findViewById(R.id.CrtLogin);
        TilLoginUserName = findViewById(R.id.TilLoginUserName);
        ELoginUsername = findViewById(R.id.ELoginUsername);
        TIlLoginPassword = findViewById(R.id.TIlLoginPassword);
        ELoginPassword = findViewById(R.id.ELoginPassword);
        TvLogin = findViewById(R.id.TvLogin);
        TvLoginForgot = findViewById(R.id.TvLoginForgot);
        TvLoginNotHaveAccount = findViewById(R.id.TvLoginNotHaveAccount);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes a pending login, so its callbacks can't dismiss the dialog or start
        // MainActivity after this activity is destroyed.
        disposable.clear();
    }

    private void LoginAccount() {
        messgeLoading();
        final Dialog loading = mBottomSheetDialog;
        ArafahInterface api = ArafahConnection.GolekConn();

        // Sends the stored session token as a Bearer header together with the typed username and
        // password; the work runs on the io scheduler and the callbacks on the main thread.
        disposable.add(
                api.login("Bearer " + sessionManager.getApi_TOKEN(), ELoginUsername.getText().toString(),
                        ELoginPassword.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                            @Override
                            public void onSuccess(ColRespone colRespone) {

                                // The dialog is dismissed before the error check, so it closes
                                // whichever way the reply goes.
                                loading.dismiss();
                                // The customer is read before the error check but used only in the
                                // success branch.
                                ColCustomer customer = colRespone.getUser();
                                if (!colRespone.isError()) {

                                    // The session is saved before MainActivity starts, so the next
                                    // screen can read it; the arguments must follow the parameter
                                    // order of SessionManager.login.
                                    sessionManager.login(customer.getIdUser(), customer.getIdPatien(), customer.getApiToken(),
                                            customer.getName(), customer.getDateBirth(), customer.getNik(),
                                            customer.getIdProvince(), customer.getIdCity(), customer.getSex(),
                                            customer.getReligion(), customer.getAddres(), customer.getPhone(),
                                            customer.getDateService(), customer.getProvince(), customer.getCity(),
                                            customer.getReligion(), customer.getIdDistricts(), customer.getDistricts());

                                    Intent i = new Intent(Login.this, MainActivity.class);
                                    startActivity(i);
                                    // finish removes this screen from the back stack, so Back from
                                    // MainActivity does not return to sign-in.
                                    finish();
                                } else {
                                    // Kept in a field so that the CLOSE action can dismiss it; the
                                    // message text is then coloured red through the snackbar_text
                                    // view.
                                    snackbar = Snackbar.make(CrtLogin, colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                            .setAction("CLOSE", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    snackbar.dismiss();
                                                }
                                            });

                                    View sbView = snackbar.getView();
                                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                                    textView.setText(colRespone.getMessage());
                                    textView.setTextColor(Color.RED);

                                    snackbar.show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "onError: " + e.getMessage());
                                // Covers failures where no usable reply arrives; the dialog is
                                // dismissed here as well, so it never stays open after the request
                                // ends.
                                loading.dismiss();
                                snackbar = Snackbar.make(CrtLogin, e.getMessage(), Snackbar.LENGTH_LONG)
                                        .setAction("CLOSE", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                snackbar.dismiss();
                                            }
                                        });

                                View sbView = snackbar.getView();
                                TextView textView = sbView.findViewById(R.id.snackbar_text);
                                textView.setText(e.getMessage());
                                textView.setTextColor(Color.RED);

                                snackbar.show();

                            }

                        }));
    }

    /**
     * Holds the dialog from the latest messgeLoading call; LoginAccount copies it into a local
     * right after creating it.
     */
    private Dialog mBottomSheetDialog;
    private SessionManager sessionManager;
    /**
     * Holds every login subscription until onDestroy clears it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private ValidationText validationText;

    private void messgeLoading() {
        // Inflated without a parent, so the layout's own root params are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.msg_loading, nullParent);

        // A new dialog is created on every call. The field holds the latest one; each request's
        // callbacks dismiss the one opened for that request.
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        // The user can close the dialog with Back; doing so does not cancel the request, whose
        // callbacks still run.
        mBottomSheetDialog.setCancelable(true);
        // The dialog window fills the screen width, wraps its content height and is centred.
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);

        ImageView ImgMsgLoading = view.findViewById(R.id.ImgMsgLoading);
        TextView TvMsgLoading = view.findViewById(R.id.TvMsgLoading);
        TvMsgLoading.setText(getResources().getString(R.string.msg_loading_loing));
        // The animated loading image is loaded without disk caching.
        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgMsgLoading);

        // Shown right away; LoginAccount starts the request only after this returns.
        mBottomSheetDialog.show();

    }

}
