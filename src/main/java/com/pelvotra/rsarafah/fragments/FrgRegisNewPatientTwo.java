/*
 * Runs the second step of a new-patient registration stepper. The user picks a visit date, a
 * clinic, a doctor and a payment method, and for any payment method whose id is not "5" also a
 * picture taken with the camera or chosen from the gallery. Clinic, doctor and payment lists are
 * fetched from the API with the session's bearer token and shown in a full-screen search dialog
 * whose text filters the rows; a picked row comes back through selectPoli, selectDoctor or
 * selectMethodePay. A date must be set before any list opens, and a clinic before the doctor list;
 * choosing a new clinic or date clears the doctor. On Next, validationInput checks every choice in
 * order and, only when all pass, writes them into SessionManager for the following steps.
 */
package com.pelvotra.rsarafah.fragments;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.frosquivel.magicalcamera.MagicalCamera;
import com.frosquivel.magicalcamera.MagicalPermissions;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;
import com.pelvotra.rsarafah.CameraKit;
import com.pelvotra.rsarafah.R;
import com.pelvotra.rsarafah.adapter.AdpDoctor;
import com.pelvotra.rsarafah.adapter.AdpMethodePay;
import com.pelvotra.rsarafah.adapter.AdpSchedule;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColMethodePay;
import com.pelvotra.rsarafah.models.ColPolyClinic;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.models.ColScheduleDoctor;
import com.pelvotra.rsarafah.utils.SessionManager;
import com.pelvotra.rsarafah.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

/**
 * As a BlockingStep, the stepper hands Next, Back and Complete presses to this fragment's
 * callbacks, so this step decides by itself whether the flow advances.
 */
public class FrgRegisNewPatientTwo extends Fragment implements BlockingStep {

    private static final String TAG = "FrgRegisNewPatientTwo";

    /**
     * Root layout that anchors every error snackbar raised by the three list requests.
     */
    private CoordinatorLayout CrtFrgRegisNewPatientTwo;
    /**
     * Clickable rows that open the clinic, doctor and payment pickers; the file row starts hidden
     * in assignViews and is shown by selectMethodePay.
     */
    private LinearLayout LnrFrgRegisNewPatientTwoPoli, LnrFrgRegisNewPatientTwoDoctor, LnrFrgRegisNewPatientTwoMethode, LnrFrgRegisNewPatientTwoFile;
    /**
     * Labels that show the chosen names; validationInput copies their current text into the
     * session, so what these labels show is what later steps read.
     */
    private TextView TvFrgRegisNewPatientTwoPoli, TvFrgRegisNewPatientTwoDoctor, TvFrgRegisNewPatientTwoMethode;
    private ImageView ImgFrgRegisNewPatientTwoFile;

    /**
     * Ids of the current choices, where an empty string means nothing is chosen yet;
     * validationInput tests emptiness, and selectPoli and the date listener reset sIdDoctor to
     * empty.
     */
    private String sIdPoli = "", sIdDoctor = "", sIdMethode = "";
    /**
     * sReturnImage holds the path of the chosen picture and is the value validationInput checks
     * and onActivityResult stores in the session; sImageFile is set to the same path.
     */
    private String sPoli = "", sDoctor = "", sMethode = "", sImageFile = "", sReturnImage = "";

    /**
     * Views of whichever search dialog was opened last; every picker method reassigns them, so the
     * network callbacks update the views of the most recent dialog.
     */
    private EditText EHeadSearchBack;
    private ImageView ImgHeadSearchBack, ImgMsgBtmSearch;
    private LinearLayout LnrMsgBottImageCamera, LnrMsgBottImageGallery;
    private RecyclerView RcvMsgBtmSearch;

    private TextInputLayout TilFrgRegisNewPatientDateVisit;
    private EditText EFrgRegisNewPatientVisit;

    /**
     * Results of the latest text filter in each picker, handed to the adapter's animateTo.
     */
    private List<ColPolyClinic.Data> filterpoli;
    private List<ColScheduleDoctor.Data.Detail> filterdoctor;
    private List<ColMethodePay> filtermethodepay;

