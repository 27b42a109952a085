/*
 * Runs the scan screen: an ID code arrives by typing, by a keyboard-style scanner that ends it
 * with a newline, by a TSL reader over Bluetooth, or by a Nordic NUR reader over USB, and is then
 * checked and looked up. Every input path ends in scanAction, which checks the length and the
 * in-progress flag and then calls a test-connection web service (REST or SOAP). Only if that call
 * succeeds without errors does it start the client item retrieval. The shared
 * SITagApp.isWebServiceCallInProgress flag blocks a second lookup while one is running, and the
 * static currentAct holds the instance that last reached onStart. Lifecycle order matters:
 * onCreate builds the NUR objects, onResume creates taskManager, onStart connects the TSL reader
 * or starts the NUR stream, onStop disconnects or stops it, and onDestroy disposes of the NUR API.
 */
package abs.sitag.activity;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.dao.SIUniqueResidentialItemDTO;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.reading.nordic.NurApiAdapter;
import abs.sitag.reading.rfid.InventoryModel;
import abs.sitag.reading.rfid.ReadingHandler;
import abs.sitag.util.CustomToast;
import abs.sitag.util.PermissionsUtil;
import abs.sitag.util.ToolbarUtil;
import abs.sitag.util.Utils;
import abs.sitag.webservice.AsyncTaskManager;
import abs.sitag.webservice.OnAsyncTaskCompleteListener;
import abs.sitag.webservices.ErrorCodes;
import abs.sitag.webservices.RetrieveClientItemWorkerProcess;
import abs.sitag.webservices.TestConnectionWebService;
import abs.sitag.webservices.rest.AbsRetrofitCallback;
import abs.sitag.webservices.rest.RetrofitClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordicid.nurapi.NurApi;
import com.nordicid.nurapi.NurApiUsbAutoConnect;
import com.nordicid.nurapi.NurEventInventory;
import com.nordicid.nurapi.NurTag;
import com.nordicid.nurapi.NurTagStorage;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;

/**
 * Extends the Bluetooth reader base activity and overrides its connection callbacks
 * (doWhileConnecting, doAfterConnection, doAfterDisconnect) to drive the connectivity indicator
 * and set up the reader.
 */
public class ScanItemActivity extends TSLBluetoothDeviceActivity {

    private static final String TAG = ScanItemActivity.class.getName();

    /**
     * Set by the first back press and cleared 2500 ms later by a delayed runnable; a second press
     * inside that window really leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce;

    private EditText editScannedID;
    private TextView scanMessage;

    private ImageView keyboardImage;
    private View conectivityIndicator;

    /**
     * Only the touch listener on keyboardImage flips this flag, so it records the last toggle made
     * there.
     */
    private boolean keyboardDisplayed;

    /**
     * Status codes shared by updateScreen and changeStatus to choose the message text and
     * background drawable.
     */
    public static final int MESSAGE_OKAY = 1;
    public static final int MESSAGE_NOT_FOUND = 2;
    public static final int CLEAR = 5;
    /**
     * Static, and set in onStart to the instance being started; it is the context used to close
     * the keyboard and to run the retrieve worker.
     */
    private static Activity currentAct;
    /**
     * Flipped on every doWhileConnecting call; true means the indicator was just hidden and will
     * be shown on the next call.
     */
    private boolean green = false;

    /**
     * Created lazily in onResume; the SOAP test call and the retrieve worker both use it, so a
     * scan must not reach them before onResume has run.
     */
    private AsyncTaskManager taskManager;
    private TextView txtEnterLastXDigits;
    /**
     * Only initTSL creates this; it stays null when TSL was never initialised, and
     * doAfterConnection dereferences it.
     */
    private InventoryModel mModel;

