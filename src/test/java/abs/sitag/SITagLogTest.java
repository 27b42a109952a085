/*
 * Checks what SITagLog stores in the LogDb table: errors always, debug lines only in debug mode.
 * Also checks that an uncaught crash is logged once and passed to the handler installed earlier.
 */
package abs.sitag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import abs.sitag.activity.ScanItemActivity;
import abs.sitag.dao.LogDb;
import abs.sitag.db.DatabaseHelper;
import abs.sitag.db.LogDbManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SITagLogTest extends AppTestBase {

    private static LogDbManager log() {
        return DatabaseHelper.getInstance().getLogDbManager();
    }

    @Test
    public void errorsAlwaysLandInTheLogAndDebugLinesOnlyInDebugMode() {
        SITagLog.e("Tag", "went wrong", new IllegalStateException("broken"));
        // The table is empty before this call, so the first row is the error just written.
        LogDb error = log().queryForAll().get(0);
        assertEquals("Tag", error.getTag());
        assertEquals("went wrong", error.getMessage());
        // Details begin with the level and the exception's message.
        assertTrue(error.getDetails().startsWith("LEVEL ERROR: broken"));
        assertTrue(error.getTimestamp() > 0);

        SITagLog.d("Tag", "step");
        SITagLog.d("Tag", "step", null);
        // Both debug forms, with and without a throwable, are dropped outside debug mode, so the
        // count stays at 1.
        assertEquals(1, log().countOf());

        SITagApp.setDebugMode(true);
        SITagLog.d("Tag", "step");
        SITagLog.d("Tag", "step", null);
        // The two debug lines add to the error row: 1 + 2 = 3.
        assertEquals(3, log().countOf());
    }

    @Test
    public void crashIsLoggedOnceAndHandedOnHoweverOftenTheScanScreenWasCreated() {
        List<Throwable> handedOn = new ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler original = thread.getUncaughtExceptionHandler();
        // A recording handler stands in as the handler that was there before the app's.
        thread.setUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            Robolectric.buildActivity(ScanItemActivity.class).setup();
            // The screen is built twice, yet the checks below expect one log row and one handed-on
            // exception.
            Robolectric.buildActivity(ScanItemActivity.class).setup();
            RuntimeException crash = new RuntimeException("crash");
            // The handler is called directly instead of throwing, so the test thread keeps
            // running.
            thread.getUncaughtExceptionHandler().uncaughtException(thread, crash);

            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
            assertEquals(1, log().countOf());
            assertTrue(log().queryForAll().get(0).getDetails().startsWith("LEVEL ERROR: crash"));
        } finally {
            // Restores the thread's handler even when an assertion fails.
            thread.setUncaughtExceptionHandler(original);
        }
    }
}
