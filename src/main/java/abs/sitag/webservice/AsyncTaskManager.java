package abs.sitag.webservice;

import abs.sitag.customviews.MaterialProgressDialog;

public final class AsyncTaskManager {

	private static final String TAG = AsyncTaskManager.class.getName();
	
	/**
	 * Generic method of executing a AbstractProgressableAsyncTask
	 */
	public <T, P> void executeTask(AbstractProgressableAsyncTask<P, T> asyncTask, P request, String progressDialogMessage, OnAsyncTaskCompleteListener<T> listnerInterface) {
		//Get Dialog
		 if (progressDialogMessage != null) {
			 MaterialProgressDialog materialProgressDialog = asyncTask.getMaterialProgressDialog();
			 if (materialProgressDialog != null) {
				 materialProgressDialog.setMessage(progressDialogMessage);
			 }
		 }
		
        asyncTask.setOnTaskCompletionListener(listnerInterface);
        // The task only runs when request is non-null. With a null argument the listener is still
        // set, but nothing executes and the listener is never called.
        if (request != null) {
        	asyncTask.execute(request);
        }
	}

}
