/*
 * Runs one blocking step of a stepper-based registration for a patient who already has a record
 * number: it shows a form prefilled from SessionManager, lets the user pick province, city,
 * district and religion from full-screen search sheets, and on Next validates the form and sends a
 * check request. Province, city and district lists come from the server as RxJava singles held in
 * two CompositeDisposables, while religions come from a fixed local list. Adapters call back into
 * the public select methods, which store the chosen id, update the label and close the sheet. The
 * choices are ordered: a city needs a province id, a district needs a city id, and picking a
 * higher level clears the lower ones. Validation writes the form into the session before the
 * request is built from those session values.
 */
package com.pelvotra.rsarafah.fragments;

import android.app.ActionBar;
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
 * Implements BlockingStep, so StepperLayout waits for onNextClicked to call goToNextStep, which
 * happens here only after the server accepts the check. verifyStep returns null, so all the
 * checking is done in onNextClicked.
 */
public class FrgRegisOldPatient extends Fragment implements BlockingStep {
    private static final String TAG = "FrgRegisOldPatient";

    /**
     * Root view used as the anchor for every error Snackbar in this fragment, for both rejected
     * replies and failed requests.
     */
    private CoordinatorLayout CrtFrgRegisNewPatient;
    /**
     * Holds the last Snackbar shown so that its CLOSE action can dismiss it. Each new error
     * replaces the reference, so a CLOSE tap always acts on the Snackbar currently held here.
     */
    private Snackbar snackbar;
    private LinearLayout LnrFrgRegisNewPatientNoRm, LnrFrgRegisNewPatientProvinc,
            LnrFrgRegisNewPatientCity, LnrFrgRegisNewPatientDistricts, LnrFrgRegisNewPatientReligion;
    private EditText EFrgRegisNewPatientNoRm, EFrgRegisNewPatientName, EFrgRegisNewPatientNik,
            EFrgRegisNewPatientAdd,
            EFrgRegisNewPatientPhone;
    /**
     * Its text is set by updateLabel from the date picker or copied from the session.
     * validationInput only checks that it is not blank and stores the text as it is, without
     * parsing it.
     */
    private EditText FrgRegisNewPatientDateBirth;
    private TextInputLayout TilFrgRegisNewPatientNoRm, TilFrgRegisNewPatientName,
            TilFrgRegisNewPatientDateBirth,TilFrgRegisNewPatientAdd,
            TilFrgRegisNewPatientNik, TilFrgRegisNewPatientPhone;

    private RadioGroup RgpFrgRegisNewPatientSex;

    private TextView TvFrgRegisNewPatientProvinc, TvFrgRegisNewPatientCity, TvFrgRegisNewPatientDistricts,
            TvFrgRegisNewPatientReligion;
    private RadioButton RbFrgRegisNewPatientMan, RbFrgRegisNewPatientWomen;
    /**
     * Chosen ids for each picker, where an empty string means nothing is chosen. validationInput
     * and the city and district click handlers test for emptiness to decide whether the user may
     * go on.
     */
    private String idProvince = "";
    private String idCity = "";
    private String idReligion = "";
    private String idDistrict = "";
    private String sProvince = "", sCity = "", sDistricts = "";
    /**
     * Shared by all the sheets: each opening builds a new LinearLayoutManager and stores it here,
     * so the field only refers to the list opened most recently.
     */
    private LinearLayoutManager mLayoutManager;
    /**
     * Sex code stored in the session: "P" when RbFrgRegisNewPatientMan is checked and "W" when
     * RbFrgRegisNewPatientWomen is. It stays empty while neither button has been checked.
     */
    private String sSex = "";
    private String sReligion = "";

    private ValidationText validationText;

    /**
     * A dialog is rebuilt on each opening. mBottomSheetDialog is the loading dialog shown during
     * the Next request, and the others are the picker sheets that the select methods dismiss.
     */
    private Dialog mBottomSheetDialog, mBottomSheetDialogProvince, mBottomSheetDialogCity,
            mBottomSheetDialogDistricts, mBottomSheetDialogReligion;
    /**
     * These picker views are reassigned each time a sheet opens, so they point at the views of the
     * sheet opened most recently.
     */
    private ImageView ImgMsgBtmSearchCity, ImgMsgBtmSearchProvince,
            ImgMsgBtmSearchDistrict, ImgMsgBtmSearchReligion, ImgHeadSearchBack;
    private EditText EHeadSearchBack;
    private RecyclerView RcvMsgBtmSearchReligion, RcvMsgBtmSearchCity, RcvMsgBtmSearchProvince, RcvMsgBtmSearchDistrict;
    /**
     * Source lists for filtering. The province list is replaced by the server reply, the city and
     * district lists are reset before each fetch, and the religion list is rebuilt locally on each
     * opening.
     */
    private ArrayList<ColLocation> colProvincearrylist, colReligionarrylist,
            colcityarraylist, coldistrictarraylist;

