/*
 * Robolectric tests that drive the three visit registration wizards (new patient, old patient
 * found by No RM, and already registered patient) through their screens, then check the queue or
 * registration entry the app shows afterwards. Each test first logs a user in through the API and
 * stores the session, then launches or follows into a wizard. It fills each step through bottom
 * sheets, date pickers and the stepper bar, and moves on with the bar's labelled buttons. The
 * helpers all read the sheet from ShadowDialog's latest dialog, so every pick or openSheet must
 * come right after the click that opened that sheet. bar and pickDate idle the main looper after
 * clicking so that assertions see the result of the tap.
 */
package com.pelvotra.rsarafah;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.pelvotra.rsarafah.connection.ArafahConnection;
import com.pelvotra.rsarafah.connection.ArafahInterface;
import com.pelvotra.rsarafah.models.ColCustomer;
import com.pelvotra.rsarafah.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three visit registration wizards, from the registration choice to the new entry. */
public class VisitRegistrationTest extends AppTest {

    /** Next Monday: Poli Umum has only dr. Andi Wijaya that day. */
    private static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    /**
     * Day and month are zero-padded because the summary and queue assertions compare this exact
     * string. TemporalAdjusters.next is strictly after today, so on a Monday the visit falls a
     * week ahead and is never today.
     */
    private static final String VISIT = MONDAY.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    /**
     * These are the stepper bar's button captions, matched by exact text in find; a changed
     * caption makes bar fail at its assertNotNull.
     */
    private static final String NEXT = "LANJUT", COMPLETE = "SELESAI", BACK = "KEMBALI";

    @Test
    public void newPatientRegistersFromTheDashboard() throws Exception {
        logIn("siti", "siti12345");
        MainActivity home = launch(MainActivity.class);
        // The dashboard layout must be visible before its register link is tapped.
        waitFor(() -> home.findViewById(R.id.LnrFrgDashBoard).getVisibility() == View.VISIBLE);
        click(home, R.id.TvFrgDashBoardRegisPatient);
        // For this user the register link opens a choice dialog, and the new-patient option is
        // taken from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottmRegisNewPatient).performClick();
        Activity wizard = follow(home);
        assertEquals(PatienRegistNew.class, wizard.getClass());
        // The No RM row is hidden for new patients, while the old-patient wizard shows it (see the
        // second test).
        assertEquals(View.GONE, wizard.findViewById(R.id.LnrFrgRegisNewPatientNoRm).getVisibility());

        fillPatient(wizard);
        bar(wizard, NEXT);
        // Step two counts as reached once the visit date field exists in the wizard.
        waitFor(() -> wizard.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit) != null);