    private NurApi nurApi;
    private NurApiUsbAutoConnect nurApiUsbAutoConnect;
    /**
     * Milliseconds; NUR inventory events that add tags within this time of the last handled event
     * are ignored.
     */
    private final int NUR_SCANNING_TIMEOUT = 500;
    /**
     * Wall-clock time in ms of the last NUR event that was handled; it starts at 0, so the first
     * event always passes the throttle.
     */
    private long lastNurScannedTag;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_item);
        ToolbarUtil.initToolbar(this);

        scanMessage = findViewById(R.id.msgScanningStatus);

        editScannedID = findViewById(R.id.txtIDCode);
        // Text class with the caps-characters flag, so the soft keyboard offers upper-case letters
        // for typed IDs.
        editScannedID.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        keyboardImage = findViewById(R.id.imageButton1);

        conectivityIndicator = findViewById(R.id.conectivityIndicator);

        txtEnterLastXDigits = findViewById(R.id.txtEnterLastXDigits);

        // Starting with empty text means the text watcher added later sees no leftover newline.
        editScannedID.setText(null);
        scanMessage.setText(null);

        // Builds the prompt around the configured length; with a length of 10 it reads
        // enterLastDigits1, then " 10 ", then enterLastDigist2.
        txtEnterLastXDigits.setText(getResources().getString(R.string.enterLastDigits1)
                + " " + SITagApp.getIDCodeLength()
                + " " + getResources().getString(R.string.enterLastDigist2));

        // Stays hidden until doAfterConnection shows it, or until doWhileConnecting starts
        // blinking it.
        conectivityIndicator.setVisibility(View.GONE);

        // Must run after the views are looked up, because the listeners capture editScannedID and
        // keyboardImage.
        initializeActions();

        // The NUR objects exist only when the stored reader type is Nordic; otherwise nurApi stays
        // null, and every NUR step in onStart, onStop and onDestroy is skipped through null
        // checks.
        if (isReaderNordicSelected()) {
            initializeNurReader();
        }

        // Set FLAG_KEEP_SCREEN_ON for not turn the screen off
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Safe check
        if (taskManager == null) {
            // Created here rather than in onCreate, so it is also present when the activity
            // resumes.
            taskManager = new AsyncTaskManager();
        }

        // Clears the field on every return to the screen; the empty text holds no newline, so the
        // text watcher does not start a scan.
        editScannedID.setText(null);

        if (isReaderNordicSelected()) {
            if (nurApiUsbAutoConnect != null) {
                // Hands the resume event to the USB auto-connector created with nurApi in
                // initializeNurReader.
                nurApiUsbAutoConnect.onResume();
            }
        }
    }

    /**
     * Handles messages from the RFID Reader.
     *
     * @return rfidReadingHandler
     */
    private ReadingHandler<ScanItemActivity> getScannerHandler() {
        // Returns a new handler on each call; initTSL passes it to the InventoryModel, which posts
        // reader results to it.
        return new ReadingHandler<ScanItemActivity>(this) {
            @Override
            public void handleMessage(Message msg, ScanItemActivity parent) {

                try {

                    // Only MESSAGE_NOTIFICATION messages are handled; every other message is ignored.
                    // Any exception in here, including a non-numeric reader type, is swallowed by
                    // the catch below.
                    if (msg.what == InventoryModel.MESSAGE_NOTIFICATION) {

                        // A payload that is not a String throws ClassCastException here, and the
                        // catch at the end swallows it.
                        String barcode = (String) msg.obj;
                        if (barcode == null) {
                            return;
                        }

                        // Check how the UHF Tag Reader has been configured
                        int uhfReader = Integer.valueOf(SITagApp.getUhfReaderType());

                        // Check if option TSL is selected for UHF Tag Reader
                        if (uhfReader != SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.TSL)) {
                            // A reader type other than TSL means this notification is dropped even
                            // though the model delivered it.
                            return;
                        }

                        // Only payloads with an "EPC:" or "BC:" prefix are used; any other
                        // notification text is ignored.
                        if (barcode.startsWith("EPC:") || barcode.startsWith("BC:")) {
                            final String finalBarcode = getBarCode(barcode);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The trailing newline is what makes the text watcher treat
                                    // the value as a finished entry and call scanAction, so the
                                    // handler never calls scanAction directly.
                                    editScannedID.setText(finalBarcode + "\n");
                                }
                            });
                            SITagLog.d("ScanItemActivity - Barcode Scanned:", finalBarcode);
                        }
                    }

                } catch (Exception e) {
                    // Do nothing
                }
            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();

        // Set before any reader setup, so later callbacks and the retrieve worker use this
        // instance.
        currentAct = this;

        String mBluetoothDeviceAddress = SITagApp.getBluetoothDeviceAddress();
        boolean mIsScannerChecked = SITagApp.isScannerChecked();

        // TSL setup needs three things: the database reader type is TSL, the scanner option is on,
        // and a non-blank Bluetooth address is stored.
        if (isTSLSelected() && mIsScannerChecked
                && mBluetoothDeviceAddress != null
                && !mBluetoothDeviceAddress.trim().equals("")) {

            // Only for Android 12 and up
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later initTSL is not called here; onBluetoothPermissionGranted
                // calls it instead.
                PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);

            } else {
                initTSL();
            }

        }

        if (nurApi != null) {
            try {
                // Drops tags left in NUR storage from before this start, so inventory() cannot
                // submit an old read.
                nurApi.getStorage().clear();
            } catch (Exception e) {
                SITagLog.e(TAG, e.getMessage(), e);
            }
        }

        if (isReaderNordicSelected() && nurApi != null) {
            try {
                // Failures are only logged; connectedEvent also starts the stream when the reader
                // connects later.
                nurApi.startInventoryStream();
            } catch
            (Exception e) {
                SITagLog.e(TAG, e.getMessage(), e);
            }
        }

    }

    /**
     * Initialize TSL related
     */
    private void initTSL() {
        // parseInt throws NumberFormatException if the stored reader type is not numeric; this
        // value comes from SITagApp, while isTSLSelected reads the database property, so the two
        // must agree.
        int uhfReader = Integer.parseInt(SITagApp.getUhfReaderType());

        // The commander comes from the base activity; the responders must be added before the
        // model starts using it.
        final AsciiCommander commander = getCommander();

        // Add the LoggerResponder - this simply echoes all lines received from the reader to the log
        commander.addResponder(new LoggerResponder());

        // Add a synchronous responder to handle synchronous commands
        commander.addSynchronousResponder();

        // Load the InventoryModel class
        mModel = new InventoryModel();

        // The model gets the commander, the scanner handler and its enabled state before any
        // connection is tried, so the first reads already reach getScannerHandler.
        mModel.setCommander(getCommander());
        mModel.setHandler(getScannerHandler());
        mModel.setEnabled(true);

        // Check if option TSL is selected for UHF Tag Reader
        if (uhfReader != SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.TSL)) {
            // The model is already built and enabled at this point; returning here only skips the
            // Bluetooth connection.
            return;
        }

        // No connection is tried while Bluetooth is off; if it is on, connectToTSLDevice runs
        // first and then the base class's connecting task.
        if (mBluetoothAdapter.isEnabled()) {
            connectToTSLDevice();
            // Attempt an immediate connection to the RFID reader
            TSLBluetoothDeviceActivity.TSLAsyncTaskConnecting connectTask = new TSLBluetoothDeviceActivity.TSLAsyncTaskConnecting();
            connectTask.execute();
        }
    }

    @Override
    public void onStop() {
        String mBluetoothDeviceAddress = SITagApp.getBluetoothDeviceAddress();
        boolean mIsScannerChecked = SITagApp.isScannerChecked();
        // Integer.valueOf throws if the stored type is not numeric, which would stop onStop before
        // super.onStop is reached.
        int uhfReader = Integer.valueOf(SITagApp.getUhfReaderType());

        // Same scanner and address test as onStart but without the reader-type test; the TSL
        // disconnect below checks the type separately.
        if (mIsScannerChecked && mBluetoothDeviceAddress != null
                && !mBluetoothDeviceAddress.trim().equals("")) {

            // Disable the model from receiving notifications when it is not visible
            if (mModel != null) {
                mModel.setEnabled(false);
            }

            // Check if options TSL is selected for UHF Tag Reader
            if (uhfReader == SettingsActivity.UHFTagReaderType.objectToCode(
                    SettingsActivity.UHFTagReaderType.TSL)) {

                // If the commander is still connected to a device when the application is finished,
                // attempt to disconnect from the device
                // (otherwise the connection may stay open and the application cannot connect on restart)
                // Disconnect from the device
                if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED) {
                    // A connected reader is disconnected directly; one still connecting is
                    // disconnected on a separate thread; any other state needs nothing.
                    disconnectDeviceNew();

                } else if (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTING) {
                    // Disconnect from the device during the connection on a separate thread
                    final TSLBluetoothDeviceActivity.DisconnectingThread disconnectingThread =
                            new TSLBluetoothDeviceActivity.DisconnectingThread();
                    disconnectingThread.start();
                }
            }
        }

        // The stream is stopped only when it is running, so stopInventoryStream is not called on
        // an idle reader.
        if (nurApi != null && nurApi.isInventoryStreamRunning()) {
            try {
                nurApi.stopInventoryStream();
            } catch
            (Exception e) {
                SITagLog.e(TAG, e.getMessage(), e);
            }
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the NUR cleanup below does not depend on it.
        super.onDestroy();
        if (isReaderNordicSelected()) {
            if (nurApiUsbAutoConnect != null)
                nurApiUsbAutoConnect.onDestroy();

            if (nurApi != null) {
                // Continuous commands are stopped only while the reader is connected; dispose runs
                // either way so the API's resources are released.
                if (nurApi.isConnected()) {
                    try {
                        nurApi.stopAllContinuousCommands();
                    } catch
                    (Exception e) {
                        SITagLog.e(TAG, e.getMessage(), e);
                    }
                }
                nurApi.dispose();
            }
        }
    }

    /**
     * Initialize screen buttons actions.
     */
    private void initializeActions() {
        // The watcher turns a newline anywhere in the field into a completed scan, which is how
        // keyboard-style scanners and the TSL handler submit codes.
        editScannedID.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any text containing "\n" qualifies; a "\r\n" also contains "\n".
                if (editScannedID.getText().toString().contains("\n")
                        || editScannedID.getText().toString().contains("\r\n")) {

                    String IDText = editScannedID.getText().toString();
                    // Drops the last character, taking it to be the newline: "ABC123\n" becomes
                    // "ABC123". With "AB\nCD" the "D" is dropped instead, giving "AB\nC", and the
                    // split below then keeps only "AB".
                    IDText = (String) IDText.subSequence(0, IDText.length() - 1);
                    // The listener is removed around setText so that rewriting the field does not
                    // re-enter afterTextChanged, and it is added back right after.
                    editScannedID.removeTextChangedListener(this);
                    final String[] splitIDs = IDText.split("\n");

                    // split always returns at least one element for this text; if only a newline
                    // was entered, IDText is empty and scanAction ignores it.
                    if (splitIDs.length > 0)
                        IDText = splitIDs[0];

                    editScannedID.setText(IDText);
                    Utils.closeKeyboard(currentAct);
                    editScannedID.addTextChangedListener(this);

                    // Scans the cleaned text as now shown in the field, that is, the first line of
                    // the input.
                    scanAction(editScannedID.getText().toString());
                }
            }
        });

        editScannedID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for any editor action id; returning false lets the default IME handling go
                // on.
                scanAction(editScannedID.getText().toString());

                return false;
            }
        });

        keyboardImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event toggles the keyboard; returning false leaves the event
                // unconsumed.
                if (!keyboardDisplayed) {
                    Utils.showKeyboardForced(ScanItemActivity.this);
                    keyboardDisplayed = true;
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(keyboardImage.getWindowToken(), 0);
                    keyboardDisplayed = false;
                }
                return false;
            }
        });
    }

    /**
     * Here we call the Test Web Service before call the retrieveClientItem Web Service
     *
     * @param idCode           Current ID Code.
     * @param webAuthenticated User authenticated webuserID.
     */
    private void callTestWebServiceBeforeRetrieve(final String idCode, final long webAuthenticated) {

        // Check which type of webservice to use: SOAP or REST.
        if (SITagApp.isRestWebService()) {
            // Both branches end in onSuccessTestConnection on success, so the retrieve step is the
            // same for REST and SOAP.
            callTestWebServiceBeforeRetrieveRest(idCode, webAuthenticated);
        } else {
            callTestWebServiceBeforeRetrieveSoap(idCode, webAuthenticated);
        }
    }

    /**
     * Here we call the Test Web Service using REST before call the retrieveClientItem Web Service
     *
     * @param idCode           Current ID Code.
     * @param webAuthenticated User authenticated WebUserID.
     */
    private void callTestWebServiceBeforeRetrieveRest(final String idCode, final long webAuthenticated) {
        // The flag is set before the request is queued; failure clears it, and so does an error
        // result in onSuccessTestConnection; on success it is left set when the retrieve call
        // starts.
        SITagApp.isWebServiceCallInProgress = true;

        // Get the URL to test
        String path = SITagApp.getWSPath();

        // The callback base class receives this activity and the connectivity message; onFailure
        // calls super first and then clears the in-progress flag.
        RetrofitClient.getApiRestService()
                .testConnection(path).enqueue(new AbsRetrofitCallback<String>(this, getString(R.string.msgCheckDataConectivity)) {
            @Override
            public void onSuccessResponse(String response) {
                onSuccessTestConnection(response, idCode, webAuthenticated);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                super.onFailure(call, t);
                SITagApp.isWebServiceCallInProgress = false;
            }
        });
    }

    /**
     * Here we call the Test Web Service using SOAP before call the retrieveClientItem Web Service
     *
     * @param idCode           Current ID Code.
     * @param webAuthenticated User authenticated webuserID.
     */
    private void callTestWebServiceBeforeRetrieveSoap(final String idCode, final long webAuthenticated) {
        // Unlike the REST path, the flag is set only after createRequest succeeds, so an exception
        // there leaves the flag unchanged and is only logged.
        final TestConnectionWebService testConn = new TestConnectionWebService(this);

        try {
            SoapObject requestObj = testConn.createRequest();
            SITagApp.isWebServiceCallInProgress = true;

            // Requires taskManager, which is created in onResume.
            taskManager.executeTask(testConn, requestObj,
                    getResources().getString(R.string.msgCheckDataConectivity),
                    new OnAsyncTaskCompleteListener<String>() {

                        @Override
                        public void onTaskCompleteSuccess(String result) {
                            onSuccessTestConnection(result, idCode, webAuthenticated);
                        }

                        @Override
                        public void onTaskFailed(Exception e) {
                            SITagApp.isWebServiceCallInProgress = false;
                            // Clears the flag first, so a new scan is allowed even while the error
                            // is shown.
                            ErrorCodes.showConnectionErrorsOnTaskFail(e, getApplicationContext());
                        }
                    }
            );

        } catch (Exception e) {
            SITagLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
        }
    }

    /**
     * @param result           Returned web service.
     * @param idCode           Current ID Code.
     * @param webAuthenticated User authenticated webuserID.
     */
    private void onSuccessTestConnection(String result, final String idCode, final long webAuthenticated) {
        // The error check gets the raw test result; only when it reports no error is the result
        // stored as the version interface and the item retrieval started.
        if (!ErrorCodes.hasGenericAndLoginErrorsThenDisplay(getApplicationContext(), result, true)) {
            SITagApp.setAbsVersionInterface(result);
            callRetrieveItemWebService(idCode, webAuthenticated);
        } else {
            SITagApp.isWebServiceCallInProgress = false;
        }
    }

    /**
     * Code to manage the scanning action. Activated from when:
     * - the return key is pressed (keyboard)
     * - the field is changed
     */
    private void scanAction(String idCode) {

        // Null or empty input is ignored without a message, which covers a field cleared to
        // nothing.
        if (idCode == null || idCode.equals("")) {
            return;
        }

        // Only two lengths pass: the configured one and 24. With a configured length of 10, a 10-
        // or 24-character code passes, while "ABC" fails with the message "... 10 or 24".
        Long idCodeLength = Long.valueOf(SITagApp.getIDCodeLength());
        // Check length
        if (idCode.length() != idCodeLength && idCode.length() != 24) {
            CustomToast.showLong(ScanItemActivity.this,
                    getResources().getString(R.string.msgLengthValidation) + " "
                            + SITagApp.getIDCodeLength()
                            + " " + getResources().getString(R.string.msgOr)
                            + " 24");
            return;
        }

        // This check can only trigger when the configured length is above 24; with 30, a
        // 30-character code passes the test above and is rejected here.
        if (idCode.length() > 24) {
            CustomToast.showLong(ScanItemActivity.this,
                    getResources().getString(R.string.msgLengthValidation)
                            + " 24");
            return;
        }

        // Check if a retrieve item is already in progress
        if (SITagApp.isWebServiceCallInProgress) {
            // A second scan during a running lookup is refused, not queued.
            CustomToast.showLong(ScanItemActivity.this, getResources().getString(R.string.msgItemRetrieveInProgress));
            return;
        }

        // Long.valueOf throws NumberFormatException if the stored web user ID is not numeric.
        final Long webAuthenticated = Long.valueOf(SITagApp.getWebUserID());
        callTestWebServiceBeforeRetrieve(idCode, webAuthenticated);
    }

    /**
     * Here call the process to Retrieve Client Item
     *
     * @param scannedAID      Scanned Asset ID
     * @param webAuthenticate User authenticated WebuserID
     */
    private void callRetrieveItemWebService(String scannedAID, final Long webAuthenticate) {
        // Passes the static currentAct rather than this, together with taskManager, the user ID,
        // the scanned code and the message shown while it runs.
        RetrieveClientItemWorkerProcess retrClientItem = new RetrieveClientItemWorkerProcess();
        String msgToDisplay = getResources().getString(R.string.msgRetrieveClientItem);
        retrClientItem
                .callWebServiceAndUpdateScreen(currentAct, taskManager, webAuthenticate, scannedAID, true, msgToDisplay);
    }

    /**
     * Updates the screen asynchronously giving the visual results for the scan (found/not found/reset
     * screen).
     *
     * @param action - Action code for found/not found (will change the screen color)
     */
    public void updateScreen(final int action) {

        // A background thread holds the 2000 ms pause so the UI thread is not blocked; any action
        // other than MESSAGE_NOT_FOUND, CLEAR included, shows the OK state first.
        new Thread() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (action == MESSAGE_NOT_FOUND) {
                                changeStatus(MESSAGE_NOT_FOUND);
                            } else {
                                changeStatus(MESSAGE_OKAY);
                            }
                        }
                    });

                    // The result stays on screen for 2 seconds before being cleared.
                    Thread.sleep(2000L);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After the clear, focus goes back to the field and its text is
                            // selected, so the next scanned or typed code replaces the old one.
                            changeStatus(CLEAR);
                            editScannedID.requestFocus();
                            editScannedID.selectAll();
                        }
                    });
                } catch (InterruptedException e) {
                    // If the thread is interrupted during the sleep, the clear step is skipped and
                    // the result stays shown.
                    SITagLog.e(TAG, e.getMessage(), e);
                }
            }
        }.start();
    }

    /**
     * Changes the screen (message, colors) depending on the found/clean/not found actions.
     *
     * @param action Action code (it will change the screen color).
     */
    private void changeStatus(final int action) {
        // Posts to the UI thread itself, so callers on any thread can use it; an action code other
        // than the three below changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (action) {
                    case MESSAGE_OKAY:
                        scanMessage.setText(getResources().getString(R.string.msgOkay));
                        scanMessage.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.tv_rounded_corners_okay));
                        break;
                    case MESSAGE_NOT_FOUND:
                        scanMessage.setText(getResources().getString(R.string.msgNotFound));
                        scanMessage.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.tv_rounded_corners_nf));
                        break;
                    case CLEAR:
                        scanMessage.setText(null);
                        scanMessage.setBackgroundDrawable(
                                getResources().getDrawable(R.drawable.tv_rounded_corners));
                        break;
                }
            }
        });
    }

    /**
     * After web service run we need open the next screen. SelectProduct or Select Client or detail screen
     */
    public void openNextScreen() {
        // Chooses the next screen from the distinct products in the local database: more than one
        // leads to product selection; exactly one leads to client selection or the details screen;
        // none or a null list leaves the user here.
        DatabaseHelper db = DatabaseHelper.getInstance();

        // Query for unique products
        List<SIUniqueResidentialItemDTO> listResDTO =
                db.getSiUniqueResDBManager().getDistinctProducts();

        if (listResDTO != null && listResDTO.size() > 0) {

            if (listResDTO.size() > 1) {
                // We navigate to the next screen - product selection screen
                Intent intent = new Intent(getApplicationContext(), SelectProductActivity.class);
                startActivity(intent);

            } else {
                if (listResDTO.size() == 1) {
                    // The single product's description is stored before the client query, so the
                    // next screen can read the selection.
                    SIUniqueResidentialItemDTO itemDTO = listResDTO.get(0);
                    String description = itemDTO.getProductDescription();
                    SITagApp.setResItemProductDescSelected(description);

                    // Query for distinct clients
                    List<SIUniqueResidentialItemDTO> listResDTOClient =
                            db.getSiUniqueResDBManager()
                                    .getDistinctClientsPerProductDesc(description);

                    // Example: one product sold to three clients opens client selection; one
                    // product with one client, or an empty or null client list, goes to details.
                    if (listResDTOClient != null && listResDTOClient.size() > 1) {

                        // We navigate to the next screen - client selection screen
                        Intent intent = new Intent(getApplicationContext(), SelectClientActivity.class);
                        startActivity(intent);

                    } else {
                        // We navigate to the next screen - details screen
                        SITagApp.setResidentialItemID(listResDTO.get(0).getId());
                        // The details screen opens with the ID of the single product row, stored
                        // just above.
                        Intent intent = new Intent(getApplicationContext(), DetailsActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_scan_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The two flags start LogInActivity in a new task after clearing the old one, so back
            // cannot return to this screen.
            case R.id.action_logout:
                Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms shows the toast; another press before 2500 ms exits; a press
        // after that shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        CustomToast.showShort(ScanItemActivity.this, getResources().getString(R.string.msgPressBack));

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2500);
    }

    @Override
    protected void doWhileConnecting() {
        // The indicator blinks only if doWhileConnecting is called again and again, because each
        // call toggles its visibility once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (green) {
                    // Show the indicator to signal connecting
                    conectivityIndicator.setVisibility(View.VISIBLE);
                    green = false;
                } else {
                    // Hide the indicator so that it blinks while connecting
                    conectivityIndicator.setVisibility(View.GONE);
                    green = true;
                }
            }
        });
    }

    @Override
    protected void doAfterConnection() {
        // Runs on the UI thread and assumes mModel exists, which holds when initTSL built it
        // before the connection.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Show the indicator to signal connectivity
                conectivityIndicator.setVisibility(View.VISIBLE);

                // Set the Antenna power
                String antennaPower = DatabaseHelper.getInstance().getGlobalDbManager()
                        .queryForPropertyValue("ANTENNAPOWER");
                // A missing value or "-1" falls back to 30; "20" gives 20. Integer.valueOf throws
                // on any other non-numeric value.
                if (antennaPower == null || (antennaPower != null && "-1".equals(antennaPower))) {
                    antennaPower = String.valueOf(30);
                }
                mModel.getCommand().setOutputPower(Integer.valueOf(antennaPower));

                // Called after setOutputPower so the reader receives the new power together with
                // the rest of the model's settings.
                mModel.updateConfiguration();

                alertOnDevice();
            }
        });
    }

    @Override
    protected void doAfterDisconnect() {
        // Only hides the indicator; the model and commander are left as they are.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hide the indicator to signal disconnection
                conectivityIndicator.setVisibility(View.GONE);
            }
        });
    }

    private void inventory() {
        // Locks the storage while the last-index tag is read, so the tag list cannot change
        // between the size check and get.
        synchronized (nurApi.getStorage()) {
            NurTagStorage storage = nurApi.getStorage();
            if (storage.size() > 0) {
                NurTag tag = storage.get(storage.size() - 1);
                // The EPC has no newline, so setting it does not trigger the watcher; scanAction
                // is called directly instead, once per handled event.
                editScannedID.setText(tag.getEpcString());
                editScannedID.setSelection(0, tag.getEpcString().length());
                scanAction(tag.getEpcString());

            }
        }
        try {
            // Clears the storage after each handled event, so only one tag per event is submitted
            // and the remaining tags from that event are dropped.
            nurApi.getStorage().clear();
        } catch (Exception e) {
            SITagLog.e(TAG, e.getMessage(), e);
        }
    }

    private void initializeNurReader() {
        nurApi = new NurApi();
        // Gives NurApi this activity's runOnUiThread as its UI-thread runner; inventory(), called
        // from the listener, writes to editScannedID.
        nurApi.setUiThreadRunner(this::runOnUiThread);

        // The auto-connector is tied to nurApi and gets the onResume and onDestroy calls from this
        // activity.
        nurApiUsbAutoConnect = new NurApiUsbAutoConnect(this, nurApi);

        // Set listener for NurApi events
        nurApi.setListener(new NurApiAdapter() {
            @Override
            public void connectedEvent() {
                try {
                    // Starting the stream on connect means a reader plugged in after onStart still
                    // begins scanning.
                    nurApi.startInventoryStream();
                } catch
                (Exception e) {
                    SITagLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void inventoryStreamEvent(NurEventInventory event) {
                // Example: the last handled event was at 800 ms and a new one comes at 1000 ms;
                // 200 is not above 500, so it is ignored and its tags stay in storage for the next
                // handled event.
                if (event.tagsAdded > 0 && System.currentTimeMillis() - lastNurScannedTag > NUR_SCANNING_TIMEOUT) {
                    lastNurScannedTag = System.currentTimeMillis();
                    inventory();
                }

                try {
                    // The stream is restarted whenever the reader reports it has stopped, so
                    // scanning keeps running while this screen is active.
                    if (event.stopped) {
                        nurApi.startInventoryStream();
                    }
                } catch
                (Exception e) {
                    SITagLog.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Reads the reader type from the database on each call; parseInt throws if the property is
     * missing or not numeric.
     */
    private boolean isReaderNordicSelected() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        return Integer.parseInt(db.getGlobalDbManager().queryForPropertyValue("UHFREADERTYPE"))
                == SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.READER_NORDIC);
    }

    /**
     * Same database lookup as isReaderNordicSelected, compared with the TSL code; onStart uses
     * this test before calling initTSL.
     */
    private boolean isTSLSelected() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        return Integer.parseInt(db.getGlobalDbManager().queryForPropertyValue("UHFREADERTYPE"))
                == SettingsActivity.UHFTagReaderType.objectToCode(SettingsActivity.UHFTagReaderType.TSL);
    }

    @Override
    public void onBluetoothPermissionGranted() {
        // This is the path by which initTSL runs on Android 12 and later, after the
        // Bluetooth-connect permission check started in onStart.
        initTSL();
    }

}