    private AdpProvince adpLocation;
    private AdpCity adpcity;
    private AdpReligion adpReligion;
    private AdpDistricts adpDistricts;

    /**
     * Latest filtered subsets, passed to the adapters' animateTo so the visible rows follow the
     * search text.
     */
    private List<ColLocation> filterprovince, filtercity, filterdistrict, filterreligion;

    private int iDateSelect = 0;
    /**
     * A final null ViewGroup, so that the dialog layouts can be inflated without a parent.
     */
    private final ViewGroup nullParent = null;
    /**
     * disposable holds the province fetch and the Next request. disposableCity is shared by
     * getDataCity and getDataDistricts, and each of them clears it first, so at most one of those
     * two requests is live at a time.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private CompositeDisposable disposableCity = new CompositeDisposable();

    private SessionManager sessionManager;
    /**
     * myCalendar starts at the current date rather than at the birth date prefilled from the
     * session. The date listener writes the picked day into it, so the picker reopens on the last
     * date chosen.
     */
    private DatePickerDialog.OnDateSetListener date;
    private Calendar myCalendar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validationText = new ValidationText(getActivity());
        // assignViews reads this session, so it must be created here, before onCreateView runs.
        sessionManager = new SessionManager(getActivity());

        colProvincearrylist = new ArrayList<>();
        colReligionarrylist = new ArrayList<>();
        colcityarraylist = new ArrayList<>();
        coldistrictarraylist = new ArrayList<>();

        getArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposable.clear();
        disposableCity.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        disposable.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frg_regis_new_patient, container, false);

        // Must run before the listeners below, since they are attached to the views that
        // assignViews looks up.
        assignViews(view);

        myCalendar = Calendar.getInstance();
        // Writes year, month and day into myCalendar, keeping its time of day, then shows the
        // result. DatePicker gives the month 0-based, so picking 5 March 1990 arrives as (1990, 2,
        // 5) and is shown as 05/03/1990.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        FrgRegisNewPatientDateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDateSelect = 1;
                // The picker is seeded from myCalendar, so it opens on today's date the first time
                // and on the last chosen date after that.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Province and religion depend on no other choice, so their rows open their sheets
        // directly.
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
                // The city list is fetched for idProvince, so with no province chosen the province
                // row is focused and shaken instead of opening an empty sheet.
                if (idProvince.isEmpty()) {
                    requestFocus(LnrFrgRegisNewPatientProvinc);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    LnrFrgRegisNewPatientProvinc.startAnimation(shake);
                } else {
                    messgeBottomCity();
                }
            }
        });

        LnrFrgRegisNewPatientDistricts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate one level down: districts are fetched for idCity, so a city must be
                // chosen first.
                if (idCity.isEmpty()) {
                    requestFocus(LnrFrgRegisNewPatientCity);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    LnrFrgRegisNewPatientCity.startAnimation(shake);
                } else {
                    messgeBottomDistricts();
                }
            }
        });

        // Keeps sSex in step with the radio buttons as they change. validationInput reads the
        // buttons again before saving, so both paths give the same code.
        RgpFrgRegisNewPatientSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.RbFrgRegisNewPatientMan:
                        sSex = "P";
                        break;
                    case R.id.RbFrgRegisNewPatientWomen:
                        sSex = "W";
                        break;
                }
            }
        });

        return view;
    }

    /**
     * Binds every form view and then, when the session is logged in, fills the form and the id
     * fields from stored values. A returning user can therefore pass validation without opening
     * any picker.
     */
    private void assignViews(View view) {
        LnrFrgRegisNewPatientNoRm = view.findViewById(R.id.LnrFrgRegisNewPatientNoRm);
        TilFrgRegisNewPatientNoRm = view.findViewById(R.id.TilFrgRegisNewPatientNoRm);
        EFrgRegisNewPatientNoRm = view.findViewById(R.id.EFrgRegisNewPatientNoRm);

        TilFrgRegisNewPatientName = view.findViewById(R.id.TilFrgRegisNewPatientName);
        EFrgRegisNewPatientName = view.findViewById(R.id.EFrgRegisNewPatientName);

        TilFrgRegisNewPatientDateBirth = view.findViewById(R.id.TilFrgRegisNewPatientDateBirth);
        FrgRegisNewPatientDateBirth = view.findViewById(R.id.FrgRegisNewPatientDateBirth);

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


        // Shows the record-number row for this step; validationInput rejects the form while it is
        // blank.
        LnrFrgRegisNewPatientNoRm.setVisibility(View.VISIBLE);
        CrtFrgRegisNewPatient = view.findViewById(R.id.CrtFrgRegisNewPatient);

        // Phone and name are copied as stored, while every other field is filled only when its
        // stored value is not empty, so the layout's placeholder labels stay otherwise.
        if (sessionManager.isLoggedIn()) {
            EFrgRegisNewPatientPhone.setText(sessionManager.getPhone());
            EFrgRegisNewPatientName.setText(sessionManager.getNamefull());
            if (!sessionManager.getDatebirht().isEmpty())
                FrgRegisNewPatientDateBirth.setText(sessionManager.getDatebirht());

            if (!sessionManager.getNik().isEmpty())
                EFrgRegisNewPatientNik.setText(sessionManager.getNik());

            // Label and id are restored together for province, city, district and religion, so the
            // shown name and the id that validation checks come from the same session.
            if (!sessionManager.getProvince().isEmpty()) {
                TvFrgRegisNewPatientProvinc.setText(sessionManager.getProvince());
                idProvince = sessionManager.getIdprovince();
            }

            if (!sessionManager.getCity().isEmpty()) {
                TvFrgRegisNewPatientCity.setText(sessionManager.getCity());
                idCity = sessionManager.getIdcity();
            }

            if (!sessionManager.getDistricts().isEmpty()) {
                TvFrgRegisNewPatientDistricts.setText(sessionManager.getDistricts());
                idDistrict = sessionManager.getIddistricts();
            }

            if (!sessionManager.getReligion().isEmpty()) {
                TvFrgRegisNewPatientReligion.setText(sessionManager.getReligion());
                idReligion = sessionManager.getIdreligion();
            }

            // Any stored value other than "P" checks the Women button, and sSex takes the stored
            // value as it is, for example "W".
            if (!sessionManager.getSex().isEmpty()) {
                if (sessionManager.getSex().equals("P"))
                    RbFrgRegisNewPatientMan.setChecked(true);
                else
                    RbFrgRegisNewPatientWomen.setChecked(true);
                sSex = sessionManager.getSex();
            }

            if (!sessionManager.getAddress().isEmpty())
                EFrgRegisNewPatientAdd.setText(sessionManager.getAddress());
        }

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelected() {
    }

    /**
     * Formats myCalendar as two-digit day, two-digit month and four-digit year, separated by
     * slashes. Locale.US keeps the digits ASCII whatever the device locale is, so 1 January 2000
     * shows as 01/01/2000.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        FrgRegisNewPatientDateBirth.setText(sdf.format(myCalendar.getTime()));
        String sTime = sdf.format(myCalendar.getTime());
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    /**
     * Asks the view for focus and, only if it takes it, sets the activity window to keep the soft
     * keyboard visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // This call already runs every check and the session write; the condition on the next line
        // runs them a second time.
        Log.d("Validation", String.valueOf(validationInput()));
        if (validationInput()) {
            // The loading dialog is kept in mBottomSheetDialog so that both reply handlers can
            // dismiss it.
            messgeLoading();

            // Every argument comes from SessionManager rather than from the form, so
            // validationInput must store the form first. The token is sent with a "Bearer " prefix
            // in the first argument.
            ArafahInterface ai = ArafahConnection.GolekConn();
            disposable.add(ai.storeRegisterQueueCheckPatient("Bearer " + sessionManager.getApi_TOKEN(),
                    sessionManager.getId(),
                    sessionManager.getNorm(),
                    sessionManager.getNamefull(),
                    sessionManager.getNik(), sessionManager.getDatebirht(),
                    sessionManager.getAddress(),
                    sessionManager.getIdcity(),
                    sessionManager.getIdprovince(),
                    sessionManager.getIddistricts(),
                    sessionManager.getDatevisit(),
                    sessionManager.getPhone(),
                    sessionManager.getSex(),
                    sessionManager.getReligion(),
                    sessionManager.getEmail())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                        @Override
                        public void onSuccess(ColRespone colRespone) {
                            // Dismissed before branching, so the loading dialog closes on both
                            // outcomes.
                            mBottomSheetDialog.dismiss();
                            if (!colRespone.isError()) {
                                // Stores the typed record number as the patient id for the later
                                // steps, then lets the stepper move on.
                                sessionManager.setIdPatient(EFrgRegisNewPatientNoRm.getText().toString());
                                callback.goToNextStep();
                            } else {
                                // The server rejected the check: its message is shown in red with
                                // a CLOSE action, and the step stays where it is.
                                snackbar = Snackbar.make(CrtFrgRegisNewPatient,
                                        colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                        .setAction("CLOSE", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                snackbar.dismiss();
                                            }
                                        });
                                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                textView.setText(colRespone.getMessage());
                                textView.setTextColor(Color.RED);
                                snackbar.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parsing failure takes the same path as a rejection,
                            // using the exception's message instead.
                            Log.e(TAG, "onError: " + e.getMessage());
                            mBottomSheetDialog.dismiss();
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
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
        } else {
            // Failed validation is reported to the stepper as an error state; the failing field
            // has already been focused and shaken.
            callback.getStepperLayout().updateErrorState(new VerificationError("Operation failed!"));
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Back on this step closes the whole hosting activity rather than returning to an earlier
        // step.
        getActivity().finish();
    }

    private void storeCheckData() {
    }

    private boolean validationInput() {
        // Checks the fields in a fixed order and stops at the first failure, marking, focusing and
        // shaking that field. On success it stores the whole form in the session and returns true.
        // For example, with the name filled but the date blank, the name's error is cleared, the
        // date field is marked and nothing is saved.
        Animation shake;
        // Values are trimmed for the checks only; the session receives the untrimmed text read
        // again further down.
        String sNoRm = EFrgRegisNewPatientNoRm.getText().toString().trim(),
                sName = EFrgRegisNewPatientName.getText().toString().trim(),
                sDateBirth = FrgRegisNewPatientDateBirth.getText().toString().trim(),
                sNik = EFrgRegisNewPatientNik.getText().toString().trim(),
                sAddress = EFrgRegisNewPatientAdd.getText().toString().trim(),
                sPhone = EFrgRegisNewPatientPhone.getText().toString().trim();

        Log.d(TAG, sessionManager.getDistricts());

        if (sNoRm.isEmpty()) {
            TilFrgRegisNewPatientNoRm.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientNoRm);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientNoRm.startAnimation(shake);
            return false;
        } else {
            // setErrorEnabled(false) removes a message left from an earlier failed attempt.
            TilFrgRegisNewPatientNoRm.setErrorEnabled(false);
        }

        if (sName.isEmpty()) {
            TilFrgRegisNewPatientName.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientName);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientName.startAnimation(shake);
            return false;
        } else {
            TilFrgRegisNewPatientName.setErrorEnabled(false);
        }

        if (sDateBirth.isEmpty()) {
            TilFrgRegisNewPatientDateBirth.setError(getString(R.string.error_empty));
            requestFocus(FrgRegisNewPatientDateBirth);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            FrgRegisNewPatientDateBirth.startAnimation(shake);
            return false;
        } else {
            TilFrgRegisNewPatientDateBirth.setErrorEnabled(false);
        }


        if (sNik.isEmpty()) {
            TilFrgRegisNewPatientNik.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientNik);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientNik.startAnimation(shake);
            return false;
        } else {
            TilFrgRegisNewPatientNik.setErrorEnabled(false);
        }

        if (sNik.isEmpty()) {
            TilFrgRegisNewPatientNik.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientNik);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientNik.startAnimation(shake);
            return false;
        } else {
            TilFrgRegisNewPatientNik.setErrorEnabled(false);
        }

        // Picker rows have no TextInputLayout, so their failure is shown only by focus and
        // shaking. The test is on the id, not on the label text.
        if (idProvince.isEmpty()) {
            requestFocus(LnrFrgRegisNewPatientProvinc);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientProvinc.startAnimation(shake);
            return false;
        }

        if (idCity.isEmpty()) {
            requestFocus(LnrFrgRegisNewPatientCity);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientCity.startAnimation(shake);
            return false;
        }

        if (idDistrict.isEmpty()) {
            requestFocus(LnrFrgRegisNewPatientDistricts);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientDistricts.startAnimation(shake);
            return false;
        }

        if (idReligion.isEmpty()) {
            requestFocus(LnrFrgRegisNewPatientReligion);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientReligion.startAnimation(shake);
            return false;
        }

        if (sAddress.isEmpty()) {
            TilFrgRegisNewPatientAdd.setError(getString(R.string.error_empty));
            requestFocus(EFrgRegisNewPatientAdd);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientAdd.startAnimation(shake);
            return false;
        } else {
            TilFrgRegisNewPatientAdd.setErrorEnabled(false);
        }

        if (sPhone.isEmpty()) {
            TilFrgRegisNewPatientPhone.setError(getString(R.string.error_empty));
            // Focus is requested on the TextInputLayout here, while the shake runs on the phone
            // EditText.
            requestFocus(TilFrgRegisNewPatientPhone);

            shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientPhone.startAnimation(shake);
            return false;
        } else {
            TilFrgRegisNewPatientPhone.setErrorEnabled(false);
        }

        // Reads the radio buttons again so sSex matches what is checked; with neither checked,
        // sSex keeps its earlier value, which may be the one restored from the session.
        if (RbFrgRegisNewPatientMan.isChecked()) {
            sSex = "P";
        } else if (RbFrgRegisNewPatientWomen.isChecked())
            sSex = "W";


        // The arguments are positional and all Strings, so a label and an id placed in the wrong
        // order would be stored as each other without any compile error.
        sessionManager.setRegisQueueStepOne(EFrgRegisNewPatientNoRm.getText().toString(),
                EFrgRegisNewPatientName.getText().toString(),
                FrgRegisNewPatientDateBirth.getText().toString(),
                EFrgRegisNewPatientNik.getText().toString(),
                idProvince, idCity,
                sSex,
                TvFrgRegisNewPatientReligion.getText().toString(),
                EFrgRegisNewPatientAdd.getText().toString(),
                EFrgRegisNewPatientPhone.getText().toString(), "",
                TvFrgRegisNewPatientProvinc.getText().toString(),
                TvFrgRegisNewPatientCity.getText().toString(),
                idReligion,
                idDistrict,
                TvFrgRegisNewPatientDistricts.getText().toString());
        return true;
    }

    /**
     * Builds a full-screen sheet from msg_bottom_search, binds its list to an AdpProvince over the
     * current province list, starts the fetch and filters as the user types. The adapter calls
     * selectProvince, which closes this sheet.
     */
    private void messgeBottomProvince() {
        // Each opening inflates a fresh layout and dialog, so listeners and adapters are not
        // carried over from an earlier opening.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        mBottomSheetDialogProvince = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogProvince.setContentView(view);
        mBottomSheetDialogProvince.setCancelable(true);
        // MATCH_PARENT in both directions makes the dialog fill the screen, and BOTTOM gravity
        // anchors it to the bottom edge.
        mBottomSheetDialogProvince.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogProvince.getWindow().setGravity(Gravity.BOTTOM);
        ImgHeadSearchBack = view.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = view.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchProvince = view.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchProvince = view.findViewById(R.id.ImgMsgBtmSearch);

        // The animated loading image stays visible until getDataProvince hides it; disk caching is
        // turned off for it.
        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchProvince);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogProvince.dismiss();
            }
        });

        // The adapter starts on the current province list, which after an earlier opening already
        // holds the last reply, so rows can show before the new request returns.
        adpLocation = new AdpProvince(colProvincearrylist, getActivity(), FrgRegisOldPatient.this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvMsgBtmSearchProvince.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearchProvince.setHasFixedSize(true);
        RcvMsgBtmSearchProvince.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearchProvince.setAdapter(adpLocation);

        // Must follow the adapter setup, because the reply handler writes into adpLocation.
        getDataProvince();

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
                    // Filtering starts at two characters. Shorter text, or an empty source list,
                    // goes through an empty filter that keeps every item, since every name
                    // contains the empty string. For example "ja" keeps names containing "ja" in
                    // any case, while "j" shows the whole list.
                    if (editable.length() > 1 && colProvincearrylist.size() > 0) {
                        filterprovince = filteProvince(colProvincearrylist, editable.toString());
                        adpLocation.animateTo(filterprovince);

                        Log.d("EFrgMember", editable.toString());
                    } else {
                        filterprovince = filteProvince(colProvincearrylist, "");
                        adpLocation.animateTo(filterprovince);

                        Log.d("EFrgMember", editable.toString());
                    }
                } catch (Exception e) {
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

        mBottomSheetDialogProvince.show();
    }

    /**
     * Same sheet as the province picker, but the adapter starts empty and getDataCity fetches the
     * cities of idProvince, so no cities of a previous province are shown while the request runs.
     */
    private void messgeBottomCity() {
        Log.d(TAG, "messgeBottomCity");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        mBottomSheetDialogCity = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogCity.setContentView(view);
        mBottomSheetDialogCity.setCancelable(true);
        mBottomSheetDialogCity.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogCity.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = view.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = view.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchCity = view.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchCity = view.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchCity);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogCity.dismiss();
            }
        });

        // The adapter gets its own empty list; getDataCity fills it through setItem when a
        // non-empty reply arrives.
        adpcity = new AdpCity(new ArrayList<ColLocation>(), getActivity(), FrgRegisOldPatient.this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvMsgBtmSearchCity.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearchCity.setHasFixedSize(true);
        RcvMsgBtmSearchCity.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearchCity.setAdapter(adpcity);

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
                    // Filters colcityarraylist, the field the reply replaces. Text typed before
                    // the reply arrives filters the fresh empty list, so the sheet shows nothing
                    // until then.
                    if (editable.length() > 1 && colcityarraylist.size() > 0) {
                        filtercity = filteCity(colcityarraylist, editable.toString());
                        adpcity.animateTo(filtercity);

                        Log.d("EFrgMember", editable.toString());
                    } else {
                        filtercity = filteCity(colcityarraylist, "");
                        adpcity.animateTo(filtercity);

                        Log.d("EFrgMember", editable.toString());
                    }
                } catch (Exception e) {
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
     * District version of the city sheet: the adapter starts empty and getDataDistricts fetches
     * the districts of idCity.
     */
    private void messgeBottomDistricts() {
        Log.d(TAG, "messgeBottomDistricts");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        mBottomSheetDialogDistricts = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogDistricts.setContentView(view);
        mBottomSheetDialogDistricts.setCancelable(true);
        mBottomSheetDialogDistricts.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogDistricts.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = view.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = view.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchDistrict = view.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchDistrict = view.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchDistrict);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogDistricts.dismiss();
            }
        });

        adpDistricts = new AdpDistricts(new ArrayList<ColLocation>(), getActivity(), FrgRegisOldPatient.this);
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
                    if (editable.length() > 1 && coldistrictarraylist.size() > 0) {
                        // Districts are filtered with the same case-insensitive substring test as
                        // cities.
                        filterdistrict = filteCity(coldistrictarraylist, editable.toString());
                        adpDistricts.animateTo(filterdistrict);

                        Log.d("EFrgMember", editable.toString());
                    } else {
                        filterdistrict = filteCity(coldistrictarraylist, "");
                        adpDistricts.animateTo(filterdistrict);

                        Log.d("EFrgMember", editable.toString());
                    }
                } catch (Exception e) {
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
     * Unlike the other sheets, no request is made here: setDataReligion builds the fixed list and
     * its adapter.
     */
    private void messgeBottomReligion() {
        Log.d(TAG, "messgeBottomReligion");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);
        mBottomSheetDialogReligion = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogReligion.setContentView(view);
        mBottomSheetDialogReligion.setCancelable(true);
        mBottomSheetDialogReligion.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogReligion.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = view.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = view.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearchReligion = view.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearchReligion = view.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this)
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgMsgBtmSearchReligion);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogReligion.dismiss();
            }
        });

        // Must run before any text is typed, since the watcher below uses the adpReligion created
        // there.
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
                    // At two or more characters the religion names are searched; otherwise the
                    // empty filter shows all five.
                    if (editable.length() > 1 && colReligionarrylist.size() > 0) {
                        filterreligion = filteReligion(colReligionarrylist, editable.toString());
                        adpReligion.animateTo(filterreligion);

                        Log.d("EFrgMember", editable.toString());
                    } else {
                        filterreligion = filteCity(colReligionarrylist, "");
                        adpReligion.animateTo(filterreligion);

                        Log.d("EFrgMember", editable.toString());
                    }
                } catch (Exception e) {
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
     * Shows the loading image and fetches all provinces with the session token. On success it
     * swaps the list into both the field and the adapter so later filtering uses it; a reported
     * error or a thrown one hides the image and shows a red Snackbar.
     */
    private void getDataProvince() {
        ImgMsgBtmSearchProvince.setVisibility(View.VISIBLE);
        ArafahInterface arafahInterface = ArafahConnection.GolekConn();
        // The request runs on the io scheduler and the reply is handled on the main thread, which
        // the view updates need.
        disposable.add(arafahInterface.indexProvince("Bearer " + sessionManager.getApi_TOKEN())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        ImgMsgBtmSearchProvince.setVisibility(View.GONE);
                        if (!colRespone.isError()) {
                            // Replaces the list object rather than filling it; the watcher reads
                            // this field on each keystroke, so it sees the new list at once.
                            colProvincearrylist = colRespone.getProvince();
                            adpLocation.setItem(colProvincearrylist);
                            Log.d(TAG, String.valueOf(colProvincearrylist.size()));
                        } else {
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient,
                                    colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setText(colRespone.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        ImgMsgBtmSearchProvince.setVisibility(View.GONE);
                        snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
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
     * Fetches the cities of idProvince into colcityarraylist and, when the reply is not empty,
     * into the city adapter.
     */
    private void getDataCity() {
        ImgMsgBtmSearchCity.setVisibility(View.VISIBLE);
        // The last sheet's cities and pending reply may be of another province.
        colcityarraylist = new ArrayList<>();
        // Also disposes a district request still pending, since both kinds of request share
        // disposableCity.
        disposableCity.clear();
        ArafahInterface arafahInterface = ArafahConnection.GolekConn();
        disposableCity.add(arafahInterface.indexCityProvince("Bearer " + sessionManager.getApi_TOKEN(), idProvince)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        ImgMsgBtmSearchCity.setVisibility(View.GONE);
                        if (!colRespone.isError()) {
                            colcityarraylist = colRespone.getCity();
                            // An empty reply leaves the adapter as it was, which for a freshly
                            // opened sheet is its empty starting list.
                            if (colcityarraylist.size() > 0) {
                                adpcity.setItem(colcityarraylist);
                            }
                        } else {
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient,
                                    colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setText(colRespone.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        ImgMsgBtmSearchCity.setVisibility(View.GONE);
                        snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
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
     * Mirror of getDataCity one level down, keyed by idCity and reading the district list from the
     * reply.
     */
    private void getDataDistricts() {
        ImgMsgBtmSearchDistrict.setVisibility(View.VISIBLE);
        // The last sheet's districts and pending reply may be of another city.
        coldistrictarraylist = new ArrayList<>();
        // Also cancels a city request still pending, because it shares this container.
        disposableCity.clear();
        ArafahInterface arafahInterface = ArafahConnection.GolekConn();
        disposableCity.add(arafahInterface.indexCityDistricts("Bearer " + sessionManager.getApi_TOKEN(), idCity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        ImgMsgBtmSearchDistrict.setVisibility(View.GONE);
                        if (!colRespone.isError()) {
                            coldistrictarraylist = colRespone.getDistrict();
                            if (coldistrictarraylist.size() > 0) {
                                adpDistricts.setItem(coldistrictarraylist);
                            }
                        } else {
                            snackbar = Snackbar.make(CrtFrgRegisNewPatient,
                                    colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });
                            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                            textView.setText(colRespone.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        ImgMsgBtmSearchDistrict.setVisibility(View.GONE);
                        snackbar = Snackbar.make(CrtFrgRegisNewPatient, e.getMessage(), Snackbar.LENGTH_LONG)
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
     * Called by AdpProvince when a row is tapped; stores the new id and name, then closes the
     * province sheet opened most recently.
     */
    public void selectProvince(ColLocation cl) {
        idProvince = cl.getId();
        // Clearing idCity and idDistrict means a new city and district have to be picked before
        // validation passes. The labels are reset to match, so they no longer show a place from
        // the old province.
        idCity = "";
        TvFrgRegisNewPatientCity.setText(getString(R.string.txt_choosecity));
        idDistrict = "";
        TvFrgRegisNewPatientDistricts.setText(getString(R.string.txt_choosedistricts));
        TvFrgRegisNewPatientProvinc.setText(cl.getName());
        mBottomSheetDialogProvince.dismiss();
    }

    /**
     * Sets the city and clears the district chosen for the old city.
     */
    public void selectCity(ColLocation cl) {
        idCity = cl.getId();
        TvFrgRegisNewPatientCity.setText(cl.getName());
        idDistrict = "";
        TvFrgRegisNewPatientDistricts.setText(getString(R.string.txt_choosedistricts));
        mBottomSheetDialogCity.dismiss();
    }

    /**
     * Religion has no dependent choices, so only its own id and label change.
     */
    public void selectReligion(ColLocation cl) {
        idReligion = cl.getId();
        TvFrgRegisNewPatientReligion.setText(cl.getName());
        mBottomSheetDialogReligion.dismiss();
    }

    /**
     * District is the lowest level, so nothing below it needs clearing.
     */
    public void selectDistricts(ColLocation cl) {
        idDistrict = cl.getId();
        TvFrgRegisNewPatientDistricts.setText(cl.getName());
        mBottomSheetDialogDistricts.dismiss();
    }


    /**
     * Returns a new list of the items whose lowercased name contains the lowercased text, in
     * source order, without changing the source. An empty text keeps every item: ("", [Bandung,
     * Bogor]) returns both, while ("bo", same list) returns only Bogor.
     */
    private List<ColLocation> filteCity(List<ColLocation> listItem, String text) {
        String newText = text.toLowerCase();
        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : listItem) {
            // Name and query are both lowercased with the default locale, so they are folded the
            // same way.
            final String text1 = model.getName().toLowerCase();
            if (text1.contains(newText)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Same case-insensitive substring match as filteCity, used here for the province sheet.
     */
    private List<ColLocation> filteProvince(List<ColLocation> listItem, String text) {
        String newText = text.toLowerCase();
        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : listItem) {
            final String text1 = model.getName().toLowerCase();
            if (text1.contains(newText)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Same match again, used by the religion sheet while at least two characters are typed.
     */
    private List<ColLocation> filteReligion(List<ColLocation> listItem, String text) {
        String newText = text.toLowerCase();
        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : listItem) {
            final String text1 = model.getName().toLowerCase();
            if (text1.contains(newText)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Same case-insensitive substring match as the other filters, returning a new list in source
     * order.
     */
    private List<ColLocation> filteDistrict(List<ColLocation> listItem, String text) {
        String newText = text.toLowerCase();
        final List<ColLocation> filteredModelList = new ArrayList<>();
        for (ColLocation model : listItem) {
            final String text1 = model.getName().toLowerCase();
            if (text1.contains(newText)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Builds the fixed five-entry religion list with ids 1 to 5 and attaches a new AdpReligion to
     * the sheet's list. The loading image is hidden at once, since nothing is fetched; the ids are
     * what selectReligion stores in idReligion.
     */
    private void setDataReligion() {
        ImgMsgBtmSearchReligion.setVisibility(View.GONE);
        // A new list on each call, so reopening the sheet does not append the same religions
        // again.
        colReligionarrylist = new ArrayList<>();
        colReligionarrylist.add(new ColLocation("1", "Islam"));
        colReligionarrylist.add(new ColLocation("2", "Kristen"));
        colReligionarrylist.add(new ColLocation("3", "Katolik"));
        colReligionarrylist.add(new ColLocation("4", "Hindu"));
        colReligionarrylist.add(new ColLocation("5", "Budha"));


        adpReligion = new AdpReligion(colReligionarrylist, getActivity(), FrgRegisOldPatient.this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        RcvMsgBtmSearchReligion.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearchReligion.setHasFixedSize(true);
        RcvMsgBtmSearchReligion.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearchReligion.setAdapter(adpReligion);
    }

    /**
     * Shows a centered loading dialog with the upload message; the reply handlers in onNextClicked
     * dismiss it through mBottomSheetDialog.
     */
    private void messgeLoading() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_loading, nullParent);
        mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        // Being cancelable, the dialog can be closed by the user while the request keeps running,
        // and the reply still arrives afterwards.
        mBottomSheetDialog.setCancelable(true);
        // Full width but only as tall as its content, unlike the full-screen picker sheets.
        mBottomSheetDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView ImgMsgLoading = view.findViewById(R.id.ImgMsgLoading);
        TextView tvmsg = view.findViewById(R.id.TvMsgLoading);

        tvmsg.setText(getResources().getString(R.string.msg_loading_uploadata));

        Glide.with(getActivity())
                .load(R.drawable.loading_tow)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ImgMsgLoading);

        mBottomSheetDialog.show();
    }
}
