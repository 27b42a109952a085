/*
 * One instance handles one REST call. Construction may show a progress dialog right away.
 * onResponse either passes a non-null successful body to the subclass or builds an
 * HttpResponseException and routes it through onFailure. onFailure closes the dialog, logs against
 * the request URL and, unless told otherwise, shows the standard connection error.
 */
package abs.sitag.webservices.rest;

import abs.sitag.SITagLog;
import abs.sitag.customviews.MaterialProgressDialog;
import abs.sitag.webservices.ErrorCodes;

import android.app.Activity;
import android.content.Context;

import org.ksoap2.transport.HttpResponseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the REST calls: shows the progress message until the answer comes, hands a
 * successful body to onSuccessResponse, and turns an HTTP error into a failure. A failure is
 * logged and, unless the subclass shows it itself (failureShownByCaller), shown as a connection
 * error.
 */
public abstract class AbsRetrofitCallback<T> implements Callback<T> {

    private static final String TAG = AbsRetrofitCallback.class.getName();

    private final Context context;
    private final boolean failureShownByCaller;
    private MaterialProgressDialog progressDialog;

    public AbsRetrofitCallback(Context context, String progressMessage) {
        this(context, progressMessage, false);
    }

    public AbsRetrofitCallback(Context context, String progressMessage, boolean failureShownByCaller) {
        this.context = context;
        this.failureShownByCaller = failureShownByCaller;
        // Only an Activity context with a non-null message gets a dialog, shown as soon as the
        // callback is built.
        if (context instanceof Activity && progressMessage != null) {
            progressDialog = new MaterialProgressDialog(context, progressMessage);
            progressDialog.show();
        }
    }

    public abstract void onSuccessResponse(T response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A successful status with a null body still counts as a failure.
        if (response.isSuccessful() && response.body() != null) {
            dismissProgress();
            onSuccessResponse(response.body());
        } else {
            // Example: a 500 reply becomes an exception carrying its message and code 500, which
            // then follows the same path as a network error.
            onFailure(call, new HttpResponseException(response.message(), response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismissProgress();
        // The log names the URL that failed.
        SITagLog.e(TAG, String.valueOf(call.request().url()), t);
        if (!failureShownByCaller) {
            ErrorCodes.showConnectionErrorsMessagesOnTaskFail(t, context);
        }
    }

    private void dismissProgress() {
        // Guards against a dialog that was never made or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
