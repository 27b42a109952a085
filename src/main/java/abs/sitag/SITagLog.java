/*
 * Logs through logcat and also stores each entry as a LogDb row whenever the DatabaseHelper and
 * its log manager exist. Debug entries are written only while SITagApp reports debug mode.
 */
package abs.sitag;

import abs.sitag.dao.LogDb;
import abs.sitag.db.DatabaseHelper;

import android.util.Log;

public class SITagLog {
	/**
	 * A null throwable is replaced with a new Exception, so the stored details still hold the
	 * stack trace of this call.
	 */
	public static void d(String tag, String msg, Throwable throwable) {//@formatter:off
		if (!SITagApp.isDebugMode()) {
			return;
		}

		if (null == throwable) {
			throwable = new Exception();
		}

		Log.d(tag, msg, throwable);//@formatter:on

		LogDb logDb = new LogDb();
		logDb.setTag(tag);
		logDb.setMessage(msg);
		logDb.setDetails("LEVEL DEBUG: " + throwable.getMessage() + " --- " + throwable.getCause() + " --- " + getExceptionDetails(throwable));
		logDb.setTimestamp(System.currentTimeMillis());

		if (null != DatabaseHelper.getInstance() // store log to Db
				&& null != DatabaseHelper.getInstance().getLogDbManager()) {
			DatabaseHelper.getInstance().getLogDbManager().create(logDb);
		}

	}

	/**
	 * Unlike the three-argument form, sets no details or timestamp on the stored row.
	 */
	public static void d(String tag, String msg) {//@formatter:off
		if (!SITagApp.isDebugMode()) {
			return;
		}
		Log.d(tag, msg);//@formatter:on

		LogDb logDb = new LogDb();
		logDb.setTag(tag);
		logDb.setMessage(msg);

		if (null != DatabaseHelper.getInstance() // store log to Db
				&& null != DatabaseHelper.getInstance().getLogDbManager()) {
			DatabaseHelper.getInstance().getLogDbManager().create(logDb);
		}

	}

	/**
	 * Runs whether or not debug mode is on.
	 */
	public static void e(String tag, String msg, Throwable throwable) {// @formatter:off
		if (null == throwable) {
			throwable = new Exception();
		}
		Log.e(tag, msg, throwable);// @formatter:on

		LogDb logDb = new LogDb();
		logDb.setTag(tag);
		
		
		logDb.setMessage(msg);
		logDb.setDetails("LEVEL ERROR: " + throwable.getMessage() + " --- " + throwable.getCause() + " --- " +getExceptionDetails(throwable));
		logDb.setTimestamp(System.currentTimeMillis());

		if (null != DatabaseHelper.getInstance() // store log to Db
				&& null != DatabaseHelper.getInstance().getLogDbManager()) {
			DatabaseHelper.getInstance().getLogDbManager().create(logDb);
		}

	}

	/**
	 * Joins the stack frames, one per line, separated by CRLF; returns the empty string for null,
	 * which the public methods never pass.
	 */
	private static String getExceptionDetails(Throwable throwable) {
		String details = "";

		if (null == throwable) {
			return details;
		}

		StringBuilder sb = new StringBuilder();
		for (StackTraceElement sTE : throwable.getStackTrace()) {
			sb.append(sTE);
			sb.append("\r\n");
		}

		details = sb.toString();

		return details;
	}
}
