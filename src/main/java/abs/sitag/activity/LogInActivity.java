/*
 * Signs a web user in through a fixed chain: check that both fields are non-empty, close the
 * keyboard, test the connection, then send the login request. Each remote call goes over REST with
 * Retrofit or over SOAP through AsyncTaskManager, chosen by SITagApp.isRestWebService. The
 * connection test must pass the error-code check before its result is stored as the interface
 * version and the login is sent. A successful login saves the credentials when remember-me is
 * ticked, clears the local unique residential records, then opens ScanItemActivity and closes this
 * screen. The remember-me box writes its state straight to SITagApp, and refreshData fills the
 * fields from it.
 */
package abs.sitag.activity;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.dao.request.LoginRequestDTO;
import abs.sitag.dao.respone.SIWebUserDTO;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.util.ABSCripto;
import abs.sitag.util.CustomToast;
import abs.sitag.util.ToolbarUtil;
import abs.sitag.util.Utils;
import abs.sitag.webservice.AsyncTaskManager;
import abs.sitag.webservice.OnAsyncTaskCompleteListener;
import abs.sitag.webservices.ErrorCodes;
import abs.sitag.webservices.LoginWebService;
import abs.sitag.webservices.TestConnectionWebService;
import abs.sitag.webservices.rest.AbsRetrofitCallback;
import abs.sitag.webservices.rest.RetrofitClient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.checkbox.MaterialCheckBox;

import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;

public class LogInActivity extends AppCompatActivity {

	private static final String TAG = LogInActivity.class.getName();

	private Button btnLogin;
	private EditText editUserName;
	private EditText editPassword;
	private MaterialCheckBox rememberMe;

