/*
 * Opens the app's SQLite database through ORMLite as one shared instance and creates the log,
 * global and unique residential item tables. It hands out DAOs for each table, built on first
 * request and kept in instance fields. On a version change onUpgrade drops and recreates the log
 * and item tables while the Global table keeps its rows. releaseHelper closes the shared instance
 * so the next getInstance opens a new one with fresh DAOs.
 */
package abs.sitag.db;

import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.dao.Global;
import abs.sitag.dao.LogDb;
import abs.sitag.dao.SIUniqueResidentialItemDTO;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getName();

    // name of the database file
    public static final String DATABASE_NAME = "sitagDB";
    // any time you make changes to your database objects, you may have to increase the database version
    public static final int DATABASE_VERSION = 2;
    /**
     * Shared instance created by init or getInstance on first use and reset to null by
     * releaseHelper.
     */
    private static DatabaseHelper helperInstance;

    /**
     * Each DAO stays null until its getter first succeeds, so a failed creation is retried on the
     * next call.
     */
    private LogDbManager logDbDAO = null;
    private GlobalDBManager globalDbDAO = null;
    private SIUniqueResItemDBManager siUniqueResItemDAO = null;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the shared instance only if none exists; a later call with another context is
     * ignored.
     */
    public static void init(Context context) {
        if (null == helperInstance) {
            helperInstance = new DatabaseHelper(context);
        }
    }

    /**
     * Falls back to SITagApp.getContext() when init was not called first.
     */
    public static DatabaseHelper getInstance() {
        if (null == helperInstance) {
            helperInstance = new DatabaseHelper(SITagApp.getContext());
        }
        return helperInstance;
    }

    /**
     * Acts on the shared static instance, not on the receiver, and its cached DAOs are discarded
     * along with it.
     */
    public void releaseHelper() {
        if (helperInstance != null) {
            helperInstance.close();
            helperInstance = null;
        }
    }

    /**
     * An SQLException, Android's or JDBC's, aborts creation. Any other failure is logged, and
     * onCreate returns with whatever tables were already made.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LogDb.class);
            TableUtils.createTable(connectionSource, Global.class);

            TableUtils.createTable(connectionSource, SIUniqueResidentialItemDTO.class);
        } catch (SQLException | java.sql.SQLException e) {
            SITagLog.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        } catch (Exception e) {
            SITagLog.e(TAG, "Can't create database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) return;

        try {
            // Drops the log and item tables, ignoring errors such as a missing table, then
            // recreates them, so their rows are lost while Global keeps its table and data; any
            // failure is only logged and the upgrade still completes.
            dropAllTablesBesideGlobal();
            TableUtils.createTable(connectionSource, LogDb.class);
            TableUtils.createTable(connectionSource, SIUniqueResidentialItemDTO.class);
        } catch (java.sql.SQLException e) {
            SITagLog.e(TAG, "SQLException during onUpgrade", e);

        } catch (Exception e) {
            SITagLog.e(TAG, "SQLException during onUpgrade", e);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // SQLite leaves foreign key enforcement off per connection, so it is switched on at each
        // writable open.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }


    /**
     * Creates the LogDb DAO once and enables its object cache, so repeated lookups of one id can
     * return the same object; on failure it logs and returns null.
     */
    public LogDbManager getLogDbManager() {
        if (null == logDbDAO) {
            try {
                logDbDAO = DaoManager.createDao(getConnectionSource(), LogDb.class);
                logDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                SITagLog.e(TAG, "", e);
            } catch (Exception e) {
                SITagLog.e(TAG, "", e);
            }
        }
        return logDbDAO;
    }

    /**
     * Built and cached the same way as the LogDb DAO, returning null if creation failed.
     */
    public SIUniqueResItemDBManager getSiUniqueResDBManager() {
        if (null == siUniqueResItemDAO) {
            try {
                siUniqueResItemDAO = DaoManager.createDao(getConnectionSource(), SIUniqueResidentialItemDTO.class);
                siUniqueResItemDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                SITagLog.e(TAG, "", e);
            } catch (Exception e) {
                SITagLog.e(TAG, "", e);
            }
        }
        return siUniqueResItemDAO;
    }


    /**
     * Built and cached the same way as the LogDb DAO, returning null if creation failed.
     */
    public GlobalDBManager getGlobalDbManager() {
        if (null == globalDbDAO) {
            try {
                globalDbDAO = DaoManager.createDao(getConnectionSource(), Global.class);
                globalDbDAO.setObjectCache(true);
            } catch (java.sql.SQLException e) {
                SITagLog.e(TAG, "", e);
            } catch (Exception e) {
                SITagLog.e(TAG, "", e);
            }
        }
        return globalDbDAO;
    }


    /**
     * Clears the DAO caches before deleting rows so no cached object outlives its row; the Global
     * table is left untouched.
     */
    public void clearAllTables() throws java.sql.SQLException {
        getLogDbManager().clearObjectCache();
        getSiUniqueResDBManager().clearObjectCache();

        TableUtils.clearTable(connectionSource, LogDb.class);
        TableUtils.clearTable(connectionSource, SIUniqueResidentialItemDTO.class);
    }

    /**
     * Drops only in-memory objects of the log and item DAOs; table rows remain.
     */
    public void clearAllCache() {
        SITagLog.d("DatabaseHelper", "Clear all cache");
        getLogDbManager().clearObjectCache();
        getSiUniqueResDBManager().clearObjectCache();
    }

    /**
     * The true flag makes ORMLite ignore drop errors; the DAO caches are not cleared here.
     */
    public void dropAllTablesBesideGlobal() throws java.sql.SQLException {
        TableUtils.dropTable(connectionSource, LogDb.class, true);
        TableUtils.dropTable(connectionSource, SIUniqueResidentialItemDTO.class, true);
    }


}
