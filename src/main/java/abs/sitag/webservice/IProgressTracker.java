/*
 * Declares a pair of callbacks that mark when progress starts and stops.
 */
package abs.sitag.webservice;

public interface IProgressTracker {

	public void onStartProgress();
	
	public void onStopProgress();
	
}
