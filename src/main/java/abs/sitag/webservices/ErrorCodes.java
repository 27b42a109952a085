package abs.sitag.webservices;

import abs.sitag.R;
import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.activity.SettingsActivity;
import abs.sitag.util.CustomToast;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.ksoap2.transport.HttpResponseException;

/**
 * Class containing constants related to response error-codes handling.<br>
 * Remember to add validation rules when adding codes below, when applicable.<br>
 * Also, if error requires to DO SOMETHING, make sure to intercept behavior at onPostExecute.<br>
 */
public class ErrorCodes {

	
	/**
	 * Codes are compared with equals, so they are case-sensitive and must match the server's
	 * strings exactly.
	 */
	public static final String CODE_OK                   					= "OK"; 
	public static final String CODE_APP_VERSION_TOO_OLD  					= "998";
	/**for example:response was null or empty, connection error etc*/
	public static final String CODE_UNEXPECTED           					= "999";
	/**error happens even on login*/
	public static final String CODE_DEVICE_CONNECTIVITY  					= "997";
	/** error code for the web service when the info is not persisted (the login) because the WS is unavaible */
	public static final String CODE_SERVICE_UNAVAILABLE                    	= "1000";
	/**This error happens when the user is sent from a different workstation */
	public static final String CODE_WORKSTATION_WRONG  						= "1001";
	/**generic error code (the error isn't from WEB USER),
	 * which receives the DESCRIPTION of error*/
	public static final String GENERIC_ERROR                            = "-999";
	
	/**This error happens when password is wrong */
	public static final String SYSTEM_USER_PASSWORD_NOT_MATCH                  		= "1002";
	
	/**This error happens when the SYSTEM user is inactive */
	public static final String SYSTEM_USER_INACTIVE                  		= "1003";
	
	public static final String APP_VERSION_NOT_COMPATIBLE  					= "APP001";
	
	/** Login Activity alerts*/
	public static final String WEB_USER_NOT_FOUND                           = "WU001";
	public static final String WEB_USER_NOT_ACTIVE                          = "WU002";
	public static final String WEB_USER_READONLY                            = "WU003";
	public static final String WEB_USER_NO_CUSTOMERS                        = "WU004";
	public static final String WEB_USER_PASSWORD_NOT_MATCH                  = "WU005";
    public static final String ID_CODE_NOT_FOUND                  			= "WU006";
	
	/**
	 *  Use this method to handle Login Web Service related errors
	 *  
	 * @param context
	 * @param errorCode
	 * @param showMessage
	 * @return true if the error code is a known error (or null)
	 */
	public static boolean hasGenericAndLoginErrorsThenDisplay(Context context, String errorCode, boolean showMessage) {
		// Starts as true, so null and every code listed below report an error. Only the final else
		// clears it.
		boolean hasErrors = true; 
		
		// A null code is treated as an unexpected error, not as success.
		if (errorCode == null ) {
			// showMessage only controls the toast. The return value is the same either way.
			if (showMessage) {
				CustomToast.showLong(context, R.string.CODE_UNEXPECTED);		
			}
		} else if (errorCode.equals(WEB_USER_NOT_FOUND) || errorCode.equals(WEB_USER_PASSWORD_NOT_MATCH)) {
			if (showMessage) {
				CustomToast.showShort(context, R.string.CODE_LOGIN_INVALID_WEB_USER);		
			}
		} else if (errorCode.equals(WEB_USER_NOT_ACTIVE)) {
			if (showMessage) {
				CustomToast.showShort(context, R.string.CODE_USER_NOT_ACTIVE);		
			}
		} else if (errorCode.equals(WEB_USER_READONLY)) {
			if (showMessage) {
				CustomToast.showShort(context, R.string.CODE_USER_READONLY);		
			}
		} else if (errorCode.equals(WEB_USER_NO_CUSTOMERS)) {
			if (showMessage) {
				CustomToast.showShort(context, R.string.CODE_USER_NO_CUSTOMERS);		
			}
		} else if (errorCode.equals(GENERIC_ERROR)) {
			if (showMessage) {
				CustomToast.showShort(context, R.string.CODE_UNEXPECTED);			
			}
		} else if (errorCode.equals(CODE_UNEXPECTED)) {
			if (showMessage) {
				CustomToast.showLong(context, R.string.CODE_UNEXPECTED);
			}
	   } else if (errorCode.equals(CODE_SERVICE_UNAVAILABLE)) {
			if (showMessage) {
				CustomToast.showLong(context, R.string.CODE_SERVICE_UNAVAILABLE);
			}	
	    } else if (errorCode.equals(SYSTEM_USER_PASSWORD_NOT_MATCH)) {
		    if (showMessage) {
			    CustomToast.showShort(context, R.string.CODE_LOGIN_INVALID_SYS_USER);
		    }			
	    }   else if(errorCode.equals(SYSTEM_USER_INACTIVE)) {
			if (showMessage) {
				CustomToast.showShort(context, R.string.CODE_SYSTEM_USER_INACTIVE);
			}
	
        }  else if(errorCode.equals(CODE_WORKSTATION_WRONG)) {
			if (showMessage) {
				CustomToast.showShort(context, R.string.CODE_WORKSTATION_WRONG);
			}
		} else {
			// Every unlisted code returns false. That includes CODE_OK, 998, 997, APP001 and
			// WU006, so callers must check those themselves.
			hasErrors = false;
		}
		
		return hasErrors;
	}
	
	/**
	 * Handles connection related errors on task fail.
	 * 
	 * @param ex
	 */
	public static void showConnectionErrorsOnTaskFail(Exception ex, Context context) {
		showConnectionErrorsMessagesOnTaskFail(ex, context);
	}
		
	
	/**
	 * Uses the application context, for callers that have no activity to pass.
	 */
	public static void showConnectionErrorsOnTaskFail(Throwable ex) {
		showConnectionErrorsMessagesOnTaskFail(ex, SITagApp.getContext());
	}
	
	/**
	 * Shows a message matching the kind of connection error.
	 * 
	 * @param ex
	 * @param context
	 */
	public static void showConnectionErrorsMessagesOnTaskFail(Throwable ex, Context context) {
		if (ex instanceof ConnectException) {
			CustomToast.showLong(context, context.getResources().getString(R.string.CODE_DEVICE_CONNECTIVITY));
		} else if (ex instanceof SocketTimeoutException) {
			CustomToast.showLong(context, context.getResources().getString(R.string.CODE_TEST_CONN_TIMEOUT));
		} else if (ex instanceof HttpResponseException) {
			// Shows the unavailable text, a dot, the httpError text (spaces around it) and then the
			// status code, e.g. the text ending in ". HTTP error 503".
			CustomToast.showLong(context, context.getResources().getString(R.string.CODE_SERVICE_UNAVAILABLE)
					+"."+context.getResources().getString(R.string.httpError)+((HttpResponseException)ex).getStatusCode());
		} else if (ex != null) {
			SITagLog.e(SettingsActivity.class.getName(), ex.getMessage(), ex);
			//Give some info
			CustomToast.showLong(context, context.getResources().getString(R.string.CODE_SERVICE_UNAVAILABLE));
		} else {
			// Reached only when ex is null. It shows the same message as the non-null fallback.
			SITagLog.e(SettingsActivity.class.getName(), "GENERAL ERROR", ex);
			//Give some info
			CustomToast.showLong(context, context.getResources().getString(R.string.CODE_SERVICE_UNAVAILABLE));
		}

	}
}