    /**
     * Collects every request subscription so onDestroyView and onDestroy can cancel whatever is
     * still pending.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private SessionManager sessionManager;
    private Snackbar snackbar;
    private LinearLayoutManager mLayoutManager;
    private AdpSchedule adpPolyClinicAll;
    private AdpDoctor adpDoctor;
    private AdpMethodePay adpMethodePay;
    /**
     * Cached lists: clinics and payment methods are fetched only while their list is empty, while
     * doctors are fetched again each time their picker opens.
     */
    private ArrayList<ColPolyClinic.Data> colpolyall;
    private ArrayList<ColScheduleDoctor.Data.Detail> coldoctor;
    private ArrayList<ColMethodePay> colMethodePayArrayList;

    /**
     * Kept as a typed null so the dialog layouts can be inflated without a parent view.
     */
    private final ViewGroup nullParent = null;
    /**
     * One search dialog field serves all three pickers; the select methods dismiss whichever
     * dialog was opened most recently.
     */
    private Dialog mBottomSheetDialogSearch, mBottomSheetDialogLoading, mBottomSheetDialogImage;

    /**
     * MagicalCamera handles the gallery pick; it is built in onCreateView with request code 100
     * and reports back through onActivityResult.
     */
    private MagicalCamera magicalCamera;
    private MagicalPermissions magicalPermissions;
    private View principalLayout;
    private boolean hasCameraPermission;

    /**
     * The calendar starts at the current moment and then keeps the last picked day, so the date
     * picker reopens on that day.
     */
    private DatePickerDialog.OnDateSetListener date;
    private Calendar myCalendar;

