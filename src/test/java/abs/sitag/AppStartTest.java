package abs.sitag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import abs.sitag.activity.LogInActivity;
import abs.sitag.dao.Global;
import abs.sitag.db.DatabaseHelper;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherStartsTheAppWithItsDatabaseOnTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SITagApp);
        assertTrue(DatabaseHelper.getInstance().getGlobalDbManager().isTableExists());
        assertEquals(0, DatabaseHelper.getInstance().getLogDbManager().countOf());
        DatabaseHelper.getInstance().getGlobalDbManager().create(new Global("TEST", "x"));
        assertEquals("x", DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("TEST"));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("abs.sitag");
        assertEquals(LogInActivity.class.getName(), launch.getComponent().getClassName());
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, launch).setup().get();
        assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.txtAppVersion)).getText().toString());
        assertEquals("SITag", ((TextView) login.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
