/*
 * Exercises the scan screen with a logged-in user prepared before each test. An ID code, typed or
 * sent by a keyboard wedge, is looked up on the server, and the number of matching products and
 * clients decides whether details, product selection or client selection opens. Codes of the wrong
 * length or unknown to the server keep the user on the screen, and the web call flag in SITagApp
 * must be clear afterwards. Logout, back-press timing and a device without Bluetooth are also
 * covered.
 */
package abs.sitag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.sitag.AppTestBase;
import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.db.DatabaseHelper;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

public class ScanItemActivityTest extends AppTestBase {

    private ScanItemActivity scan;

    /**
     * User, customer count, code length and reader type must be set before the activity is built,
     * because the screen reads them when it starts; a length of 6 is what the prompt and the
     * length toast below show.
     */
    @Before
    public void loggedIn() {
        SITagApp.setWebUserID("42");
        SITagApp.setWebUserNumberOfCustomer("2");
        SITagApp.setIDCodeLength("6");
        SITagApp.setUHFReaderType("0");
        scan = Robolectric.buildActivity(ScanItemActivity.class).setup().get();
    }

    private EditText idField() {
        return scan.findViewById(R.id.txtIDCode);
    }

    /**
     * Waits for the asynchronous lookup to start a screen, then consumes that intent and returns
     * its class name.
     */
    private String identified() {
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return shadowOf(scan).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void wedgeCodeWithOneProductAndClientOpensDetailsOverSoap() {
        useServer(false);
        assertEquals("Scan the tag or enter the last 6 digits of the ID code",
                ((TextView) scan.findViewById(R.id.txtEnterLastXDigits)).getText().toString());
        // The trailing newline is what a wedge sends; the next assertion shows the screen strips
        // it and starts the lookup with no editor action.
        idField().setText("E28011700000020A1B100001\n");

        assertEquals("E28011700000020A1B100001", idField().getText().toString());
        assertEquals(DetailsActivity.class.getName(), identified());
        // The single match sets the residential item ID, which DetailsActivity uses to pick its
        // row.
        assertEquals(1L, (long) SITagApp.getResidentialItemID());
        assertFalse(SITagApp.isWebServiceCallInProgress);
    }

    @Test
    public void typedCodeAndEnterWithSeveralProductsOpensProductSelectionOverRest() {
        useServer(true);
        idField().setText("200002");
        // Without a newline, the lookup starts only on the Done editor action.
        idField().onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(SelectProductActivity.class.getName(), identified());
        // Both matching items are stored locally so the product selection screen can list them.
        assertEquals(2, DatabaseHelper.getInstance().getSiUniqueResDBManager().countOf());
    }

    @Test
    public void oneProductOfSeveralClientsOpensClientSelection() {
        useServer(true);
        idField().setText("300003\n");

        assertEquals(SelectClientActivity.class.getName(), identified());
        // The chosen product description is stored for client selection to filter on.
        assertEquals("Duvet", SITagApp.getResItemProductDescSelected());
    }

    @Test
    public void unknownCodeShowsRedNotFoundThenClears() {
        useServer(false);
        idField().setText("999999\n");
        TextView status = scan.findViewById(R.id.msgScanningStatus);

        // The not-found message appears and is later cleared, so the test waits for each state in
        // turn.
        waitFor(() -> text(R.string.msgNotFound).equals(status.getText().toString()));
        waitFor(() -> status.getText().length() == 0);
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(SITagApp.isWebServiceCallInProgress);
    }

    @Test
    public void failedConnectionTestShowsItsMessageAndTheNextScanReachesTheServer() throws Exception {
        useServer(true);
        // With the server stopped, the scan ends in the connectivity toast; after startServer and
        // a fresh useServer, the same code reaches details.
        server.stop();
        idField().setText("E28011700000020A1B100001\n");
        waitFor(() -> text(R.string.CODE_DEVICE_CONNECTIVITY).equals(latestToast()));

        startServer();
        useServer(true);
        idField().setText("E28011700000020A1B100001\n");
        assertEquals(DetailsActivity.class.getName(), identified());
    }

    @Test
    public void codeOfAnotherLengthShowsLengthToastAndCallsNothing() {
        useServer(false);
        idField().setText("12345\n");

        // A length of 5 is neither the configured 6 nor 24, so the code is refused before any call
        // is made.
        assertEquals("The ID code must have a length of 6 or 24", latestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SITagApp.isWebServiceCallInProgress);
    }

    @Test
    public void withoutBluetoothTheScanScreenStopsAndClosesWithoutACrash() {
        // With no Bluetooth support and no commander, a new screen must get through its whole
        // lifecycle; the test passes if nothing throws.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ((SITagApp) scan.getApplication()).setCommander(null);
        Robolectric.buildActivity(ScanItemActivity.class).setup().stop().destroy();
    }

    @Test
    public void logoutReturnsToLoginWithTheTaskCleared() {
        assertTrue(shadowOf(scan).clickMenuItem(R.id.action_logout));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the old task's screens, so back from login cannot reach
        // the scan screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceInTime() {
        scan.onBackPressed();
        assertEquals(text(R.string.msgPressBack), latestToast());
        assertFalse(scan.isFinishing());
        // Idling three seconds lets the first press expire, so the next press counts as a new
        // first press and only the third, quick one finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        scan.onBackPressed();
        assertFalse(scan.isFinishing());
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
    }
}
