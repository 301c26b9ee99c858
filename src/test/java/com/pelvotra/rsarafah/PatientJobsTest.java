/*
 * Tests the logged-in home, MainActivity, and the screens it opens against the HospitalServer that
 * AppTest starts. logInAs registers the device and logs in through the app's own connection, then
 * writes the session the way Login would; addQueueEntries adds bookings before a launch. Tests
 * then pick drawer items, filter, order and scroll the paged lists. Main-looper runs in waitFor,
 * settle and click let the server's replies reach the views. row returns null for rows that are
 * not laid out, so waits can poll it until a row is bound.
 */
package com.pelvotra.rsarafah;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.fragments.FrgComplain;
import com.pelvotra.rsarafah.fragments.FrgDashBoard;
import com.pelvotra.rsarafah.fragments.FrgHistoryCheck;
import com.pelvotra.rsarafah.fragments.FrgInformationRooms;
import com.pelvotra.rsarafah.fragments.FrgRegistered;
import com.pelvotra.rsarafah.fragments.FrgScheduleDoctor;
import com.pelvotra.rsarafah.fragments.FrgScheduleToday;
import com.pelvotra.rsarafah.models.ColCustomer;
import com.pelvotra.rsarafah.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PatientJobsTest extends AppTest {


    /**
     * The patient account's session must show its record number in the drawer header.
     */
    @Test
    public void patientHomeDrawerOpensEachScreenWithItsTitleAndRefreshReloadsIt() {
        logInAs("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        TextView code = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.TvNavHeadCode);
        assertEquals("NO RM : 102030", code.getText().toString());
        // Each row holds a drawer item id, the fragment class it must show and the string resource
        // of the toolbar title it must set.
        Object[][] items = {{R.id.nav_registration, FrgRegistered.class, R.string.mnu_registration},
                {R.id.nav_checkhistory, FrgHistoryCheck.class, R.string.mnu_checkhistory},
                {R.id.nav_schedulechek, FrgScheduleDoctor.class, R.string.mnu_scheduledoctor},
                {R.id.nav_infrooms, FrgInformationRooms.class, R.string.mnu_infrooms},
                {R.id.nav_complain, FrgComplain.class, R.string.mnu_complain},
                {R.id.nav_shceduletoday, FrgScheduleToday.class, R.string.mnu_schedule_today},
                {R.id.nav_dashboard, FrgDashBoard.class, R.string.menu_home}};
        for (Object[] item : items) {
            pick(home, (int) item[0]);
            assertEquals(item[1], shown(home).getClass());
            assertEquals(home.getString((int) item[2]), title(home));
        }
        pick(home, R.id.nav_complain);
        Fragment before = shown(home);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Refresh is fired through the toolbar's menu, and the wait ends only when a different
        // FrgComplain instance is shown.
        toolbar.getMenu().performIdentifierAction(R.id.action_refresh, 0);
        waitFor(() -> shown(home) instanceof FrgComplain && shown(home) != before);
        assertEquals(home.getString(R.string.mnu_complain), title(home));
    }

    @Test
    public void logoutAsksFirstThenClearsTheSessionSoTheNextStartIsAFirstRun() {
        logInAs("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        pick(home, R.id.nav_logout);
        // Logout first asks; while the dialog shows, the session is still logged in.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        SessionManager session = new SessionManager(home);
        assertTrue(ask.isShowing() && session.isLoggedIn());
        // Confirming clears the login, verification and patient flags and kills the process.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session.isLoggedIn() || session.isVerify() || session.isPatient());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // With the session cleared, the splash treats this as a first start: it registers again
        // and opens the guest home without a login.
        SplashScreen splash = launch(SplashScreen.class);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainDefault.class, follow(splash).getClass());
        assertTrue(session.isVerify() && !session.isLoggedIn());
    }

    @Test
    public void dashboardShowsTheLatestEntryAndCountersAndOpensOrderSheetAndRegistration() {
        logInAs("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        // The queue row only becomes visible once the dashboard's reply has arrived.
        waitFor(() -> home.findViewById(R.id.LnrFrgDashBoardQueueList).getVisibility() == View.VISIBLE);
        assertEquals("NOREG#1187", text(home, R.id.TvColQueueId));
        assertEquals("Poli Umum", text(home, R.id.TvColQueuePoli));
        assertEquals("dr. Andi Wijaya", text(home, R.id.TvColQueueDoctor));
        assertEquals("10/03/2025", text(home, R.id.TvColQueueDateVisit));
        assertEquals(home.getString(R.string.txt_visited), text(home, R.id.TvColQueueStatus));
        // The four counters come from the same reply as the latest entry.
        assertEquals("2", text(home, R.id.TvFrgDashBoardCountVisit));
        assertEquals("2", text(home, R.id.TvFrgDashBoardCountPatientIn));
        assertEquals("0", text(home, R.id.TvFrgDashBoardCountPatientOut));
        assertEquals("0", text(home, R.id.TvFrgDashBoardCountPatientMonth));

        // Clicking the latest entry opens the order sheet as a dialog with that entry's details.
        click(home, R.id.LnrFrgDashBoardQueueList);
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("NOREG#1187", text(order, R.id.TvMsgBottOrderNoOrder));
        assertEquals("UMUM", text(order, R.id.TvMsgBottOrderPay));
        assertEquals("dr. Andi Wijaya", text(order, R.id.TvMsgBottOrderDoctor));

        // For a patient, the registration link goes straight to PatienRegistered; a non-patient
        // gets a choice instead.
        click(home, R.id.TvFrgDashBoardRegisPatient);
        assertEquals(PatienRegistered.class, follow(home).getClass());
    }

    @Test
    public void dashboardOfANonPatientWithoutEntriesHasNoQueueRowAndOffersNewOrOldPatient() {
        logInAs("siti", "siti12345");
        MainActivity home = launch(MainActivity.class);
        waitFor(() -> home.findViewById(R.id.LnrFrgDashBoard).getVisibility() == View.VISIBLE);
        // The account has no entries, so the queue row stays gone while the queue section itself
        // shows.
        assertEquals(View.GONE, home.findViewById(R.id.LnrFrgDashBoardQueueList).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.LnrFrgDashBoardQueue).getVisibility());

        click(home, R.id.TvFrgDashBoardRegisPatient);
        // The sheet's two choices start different activities: new patient and returning patient.
        ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottmRegisNewPatient).performClick();
        assertEquals(PatienRegistNew.class, follow(home).getClass());
        click(home, R.id.TvFrgDashBoardRegisPatient);
        ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottmRegisOldPatient).performClick();
        assertEquals(PatienRegistOld.class, follow(home).getClass());
    }

    @Test
    public void myRegistrationsArePagedFilteredOrderedAndOpenTheOrderSheet() {
        logInAs("budi", "budi12345");
        // Nine new bookings on top of the account's own entries make more than one page.
        addQueueEntries(9);
        MainActivity home = launch(MainActivity.class);
        pickWhileTheServerWaits(home, R.id.nav_registration, R.id.ImgFrgRegisteredLoad);
        RecyclerView list = home.findViewById(R.id.RcvFrgRegistered);
        // The first page has ten rows; the newest booking is on top.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && row(list, 0) != null);
        row(list, 0).findViewById(R.id.LnrColQueue).performClick();
        assertEquals("NOREG#1196", text(ShadowDialog.getLatestDialog(), R.id.TvMsgBottOrderNoOrder));
        list.scrollToPosition(9);
        // Showing the last row of page one asks for page two, which adds one row.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        waitFor(() -> "NOREG#1041".equals(cell(list, 10, R.id.TvColQueueId)));

        // The transaction-number filter matches a part of the number.
        filter(home, R.id.RbMsgBottFilterNoTran);
        type(home, R.id.TvHeadSearchFilter, "1187");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && cell(list, 0, R.id.TvColQueueId).equals("NOREG#1187"));

        filter(home, R.id.RbMsgBottFilterDate);
        // The date filter opens a date picker, whose month is zero-based: (2025, 0, 15) is shown
        // as 15/01/2025.
        pickDate(2025, 0, 15);
        assertEquals("15/01/2025", text(home, R.id.TvHeadSearchFilter));
        waitFor(() -> list.getAdapter().getItemCount() == 1 && cell(list, 0, R.id.TvColQueueId).equals("NOREG#1041"));

        // Reversing the order loads from the other end, so the oldest entry leads a full first
        // page.
        click(home, R.id.LnrHeadSearchFilterOrdinal);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && cell(list, 0, R.id.TvColQueueId).equals("NOREG#1041"));

        // The list's floating button opens registration for a patient.
        click(home, R.id.FabFrgRegistered);
        assertEquals(PatienRegistered.class, follow(home).getClass());
    }

    @Test
    public void checkHistoryIsPagedFilteredOrderedAndOpensTheCheckItself() {
        logInAs("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        pickWhileTheServerWaits(home, R.id.nav_checkhistory, R.id.ImgFrgHistoryCheckLoad);
        RecyclerView list = home.findViewById(R.id.RcvFrgHistoryCheckLoad);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The first row's date-out cell shows the app's txt_date_out string.
        assertEquals(home.getString(R.string.txt_date_out), cell(list, 0, R.id.TvColCheckHistoryDateOut));
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        filter(home, R.id.RbMsgBottFilterPoli);
        type(home, R.id.TvHeadSearchFilter, "Umum");
        // The clinic filter matches four checks, newest first.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && cell(list, 0, R.id.TvColCheckHistoryDateIn).equals("10/03/2025"));

        filter(home, R.id.RbMsgBottFilterDate);
        // Month 5 is June, so the field and the row read 02/06/2025.
        pickDate(2025, 5, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && cell(list, 0, R.id.TvColCheckHistoryDateIn).equals("02/06/2025"));

        click(home, R.id.LnrHeadSearchFilterOrdinal);
        // Oldest first: the first page of ten starts at the earliest check.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && cell(list, 0, R.id.TvColCheckHistoryDateIn).equals("08/01/2024"));

        row(list, 0).findViewById(R.id.LnrColCheckHistory).performClick();
        Activity detail = follow(home);
        assertEquals("Poli Umum", text(detail, R.id.TvHistoryCheckDetailPoly));
        assertEquals("08/01/2024", text(detail, R.id.HistoryCheckDetailDateIn));
        assertEquals("08/01/2024", text(detail, R.id.TvHistoryCheckDetailDateOut));
        RecyclerView rows = detail.findViewById(R.id.RcvHistoryCheckDetail);
        // The detail's list gets its adapter only with the reply, so the adapter is checked for
        // null before its count.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1 && row(rows, 0) != null);
        assertTrue(texts(row(rows, 0)).contains("Parasetamol 3x1"));
    }

    @Test
    public void aPagedListShownAgainStartsFromItsFirstPage() {
        logInAs("budi", "budi12345");
        addQueueEntries(9);
        MainActivity home = launch(MainActivity.class);
        // Each pair is a drawer item and the id of the paged list it shows.
        for (int[] item : new int[][]{{R.id.nav_checkhistory, R.id.RcvFrgHistoryCheckLoad}, {R.id.nav_registration, R.id.RcvFrgRegistered}}) {
            pick(home, item[0]);
            RecyclerView list = home.findViewById(item[1]);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            list.scrollToPosition(9);
            waitFor(() -> list.getAdapter().getItemCount() == 11);
            showAgain(home);
            // showAgain creates a new view, so the list is looked up again instead of reusing the
            // old RecyclerView.
            RecyclerView again = home.findViewById(item[1]);
            waitFor(() -> again.getAdapter().getItemCount() == 10);
        }
    }

    @Test
    public void aFilterThatMatchesNothingLeavesTheListEmpty() {
        logInAs("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        pick(home, R.id.nav_checkhistory);
        RecyclerView list = home.findViewById(R.id.RcvFrgHistoryCheckLoad);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        filter(home, R.id.RbMsgBottFilterPoli);
        type(home, R.id.TvHeadSearchFilter, "Jantung");
        View loader = home.findViewById(R.id.ImgFrgHistoryCheckLoad);
        waitFor(() -> loader.getVisibility() == View.GONE);
        // An empty reply changes nothing on screen, so the list is given time to receive it.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void complaintsShowTheirThreadAndANewComplaintWithAGalleryPictureGoesOnTop() throws Exception {
        logInAs("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        pickWhileTheServerWaits(home, R.id.nav_complain, R.id.ImgFrgComplainLoad);
        RecyclerView list = home.findViewById(R.id.RcvFrgComplainLoad);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        // A row's texts in layout order: type, sent time, reply state and, for answered
        // complaints, a count.
        assertEquals("[Kebersihan, 11/03/2025 10:20, Belum dibalas]", texts(row(list, 0)).toString());
        assertEquals("[Pelayanan, 16/01/2025 09:12, Sudah dibalas, 2]", texts(row(list, 1)).toString());

        // the thread's four rows come in two pages, the second added after the first
        change("PageSize", new JsonPrimitive(3));
        row(list, 1).findViewById(R.id.LnrColComplain).performClick();
        Activity thread = follow(home);
        assertEquals("Pelayanan", text(thread, R.id.TvAppbarCustTittltle));
        RecyclerView messages = thread.findViewById(R.id.RcvComplainDetail);
        waitFor(() -> messages.getAdapter().getItemCount() == 4 && row(messages, 1) != null);
        assertEquals("16/01/2025 09:12", text(row(messages, 0), R.id.TvColCompSendDate));
        assertEquals("16/01/2025 13:40", text(row(messages, 1), R.id.TvColCompSendReceived));
        // Scrolling binds the fourth message, which belongs to the second page.
        messages.scrollToPosition(3);
        waitFor(() -> row(messages, 3) != null);
        assertEquals("17/01/2025 08:30", text(row(messages, 3), R.id.TvColCompSendReceived));

        // two complaints with pictures, one after the other: each goes on top and shows its picture
        for (int sent = 1; sent <= 2; sent++) {
            click(home, R.id.FabFrgRegistered);
            ComplainProcess process = (ComplainProcess) follow(home);
            click(process, R.id.LnrComplainProcess);
            Dialog types = ShadowDialog.getLatestDialog();
            RecyclerView typeList = types.findViewById(R.id.RcvMsgBtmSearch);
            // The type sheet loads five types from the server; typing "fasil" narrows them to one.
            waitFor(() -> typeList.getAdapter().getItemCount() == 5);
            ((EditText) types.findViewById(R.id.EHeadSearchBack)).setText("fasil");
            waitFor(() -> typeList.getAdapter().getItemCount() == 1 && row(typeList, 0) != null);
            row(typeList, 0).findViewById(R.id.CrdColLocation).performClick();
            assertEquals("Fasilitas", text(process, R.id.TvComplainProcessCompType));
            type(process, R.id.EComplainProcessContent, "Kursi ruang tunggu rusak");

            click(process, R.id.LnrComplainProcessCompFile);
            ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottImageGallery).performClick();
            // The gallery choice asks for content for a result; the test answers with the PNG file
            // that picture writes.
            ShadowActivity.IntentForResult pick = shadowOf(process).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(process).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
            // The saved-picture toast appears and the save-error toast does not.
            assertEquals(process.getString(R.string.message_save_manual), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowToast.showedToast(process.getString(R.string.error_dont_save_photo)));

            click(process, R.id.TvComplainProcessSaved);
            waitFor(process::isFinishing);
            // The two complaints from the server plus the ones sent so far.
            final int rows = 2 + sent;
            waitFor(() -> list.getAdapter().getItemCount() == rows && row(list, 0) != null);
            // The newest rows are all on top, each with its picture visible.
            for (int i = 0; i < sent; i++) {
                assertEquals("Fasilitas", text(row(list, i), R.id.TvColComplainType));
                assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.ImgColComplain).getVisibility());
            }
        }
        list.scrollToPosition(3);
        // After two sends, the old answered complaint has moved from position 1 to position 3.
        waitFor(() -> row(list, 3) != null);
        assertEquals("[Pelayanan, 16/01/2025 09:12, Sudah dibalas, 2]", texts(row(list, 3)).toString());
    }

    @Test
    public void aComplaintWithoutTypeIsRefusedThenSentWithACameraPicture() throws Exception {
        logInAs("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        pick(home, R.id.nav_complain);
        RecyclerView list = home.findViewById(R.id.RcvFrgComplainLoad);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(home, R.id.FabFrgRegistered);
        ComplainProcess process = (ComplainProcess) follow(home);
        type(process, R.id.EComplainProcessContent, "Parkir penuh");

        click(process, R.id.LnrComplainProcessCompFile);
        ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottImageCamera).performClick();
        ShadowActivity.IntentForResult toCamera = shadowOf(process).getNextStartedActivityForResult();
        // The camera is started for a result with request code 200.
        assertEquals(200, toCamera.requestCode);
        // CameraKit is built from the intent it was started with, and it starts the system capture
        // action itself.
        CameraKit camera = Robolectric.buildActivity(CameraKit.class, toCamera.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result carries the bitmap in the "data" extra; CameraKit has to finish with
        // its own result.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile(picture().getPath())));
        assertTrue(camera.isFinishing());
        // CameraKit's result code and intent are passed back to the complaint screen, as the
        // system would return them.
        shadowOf(process).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        click(process, R.id.TvComplainProcessSaved);
        // Saving without a type marks the type field as selected and keeps the screen open.
        assertTrue(process.findViewById(R.id.LnrComplainProcess).isSelected());
        assertFalse(process.isFinishing());

        click(process, R.id.LnrComplainProcess);
        RecyclerView typeList = ShadowDialog.getLatestDialog().findViewById(R.id.RcvMsgBtmSearch);
        waitFor(() -> typeList.getAdapter().getItemCount() == 5 && row(typeList, 0) != null);
        // The first type in the list is the one the new top row shows.
        row(typeList, 0).findViewById(R.id.CrdColLocation).performClick();
        click(process, R.id.TvComplainProcessSaved);
        waitFor(process::isFinishing);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && row(list, 0) != null);
        assertEquals("Pelayanan", text(row(list, 0), R.id.TvColComplainType));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ImgColComplain).getVisibility());
    }

    @Test
    public void aComplaintScreenLeftBeforeTheTypesComeLeavesItsSheetAlone() {
        logInAs("budi", "budi12345");
        ActivityController<ComplainProcess> process = Robolectric.buildActivity(ComplainProcess.class).setup();
        // Holding the server's monitor keeps back the reply with the types, as
        // pickWhileTheServerWaits does, while the sheet opens and the activity is destroyed.
        synchronized (server) {
            click(process.get(), R.id.LnrComplainProcess);
            process.pause().stop().destroy();
        }
        RecyclerView typeList = ShadowDialog.getLatestDialog().findViewById(R.id.RcvMsgBtmSearch);
        settle();
        // Once the reply can arrive, the sheet of the destroyed screen must stay empty.
        assertEquals(0, typeList.getAdapter().getItemCount());
    }

    @Test
    public void aNonPatientsComplaintButtonShowsTheNotRegisteredDialog() {
        logInAs("siti", "siti12345");
        MainActivity home = launch(MainActivity.class);
        pick(home, R.id.nav_complain);
        click(home, R.id.FabFrgRegistered);
        // A non-patient's button starts nothing and shows a dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Maaf Anda Belum Terdaftar Sebagai Pasien.", text(info, android.R.id.message));
    }

    // ---- helpers ----

    /** Registers the device and logs in through the app's own connection, then fills the session as Login does. */
    private void logInAs(String user, String password) {
        ArafahInterface api = ArafahConnection.GolekConn();
        // Registration returns the guest token that login has to send as a Bearer header.
        String token = api.registerDefault("ARAFAH1002").blockingGet().getUser().getApiToken();
        ColCustomer c = api.login("Bearer " + token, user, password).blockingGet().getUser();
        // login writes the whole profile, including the patient id, so a patient account opens as
        // a patient without a patient check.
        new SessionManager(RuntimeEnvironment.getApplication()).login(c.getIdUser(), c.getIdPatien(), c.getApiToken(),
                c.getName(), c.getDateBirth(), c.getNik(), c.getIdProvince(), c.getIdCity(), c.getSex(),
                c.getReligion(), c.getAddres(), c.getPhone(), c.getDateService(), c.getProvince(), c.getCity(),
                c.getReligion(), c.getIdDistricts(), c.getDistricts());
    }

    /** Books budi's next visits (dr. Andi Wijaya, Poli Umum, next Mondays) through the app's own connection. */
    private void addQueueEntries(int count) {
        SessionManager s = new SessionManager(RuntimeEnvironment.getApplication());
        // Each booking is on the first Monday after the one before; from a Monday such as
        // 10/03/2025 the dates run 17/03, 24/03 and on.
        LocalDate day = LocalDate.now();
        for (int i = 0; i < count; i++) {
            day = day.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
            // Every field is sent as a form-data part, with the date in dd/MM/yyyy; blockingGet
            // waits for each reply before the next booking.
            ArafahConnection.GolekConn().storeRegisterQueue("Bearer " + s.getApi_TOKEN(), part(s.getId()), part(s.getIdPatient()),
                    part(""), part(""), part(""), part(""), part(""), part(""), part(""), part("1"), part("101"),
                    part(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))), part(""), part("5"), part(""), part(""), part(""),
                    null).blockingGet();
        }
    }

    /**
     * A plain form-data text part.
     */
    private static RequestBody part(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /** Opens the list's filter sheet and picks one of its choices. */
    private static void filter(Activity home, int choice) {
        click(home, R.id.LnrHeadSearchFilter);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as DatePickerDialog does.
        picker.updateDate(year, month, day);
        // The positive button delivers the date to the screen's listener, and the idle lets the
        // list react.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while the row is not laid out, so waits can poll it.
        return holder == null ? null : holder.itemView;
    }

    private static String cell(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
