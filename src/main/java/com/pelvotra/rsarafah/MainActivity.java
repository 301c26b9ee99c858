/*
 * Builds the home screen shown after login. It sets up the toolbar, the drawer and a drawer header
 * filled from the session, loads the dashboard fragment, and then asks the server for the current
 * app version. Picking from the drawer stores a code in refreshMenu and swaps the fragment in
 * R.id.FrmMain. The toolbar refresh action and orientation changes rebuild the fragment from that
 * same code. The logout choice and the server's error reply both clear the session and end the
 * process. The version request is held in a CompositeDisposable that onDestroy clears, so its
 * callbacks stop when the activity goes away.
 */
package com.pelvotra.rsarafah;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.fragments.FrgComplain;
import com.pelvotra.rsarafah.fragments.FrgDashBoard;
import com.pelvotra.rsarafah.fragments.FrgHistoryCheck;
import com.pelvotra.rsarafah.fragments.FrgInformationRooms;
import com.pelvotra.rsarafah.fragments.FrgPolyClinic;
import com.pelvotra.rsarafah.fragments.FrgRegistered;
import com.pelvotra.rsarafah.fragments.FrgScheduleDoctor;
import com.pelvotra.rsarafah.fragments.FrgScheduleToday;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;
import com.pelvotra.rsarafah.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Home screen: a drawer selects one of eight content fragments shown in R.id.FrmMain, and the
 * toolbar title follows the selection. The code 1–8 stored in refreshMenu must mean the same
 * fragment in onNavigationItemSelected, onOptionsItemSelected and onConfigurationChanged, since
 * each keeps its own copy of that mapping.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";
    /**
     * Kept as a field because the drawer, refresh and orientation handlers all retitle it after
     * onCreate has returned.
     */
    private Toolbar toolbar;
    /**
     * Last drawer choice: 1 dashboard, 2 registration, 3 check history, 4 doctor schedule, 5 room
     * info, 6 complaint, 7 today's schedule, 8 polyclinics. It stays 0 until the user picks from
     * the drawer, so refresh and orientation changes match no case and leave the dashboard from
     * onCreate in place.
     */
    private int refreshMenu = 0;
    /**
     * Created first in onCreate and used for the header text, the API token and logout, so every
     * later method expects it to be set.
     */
    private SessionManager sessionManager;

    private CoordinatorLayout coordinatorLayout;
    /**
     * Holds the version-check subscription from updateApplication so that onDestroy can dispose of
     * it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Version number this build compares with the server's. The update dialog appears only when
     * the server's number is strictly greater. For example, a server value of 3 gives 3 > 2 and
     * the prompt shows, while a server value of 2 gives the "already latest" toast.
     */
    private int versioncode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before the header texts below are filled, because they read the patient id,
        // staff id and full name from it.
        sessionManager = new SessionManager(this);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the drawer toggle is built, so the
        // toggle can put its drawer icon in that bar.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);

        // The header is inflated by the NavigationView from its layout, and index 0 is the first
        // header, which holds the code, name and image views looked up next.
        View headerview = navigationView.getHeaderView(0);
        ImageView imageCode = headerview.findViewById(R.id.ImgNavHeadimageView);
        TextView txtCode = headerview.findViewById(R.id.TvNavHeadCode);
        TextView txtName = headerview.findViewById(R.id.TvNavHeadName);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Draws the toggle icon to match whether the drawer is open now, and keeps it in step with
        // the listener added just above.
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        // Patients are labelled with their patient id and other users with their account id. Each
        // string goes through Utils.fromHtml before it is shown.
        if(sessionManager.isPatient()){
            txtCode.setText(Utils.fromHtml("NO RM : "+sessionManager.getIdPatient()));
        } else{
            txtCode.setText(Utils.fromHtml("ID : "+sessionManager.getId()));
        }
        txtName.setText(Utils.fromHtml("Nama : "+sessionManager.getNamefull()));
        // Tapping the header image opens the MyProfile screen on top of this one. This activity
        // stays underneath, so back returns here.
        imageCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,MyProfile.class);
                startActivity(intent);
            }
        });

        // An empty bundle is passed to every fragment that receives arguments here, so the
        // fragments get no extra data from this activity.
        Bundle args=new Bundle();
        Fragment newFragment = new FrgDashBoard();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The dashboard is shown at start while refreshMenu stays 0. Refresh and rotation
        // therefore do nothing until the user picks an item from the drawer.
        transaction.replace(R.id.FrmMain, newFragment);
        // Setting arguments after replace still works because the transaction has not yet run, and
        // arguments must be set before the fragment is attached.
        newFragment.setArguments(args);
        transaction.commit();
        // The version check runs each time the activity is created, so the update prompt can
        // appear again on each new launch of this screen.
        updateApplication();
    }



    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The inflated R.menu.main provides the action_refresh item handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh builds a new instance of the fragment picked last, so that fragment starts over
        // and loads its content again. When refreshMenu is 0 no case matches, but the item still
        // reports as handled.
        if (item.getItemId() == R.id.action_refresh) {
            Bundle args = new Bundle();
            switch (refreshMenu) {
                case 1:
                    Fragment newFragment = new FrgDashBoard();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.FrmMain, newFragment);
                    newFragment.setArguments(args);
                    transaction.commit();
                    toolbar.setTitle(getResources().getString(R.string.menu_home));
                    break;
                case 2:
                    Fragment newFragmentb = new FrgRegistered();
                    FragmentManager fragmentManagerb = getSupportFragmentManager();
                    FragmentTransaction transactionb = fragmentManagerb.beginTransaction();
                    transactionb.replace(R.id.FrmMain, newFragmentb);
                    newFragmentb.setArguments(args);
                    transactionb.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_registration));
                    break;
                case 3:
                    Fragment newFragmentc = new FrgHistoryCheck();
                    FragmentManager fragmentManagerc = getSupportFragmentManager();
                    FragmentTransaction transactionc = fragmentManagerc.beginTransaction();
                    transactionc.replace(R.id.FrmMain, newFragmentc);
                    newFragmentc.setArguments(args);
                    transactionc.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_checkhistory));
                    break;
                case 4:
                    Fragment newFragmentd = new FrgScheduleDoctor();
                    FragmentManager fragmentManagerd = getSupportFragmentManager();
                    FragmentTransaction transactiond = fragmentManagerd.beginTransaction();
                    transactiond.replace(R.id.FrmMain, newFragmentd);
                    newFragmentd.setArguments(args);
                    transactiond.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_scheduledoctor));
                    break;
                case 5:
                    Fragment newFragmente = new FrgInformationRooms();
                    FragmentManager fragmentManagere = getSupportFragmentManager();
                    FragmentTransaction transactione = fragmentManagere.beginTransaction();
                    transactione.replace(R.id.FrmMain, newFragmente);
                    newFragmente.setArguments(args);
                    transactione.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_infrooms));
                    break;
                case 6:
                    Fragment newFragmentf = new FrgComplain();
                    FragmentManager fragmentManagerf = getSupportFragmentManager();
                    FragmentTransaction transactionf = fragmentManagerf.beginTransaction();
                    transactionf.replace(R.id.FrmMain, newFragmentf);
                    newFragmentf.setArguments(args);
                    transactionf.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_complain));
                    break;
                case 7:
                    Fragment newFragmentg = new FrgScheduleToday();
                    FragmentManager fragmentManagerg = getSupportFragmentManager();
                    FragmentTransaction transactiong = fragmentManagerg.beginTransaction();
                    transactiong.replace(R.id.FrmMain, newFragmentg);
                    newFragmentg.setArguments(args);
                    transactiong.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_schedule_today));
                    break;
                case 8:
                    // This case and the two matching cases in onConfigurationChanged build the
                    // polyclinic fragment inline. No bundle is set on it.
                    getSupportFragmentManager().beginTransaction().replace(R.id.FrmMain, new FrgPolyClinic()).commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_polyclinc));
                    break;
            }
            return true;
        }

        // Any other toolbar item, including the home/drawer icon when the toggle forwards it, goes
        // to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each fragment branch sets refreshMenu before it replaces the fragment, so the refresh
        // action and orientation changes rebuild that same screen later.
        int id = item.getItemId();

        // A new empty bundle is made even for the logout and update items, which do not use it.
        Bundle args=new Bundle();

        if (id == R.id.nav_dashboard) {
            // Code 1 must match case 1 in onOptionsItemSelected and in both switches of
            // onConfigurationChanged.
            refreshMenu=1;
            Fragment newFragment = new FrgDashBoard();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FrmMain, newFragment);
            newFragment.setArguments(args);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.menu_home));

        } else if (id == R.id.nav_registration) {
            refreshMenu=2;
            Fragment newFragment = new FrgRegistered();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FrmMain, newFragment);
            newFragment.setArguments(args);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_registration));
        } else if (id == R.id.nav_checkhistory) {
            refreshMenu=3;
            Fragment newFragment = new FrgHistoryCheck();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FrmMain, newFragment);
            newFragment.setArguments(args);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_checkhistory));
        } else if (id == R.id.nav_schedulechek) {
            refreshMenu=4;
            Fragment newFragment = new FrgScheduleDoctor();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FrmMain, newFragment);
            newFragment.setArguments(args);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_scheduledoctor));
        }
        else if (id == R.id.nav_infrooms) {
            refreshMenu=5;
            Fragment newFragment = new FrgInformationRooms();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FrmMain, newFragment);
            newFragment.setArguments(args);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_infrooms));
        } else if (id == R.id.nav_complain) {
            refreshMenu=6;
            Fragment newFragment = new FrgComplain();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FrmMain, newFragment);
            newFragment.setArguments(args);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_complain));
        } else if (id == R.id.nav_shceduletoday) {
            refreshMenu=7;
            Fragment newFragment = new FrgScheduleToday();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.FrmMain, newFragment);
            newFragment.setArguments(args);
            transaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_schedule_today));
        } else if (id == R.id.nav_polyclinic) {
            refreshMenu=8;
            Fragment newFragment = new FrgPolyClinic();
            newFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.FrmMain, newFragment).commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_polyclinc));
        }
        else if (id == R.id.nav_logout) {
            // Only shows the confirmation. The session is cleared only if the user presses its
            // positive button, and refreshMenu and the current fragment stay as they are.
            askLogout().show();
        }
        else if (id == R.id.nav_update) {
            // Opens the store listing through the market: scheme. If no installed app handles that
            // scheme, startActivity throws ActivityNotFoundException.
            Uri uri = Uri.parse("market://details?id=com.pelvotra.rsarafah");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(goToMarket);
        }

        // The drawer is closed after every choice, including logout and update, so the dialog or
        // store screen is not covered by the open drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true tells the NavigationView the item was handled, so it marks that item as
        // selected.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending version request, so a late reply cannot show a dialog or
        // toast on this destroyed activity. The container can still take new subscriptions
        // afterwards.
        disposable.clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper has to be applied here, before any view is inflated, so that
        // layouts inflated through this context get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns the dialog without showing it. The drawer handler calls show.
     */
    private AlertDialog askLogout(){
        return new AlertDialog.Builder(this)
                .setTitle("LOGOUT")
                .setMessage("Yakin Ingin Keluar Dari Aplikasi")
                .setIcon(R.drawable.arafah100)
                .setPositiveButton("LOGOUT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is cleared before the process is killed, because no code in
                        // this process runs after killProcess. Reversing the order would end the
                        // app with the login still stored.
                        sessionManager.setLogOut();

                        // Ends the whole app process, not only this activity, so the next launch
                        // starts from a fresh process.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    private void updateApplication() {
        // The service interface comes from ArafahConnection.GolekConn each time this runs. Only
        // the indexUpdateApp call is made on it here.
        ArafahInterface ai = ArafahConnection.GolekConn();


        // The request carries the session's API token as a Bearer header. It runs on the io
        // scheduler and delivers on the main thread, so the dialogs and toasts below run on the UI
        // thread.
        disposable.add(ai.indexUpdateApp("Bearer " + sessionManager.getApi_TOKEN())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone respon) {
                        // Any exception thrown while reading the reply is printed and dropped, so
                        // a reply missing its version data leaves the screen as it is and shows no
                        // dialog.
                        try {
                            Log.d("Err", respon.getMessage());

                                Log.d("Err",respon.getMessage());
                                // A reply that is not an error is checked against versioncode. An
                                // error reply is treated as maintenance and shows the dialog that
                                // ends the app.
                                if (!respon.isError()) {
                                    // Only a strictly greater server version prompts, so an equal
                                    // or lower version falls through to the "already latest"
                                    // toast.
                                    if (respon.getColVersionApp().getVersionCode() > versioncode) {
                                        AskOptionUpdate().show();
                                    } else {
                                        Toast.makeText(MainActivity.this, "Anda Sudah Menggunakan Versi Terbaru", Toast.LENGTH_LONG).show();
                                    }
                                } else if (respon.isError()) {
                                    AskOptionInfo().show();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request, such as no network, is only logged. No dialog appears
                        // and the user keeps using the app.
                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                }));
    }

    /**
     * Built fresh on each call, so every check that finds a newer version shows a new dialog.
     */
    private AlertDialog AskOptionUpdate(){
        return new AlertDialog.Builder(this)
                //set message, title, and icon
                .setTitle("UPDATE")
                .setMessage("Mohon Untuk Update Aplikasi Terbaru Kami!!")
                .setIcon(R.drawable.arafah100)
                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Uses the same store listing as the drawer's update item, and the same
                        // ActivityNotFoundException applies when nothing handles market: links.
                        Uri uri = Uri.parse("market://details?id=com.pelvotra.rsarafah");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(goToMarket);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog. Because the check runs in onCreate, the
                        // prompt comes back the next time this activity is created.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Shown when the server's version reply is marked as an error.
     */
    private AlertDialog AskOptionInfo(){
        return new AlertDialog.Builder(this)
                //set message, title, and icon
                .setTitle("INFO")
                .setMessage("Mohon Maaf Aplikasi Sedang Dalam Maintance!!")
                .setIcon(R.drawable.ic_info_outline_yellow_700_24dp)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Its single button clears the session and then ends the process, in the
                        // same order and for the same reason as logout.
                        sessionManager.setLogOut();

                        android.os.Process.killProcess(android.os.Process.myPid());

                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles
        // itself. In that case the activity is not recreated, so onCreate and the version check do
        // not run again.
        super.onConfigurationChanged(newConfig);

        Bundle args = new Bundle();

        // Landscape and portrait run the same switch and differ only in their toast text. Any
        // other orientation value rebuilds nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
            // A new fragment instance inflates its layout again for the new orientation. With
            // refreshMenu at 0, the dashboard from onCreate stays and is not rebuilt.
            switch (refreshMenu) {
                case 1:
                    Fragment newFragment = new FrgDashBoard();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.FrmMain, newFragment);
                    newFragment.setArguments(args);
                    transaction.commit();
                    toolbar.setTitle(getResources().getString(R.string.menu_home));
                    break;
                case 2:
                    Fragment newFragmentb = new FrgRegistered();
                    FragmentManager fragmentManagerb = getSupportFragmentManager();
                    FragmentTransaction transactionb = fragmentManagerb.beginTransaction();
                    transactionb.replace(R.id.FrmMain, newFragmentb);
                    newFragmentb.setArguments(args);
                    transactionb.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_registration));
                    break;
                case 3:
                    Fragment newFragmentc = new FrgHistoryCheck();
                    FragmentManager fragmentManagerc = getSupportFragmentManager();
                    FragmentTransaction transactionc = fragmentManagerc.beginTransaction();
                    transactionc.replace(R.id.FrmMain, newFragmentc);
                    newFragmentc.setArguments(args);
                    transactionc.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_checkhistory));
                    break;
                case 4:
                    Fragment newFragmentd = new FrgScheduleDoctor();
                    FragmentManager fragmentManagerd = getSupportFragmentManager();
                    FragmentTransaction transactiond = fragmentManagerd.beginTransaction();
                    transactiond.replace(R.id.FrmMain, newFragmentd);
                    newFragmentd.setArguments(args);
                    transactiond.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_scheduledoctor));
                    break;
                case 5:
                    Fragment newFragmente = new FrgInformationRooms();
                    FragmentManager fragmentManagere = getSupportFragmentManager();
                    FragmentTransaction transactione = fragmentManagere.beginTransaction();
                    transactione.replace(R.id.FrmMain, newFragmente);
                    newFragmente.setArguments(args);
                    transactione.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_infrooms));
                    break;
                case 6:
                    Fragment newFragmentf = new FrgComplain();
                    FragmentManager fragmentManagerf = getSupportFragmentManager();
                    FragmentTransaction transactionf = fragmentManagerf.beginTransaction();
                    transactionf.replace(R.id.FrmMain, newFragmentf);
                    newFragmentf.setArguments(args);
                    transactionf.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_complain));
                    break;
                case 7:
                    Fragment newFragmentg = new FrgScheduleToday();
                    FragmentManager fragmentManagerg = getSupportFragmentManager();
                    FragmentTransaction transactiong = fragmentManagerg.beginTransaction();
                    transactiong.replace(R.id.FrmMain, newFragmentg);
                    newFragmentg.setArguments(args);
                    transactiong.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_schedule_today));
                    break;
                case 8:
                    // The codes here repeat the drawer mapping, so a new drawer entry needs a
                    // matching case in this switch, in the portrait switch and in the refresh
                    // switch.
                    getSupportFragmentManager().beginTransaction().replace(R.id.FrmMain, new FrgPolyClinic()).commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_polyclinc));
                    break;
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
            // Same rebuild as the landscape branch, so a fragment added to one switch must also be
            // added here to behave the same after rotation.
            switch (refreshMenu) {
                case 1:
                    Fragment newFragment = new FrgDashBoard();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.FrmMain, newFragment);
                    newFragment.setArguments(args);
                    transaction.commit();
                    toolbar.setTitle(getResources().getString(R.string.menu_home));
                    break;
                case 2:
                    Fragment newFragmentb = new FrgRegistered();
                    FragmentManager fragmentManagerb = getSupportFragmentManager();
                    FragmentTransaction transactionb = fragmentManagerb.beginTransaction();
                    transactionb.replace(R.id.FrmMain, newFragmentb);
                    newFragmentb.setArguments(args);
                    transactionb.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_registration));
                    break;
                case 3:
                    Fragment newFragmentc = new FrgHistoryCheck();
                    FragmentManager fragmentManagerc = getSupportFragmentManager();
                    FragmentTransaction transactionc = fragmentManagerc.beginTransaction();
                    transactionc.replace(R.id.FrmMain, newFragmentc);
                    newFragmentc.setArguments(args);
                    transactionc.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_checkhistory));
                    break;
                case 4:
                    Fragment newFragmentd = new FrgScheduleDoctor();
                    FragmentManager fragmentManagerd = getSupportFragmentManager();
                    FragmentTransaction transactiond = fragmentManagerd.beginTransaction();
                    transactiond.replace(R.id.FrmMain, newFragmentd);
                    newFragmentd.setArguments(args);
                    transactiond.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_scheduledoctor));
                    break;
                case 5:
                    Fragment newFragmente = new FrgInformationRooms();
                    FragmentManager fragmentManagere = getSupportFragmentManager();
                    FragmentTransaction transactione = fragmentManagere.beginTransaction();
                    transactione.replace(R.id.FrmMain, newFragmente);
                    newFragmente.setArguments(args);
                    transactione.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_infrooms));
                    break;
                case 6:
                    Fragment newFragmentf = new FrgComplain();
                    FragmentManager fragmentManagerf = getSupportFragmentManager();
                    FragmentTransaction transactionf = fragmentManagerf.beginTransaction();
                    transactionf.replace(R.id.FrmMain, newFragmentf);
                    newFragmentf.setArguments(args);
                    transactionf.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_complain));
                    break;
                case 7:
                    Fragment newFragmentg = new FrgScheduleToday();
                    FragmentManager fragmentManagerg = getSupportFragmentManager();
                    FragmentTransaction transactiong = fragmentManagerg.beginTransaction();
                    transactiong.replace(R.id.FrmMain, newFragmentg);
                    newFragmentg.setArguments(args);
                    transactiong.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_schedule_today));
                    break;
                case 8:
                    getSupportFragmentManager().beginTransaction().replace(R.id.FrmMain, new FrgPolyClinic()).commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_polyclinc));
                    break;
            }
        }
    }
}
