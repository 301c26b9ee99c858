/*
 * Tests the app's start paths and its open lists under Robolectric against the HospitalServer that
 * AppTest starts for each test. Each test launches SplashScreen or a home screen, then lets the
 * main looper run through waitFor or settle until the server's replies reach the views. It reads
 * list rows by adapter position through rows and row. Calls to change alter the server's data
 * between replies; this is how a test sets page sizes, a refused device code or a newer version.
 * guestHome and accountHome reach a home screen through SplashScreen and follow, so each test runs
 * on the session the app itself builds.
 */
package com.pelvotra.rsarafah;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.fragments.FrgDashBoard;
import com.pelvotra.rsarafah.fragments.FrgInformationRooms;
import com.pelvotra.rsarafah.fragments.FrgPolyClinic;
import com.pelvotra.rsarafah.fragments.FrgScheduleDoctor;
import com.pelvotra.rsarafah.fragments.FrgScheduleToday;
import com.pelvotra.rsarafah.models.ColCustomer;
import com.pelvotra.rsarafah.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough to show whole lists, so a list asks for its next page once its end is on screen. */
@Config(qualifiers = "h1600dp")
public class GuestJobsTest extends AppTest {

    /**
     * Toast text that tests wait for once a home screen's update check has finished; tests also
     * count toasts to show the check produced exactly one.
     */
    private static final String UP_TO_DATE = "Anda Sudah Menggunakan Versi Terbaru";

    @Test
    public void firstStartRegistersTheDeviceAndOpensTheGuestHome() {
        // Nothing is in the session yet, so the splash has to register the device before it starts
        // anything.
        final SplashScreen splash = launch(SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity home = follow(splash);
        assertEquals(MainDefault.class, home.getClass());
        SessionManager session = new SessionManager(home);
        assertTrue(session.isVerify());
        // The id comes from the server's reply and shows that the session holds what registration
        // returned.
        assertEquals("9001", session.getId());

        // a later start of the verified guest goes straight to the guest home with the same token
        String token = session.getApi_TOKEN();
        // The server's device code changes before the second start, yet the token checked at the
        // end must still be the one the first start stored.
        change("DeviceCode", new JsonPrimitive("ARAFAH9999"));
        final SplashScreen again = launch(SplashScreen.class);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainDefault.class, follow(again).getClass());
        assertEquals(token, session.getApi_TOKEN());
    }

    @Test
    public void refusedRegistrationShowsTheServersMessageAndStays() {
        // The server now expects a different code than the one the app sends, so it refuses, and
        // its message names the app's code.
        change("DeviceCode", new JsonPrimitive("ARAFAH2000"));
        final SplashScreen splash = launch(SplashScreen.class);
        final View screen = splash.findViewById(R.id.CrtSplashScreen);
        waitFor(() -> texts(screen).contains("Kode perangkat tidak dikenal: ARAFAH1002"));
        // After a refusal nothing is started and the session stays unverified, so the user remains
        // on the splash.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(new SessionManager(splash).isVerify());
    }

    @Test
    public void connectivityChangesShowTheInternetSnackbar() {
        SplashScreen splash = launch(SplashScreen.class);
        final View screen = splash.findViewById(R.id.CrtSplashScreen);
        ConnectivityManager cm = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network followed by a CONNECTIVITY_ACTION broadcast makes the splash's
        // receiver see a lost connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> texts(screen).contains("Lost Internet Connection"));
        // A connected Wi-Fi network and a second broadcast must switch the snackbar to its
        // connected text.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> texts(screen).contains("Internet Connected"));
    }

