/*
 * Edits application settings on two tab pages and writes them to SITagApp. Before validating or
 * testing, it calls setValuesForActivity on each tab fragment, then reads its own fields through
 * getters. Saving needs a non-blank custom path when one is enabled. When multiread is on with a
 * non-Nordic reader, it also needs a selected Bluetooth device. The copy into SITagApp runs inside
 * one ORMLite transaction. Test Connection saves first, then calls a REST or SOAP service
 * depending on restWebService. Back, cancel and a successful save all reopen LogInActivity as a
 * fresh task.
 */
package abs.sitag.activity;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.activity.adapters.ActivityScreenDeviceFragment;
import abs.sitag.activity.adapters.ActivityScreenGeneralFragment;
import abs.sitag.activity.adapters.SettingsActivityTabsAdapter;
import abs.sitag.dao.BlueToothDevice;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.dialogs.QuestionYesNoDialog;
import abs.sitag.util.CustomToast;
import abs.sitag.util.DeviceUuidFactory;
import abs.sitag.util.ToolbarUtil;
import abs.sitag.util.Utils;
import abs.sitag.webservice.AsyncTaskManager;
import abs.sitag.webservice.OnAsyncTaskCompleteListener;
import abs.sitag.webservices.ErrorCodes;
import abs.sitag.webservices.TestConnectionWebService;
import abs.sitag.webservices.rest.AbsRetrofitCallback;
import abs.sitag.webservices.rest.RetrofitClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.j256.ormlite.misc.TransactionManager;

import java.util.concurrent.Callable;

import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;

public class SettingsActivity extends AppCompatActivity implements QuestionYesNoDialog.QuestionYesNoDialogListener {

    private static final String TAG = "SettingsActivity";

    // Indicates that the option to do when clicking OK button will be how to clear the DB
    public static final int OPTION_EMPTY_DB = 1;

    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Types for readers attached to a bluetooth device.
     */
    public static final String READER_TYPE_BLUEBERRY = "Blueberry";
    public static final String READER_TYPE_NORDIC = "Nordic Stix";
    public static final String READER_TYPE_TSL = "Technology Solutions TSL";

    ViewPager2 mViewPager;
    SettingsActivityTabsAdapter mTabsAdapter;

    private boolean customPath;
    private boolean secure;
    private boolean rememberCredentialsAllowed;
    private boolean debugMode;
    private boolean multiread;
    /**
     * Chooses what actionYes does. It is set to 0 right before the Bluetooth warning dialog is
     * shown.
     */
    public int optionForDialogYesNo;

    private String txtCustomPath;
    private String txtMaxPower;
    private String txtIdCodeLength;
    private BlueToothDevice blueToothDevice;
    private AsyncTaskManager taskManager;

    /**
     * UHF tag readers available in this application:
     * <br>- Integrated
     * <br>- TSL (bluetooth)
     * <br>- Blueberry (bluetooth)
     * <br>- Nordic
     */
    public enum UHFTagReaderType {

       INTEGRATED, TSL, BLUEBERRY, READER_NORDIC;

       /**
        * INTEGRATED reaches the default branch and maps to 0. For example, BLUEBERRY gives 2,
        * which is saved as "2".
        */
       public static int objectToCode(UHFTagReaderType readerType) {
           switch(readerType) {
           case TSL: return 1;
           case BLUEBERRY: return 2;
           case READER_NORDIC: return 3;
           default: return 0;
           }
       }

        /**
         * Inverse of objectToCode for 0 to 3. Any other code, such as 7 or -1, falls back to
         * INTEGRATED.
         */
        public static UHFTagReaderType codeToObject(int tagReaderCode) {

            switch(tagReaderCode) {
                case 1: return TSL;
                case 2: return BLUEBERRY;
                case 3: return READER_NORDIC;
                case 0:
                default: return INTEGRATED;
            }
        }
    }

    /**
     * Stays INTEGRATED until a setter changes it, so an untouched form saves code "0".
     */
    private UHFTagReaderType uhfTagReaderType = UHFTagReaderType.INTEGRATED;

    /**
     * Read by callTestWebService to pick the REST call when true and the SOAP call when false.
     */
    private boolean restWebService;

