/*
 * Logs every uncaught exception of the thread it is installed on, then passes it to the handler it
 * replaced. When the replaced handler is itself one of these, its stored predecessor is reused
 * instead, so the chain holds a single logger.
 */
package abs.sitag;

/**
 * Logs an uncaught exception through SITagLog, then hands it on to the handler that was installed
 * before the app's first one: a handler made while another of these is installed takes over that
 * one's previous handler, so each exception is logged once however often one is installed.
 */
public class SITagUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = SITagUncaughtExceptionHandler.class.getName();

	private final Thread.UncaughtExceptionHandler previousHandler;

	public SITagUncaughtExceptionHandler() {
		// When no handler was set on the thread, Java returns the thread's group here, so the
		// group's default handling still runs after logging.
		Thread.UncaughtExceptionHandler current = Thread.currentThread().getUncaughtExceptionHandler();
		previousHandler = current instanceof SITagUncaughtExceptionHandler
				? ((SITagUncaughtExceptionHandler) current).previousHandler : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		SITagLog.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
