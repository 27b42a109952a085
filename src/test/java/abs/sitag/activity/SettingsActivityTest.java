/*
 * Drives the settings screen, whose fields sit on separate tabs, including a device tab, through
 * its menu. Save checks the input and writes every value into SITagApp; cancel or back leave
 * without saving; test connection saves and then calls the server. Each open() builds a new
 * activity and idles the main looper so posted tab and spinner work has run, and reopening after a
 * save shows what was stored. Dialogs for the Bluetooth warning, a refused permission and emptying
 * the database are read through ShadowDialog.
 */
package abs.sitag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.sitag.AppTestBase;
import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.activity.adapters.ActivityScreenDeviceFragment;
import abs.sitag.db.DatabaseHelper;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTestBase {

    private SettingsActivity settings;

    /**
     * The built activity is kept in the field so view() and menu() act on the latest screen;
     * idling runs the work the screen posts after setup.
     */
    private SettingsActivity open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private <V extends View> V view(int id) {
        return settings.findViewById(id);
    }

    /**
     * Spinner selection callbacks are posted, so the looper is idled before their effect is
     * checked.
     */
    private void select(int spinnerId, int position) {
        this.<Spinner>view(spinnerId).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int itemId) {
        assertTrue(shadowOf(settings).clickMenuItem(itemId));
    }

    private static void grantBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * Dialogs appear through the looper, so it is idled before the latest one is read, and that
     * one must be showing.
     */
    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void customPathSwitchedOnButEmptyIsNotSaved() {
        open();
        // A checked custom path with empty text blocks the save: the toast shows, the flag stays
        // false and the screen stays open.
        this.<MaterialSwitch>view(R.id.switchCustomWebPath).setChecked(true);
        menu(R.id.action_saveSettings);

        assertEquals(text(R.string.msgEmptyCustomPath), latestToast());
        assertFalse(SITagApp.isCustomWebPath());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void saveStoresEveryValueOpensLoginAndReopeningShowsThem() {
        open();
        this.<MaterialSwitch>view(R.id.switchCustomWebPath).setChecked(true);
        this.<EditText>view(R.id.editCustomPath).setText("127.0.0.1:8080/ws");
        this.<MaterialSwitch>view(R.id.switchWsType).setChecked(true);
        this.<MaterialSwitch>view(R.id.switchDebugMode).setChecked(true);
        this.<MaterialSwitch>view(R.id.switchRememberCredentials).setChecked(true);
        // Position 2 of the code length spinner holds "6", as the check after saving shows.
        select(R.id.spinnerIdCodeLength, 2);
        menu(R.id.action_saveSettings);

        assertEquals(LogInActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(text(R.string.msgAllConfigSaved), latestToast());
        assertTrue(SITagApp.isCustomWebPath());
        assertEquals("127.0.0.1:8080/ws", SITagApp.getCustomWebPath());
        assertTrue(SITagApp.isRestWebService());
        assertFalse(SITagApp.isSecure());
        assertTrue(SITagApp.isDebugMode());
        assertTrue(SITagApp.isRememberCredentialsAllowed());
        assertEquals("6", SITagApp.getIDCodeLength());
        // No reader was chosen, so the saved reader type is "0".
        assertEquals("0", SITagApp.getUhfReaderType());
        String deviceId = SITagApp.getDeviceID();
        // The first save creates a device ID in place of "-1"; saving again after reopening must
        // keep that same ID.
        assertNotEquals("-1", deviceId);

        open();
        assertTrue(this.<MaterialSwitch>view(R.id.switchCustomWebPath).isChecked());
        assertEquals("127.0.0.1:8080/ws", this.<EditText>view(R.id.editCustomPath).getText().toString());
        assertTrue(this.<MaterialSwitch>view(R.id.switchWsType).isChecked());
        assertEquals("6", this.<Spinner>view(R.id.spinnerIdCodeLength).getSelectedItem());
        menu(R.id.action_saveSettings);
        assertEquals(deviceId, SITagApp.getDeviceID());
    }

    @Test
    public void cancelAndBackLeaveWithoutSaving() {
        open();
        this.<MaterialSwitch>view(R.id.switchDebugMode).setChecked(true);
        // Cancel opens login and finishes; back finishes as well, and neither stores the debug
        // switch, as the last assertion shows.
        menu(R.id.action_cancelSettings);
        assertEquals(LogInActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());

        open();
        this.<MaterialSwitch>view(R.id.switchDebugMode).setChecked(true);
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(settings.isFinishing());
        assertFalse(SITagApp.isDebugMode());
    }

    @Test
    public void deviceTabListsReadersAndPairedDevicesSavesTheChosenReaderAndShowsItWhenReopened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("TSL 1128");
        // One bonded device named "TSL 1128" appears at position 1 of the address spinner, after
        // one other entry at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        grantBluetooth();
        open();

        Spinner types = view(R.id.uhfTypeSpinner);
        // There are four reader types; position 3 is "Nordic Stix", and choosing it hides the
        // power setting, as the end of this test shows.
        assertEquals(4, types.getCount());
        assertEquals("Nordic Stix", types.getItemAtPosition(3));
        Spinner devices = view(R.id.uhfAddressSpinner);
        assertEquals(2, devices.getCount());
        assertEquals("TSL 1128", devices.getItemAtPosition(1).toString());

        this.<MaterialSwitch>view(R.id.switchMultiReadYN).setChecked(true);
        select(R.id.uhfTypeSpinner, 1);
        assertEquals(View.VISIBLE, view(R.id.maxPowerLayout).getVisibility());
        SeekBar power = view(R.id.seekBarMaxPower);
        // A progress of 1 reads back as 2, so the bar keeps a floor of 2; 25 is then shown as "25
        // dBm".
        power.setProgress(1);
        assertEquals(2, power.getProgress());
        power.setProgress(25);
        assertEquals("25 dBm", this.<TextView>view(R.id.txtValueMaxPowerAntenna).getText().toString());
        select(R.id.uhfAddressSpinner, 1);
        // Saving stores the switch, type position 1 as "1", the device address and the power as a
        // string.
        menu(R.id.action_saveSettings);

        assertTrue(SITagApp.isScannerChecked());
        assertEquals("1", SITagApp.getUhfReaderType());
        assertEquals("00:11:22:33:44:55", SITagApp.getBluetoothDeviceAddress());
        assertEquals("25", SITagApp.getAntennaPower());

        // Reopening restores type, device and power, and saving unchanged keeps the same values.
        open();
        assertEquals(1, this.<Spinner>view(R.id.uhfTypeSpinner).getSelectedItemPosition());
        assertEquals(View.VISIBLE, view(R.id.maxPowerLayout).getVisibility());
        assertEquals(1, this.<Spinner>view(R.id.uhfAddressSpinner).getSelectedItemPosition());
        assertEquals(25, this.<SeekBar>view(R.id.seekBarMaxPower).getProgress());
        menu(R.id.action_saveSettings);
        assertEquals("1", SITagApp.getUhfReaderType());
        assertEquals("00:11:22:33:44:55", SITagApp.getBluetoothDeviceAddress());
        assertEquals("25", SITagApp.getAntennaPower());

        open();
        select(R.id.uhfTypeSpinner, 3);
        assertEquals(View.GONE, view(R.id.maxPowerLayout).getVisibility());
    }

    @Test
    public void scannerWithoutDeviceAsksBeforeSavingAndYesSavesEvenAfterEmptyDatabaseWasRefused() {
        // One log row exists first, so a count of 1 later shows that refusing to empty the
        // database deleted nothing.
        SITagLog.e("test", "a logged error", null);
        grantBluetooth();
        open();
        view(R.id.btnEmptyDB).performClick();
        // Answering No to the empty-database dialog must not block the later save.
        shownDialog().findViewById(R.id.btnN).performClick();
        this.<MaterialSwitch>view(R.id.switchMultiReadYN).setChecked(true);
        select(R.id.uhfTypeSpinner, 1);
        menu(R.id.action_saveSettings);

        // With the scanner on but no device chosen, save stops at a warning and stores nothing
        // yet; Yes then saves and finishes.
        assertFalse(SITagApp.isScannerChecked());
        Dialog warning = shownDialog();
        assertEquals(text(R.string.msgWarningBluetoothDevice), ((TextView) warning.findViewById(R.id.txtMessageYesNo)).getText().toString());
        warning.findViewById(R.id.btnY).performClick();

        assertTrue(SITagApp.isScannerChecked());
        assertEquals("1", SITagApp.getUhfReaderType());
        assertEquals(1, DatabaseHelper.getInstance().getLogDbManager().countOf());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void bluetoothPermissionRefusedForGoodShowsPermissionDialog() {
        open();
        // The device tab's fragment is found among those the activity holds; if none is found, the
        // call below fails with a NullPointerException.
        ActivityScreenDeviceFragment device = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ActivityScreenDeviceFragment) {
                device = (ActivityScreenDeviceFragment) fragment;
            }
        }
        // A denial fed straight into the fragment with request code 1 brings up the permission
        // dialog without a system prompt.
        device.onRequestPermissionsResult(1, new String[] {Manifest.permission.BLUETOOTH_CONNECT}, new int[] {PackageManager.PERMISSION_DENIED});

        Dialog dialog = shownDialog();
        assertEquals("The app needs the Bluetooth permission", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void testConnectionSavesThenTestsOverSoapAndRest() {
        for (boolean rest : new boolean[] {false, true}) {
            // Resetting the interface version to "-1" lets the test see the value written by a
            // successful connection test.
            SITagApp.setAbsVersionInterface("-1");
            open();
            this.<MaterialSwitch>view(R.id.switchCustomWebPath).setChecked(true);
            // The custom path points at the local server's port, so both passes reach it.
            this.<EditText>view(R.id.editCustomPath).setText("127.0.0.1:" + server.getPort() + "/ws");
            this.<MaterialSwitch>view(R.id.switchWsType).setChecked(rest);
            menu(R.id.action_testConnection);

            waitFor(() -> text(R.string.CODE_TEST_CONNECTION_OK).equals(latestToast()));
            assertEquals("1", SITagApp.getAbsVersionInterface());
            assertEquals(rest, SITagApp.isRestWebService());
            // Resetting the toast shadow makes the next pass wait for a new OK toast.
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @Test
    public void afterTheScreenIsRecreatedTestConnectionAndSaveUseBothTabs() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // recreate() rebuilds the activity and its fragments; the test then checks that both tabs
        // still answer the menu actions.
        settings = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        this.<MaterialSwitch>view(R.id.switchCustomWebPath).setChecked(true);
        this.<EditText>view(R.id.editCustomPath).setText("127.0.0.1:" + server.getPort() + "/ws");
        menu(R.id.action_testConnection);
        waitFor(() -> text(R.string.CODE_TEST_CONNECTION_OK).equals(latestToast()));

        this.<MaterialSwitch>view(R.id.switchMultiReadYN).setChecked(true);
        select(R.id.uhfTypeSpinner, 3);
        menu(R.id.action_saveSettings);
        assertEquals(text(R.string.msgAllConfigSaved), latestToast());
        assertEquals("127.0.0.1:" + server.getPort() + "/ws", SITagApp.getCustomWebPath());
        assertTrue(SITagApp.isScannerChecked());
        assertEquals("3", SITagApp.getUhfReaderType());
    }

    @Test
    public void emptyDatabaseEmptiesItemsAndLogAfterYesOnly() {
        // One log row gives a count to watch: No keeps it, while Yes removes it and finishes the
        // screen.
        SITagLog.e("test", "a logged error", null);
        open();
        view(R.id.btnEmptyDB).performClick();
        shownDialog().findViewById(R.id.btnN).performClick();
        assertEquals(1, DatabaseHelper.getInstance().getLogDbManager().countOf());

        view(R.id.btnEmptyDB).performClick();
        shownDialog().findViewById(R.id.btnY).performClick();
        assertEquals(0, DatabaseHelper.getInstance().getLogDbManager().countOf());
        assertTrue(settings.isFinishing());
    }
}
