/*
 * Runs the scan screen fed by RFID readers rather than typed codes: a Bluetooth reader through
 * AsciiCommander and a USB reader through StandInUsbReader. Settings chosen before the activity is
 * built select the reader type. Tests then push tags or barcodes in, wait for the screen each one
 * opens, and check that stopping the activity disconnects or ignores the reader. The USB reader is
 * detached after each test so its state does not carry into the next.
 */
package abs.sitag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.sitag.AppTestBase;
import abs.sitag.R;
import abs.sitag.SITagApp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.EditText;

import com.nordicid.nurapi.StandInUsbReader;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ScanWithReadersTest extends AppTestBase {

    private static final String EPC = "E28011700000020A1B100001";

    @Before
    public void loggedIn() {
        // Reader type, address and power differ per reader, so each test sets them itself.
        useServer(false);
        SITagApp.setWebUserID("42");
        SITagApp.setWebUserNumberOfCustomer("1");
        SITagApp.setIDCodeLength("6");
    }

    @After
    public void unplugReader() {
        StandInUsbReader.detach();
    }

    /**
     * Waits until a screen is started and consumes that intent, so the next call sees only the one
     * after it.
     */
    private static String opened(ScanItemActivity scan) {
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return shadowOf(scan).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Turns an interruption into a test failure, so callers need not declare InterruptedException.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tslReaderConnectsSetsPowerAndIdentifiesTagsAndBarcodes() {
        SITagApp.setScannerChecked(true);
        SITagApp.setUHFReaderType("1");
        SITagApp.setBluetoothDeviceAddress("00:11:22:33:44:55");
        SITagApp.setAntennaPower("25");
        // The adapter is enabled and both permissions are granted before the activity is built,
        // because the connection is made during setup.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

        ActivityController<ScanItemActivity> controller = Robolectric.buildActivity(ScanItemActivity.class).setup();
        ScanItemActivity scan = controller.get();
        AsciiCommander commander = ((SITagApp) scan.getApplication()).getCommander();
        // Both command lines are sent after connecting, so the test waits for the pair; the first
        // carries the power "25" set above as "-o25".
        waitFor(() -> commander.getSentCommandLines().size() == 2);
        assertEquals("00:11:22:33:44:55", commander.getDevice().getAddress());
        assertEquals(".iv -o25", commander.getSentCommandLines().get(0));
        assertTrue(commander.getSentCommandLines().get(1).startsWith(".al"));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.conectivityIndicator).getVisibility());

        // A read tag lands in the ID field and is looked up like a typed code.
        commander.readTag(EPC);
        assertEquals(DetailsActivity.class.getName(), opened(scan));
        assertEquals(EPC, ((EditText) scan.findViewById(R.id.txtIDCode)).getText().toString());

        // A six-digit barcode takes the same path and, with several products, opens product
        // selection.
        commander.readBarcode("200002");
        assertEquals(SelectProductActivity.class.getName(), opened(scan));

        controller.pause().stop();
        // Pausing and stopping the screen disconnects the commander.
        assertFalse(commander.isConnected());
    }

    @Test
    public void nordicReaderStreamsTagsIdentifiesTheLastAndRestartsAStoppedStream() {
        SITagApp.setUHFReaderType("3");
        StandInUsbReader.attach();
        ActivityController<ScanItemActivity> controller = Robolectric.buildActivity(ScanItemActivity.class).setup();
        ScanItemActivity scan = controller.get();

        // Two codes arrive in one read; only the last, EPC, lands in the field and is looked up,
        // giving item 1.
        StandInUsbReader.read("E28011700000020A1C200002", EPC);
        assertEquals(EPC, ((EditText) scan.findViewById(R.id.txtIDCode)).getText().toString());
        assertEquals(DetailsActivity.class.getName(), opened(scan));
        assertEquals(1L, (long) SITagApp.getResidentialItemID());

        // After the stream stops and more than 500 ms pass, the next read is handled again and
        // finds the other code, item 2.
        StandInUsbReader.stopInventoryStream();
        sleep(600); // the scan screen handles one inventory event every 500 ms
        StandInUsbReader.read("E28011700000020A1C200002");
        assertEquals(DetailsActivity.class.getName(), opened(scan));
        assertEquals(2L, (long) SITagApp.getResidentialItemID());

        // Once stopped, the screen ignores reads, so the field keeps the previous code.
        controller.pause().stop();
        sleep(600);
        StandInUsbReader.read(EPC);
        assertEquals("E28011700000020A1C200002", ((EditText) scan.findViewById(R.id.txtIDCode)).getText().toString());
    }
}
