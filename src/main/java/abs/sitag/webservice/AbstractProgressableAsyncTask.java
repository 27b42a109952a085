/*
 * A task's life is onPreExecute, which starts progress, then performTaskInBackground on a worker
 * thread, then onPostExecute. onPostExecute stops progress and calls exactly one listener method.
 * A failure is caught in the background, logged under the method name and kept until then.
 * Subclasses supply the background work and, for services with arguments, the request.
 */
package abs.sitag.webservice;

import abs.sitag.SITagLog;
import abs.sitag.customviews.MaterialProgressDialog;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Base of the SOAP web service tasks: runs performTaskInBackground off the UI thread, shows the
 * progress dialog meanwhile (through IProgressTracker) and hands the result, or the exception that
 * ended the task, to the OnAsyncTaskCompleteListener on the UI thread.
 */
public abstract class AbstractProgressableAsyncTask<P, T> extends AsyncTask<P, Void, T> implements IProgressTracker, IWebServiceBasic {

	private static final String TAG = AbstractProgressableAsyncTask.class.getName();

	protected String wsMethodName;
	protected Context requesterContext;
	protected MaterialProgressDialog materialProgressDialog;

	private OnAsyncTaskCompleteListener<T> onTaskCompletionListener;
	private Exception exception;

	public AbstractProgressableAsyncTask(String wsMethodName, Context context) {
		// Showing progress is the default.
		this(wsMethodName, context, true);
	}

	public AbstractProgressableAsyncTask(String wsMethodName, Context context, boolean shouldShowProgress) {
		this.wsMethodName = wsMethodName;
		this.requesterContext = context;
		if (shouldShowProgress) {
			// The dialog starts with an empty message; without progress the field stays null.
			materialProgressDialog = new MaterialProgressDialog(context, "");
		}
	}

	public MaterialProgressDialog getMaterialProgressDialog() {
		return materialProgressDialog;
	}

	public void setOnTaskCompletionListener(OnAsyncTaskCompleteListener<T> listener) {
		onTaskCompletionListener = listener;
	}

	/**
	 * Builds the request for a web service that takes no arguments.
	 */
	public P createRequest() throws Exception {
		// Default is null, so a task without arguments is executed with a single null argument.
		return null;
	}

	protected abstract T performTaskInBackground(P param) throws Exception;

	@Override
	protected void onPreExecute() {
		onStartProgress();
	}

	@SafeVarargs
	@Override
	protected final T doInBackground(P... params) {
		try {
			return performTaskInBackground(params[0]);
		} catch (Exception e) {
			SITagLog.e(TAG, wsMethodName, e);
			// Kept because a null result alone cannot tell a failure from a task that returned
			// null.
			exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		// Progress stops first on both outcomes.
		onStopProgress();
		if (exception != null) {
			// Precondition: a listener must be set before the task ends, or this call throws.
			onTaskCompletionListener.onTaskFailed(exception);
		} else {
			onTaskCompletionListener.onTaskCompleteSuccess(result);
		}
	}
}