        // The doctor search matches the doctor's name; the row shows profession and clinic in their own views.
        fillVisit(wizard, "BPJS Kesehatan");
        click(wizard, R.id.LnrFrgRegisNewPatientTwoDoctor);
        // Before any search the sheet holds one row for the Monday clinic.
        waitFor(() -> rows().size() == 1);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EHeadSearchBack)).setText("andi");
        // Typing "andi" in the sheet header still leaves exactly that one row, so the name search
        // matches it.
        waitFor(() -> rows().size() == 1);
        View row = ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.RcvMsgBtmSearch)).getChildAt(0);
        assertEquals("dr. Andi Wijaya", ((TextView) row.findViewById(R.id.TvColScheduleItemsEmp)).getText().toString());
        assertEquals("Dokter Umum", ((TextView) row.findViewById(R.id.TvColScheduleItemsProfesi)).getText().toString());
        assertEquals("Poli Umum", ((TextView) row.findViewById(R.id.TvColScheduleItemsPoly)).getText().toString());
        pick("dr. Andi Wijaya");

        // A card payment needs the card picture before Next moves on.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.LnrFrgRegisNewPatientTwoFile).getVisibility());
        bar(wizard, NEXT);
        // Next without a card picture keeps the wizard on step two, shown by the visit field still
        // being there.
        assertNotNull(wizard.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit));
        click(wizard, R.id.ImgFrgRegisNewPatientTwoFile);
        ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottImageCamera).performClick();
        Intent camera = shadowOf(wizard).getNextStartedActivity();
        // The camera option starts CameraKit, and its result carries the picture path under the
        // "FileImage" extra.
        assertEquals(CameraKit.class.getName(), camera.getComponent().getClassName());
        shadowOf(wizard).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("FileImage", picture().getAbsolutePath()));
        bar(wizard, NEXT);

        waitFor(() -> wizard.findViewById(R.id.CbFrgRegisNewPatientFinsihApprove) != null);
        // The order follows the ids in summary(); the birth date picked as 1990-3-5 in fillPatient
        // reads 05/03/1990 here.
        assertEquals(Arrays.asList("Rahmat Hidayat", "05/03/1990", "3374010503900002", "081322334455",
                VISIT, "Poli Umum", "dr. Andi Wijaya", "BPJS Kesehatan"), summary(wizard));
        click(wizard, R.id.CbFrgRegisNewPatientFinsihApprove);
        bar(wizard, COMPLETE);
        // Completing finishes the wizard, and control returns to the dashboard.
        waitFor(wizard::isFinishing);

        // The dashboard queue row must show the new visit date before the doctor and clinic are
        // checked.
        waitFor(() -> VISIT.equals(text(home, R.id.TvColQueueDateVisit)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.LnrFrgDashBoardQueueList).getVisibility());
        assertEquals("dr. Andi Wijaya", text(home, R.id.TvColQueueDoctor));
        assertEquals("Poli Umum", text(home, R.id.TvColQueuePoli));
    }

    @Test
    public void oldPatientRegistersFromMyRegistrations() throws Exception {
        logIn("siti", "siti12345");
        MainActivity home = launch(MainActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The registrations screen is opened by calling the navigation handler directly with the
        // menu item.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_registration));
        // The list counts as loaded once its loading image is gone.
        waitFor(() -> home.findViewById(R.id.ImgFrgRegisteredLoad).getVisibility() == View.GONE);
        click(home, R.id.FabFrgRegistered);
        ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottmRegisOldPatient).performClick();
        Activity wizard = follow(home);
        assertEquals(PatienRegistOld.class, wizard.getClass());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.LnrFrgRegisNewPatientNoRm).getVisibility());

        // An unknown No RM is refused with the server's message.
        fillPatient(wizard);
        type(wizard, R.id.EFrgRegisNewPatientNoRm, "999999");
        bar(wizard, NEXT);
        // The refusal text comes from the lookup reply, not from a local check.
        waitFor(() -> "No RM 999999 tidak ditemukan".equals(text(wizard, R.id.snackbar_text)));
        assertNull(wizard.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit));
        // The session is read on the wizard's context; it must not be marked as a patient after a
        // refused No RM.
        SessionManager session = new SessionManager(wizard);
        assertFalse(session.isPatient());

        type(wizard, R.id.EFrgRegisNewPatientNoRm, "102030");
        bar(wizard, NEXT);
        waitFor(() -> wizard.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit) != null);
        assertTrue(session.isPatient());
        // A found No RM marks the session as a patient and stores that number as the patient id.
        assertEquals("102030", session.getIdPatient());

        // The card picture comes from the gallery this time.
        fillVisit(wizard, "Asuransi Swasta");
        click(wizard, R.id.LnrFrgRegisNewPatientTwoDoctor);
        pick("dr. Andi Wijaya");
        click(wizard, R.id.ImgFrgRegisNewPatientTwoFile);
        ShadowDialog.getLatestDialog().findViewById(R.id.LnrMsgBottImageGallery).performClick();
        Intent gallery = shadowOf(wizard).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answers with a file Uri in the result data, unlike the camera's path extra.
        shadowOf(wizard).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        bar(wizard, NEXT);

        waitFor(() -> wizard.findViewById(R.id.CbFrgRegisNewPatientFinsihApprove) != null);
        click(wizard, R.id.CbFrgRegisNewPatientFinsihApprove);
        bar(wizard, COMPLETE);
        waitFor(wizard::isFinishing);

        RecyclerView list = home.findViewById(R.id.RcvFrgRegistered);
        // After completion the registrations list must hold exactly one entry.
        waitFor(() -> list.getChildCount() == 1);
        List<String> entry = texts(list.getChildAt(0));
        // containsAll is used so the row's field order doesn't matter; entry.toString() is the
        // failure message.
        assertTrue(entry.toString(), entry.containsAll(Arrays.asList(VISIT, "dr. Andi Wijaya", "Poli Umum")));
    }

    @Test
    public void registeredPatientRegistersFromTheDashboard() {
        logIn("budi", "budi12345");
        MainActivity home = launch(MainActivity.class);
        // Budi already has queue NOREG#1187, and its presence marks the dashboard as loaded.
        waitFor(() -> "NOREG#1187".equals(text(home, R.id.TvColQueueId)));
        click(home, R.id.TvFrgDashBoardRegisPatient);
        // No choice dialog appears here; the register link leads straight to the
        // registered-patient wizard.
        Activity wizard = follow(home);
        assertEquals(PatienRegistered.class, wizard.getClass());

        // With UMUM payment the card picture row stays hidden (checked below), so no picture is
        // needed.
        fillVisit(wizard, "UMUM");
        click(wizard, R.id.LnrFrgRegisNewPatientTwoDoctor);
        pick("dr. Andi Wijaya");
        // Another visit date asks for the doctor again: the one picked may not work that day.
        pickDate(wizard, R.id.EFrgRegisNewPatientTwoPatientVisit, MONDAY.plusDays(1));
        bar(wizard, NEXT);
        assertTrue(wizard.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit).isShown());
        // The doctor label falls back to the choose-doctor prompt after the date change, so Next
        // refuses.
        assertEquals(wizard.getString(R.string.txt_choosedoctor), text(wizard, R.id.TvFrgRegisNewPatientTwoDoctor));
        pickDate(wizard, R.id.EFrgRegisNewPatientTwoPatientVisit, MONDAY);
        click(wizard, R.id.LnrFrgRegisNewPatientTwoDoctor);
        pick("dr. Andi Wijaya");
        assertEquals(View.GONE, wizard.findViewById(R.id.LnrFrgRegisNewPatientTwoFile).getVisibility());
        bar(wizard, NEXT);

        waitFor(() -> wizard.findViewById(R.id.CbFrgRegisNewPatientFinsihApprove) != null);
        // Budi's patient fields come from the stored session, not from typing; only the visit part
        // was entered.
        List<String> chosen = Arrays.asList("Budi Santoso", "12/03/1985", "3374011203850001", "081234567890",
                VISIT, "Poli Umum", "dr. Andi Wijaya", "UMUM");
        assertEquals(chosen, summary(wizard));
        // Back shows the visit step with its choices kept, and Next shows them on the summary again.
        bar(wizard, BACK);
        assertTrue(wizard.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit).isShown());
        assertFalse(wizard.findViewById(R.id.CbFrgRegisNewPatientFinsihApprove).isShown());
        assertEquals(Arrays.asList("Poli Umum", "dr. Andi Wijaya", "UMUM"), Arrays.asList(text(wizard, R.id.TvFrgRegisNewPatientTwoPoli),
                text(wizard, R.id.TvFrgRegisNewPatientTwoDoctor), text(wizard, R.id.TvFrgRegisNewPatientTwoMethode)));
        bar(wizard, NEXT);
        waitFor(() -> wizard.findViewById(R.id.CbFrgRegisNewPatientFinsihApprove).isShown());
        assertEquals(chosen, summary(wizard));
        // Complete needs the approval ticked.
        bar(wizard, COMPLETE);
        // Without the approval ticked, Complete neither finishes the wizard nor opens a new
        // dialog, since the latest dialog is the closed sheet.
        assertFalse(wizard.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(wizard, R.id.CbFrgRegisNewPatientFinsihApprove);
        bar(wizard, COMPLETE);
        waitFor(wizard::isFinishing);

        waitFor(() -> VISIT.equals(text(home, R.id.TvColQueueDateVisit)));
        // The new registration replaces the earlier queue number on the dashboard.
        assertFalse("NOREG#1187".equals(text(home, R.id.TvColQueueId)));
        assertEquals("dr. Andi Wijaya", text(home, R.id.TvColQueueDoctor));
    }

    @Test
    public void backOnTheRegisteredWizardsFirstStepClosesIt() {
        logIn("budi", "budi12345");
        Activity wizard = launch(PatienRegistered.class);
        bar(wizard, BACK);
        // On the first step of this wizard Back has no earlier step, so it finishes the activity.
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void aMissingRequiredFieldStopsStepOne() {
        logIn("siti", "siti12345");
        Activity wizard = launch(PatienRegistNew.class);
        type(wizard, R.id.EFrgRegisNewPatientName, "Rahmat Hidayat");
        bar(wizard, NEXT);
        TextInputLayout birth = wizard.findViewById(R.id.TilFrgRegisNewPatientDateBirth);
        // Only the name is filled, and the first empty required field checked here is the birth
        // date, which shows the error_empty text.
        assertEquals(wizard.getString(R.string.error_empty), String.valueOf(birth.getError()));
        assertNull(wizard.findViewById(R.id.EFrgRegisNewPatientTwoPatientVisit));
        // No dialog was ever opened, so the refusal happened before any request or sheet.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reopeningALocationSheetShowsOnlyTheCurrentReply() {
        logIn("siti", "siti12345");
        // Both wizards share the same location rows, so the same checks run on each.
        for (Class<? extends Activity> type : Arrays.asList(PatienRegistNew.class, PatienRegistOld.class)) {
            Activity wizard = launch(type);
            List<String> provinces = Arrays.asList("Jawa Tengah", "DI Yogyakarta", "Jawa Timur");
            assertEquals(provinces, openSheet(wizard, R.id.LnrFrgRegisNewPatientProvinc, 3));
            pick("Jawa Tengah");
            // Reopening after a pick must show exactly three names again, not the earlier reply
            // added to the new one.
            assertEquals(provinces, openSheet(wizard, R.id.LnrFrgRegisNewPatientProvinc, 3));
            pick("Jawa Tengah");
            List<String> cities = Arrays.asList("Kota Semarang", "Kota Surakarta", "Kabupaten Rembang");
            assertEquals(cities, openSheet(wizard, R.id.LnrFrgRegisNewPatientCity, 3));
            // Closing by the header back button, without a pick, must also leave the next reply
            // alone.
            closeSheet();
            assertEquals(cities, openSheet(wizard, R.id.LnrFrgRegisNewPatientCity, 3));
            pick("Kota Semarang");
            List<String> districts = Arrays.asList("Semarang Tengah", "Banyumanik", "Tembalang");
            assertEquals(districts, openSheet(wizard, R.id.LnrFrgRegisNewPatientDistricts, 3));
            closeSheet();
            assertEquals(districts, openSheet(wizard, R.id.LnrFrgRegisNewPatientDistricts, 3));
            pick("Banyumanik");
            // Another province's sheet lists only its own cities, and its cities' only their districts.
            openSheet(wizard, R.id.LnrFrgRegisNewPatientProvinc, 3);
            pick("Jawa Timur");
            // Jawa Timur has two cities here, so openSheet waits for only two rows.
            assertEquals(Arrays.asList("Kota Surabaya", "Kota Malang"), openSheet(wizard, R.id.LnrFrgRegisNewPatientCity, 2));
            pick("Kota Malang");
            assertEquals(Arrays.asList("Klojen", "Lowokwaru"), openSheet(wizard, R.id.LnrFrgRegisNewPatientDistricts, 2));
        }
    }

    @Test
    public void aNewCityOrProvinceAsksForTheDistrictAgain() {
        logIn("siti", "siti12345");
        for (Class<? extends Activity> type : Arrays.asList(PatienRegistNew.class, PatienRegistOld.class)) {
            Activity wizard = launch(type);
            fillPatient(wizard);
            // The No RM is typed in both wizards; in the new-patient wizard its row is hidden.
            type(wizard, R.id.EFrgRegisNewPatientNoRm, "102030");
            click(wizard, R.id.LnrFrgRegisNewPatientCity);
            // Changing the city away from Kota Semarang must clear the Tembalang district chosen
            // in fillPatient.
            pick("Kota Surakarta");
            bar(wizard, NEXT);
            // Refused on the spot: no request, so no loading dialog.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.TvMsgLoading));
            // The district label is back to its prompt after the refusal.
            assertEquals(wizard.getString(R.string.txt_choosedistricts), text(wizard, R.id.TvFrgRegisNewPatientDistricts));
            click(wizard, R.id.LnrFrgRegisNewPatientDistricts);
            pick("Jebres");
            click(wizard, R.id.LnrFrgRegisNewPatientProvinc);
            pick("Jawa Timur");
            // A new province clears the district just picked, as a new city did.
            assertEquals(wizard.getString(R.string.txt_choosedistricts), text(wizard, R.id.TvFrgRegisNewPatientDistricts));
        }
    }

    @Test
    public void aFailedListRequestLeavesTheVisitFormShown() {
        logIn("budi", "budi12345");
        Activity wizard = launch(PatienRegistered.class);
        // The change helper alters the MethodePay entry to this value before the payment sheet is
        // opened.
        change("MethodePay", new JsonPrimitive(0));
        pickDate(wizard, R.id.EFrgRegisNewPatientTwoPatientVisit, MONDAY);
        click(wizard, R.id.LnrFrgRegisNewPatientTwoMethode);
        // The sheet's loading image must be hidden once the request is over.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ImgMsgBtmSearch).getVisibility() == View.GONE);
        // The visit form must still be shown after that failed request.
        assertTrue(wizard.findViewById(R.id.CrtFrgRegisNewPatientTwo).isShown());
    }

    // region helpers

    /** A session as Login leaves it, with the device registered as SplashScreen does. */
    private static void logIn(String user, String password) {
        ArafahInterface api = ArafahConnection.GolekConn();
        // blockingGet makes each call synchronous, so the device token exists before login uses it
        // as a Bearer token.
        String device = api.registerDefault("ARAFAH1002").blockingGet().getUser().getApiToken();
        ColCustomer c = api.login("Bearer " + device, user, password).blockingGet().getUser();
        // Stores the logged-in customer's fields in the app's SessionManager under the application
        // context, which the wizards later share.
        new SessionManager(RuntimeEnvironment.getApplication()).login(c.getIdUser(), c.getIdPatien(), c.getApiToken(),
                c.getName(), c.getDateBirth(), c.getNik(), c.getIdProvince(), c.getIdCity(), c.getSex(),
                c.getReligion(), c.getAddres(), c.getPhone(), c.getDateService(), c.getProvince(), c.getCity(),
                c.getReligion(), c.getIdDistricts(), c.getDistricts());
    }

    /**
     * Fills step one with a fixed new patient. Province, city and district are picked in that
     * order, because the city and district sheets follow the province and city chosen.
     */
    private static void fillPatient(Activity wizard) {
        type(wizard, R.id.EFrgRegisNewPatientName, "Rahmat Hidayat");
        pickDate(wizard, R.id.FrgRegisNewPatientDateBirth, LocalDate.of(1990, 3, 5));
        type(wizard, R.id.EFrgRegisNewPatientNik, "3374010503900002");
        click(wizard, R.id.LnrFrgRegisNewPatientProvinc);
        pick("Jawa Tengah");
        click(wizard, R.id.LnrFrgRegisNewPatientCity);
        pick("Kota Semarang");
        click(wizard, R.id.LnrFrgRegisNewPatientDistricts);
        pick("Tembalang");
        click(wizard, R.id.RbFrgRegisNewPatientMan);
        click(wizard, R.id.LnrFrgRegisNewPatientReligion);
        pick("Islam");
        type(wizard, R.id.EFrgRegisNewPatientAdd, "Jl. Ngesrep Timur No. 8");
        type(wizard, R.id.EFrgRegisNewPatientPhone, "081322334455");
    }

    /** Visit date, clinic and payment; the doctor is picked by the caller. */
    private static void fillVisit(Activity wizard, String payment) {
        // The date is picked first because another date asks for the doctor again, as the
        // registered-patient test shows.
        pickDate(wizard, R.id.EFrgRegisNewPatientTwoPatientVisit, MONDAY);
        click(wizard, R.id.LnrFrgRegisNewPatientTwoPoli);
        pick("Poli Umum");
        click(wizard, R.id.LnrFrgRegisNewPatientTwoMethode);
        pick(payment);
    }

    private static void pickDate(Activity activity, int field, LocalDate date) {
        click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so March (3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the positive button's date listener has run before the caller
        // reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows shown in the latest sheet. */
    private static List<List<String>> rows() {
        // Only the RecyclerView's laid-out children are read, so rows scrolled out of view are not
        // counted.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.RcvMsgBtmSearch);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes the list of texts in its views.
            out.add(texts(list.getChildAt(i)));
        }
        return out;
    }

    /** Taps the row showing the text in the latest sheet, once it is there. */
    private static void pick(String text) {
        // The sheet is captured before the wait so that the close check below watches this sheet
        // and not a later dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.RcvMsgBtmSearch);
        // A row counts as matching when one of its texts equals the given text exactly; a part of
        // a text does not match.
        waitFor(() -> rows().stream().anyMatch(r -> r.contains(text)));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                // Only the first matching row is tapped.
                list.getChildAt(i).performClick();
                break;
            }
        }
        // The sheet must close on the pick before the next step runs.
        waitFor(() -> !sheet.isShowing());
    }

    /** Opens a location sheet and returns its names once the reply is in and the rows settled. */
    private static List<String> openSheet(Activity wizard, int row, int expected) {
        click(wizard, row);
        // Both conditions are needed: the row count alone could pass on stale rows while the
        // loading image is still visible.
        waitFor(() -> rows().size() >= expected && ShadowDialog.getLatestDialog()
                .findViewById(R.id.ImgMsgBtmSearch).getVisibility() == View.GONE);
        List<String> names = new ArrayList<>();
        for (List<String> r : rows()) {
            // All texts of each row are flattened into one list, e.g. three province rows give
            // three names.
            names.addAll(r);
        }
        return names;
    }

    private static void closeSheet() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ImgHeadSearchBack).performClick();
        waitFor(() -> !sheet.isShowing());
    }

    /** Taps the stepper bar's button with this label. */
    private static void bar(Activity wizard, String label) {
        // All three wizards are searched under the StpPatienRegistNew id for the stepper bar.
        View button = find(wizard.findViewById(R.id.StpPatienRegistNew), label);
        // The label is the failure message when no button carries that caption.
        assertNotNull(label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        // A depth-first search that returns the first TextView, buttons included, whose text
        // equals the label; contentEquals compares it without converting to String.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no view in this subtree carries the label.
        return null;
    }

    private static List<String> summary(Activity wizard) {
        List<String> out = new ArrayList<>();
        // This id order fixes the order of the lists that the tests compare against.
        for (int id : new int[]{R.id.TvFrgRegisNewPatientFinsihName, R.id.TvFrgRegisNewPatientFinsihDateBirth,
                R.id.TvFrgRegisNewPatientFinsihNik, R.id.TvFrgRegisNewPatientFinsihPhone,
                R.id.TvFrgRegisNewPatientFinsihVisit, R.id.TvFrgRegisNewPatientFinsihPoli,
                R.id.TvFrgRegisNewPatientFinsihDoctor, R.id.TvFrgRegisNewPatientFinsihMethodePay}) {
            out.add(text(wizard, id));
        }
        return out;
    }

    // endregion
}
