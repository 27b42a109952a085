/*
 * Drives the login screen through Robolectric: each test fills the user and password fields,
 * clicks the login button, then checks toasts, dialogs, the next started activity and the web user
 * values held in SITagApp. Server calls finish off the main thread, so tests poll with waitFor
 * before they assert. The boolean given to useServer picks the REST or SOAP path, and a stopped
 * server serves as an unreachable one. The remembered-credentials test opens a second screen to
 * read what the first login stored.
 */
package abs.sitag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.sitag.AppTestBase;
import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.util.ABSCripto;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.checkbox.MaterialCheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LogInActivityTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before a
     * test touches them.
     */
    private LogInActivity open() {
        return Robolectric.buildActivity(LogInActivity.class).setup().get();
    }

    /**
     * Both fields are set before the click because the button handler reads them at click time;
     * nothing waits here, so callers poll for any asynchronous result.
     */
    private static void logIn(LogInActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void emptyUserNameOrPasswordShowsToastAndCallsNothing() {
        useServer(false);
        LogInActivity login = open();
        // An empty password alone fails the check; no dialog and no started activity then show
        // that no server call began.
        logIn(login, "NURSE", "");

        assertEquals(text(R.string.CODE_LOGIN_EMPTY_USER), latestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void soapLoginOpensScanScreenAndRememberedCredentialsFillTheFieldsNextTime() {
        useServer(false);
        LogInActivity login = open();
        ((MaterialCheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        logIn(login, "nurse", "secret");

        // peek leaves the intent queued, so the following getNextStartedActivity can still read
        // it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ScanItemActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // These values come from the login reply; a failed login leaves the user ID at "-1", as
        // the wrong-password test asserts.
        assertEquals("42", SITagApp.getWebUserID());
        assertEquals(2, (int) SITagApp.getWebUserNumberOfCustomer());
        assertEquals("1", SITagApp.getAbsVersionInterface());

        LogInActivity next = open();
        // The user was typed as "nurse" but comes back as "NURSE", so the name is upper-cased on
        // its way through login and remembering.
        assertEquals("NURSE", ((EditText) next.findViewById(R.id.editUserName)).getText().toString());
        assertEquals("secret", ((EditText) next.findViewById(R.id.editPassword)).getText().toString());
        assertTrue(((MaterialCheckBox) next.findViewById(R.id.rememberMeCheckBox)).isChecked());
    }

    @Test
    public void restLoginWithWrongPasswordShowsInvalidUserAndStays() {
        useServer(true);
        LogInActivity login = open();
        logIn(login, "NURSE", "wrong");

        // The toast is polled rather than asserted at once, because the REST reply arrives on
        // another thread.
        waitFor(() -> text(R.string.CODE_LOGIN_INVALID_WEB_USER).equals(latestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("-1", SITagApp.getWebUserID());
    }

    @Test
    public void restLoginOkStoresTheWebUserWithoutRememberingCredentials() throws Exception {
        // A decryption with other cipher parameters leaves the login's encryption as it was.
        ABSCripto.decryptPasswordReInitCipher("", "PBEWithMD5AndDES", new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, 20);
        useServer(true);
        LogInActivity login = open();
        logIn(login, "CLERK", "clerk1");

        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("7", SITagApp.getWebUserID());
        assertEquals(1, (int) SITagApp.getWebUserNumberOfCustomer());
        // Remember-me was not ticked here, so the stored web user name stays at "-1".
        assertEquals("-1", SITagApp.getWebUserName());
    }

    @Test
    public void unreachableServerShowsConnectivityErrorOverSoapAndRest() {
        // Both server kinds are covered in one test, and each pass stops the server before logging
        // in.
        for (boolean rest : new boolean[] {false, true}) {
            useServer(rest);
            server.stop();
            LogInActivity login = open();
            logIn(login, "NURSE", "secret");

            waitFor(() -> text(R.string.CODE_DEVICE_CONNECTIVITY).equals(latestToast()));
            assertNull(shadowOf(login).getNextStartedActivity());
            // Resetting the toast shadow keeps the first pass's toast from satisfying the second
            // pass's wait.
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @Test
    public void menuOpensSettings() {
        LogInActivity login = open();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(login).clickMenuItem(R.id.action_settings));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
