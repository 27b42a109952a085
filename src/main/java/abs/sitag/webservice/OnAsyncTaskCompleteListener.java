/*
 * Callback pair that reports either a task's typed result or its failure exception.
 */
package abs.sitag.webservice;

public interface OnAsyncTaskCompleteListener<T>{

    public void onTaskCompleteSuccess(T result); 
    
    public void onTaskFailed(Exception e);
    
}
