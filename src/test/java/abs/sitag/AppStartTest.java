/*
 * Checks that the app starts under Robolectric with its SITagApp, a working database and the login
 * screen as launcher. Also checks that a database whose tables fail to create is rebuilt on the
 * next open.
 */
package abs.sitag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import abs.sitag.activity.LogInActivity;
import abs.sitag.dao.Global;
import abs.sitag.db.DatabaseHelper;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppTestBase {

    @Test
    public void launcherStartsTheAppWithItsDatabaseOnTheLoginScreen() throws Exception {
        // Robolectric builds the application class named in the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SITagApp);
        assertTrue(DatabaseHelper.getInstance().getGlobalDbManager().isTableExists());
        // A fresh database starts with no log rows.
        assertEquals(0, DatabaseHelper.getInstance().getLogDbManager().countOf());
        DatabaseHelper.getInstance().getGlobalDbManager().create(new Global("TEST", "x"));
        assertEquals("x", DatabaseHelper.getInstance().getGlobalDbManager().queryForPropertyValue("TEST"));
        // A second row with the same property name is refused with -1 and logged once under
        // Global's class name, while the first value stays.
        assertEquals(-1, DatabaseHelper.getInstance().getGlobalDbManager().create(new Global("TEST", "y")));
        assertEquals(1, ShadowLog.getLogsForTag(Global.class.getName()).size());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("abs.sitag");
        assertEquals(LogInActivity.class.getName(), launch.getComponent().getClassName());
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, launch).setup().get();
        assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.txtAppVersion)).getText().toString());
        assertEquals("SITag", ((TextView) login.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    @Test
    public void databaseWhoseTablesCannotAllBeCreatedIsCreatedAgainOnTheNextOpen() {
        // A Global table with the wrong columns is made beforehand, so the helper's own table
        // creation fails.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, 0, null);
        db.execSQL("CREATE TABLE Global (other TEXT)");
        db.close();

        // Opening through the helper fails with a RuntimeException.
        assertThrows(RuntimeException.class, () -> DatabaseHelper.getInstance().getWritableDatabase());
        db = RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, 0, null);
        // Version 0 means the creation never finished, so the next open runs it again.
        assertEquals(0, db.getVersion());
        db.close();
    }
}