	private AsyncTaskManager taskManager;
	private TextView txtAppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_log_in);
		ToolbarUtil.initToolbar(this);

		btnLogin = findViewById(R.id.btnLogin);
		editUserName = findViewById(R.id.editUserName);
		// The name is also upper-cased on click, so stored and sent names are upper case whatever
		// the keyboard produced.
		editUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		editPassword = findViewById(R.id.editPassword);
		rememberMe = findViewById(R.id.rememberMeCheckBox);

		txtAppVersion = findViewById(R.id.txtAppVersion);
		txtAppVersion.setText(getString(R.string.txtAppVersion) + " " + SITagApp.retrieveInternalApplicationVersion(this));

		initListeners();
		// Listeners are attached first, so setChecked inside refreshData reaches the remember-me
		// listener when the state changes.
		refreshData();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// The SOAP calls use this manager, so they depend on onResume having run before a click.
		if (taskManager == null) {
			taskManager = new AsyncTaskManager();
		}

		refreshData();
	}

	/**
	 * Only emptiness is checked, after trimming; either field empty shows a long toast and returns
	 * false.
	 */
	private boolean performValidationClient(String userName, String password) {

		Context context = getApplicationContext();
		int resID = 0;
		boolean result = true;

		if (userName.equals("") || password.equals("")) {
			resID = R.string.CODE_LOGIN_EMPTY_USER;
			result = false;
		}

		if (result != true) {
			CustomToast.showLong(context, resID);
		}

		return result;

	}


	@Override
	// Inflate the menu; this adds items to the action bar if it is present.
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_login_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// Handle item selection
		switch (menuItem.getItemId()) {
			// This screen is not finished, so Back returns here and onResume reloads the fields.
			case R.id.action_settings:
				Intent intentSettings = new Intent(this, SettingsActivity.class);
				startActivity(intentSettings);
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}

	}

	public void initListeners() {
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimming and upper-casing happen before validation, so input of only spaces
				// counts as empty.
				final String userName = editUserName.getText().toString().trim().toUpperCase();
				final String password = editPassword.getText().toString().trim();

				if (performValidationClient(userName, password)) {

					loginAction(userName, password);
				}
			}
		});

		rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean allowToRemember) {
				// The preference is stored as soon as the box changes, before any login is
				// attempted.
				SITagApp.setRememeberCredentialsAllowed(allowToRemember);
			}
		});
	}

	private void refreshData() {

		final boolean loadCredentials = SITagApp.isRememberCredentialsAllowed();
		if (loadCredentials) {
			final String userName = SITagApp.getWebUserName();
			final String password = SITagApp.getWebUserPassword();
			// Fields are filled only when both stored values are non-null and neither equals "-1";
			// otherwise they keep their current text.
			if (userName != null && password != null && !"-1".equals(userName) && !"-1".equals(password)) {
				editUserName.setText(userName);
				editPassword.setText(password);
			}
		} else {
			// With remembering off, the fields are cleared on every create and resume.
			editUserName.setText("");
			editPassword.setText("");
		}

		rememberMe.setChecked(loadCredentials);
	}

	private void loginAction(final String userName, final String password) {

		Utils.closeKeyboard(this);
		callTestWebServiceBeforeLogin(userName, password);
	}

	private void callTestWebServiceBeforeLogin(final String userName, final String password) {
		if (SITagApp.isRestWebService()) {
			callTestWebServiceBeforeLoginRest(userName, password);
		} else {
			callTestWebServiceBeforeLoginSoap(userName, password);
		}
	}

	private void callTestWebServiceBeforeLoginRest(final String userName, final String password) {
		final String wsPath = SITagApp.getWSPath();

		// The string passed in is the progress message shown during the call; only success is
		// overridden here.
		AbsRetrofitCallback<String> callback = new AbsRetrofitCallback<String>(this, getString(R.string.msgCheckDataConectivity)) {
			@Override
			public void onSuccessResponse(String appInterfaceVersion) {
				// The test result is the server's interface version string, which also goes
				// through the error-code check.
				onSuccessTestConnection(appInterfaceVersion, userName, password);
			}
		};

		final Call<String> serviceCall = RetrofitClient.getApiRestService().testConnection(wsPath);
		serviceCall.enqueue(callback);
	}

	private void callTestWebServiceBeforeLoginSoap(final String userName, final String password) {


		TestConnectionWebService callTestWS = new TestConnectionWebService(this);
		try {
			SoapObject request = callTestWS.createRequest();


			taskManager.executeTask(callTestWS, request, getResources().getString(R.string.msgCheckDataConectivity), new OnAsyncTaskCompleteListener<String>() {
				@Override
				public void onTaskCompleteSuccess(String appInterfaceVersion) {
					onSuccessTestConnection(appInterfaceVersion, userName, password);
				}

				@Override
				public void onTaskFailed(Exception exception) {
					ErrorCodes.showConnectionErrorsOnTaskFail(exception, getApplicationContext());
				}
			});
		} catch (Exception e) {
			SITagLog.e(SettingsActivity.class.getName(), e.getMessage(), e);
		}
	}

	private void onSuccessTestConnection(String appInterfaceVersion, final String userName, final String password) {
		// When the check returns true the chain stops here and no login is sent.
		if (!ErrorCodes.hasGenericAndLoginErrorsThenDisplay(getApplicationContext(), appInterfaceVersion, true)) {
			SITagApp.setAbsVersionInterface(appInterfaceVersion);
			doLogin(userName, password);
		}
	}

	private void doLogin(final String userName, final String password) {
		SITagLog.d(TAG, "loginAction", null);
		if (SITagApp.isRestWebService()) {
			doLoginRest(userName, password);
		} else {
			doLoginSoap(userName, password);
		}
	}

	private void doLoginRest(final String userName, final String password) {
		final LoginRequestDTO loginRequest = new LoginRequestDTO();
		// The app's own interface constant is sent, not the version just returned by the server.
		loginRequest.setAppVersion(SITagApp.APP_VERSION_INTERFACE);
		loginRequest.setWebUserLoginName(userName);

		try {
			// Only the REST request carries the password through ABSCripto.encryptPassword; the
			// SOAP path passes the plain value to createRequest.
			loginRequest.setWebUserPassword(ABSCripto.encryptPassword(password));
		} catch (Exception e) {
			SITagLog.e(TAG, "", e);
		}

		loginRequest.setDeviceID(SITagApp.getDeviceID());

		final String wsPath = SITagApp.getWSPath();

		AbsRetrofitCallback<SIWebUserDTO> callback = new AbsRetrofitCallback<SIWebUserDTO>(this, getString(R.string.msgLogin)) {
			@Override
			public void onSuccessResponse(SIWebUserDTO webUserDTO) {
				// The user is stored only for "OK"; any code then goes through the same check as
				// the SOAP result.
				if (webUserDTO.getErrorCode().equals("OK")) {
					SIWebUserDTO.saveWebUser(webUserDTO);
				}

				onLoginSuccess(webUserDTO.getErrorCode(), userName, password);
			}
		};

		final Call<SIWebUserDTO> serviceCall = RetrofitClient.getApiRestService().loginWebUser(wsPath, loginRequest);
		serviceCall.enqueue(callback);
	}

	private void doLoginSoap(final String userName, final String password) {
		LoginWebService callLoginWS = new LoginWebService(this);
		try {
			SoapObject request = callLoginWS.createRequest(SITagApp.APP_VERSION_INTERFACE, userName, password);

			taskManager.executeTask(callLoginWS, request, getResources().getString(R.string.msgLogin), new OnAsyncTaskCompleteListener<String>() {
				@Override
				public void onTaskCompleteSuccess(String errorCode) {
					onLoginSuccess(errorCode, userName, password);
				}

				@Override
				public void onTaskFailed(Exception exception) {
					ErrorCodes.showConnectionErrorsOnTaskFail(exception, getApplicationContext());
				}
			});
		} catch (Exception e) {
			SITagLog.e(TAG, e.getMessage(), e);
		}
	}

	private void onLoginSuccess(final String errorCode, final String userName, final String password) {
		if (!ErrorCodes.hasGenericAndLoginErrorsThenDisplay(getApplicationContext(), errorCode, true)) {

			// Credentials are stored only on a successful login and only while remember-me is
			// ticked.
			saveUsernameAndPassword(userName, password);

			// A failure here is only logged and the login goes on to the scan screen.
			deleteClientItemsBeforeLogin();

			startActivity(new Intent(getApplicationContext(), ScanItemActivity.class));

			// Finishing keeps Back on the scan screen from returning to login.
			finish();
		}
	}

	public void saveUsernameAndPassword(final String userName, final String password) {
		if (rememberMe.isChecked()) {
			SITagApp.setWebUserName(userName);
			SITagApp.setWebUserPassword(password);
		}
	}

	public void deleteClientItemsBeforeLogin() {
		try {

			DatabaseHelper.getInstance().getSiUniqueResDBManager().deleteAllRecords();

		} catch (Exception e) {

			SITagLog.e(TAG, e.getMessage(), e);

		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Returning true without calling super keeps the menu shown every time it is prepared.
		return true;
	}

}
