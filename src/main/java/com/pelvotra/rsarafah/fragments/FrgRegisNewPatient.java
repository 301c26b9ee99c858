/*
 * Runs one blocking step of a stepper form that collects a new patient's name, birth date, NIK,
 * province, city, district, religion, sex, address and phone, and prefills them from
 * SessionManager when the user is logged in. Province, city and district are picked from
 * full-screen bottom sheets whose lists are fetched through ArafahInterface, while religion comes
 * from a fixed local list, and each sheet filters its list as the user types. The chosen ids are
 * kept in string fields, where an empty string means nothing has been picked. The picks chain: a
 * city sheet opens only after a province id is set and a district sheet only after a city id, and
 * picking a new province or city clears the levels below it. On Next, validationInput checks the
 * fields in order and hands the form to the session, and a register request built from the session
 * values decides whether the stepper advances.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpCity;
import com.pelvotra.rsarafah.adapter.AdpDistricts;
import com.pelvotra.rsarafah.adapter.AdpProvince;
import com.pelvotra.rsarafah.adapter.AdpReligion;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColLocation;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;
import com.pelvotra.rsarafah.utils.ValidationText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements BlockingStep, so moving forward waits until onNextClicked calls goToNextStep on the
 * stepper callback; verifyStep stays empty and the real check runs there.
 */
public class FrgRegisNewPatient extends Fragment implements BlockingStep{

    private static final String TAG = FrgRegisNewPatient.class.getSimpleName();

    private ValidationText validationText;
    private SessionManager sessionManager;

    private EditText EFrgRegisNewPatientNik, EFrgRegisNewPatientName,
            EFrgRegisNewPatientAdd,FrgRegisNewPatientDateBirth,
            EFrgRegisNewPatientPhone;

    private TextInputLayout TilFrgRegisNewPatientNik,
            TilFrgRegisNewPatientName, TilFrgRegisNewPatientDateBirth,
            TilFrgRegisNewPatientAdd,TilFrgRegisNewPatientPhone;

    private TextView TvFrgRegisNewPatientProvinc, TvFrgRegisNewPatientCity,
            TvFrgRegisNewPatientDistricts,TvFrgRegisNewPatientReligion;

    private LinearLayout LnrFrgRegisNewPatientProvinc,LnrFrgRegisNewPatientCity,
            LnrFrgRegisNewPatientDistricts, LnrFrgRegisNewPatientReligion;

    private RadioGroup RgpFrgRegisNewPatientSex;

    private RadioButton RbFrgRegisNewPatientMan, RbFrgRegisNewPatientWomen;

    /**
     * Ids and labels of the current picks. An empty string means not chosen yet: validationInput
     * and the city and district click handlers test isEmpty on the ids. sSex holds "P" or "W" once
     * set.
     */
    private String   idProvince="",idCity="", idReligion="",
            idDistrict="", sProvince ="", sCity="", sDistricts ="",
            sSex ="",sReligion ="";

    /**
     * Holds the last picked birth date and seeds the date picker. It starts at the current date,
     * and a birth date prefilled from the session is shown as text only, so the picker then still
     * opens on today.
     */
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;
    private int iDateSelect=0;

    private CoordinatorLayout CrtFrgRegisNewPatient;
    /**
     * Shared by every error message. Each CLOSE action dismisses whatever snackbar this field
     * holds at click time, which is the most recently made one.
     */
    private Snackbar snackbar;

    /**
     * Each field holds the latest sheet of its kind, and the select methods and back buttons
     * dismiss through these fields; mBottomSheetDialog holds the loading dialog of the register
     * request.
     */
    private Dialog mBottomSheetDialog, mBottomSheetDialogCity,
            mBottomSheetDialogDistricts, mBottomSheetDialogProvince,
            mBottomSheetDialogReligion;
    /**
     * Typed null root for inflate: sheets are inflated without a parent and then attached through
     * Dialog.setContentView.
     */
    private final ViewGroup nullParent = null;

    /**
     * Bound again from each newly inflated sheet, so ImgHeadSearchBack and EHeadSearchBack always
     * refer to the latest sheet opened. Each per-kind ImageView is the loading image that its
     * fetch hides when it finishes.
     */
    private ImageView ImgHeadSearchBack, ImgMsgBtmSearchProvince,
            ImgMsgBtmSearchCity, ImgMsgBtmSearchDistrict,
            ImgMsgBtmSearchReligion;
    private EditText EHeadSearchBack;
    private RecyclerView RcvMsgBtmSearchProvince,RcvMsgBtmSearchCity,
            RcvMsgBtmSearchReligion, RcvMsgBtmSearchDistrict;