    @Test
    public void accountStartsGoThroughTheirSessionToMainActivity() {
        // a session as Register leaves it: logged in, not yet marked as patient; chek-patient finds budi's patient
        final MainActivity main = accountHome();
        // The header's record number comes from the patient check, which also marks the session as
        // a patient's, as the next line asserts.
        assertEquals("NO RM : 102030", ((TextView) main.findViewById(R.id.TvNavHeadCode)).getText().toString());
        assertTrue(new SessionManager(main).isPatient());
        waitFor(() -> UP_TO_DATE.equals(ShadowToast.getTextOfLatestToast()));
        // The update check of this start must produce only one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // the next start of the patient goes straight to MainActivity
        final SplashScreen again = launch(SplashScreen.class);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow(again).getClass());
    }

    @Test
    public void guestHomeDrawerOpensEachScreenWithItsTitle() {
        final MainDefault home = guestHome();
        assertTrue(shown(home) instanceof FrgDashBoard);
        pick(home, R.id.nav_schedulechek);
        assertTrue(shown(home) instanceof FrgScheduleDoctor);
        assertEquals("Jadwal Dokter", title(home));
        pick(home, R.id.nav_shceduletoday);
        assertTrue(shown(home) instanceof FrgScheduleToday);
        assertEquals("Jadwal Hari Ini", title(home));
        pick(home, R.id.nav_infrooms);
        final Fragment rooms = shown(home);
        assertTrue(rooms instanceof FrgInformationRooms);
        assertEquals("Informasi Kamar", title(home));

        // refresh reloads the screen last picked
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(rooms, shown(home));
        assertTrue(shown(home) instanceof FrgInformationRooms);
        // The new rooms fragment loads its four rooms again on its own.
        waitFor(() -> rows(home, R.id.RcvFrgInformationRoomsLoad, R.id.TvColRoomsBedName).size() == 4);

        pick(home, R.id.nav_dashboard);
        assertTrue(shown(home) instanceof FrgDashBoard);
        assertEquals("Beranda", title(home));
        pick(home, R.id.nav_update);
        // The update item hands off to the store through an ACTION_VIEW intent with a market URI,
        // not through an activity of the app.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pelvotra.rsarafah", store.getDataString());
        pick(home, R.id.nav_login);
        assertEquals(Login.class, follow(home).getClass());
    }

    @Test
    public void updateCheckShowsTheDialogForANewerVersionOnlyAndTheNoticeOnAnError() {
        // no registered device: the server refuses the check, and the maintenance notice shows
        launch(MainDefault.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Mohon Maaf Aplikasi Sedang Dalam Maintance!!", message(ShadowDialog.getLatestDialog()));

        // After a real start the same check finds no newer version and shows only the up-to-date
        // toast.
        MainDefault home = guestHome();
        waitFor(() -> UP_TO_DATE.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());

        // A VersionCode above the app's own makes the next check ask for an update.
        change("VersionCode", new JsonPrimitive(2));
        // The count is taken first because earlier dialogs are still recorded, so the wait below
        // succeeds only on a dialog shown after this launch.
        final int dialogs = ShadowDialog.getShownDialogs().size();
        final MainDefault newer = launch(MainDefault.class);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mohon Untuk Update Aplikasi Terbaru Kami!!", message(update));
        // The dialog's positive button opens the same store page as the drawer's update item.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.pelvotra.rsarafah", shadowOf(newer).getNextStartedActivity().getDataString());
        // The toast count is still 1, so the newer-version path showed a dialog and no toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void doctorSchedulesSearchByClinicAndOrder() {
        final MainDefault home = guestHome();
        pickWhileTheServerWaits(home, R.id.nav_schedulechek, R.id.ImgFrgScheduleDoctorLoad);
        // The first page holds ten clinics.
        waitFor(() -> clinics(home).size() == 10 && clinics(home).get(0).equals("Poli Umum"));
        ((RecyclerView) home.findViewById(R.id.RcvFrgScheduleDoctorLoad)).scrollToPosition(9);
        waitFor(() -> clinics(home).size() == 11 && clinics(home).get(10).equals("Poli Jantung"));
        // a view created again starts from the first page
        showAgain(home);
        // At least ten, because the tall screen can show the end of the first page again and
        // trigger more pages.
        waitFor(() -> clinics(home).size() >= 10 && clinics(home).get(0).equals("Poli Umum"));

        filterBy(home, R.id.RbMsgBottFilterPoli);
        type(home, R.id.TvHeadSearchFilter, "Anak");
        waitFor(() -> clinics(home).equals(Collections.singletonList("Poli Anak")));
        type(home, R.id.TvHeadSearchFilter, "Poli Hewan");
        // settle gives the reply time to arrive, so the empty list is read after the answer and
        // not before it.
        settle();
        assertEquals(0, clinics(home).size());

        // The first click of the order control sorts ascending, so the alphabetically first clinic
        // leads; the second click sorts descending.
        click(home, R.id.LnrHeadSearchFilterOrdinal);
        waitFor(() -> clinics(home).size() == 11 && clinics(home).get(0).equals("Poli Anak"));
        // The same list, sorted case-insensitively by sorted, must equal what is shown.
        assertEquals(sorted(clinics(home), false), clinics(home));
        click(home, R.id.LnrHeadSearchFilterOrdinal);
        waitFor(() -> clinics(home).size() == 11 && clinics(home).get(0).equals("Poli Umum"));
        assertEquals(sorted(clinics(home), true), clinics(home));
    }

    @Test
    public void clinicWeekOpensFromTheScheduleWithDaysExpandableAndPagesAdded() {
        // With three items per page, the seven days arrive as pages of 3, 3 and 1.
        change("PageSize", new JsonPrimitive(3));
        final MainDefault home = guestHome();
        pick(home, R.id.nav_schedulechek);
        waitFor(() -> clinics(home).contains("Poli Umum"));
        // Clicking a clinic row starts DetailPoli; follow then launches it as the system would.
        row(home, R.id.RcvFrgScheduleDoctorLoad, 0).performClick();
        final Activity week = follow(home);
        assertEquals(DetailPoli.class, week.getClass());
        assertEquals("Poli Umum", ((TextView) week.findViewById(R.id.TvAppbarCustTittltle)).getText().toString());
        assertEquals("Jadwal Dokter", ((TextView) week.findViewById(R.id.TvAppbarCustSubTittltle)).getText().toString());

        // three pages of three days, each added after the ones before
        List<String> days = Arrays.asList("Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu");
        waitFor(() -> rows(week, R.id.RcvDetailPoli, R.id.TvColDayName).equals(days));

        // Row 6 is the seventh day; clicking it expands that day, and its schedules appear as
        // extra rows in the same list.
        row(week, R.id.RcvDetailPoli, 6).performClick();
        waitFor(() -> rows(week, R.id.RcvDetailPoli, R.id.TvColScheduleItemsEmp).size() == 2);
        assertEquals(Arrays.asList("dr. Andi Wijaya", "dr. Rina Kusuma"), rows(week, R.id.RcvDetailPoli, R.id.TvColScheduleItemsEmp));
        assertEquals(Arrays.asList("08:00-12:00", "13:00-17:00"), rows(week, R.id.RcvDetailPoli, R.id.TvColScheduleItemsTime));
        assertEquals(Arrays.asList("Dokter Umum", "Dokter Umum"), rows(week, R.id.RcvDetailPoli, R.id.TvColScheduleItemsProfesi));
    }

    @Test
    public void polyclinicListInMainActivityPagesAndOpensAClinic() {
        // Pages of five: the twelve clinics below need three requests (5 + 5 + 2), each triggered
        // when the tall screen shows the list's end.
        change("PageSize", new JsonPrimitive(5));
        final MainActivity main = accountHome();
        pick(main, R.id.nav_shceduletoday);
        assertEquals("Jadwal Hari Ini", title(main));
        // Today's schedule is picked first, so the polyclinic list loads after a change of screen.
        pickWhileTheServerWaits(main, R.id.nav_polyclinic, R.id.ImgFrgPolyClinicLoad);
        final Fragment clinics = shown(main);
        assertTrue(clinics instanceof FrgPolyClinic);
        assertEquals("Poliklinik", title(main));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(clinics, shown(main));
        assertTrue(shown(main) instanceof FrgPolyClinic);
        // The refreshed fragment must reload all three pages.
        waitFor(() -> rows(main, R.id.RcvFrgPolyClinicLoad, R.id.TvColPoliName).size() == 12);
        assertEquals("Poli Paru", rows(main, R.id.RcvFrgPolyClinicLoad, R.id.TvColPoliName).get(11));
        showAgain(main);
        waitFor(() -> rows(main, R.id.RcvFrgPolyClinicLoad, R.id.TvColPoliName).size() == 12);
        assertEquals("Poli Paru", rows(main, R.id.RcvFrgPolyClinicLoad, R.id.TvColPoliName).get(11));

        // Position 5 is the first row of the second page, so this also checks that rows from later
        // pages can be opened.
        row(main, R.id.RcvFrgPolyClinicLoad, 5).performClick();
        Activity week = follow(main);
        assertEquals("Poli Mata", ((TextView) week.findViewById(R.id.TvAppbarCustTittltle)).getText().toString());
        // This clinic's week only has the two days it holds sessions.
        waitFor(() -> rows(week, R.id.RcvDetailPoli, R.id.TvColDayName).equals(Arrays.asList("Selasa", "Jumat")));
    }

    @Test
    public void roomsFilterByNameAndOpenOneRoom() {
        final MainDefault home = guestHome();
        pick(home, R.id.nav_infrooms);
        waitFor(() -> rows(home, R.id.RcvFrgInformationRoomsLoad, R.id.TvColRoomsBedName).size() == 4);
        // Each row's bed text reports the free beds and total beds; a room with none free gets its
        // own wording.
        assertEquals(Arrays.asList("3 dari 6 tempat tidur kosong", "1 dari 4 tempat tidur kosong",
                "1 dari 2 tempat tidur kosong", "Penuh, 0 dari 1 tempat tidur kosong"),
                rows(home, R.id.RcvFrgInformationRoomsLoad, R.id.TvColRoomsBedInfo));
        // Rooms show a search field but no order control.
        assertFalse(home.findViewById(R.id.LnrFrgInformationRooms).isShown());
        assertTrue(home.findViewById(R.id.TvHeadSearchFilter).isShown());
        assertFalse(home.findViewById(R.id.LnrHeadSearchFilterOrdinal).isShown());

        // A lowercase query still finds the capitalised room name.
        type(home, R.id.TvHeadSearchFilter, "mawar");
        waitFor(() -> rows(home, R.id.RcvFrgInformationRoomsLoad, R.id.TvColRoomsBedName)
                .equals(Collections.singletonList("Ruang Mawar (Kelas II)")));
        type(home, R.id.TvHeadSearchFilter, "Ruang Dahlia");
        // A full name that matches no room leaves the list empty.
        waitFor(() -> rows(home, R.id.RcvFrgInformationRoomsLoad, R.id.TvColRoomsBedName).isEmpty());
        type(home, R.id.TvHeadSearchFilter, "Cempaka");
        waitFor(() -> rows(home, R.id.RcvFrgInformationRoomsLoad, R.id.TvColRoomsBedName).size() == 1);

        row(home, R.id.RcvFrgInformationRoomsLoad, 0).performClick();
        Activity room = follow(home);
        assertEquals(DetailInfoRoom.class, room.getClass());
        assertEquals("Ruang Cempaka (VIP)", ((TextView) room.findViewById(R.id.TvColRoomsBedName)).getText().toString());
        assertEquals("Penuh, 0 dari 1 tempat tidur kosong", ((TextView) room.findViewById(R.id.TvColRoomsBedInfo)).getText().toString());
        // The detail's facility list is bound on the main looper, so it is run before rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1 Tempat Tidur", "1 AC", "1 Televisi", "1 Kulkas", "1 Sofa Bed"),
                rows(room, R.id.RcvDetailInfoRoom, R.id.TvColFacilityName));
    }

    @Test
    public void todaysScheduleFiltersByClinicOrDoctorOrdersAndPages() {
        // Two items per page: every weekday has at least three doctors, so today's list always
        // needs more than one page.
        change("PageSize", new JsonPrimitive(2));
        // today's doctors in the data: [name, clinic id]; every weekday has at least three, so two pages or more
        int today = LocalDate.now().getDayOfWeek().getValue();
        final List<String> names = new ArrayList<>();
        int general = 0;
        for (JsonElement d : server.data().getAsJsonArray("Doctors")) {
            for (JsonElement s : d.getAsJsonObject().getAsJsonArray("Schedule")) {
                if (s.getAsJsonArray().get(0).getAsInt() == today) {
                    names.add(d.getAsJsonObject().get("Name").getAsString());
                    // Counts today's entries whose clinic id is "1", the rows that the clinic
                    // filter below must show as Poli Umum.
                    general += s.getAsJsonArray().get(1).getAsString().equals("1") ? 1 : 0;
                }
            }
        }
        final MainDefault home = guestHome();
        pickWhileTheServerWaits(home, R.id.nav_shceduletoday, R.id.ImgFrgScheduleTodayLoad);
        waitFor(() -> doctors(home).size() == names.size());
        // Both sides are sorted before comparing because only the set of doctors is checked here,
        // not the server's order.
        assertEquals(sorted(names, false), sorted(doctors(home), false));
        // a view created again starts from the first page
        showAgain(home);
        waitFor(() -> sorted(doctors(home), false).equals(sorted(names, false)));
        // Larger pages from here on, so each filtered reply fits in one page.
        change("PageSize", new JsonPrimitive(10));

        filterBy(home, R.id.RbMsgBottFilterPoli);
        type(home, R.id.TvHeadSearchFilter, "Umum");
        final int generalCount = general;
        waitFor(() -> rows(home, R.id.RcvFrgScheduleToday, R.id.TvColSchedulTodayPoly)
                .equals(Collections.nCopies(generalCount, "Poli Umum")));
        filterBy(home, R.id.RbMsgBottFilterDoctor);
        // The same word under the doctor filter matches no doctor's name.
        type(home, R.id.TvHeadSearchFilter, "Umum");
        settle();
        assertEquals(0, doctors(home).size());

        // The first click sorts by name ascending and the second sorts descending, as with the
        // clinic list.
        click(home, R.id.LnrHeadSearchFilterOrdinal);
        waitFor(() -> doctors(home).equals(sorted(names, false)));
        click(home, R.id.LnrHeadSearchFilterOrdinal);
        waitFor(() -> doctors(home).equals(sorted(names, true)));
    }

    // ---- helpers ----

    private MainDefault guestHome() {
        // Goes through the splash and follows the screen it starts, so the guest session is the
        // one first-start registration wrote.
        final SplashScreen splash = launch(SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return (MainDefault) follow(splash);
    }

    /** Budi's account as Register leaves the session (token from the server through the app's connection), started from the splash. */
    private MainActivity accountHome() {
        // Registering gives a guest token, and login has to send that token as a Bearer header.
        ArafahInterface api = ArafahConnection.GolekConn();
        String guest = api.registerDefault("ARAFAH1002").blockingGet().getUser().getApiToken();
        ColCustomer user = api.login("Bearer " + guest, "budi", "budi12345").blockingGet().getUser();
        // register stores the login but does not mark the user as a patient, so the splash has to
        // run the patient check.
        new SessionManager(RuntimeEnvironment.getApplication()).register(user.getApiToken(), user.getId(), user.getName(),
                user.getEmail(), user.getPhone(), user.getUserName(), user.getPassword());
        final SplashScreen splash = launch(SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return (MainActivity) follow(splash);
    }

    /** Opens the header's filter sheet and picks the option. */
    private static void filterBy(Activity home, int option) {
        // Clicking the header's filter control opens a sheet; the option is found in the latest
        // dialog.
        click(home, R.id.LnrHeadSearchFilter);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts with the given id in the list's rows, by position; rows on their way out are left out. */
    private static List<String> rows(Activity activity, int list, int text) {
        RecyclerView rv = activity.findViewById(list);
        // Children are in layout order, not list order, so the TreeMap keyed by adapter position
        // puts the texts back in list order.
        TreeMap<Integer, String> out = new TreeMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView tv = row.findViewById(text);
            // Rows being removed report NO_POSITION and are skipped, so a list in mid-change does
            // not show old rows twice.
            if (tv != null && rv.getChildAdapterPosition(row) != RecyclerView.NO_POSITION) {
                out.put(rv.getChildAdapterPosition(row), tv.getText().toString());
            }
        }
        return new ArrayList<>(out.values());
    }

    private static View row(Activity activity, int list, int position) {
        // Only rows that have been laid out have a view holder.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> clinics(Activity home) {
        return rows(home, R.id.RcvFrgScheduleDoctorLoad, R.id.TvColPoliName);
    }

    private static List<String> doctors(Activity home) {
        return rows(home, R.id.RcvFrgScheduleToday, R.id.TvColSchedulTodayName);
    }

    private static List<String> sorted(List<String> names, boolean descending) {
        List<String> out = new ArrayList<>(names);
        // Case-insensitive like the app's order; for descending the ascending result is reversed.
        out.sort(String.CASE_INSENSITIVE_ORDER);
        if (descending) {
            Collections.reverse(out);
        }
        return out;
    }

    private static String message(Dialog dialog) {
        // AlertDialog shows its message in the platform view with android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