    /**
     * Cached in onPrepareOptionsMenu, which runs each time the menu is prepared.
     */
    private MenuItem saveSettings;
    private MenuItem cancelSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_settings_tabs_main);

            ToolbarUtil.initToolbar(this);
            mViewPager = findViewById(R.id.pager);

            mTabsAdapter = new SettingsActivityTabsAdapter(this);
            mViewPager.setAdapter(mTabsAdapter);
            // Keeps one page on each side of the current page alive while it is off screen.
            mViewPager.setOffscreenPageLimit(1);

            // Must follow setAdapter, because TabLayoutMediator.attach throws when the ViewPager2
            // has no adapter.
            initActionBar();
       } catch (Exception e) {
           SITagLog.e(TAG, "Failed to start SettingsActivity", e);
       }
   }

	@Override
	protected void onResume() {
		super.onResume();
        // The SOAP connection test uses this manager, so it exists only once onResume has run.
        if (taskManager == null) {
            taskManager = new AsyncTaskManager();
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted to return to the login screen and finish. All other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openLoginAsNewTask();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        saveSettings = menu.findItem(R.id.action_saveSettings);
        cancelSettings = menu.findItem(R.id.action_cancelSettings);

        // Both items are made visible every time the menu is prepared.
        saveSettings.setVisible(true);
        cancelSettings.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_testConnection:
                callTestWebService();
                return true;
            case R.id.action_cancelSettings:
                openLoginAsNewTask();
                return true;
            case R.id.action_saveSettings:
                // The && short-circuits, so the Bluetooth check, which may open a dialog, runs
                // only after path validation passes. A failed save is only logged; login still
                // opens and the success toast still shows.
                if (validateDevicePreferences() && hasBluetoothDevice()) {
                    try {
                        saveDevicePreferences();
                    } catch (Exception e) {
                        SITagLog.e(TAG, "", e);
                    }

                    openLoginAsNewTask();
                    CustomToast.showShort(getApplicationContext(), R.string.msgAllConfigSaved);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing LogInActivity, NEW_TASK lets the start
     * come from the application context, and finish closes this screen.
     */
    private void openLoginAsNewTask() {
        Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private boolean validateDevicePreferences() {
        return validateDevicePreferences(true);
    }

    private boolean validateDevicePreferences(boolean showErrorMsg) {
        // Gets the fragments at positions 0 and 1 from the tabs adapter and casts them to the
        // general and device types. setValuesForActivity is called on both before the fields are
        // checked.
        ActivityScreenGeneralFragment generalFragment = (ActivityScreenGeneralFragment) mTabsAdapter.createFragment(0);
        ActivityScreenDeviceFragment deviceFragment = (ActivityScreenDeviceFragment) mTabsAdapter.createFragment(1);

        generalFragment.setValuesForActivity();
        deviceFragment.setValuesForActivity();

        // Fails only when a custom path is enabled and its text is null or blank. For example, "
        // " trims to "" and returns false.
        if (isCustomPath() && (getTxtCustomPath() == null || getTxtCustomPath().trim().equals(""))) {
            if (showErrorMsg) {
                CustomToast.showLong(getApplicationContext(), R.string.msgEmptyCustomPath);
            }
            return false;
        }
        return true;
    }

    private void callTestWebService() {
       SITagLog.d(SettingsActivity.class.getName(), "callTestWebService");

       // Same fragment lookup and setValuesForActivity calls as in validateDevicePreferences, but
       // no validation follows.
       ActivityScreenGeneralFragment generalFragment = (ActivityScreenGeneralFragment) mTabsAdapter.createFragment(0);
       ActivityScreenDeviceFragment deviceFragment = (ActivityScreenDeviceFragment) mTabsAdapter.createFragment(1);

       generalFragment.setValuesForActivity();
       deviceFragment.setValuesForActivity();

       try {
            // Saves the current values before testing, so SITagApp already holds them when the
            // request is built. A save failure is logged and the test still runs.
            saveDevicePreferences();
       } catch (Exception e) {
           SITagLog.e(TAG, "", e);
       }

       Utils.closeKeyboard(this);

       // restWebService decides which protocol the connection test uses.
       if (isRestWebService()) {
           callRestTestWebservice();
       } else {
           callSoapTestWebservice();
       }
    }

    private void callRestTestWebservice() {
        // The path comes from SITagApp.getWSPath, read after the save above. Only the success case
        // is overridden here.
        Call<String> call = RetrofitClient.getApiRestService().testConnection(SITagApp.getWSPath());

        call.enqueue(new AbsRetrofitCallback<String>(this, getString(R.string.loading)) {
            @Override
            public void onSuccessResponse(String response) {
                onSuccessTestConnection(response);
            }
        });
    }

    private void callSoapTestWebservice() {
        String LOG_TAG = SettingsActivity.class.getName();

        TestConnectionWebService testConnectionWebservice = new TestConnectionWebService(this);
        SoapObject requestForWebService = null;

        try {
            // If building the request or starting the task throws, the exception is logged and no
            // test is run.
            requestForWebService = testConnectionWebservice.createRequest();

            taskManager.executeTask(
                    testConnectionWebservice, requestForWebService,
                    getResources().getString(R.string.loading), new OnAsyncTaskCompleteListener<String>() {

                        @Override
                        public void onTaskCompleteSuccess(String originalResponse) {
                            onSuccessTestConnection(originalResponse);
                        }

                        @Override
                        public void onTaskFailed(Exception e) {
                            // Task failures are shown through ErrorCodes instead of being logged
                            // here.
                            ErrorCodes.showConnectionErrorsOnTaskFail(e, getApplicationContext());
                        }
                    }
            );
        } catch (Exception e) {
            SITagLog.e(LOG_TAG, e.getMessage(), e);
        }
    }
    private void onSuccessTestConnection(String originalResponse) {
        SITagLog.d(SettingsActivity.class.getName(), originalResponse);
        // Only a response in which ErrorCodes finds no generic or login error is stored with
        // setAbsVersionInterface and confirmed with a toast.
        if(!ErrorCodes.hasGenericAndLoginErrorsThenDisplay(getApplicationContext(), originalResponse, true)) {
            SITagApp.setAbsVersionInterface(originalResponse);
            CustomToast.showLong(getApplicationContext(), getString(R.string.CODE_TEST_CONNECTION_OK));
        }
    }

    public void saveDevicePreferences() throws Exception {

       // Database work on this connection source inside the callable is committed together, or
       // rolled back if any step throws. The exception then reaches the caller.
       TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(),
         new Callable<Void>() {
           @Override
           public Void call() throws Exception {

                SITagApp.setIsCustomWebPath(isCustomPath());
                SITagApp.setSecure(isSecure());
                SITagApp.setRestWebService(isRestWebService());
                SITagApp.setCustomWebPath(getTxtCustomPath());
                SITagApp.setDebugMode(isDebugMode());

                // The application version and the device UUID are recomputed on every save rather
                // than taken from the form.
                SITagApp.setAppVersion(SITagApp.retrieveApplicationVersion(SITagApp.getContext()));

                SITagApp.setDeviceID(
                        new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString()
                );

                SITagApp.setIDCodeLength(getTxtIdCodeLength());

                SITagApp.setRememeberCredentialsAllowed(isRememberCredentialsAllowed());
                SITagApp.setScannerChecked(isMultiread());

                // Stores the reader's integer code as a string, e.g. READER_NORDIC becomes "3".
                SITagApp.setUHFReaderType(
                        String.valueOf(UHFTagReaderType.objectToCode(getUhfTagReaderType()))
                );

                // With no device selected, an empty address is stored.
                String bluetoothId = "";

                if (getBlueToothDevice() != null) {
                    bluetoothId = getBlueToothDevice().getAddress();
                }

                SITagApp.setBluetoothDeviceAddress(bluetoothId);

                SITagApp.setAntennaPower(getAntennaPower());

               return null;
           }
       });
   }

    public boolean isCustomPath() {
        return customPath;
    }

    public void setCustomPath(boolean customPath) {
        this.customPath = customPath;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getTxtCustomPath() {
        return txtCustomPath;
    }

    public void setTxtCustomPath(String txtCustomPath) {
        this.txtCustomPath = txtCustomPath;
    }

    public BlueToothDevice getBlueToothDevice() {
        return blueToothDevice;
    }

    public void setBlueToothDevice(BlueToothDevice bluetoothDevice) {
        this.blueToothDevice = bluetoothDevice;
    }

    public String getAntennaPower() {
        return txtMaxPower;
    }

    public void setAntennaPower(String txtMaxPower) {
        this.txtMaxPower = txtMaxPower;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugModeChecked) {
        this.debugMode = debugModeChecked;
    }

    public boolean isMultiread() {
        return multiread;
    }

    public void setMultiread(boolean multiread) {
        this.multiread = multiread;
    }

    public boolean isRememberCredentialsAllowed() {
        return rememberCredentialsAllowed;
    }

    public void setRememberCredentials(boolean rememberCredentialsAllowed) {
        this.rememberCredentialsAllowed = rememberCredentialsAllowed;
    }

    public String getTxtIdCodeLength() {
        return txtIdCodeLength;
    }

    public void setTxtIdCodeLength(String txtIdCodeLength) {
        this.txtIdCodeLength = txtIdCodeLength;
    }

    public UHFTagReaderType getUhfTagReaderType() {
        return uhfTagReaderType;
    }

    public void setUhfTagReaderType(UHFTagReaderType uhfTagReaderType) {
        this.uhfTagReaderType = uhfTagReaderType;
    }

    public int getOptionForDialogYesNo() {
        return optionForDialogYesNo;
    }

    public void setOptionForDialogYesNo(int option) {
        optionForDialogYesNo = option;
    }

    @Override
    public void actionYes() {
        try {
            // Option 1 clears every table; any other option saves the settings. Either way, errors
            // are logged and the activity finishes without reopening login.
            if (getOptionForDialogYesNo() == OPTION_EMPTY_DB) {
                DatabaseHelper.getInstance().clearAllTables();
            } else {
                saveDevicePreferences();
            }
        } catch (Exception e) {
            SITagLog.e(TAG, "", e);
        }

        finish();
    }

    @Override
    public void actionNo() {
    }

    /**
     * Returns true without checks when multiread is off or the reader is Nordic. Otherwise a
     * device with a non-blank address and a name other than the txtNone string is required. For
     * example, multiread with TSL and the none entry selected shows the warning and returns false.
     */
    private boolean hasBluetoothDevice() {
        // Checking if a bluetooth device is allowed to read tags

        if (!isMultiread() || UHFTagReaderType.READER_NORDIC.equals(getUhfTagReaderType())) {
            return true;
        }

        // Validating that a bluetooth device is selected
        if (getBlueToothDevice() == null || getBlueToothDevice().getAddress() == null
                || getBlueToothDevice().getAddress().trim().equals("") || getBlueToothDevice().
                getName().equals(getResources().getString(R.string.txtNone))) {

            QuestionYesNoDialog dialog = new QuestionYesNoDialog();
            String message = getString(R.string.msgWarningBluetoothDevice);
            Bundle dialogBundle = new Bundle();
            dialogBundle.putString("PARAM_TITLE", getString(R.string.titleWarning));
            dialogBundle.putString("PARAM_MESSAGE", message);
            dialog.setArguments(dialogBundle);

            // Setting option 0 means a Yes on this warning saves the settings anyway.
            setOptionForDialogYesNo(0);
            dialog.show(getSupportFragmentManager(), "");
            return false;
        }

        return true;
    }

    /**
     * Titles only positions 0 and 1. Tabs at any other position are left without text.
     */
    public void initActionBar() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        new TabLayoutMediator(tabLayout, mViewPager,
                (tab, position) -> {
                    if (position == 0) {
                        tab.setText(getResources().getString(R.string.tabGeneral));
                    } else if (position == 1) {
                        tab.setText(getResources().getString(R.string.tabDevice));
                    }
                }).attach();
    }

    public boolean isRestWebService() {
        return restWebService;
    }

    public void setRestWebService(boolean restWebService) {
        this.restWebService = restWebService;
    }

}
