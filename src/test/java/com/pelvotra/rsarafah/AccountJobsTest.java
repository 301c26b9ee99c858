/*
 * Robolectric tests drive the account screens through real views and clicks: sign-in, sign-up,
 * password reset by a mailed code, and the profile's password change. Each one checks the activity
 * a screen starts, the TextInputLayout errors, or the red snackbar that carries a refusal. Screens
 * are reached the way a user reaches them, starting from openLogin, and each next screen is taken
 * with follow. State kept behind the requests lasts for the whole test, so an account made by
 * signUp can later sign in, and assertPasswordIs proves a password change with a fresh Login. A
 * new dialog is taken as the sign that a request went out, so an unchanged latest dialog means
 * nothing was sent.
 */
package com.pelvotra.rsarafah;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvotra.rsarafah.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {

    @Test
    public void logInOpensTheHomeWithTheAccountInTheDrawerHeader() {
        // Checks both header lines for the seeded account after a valid sign-in.
        Login login = openLogin();
        submit(login, "budi", "budi12345");
        List<String> header = header(loggedIn(login));
        assertTrue(header.toString(), header.contains("NO RM : 102030"));
        assertTrue(header.toString(), header.contains("Nama : Budi Santoso"));
    }

    @Test
    public void loginMarksAnEmptyFieldAndShowsTheServersRefusal() {
        Login login = openLogin();
        // Captured before any click; if validation let a request through, a new dialog would
        // replace this one and the assertSame below would fail.
        Dialog before = ShadowDialog.getLatestDialog();
        click(login, R.id.TvLogin);
        // With both fields empty, only the user name error is asserted; the password error is
        // checked once the name is filled.
        assertEquals(login.getString(R.string.error_empty), error(login, R.id.TilLoginUserName));
        type(login, R.id.ELoginUsername, "budi");
        click(login, R.id.TvLogin);
        // The name error has to be gone once the field is filled, not left over from the first
        // attempt.
        assertNull(error(login, R.id.TilLoginUserName));
        assertEquals(login.getString(R.string.error_empty), error(login, R.id.TIlLoginPassword));
        assertSame("nothing was sent", before, ShadowDialog.getLatestDialog());

        submit(login, "budi", "salah123");
        assertRefusal(login, "User name atau password salah");
        // A refused sign-in must not start the home screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerOpensTheHomeForTheNewAccountWhichThenLogsIn() {
        // A new account's header shows an ID line where the seeded account shows its record
        // number.
        MainActivity home = signUp("rina");
        List<String> header = header(home);
        assertTrue(header.toString(), header.contains("ID : 3"));
        assertTrue(header.toString(), header.contains("Nama : Rina Wulandari"));
        // Logout asks for confirmation; the dialog's positive button is pressed and the looper
        // idled so the logout completes.
        pick(home, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty stored password shows that the session was cleared.
        assertEquals("logout clears the stored password", "", new SessionManager(home).getPassword());

        // A fresh Login proves the account can sign in with no session left over.
        Login again = launch(Login.class);
        submit(again, "rina", "rina12345");
        header = header(loggedIn(again));
        assertTrue(header.toString(), header.contains("ID : 3"));
    }

    @Test
    public void registerChecksItsFieldsAndShowsATakenUserName() {
        // Reached through Login's link rather than launched directly, so that navigation is
        // covered too.
        Register register = (Register) follow(clicked(openLogin(), R.id.TvLoginNotHaveAccount));
        Dialog before = ShadowDialog.getLatestDialog();
        click(register, R.id.TvRegister);
        assertEquals(register.getString(R.string.error_empty), error(register, R.id.TilRegisterName));

        // budi is a taken user name, but rina@contoh fails the mail check first, so the refusal
        // below is reached only after every local check passes.
        fillRegister(register, "budi", "rina@contoh");
        click(register, R.id.TvRegister);
        assertNull(error(register, R.id.TilRegisterName));
        assertEquals(register.getString(R.string.error_empty), error(register, R.id.TilRegisterMail));

        type(register, R.id.ERegisterMail, "rina@contoh.id");
        type(register, R.id.ERegisterPassword, "rin");
        click(register, R.id.TvRegister);
        // A three-letter password fails the minimum-length rule before the repeat is compared.
        assertEquals(register.getString(R.string.error_minpasw), error(register, R.id.TIlRegisterPassword));
        type(register, R.id.ERegisterPassword, "rina12345");
        type(register, R.id.ERegisterRepPassword, "rina54321");
        click(register, R.id.TvRegister);
        assertEquals(register.getString(R.string.error_repeat_passw), error(register, R.id.TIlRegisterRepPassword));
        // Every failure so far happened before a request was made.
        assertSame("nothing was sent", before, ShadowDialog.getLatestDialog());

        type(register, R.id.ERegisterRepPassword, "rina12345");
        click(register, R.id.TvRegister);
        // All fields now pass locally, so the request goes out and the taken user name is refused.
        assertRefusal(register, "User name budi sudah dipakai");
    }

    @Test
    public void forgotPasswordSetsANewPasswordThroughTheMailedCode() {
        ForgotPassword forgot = (ForgotPassword) follow(clicked(openLogin(), R.id.TvLoginForgot));
        type(forgot, R.id.EForgotPasswordMail, "budi.santoso@contoh.id");
        click(forgot, R.id.TvForgotPassword);
        // The next screen starts only after the reply arrives, so the test polls for it.
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        // Takes the code the screen passes on in the Code extra; 0 is only the default when the
        // extra is absent.
        int code = shadowOf(forgot).peekNextStartedActivity().getIntExtra("Code", 0);
        ForgotPasswVerifyCode verify = (ForgotPasswVerifyCode) follow(forgot);

        type(verify, R.id.EForgotPasswVerifyCode, String.valueOf(code));
        click(verify, R.id.TvForgotPasswVerifyCodeSend);
        FogotPasswordUpdate update = (FogotPasswordUpdate) follow(verify);
        type(update, R.id.EFogotPasswordUpdatePasswNew, "budibaru1");
        // Mismatched new passwords are refused with the repeat error before anything is sent.
        type(update, R.id.EFogotPasswordUpdatePasswRepeat, "budibaru2");
        click(update, R.id.TvFogotPasswordUpdate);
        assertEquals(update.getString(R.string.error_repeat_passwnew), error(update, R.id.TilFogotPasswordUpdatePasswRepeat));
        type(update, R.id.EFogotPasswordUpdatePasswRepeat, "budibaru1");
        click(update, R.id.TvFogotPasswordUpdate);
        waitFor(() -> shadowOf(update).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, follow(update).getClass());

        // The old password must now fail and the new one succeed.
        assertPasswordIs("budi", "budi12345", "budibaru1");
    }

    @Test
    public void forgotPasswordRefusesABadMailAndABadCodeAndSendsAgainAfterTheCountdown() {
        ForgotPassword forgot = (ForgotPassword) follow(clicked(openLogin(), R.id.TvLoginForgot));
        View send = forgot.findViewById(R.id.TvForgotPassword);
        // Send stays disabled while the mail field is empty and while the mail fails the check,
        // and a bad mail also turns on the layout's error.
        assertFalse(send.isEnabled());
        type(forgot, R.id.EForgotPasswordMail, "nobody@contoh");
        assertFalse(send.isEnabled());
        assertTrue(((TextInputLayout) forgot.findViewById(R.id.TilForgotPasswordMail)).isErrorEnabled());
        type(forgot, R.id.EForgotPasswordMail, "nobody@contoh.id");
        assertTrue(send.isEnabled());
        click(forgot, R.id.TvForgotPassword);
        // A well-formed but unknown address passes locally and is refused with a message naming
        // it.
        assertRefusal(forgot, "E-mail nobody@contoh.id tidak terdaftar");

        type(forgot, R.id.EForgotPasswordMail, "siti.aminah@contoh.id");
        click(forgot, R.id.TvForgotPassword);
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        ForgotPasswVerifyCode verify = (ForgotPasswVerifyCode) follow(forgot);
        type(verify, R.id.EForgotPasswVerifyCode, "000000");
        click(verify, R.id.TvForgotPasswVerifyCodeSend);
        // The refusal text comes from the app's own string resource.
        assertRefusal(verify, verify.getString(R.string.txt_code_not_valid));

        View again = verify.findViewById(R.id.TvForgotPasswVerifyCodeSendAgain);
        // Resend stays disabled while the countdown runs.
        assertFalse(again.isEnabled());
        // Moves the main looper's clock forward 61 seconds, after which resend must be enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(again.isEnabled());
        Dialog before = ShadowDialog.getLatestDialog();
        click(verify, R.id.TvForgotPasswVerifyCodeSendAgain);
        // A new dialog shows that a new code was asked for.
        assertTrue("a new code was asked for", ShadowDialog.getLatestDialog() != before);
        // Resend turns disabled again once the new countdown starts.
        waitFor(() -> !again.isEnabled());
        String timer = ((TextView) verify.findViewById(R.id.TForgotPasswVerifyCodeTimer)).getText().toString().trim();
        // The number after the last space must exceed 60; a text ending in " 118" parses to 118
        // and passes, showing a restarted countdown.
        assertTrue(timer, Integer.parseInt(timer.substring(timer.lastIndexOf(' ') + 1)) > 60);
    }

    @Test
    public void myProfileShowsTheAccountAndChangesThePassword() {
        MainActivity main = signUp("rina");
        MyProfile profile = openProfile(main);
        // The view ids do not match their content: the Nip view shows the mail, Position the phone
        // and Agc the user name that fillRegister entered.
        assertEquals("Rina Wulandari", text(profile, R.id.TvMyProfileName));
        assertEquals("rina@contoh.id", text(profile, R.id.TvMyProfileNip));
        assertEquals("081298765432", text(profile, R.id.TvMyProfilePosition));
        assertEquals("rina", text(profile, R.id.TvMyProfileAgc));

        changePassword(profile, "rina12345", "rinabaru1", "rinabaru1");
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        // A successful change moves on to the home screen.
        assertEquals(MainActivity.class, follow(profile).getClass());

        assertPasswordIs("rina", "rina12345", "rinabaru1");
    }

    @Test
    public void myProfileChecksTheRepeatAndShowsAWrongCurrentPassword() {
        Login login = openLogin();
        submit(login, "siti", "siti12345");
        MyProfile profile = openProfile(loggedIn(login));
        Dialog before = ShadowDialog.getLatestDialog();
        changePassword(profile, "siti12345", "sitibaru1", "sitibaru2");
        // A mismatched repeat is caught locally, so the latest dialog stays the same.
        assertEquals(profile.getString(R.string.error_repeat_passwnew), error(profile, R.id.TilMyProfilePasswRepeat));
        assertSame("nothing was sent", before, ShadowDialog.getLatestDialog());

        changePassword(profile, "salah123", "sitibaru1", "sitibaru1");
        // A wrong current password passes the local checks and is refused with the message below.
        assertRefusal(profile, "Password lama salah");
    }

    @Test
    public void screensLeftBeforeTheReplyDoNothingMore() {
        // This Login stays open and signs in after the abandoned screens, so an account is signed
        // in when MyProfile is built.
        Login first = openLogin();
        ActivityController<Login> login = Robolectric.buildActivity(Login.class).setup();
        // Login, Register and MyProfile each send a request, are destroyed before the reply, and
        // must stay silent afterwards.
        leaveWhileSending(login, () -> submit(login.get(), "budi", "budi12345"));

        ActivityController<Register> register = Robolectric.buildActivity(Register.class).setup();
        fillRegister(register.get(), "rina", "rina@contoh.id");
        leaveWhileSending(register, () -> click(register.get(), R.id.TvRegister));

        submit(first, "siti", "siti12345");
        loggedIn(first);
        ActivityController<MyProfile> profile = Robolectric.buildActivity(MyProfile.class).setup();
        leaveWhileSending(profile, () -> changePassword(profile.get(), "siti12345", "sitibaru1", "sitibaru1"));
    }

    // --- helpers ---

    /** Closes the screen while the stand-in holds back the reply to what it sent; the reply then neither opens a screen nor shows a message on it. */
    private void leaveWhileSending(ActivityController<? extends Activity> screen, Runnable send) {
        // The send and the teardown both run while the server's monitor is held, so the screen is
        // destroyed before the reply is let through.
        synchronized (server) {
            send.run();
            screen.pause().stop().destroy();
        }
        // The reply can arrive only after the lock is released, so the checks run after settle.
        settle();
        // The late reply must neither start an activity nor show a snackbar.
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
        assertNull(text(screen.get(), R.id.snackbar_text));
    }

    /** Splash registers the device, then the guest home's drawer opens Login. */
    private Login openLogin() {
        SplashScreen splash = launch(SplashScreen.class);
        // Advances the looper two seconds before polling for the guest home that the splash
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainDefault home = (MainDefault) follow(splash);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Calls the navigation listener directly, after opening the drawer without animation,
        // instead of tapping the menu item.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_login));
        return (Login) follow(home);
    }

    /** A new account made through Login's "no account" link and Register; the home it opens. */
    private MainActivity signUp(String user) {
        Register register = (Register) follow(clicked(openLogin(), R.id.TvLoginNotHaveAccount));
        // The mail is fixed, so only the user name varies between sign-ups.
        fillRegister(register, user, "rina@contoh.id");
        click(register, R.id.TvRegister);
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        return (MainActivity) follow(register);
    }

    /**
     * Every value passes the local checks, so a test changes only the field it wants to fail.
     */
    private static void fillRegister(Register register, String user, String mail) {
        type(register, R.id.ERegisterName, "Rina Wulandari");
        type(register, R.id.ERegisterMail, mail);
        type(register, R.id.ERegisterPhone, "081298765432");
        type(register, R.id.ERegisterUsername, user);
        type(register, R.id.ERegisterPassword, "rina12345");
        type(register, R.id.ERegisterRepPassword, "rina12345");
    }

    private static void submit(Login login, String user, String password) {
        type(login, R.id.ELoginUsername, user);
        type(login, R.id.ELoginPassword, password);
        click(login, R.id.TvLogin);
    }

    /**
     * Polls until Login starts the next activity and casts it to the home screen, so use it only
     * for sign-ins that are expected to succeed.
     */
    private static MainActivity loggedIn(Login login) {
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return (MainActivity) follow(login);
    }

    /** A fresh Login refuses the old password and lets the new one in. */
    private static void assertPasswordIs(String user, String old, String now) {
        Login login = launch(Login.class);
        submit(login, user, old);
        assertRefusal(login, "User name atau password salah");
        submit(login, user, now);
        assertEquals(MainActivity.class, loggedIn(login).getClass());
    }

    /**
     * The profile opens from the picture in the drawer header, not from a menu item.
     */
    private static MyProfile openProfile(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.ImgNavHeadimageView).performClick();
        return (MyProfile) follow(main);
    }

    /**
     * Turns the switch on before filling the current, new and repeat fields, then saves; every
     * test changes the password with the switch on.
     */
    private static void changePassword(MyProfile profile, String current, String now, String repeat) {
        ((Switch) profile.findViewById(R.id.SwMyProfile)).setChecked(true);
        type(profile, R.id.EMyProfilePassword, current);
        type(profile, R.id.EMyProfilePasswNew, now);
        type(profile, R.id.EMyProfilePasswRepeat, repeat);
        click(profile, R.id.TvMyProfileSave);
    }

    private static Activity clicked(Activity activity, int id) {
        click(activity, id);
        return activity;
    }

    private static List<String> header(MainActivity main) {
        // Returns the texts of the first header view, so tests match whole lines such as the name
        // line.
        return texts(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0));
    }

    private static String error(Activity activity, int tilId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(tilId)).getError();
        // Null when the layout shows no error, which lets tests assert that an error was cleared.
        return error == null ? null : error.toString();
    }

    /** Waits for the red snackbar with the message. */
    private static void assertRefusal(Activity activity, String message) {
        waitFor(() -> message.equals(text(activity, R.id.snackbar_text)));
        // The color is checked too, so a snackbar with the right text in a different color fails.
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.snackbar_text)).getCurrentTextColor());
    }
}
