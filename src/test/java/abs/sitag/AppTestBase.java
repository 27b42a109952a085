/*
 * Each test gets its own web-services server on a free port and a clean app state. The helpers
 * point the app at that server, run the main looper until a condition holds, and read the latest
 * toast or a string resource.
 */
package abs.sitag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import abs.sitag.db.DatabaseHelper;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wsserver.WebServicesServer;

/**
 * Runs each test against the stand-in web-services server on a free local port, and forgets the
 * app's static state afterwards (Robolectric makes a new application for every test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected WebServicesServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; getPort reports the one chosen.
        server = new WebServicesServer(0, Paths.get(WebServicesServer.DEFAULT_DATA_FILE));
        server.start();
    }

    @After
    public void resetApp() {
        server.stop();
        // Static fields outlive the application Robolectric replaces, so they are reset here for
        // the next test.
        SITagApp.isWebServiceCallInProgress = false;
        ((SITagApp) RuntimeEnvironment.getApplication()).setCommander(null);
        // Releasing the helper lets the next test's application open its own database.
        DatabaseHelper.getInstance().releaseHelper();
    }

    /** The settings that point the app at the stand-in server, over REST or SOAP. */
    protected void useServer(boolean rest) {
        SITagApp.setIsCustomWebPath(true);
        SITagApp.setCustomWebPath("127.0.0.1:" + server.getPort() + "/ws");
        SITagApp.setRestWebService(rest);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        // Deadline of 15 seconds from now.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks queued on the main looper, such as REST callbacks posted there from
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the latest CustomToast, or null. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Assumes the toast uses the app's custom view that holds txtToastMessage.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToastMessage)).getText().toString();
    }

    protected static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
