/*
 * Launch screen that waits two seconds, then routes by the flags held in SessionManager. A
 * verified, logged-in user goes to MainActivity, first through a patient lookup if not yet marked
 * as a patient. A verified user who is not logged in goes to MainDefault, and an unverified
 * install first registers a default account and then goes to MainDefault. Server calls run through
 * RxJava on an I/O thread, deliver results on the main thread, and are tracked in a
 * CompositeDisposable that onDestroy clears along with the pending delayed route. While in the
 * foreground, the screen listens for connectivity broadcasts and shows a Snackbar only when the
 * connection is lost or comes back.
 */
package com.pelvotra.rsarafah;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColCustomer;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;
import com.pelvotra.rsarafah.views.MyTextView_HelveticaNeueBold;
import com.pelvotra.rsarafah.views.MyTextView_HelveticaNeueLight;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashScreen extends AppCompatActivity {

    private final static String TAG = MainActivity.class.getSimpleName();

    private CoordinatorLayout CrtSplashScreen;

    private ImageView ImgSplash;
    private MyTextView_HelveticaNeueBold TvSplashCompName;
    private MyTextView_HelveticaNeueLight TvSplashAdd;

    /**
     * Last known connection state, starting true. A first broadcast saying connected therefore
     * shows nothing, while one saying disconnected shows the loss message once.
     */
    private boolean internetConnected=true;
    private Snackbar snackbar;
    private CompositeDisposable disposable    = new CompositeDisposable();

    private String sUserName = "", sPassword = "";
    /**
     * Codes returned by getConnectivityStatus: 1 for Wi-Fi, 2 for mobile data, 0 for anything
     * else, including no network.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    private SessionManager sessionManager;
    /**
     * Created during construction on the main thread, so the delayed route runs on the main thread
     * and can start activities.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager  = new SessionManager(this);

        setContentView(R.layout.activity_splash_screen);
        assignViews();

        // The route is decided after a 2000 ms delay, reading the session flags as they are at
        // that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (sessionManager.isVerify() && sessionManager.isLoggedIn()) {

                    // Logged in but not yet marked a patient: the server is asked first, and
                    // MainActivity opens whatever the answer.
                    if (!sessionManager.isPatient()) {
                        checkIfPatient();
                    }else{
                        Intent main = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(main);
                        finish();
                    }

                } else {

                    // Verified but not logged in goes straight to MainDefault; a default
                    // registration is made only when not verified.
                    if (sessionManager.isVerify()) {

                        Intent mainDefault = new Intent(SplashScreen.this, MainDefault.class);
                        startActivity(mainDefault);
                        finish();
                    } else {

                        registerDefail();
                    }
                }
            }
        }, 2000);

        // Status bar styling is applied to the root coordinator after assignViews has found it.
        whiteNotificationBar(CrtSplashScreen);
    }

    private void assignViews(){

        ImgSplash   = findViewById(R.id.ImgSplash);
        TvSplashCompName = findViewById(R.id.TvSplashCompName);
        TvSplashAdd      = findViewById(R.id.TvSplashAdd);
        CrtSplashScreen  = findViewById(R.id.CrtSplashScreen);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks with a null token drops the pending route, so it cannot start
        // another screen after this one is destroyed. Clearing the disposable stops pending server
        // calls.
        handler.removeCallbacksAndMessages(null);
        disposable.clear();
    }

    /**
     * Requests a default account with a fixed code and no token. On success, the token and id are
     * saved as the default session and MainDefault opens. A server error or failed call shows a
     * red Snackbar and leaves the user on this screen.
     */
    private void registerDefail(){

        ArafahInterface api = ArafahConnection.GolekConn();
        disposable.add(api.registerDefault("ARAFAH1002")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(final ColRespone value) {

                        ColCustomer user = value.getUser();

                        if (!value.isError()) {

                            // The id comes back as a string and is parsed to int here; a
                            // non-numeric id makes parseInt throw NumberFormatException.
                            sessionManager.registerdefault(user.getApiToken(), Integer.parseInt(user.getId()));

                            Intent patient = new Intent(SplashScreen.this, MainDefault.class);
                            startActivity(patient);
                            finish();

                        } else {

                            snackbar = Snackbar
                                    .make(CrtSplashScreen, value.getMessage(), Snackbar.LENGTH_LONG)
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

                        // No retry is made; the message is logged and shown, and the splash stays
                        // open.
                        Log.e(TAG, "onError: " + e.getMessage());

                        snackbar = Snackbar
                                .make(CrtSplashScreen, e.getMessage(), Snackbar.LENGTH_LONG)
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

    /**
     * On API 23 and up, adds the light-status-bar flag so status icons are drawn dark, and sets
     * the bar white. Older versions keep their default bar, since that flag does not exist before
     * API 23.
     */
    private void whiteNotificationBar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so the pair must stay matched:
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerInternetCheckReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Each broadcast re-reads the current connection rather than the intent extras, then passes
     * the text to setSnackbarMessage.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = getConnectivityStatusString(context);
            setSnackbarMessage(status,false);
        }
    };

    private void registerInternetCheckReceiver() {
        IntentFilter internetFilter = new IntentFilter();
        // Listens for both Wi-Fi network state changes and general connectivity changes, so one
        // switch can deliver more than one broadcast; setSnackbarMessage filters the repeats.
        internetFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        internetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiver, internetFilter);
    }

    /**
     * Only the active network is checked. A null network gives 0, a Wi-Fi network 1 and a mobile
     * one 2, while any other type, such as Ethernet, falls through to 0.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Maps the code to the text that setSnackbarMessage compares against; a code other than 0, 1
     * or 2 leaves the result null.
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        String status = null;
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }

    private void setSnackbarMessage(String status,boolean showBar){

        String internetStatus = "";
        // Wi-Fi and mobile count as connected; any other text, including not connected, counts as
        // lost.
        if(status.equalsIgnoreCase("Wifi enabled") || status.equalsIgnoreCase("Mobile data enabled")){
            internetStatus = "Internet Connected";
        }else{
            internetStatus = "Lost Internet Connection";
        }

        snackbar = Snackbar
                .make(CrtSplashScreen, internetStatus, Snackbar.LENGTH_LONG)
                .setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });

        snackbar.setActionTextColor(Color.WHITE);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);

        // Only show the snackbar when the connection state actually changes
        if(internetStatus .equalsIgnoreCase("Lost Internet Connection")){

            // Starting from true, a first lost broadcast shows the message and sets the flag
            // false. Later lost broadcasts show nothing until a Wi-Fi or mobile broadcast sets it
            // true and shows Internet Connected.
            if (internetConnected) {
                snackbar.show();
                internetConnected = false;
            }

        }else{

            if (!internetConnected) {
                internetConnected = true;
                snackbar.show();
            }
        }


    }

    ///////////////////// CheckifPatient /////////////////////
    private void checkIfPatient(){

        ArafahInterface api = ArafahConnection.GolekConn();

        // Looks the user up with the stored token, username and password. Every outcome (success,
        // server error or failed call) ends by opening MainActivity and finishing. Only a success
        // without the error flag first writes the returned patient profile into the session
        // through login.
        disposable.add(api.checkPatient("Bearer "+sessionManager.getApi_TOKEN(),sessionManager.getUserName(), sessionManager.getPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(final ColRespone value) {

                        ColCustomer user = value.getUser();

                        if (!value.isError()) {

                            sessionManager.login(user.getIdUser(), user.getIdPatien(), user.getApiToken(),
                                    user.getName(), user.getDateBirth(), user.getNik(),
                                    user.getIdProvince(), user.getIdCity(), user.getSex(),
                                    user.getReligion(), user.getAddres(), user.getPhone(),
                                    user.getDateService(), user.getProvince(), user.getCity(),
                                    user.getReligion(), user.getIdDistricts(), user.getDistricts());

                            Intent toMain = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(toMain);
                            finish();

                        } else {

                            Intent toMain = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(toMain);
                            finish();

                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e(TAG, "onError: " + e.getMessage());

                        Intent toMain = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(toMain);
                        finish();

                    }
                }));
    }
}
