/*
 * Shows the last step of a stepper-based new-patient registration and submits it. When the step is
 * selected, it copies the registration details held in SessionManager into text views. When the
 * user presses complete, the approval checkbox must be ticked before the data is sent as a
 * multipart request on an io thread, with a loading dialog shown meanwhile. On success it clears
 * the visit choices from the session, broadcasts the created queue entry locally and finishes the
 * activity; on any failure it shows the message in a red snackbar.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColQueue;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * As a BlockingStep, the stepper hands navigation to this class: back always moves to the previous
 * step, next does nothing, and complete runs the checkbox check and the upload.
 */
public class FrgRegisNewPatientFinsih extends Fragment implements BlockingStep {

    private static final String TAG = "FrgRegisNewPatientFinsih";
    private CoordinatorLayout CrtFrgRegisNewPatientFinsih;
    private TextView TvFrgRegisNewPatientFinsihName, TvFrgRegisNewPatientFinsihDateBirth, TvFrgRegisNewPatientFinsihNik, TvFrgRegisNewPatientFinsihPhone, TvFrgRegisNewPatientFinsihVisit, TvFrgRegisNewPatientFinsihPoli, TvFrgRegisNewPatientFinsihDoctor, TvFrgRegisNewPatientFinsihMethodePay;
    private CheckBox CbFrgRegisNewPatientFinsihApprove;
    private SessionManager sessionManager;
    /**
     * Created anew on each submit by messgeLoading and stays null before the first one, which is
     * why onDestroyView checks it before dismissing.
     */
    private Dialog mBottomSheetDialog;
    /**
     * Passed as the inflate root for the loading layout, so the layout is inflated without
     * attaching it to any parent.
     */
    private final ViewGroup nullParent = null;
    /**
     * Kept in a field so the CLOSE action's listener, created before make() returns, can reach the
     * snackbar and dismiss it.
     */
    private Snackbar snackbar;
    private int iapprove = 0;
    /**
     * Holds the upload subscription so clear() in the lifecycle methods can dispose of it while it
     * is still running.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    public FrgRegisNewPatientFinsih() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());

        // Only logs the stored department name, and only when the fragment was created with
        // arguments.
        if (getArguments() != null) {
            Log.d(TAG, sessionManager.getPoli());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes of an in-flight upload so its callbacks cannot touch views that are
        // gone. The container can still be used, so a recreated view can submit again. Its
        // loading dialog, which those callbacks would have closed, is closed here.
        disposable.clear();
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        disposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_frg_regis_new_patient_finsih, container, false);
        // The text views and checkbox must be looked up here before onSelected writes to them or
        // validationInput reads the checkbox.
        assignViews(view);
        return view;
    }

    @Override
    public VerificationError verifyStep() {
        // Returning null makes the stepper treat the step as valid every time; the real gate is
        // validationInput, called from onCompleteClicked.
        return null;
    }

    @Override
    public void onSelected() {
        // A new SessionManager is made each time the step is shown, so the summary reflects the
        // session values at that moment. If the user is not logged in, the views keep whatever
        // text they already had.
        sessionManager = new SessionManager(getActivity());
        if (sessionManager.isLoggedIn()) {
            TvFrgRegisNewPatientFinsihName.setText(sessionManager.getNamefull());
            TvFrgRegisNewPatientFinsihDateBirth.setText(sessionManager.getDatebirht());
            TvFrgRegisNewPatientFinsihNik.setText(sessionManager.getNik());
            TvFrgRegisNewPatientFinsihPhone.setText(sessionManager.getPhone());
            TvFrgRegisNewPatientFinsihVisit.setText(sessionManager.getDatevisit());
            TvFrgRegisNewPatientFinsihPoli.setText(sessionManager.getPoli());
            TvFrgRegisNewPatientFinsihDoctor.setText(sessionManager.getDoctor());
            TvFrgRegisNewPatientFinsihMethodePay.setText(sessionManager.getMethodepay());
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // The completion callback is not used; on success the activity is finished from the
        // upload's success handler instead.
        if (validationInput()) {
            storeData();
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    private boolean validationInput() {
        // An unticked box gets focus and a shake animation, and the false result stops storeData
        // from running, so nothing is sent.
        if (!CbFrgRegisNewPatientFinsihApprove.isChecked()) {
            requestFocus(CbFrgRegisNewPatientFinsihApprove);
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            CbFrgRegisNewPatientFinsihApprove.startAnimation(animation);
            return false;
        }
        return true;
    }

    private void assignViews(View view) {
        CrtFrgRegisNewPatientFinsih = view.findViewById(R.id.CrtFrgRegisNewPatientFinsih);
        TvFrgRegisNewPatientFinsihName = view.findViewById(R.id.TvFrgRegisNewPatientFinsihName);
        TvFrgRegisNewPatientFinsihDateBirth = view.findViewById(R.id.TvFrgRegisNewPatientFinsihDateBirth);
        TvFrgRegisNewPatientFinsihNik = view.findViewById(R.id.TvFrgRegisNewPatientFinsihNik);
        TvFrgRegisNewPatientFinsihPhone = view.findViewById(R.id.TvFrgRegisNewPatientFinsihPhone);
        TvFrgRegisNewPatientFinsihVisit = view.findViewById(R.id.TvFrgRegisNewPatientFinsihVisit);
        TvFrgRegisNewPatientFinsihPoli = view.findViewById(R.id.TvFrgRegisNewPatientFinsihPoli);
        TvFrgRegisNewPatientFinsihDoctor = view.findViewById(R.id.TvFrgRegisNewPatientFinsihDoctor);
        TvFrgRegisNewPatientFinsihMethodePay = view.findViewById(R.id.TvFrgRegisNewPatientFinsihMethodePay);
        CbFrgRegisNewPatientFinsihApprove = view.findViewById(R.id.CbFrgRegisNewPatientFinsihApprove);
    }

    private void requestFocus(View view) {
        // The soft keyboard mode is changed only when the checkbox actually accepted focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void messgeLoading() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_loading, nullParent);
        //Grab the bottom sheet
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        // Being cancelable lets the user close the dialog with back; closing it does not dispose
        // of the request, which keeps running.
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        // grab some of the references
        ImageView ImgMsgLoading = view.findViewById(R.id.ImgMsgLoading);
        TextView TvMsgLoading = view.findViewById(R.id.TvMsgLoading);
        //Bind Data
        TvMsgLoading.setText(getResources().getString(R.string.msg_loading_uploadata));
        // animate the view
        int drawable = R.drawable.loading_tow;
        // The loading drawable is loaded through Glide with disk caching turned off.
        Glide.with(getActivity())
                .load(drawable)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgMsgLoading);
        // now that the dialog is set up, it's time to show it
        mBottomSheetDialog.show();
    }

    private void storeData() {
        MultipartBody.Part body = null;
        // A file part is added only when the stored payment method is not "UMUM". For example,
        // with "UMUM" the body stays null and is passed as the last argument; with any other
        // value, the path from getImagefile() is sent as "FileAttachment" under the file's own
        // name.
        if (!sessionManager.getMethodepay().equals("UMUM")) {
            File files = new File(sessionManager.getImagefile());
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), files);
            body = MultipartBody.Part.createFormData("FileAttachment", files.getName(), requestFile);
        }

        // Each session value is wrapped as a plain form part. In the call below they are passed
        // positionally, with IdDistricts placed after IdProvince, so the order must match the
        // interface's parameter order.
        RequestBody IdAplication = createPartFromString(sessionManager.getId());
        RequestBody IdFamilyPatient = createPartFromString(sessionManager.getIdPatient());
        RequestBody NamePatient = createPartFromString(sessionManager.getNamefull());
        RequestBody NoIdentity = createPartFromString(sessionManager.getNik());
        RequestBody DateBirth = createPartFromString(sessionManager.getDatebirht());
        RequestBody DescAddresPatient = createPartFromString(sessionManager.getAddress());
        RequestBody IdCity = createPartFromString(sessionManager.getIdcity());
        RequestBody IdProvince = createPartFromString(sessionManager.getIdprovince());
        RequestBody IdDepartment = createPartFromString(sessionManager.getIdpoli());
        RequestBody IdEmployee = createPartFromString(sessionManager.getIddoctor());
        RequestBody DateVisit = createPartFromString(sessionManager.getDatevisit());
        RequestBody PhoneNo = createPartFromString(sessionManager.getPhone());
        RequestBody IdTypePayment = createPartFromString(sessionManager.getIdmethodepay());
        RequestBody Gender = createPartFromString(sessionManager.getSex());
        RequestBody IdReligion = createPartFromString(sessionManager.getIdreligion());
        RequestBody IdDistricts = createPartFromString(sessionManager.getIddistricts());
        RequestBody Email = createPartFromString(sessionManager.getEmail());

        // The dialog is shown before subscribing, so both callbacks have a dialog to dismiss.
        messgeLoading();
        ArafahInterface mApiInterface = ArafahConnection.GolekConn();
        // The session token is sent as a Bearer authorization value. The call is subscribed on
        // Schedulers.io() and observed on the main thread so the callbacks can touch views.
        disposable.add(mApiInterface
                .storeRegisterQueue("Bearer " + sessionManager.getApi_TOKEN(), IdAplication, IdFamilyPatient, NamePatient, NoIdentity, DateBirth, DescAddresPatient, IdCity, IdProvince, IdDistricts, IdDepartment, IdEmployee, DateVisit, PhoneNo, IdTypePayment, Gender, IdReligion, Email, body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone respone) {
                        mBottomSheetDialog.dismiss();
                        if (!respone.isError()) {
                            // Only the first entry of the returned data list is used as the new
                            // queue record.
                            ColQueue.Data responeData = respone.getColRegistVisit().getData().get(0);
                            // A local broadcast with the action "adddata" carries the record and
                            // two true flags, refresh and dashboard, to receivers registered for
                            // that action.
                            Intent intent = new Intent("adddata");
                            intent.putExtra("refresh", true);
                            intent.putExtra("dashboard", true);
                            intent.putExtra("data", responeData);
                            // Clear the selected visit details from the session
                            sessionManager.setIdpoli("");
                            sessionManager.setIddoctor("");
                            sessionManager.setIdPayment("");
                            sessionManager.setMethodepay("");
                            sessionManager.setDoctor("");
                            sessionManager.setPoli("");
                            // The broadcast is sent after the session fields are cleared, and the
                            // hosting activity is then finished, ending the registration flow.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().finish();
                        } else {
                            // The server's message is shown on the coordinator layout for a long
                            // duration, with a CLOSE action that dismisses it.
                            snackbar = Snackbar.make(CrtFrgRegisNewPatientFinsih, respone.getMessage(), Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            });
                            // The snackbar's own text view is found by its id so its text can be
                            // set again and coloured red.
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setText(respone.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing failures end up here; the throwable's message is
                        // logged and shown in the same red snackbar style as a server error.
                        Log.e(TAG, "onError: " + e.getMessage());
                        mBottomSheetDialog.dismiss();
                        snackbar = Snackbar.make(CrtFrgRegisNewPatientFinsih, e.getMessage(), Snackbar.LENGTH_LONG).setAction("CLOSE", new View.OnClickListener() {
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

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        // Wraps a string as a request body with the multipart form media type, so each field is
        // sent as its own form-data part.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

}
