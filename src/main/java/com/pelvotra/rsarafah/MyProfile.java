/*
 * Shows the signed-in user's details from the saved session and lets the user change the password.
 * A switch reveals the new and repeat password fields and clears the current one for typing. Save
 * runs three validations in order, and only when all pass does it send the username, current and
 * new passwords with the Bearer token. A successful reply re-saves the returned user into the
 * session and opens MainActivity, while a server or network error appears as a red snackbar. A
 * cancelable loading dialog covers the request and is dismissed by either callback.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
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

public class MyProfile extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private CompositeDisposable disposable = new CompositeDisposable();
    private SessionManager sessionManager;
    private CoordinatorLayout CrtMyProfile;
    private ImageView ImgMyProfileBack, ImgMyProfile;
    private TextView TvMyProfileSave, TvMyProfileName, TvMyProfileNip, TvMyProfilePosition,
            TvMyProfileAgc;
    private EditText EMyProfileUserName, EMyProfilePassword, EMyProfilePasswNew, EMyProfilePasswRepeat;
    private Switch SwMyProfile;
    private ValidationText validationText;
    private TextInputLayout TIlMyProfilePassword,TIlMyProfilePasswNew, TIlMyProfilePasswRepeat;
    /**
     * Loading dialog created by messgeLoading; each call replaces it with a new dialog.
     */
    private Dialog mBottomSheetDialog;
    /**
     * Null parent used when inflating the loading layout, so the view is created without being
     * attached to any container.
     */
    private final ViewGroup nullParent = null;
    /**
     * Kept in a field so the CLOSE action's listener can dismiss the same snackbar it belongs to.
     */
    private Snackbar snackbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(this);
        validationText = new ValidationText(this);

        setContentView(R.layout.activity_my_profile);
        assignViews();

        // The fields are filled only for a logged-in session and otherwise keep their layout
        // defaults; note that TvMyProfilePosition shows the phone, TvMyProfileNip the email and
        // TvMyProfileAgc the username.
        if (sessionManager.isLoggedIn()) {
            TvMyProfileName.setText(sessionManager.getNamefull());
            TvMyProfilePosition.setText(sessionManager.getPhone());
            TvMyProfileNip.setText(sessionManager.getEmail());
            TvMyProfileAgc.setText(sessionManager.getUserName());
            EMyProfileUserName.setText(sessionManager.getUserName());
            // The stored password goes into the current-password field, so with the switch off
            // that field already holds the value updateProfile sends.
            EMyProfilePassword.setText(sessionManager.getPassword());
        }

        ImgMyProfileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SwMyProfile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switch on: the new-password fields appear, and the current-password field is
                // emptied and focused for typing.
                if (b){
                    TIlMyProfilePasswNew.setVisibility(View.VISIBLE);
                    TIlMyProfilePasswRepeat.setVisibility(View.VISIBLE);
                    EMyProfilePassword.setText("");
                    EMyProfilePassword.setFocusable(true);
                    EMyProfilePassword.setFocusableInTouchMode(true);
                    EMyProfilePassword.requestFocus();
                }else {
                    // Switch off: the extra fields are hidden, and the current-password field
                    // becomes unfocusable and is refilled from the session, discarding anything
                    // typed.
                    TIlMyProfilePasswNew.setVisibility(View.GONE);
                    TIlMyProfilePasswRepeat.setVisibility(View.GONE);
                    EMyProfilePassword.setFocusable(false);
                    EMyProfilePassword.setText(sessionManager.getPassword());
                }
            }
        });

        TvMyProfileSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from any validator ends the click without saving; the checks run
                // in order whatever the switch state, so only the first failing one is reached.
                if (validationText.validatepasswordOld(EMyProfilePassword, TIlMyProfilePassword)) {
                    return;
                }

                if (validationText.validatepassword(EMyProfilePasswNew, TIlMyProfilePasswNew)) {
                    return;
                }

                if (validationText.validaterepeatPasswNew(EMyProfilePasswNew, EMyProfilePasswRepeat, TIlMyProfilePasswRepeat)) {
                    return;
                }

                // Reached only after all three validators return false.
                updateProfile();
            }
        });
    }

    /**
     * Binds every view field; it must run after setContentView and before onCreate reads or wires
     * any of these views.
     */
    private void assignViews() {

        CrtMyProfile = findViewById(R.id.CrtMyProfile);
        ImgMyProfileBack = findViewById(R.id.ImgMyProfileBack);
        TvMyProfileSave = findViewById(R.id.TvMyProfileSave);

        ImgMyProfile = findViewById(R.id.ImgMyProfile);
        TvMyProfileName = findViewById(R.id.TvMyProfileName);
        TvMyProfileNip = findViewById(R.id.TvMyProfileNip);
        TvMyProfilePosition = findViewById(R.id.TvMyProfilePosition);
        TvMyProfileAgc = findViewById(R.id.TvMyProfileAgc);

        EMyProfileUserName = findViewById(R.id.EMyProfileUserName);
        EMyProfilePassword = findViewById(R.id.EMyProfilePassword);

        SwMyProfile = findViewById(R.id.SwMyProfile);
        EMyProfilePasswNew = findViewById(R.id.EMyProfilePasswNew);
        EMyProfilePasswRepeat = findViewById(R.id.EMyProfilePasswRepeat);

        TIlMyProfilePasswRepeat = findViewById(R.id.TilMyProfilePasswRepeat);
        TIlMyProfilePasswNew = findViewById(R.id.TilMyProfilePasswNew);
        TIlMyProfilePassword = findViewById(R.id.TIlMyProfilePassword);
    }

    private void updateProfile() {
        messgeLoading();
        // Copied to a final local so the observer dismisses this request's dialog even if a later
        // messgeLoading call replaces the field.
        final Dialog loading = mBottomSheetDialog;
        ArafahInterface arafahInterface = ArafahConnection.GolekConn();

        // The user id comes from the session, and the new password is read from its field even
        // while that field is hidden.
        disposable.add(arafahInterface.myProfileUpdate("Bearer " + sessionManager.getApi_TOKEN(),
                EMyProfileUserName.getText().toString(),
                EMyProfilePassword.getText().toString(),
                EMyProfilePasswNew.getText().toString(),
                sessionManager.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone login) {
                        loading.dismiss();
                        ColCustomer loginResultDatas = login.getUser();
                        // On success the returned user's fields overwrite the stored session,
                        // including the API token, before MainActivity opens and this screen
                        // finishes.
                        if (!login.isError()){
                            sessionManager.login(loginResultDatas.getIdUser(), loginResultDatas.getIdPatien(),
                                    loginResultDatas.getApiToken(), loginResultDatas.getName(),
                                    loginResultDatas.getDateBirth(), loginResultDatas.getNik(), loginResultDatas.getIdProvince(),
                                    loginResultDatas.getIdCity(), loginResultDatas.getSex(), loginResultDatas.getReligion(),
                                    loginResultDatas.getAddres(), loginResultDatas.getPhone(), loginResultDatas.getDateService(),
                                    loginResultDatas.getProvince(), loginResultDatas.getCity(), loginResultDatas.getReligion(),
                                    loginResultDatas.getIdDistricts(), loginResultDatas.getDistricts());

                            Intent mainIntent = new Intent(MyProfile.this, MainActivity.class);
                            MyProfile.this.startActivity(mainIntent);
                            finish();

                        }else {
                            // The server's message is shown in red with a CLOSE action; the text
                            // is set again on the snackbar's text view before it is recolored.
                            snackbar = Snackbar.make(CrtMyProfile, login.getMessage(), Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            });
                            View sbView = snackbar.getView();
                            TextView textView = sbView.findViewById(R.id.snackbar_text);
                            textView.setText(login.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures dismiss the loading dialog and show the exception
                        // message in the same red snackbar style.
                        Log.e(TAG, "onError: " + e.getMessage());
                        loading.dismiss();
                        snackbar = Snackbar.make(CrtMyProfile, e.getMessage(), Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing pending requests keeps their callbacks from dismissing dialogs or showing
        // snackbars on a destroyed activity.
        disposable.clear();
    }

    private void messgeLoading(){
        View view = LayoutInflater.from(this).inflate(R.layout.msg_loading, nullParent);
        // The dialog uses the MaterialDialogSheet style, spans the full width at content height
        // and is centered; because it is cancelable, Back can close it while the request keeps
        // running.
        mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);

        ImageView ImgMsgLoading = view.findViewById(R.id.ImgMsgLoading);
        TextView TvMsgLoading = view.findViewById(R.id.TvMsgLoading);

        TvMsgLoading.setText(getResources().getString(R.string.msg_loading_loing));

        // Glide loads the loading animation without disk caching.
        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgMsgLoading);

        // Shown at once; updateProfile dismisses it from either Rx callback.
        mBottomSheetDialog.show();
    }
}
