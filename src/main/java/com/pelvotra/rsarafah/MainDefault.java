/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and a content frame (FrmMain) into
 * which each menu choice swaps a fragment. On creation it shows the dashboard and asks the server
 * through an Rx request whether a newer app version exists. The answer leads to an update dialog,
 * a toast or a maintenance dialog. Drawer selections record a screen code in refreshMenu, and the
 * toolbar's refresh action reads that code to rebuild the same fragment. Pending requests share
 * one CompositeDisposable, which is cleared when the activity is destroyed.
 */
package com.pelvotra.rsarafah;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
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
import com.pelvotra.rsarafah.fragments.FrgRegistered;
import com.pelvotra.rsarafah.fragments.FrgScheduleDoctor;
import com.pelvotra.rsarafah.fragments.FrgScheduleToday;
import com.pelvotra.rsarafah.models.ColRespone;
import com.pelvotra.rsarafah.utils.SessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainDefault extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";
    /**
     * Collects every Rx subscription made here so onDestroy can dispose them all at once, keeping
     * callbacks away from a destroyed activity.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private SessionManager sessionManager;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * Version number this build compares with the server's versionCode in updateApplication; only
     * a server value above it triggers the update dialog.
     */
    private int versioncode = 1;
    /**
     * Code of the screen shown in FrmMain, written by onNavigationItemSelected and read by the
     * refresh action, where values 1 to 7 each pick one fragment. It starts at 0, which no refresh
     * case matches.
     */
    private int refreshMenu = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session must exist before updateApplication runs at the end of onCreate, because the
        // request reads its API token.
        sessionManager = new SessionManager(this);

        setContentView(R.layout.activity_main_default);
        toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar lets onCreateOptionsMenu place the menu,
        // including refresh, on it; the drawer toggle below also needs this toolbar.
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);
        View navHeader = navigationView.getHeaderView(0);
        ImageView ImgNavHead = navHeader.findViewById(R.id.ImgNavHeadimageView);
        TextView TvNavHeadCode = navHeader.findViewById(R.id.TvNavHeadCode);
        TextView TvNavHeadName = navHeader.findViewById(R.id.TvNavHeadName);
        // The header image, code and name are hidden rather than filled in, so this screen shows
        // no user details in the drawer header.
        ImgNavHead.setVisibility(View.INVISIBLE);
        TvNavHeadName.setVisibility(View.INVISIBLE);
        TvNavHeadCode.setVisibility(View.INVISIBLE);
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer; adding
        // it as a drawer listener and calling syncState keeps the icon in step with the drawer's
        // open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Drawer taps go to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        // Dashboard is the default fragment
        Bundle extras = new Bundle();
        // refreshMenu is left at 0 here, so until a drawer item is picked the refresh action
        // matches no case and reloads nothing, even though the dashboard is shown.
        Fragment menuFragment = new FrgDashBoard();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.FrmMain, menuFragment);
        menuFragment.setArguments(extras);
        fragmentTransaction.commit();
        // Runs on every onCreate, so the version check is repeated each time this activity is
        // created.
        updateApplication();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With the drawer open, Back only closes it; the activity is left only by a Back press
        // while the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle extras;
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            extras = new Bundle();
            switch (refreshMenu){
                case 1:
                    Fragment menuFragment = new FrgDashBoard();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.FrmMain, menuFragment);
                    menuFragment.setArguments(extras);
                    fragmentTransaction.commit();
                    toolbar.setTitle(getResources().getString(R.string.menu_home));
                    break;
                case 2:
                    Fragment menuFragment1 = new FrgRegistered();
                    FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.FrmMain, menuFragment1);
                    menuFragment1.setArguments(extras);
                    fragmentTransaction1.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_registration));
                    break;
                case 3:
                    Fragment menuFragment2 = new FrgHistoryCheck();
                    FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction2.replace(R.id.FrmMain, menuFragment2);
                    menuFragment2.setArguments(extras);
                    fragmentTransaction2.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_checkhistory));
                    break;
                case 4:
                    Fragment menuFragment3 = new FrgScheduleDoctor();
                    FragmentTransaction fragmentTransaction3 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction3.replace(R.id.FrmMain, menuFragment3);
                    menuFragment3.setArguments(extras);
                    fragmentTransaction3.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_scheduledoctor));
                    break;
                case 5:
                    Fragment menuFragment4 = new FrgInformationRooms();
                    FragmentTransaction fragmentTransaction4 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction4.replace(R.id.FrmMain, menuFragment4);
                    menuFragment4.setArguments(extras);
                    fragmentTransaction4.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_infrooms));
                    break;
                case 6:
                    Fragment menuFragment5 = new FrgComplain();
                    FragmentTransaction fragmentTransaction5 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction5.replace(R.id.FrmMain, menuFragment5);
                    menuFragment5.setArguments(extras);
                    fragmentTransaction5.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_complain));
                    break;
                case 7:
                    Fragment menuFragment6 = new FrgScheduleToday();
                    FragmentTransaction fragmentTransaction6 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction6.replace(R.id.FrmMain, menuFragment6);
                    menuFragment6.setArguments(extras);
                    fragmentTransaction6.commit();
                    toolbar.setTitle(getResources().getString(R.string.mnu_schedule_today));
                    break;
            }

            return true;
        }

        // Items other than refresh get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Every branch passes an empty bundle, so fragments opened from the drawer get no
        // arguments.
        Bundle extras = new Bundle();
        Fragment menuFragment;
        FragmentTransaction fragmentTransaction;
        // Each fragment branch also sets refreshMenu so a later refresh rebuilds the same screen;
        // setArguments comes before commit, while the new fragment is not yet attached.
        if (id == R.id.nav_dashboard) {
            refreshMenu = 1;
            menuFragment = new FrgDashBoard();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.FrmMain, menuFragment);
            menuFragment.setArguments(extras);
            fragmentTransaction.commit();
            toolbar.setTitle(getResources().getString(R.string.menu_home));
        } else if (id == R.id.nav_schedulechek) {
            refreshMenu = 4;
            menuFragment = new FrgScheduleDoctor();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.FrmMain, menuFragment);
            menuFragment.setArguments(extras);
            fragmentTransaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_scheduledoctor));
        } else if (id == R.id.nav_infrooms) {
            refreshMenu = 5;
            menuFragment = new FrgInformationRooms();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.FrmMain, menuFragment);
            menuFragment.setArguments(extras);
            fragmentTransaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_infrooms));
        }else if (id == R.id.nav_shceduletoday) {
            refreshMenu = 7;
            menuFragment = new FrgScheduleToday();
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.FrmMain, menuFragment);
            menuFragment.setArguments(extras);
            fragmentTransaction.commit();
            toolbar.setTitle(getResources().getString(R.string.mnu_schedule_today));
        }else if (id == R.id.nav_login) {
            startActivity(new Intent(this, Login.class));
        } else if (id == R.id.nav_update) {
            // The market scheme hands the request to the Play Store app for this package's
            // listing; the update dialog uses the same URI.
            Uri uri = Uri.parse("market://details?id=com.pelvotra.rsarafah");
            Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(gotoPlayStore);
        }

        // The drawer is closed after every selection, including those that only start another
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending requests such as the version check, so their callbacks never
        // touch this destroyed activity.
        disposable.clear();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to the
        // views this activity inflates.
        super.attachBaseContext(
                CalligraphyContextWrapper.wrap(newBase));
    }

    private void updateApplication() {
        // The Bearer token comes from the saved session; the request runs on the io scheduler and
        // its result arrives on the main thread, where dialogs and toasts may be shown.
        ArafahInterface arafahInterface = ArafahConnection.GolekConn();
        disposable.add(arafahInterface.indexUpdateApp("Bearer " + sessionManager.getApi_TOKEN())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ColRespone>() {
                    @Override
                    public void onSuccess(ColRespone updateApps) {
                        // Any exception thrown while reading the response is caught and printed,
                        // so it never reaches the Rx chain as an error.
                        try {
                            Log.d("Err", updateApps.getMessage());
                                Log.d("Err", updateApps.getMessage());
                                if (!updateApps.isError()) {
                                    // Worked case: with versioncode 1, a server versionCode of 2
                                    // shows the update dialog, while 1 or 0 shows a long toast
                                    // instead.
                                    if (updateApps.getColVersionApp().getVersionCode() > versioncode) {
                                        AskOptionUpdate().show();
                                    } else {
                                        Toast.makeText(MainDefault.this, "Anda Sudah Menggunakan Versi Terbaru", Toast.LENGTH_LONG).show();
                                    }
                                } else if (updateApps.isError()) {
                                    // An error flag from the server opens the maintenance dialog,
                                    // whose only button logs the session out and ends the process.
                                    AskOptionInfo().show();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures are only logged; the user sees nothing and
                        // the app carries on.
                        Log.e(TAG, "onError: " + e.getMessage());
                    }
                }));
    }

    private AlertDialog AskOptionUpdate() {

        // Builds the dialog without showing it, so the caller calls show; Update opens the Play
        // Store listing and Cancel only dismisses.
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                .setTitle("UPDATE")
                .setMessage("Mohon Untuk Update Aplikasi Terbaru Kami!!")
                .setIcon(R.drawable.arafah100)
                .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Uri uri = Uri.parse("market://details?id=com.pelvotra.rsarafah");
                        Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(gotoPlayStore);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                })
                .create();
        return myQuittingDialogBox;
    }

    private AlertDialog AskOptionInfo() {

        // Offers a single Cancel button that does not return to the app: pressing it clears the
        // session through setLogOut and kills this app's process.
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                .setTitle("INFO")
                .setMessage("Mohon Maaf Aplikasi Sedang Dalam Maintance!!")
                .setIcon(R.drawable.ic_info_outline_yellow_700_24dp)
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sessionManager.setLogOut();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        dialogInterface.dismiss();

                    }
                })
                .create();
        return myQuittingDialogBox;
    }
}
