/*
 * Drives the account screens through Robolectric: creating an account, logging in, editing,
 * deleting and logging out. Meanwhile an AuthServer answers HTTP on localhost. Results are checked
 * on screen (snackbars, toasts, the next started activity) and also by calling AuthApi and
 * AuthSession directly. Each test gets a new server with no users from startBackend, and
 * stopBackend shuts it down. waitFor polls a condition, idling the main looper between checks so
 * that replies posted back to it are handled. signIn registers a user, logs in and saves the
 * session itself, without going through the login screen.
 */
package com.jalrodex.vacationscheduler;

import static com.jalrodex.vacationscheduler.VacationJobsTest.nextIntent;
import static com.jalrodex.vacationscheduler.VacationJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.jalrodex.vacationscheduler.UI.AccountSettings;
import com.jalrodex.vacationscheduler.UI.CreateAccount;
import com.jalrodex.vacationscheduler.UI.MainActivity;
import com.jalrodex.vacationscheduler.UI.VacationList;
import com.jalrodex.vacationscheduler.auth.AuthApi;
import com.jalrodex.vacationscheduler.auth.AuthSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.AuthServer;

/** The account jobs against the backend stand-in, started on the port of backend_base_url. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * This password passes the password rule whose failure message appears in the weak-password
     * test, and every signed-in user here shares it.
     */
    private static final String PASSWORD = "Vino#2027ok";
    private HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        // Only the port of backend_base_url is used, so the app's AuthApi requests reach this
        // server; start always binds localhost.
        backend = AuthServer.start(URI.create(app().getString(R.string.backend_base_url)).getPort());
    }

    @After
    public void stopBackend() {
        // A delay of 0 frees the port at once, so the next test's startBackend can bind it again.
        backend.stop(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds of sleep. The condition is tested before
        // each round, so one that is already true costs no wait.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final check turns a timeout into a "timed out" failure, so the test doesn't go on
        // against stale state.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String snackbar(Activity activity) {
        // Runs queued and delayed main-looper work up to one second ahead, so the snackbar is in
        // the view tree before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The search starts at the decor view, so the snackbar's text is found wherever in the
        // window the snackbar was attached.
        return text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A registered user, logged in as the login screen does it. */
    private static void signIn(String email) {
        // Register must succeed first. The login reply's token and userId are then saved with the
        // same "Red" wine type that was registered.
        assertTrue(AuthApi.register(app(), email, PASSWORD, "Red").success);
        AuthApi.ApiResult login = AuthApi.login(app(), email, PASSWORD);
        AuthSession.saveSession(app(), login.body.optString("token"), login.body.optLong("userId"), email, "Red");
    }

    private static AccountSettings openSettings() throws InterruptedException {
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class).setup().get();
        // The spinner has no selected item until its entries are loaded, so a selection means the
        // screen is ready to use.
        waitFor(() -> ((Spinner) settings.findViewById(R.id.accountSettingsWineType)).getSelectedItem() != null);
        return settings;
    }

    @Test
    public void createAccount() throws Exception {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records an intent and Robolectric starts nothing, so the test builds
        // CreateAccount from that intent; nextIntent also checks the target.
        login.findViewById(R.id.createAccountButton).performClick();
        CreateAccount screen = Robolectric.buildActivity(CreateAccount.class,
                nextIntent(login, CreateAccount.class)).setup().get();
        Spinner wineTypes = screen.findViewById(R.id.createAccountWineType);
        waitFor(() -> wineTypes.getSelectedItem() != null);
        // "None" is selected by default. setSelection(1) below picks the next entry, which the
        // login at the end shows was sent as "Red".
        assertEquals("None", wineTypes.getSelectedItem());

        type(screen, R.id.createAccountEmail, "ana@example.com");
        type(screen, R.id.createAccountPassword, PASSWORD);
        wineTypes.setSelection(1);
        screen.findViewById(R.id.createAccountSubmit).performClick();
        waitFor(screen::isFinishing);
        // This is the text the server's register route sends back whether or not the email was
        // new.
        assertEquals("If the email is eligible, the account is ready.", snackbar(screen));

        AuthApi.ApiResult result = AuthApi.login(app(), "ana@example.com", PASSWORD);
        assertTrue(result.success);
        assertEquals("Red", result.body.optString("preferredWineType"));
    }

    @Test
    public void createAccountRefusesBadEmailAndWeakPassword() {
        CreateAccount screen = Robolectric.buildActivity(CreateAccount.class).setup().get();
        // PASSWORD is valid here, so only the email check can refuse "ben@example".
        type(screen, R.id.createAccountEmail, "ben@example");
        type(screen, R.id.createAccountPassword, PASSWORD);
        screen.findViewById(R.id.createAccountSubmit).performClick();
        assertEquals("Email must be a valid email address.", snackbar(screen));

        type(screen, R.id.createAccountEmail, "ben@example.com");
        type(screen, R.id.createAccountPassword, "weakpass");
        // With a valid email, only "weakpass" fails. The screen stays open, and the failed login
        // shows no account was made with that password.
        screen.findViewById(R.id.createAccountSubmit).performClick();
        assertEquals("Password must be an uppercase letter, a digit, a special character", snackbar(screen));
        assertFalse(screen.isFinishing());
        assertFalse(AuthApi.login(app(), "ben@example.com", "weakpass").success);
    }

    @Test
    public void logIn() throws Exception {
        // The user is registered straight through AuthApi, so only the login screen itself is
        // under test.
        assertTrue(AuthApi.register(app(), "cy@example.com", PASSWORD, "Dessert").success);
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(login, R.id.loginEmail, "cy@example.com");
        type(login, R.id.loginPassword, "Wrong#pass1");
        login.findViewById(R.id.loginButton).performClick();
        // The server's 401 message appears as a toast, and no token gets stored.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthSession.hasToken(login));

        type(login, R.id.loginPassword, PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        nextIntent(login, VacationList.class);
        assertEquals("cy@example.com", AuthSession.getEmail(login));
        assertEquals("Dessert", AuthSession.getPreferredWineType(login));
        // The server numbers users from 1, so a positive id shows the real id was saved rather
        // than a default 0.
        assertTrue(AuthSession.getUserId(login) > 0);
        // a saved session skips the login screen
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the session saved, a new login screen forwards straight to VacationList.
        nextIntent(again, VacationList.class);
    }

    @Test
    public void updateAccountFromTheHomeMenu() throws Exception {
        signIn("dee@example.com");
        VacationList home = Robolectric.buildActivity(VacationList.class).setup().get();
        // Dispatches the home screen's options item as if the user tapped it.
        shadowOf(home).clickMenuItem(R.id.actionAccountSettings);
        nextIntent(home, AccountSettings.class);
        AccountSettings settings = openSettings();
        assertEquals("dee@example.com", text(settings.getWindow().getDecorView(), R.id.accountSettingsEmail));
        assertEquals("Red", ((Spinner) settings.findViewById(R.id.accountSettingsWineType)).getSelectedItem());
        // The button is disabled right after loading and becomes enabled once the email is edited.
        assertFalse(settings.findViewById(R.id.updateAccountButton).isEnabled());

        type(settings, R.id.accountSettingsEmail, "dee.new@example.com");
        assertTrue(settings.findViewById(R.id.updateAccountButton).isEnabled());
        ((Spinner) settings.findViewById(R.id.accountSettingsWineType)).setSelection(2);
        settings.findViewById(R.id.updateAccountButton).performClick();
        // Waiting on this exact text, not on any toast, confirms that the update reply itself
        // arrived.
        waitFor(() -> "Account updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("dee.new@example.com", AuthSession.getEmail(settings));
        assertEquals("White", AuthSession.getPreferredWineType(settings));
        // Logging in with the new email proves that the server changed, not just the local
        // session.
        AuthApi.ApiResult login = AuthApi.login(app(), "dee.new@example.com", PASSWORD);
        assertEquals("White", login.body.optString("preferredWineType"));
    }

    @Test
    public void accountSettingsRefusesNoSessionAndEmptyEmail() throws Exception {
        // With no saved session, the screen finishes at once and starts MainActivity.
        AccountSettings noSession = Robolectric.buildActivity(AccountSettings.class).setup().get();
        assertTrue(noSession.isFinishing());
        nextIntent(noSession, MainActivity.class);

        signIn("eve@example.com");
        AccountSettings settings = openSettings();
        // A lone space is refused as missing. The toast can be read without waiting, and the
        // session email stays unchanged.
        type(settings, R.id.accountSettingsEmail, " ");
        settings.findViewById(R.id.updateAccountButton).performClick();
        assertEquals("Email is required.", ShadowToast.getTextOfLatestToast());
        assertEquals("eve@example.com", AuthSession.getEmail(settings));
    }

    @Test
    public void deleteAccount() throws Exception {
        signIn("flo@example.com");
        AccountSettings settings = openSettings();
        settings.findViewById(R.id.deleteAccountButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        nextIntent(settings, MainActivity.class);
        assertFalse(AuthSession.hasToken(settings));
        // The failed login shows the account is gone from the server, not just signed out locally.
        assertFalse(AuthApi.login(app(), "flo@example.com", PASSWORD).success);

        // leaving the screen while the delete is in flight still ends the session
        signIn("fay@example.com");
        AccountSettings leaving = openSettings();
        leaving.findViewById(R.id.deleteAccountButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is finished right after confirming, yet the session is still cleared. That is
        // checked through the application, since the activity is gone.
        leaving.finish();
        waitFor(() -> !AuthSession.hasToken(app()));
    }

    @Test
    public void logoutRevokesTheToken() throws Exception {
        signIn("gus@example.com");
        // The token is kept before logout so it can be reused afterward.
        String token = AuthSession.getToken(app());
        AccountSettings settings = openSettings();
        settings.findViewById(R.id.logoutButton).performClick();
        waitFor(settings::isFinishing);
        nextIntent(settings, MainActivity.class);
        assertFalse(AuthSession.hasToken(settings));
        // gus is the first user on this test's new server, so id 1 is his own account. The refusal
        // therefore comes from the revoked token, not from a wrong id.
        AuthApi.ApiResult refused = AuthApi.deleteAccount(app(), token, 1);
        assertFalse(refused.success);
        assertEquals("Not authorized.", refused.message);
    }
}
