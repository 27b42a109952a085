/*
 * Fetches a client item for a scanned ID code and moves the scan screen on.
 * callWebServiceAndUpdateScreen picks the REST path (Retrofit) or the SOAP path
 * (RetrieveClientItemWebService through AsyncTaskManager) from SITagApp.isRestWebService(). Both
 * success paths end in onSuccessRetrieveClientItem. That method checks the DTO's error code,
 * stores an accepted result in SITagApp.currentClientItemDTO and opens the next screen on a
 * ScanItemActivity. Every outcome handled here sets the shared SITagApp.isWebServiceCallInProgress
 * flag back to false.
 */
package abs.sitag.webservices;

import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.activity.ScanItemActivity;
import abs.sitag.dao.SIClientItemDTO;
import abs.sitag.dao.request.RetrieveClientItemRequestDTO;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.webservice.AsyncTaskManager;
import abs.sitag.webservice.OnAsyncTaskCompleteListener;
import abs.sitag.webservices.rest.AbsRetrofitCallback;
import abs.sitag.webservices.rest.RetrofitClient;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;

import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;

public class RetrieveClientItemWorkerProcess {
    private static final String TAG = RetrieveClientItemWorkerProcess.class.getName();

    /**
     * The REST path ignores asyncTaskManager and shouldShowProgress; only the SOAP path uses them.
     */
    public void callWebServiceAndUpdateScreen(Context context, AsyncTaskManager asyncTaskManager, Long webUserID, String idCode, boolean shouldShowProgress, String progressDialogMessage) {

        if (SITagApp.isRestWebService()) {
            callWebServiceAndUpdateScreenRest(context, webUserID, idCode, progressDialogMessage);
        } else {
            callWebServiceAndUpdateScreenSoap(context, asyncTaskManager, webUserID, idCode, shouldShowProgress, progressDialogMessage);
        }
    }

    public void callWebServiceAndUpdateScreenRest(Context context, Long webUserID, String idCode, String progressDialogMessage) {

        RetrieveClientItemRequestDTO retrieveClientItemRequestDTO = new RetrieveClientItemRequestDTO();
        retrieveClientItemRequestDTO.setIdCode(idCode);
        retrieveClientItemRequestDTO.setWebUserID(webUserID);
        retrieveClientItemRequestDTO.setVersionNumber(SITagApp.APP_VERSION_INTERFACE);
        retrieveClientItemRequestDTO.setDeviceUID(SITagApp.getDeviceID());

        // The path comes from SITagApp.getWSPath(); enqueue runs the call asynchronously and
        // reports through the callback below.
        Call<SIClientItemDTO> call = RetrofitClient.getApiRestService().retrieveClientItem(SITagApp.getWSPath(), retrieveClientItemRequestDTO);
        call.enqueue(new AbsRetrofitCallback<SIClientItemDTO>(context, progressDialogMessage, true) {
            @Override
            public void onSuccessResponse(SIClientItemDTO siClientItemDTO) {
                try {
                    // The DTO is saved before its error code is checked, so a response carrying an
                    // error code is stored too.
                    TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), () -> {
                        SIClientItemDTO.saveSiClientItemDTO(siClientItemDTO);
                        return null;
                    });
                    RetrieveClientItemWorkerProcess.this.onSuccessRetrieveClientItem(siClientItemDTO, context);
                } catch (SQLException e) {
                    // If saving fails, the success handler is skipped; the flag is cleared and the
                    // error logged, with no message shown.
                    SITagApp.isWebServiceCallInProgress = false;
                    SITagLog.e(RetrieveClientItemWorkerProcess.TAG, "", e);
                }
            }

            @Override
            public void onFailure(Call<SIClientItemDTO> call, Throwable e) {
                // The base callback's failure handling runs first; the toast then uses the
                // application context, since this overload takes no context.
                super.onFailure(call, e);
                SITagApp.isWebServiceCallInProgress = false;
                ErrorCodes.showConnectionErrorsOnTaskFail(e);
            }
        });
    }

    public void callWebServiceAndUpdateScreenSoap(Context context, AsyncTaskManager asyncTaskManager, Long webUserID, String idCode, boolean shouldShowProgress, String progressDialogMessage) {
        RetrieveClientItemWebService retrieveClientItemWebService = new RetrieveClientItemWebService(context, shouldShowProgress);
        try {
            // Any exception from building the request or starting the task lands in the catch
            // below, which clears the flag and only logs.
            SoapObject soapObject = retrieveClientItemWebService.createRequest(idCode, webUserID, SITagApp.APP_VERSION_INTERFACE, SITagApp.getDeviceID());
            asyncTaskManager.executeTask(retrieveClientItemWebService,
                                         soapObject,
                                         progressDialogMessage,
                                         new OnAsyncTaskCompleteListener<SIClientItemDTO>() {
                                             @Override
                                             public void onTaskCompleteSuccess(SIClientItemDTO result) {
                                                 //Process the result
                                                 onSuccessRetrieveClientItem(result, context);
                                             }

                                             @Override
                                             public void onTaskFailed(Exception ex) {
                                                 // The toast uses this screen's context and matches
                                                 // the exception type, for example a
                                                 // SocketTimeoutException shows the timeout text.
                                                 SITagApp.isWebServiceCallInProgress = false;
                                                 ErrorCodes.showConnectionErrorsOnTaskFail(ex, context);
                                             }
                                         });
        } catch (Exception e) {
            SITagApp.isWebServiceCallInProgress = false;
            SITagLog.e(TAG, e.getMessage(), e);
        }
    }

    private void onSuccessRetrieveClientItem(SIClientItemDTO result, Context context) {
        // The flag is cleared before the error check, so it is reset even when the response
        // carries an error.
        SITagApp.isWebServiceCallInProgress = false;
        // A null result passes hasResponseErrors, so null is stored as the current item and the
        // next screen still opens.
        if (!hasResponseErrors(result, context)) {
            SITagApp.currentClientItemDTO = result;
            if (context instanceof ScanItemActivity) {
                ((ScanItemActivity) context).openNextScreen();
            }
        }
    }

    /**
     * Returns true for WU006 or for any code that hasGenericAndLoginErrorsThenDisplay knows, a
     * message being shown in the latter case; a null DTO returns false.
     */
    private boolean hasResponseErrors(SIClientItemDTO currentClientItemDTO, Context context) {
        boolean hasErrors = false;
        if (currentClientItemDTO != null) {
            String errorCode = currentClientItemDTO.getErrorCode();
            // WU006 must be checked before the generic check, which does not list it and would
            // return false. The screen is updated with MESSAGE_NOT_FOUND instead of a toast.
            if (errorCode.equals(ErrorCodes.ID_CODE_NOT_FOUND)) {
                hasErrors = true;
                if (context instanceof ScanItemActivity) {
                    //ID code not found, so update the screen
                    ((ScanItemActivity) context).updateScreen(ScanItemActivity.MESSAGE_NOT_FOUND);
                }
            } else if (ErrorCodes.hasGenericAndLoginErrorsThenDisplay(context, errorCode, true)) {
                // For example, WU001 shows the invalid web user toast and counts as an error,
                // while OK is unknown there and leaves hasErrors false.
                hasErrors = true;
            }
        }
        return hasErrors;
    }
}
