/*
 * Logs a user in over SOAP and returns the response code the server reports. createRequest builds
 * the request, which then becomes the parameter of performTaskInBackground; that method sends it
 * and passes the response body to parseSOAPResponse. When the code equals ErrorCodes.CODE_OK, the
 * web user ID, interface version and customer count are stored on SITagApp inside a database
 * transaction. The progress methods show and dismiss the inherited dialog when one exists.
 */
package abs.sitag.webservices;

import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.util.ABSCripto;
import abs.sitag.util.Utils;
import abs.sitag.webservice.AbstractProgressableAsyncTask;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.io.EOFException;
import java.net.SocketException;
import java.util.concurrent.Callable;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginWebService extends AbstractProgressableAsyncTask<SoapObject, String> {

	/** Tag used on log messages. */
	private static final String TAG = "LoginWebService";
	
	/** The source activity */
	private final Context sourceActivity;
	
	/** A reference to this object's instance */
	private final AbstractProgressableAsyncTask thisTaskInstance;

	
	/**
	 * Instantiate a new LoginWebService object.
	 */
	public LoginWebService (Context context) {
		// WS_LOGIN serves here as the SOAP method name and later as the response property that
		// parseSOAPResponse looks for.
		super(WS_LOGIN, context);
		sourceActivity = context;
		requesterContext = context;
		thisTaskInstance = this;
	}


	/**
	 * Builds the request object that will be sent to the server.
	 * 
	 * @param appVersion
	 * @param userName
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public SoapObject createRequest(String appVersion, String userName, String password) throws Exception {
		SoapObject soapRequest = new SoapObject(WS_NAMESPACE, wsMethodName);

		// The properties are named by position, arg1 to arg4, so changing the order or the names
		// of these calls changes what the server reads.
		soapRequest.addProperty("arg1", appVersion);
		soapRequest.addProperty("arg2", userName);
		//Encrypt the third argument to send
		String encryptedPasswd = ABSCripto.encryptPassword(password);
		soapRequest.addProperty("arg3", encryptedPasswd);
		soapRequest.addProperty("arg4", SITagApp.getDeviceID());
		
		return soapRequest;
	}	
	
	/**
	 * Make the SOAP call from the specified SoapObject
	 * 
	 */
	@Override
	protected String performTaskInBackground(SoapObject soapRequest) throws Exception {
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
		envelope.setOutputSoapObject(soapRequest);
		envelope.implicitTypes = true;

		// The login call waits at most WS_LOGIN_TIMEOUT, 30*1000 = 30000 ms, much less than the
		// ten-minute WS_TIMEOUT.
		final HttpTransportSE httpTransport = new HttpTransportSE(SITagApp.getWSDL_URL(),  WS_LOGIN_TIMEOUT);
		// debug must stay on for responseDump, which is logged below, to be filled.
		httpTransport.debug = true;
		String result = null;

		SITagLog.d(TAG, "Start TIME of web service CALL: " + Utils.getTsLong()) ;
		
		// Any exception from the first call, of whatever kind, leads to exactly one more call; an
		// exception from that second call leaves this method to the caller.
		try {
			//Here call the WS
			httpTransport.call(WS_NAMESPACE+wsMethodName, envelope);
		} catch (EOFException  | SocketException eofEx) {
			httpTransport.call(WS_NAMESPACE+wsMethodName, envelope);
		} catch (Exception httpProtE) {
			httpTransport.call(WS_NAMESPACE+wsMethodName, envelope);
		}
		SITagLog.d(TAG, "END TIME of web service CALL - TRANSFER TIME: " + Utils.getTsLong()) ;
		SITagLog.d(TAG, "HTTP RESPONSE:\n" + httpTransport.responseDump);

		// A SoapObject body is parsed, a SoapFault becomes an Exception carrying the fault
		// message, and any other body leaves the result null.
		if (envelope.bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) envelope.bodyIn;
			SITagLog.d(TAG, "Start TIME of parsing + saving DATA in DB" + Utils.getTsLong());
			result = parseSOAPResponse(response);
			SITagLog.d(TAG, "End TIME of parsing + saving DATA in DB" + Utils.getTsLong());
		} else if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			throw new Exception(fault.getMessage());
		}
		return result;
	}

	
	private String parseSOAPResponse(final SoapObject response) throws Exception {

		String result = null;

		// Without a loginWebUserSI property the result stays null and nothing is stored.
		if (response.hasProperty(WS_LOGIN)) {
			final SoapObject loginWebUserSIResponse = (SoapObject) response.getProperty(WS_LOGIN);
			//The interface response code
			result = Utils.safelyParseStringAttr(loginWebUserSIResponse, "SIWEC");
			if (result.equals(ErrorCodes.CODE_OK)) {
				try {
					// Storing runs in a transaction; a failure there is only logged, so the method
					// still returns the OK code.
					TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
						@Override
						public Void call() throws Exception {
							SITagApp.setWebUserID(Utils.safelyParseStringAttr(loginWebUserSIResponse, "SIWUID")); //SIWUID
							SITagApp.setAbsVersionInterface(Utils.safelyParseStringAttr(loginWebUserSIResponse, "SIAVERS"));   //SIAVERS
							SITagApp.setWebUserNumberOfCustomer(Utils.safelyParseStringAttr(loginWebUserSIResponse, "SINC"));   //SINC
							return null;
						}
					});
				} catch (Exception e) {
					SITagLog.e(TAG, "", e);
				}
			} 
		}
		return result;
	}

	@Override
	public void onStartProgress() {
		if (materialProgressDialog != null) {
			materialProgressDialog.show();
		}
	}


	@Override
	public void onStopProgress() {
		if (materialProgressDialog != null) {
			try {
				materialProgressDialog.dismiss();
			} catch (Exception e) {
				SITagLog.e(TAG, "Error on onStartProgress"+e.getMessage()+materialProgressDialog.getContext().toString(), e);
			}
		}
	}
}