    /**
     * The lists are created here so the adapters always get a non-null list and the size checks in
     * the picker methods work before any fetch.
     */
    public FrgRegisNewPatientTwo() {
        // Required empty public constructor
        colpolyall = new ArrayList<>();
        coldoctor = new ArrayList<>();
        colMethodePayArrayList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session supplies the API token for every request and later receives the validated
        // choices.
        sessionManager = new SessionManager(getActivity());
        getArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing cancels pending requests so their callbacks don't touch views of a destroyed
        // layout; clear, unlike dispose, leaves the container usable if the view is created again.
        disposable.clear();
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
        View view = inflater.inflate(R.layout.fragment_frg_regis_new_patient_two, container, false);
        // Must run before the listeners below, since they are set on the fields assignViews fills.
        assignViews(view);

        //onclik data calender visit
        myCalendar = Calendar.getInstance();
        // Picking a date fills the text field through updateLabel; the doctor must then be chosen
        // again.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear from the picker is zero-based like Calendar.MONTH, so it is stored
                // without adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
                // Doctors are fetched per clinic and visit date, so a new date clears the chosen
                // doctor as selectPoli does.
                sIdDoctor = "";
                TvFrgRegisNewPatientTwoDoctor.setText(getString(R.string.txt_choosedoctor));
            }
        };

        //camera
        String[] permissionArrays = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // MagicalPermissions is given this permission set so MagicalCamera can request the
        // permissions it needs.
        magicalPermissions = new MagicalPermissions(this, permissionArrays);
        int CODIGO_TX_GLRY = 100;
        // Request code 100 belongs to MagicalCamera; onActivityResult treats every code other than
        // 200 as a MagicalCamera result.
        magicalCamera = new MagicalCamera(getActivity(), CODIGO_TX_GLRY, magicalPermissions);

        LnrFrgRegisNewPatientTwoPoli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clinic list can only be opened once a visit date is set, although
                // getDataPoli itself doesn't send the date.
                String _visitDate = EFrgRegisNewPatientVisit.getText().toString().trim();
                if (_visitDate.isEmpty()) {
                    TilFrgRegisNewPatientDateVisit.setError(getString(R.string.error_empty));
                    requestFocus(TilFrgRegisNewPatientDateVisit);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    EFrgRegisNewPatientVisit.startAnimation(shake);
                } else {
                    TilFrgRegisNewPatientDateVisit.setErrorEnabled(false);
                    messageBottomPoli();
                }

            }
        });

        LnrFrgRegisNewPatientTwoDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validaton date and poli
                String _visitDate = EFrgRegisNewPatientVisit.getText().toString().trim();
                // The clinic is checked before the date because getDetailDoctor sends both the
                // clinic id and the date text.
                if (sIdPoli.isEmpty()) {
                    requestFocus(LnrFrgRegisNewPatientTwoPoli);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    LnrFrgRegisNewPatientTwoPoli.startAnimation(shake);
                } else {
                    if (_visitDate.isEmpty()) {
                        TilFrgRegisNewPatientDateVisit.setError(getString(R.string.error_empty));
                        requestFocus(TilFrgRegisNewPatientDateVisit);
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                        EFrgRegisNewPatientVisit.startAnimation(shake);
                    } else {
                        TilFrgRegisNewPatientDateVisit.setErrorEnabled(false);
                        messageBottomDoctor();
                    }
                }

            }
        });

        LnrFrgRegisNewPatientTwoMethode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment picker also needs the date first, even though getMethodePay sends no
                // date.
                String _visitDate = EFrgRegisNewPatientVisit.getText().toString().trim();
                if (_visitDate.isEmpty()) {
                    TilFrgRegisNewPatientDateVisit.setError(getString(R.string.error_empty));
                    requestFocus(TilFrgRegisNewPatientDateVisit);
                    Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    EFrgRegisNewPatientVisit.startAnimation(shake);
                } else {
                    TilFrgRegisNewPatientDateVisit.setErrorEnabled(false);
                    messageBottomMethodePay();
                }
            }
        });

        ImgFrgRegisNewPatientTwoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakePicture();
            }
        });

        EFrgRegisNewPatientVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the calendar's current fields: today on first use,
                // afterwards the last day picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // Setting the minimum to the current moment disables past days while still
                // allowing today.
                datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                datePickerDialog.show();
            }
        });

        return view;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        Log.d("Validation", String.valueOf(validationInput()));
        if (validationInput()) {
            callback.goToNextStep();
        } else {
            callback.getStepperLayout().updateErrorState(new VerificationError("Operation failed!"));
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Going back needs no checks and stores nothing from this step.
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public VerificationError verifyStep() {
        return null;
    }

    /**
     * Binds the layout views to fields; it has to run before any listener or label in this class
     * is used.
     */
    private void assignViews(View view) {
        CrtFrgRegisNewPatientTwo = view.findViewById(R.id.CrtFrgRegisNewPatientTwo);
        LnrFrgRegisNewPatientTwoPoli = view.findViewById(R.id.LnrFrgRegisNewPatientTwoPoli);
        TvFrgRegisNewPatientTwoPoli = view.findViewById(R.id.TvFrgRegisNewPatientTwoPoli);
        LnrFrgRegisNewPatientTwoDoctor = view.findViewById(R.id.LnrFrgRegisNewPatientTwoDoctor);
        TvFrgRegisNewPatientTwoDoctor = view.findViewById(R.id.TvFrgRegisNewPatientTwoDoctor);
        LnrFrgRegisNewPatientTwoMethode = view.findViewById(R.id.LnrFrgRegisNewPatientTwoMethode);
        TvFrgRegisNewPatientTwoMethode = view.findViewById(R.id.TvFrgRegisNewPatientTwoMethode);
        LnrFrgRegisNewPatientTwoFile = view.findViewById(R.id.LnrFrgRegisNewPatientTwoFile);
        ImgFrgRegisNewPatientTwoFile = view.findViewById(R.id.ImgFrgRegisNewPatientTwoFile);
        TilFrgRegisNewPatientDateVisit = view.findViewById(R.id.TilFrgRegisNewPatientTwoDateVisit);
        EFrgRegisNewPatientVisit = view.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit);
        // The file section stays hidden until a payment method other than "5" is chosen.
        LnrFrgRegisNewPatientTwoFile.setVisibility(View.GONE);
    }

    /**
     * Checks date, clinic, doctor, payment method and then picture, stopping at the first failure
     * and shaking that field. For example, with a date and a clinic set but no doctor, it shakes
     * the doctor row and returns false, and nothing is written to the session.
     */
    private boolean validationInput() {
        String _visitDate = EFrgRegisNewPatientVisit.getText().toString().trim();
        if (_visitDate.isEmpty()) {
            TilFrgRegisNewPatientDateVisit.setError(getString(R.string.error_empty));
            requestFocus(TilFrgRegisNewPatientDateVisit);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            EFrgRegisNewPatientVisit.startAnimation(shake);
            return false;
        } else {
            TilFrgRegisNewPatientDateVisit.setErrorEnabled(false);
        }

        if (sIdPoli.isEmpty()) {
            requestFocus(LnrFrgRegisNewPatientTwoPoli);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientTwoPoli.startAnimation(shake);
            return false;
        }

        if (sIdDoctor.isEmpty()) {
            requestFocus(LnrFrgRegisNewPatientTwoDoctor);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientTwoDoctor.startAnimation(shake);
            return false;
        }

        if (sIdMethode.isEmpty()) {
            requestFocus(LnrFrgRegisNewPatientTwoMethode);
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            LnrFrgRegisNewPatientTwoMethode.startAnimation(shake);
            return false;
        }

        // A picture is required for every payment id except "5", the same rule selectMethodePay
        // uses to show or hide the file section.
        if (!sIdMethode.equals("5")) {
            if (sReturnImage.isEmpty()) {
                requestFocus(ImgFrgRegisNewPatientTwoFile);
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                ImgFrgRegisNewPatientTwoFile.startAnimation(shake);
                return false;
            }
        }

        // keep the chosen values in the session for the next step
        sessionManager.setDatevisit(_visitDate);
        // Session values are written only here, after every check has passed, so a failed Next
        // leaves earlier session values as they were.
        sessionManager.setIddoctor(sIdDoctor);
        sessionManager.setIdPayment(sIdMethode);
        sessionManager.setIdpoli(sIdPoli);

        // The stored names are the label texts, which the select methods set to the chosen row
        // names.
        sessionManager.setPoli(TvFrgRegisNewPatientTwoPoli.getText().toString());
        sessionManager.setDoctor(TvFrgRegisNewPatientTwoDoctor.getText().toString());
        sessionManager.setMethodepay(TvFrgRegisNewPatientTwoMethode.getText().toString());
        return true;

    }

    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Builds a new clinic dialog each time: full-screen, bottom gravity, with an animated loading
     * image shown while the request runs.
     */
    private void messageBottomPoli() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);

        mBottomSheetDialogSearch = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogSearch.setContentView(view);
        mBottomSheetDialogSearch.setCancelable(true);
        mBottomSheetDialogSearch.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogSearch.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = view.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = view.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearch = view.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearch = view.findViewById(R.id.ImgMsgBtmSearch);

        // The loading image is loaded with the disk cache turned off.
        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgMsgBtmSearch);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogSearch.dismiss();
            }
        });

        // The adapter wraps the cached clinic list and is given this fragment.
        adpPolyClinicAll = new AdpSchedule(colpolyall, getActivity(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvMsgBtmSearch.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearch.setHasFixedSize(true);
        RcvMsgBtmSearch.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearch.setAdapter(adpPolyClinicAll);

        // Fetches only when nothing is cached; reopening the picker reuses the list from the
        // earlier fetch.
        if (colpolyall.size() == 0) {
            getDataPoli();
        }

        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Filtering starts at two characters; one character or an empty field restores
                    // the full list. Example: typing "a" shows all clinics, while "ca" keeps only
                    // names containing "ca" in any case. With nothing cached, the result is an
                    // empty list.
                    if (s.length() > 1 && colpolyall.size() > 0) {
                        filterpoli = filterpoli(colpolyall, s.toString());
                        adpPolyClinicAll.animateTo(filterpoli);
                        Log.d("EFrgMember", s.toString());
                    } else {
                        filterpoli = filterpoli(colpolyall, "");
                        adpPolyClinicAll.animateTo(filterpoli);
                        Log.d("EFrgMember", s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogSearch.dismiss();
            }
        });

        mBottomSheetDialogSearch.show();
    }

    /**
     * Case-insensitive substring match on the name that keeps the input order; an empty query
     * matches every entry because every string contains "".
     */
    private List<ColPolyClinic.Data> filterpoli(List<ColPolyClinic.Data> pl, String query) {
        query = query.toLowerCase();

        final List<ColPolyClinic.Data> filteredModelList = new ArrayList<>();
        for (ColPolyClinic.Data model : pl) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Shows the loading image, then requests all clinics on the io scheduler and handles the reply
     * on the main thread.
     */
    private void getDataPoli() {
        ImgMsgBtmSearch.setVisibility(View.VISIBLE);

        ArafahInterface api = ArafahConnection.GolekConn();
        // Every request authenticates with the session token as a Bearer header.
        String header = "Bearer " + sessionManager.getApi_TOKEN();
        disposable.add(
                api.indexPolyClinicAll(header)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                            @Override
                            public void onSuccess(@io.reactivex.annotations.NonNull ColRespone colRespone) {
                                ImgMsgBtmSearch.setVisibility(View.GONE);
                                // On success the cached list becomes the server's list, and the
                                // adapter is updated only when that list is non-empty, so an empty
                                // reply leaves the rows unchanged.
                                if (!colRespone.isError()) {
                                    colpolyall = colRespone.getColpolyall();
                                    if (colpolyall.size() > 0) {
                                        adpPolyClinicAll.setItem(colpolyall);
                                    }
                                } else {
                                    // A reply that reports an error shows its message in red in a
                                    // long snackbar with a CLOSE action.
                                    snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, colRespone.getMessage(), Snackbar.LENGTH_LONG)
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
                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                Log.e(TAG, "onError: " + e.getMessage());
                                // On a request failure only the sheet's loading image is hidden.
                                ImgMsgBtmSearch.setVisibility(View.GONE);
                                // Transport failures show the exception message the same way as
                                // server errors.
                                snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, e.getMessage(), Snackbar.LENGTH_LONG)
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
                        })
        );
    }

    /**
     * Doctors are fetched per clinic, so a new clinic clears the chosen doctor and resets its
     * label to the prompt.
     */
    public void selectPoli(ColPolyClinic.Data colpoli) {
        sIdPoli = colpoli.getId();
        sIdDoctor = "";

        TvFrgRegisNewPatientTwoDoctor.setText(getString(R.string.txt_choosedoctor));
        TvFrgRegisNewPatientTwoPoli.setText(colpoli.getName());

        // Closes the picker that delivered this choice.
        mBottomSheetDialogSearch.dismiss();
    }

    /**
     * Builds the doctor dialog on the same layout and setup as the clinic one, but with the doctor
     * adapter.
     */
    private void messageBottomDoctor() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);

        mBottomSheetDialogSearch = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogSearch.setContentView(view);
        mBottomSheetDialogSearch.setCancelable(true);
        mBottomSheetDialogSearch.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogSearch.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = view.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = view.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearch = view.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearch = view.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgMsgBtmSearch);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogSearch.dismiss();
            }
        });

        adpDoctor = new AdpDoctor(coldoctor, getActivity(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvMsgBtmSearch.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearch.setHasFixedSize(true);
        RcvMsgBtmSearch.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearch.setAdapter(adpDoctor);

        // Doctors depend on both date and clinic, so earlier results are removed from the adapter
        // and a new request always runs; stale doctors never show while it loads.
        if (coldoctor.size() > 0) {
            adpDoctor.removeAllData();
        }
        getDetailDoctor();

        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same two-character threshold as the clinic filter.
                    if (s.length() > 1 && coldoctor.size() > 0) {
                        filterdoctor = filtedoctor(coldoctor, s.toString());
                        adpDoctor.animateTo(filterdoctor);
                        Log.d("EFrgMember", s.toString());
                    } else {
                        filterdoctor = filtedoctor(coldoctor, "");
                        adpDoctor.animateTo(filterdoctor);
                        Log.d("EFrgMember", s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogSearch.dismiss();
            }
        });

        mBottomSheetDialogSearch.show();
    }

    /**
     * Same case-insensitive substring rule as filterpoli, applied to doctor entries.
     */
    private List<ColScheduleDoctor.Data.Detail> filtedoctor(List<ColScheduleDoctor.Data.Detail> dl, String query) {
        query = query.toLowerCase();

        final List<ColScheduleDoctor.Data.Detail> filteredModelList = new ArrayList<>();
        for (ColScheduleDoctor.Data.Detail model : dl) {
            // Doctors are matched on the employee name, the text the rows and the chosen label show.
            final String text = model.getEmployeName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Sends the date exactly as updateLabel wrote it (dd/MM/yyyy) together with sIdPoli, and keeps
     * the loading image up until the reply arrives.
     */
    private void getDetailDoctor() {
        String _visitDate = EFrgRegisNewPatientVisit.getText().toString().trim();
        ImgMsgBtmSearch.setVisibility(View.VISIBLE);

        ArafahInterface api = ArafahConnection.GolekConn();
        String header = "Bearer " + sessionManager.getApi_TOKEN();
        disposable.add(
                api.indexScheduleDoctorRegister(header, _visitDate, sIdPoli)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                            @Override
                            public void onSuccess(@io.reactivex.annotations.NonNull ColRespone colRespone) {
                                ImgMsgBtmSearch.setVisibility(View.GONE);
                                if (!colRespone.isError()) {
                                    // A successful reply without a doctor list is shown as a
                                    // message, and the adapter stays empty after the earlier
                                    // removeAllData.
                                    if (colRespone.getColscheduledoctordetail() != null) {
                                        coldoctor = colRespone.getColscheduledoctordetail();
                                        adpDoctor.setItem(coldoctor);
                                    } else {
                                        snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, colRespone.getMessage(), Snackbar.LENGTH_LONG)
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

                                } else {
                                    snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, colRespone.getMessage(), Snackbar.LENGTH_LONG)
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
                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                Log.e(TAG, "onError: " + e.getMessage());
                                ImgMsgBtmSearch.setVisibility(View.GONE);
                                snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, e.getMessage(), Snackbar.LENGTH_LONG)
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
                        })
        );
    }

    /**
     * The doctor id stored is the entry's employee id, and the label shows the employee name.
     */
    public void selectDoctor(ColScheduleDoctor.Data.Detail coldoctor) {
        sIdDoctor = coldoctor.getEmpid();
        TvFrgRegisNewPatientTwoDoctor.setText(coldoctor.getEmployeName());
        mBottomSheetDialogSearch.dismiss();
    }

    /**
     * Builds the payment dialog on the same layout; payment methods are cached like clinics.
     */
    private void messageBottomMethodePay() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_search, nullParent);

        mBottomSheetDialogSearch = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialogSearch.setContentView(view);
        mBottomSheetDialogSearch.setCancelable(true);
        mBottomSheetDialogSearch.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogSearch.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = view.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = view.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearch = view.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearch = view.findViewById(R.id.ImgMsgBtmSearch);

        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgMsgBtmSearch);

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogSearch.dismiss();
            }
        });

        adpMethodePay = new AdpMethodePay(colMethodePayArrayList, getActivity(), this);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvMsgBtmSearch.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearch.setHasFixedSize(true);
        RcvMsgBtmSearch.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearch.setAdapter(adpMethodePay);

        // Fetches only while the cache is empty.
        if (colMethodePayArrayList.size() == 0) {
            getMethodePay();
        }

        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same two-character threshold as the other pickers.
                    if (s.length() > 1 && colMethodePayArrayList.size() > 0) {
                        filtermethodepay = filtemethodepay(colMethodePayArrayList, s.toString());
                        adpMethodePay.animateTo(filtermethodepay);
                        Log.d("EFrgMember", s.toString());
                    } else {
                        filtermethodepay = filtemethodepay(colMethodePayArrayList, "");
                        adpMethodePay.animateTo(filtermethodepay);
                        Log.d("EFrgMember", s.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialogSearch.dismiss();
            }
        });

        mBottomSheetDialogSearch.show();
    }

    /**
     * Case-insensitive substring match on the payment method name.
     */
    private List<ColMethodePay> filtemethodepay(List<ColMethodePay> dl, String query) {
        query = query.toLowerCase();

        final List<ColMethodePay> filteredModelList = new ArrayList<>();
        for (ColMethodePay model : dl) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Requests all payment methods with the bearer header and handles the reply on the main
     * thread.
     */
    private void getMethodePay() {
        ImgMsgBtmSearch.setVisibility(View.VISIBLE);
        ArafahInterface api = ArafahConnection.GolekConn();
        String header = "Bearer " + sessionManager.getApi_TOKEN();
        disposable.add(
                api.indexMethodePayAll(header)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                            @Override
                            public void onSuccess(@io.reactivex.annotations.NonNull ColRespone colRespone) {
                                ImgMsgBtmSearch.setVisibility(View.GONE);
                                if (!colRespone.isError()) {
                                    // A null list on success is reported as a message, and the
                                    // cache stays empty so the next opening fetches again.
                                    if (colRespone.getColMethodePayArrayList() != null) {
                                        colMethodePayArrayList = colRespone.getColMethodePayArrayList();
                                        adpMethodePay.setItem(colMethodePayArrayList);
                                    } else {
                                        snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, colRespone.getMessage(), Snackbar.LENGTH_LONG)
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
                                } else {
                                    snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, colRespone.getMessage(), Snackbar.LENGTH_LONG)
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
                            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                                Log.e(TAG, "onError: " + e.getMessage());
                                ImgMsgBtmSearch.setVisibility(View.GONE);
                                snackbar = Snackbar.make(CrtFrgRegisNewPatientTwo, e.getMessage(), Snackbar.LENGTH_LONG)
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
                        })
        );
    }

    /**
     * Stores the id and name, then shows the file section for every id except "5" and hides it for
     * "5". A picture chosen earlier stays stored when the method changes.
     */
    public void selectMethodePay(ColMethodePay coldata) {
        sIdMethode = coldata.getId();
        TvFrgRegisNewPatientTwoMethode.setText(coldata.getName());

        if (!coldata.getId().equals("5")) {
            LnrFrgRegisNewPatientTwoFile.setVisibility(View.VISIBLE);
        } else {
            LnrFrgRegisNewPatientTwoFile.setVisibility(View.GONE);
        }

        mBottomSheetDialogSearch.dismiss();
    }

    /**
     * Starts the storage permission request without waiting for its answer, then opens a bottom
     * dialog offering the camera or the gallery.
     */
    public void TakePicture() {
        requestAppPermissions();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.msg_bottom_image, nullParent);

        final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        LnrMsgBottImageCamera = view.findViewById(R.id.LnrMsgBottImageCamera);
        LnrMsgBottImageGallery = view.findViewById(R.id.LnrMsgBottImageGallery);

        LnrMsgBottImageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CameraKit.class);
                // Request code 200 sends the camera result to the first branch of
                // onActivityResult.
                startActivityForResult(intent, 200);
                mBottomSheetDialog.dismiss();
            }
        });

        LnrMsgBottImageGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MagicalCamera's picture selection from this fragment, so the result comes
                // back to this fragment's onActivityResult.
                magicalCamera.selectFragmentPicture(FrgRegisNewPatientTwo.this, "My Header Example");
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();

    }

    /**
     * Returns early below Lollipop or when both storage permissions are already granted; otherwise
     * it asks for both, and this class doesn't handle the answer.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }
        ActivityCompat.requestPermissions(getActivity(), new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 200);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Code 200 carries the CameraKit path in the "FileImage" extra; any other code with RESULT_OK
     * is handed to MagicalCamera. Both paths update the preview, both path fields and the session.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Any exception here is only printed, and the earlier picture path stays in place.
                try {
                    String imgpath = imageReturnedIntent.getStringExtra("FileImage");
                    Log.d("Image", imgpath);
                    Glide.with(this)
                            .load(imgpath)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(ImgFrgRegisNewPatientTwoFile);
                    sImageFile = imgpath;
                    sReturnImage = imgpath;
                    sessionManager.setImagefile(sReturnImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (resultCode == RESULT_OK) {
                if (magicalCamera != null) {
                    // set the activity and data in magical lib (camera and select picture)
                    magicalCamera.resultPhoto(requestCode, resultCode, imageReturnedIntent);

                    // The copy is named with a fixed prefix plus a yyyyMMdd_HHmmss timestamp, so
                    // picks made in different seconds get different names.
                    String patientIdentifier = "Sijaja-";
                    String customDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    patientIdentifier += customDate;

                    String pathPhoto = magicalCamera.getPhoto();
                    // Copies the picked photo and returns the new path, or null, in which case a
                    // toast appears and no path is stored.
                    String resultSavePhoto = Utils.CopyFileDrawables(getActivity(), pathPhoto, patientIdentifier);
                    Log.d("Image", String.valueOf(resultSavePhoto));
                    if (resultSavePhoto != null) {
                        Glide.with(this)
                                .load(resultSavePhoto)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .into(ImgFrgRegisNewPatientTwoFile);
                        sImageFile = resultSavePhoto;
                        sReturnImage = resultSavePhoto;
                        sessionManager.setImagefile(sReturnImage);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_dont_save_photo), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Writes the calendar's day as dd/MM/yyyy using US locale digits; getDetailDoctor sends this
     * text and validationInput stores it.
     */
    private void updateLabel() {
        String _dateFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(_dateFormat, Locale.US);
        EFrgRegisNewPatientVisit.setText(sdf.format(myCalendar.getTime()));
        sdf.format(myCalendar.getTime());
    }

}
