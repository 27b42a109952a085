package abs.sitag.webservices;

import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.webservice.AbstractProgressableAsyncTask;

import android.content.Context;

import java.io.EOFException;
import java.net.SocketException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Checks that the server answers. The result is the testConnectionResponse value, or "1" when it
 * is absent.
 */
public class TestConnectionWebService extends AbstractProgressableAsyncTask<SoapObject, String> {

	/** Tag used on log messages. */
	private static final String TAG = "TestConnectionWebService";
		
	/**
	 * Instantiate a new TestConnectionWebService object.
	 */
	public TestConnectionWebService(Context context) {
		super(WS_TEST_CONNECTION, context);
	}


	/**
	 * Builds the request object that will be sent to the server.
	 * 
	 * @return
	 */
	@Override
	public SoapObject createRequest() {
		return new SoapObject(WS_NAMESPACE, wsMethodName);
	}
	
	/**
	 * Make the SOAP call from the specified SoapObject.
	 */
	@Override
	protected String performTaskInBackground(SoapObject soapRequest) throws Exception {
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
		envelope.setOutputSoapObject(soapRequest);
		//Prepare the URL
		// All whitespace, including inner spaces, is stripped from the URL. Only this call does
		// that; the other services use the configured URL as is.
		final String remoteUrl = SITagApp.getWSDL_URL().replaceAll("\\s+","");
		// Uses the ten-second test timeout.
		final HttpTransportSE httpTransport = new HttpTransportSE(remoteUrl, WS_TIMEOUT_TEST);
		httpTransport.debug = true;
		String result = null;
		// Any exception triggers one retry, so a dead server takes about two timeouts, 2 × 10 s =
		// 20 s, before the exception propagates.
		try {
			//Make the server call
			httpTransport.call(WS_NAMESPACE+wsMethodName, envelope);
		} catch (EOFException  | SocketException eofEx) {
			httpTransport.call(WS_NAMESPACE+wsMethodName, envelope);
		} catch (Exception httpProtE) {
			httpTransport.call(WS_NAMESPACE+wsMethodName, envelope);
		} 
		if (envelope.bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) envelope.bodyIn;
			result = parseSOAPResponse(response);
		} else if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			throw new Exception(fault.getMessage());
		}
		return result;
	}

	/**
	 * @param response
	 * @return the test connection response, or "1" when the response has none
	 * @throws Exception
	 */
	private String parseSOAPResponse(final SoapObject response) throws Exception {
		// "1" is returned as is when the property is missing.
		String result = "1";
		if (response.hasProperty("testConnectionResponse")) {
			result = response.getPrimitivePropertySafelyAsString("testConnectionResponse");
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