    /**
     * disposable holds the province and register calls. disposableCity holds the city and district
     * calls, and each city or district fetch clears it first, so a new fetch also disposes a
     * district or city fetch still pending.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private CompositeDisposable disposableCity = new CompositeDisposable();

    /**
     * Last filter results, rebuilt on each keystroke from the matching full list below.
     */
    private List<ColLocation> filtercity,filterreligion,filterprovince,filterdistrict;


    /**
     * Full lists behind the sheets. Each fetch replaces its list object rather than filling it,
     * and hands the new list to the adapter through setItem.
     */
    private ArrayList<ColLocation> colProvincearrylist=new ArrayList<>(),
    colReligionarrylist=new ArrayList<>(),
    colcityarraylist=new ArrayList<>(),coldistrictarraylist=new ArrayList<>();


    /**
     * Reassigned by every sheet, since a LayoutManager can serve only one RecyclerView at a time.
     */
    private LinearLayoutManager mLayoutManager;
    private AdpProvince adpLocation;
    private AdpCity adpcity;
    private AdpReligion adpReligion;
    private AdpDistricts adpDistricts;

    public FrgRegisNewPatient() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are built from the activity here, before onCreateView, because assignViews
        // reads the session to prefill the form.
        validationText=new ValidationText(getActivity());
        sessionManager =new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // clear, unlike dispose, leaves both containers usable, so a view created again for this
        // fragment can add new subscriptions. Clearing here stops pending replies from touching
        // views that no longer exist.
        disposable.clear();
        disposableCity.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        disposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_frg_regis_new_patient, container, false);

        // Views must be bound before the listeners below are set. assignViews also prefills from
        // the session before the sex listener exists, which is why it sets sSex itself.
        assignViews(view);
        myCalendar = Calendar.getInstance();

        // Copies the picked date into myCalendar, so reopening the picker starts at the last pick,
        // then writes it to the field. monthOfYear is zero-based, as Calendar.MONTH is, so no
        // offset is needed: year 1990, month 4, day 7 shows 07/05/1990.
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

        // A tap on the birth date field opens the picker, and the field takes the formatted date
        // from updateLabel.
        FrgRegisNewPatientDateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDateSelect = 1;
                // The picker opens on myCalendar, which is the last pick or, before any pick, the
                // current date.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        // Province and religion sheets can open at any time; city and district depend on the level
        // above them.
        LnrFrgRegisNewPatientProvinc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                messgeBottomProvince();

            }
        });

        LnrFrgRegisNewPatientReligion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messgeBottomReligion();
            }
        });
        LnrFrgRegisNewPatientCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // City lists are fetched by province id, so with no province the sheet stays
                // closed and the province row is focused and shaken instead.
                if (idProvince.isEmpty()){
                    requestFocus(LnrFrgRegisNewPatientProvinc);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    LnrFrgRegisNewPatientProvinc.startAnimation(shake);
                }else {
                    messgeBottomCity();

                }

            }
        });

        LnrFrgRegisNewPatientDistricts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard one level down, because districts are fetched by city id. After a new
                // province pick idCity is empty again, so this also blocks a district sheet for a
                // city of the old province.
                if (idCity.isEmpty()){
                    requestFocus(LnrFrgRegisNewPatientCity);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    LnrFrgRegisNewPatientCity.startAnimation(shake);
                }else {
                    messgeBottomDistricts();

                }
            }
        });

        RgpFrgRegisNewPatientSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button id to the code sent as sex: "P" for
                // RbFrgRegisNewPatientMan and "W" for RbFrgRegisNewPatientWomen. Any other id
                // leaves sSex as it was.
                switch(i){
                    case R.id.RbFrgRegisNewPatientMan:
                        sSex="P";
                        break;
                    case R.id.RbFrgRegisNewPatientWomen:
                        sSex="W";
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Binds every form view from the inflated layout and, when the session is logged in, fills the
     * form from it.
     */
    private void assignViews(View view) {
        TilFrgRegisNewPatientName = view.findViewById(R.id.TilFrgRegisNewPatientName);
        EFrgRegisNewPatientName = view.findViewById(R.id.EFrgRegisNewPatientName);

        TilFrgRegisNewPatientDateBirth = view.findViewById(R.id.TilFrgRegisNewPatientDateBirth);
        FrgRegisNewPatientDateBirth= view.findViewById(R.id.FrgRegisNewPatientDateBirth);

        TilFrgRegisNewPatientNik = view.findViewById(R.id.TilFrgRegisNewPatientNik);
        EFrgRegisNewPatientNik = view.findViewById(R.id.EFrgRegisNewPatientNik);

        LnrFrgRegisNewPatientProvinc = view.findViewById(R.id.LnrFrgRegisNewPatientProvinc);
        TvFrgRegisNewPatientProvinc = view.findViewById(R.id.TvFrgRegisNewPatientProvinc);

        LnrFrgRegisNewPatientCity = view.findViewById(R.id.LnrFrgRegisNewPatientCity);
        TvFrgRegisNewPatientCity = view.findViewById(R.id.TvFrgRegisNewPatientCity);

        LnrFrgRegisNewPatientDistricts = view.findViewById(R.id.LnrFrgRegisNewPatientDistricts);
        TvFrgRegisNewPatientDistricts = view.findViewById(R.id.TvFrgRegisNewPatientDistricts);

        RgpFrgRegisNewPatientSex = view.findViewById(R.id.RgpFrgRegisNewPatientSex);
        RbFrgRegisNewPatientMan = view.findViewById(R.id.RbFrgRegisNewPatientMan);
        RbFrgRegisNewPatientWomen = view.findViewById(R.id.RbFrgRegisNewPatientWomen);

        LnrFrgRegisNewPatientReligion = view.findViewById(R.id.LnrFrgRegisNewPatientReligion);
        TvFrgRegisNewPatientReligion = view.findViewById(R.id.TvFrgRegisNewPatientReligion);

        TilFrgRegisNewPatientAdd = view.findViewById(R.id.TilFrgRegisNewPatientAdd);
        EFrgRegisNewPatientAdd = view.findViewById(R.id.EFrgRegisNewPatientAdd);

        TilFrgRegisNewPatientPhone = view.findViewById(R.id.TilFrgRegisNewPatientPhone);
        EFrgRegisNewPatientPhone = view.findViewById(R.id.EFrgRegisNewPatientPhone);

        // Snackbars for all error messages attach to this CoordinatorLayout.
        CrtFrgRegisNewPatient = view.findViewById(R.id.CrtFrgRegisNewPatient);

        // Phone and name are copied even when empty. The other fields are set only when the
        // session value is non-empty, so the layout's default text stays otherwise.
        if (sessionManager.isLoggedIn()){
            EFrgRegisNewPatientPhone.setText(sessionManager.getPhone());
            EFrgRegisNewPatientName.setText(sessionManager.getNamefull());
            if (!sessionManager.getDatebirht().isEmpty())
                FrgRegisNewPatientDateBirth.setText(sessionManager.getDatebirht());
            if (!sessionManager.getNik().isEmpty())
                EFrgRegisNewPatientNik.setText(sessionManager.getNik());
            // Each location and religion label is restored together with its id, so a returning
            // user passes validationInput without picking again and can open the city or district
            // sheet directly.
            if (!sessionManager.getProvince().isEmpty()){
                TvFrgRegisNewPatientProvinc.setText(sessionManager.getProvince());
                idProvince=sessionManager.getIdprovince();
            }
            if (!sessionManager.getCity().isEmpty()){
                TvFrgRegisNewPatientCity.setText(sessionManager.getCity());
                idCity=sessionManager.getIdcity();
            }
            if (!sessionManager.getDistricts().isEmpty()){
                TvFrgRegisNewPatientDistricts.setText(sessionManager.getDistricts());
                idDistrict=sessionManager.getIddistricts();
            }
            if (!sessionManager.getReligion().isEmpty()){
                TvFrgRegisNewPatientReligion.setText(sessionManager.getReligion());
                idReligion=sessionManager.getIdreligion();
            }
            // A stored "P" checks the man button, and any other non-empty value checks the women
            // button. sSex is set by hand because the radio group listener is not yet registered
            // when assignViews runs.
            if (! sessionManager.getSex().isEmpty()){
                if (sessionManager.getSex().equals("P")){
                    RbFrgRegisNewPatientMan.setChecked(true);
                }else {
                    RbFrgRegisNewPatientWomen.setChecked(true);
                }
                sSex=sessionManager.getSex();
            }
            if (!sessionManager.getAddress().isEmpty())
                EFrgRegisNewPatientAdd.setText(sessionManager.getAddress());
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        // Called by the stepper with the error of a failed step; its message is shown as a short
        // Toast.
        Toast.makeText(getActivity(),error.getErrorMessage(),Toast.LENGTH_SHORT).show();

    }


    /**
     * Formats myCalendar as day/month/year with a two-digit day and month and a four-digit year.
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        FrgRegisNewPatientDateBirth.setText(sdf.format(myCalendar.getTime()));

            sdf.format(myCalendar.getTime());
    }

    /**
     * Focuses the view and, only when it actually took focus, sets the window's soft input mode to
     * show the keyboard. A view that cannot take focus is left as it is, and callers still shake
     * it.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        }
    }

    /**
     * Runs when Next is pressed. On a valid form validationInput passes its values to
     * sessionManager.setRegisQueueStepOne, and the request below reads its fields back from
     * sessionManager, so that check must come first.
     */
    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {

        Log.d("Validation", String.valueOf( validationInput()));
        if(validationInput()){
            // Shows the loading dialog stored in mBottomSheetDialog; both onSuccess and onError
            // dismiss it before doing anything else.
            messgeLoading();

            ArafahInterface golek = ArafahConnection.GolekConn();

            // Every field is read from sessionManager, not from the views, and the token is
            // prefixed with "Bearer ". The second argument is always an empty string, and argument
            // order must match the interface method.
            disposable.add(golek.storeRegisterQueueCheckPatient("Bearer " + sessionManager.getApi_TOKEN(),
                    sessionManager.getId(),"", sessionManager.getNamefull(), sessionManager.getNik(),
                    sessionManager.getDatebirht(), sessionManager.getAddress(),sessionManager.getIdcity(),
                    sessionManager.getIdprovince(), sessionManager.getIddistricts(), sessionManager.getDatevisit(),
                    sessionManager.getPhone(), sessionManager.getSex(), sessionManager.getReligion(), sessionManager.getEmail())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                        @Override
                        public void onSuccess(ColRespone colRespone) {
                            // Dismissed first, so the loading dialog is gone after either outcome
                            // of the response.
                            mBottomSheetDialog.dismiss();
                            // Only a response without the error flag advances the stepper;
                            // otherwise the step stays where it is and the server message is shown
                            // in red.
                            if (!colRespone.isError()){
                                callback.goToNextStep();

                            }else {
                                snackbar = Snackbar.make(CrtFrgRegisNewPatient, colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                        .setAction("CLOSE", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                snackbar.dismiss();
                                            }
                                        });
                                // Recolors the Snackbar's own message view, found by the design
                                // library's snackbar_text id, to make the message red.
                                View sbView = snackbar.getView();
                                TextView textView = sbView.findViewById(R.id.snackbar_text);
                                textView.setText(colRespone.getMessage());
                                textView.setTextColor(Color.RED);
                                snackbar.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed call, such as a network error, shows the exception message
                            // in the same red Snackbar, and the stepper does not move.
                            Log.e(TAG, "onError: "+e.getMessage());
                            mBottomSheetDialog.dismiss();
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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

        }else callback.getStepperLayout().updateErrorState(new VerificationError("Operation failed!"));
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {

        // Back from this step closes the whole hosting activity rather than moving to an earlier
        // step.
        getActivity().finish();
    }

    /**
     * Checks the fields in a fixed order (name, birth date, NIK, province, city, district,
     * religion, address, phone) and stops at the first empty one, marking, focusing and shaking
     * it, so later fields are not checked on that pass. Text is trimmed, so a value of only spaces
     * counts as empty. When all pass it stores the form in the session and returns true.
     */
    private boolean validationInput() {
        String sName     =EFrgRegisNewPatientName.getText().toString().trim();
        String sBirthdate=FrgRegisNewPatientDateBirth.getText().toString().trim();
        String sNik      =EFrgRegisNewPatientNik.getText().toString().trim();
        String sAddress  =EFrgRegisNewPatientAdd.getText().toString().trim();
        String sPhone    =EFrgRegisNewPatientPhone.getText().toString().trim();
        // A field that passes has its TextInputLayout error turned off, so an error from an
        // earlier attempt disappears once the field is filled.
        if (sName.isEmpty()){
            TilFrgRegisNewPatientName.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientName);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientName.startAnimation(shake);
            return false;
        }else {
            TilFrgRegisNewPatientName.setErrorEnabled(false);
        }

        if(sBirthdate.isEmpty()){
            TilFrgRegisNewPatientDateBirth.setError(getString(R.string.error_empty));
            requestFocus(FrgRegisNewPatientDateBirth);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            FrgRegisNewPatientDateBirth.startAnimation(shake);
            return false;
        }else {
            TilFrgRegisNewPatientDateBirth.setErrorEnabled(false);
        }

        if (sNik.isEmpty()){
            TilFrgRegisNewPatientNik.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientNik);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientNik.startAnimation(shake);
            return false;
        }else {
            TilFrgRegisNewPatientNik.setErrorEnabled(false);
        }
        if (sNik.isEmpty()){
            TilFrgRegisNewPatientNik.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientNik);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientNik.startAnimation(shake);
            return false;
        }else {
            TilFrgRegisNewPatientNik.setErrorEnabled(false);
        }
        // Picks have no TextInputLayout, so a missing id is shown only by focus and a shake on its
        // row. Checking ids, not label text, means a label still showing its prompt never passes.
        if (idProvince.isEmpty()){
            requestFocus(LnrFrgRegisNewPatientProvinc);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientProvinc.startAnimation(shake);
            return false;
        }
        // selectProvince empties idCity, so this catches a city left over from the previous
        // province.
        if (idCity.isEmpty()){
            requestFocus(LnrFrgRegisNewPatientCity);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientCity.startAnimation(shake);
            return false;
        }
        // selectProvince and selectCity both empty idDistrict, so a district must be picked again
        // after either change.
        if (idDistrict.isEmpty()){
            requestFocus(LnrFrgRegisNewPatientDistricts);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientDistricts.startAnimation(shake);
            return false;
        }
        if (idReligion.isEmpty()){
            requestFocus(LnrFrgRegisNewPatientReligion);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientReligion.startAnimation(shake);
            return false;
        }
        if (sAddress.isEmpty()){
            TilFrgRegisNewPatientAdd.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientAdd);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientAdd.startAnimation(shake);
            return false;
        }else {
            TilFrgRegisNewPatientAdd.setErrorEnabled(false);
        }
        if (sPhone.isEmpty()){
            TilFrgRegisNewPatientPhone.setError(getString(R.string.error_empty));
            requestFocus(TilFrgRegisNewPatientPhone);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientPhone.startAnimation(shake);
            return false;
        }else {
            TilFrgRegisNewPatientPhone.setErrorEnabled(false);
        }
        // Sex is not required: with neither button checked sSex keeps its earlier value, which may
        // be the empty start value or the session value.
        if(RbFrgRegisNewPatientMan.isChecked()){
            sSex="P";
        }
        else if(RbFrgRegisNewPatientWomen.isChecked()){
            sSex="W";
        }
        // Stores untrimmed view text for typed fields and label text for picks, next to their ids;
        // two arguments are always empty strings. All arguments are strings, so the order must
        // match setRegisQueueStepOne's parameters, since a swap would still compile.
        sessionManager.setRegisQueueStepOne(
                "",
                EFrgRegisNewPatientName.getText().toString(),
                FrgRegisNewPatientDateBirth.getText().toString(),
                EFrgRegisNewPatientNik.getText().toString(),
                idProvince,
                idCity,
                sSex,
                TvFrgRegisNewPatientReligion.getText().toString(),
                EFrgRegisNewPatientAdd.getText().toString(),
                EFrgRegisNewPatientPhone.getText().toString(),
                "",
                TvFrgRegisNewPatientProvinc.getText().toString(),
                TvFrgRegisNewPatientCity.getText().toString(),
                idReligion,
                idDistrict,
                TvFrgRegisNewPatientDistricts.getText().toString()
                );

        return true;

    }

    /**
     * Opens a full-screen sheet that lists provinces, starts a fetch for them and filters the list
     * as the user types. A new sheet, adapter and set of listeners is made on every open.
     */
    private void messgeBottomProvince() {

        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        // The dialog is cancelable, so the back key closes it as well as the header arrow.
        mBottomSheetDialogProvince = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogProvince.setContentView(sheetView);
        mBottomSheetDialogProvince.setCancelable(true);
        // MATCH_PARENT in both directions turns the dialog into a full-screen panel anchored at
        // the bottom.
        mBottomSheetDialogProvince.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogProvince.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = sheetView.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = sheetView.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchProvince = sheetView.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchProvince = sheetView.findViewById(R.id.ImgMsgBtmSearch);

        // The loading animation is loaded without disk caching and stays visible until
        // getDataProvince hides it.
        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchProvince);

        // The back arrow of the search header closes only this sheet, not the form.
        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogProvince.dismiss();
            }
        });

        // The adapter starts on the provinces kept from an earlier fetch, if any, so a reopened
        // sheet shows them at once while the new fetch runs.
        adpLocation = new AdpProvince(colProvincearrylist,getActivity(),this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvMsgBtmSearchProvince.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearchProvince.setHasFixedSize(true);
        RcvMsgBtmSearchProvince.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearchProvince.setAdapter(adpLocation);

        // Needs ImgMsgBtmSearchProvince and adpLocation set above, because the fetch shows that
        // image and sends its reply to adpLocation.
        getDataProvince();


        // Each sheet gets its own watcher on its own search field, so typing in one sheet never
        // touches another sheet's list.
        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering starts at two characters. Zero or one character filters by the empty
                // string, which every name contains, so the full list comes back; with no list
                // loaded yet the result is empty either way.
                try {
                    if (editable.length()>1 && colProvincearrylist.size()>0){
                        filterprovince = filteProvince(colProvincearrylist, editable.toString());
                        adpLocation.animateTo(filterprovince);
                        Log.d("EFrgMember", editable.toString());

                    }else {
                        filterprovince = filteProvince(colProvincearrylist, "");
                        adpLocation.animateTo(filterprovince);
                        Log.d("EFrgMember", editable.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogProvince.dismiss();
            }
        });

        // Shown last, after the adapter and fetch are in place; the fetch reply may arrive while
        // the sheet is open or after it is closed.
        mBottomSheetDialogProvince.show();
    }

    /**
     * Same sheet as the province one, for cities of the chosen province, and reached only with a
     * non-empty idProvince.
     */
    private void messgeBottomCity() {
        Log.d(TAG,"messgeBottomCity");
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        mBottomSheetDialogCity = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogCity.setContentView(sheetView);
        mBottomSheetDialogCity.setCancelable(true);
        mBottomSheetDialogCity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogCity.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = sheetView.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = sheetView.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchCity = sheetView.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchCity = sheetView.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchCity);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogCity.dismiss();
            }
        });

        // Starts on an empty list, unlike the province sheet, because the cities kept from last
        // time may belong to another province; getDataCity fills it.
        adpcity= new AdpCity(new ArrayList<ColLocation>(),getActivity(),this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvMsgBtmSearchCity.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearchCity.setHasFixedSize(true);
        RcvMsgBtmSearchCity.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearchCity.setAdapter(adpcity);
        // Called after adpcity is set, because the reply writes into it.
        getDataCity();


        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Filters the full city list, not the last result, so deleting characters
                    // widens the list again. For example, typing "ba" keeps every name whose
                    // lowercase form contains "ba", such as "Bandung".
                    if (editable.length()>1 && colcityarraylist.size()>0){
                        filtercity = filteCity(colcityarraylist, editable.toString());
                        adpcity.animateTo(filtercity);
                        Log.d("EFrgMember", editable.toString());

                    }else {
                        filtercity = filteCity(colcityarraylist, "");
                        adpcity.animateTo(filtercity);
                        Log.d("EFrgMember", editable.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogCity.dismiss();
            }
        });
        mBottomSheetDialogCity.show();
    }

    /**
     * Sheet for districts of the chosen city, reached only with a non-empty idCity and filled by
     * getDataDistricts.
     */
    private void messgeBottomDistricts() {
        Log.d(TAG,"messgeBottomDistricts");
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        mBottomSheetDialogDistricts = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogDistricts.setContentView(sheetView);
        mBottomSheetDialogDistricts.setCancelable(true);
        mBottomSheetDialogDistricts.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogDistricts.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = sheetView.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = sheetView.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchDistrict = sheetView.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchDistrict = sheetView.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchDistrict);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogDistricts.dismiss();
            }
        });

        adpDistricts= new AdpDistricts(new ArrayList<ColLocation>(),getActivity(),this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvMsgBtmSearchDistrict.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearchDistrict.setHasFixedSize(true);
        RcvMsgBtmSearchDistrict.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearchDistrict.setAdapter(adpDistricts);
        getDataDistricts();


        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Districts are matched through filteCity, which applies the same lowercase
                    // contains test as the other filters.
                    if (editable.length()>1 && coldistrictarraylist.size()>0){
                        filterdistrict = filteCity(coldistrictarraylist, editable.toString());
                        adpDistricts.animateTo(filterdistrict);
                        Log.d("EFrgMember", editable.toString());

                    }else {
                        filterdistrict = filteCity(coldistrictarraylist, "");
                        adpDistricts.animateTo(filterdistrict);
                        Log.d("EFrgMember", editable.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogDistricts.dismiss();
            }
        });
        mBottomSheetDialogDistricts.show();
    }

    /**
     * Sheet for religions. No fetch is made; setDataReligion builds the list and adapter before
     * the search watcher is attached.
     */
    private void messgeBottomReligion() {
        Log.d(TAG,"messgeBottomReligion");
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        mBottomSheetDialogReligion = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogReligion.setContentView(sheetView);
        mBottomSheetDialogReligion.setCancelable(true);
        mBottomSheetDialogReligion.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogReligion.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = sheetView.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = sheetView.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchReligion = sheetView.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchReligion = sheetView.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchReligion);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogReligion.dismiss();
            }
        });

        // Must run before the watcher can fire, because the watcher calls adpReligion, which
        // setDataReligion creates.
        setDataReligion();

        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // With the five fixed entries, typing "k" shows all five, since one character
                    // is not filtered, while typing "ka" leaves only "Katolik", because "kristen"
                    // does not contain "ka".
                    if (editable.length()>1 && colReligionarrylist.size()>0){
                        filterreligion = filteReligion(colReligionarrylist, editable.toString());
                        adpReligion.animateTo(filterreligion);
                        Log.d("EFrgMember", editable.toString());

                    }else {
                        filterreligion = filteCity(colReligionarrylist, "");
                        adpReligion.animateTo(filterreligion);
                        Log.d("EFrgMember", editable.toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogReligion.dismiss();
            }
        });
        mBottomSheetDialogReligion.show();
    }

    /**
     * Fetches all provinces. On success the response list replaces colProvincearrylist and goes
     * into the adapter of the open sheet; on an error flag or a failed call the loading image is
     * hidden and a red Snackbar shows the message.
     */
    private void getDataProvince() {
        ImgMsgBtmSearchProvince.setVisibility(View.VISIBLE);

        ArafahInterface golek = ArafahConnection.GolekConn();
        // The call runs on the io scheduler and delivers on the main thread, where the handlers
        // touch views.
        disposable.add(golek.indexProvince("Bearer " + sessionManager.getApi_TOKEN())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        ImgMsgBtmSearchProvince.setVisibility(View.GONE);
                        if (!colRespone.isError()){
                            // The field is replaced, not appended to, so the next sheet starts
                            // with a single copy and the search watcher filters the new list.
                            colProvincearrylist = colRespone.getProvince();

                            adpLocation.setItem(colProvincearrylist);
                            Log.d(TAG,String.valueOf(colProvincearrylist.size()));


                        }else {
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient, colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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
                        Log.e(TAG, "onError: "+e.getMessage());
                        ImgMsgBtmSearchProvince.setVisibility(View.GONE);
                        snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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

    private void getDataCity() {
        ImgMsgBtmSearchCity.setVisibility(View.VISIBLE);
        // The last sheet's cities and pending reply may be of another province.
        colcityarraylist = new ArrayList<>();
        // Also disposes a district fetch still pending, because both kinds share disposableCity.
        disposableCity.clear();

        ArafahInterface golek = ArafahConnection.GolekConn();
        // Sends idProvince as it is at call time; the guard on the city row makes sure it is
        // non-empty.
        disposableCity.add(golek.indexCityProvince("Bearer " + sessionManager.getApi_TOKEN(),idProvince)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        ImgMsgBtmSearchCity.setVisibility(View.GONE);
                        if (!colRespone.isError()){
                            colcityarraylist = colRespone.getCity();
                            // An empty result leaves the adapter on the empty list it was built
                            // with, so the sheet stays empty with the loading image already
                            // hidden.
                            if (colcityarraylist.size()>0)
                                adpcity.setItem(colcityarraylist);


                        }else {
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient, colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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
                        Log.e(TAG, "onError: "+e.getMessage());
                        ImgMsgBtmSearchCity.setVisibility(View.GONE);
                        snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
     * Fetches districts for the current idCity into the newest district sheet, in the same way
     * getDataCity does, but writes coldistrictarraylist and adpDistricts.
     */
    private void getDataDistricts() {
        ImgMsgBtmSearchDistrict.setVisibility(View.VISIBLE);
        // The last sheet's districts and pending reply may be of another city.
        coldistrictarraylist = new ArrayList<>();
        // Shared container: this also drops a pending city fetch.
        disposableCity.clear();

        ArafahInterface golek = ArafahConnection.GolekConn();
        // Sends idCity as it is at call time; it is non-empty because of the guard on the district
        // row.
        disposableCity.add(golek.indexCityDistricts("Bearer " + sessionManager.getApi_TOKEN(),idCity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        ImgMsgBtmSearchDistrict.setVisibility(View.GONE);
                        if (!colRespone.isError()){
                            coldistrictarraylist = colRespone.getDistrict();
                            if (coldistrictarraylist.size()>0)
                                adpDistricts.setItem(coldistrictarraylist);


                        }else {
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient, colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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
                        Log.e(TAG, "onError: "+e.getMessage());
                        ImgMsgBtmSearchDistrict.setVisibility(View.GONE);
                        snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
     * Takes the chosen province, resets both dependent labels to their prompts and closes the
     * latest province sheet.
     */
    public void selectProvince(ColLocation colLocation) {
        idProvince = colLocation.getId();
        // Clearing idCity and idDistrict forces a new city and district pick before validation
        // passes, since the city list is fetched by province.
        idCity ="";
        // The prompt strings replace the old names, so the labels match the cleared ids.
        TvFrgRegisNewPatientCity.setText(getString(R.string.txt_choosecity));
        idDistrict ="";
        TvFrgRegisNewPatientDistricts.setText(getString(R.string.txt_choosedistricts));
        TvFrgRegisNewPatientProvinc.setText(colLocation.getName());
        // Dismisses through the field, which holds the latest province sheet opened.
        mBottomSheetDialogProvince.dismiss();
    }

    /**
     * Handles a picked city, clears the district chosen for the old city and dismisses the latest
     * city sheet.
     */
    public void selectCity(ColLocation locCity) {
        idCity =locCity.getId();
        TvFrgRegisNewPatientCity.setText(locCity.getName());
        // Clearing idDistrict makes validationInput fail until a district of the new city is
        // picked.
        idDistrict ="";
        TvFrgRegisNewPatientDistricts.setText(getString(R.string.txt_choosedistricts));
        mBottomSheetDialogCity.dismiss();
    }

    /**
     * Stores the picked religion's id, one of "1" to "5" from the fixed list, with its name, and
     * closes the religion sheet.
     */
    public void selectReligion(ColLocation locReligion) {
        idReligion =locReligion.getId();
        Log.d("selReligion", String.valueOf(idReligion));
        TvFrgRegisNewPatientReligion.setText(locReligion.getName());
        mBottomSheetDialogReligion.dismiss();
    }
    /**
     * No level depends on the district, so nothing else is cleared here.
     */
    public void selectDistricts(ColLocation locDistricts) {
        idDistrict =locDistricts.getId();
        TvFrgRegisNewPatientDistricts.setText(locDistricts.getName());
        mBottomSheetDialogDistricts.dismiss();
    }

    /**
     * Returns, in their original order, the items whose name contains the query, with both
     * lowercased in the default locale. An empty query returns every item, and a new list is built
     * each call, so the source list is not changed.
     */
    private List<ColLocation> filteCity(List<ColLocation> models, String query) {
        query = query.toLowerCase();

        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Same case-insensitive contains matching as filteCity, used for the province list.
     */
    private List<ColLocation> filteProvince(List<ColLocation> models, String query) {
        query = query.toLowerCase();

        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
    /**
     * Same case-insensitive contains matching as filteCity, used for the religion list once two
     * characters are typed.
     */
    private List<ColLocation> filteReligion(List<ColLocation> models, String query) {
        query = query.toLowerCase();

        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Same case-insensitive contains matching as filteCity.
     */
    private List<ColLocation> filteDistrict(List<ColLocation> models, String query) {
        query = query.toLowerCase();

        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Fills the religion list with five fixed id and name pairs and binds a new adapter for them.
     * The loading image is hidden at once because nothing is fetched, and rebuilding on each open
     * resets the list to these entries.
     */
    private void setDataReligion() {

        ImgMsgBtmSearchReligion.setVisibility(View.GONE);
        colReligionarrylist = new ArrayList<>();
        // Ids are the strings "1" to "5" in the listed order; the id, not the name, goes to
        // idReligion when picked.
        colReligionarrylist.add(new ColLocation("1","Islam"));
        colReligionarrylist.add(new ColLocation("2","Kristen"));
        colReligionarrylist.add(new ColLocation("3","Katolik"));
        colReligionarrylist.add(new ColLocation("4","Hindu"));
        colReligionarrylist.add(new ColLocation("5","Budha"));

        adpReligion = new AdpReligion(colReligionarrylist,getActivity(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvMsgBtmSearchReligion.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearchReligion.setHasFixedSize(true);
        RcvMsgBtmSearchReligion.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearchReligion.setAdapter(adpReligion);
    }

    /**
     * Builds and shows the loading dialog used while the register request runs, centered and as
     * tall as its content, and keeps it in mBottomSheetDialog for the response handlers to
     * dismiss. It is cancelable, so the user can close it before the reply arrives.
     */
    private void messgeLoading() {
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_loading,nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);

        ImageView ImgMsgLoading = sheetView.findViewById(R.id.ImgMsgLoading);
        TextView TvMsgLoading = sheetView.findViewById(R.id.TvMsgLoading);

        TvMsgLoading.setText(getResources().getString(R.string.msg_loading_uploadata));
        Glide.with(getActivity())
                .load(R.drawable.loading_tow)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ImgMsgLoading);

        mBottomSheetDialog.show();
    }


    /**
     * Nothing is refreshed when the step becomes visible; the form keeps its values, and prefill
     * happens only when the view is created.
     */
    @Override
    public void onSelected() {

    }

    /**
     * Returning null reports the step as valid to the stepper, leaving every check to
     * onNextClicked.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    /**
     * Completion is not handled in this step.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) { }
}
