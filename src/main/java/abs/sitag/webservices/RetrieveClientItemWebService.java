/*
 * Fetches one client item by ID code over SOAP and returns it as an SIClientItemDTO. createRequest
 * builds the retrieveClientItemSI request; performTaskInBackground sends it with the general
 * timeout and passes a SoapObject body to parseSOAPResponse. That method builds the DTO under the
 * clientItemsSI name inside a database transaction. A SoapFault body becomes an exception, and any
 * other body gives null. The progress methods show and dismiss the inherited dialog when one
 * exists.
 */
package abs.sitag.webservices;

import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.dao.SIClientItemDTO;
import abs.sitag.db.DatabaseHelper;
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

public class RetrieveClientItemWebService extends AbstractProgressableAsyncTask<SoapObject, SIClientItemDTO> {

    private static final String TAG = RetrieveClientItemWebService.class.getName();

    /**
     * Holds the DTO built inside the transaction callback, since the anonymous Callable cannot
     * assign a local variable of the enclosing method; every parse overwrites it.
     */
    private SIClientItemDTO siClientItemDTO;

    /**
     * Instantiate a new RetrieveClientItemWebService object.
     * @param context
     */
    public RetrieveClientItemWebService(Context context, boolean shouldShowProgress) {
        super(WS_RETRIEVE_CLIENT_ITEM, context, shouldShowProgress);
    }

    /**
     * Builds the request object that will be sent to the server.
     * @param idCode
     * @param webUserID
     * @param versionNumber
     * @param deviceUID
     * @return
     * @throws Exception
     */
    public SoapObject createRequest(String idCode, Long webUserID, String versionNumber, String deviceUID) throws Exception {
        SoapObject soapRequest = new SoapObject(WS_NAMESPACE, wsMethodName);
        soapRequest.addProperty("arg1", idCode);
        soapRequest.addProperty("arg2", webUserID);
        soapRequest.addProperty("arg3", versionNumber);
        soapRequest.addProperty("arg4", deviceUID);
        return soapRequest;
    }

    /**
     * Make the SOAP call from the specified SoapObject.
     */
    @Override
    protected SIClientItemDTO performTaskInBackground(SoapObject soapRequest) throws Exception {
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER12);
        envelope.setOutputSoapObject(soapRequest);
        envelope.implicitTypes = true;
        // WS_TIMEOUT is 10*60*1000 = 600000 ms, ten minutes, far longer than the 30000 ms login
        // timeout.
        final HttpTransportSE httpTransport = new HttpTransportSE(SITagApp.getWSDL_URL(), WS_TIMEOUT);
        httpTransport.debug = true;
        SIClientItemDTO result = null;
        // Only an EOFException or SocketException triggers one retry; any other exception, or a
        // second failure, goes straight to the caller.
        try {
            httpTransport.call(WS_NAMESPACE + wsMethodName, envelope);
        } catch (EOFException | SocketException eofEx) {
            //Retry once on a dropped connection
            httpTransport.call(WS_NAMESPACE + wsMethodName, envelope);
        }
        // These dumps are filled only because debug is set above.
        SITagLog.d(TAG, "HTTP REQUEST:\n" + httpTransport.requestDump);
        SITagLog.d(TAG, "HTTP RESPONSE:\n" + httpTransport.responseDump);
        if (envelope.bodyIn instanceof SoapObject) {
            SoapObject response = (SoapObject) envelope.bodyIn;
            result = parseSOAPResponse(response);
        } else if (envelope.bodyIn instanceof SoapFault) {
            SoapFault fault = (SoapFault) envelope.bodyIn;
            throw new Exception(fault.getMessage());
        }
        return result;
    }

    private SIClientItemDTO parseSOAPResponse(final SoapObject response) throws Exception {
        // Unlike in the login task, a failure inside this transaction is not caught, so it leaves
        // performTaskInBackground as an exception.
        TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                siClientItemDTO = SIClientItemDTO.getDTOFromSoap(response, "clientItemsSI");
                return null;
            }
        });
        return siClientItemDTO;
    }

    @Override
    public void onStartProgress() {
        if (materialProgressDialog != null) {
            materialProgressDialog.show();
        }
    }

    @Override
    public void onStopProgress() {
        // A failing dismiss is logged rather than thrown, so the exception does not leave this
        // method.
        if (materialProgressDialog != null) {
            try {
                materialProgressDialog.dismiss();
            } catch (Exception e) {
                SITagLog.e(TAG, "Error on onStartProgress" + e.getMessage() + materialProgressDialog.getContext().toString(), e);
            }
        }
    }
}
