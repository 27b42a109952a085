package abs.sitag;

/**
 * Logs an uncaught exception through SITagLog, then hands it on to the handler that was installed
 * before this one.
 */
public class SITagUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = SITagUncaughtExceptionHandler.class.getName();

	private final Thread.UncaughtExceptionHandler previousHandler;

	public SITagUncaughtExceptionHandler() {
		previousHandler = Thread.currentThread().getUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		SITagLog.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
