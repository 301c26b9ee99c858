/*
 * Lets the signed-in patient file a complaint: pick a type from a searchable sheet, type the text,
 * optionally attach a photo, then upload everything as one multipart request. The chosen type id,
 * the attachment path and the cached list of types are fields that the dialogs, activity results
 * and the save button all read and write. The save button checks the type first, then the text,
 * and only then calls storeComplain. A successful upload sends the saved record in a local
 * broadcast and closes the screen. A failed one leaves the screen open and shows a red snackbar.
 * One dialog field is shared between the upload spinner and the type search sheet, so whichever
 * was created last is the one that gets dismissed.
 */
package com.pelvotra.rsarafah;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.pelvotra.rsarafah.adapter.AdpComplainType;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColComplain;
import com.pelvotra.rsarafah.models.ColComplainType;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;
import com.pelvotra.rsarafah.utils.Utils;
import com.pelvotra.rsarafah.utils.ValidationText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ComplainProcess extends AppCompatActivity{
    /**
     * Holds both network subscriptions (type list and upload). It is cleared in onDestroy so their
     * callbacks stop reaching views after the activity is gone.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private SessionManager sessionManager;
    private String TAG = "ComplainProcess";

    /**
     * Constructed with this activity and used only in onCreate, to check and request camera access
     * before the camera helpers are created.
     */
    private PermissionsDelegate permissionsDelegate = new PermissionsDelegate(this);

    private MagicalCamera magicalCamera;
    private MagicalPermissions magicalPermissions;
    /**
     * Read once in onCreate and not refreshed after the user answers the permission request.
     */
    private boolean hasCameraPermission;

    private LinearLayout LnrMsgBottImageCamera;
    private LinearLayout LnrMsgBottImageGallery;

    /**
     * Shared by messgeLoading and messageBottomTypeComplain. Each call replaces the dialog stored
     * here.
     */
    private Dialog mBottomSheetDialogLoading;

    private ImageView ImgAppbarCustBack;
    private TextView TvAppbarCustTittltle;
    private TextView TvAppbarCustSubTittltle;

    private CoordinatorLayout CrtComplainProcess;

    private  ImageView ImgHeadSearchBack;
    private  EditText  EHeadSearchBack;
    private RecyclerView RcvMsgBtmSearch;
    private  AdpComplainType adpComplainType;

    private  ImageView ImgMsgBtmSearch;
    private TextView TvMsgBtmSearch;

    /**
     * Result of the latest search filter, handed to the adapter's animateTo.
     */
    private List<ColComplainType> filteredModelListComplainType;


    private LinearLayout LnrComplainProcess;
    private TextView TvComplainProcessCompType;

    private TextInputLayout TilComplainProcessContent;
    private  EditText EComplainProcessContent;

    private LinearLayout LnrComplainProcessCompFile;
    private  ImageView ImgComplainProcessCompFile;

    private TextView TvComplainProcessSaved;

    private LinearLayoutManager mLayoutManager;
    private Snackbar snackbar;
    private TextView txtmessageBottom;

    /**
     * Typed null root for inflate. Without a parent the layout's own root parameters are not
     * applied, so every dialog sets its window size explicitly after setContentView.
     */
    private final ViewGroup nullParent = null;
    /**
     * Path of the attached image. Empty means the upload goes without a file part.
     */
    private String sImageFile = "";
    /**
     * Assigned the same path as sImageFile whenever an image is accepted.
     */
    private String sReturnImage = "";
    /**
     * Empty until selectComplainType runs. While it is empty the save button only shakes the type
     * row.
     */
    private String sIdTypeComplain = "";
    /**
     * Cache of complaint types. While it is empty, each opening of the search sheet fetches it
     * again.
     */
    private ArrayList<ColComplainType>colComplainTypeArrayList = new ArrayList<>();

    private ValidationText validationText;

    /**
     * Taken from the StatusAction extra, 0 when absent. Values above 1 also read Data, Code and
     * PositionData. The value goes back unchanged in the success broadcast.
     */
    private  int istatusaction = 0;
    private String scode = "";
    /**
     * Taken from the PositionData extra and echoed in the success broadcast, so a receiver can
     * tell which row the result belongs to.
     */
    private int iPositionMaster = 0;
    /**
     * Filled from the Data parcelable only when StatusAction is above 1, otherwise stays null.
     */
    private ColComplain.Data colmplain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while reading extras is printed and ignored, leaving the defaults: status 0,
        // empty code, position 0, null record.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                istatusaction = extras.getInt("StatusAction");
                // For example, StatusAction 2 reads the record, code and position, while 0 or 1
                // reads nothing more.
                if(istatusaction > 1) {
                    colmplain = extras.getParcelable("Data");
                    scode = extras.getString("Code");
                    iPositionMaster = extras.getInt("PositionData");
                    Log.d("Code",scode);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        sessionManager      = new SessionManager(this);
        validationText      = new ValidationText(this);
        // The layout must be inflated before assignViews, because findViewById returns null until
        // then.
        setContentView(R.layout.activity_complain_process);

        assignViews();

        // Full permission set handed to MagicalPermissions. The same helper interprets every
        // permission result in onRequestPermissionsResult.
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        hasCameraPermission = permissionsDelegate.hasCameraPermission();

        // The request is asynchronous, so onCreate carries on and wires the listeners before the
        // user answers.
        if (!hasCameraPermission) {
            permissionsDelegate.requestCameraPermission();
        }

        magicalPermissions  = new MagicalPermissions(this, permissions);
        // Any activity result whose request code is not 200 is handed to this helper in
        // onActivityResult.
        magicalCamera       = new MagicalCamera(this, 100, magicalPermissions);

        LnrComplainProcessCompFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakePicture();
            }
        });

        ImgAppbarCustBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComplainProcess.this.finish();
            }
        });

        LnrComplainProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageBottomTypeComplain();
            }
        });

        // Save runs three steps in order: require a type, validate the text, upload. Each failed
        // step returns before storeComplain.
        TvComplainProcessSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Missing type: shake the row and mark it selected so it can be styled as an
                // error. The else branch clears that mark once a type exists.
                if(sIdTypeComplain.length() == 0){
                    Animation shake = AnimationUtils.loadAnimation(ComplainProcess.this, R.anim.shake);
                    LnrComplainProcess.startAnimation(shake);
                    LnrComplainProcess.setSelected(true);
                    LnrComplainProcess.setFocusable(true);
                    return;
                }else {
                    LnrComplainProcess.setSelected(false);
                    LnrComplainProcess.setFocusable(false);
                }

                // A true return from validateName stops the save, so true means the text did not
                // pass.
                if (validationText.validateName(EComplainProcessContent, TilComplainProcessContent)) {
                    return;
                }

                storeComplain();
            }
        });
    }

    /**
     * Binds only the views that live in the activity layout. The dialog views are bound when their
     * dialogs are built.
     */
    private void assignViews() {
        ImgAppbarCustBack   = findViewById(R.id.ImgAppbarCustBack);
        TvAppbarCustTittltle = findViewById(R.id.TvAppbarCustTittltle);
        TvAppbarCustSubTittltle = findViewById(R.id.TvAppbarCustSubTittltle);
        CrtComplainProcess      = findViewById(R.id.CrtComplainProcess);

        LnrComplainProcess = findViewById(R.id.LnrComplainProcess);
        TvComplainProcessCompType = findViewById(R.id.TvComplainProcessCompType);
        TilComplainProcessContent = findViewById(R.id.TilComplainProcessContent);
        EComplainProcessContent = findViewById(R.id.EComplainProcessContent);
        LnrComplainProcessCompFile = findViewById(R.id.LnrComplainProcessCompFile);
        ImgComplainProcessCompFile = findViewById(R.id.ImgComplainProcessCompFile);
        TvComplainProcessSaved = findViewById(R.id.TvComplainProcessSaved);
    }

    private void storeComplain(){
        // Creates the spinner dialog and stores it in the shared field. The local copy on the next
        // line keeps a handle to this particular dialog.
        messgeLoading();
        final Dialog loading = mBottomSheetDialogLoading;
        // Every text value becomes a form part through createPartFromString. The text is sent as
        // typed, with no trimming.
        RequestBody idtypecomplain = createPartFromString(sIdTypeComplain);
        RequestBody idpatient = createPartFromString(sessionManager.getIdPatient());
        RequestBody complaintext = createPartFromString(EComplainProcessContent.getText().toString());

        // Stays null when no image was attached, and null is passed straight to the API call as
        // the file part.
        MultipartBody.Part bodyfile = null;
        if(!sImageFile.isEmpty()) {
            File file = new File(sImageFile);
            RequestBody requestbodyfile = RequestBody.create(MediaType.parse("image/*"), file);
            bodyfile = MultipartBody.Part.createFormData("FileAttachment", file.getName(), requestbodyfile);
        }

        ArafahInterface API = ArafahConnection.GolekConn();
        // The token is prefixed with Bearer. The request runs on the io scheduler and callbacks
        // come back on the main thread, so they can touch views. The argument order (patient,
        // text, type, file) differs from the order the parts were built.
        disposable.add(API.storeComplain("Bearer " + sessionManager.getApi_TOKEN(),
                idpatient, complaintext,
                idtypecomplain,bodyfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        // This dismisses the dialog created by messgeLoading when the upload
                        // started, even if the type sheet has been stored in the field since then.
                        loading.dismiss();
                        if(!colRespone.isError()) {
                            // Takes the first element of the returned data list as the saved
                            // record.
                            ColComplain.Data fdata = colRespone.getColComplain().getData().get(0);
                            // Local broadcast with action adddata. It carries the refresh flag,
                            // the status and position received in onCreate, and the saved record.
                            // The screen finishes right after sending it.
                            Intent intentBroadcast = new Intent("adddata");
                            intentBroadcast.putExtra("refresh",true);
                            intentBroadcast.putExtra("StatusAction",ComplainProcess.this.istatusaction);
                            intentBroadcast.putExtra("PositionData",ComplainProcess.this.iPositionMaster);
                            intentBroadcast.putExtra("data",fdata);
                            LocalBroadcastManager.getInstance(ComplainProcess.this).sendBroadcast(intentBroadcast);
                            ComplainProcess.this.finish();
                        }else {
                            // A server-reported error keeps the screen open and shows the message
                            // in red. The snackbar lives in a field so its CLOSE action can reach
                            // it.
                            snackbar = Snackbar.make(CrtComplainProcess, colRespone.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("CLOSE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });
                            View sbView = snackbar.getView();
                            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
                            textView.setText(colRespone.getMessage());
                            textView.setTextColor(Color.RED);
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failure: dismiss the spinner, log the cause and
                        // show the exception message the same way as a server error.
                        loading.dismiss();
                        Log.e(TAG, "onError: " + e.getMessage());

                        snackbar = Snackbar.make(CrtComplainProcess, e.getMessage(), Snackbar.LENGTH_LONG)
                                .setAction("CLOSE", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        snackbar.dismiss();
                                    }
                                });
                        View sbView = snackbar.getView();
                        TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
                        textView.setText(e.getMessage());
                        textView.setTextColor(Color.RED);
                        snackbar.show();
                    }
                }));
    }

    /**
     * Builds a bottom sheet offering camera or gallery. The storage permission request is fired
     * first, but the sheet is shown without waiting for the answer.
     */
    public void TakePicture() {
        requestAppPermissions();

        View mBottomsSheetView = LayoutInflater.from(ComplainProcess.this).inflate(R.layout.msg_bottom_image, nullParent);
        final Dialog mBottomSheetDialog = new Dialog(ComplainProcess.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(mBottomsSheetView);
        mBottomSheetDialog.setCancelable(true);
        // Full width, height fitted to the content, anchored at the bottom.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

        LnrMsgBottImageCamera   = mBottomsSheetView.findViewById(R.id.LnrMsgBottImageCamera);
        LnrMsgBottImageGallery  = mBottomsSheetView.findViewById(R.id.LnrMsgBottImageGallery);

        LnrMsgBottImageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 200 routes the result to the first branch of onActivityResult,
                // which expects the path in the FileImage extra.
                Intent cameraIntent = new Intent(ComplainProcess.this, CameraKit.class);
                startActivityForResult(cameraIntent,200);

                mBottomSheetDialog.dismiss();
            }
        });

        LnrMsgBottImageGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gallery picking goes through MagicalCamera. Its chooser title is read from
                // shared preferences under MCTitleSelectPicture.
                magicalCamera.selectedPicture(Utils.getSharedPreference(ComplainProcess.this,"MCTitleSelectPicture"));
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Only ask for these permissions on runtime when running Android 5.0 or higher
            return;
        }

        // Both storage permissions granted: nothing to ask. Otherwise both are requested together.
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }

        // Code 200 is also used for the camera activity, but permission answers arrive in
        // onRequestPermissionsResult, not onActivityResult, so the two do not collide.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200);
    }

    private boolean hasReadPermissions() {
        // Checks against the base context, which is the Calligraphy-wrapped context attached in
        // attachBaseContext.
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here makes Calligraphy apply to every view this activity inflates. It has to
        // happen before onCreate inflates anything.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending requests so a late success cannot dismiss dialogs or show snackbars on
        // a destroyed activity.
        disposable.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Every permission answer, including those from the camera and storage requests, is passed
        // to MagicalPermissions. The returned map is only logged, and no other step acts on it.
        Map<String, ?> receivePermissionsResults = magicalPermissions.permissionResult(requestCode, permissions, grantResult);
        for (Map.Entry<String, ?> entry : receivePermissionsResults.entrySet()) {
            Log.d("PERMISSIONS", entry.getKey() + " was: " + entry.getValue());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from CameraKit. Only RESULT_OK replaces the current attachment.
        if (requestCode == 200) {
            // Cancelled captures leave the current image unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    // A null data intent throws inside this try and is only printed, leaving the
                    // previous image and path in place.
                    String fileimage = data.getStringExtra("FileImage");
                    Log.d("Image", fileimage);
                    // Disk caching is turned off so a new image stored at an already-used path is
                    // not served from an old cache entry.
                    Glide.with(this).load(fileimage).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgComplainProcessCompFile);

                    sImageFile      = fileimage;
                    sReturnImage    = fileimage;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            // Any other request code is treated as the gallery pick. resultPhoto has to run before
            // getPhoto, which reads what it loaded.
            if (resultCode == RESULT_OK) {
                if (magicalCamera != null) {
                    magicalCamera.resultPhoto(requestCode, resultCode, data);

                    // The name is Sijaja- followed by an eight-digit date, an underscore and a
                    // six-digit time, for example Sijaja-yyyyMMdd_HHmmss filled from the current
                    // clock.
                    DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String filename = "Sijaja-" + df.format(new Date());
                    // Copies the picked picture to a file and returns its path, or null. Null
                    // gives the error toast and keeps the previous attachment.
                    String filepath = Utils.CopyFileDrawables(ComplainProcess.this, magicalCamera.getPhoto(),filename);
                    Log.d("Image", String.valueOf(filepath));

                    if (filepath != null) {
                        Glide.with(this).load(filepath).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgComplainProcessCompFile);
                        sImageFile      = filepath;
                        sReturnImage    = filepath;
                        Toast.makeText(ComplainProcess.this,getString(R.string.message_save_manual), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(ComplainProcess.this,getString(R.string.error_dont_save_photo), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    /**
     * Builds and shows the upload spinner dialog. It is cancelable, so the user can close it while
     * the request keeps running, and the callback's later dismiss then has no visible effect.
     */
    private void messgeLoading(){
        View bottomsheetView=LayoutInflater.from(this).inflate(R.layout.msg_loading, nullParent);
        mBottomSheetDialogLoading = new Dialog(ComplainProcess.this, R.style.MaterialDialogSheet);
        mBottomSheetDialogLoading.setContentView(bottomsheetView);
        mBottomSheetDialogLoading.setCancelable(true);
        mBottomSheetDialogLoading.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialogLoading.getWindow().setGravity(Gravity.CENTER);

        ImageView ImgMsgLoading = bottomsheetView.findViewById(R.id.ImgMsgLoading);
        TextView txtmessage = bottomsheetView.findViewById(R.id.TvMsgLoading);
        txtmessage.setText(getResources().getString(R.string.msg_loading_uploadata));
        // The loading image is loaded with disk caching turned off, the same way as the attachment
        // previews.
        Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgMsgLoading);
        mBottomSheetDialogLoading.show();
    }

    /**
     * Fetches complaint types into the open search sheet, showing ImgMsgBtmSearch as a spinner
     * until the call returns either way.
     */
    private void loadTypeComplain() {
        ImgMsgBtmSearch.setVisibility(View.VISIBLE);

        ArafahInterface API = ArafahConnection.GolekConn();
        disposable.add(API.indexComplainType("Bearer " + sessionManager.getApi_TOKEN())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone colRespone) {
                        ImgMsgBtmSearch.setVisibility(View.GONE);

                        if(!colRespone.isError()) {
                            // Replaces the cache with the server list. The adapter only receives
                            // it when the list is non-empty, and the adapter is then set again on
                            // the list.
                            colComplainTypeArrayList = colRespone.getColComplainTypes();
                            if(colComplainTypeArrayList.size() > 0) {
                                adpComplainType.setItem(colComplainTypeArrayList);
                            }

                            RcvMsgBtmSearch.setAdapter(adpComplainType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is only logged. The cache stays empty, so the next opening of
                        // the sheet fetches again.
                        ImgMsgBtmSearch.setVisibility(View.GONE);
                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                }));
    }

    /**
     * Opens a full-screen sheet listing complaint types with a search box. A fresh adapter is
     * built from the cache each time, and an empty cache triggers a fetch.
     */
    private void messageBottomTypeComplain(){

        View bottomsheetView=LayoutInflater.from(ComplainProcess.this).inflate(R.layout.msg_bottom_search, nullParent);
        // This reuses the field that holds the upload's loading dialog. Whatever dialog was
        // created last is the one that selectComplainType and the back arrow dismiss.
        mBottomSheetDialogLoading = new Dialog(ComplainProcess.this, R.style.MaterialDialogSheet);
        mBottomSheetDialogLoading.setContentView(bottomsheetView);
        mBottomSheetDialogLoading.setCancelable(true);
        // The search sheet fills the screen.
        mBottomSheetDialogLoading.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialogLoading.getWindow().setGravity(Gravity.BOTTOM);

        ImgHeadSearchBack = bottomsheetView.findViewById(R.id.ImgHeadSearchBack);
        EHeadSearchBack = bottomsheetView.findViewById(R.id.EHeadSearchBack);
        RcvMsgBtmSearch = bottomsheetView.findViewById(R.id.RcvMsgBtmSearch);
        ImgMsgBtmSearch = bottomsheetView.findViewById(R.id.ImgMsgBtmSearch);
        TvMsgBtmSearch = bottomsheetView.findViewById(R.id.TvMsgBtmSearch);

        adpComplainType = new AdpComplainType(colComplainTypeArrayList,ComplainProcess.this);
        mLayoutManager = new LinearLayoutManager(ComplainProcess.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RcvMsgBtmSearch.setLayoutManager(mLayoutManager);
        RcvMsgBtmSearch.setHasFixedSize(true);
        RcvMsgBtmSearch.setItemAnimator(new DefaultItemAnimator());
        RcvMsgBtmSearch.setAdapter(adpComplainType);

        if(colComplainTypeArrayList.size() == 0) {
            // Starts the animated spinner image before the fetch, which then makes the view
            // visible.
            Glide.with(this).load(R.drawable.loading_tow).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ImgMsgBtmSearch);
            loadTypeComplain();
        }

        EHeadSearchBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // A non-empty query filters the cache. Clearing the box filters with an empty
                    // string, which every name contains, so the full list comes back.
                    if (editable.length() > 0 && colComplainTypeArrayList.size() > 0) {
                        filteredModelListComplainType = ComplainProcess.this.filterComplainType(colComplainTypeArrayList, editable.toString());
                        ComplainProcess.this.adpComplainType.animateTo(filteredModelListComplainType);
                        Log.d("EFrgMember", editable.toString());
                    } else {
                        filteredModelListComplainType = ComplainProcess.this.filterComplainType(colComplainTypeArrayList, "");
                        ComplainProcess.this.adpComplainType.animateTo(filteredModelListComplainType);
                    }
                }catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ImgHeadSearchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whatever the shared field holds, which is this sheet as long as no
                // other dialog was created after it.
                mBottomSheetDialogLoading.dismiss();
            }
        });

        mBottomSheetDialogLoading.show();
    }

    /**
     * Case-insensitive substring match on getJenis, in the default locale, keeping the input order
     * in a new list. For example, the query "Ra" becomes "ra" and keeps every type whose
     * lower-cased name contains "ra". The input list is not changed.
     */
    private List<ColComplainType> filterComplainType(List<ColComplainType> models, String query) {
        query = query.toLowerCase();

        final List<ColComplainType> filteredModelList = new ArrayList<>();
        for (ColComplainType model : models) {
            final String text = model.getJenis().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Stores the id that unblocks saving and shows the type name in the form row. It then
     * dismisses the dialog in the shared field, which is the search sheet when that was opened
     * last.
     */
    public void selectComplainType(ColComplainType data) {
        sIdTypeComplain = data.getId();
        TvComplainProcessCompType.setText(data.getJenis());
        mBottomSheetDialogLoading.dismiss();
    }
}
