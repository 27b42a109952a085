/*
 * Looks up rows of the Global table by their propertyName column. queryForProperty returns the
 * first matching row or null, logging any error, and queryForPropertyValue turns that result into
 * the row's value string.
 */
package abs.sitag.db;

import abs.sitag.SITagLog;
import abs.sitag.dao.Global;
import abs.sitag.dao.SITagBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class GlobalDBManager extends SITagBaseDaoImpl<Global, Long> {
    private static final String TAG = GlobalDBManager.class.getName();

    public GlobalDBManager(Class<Global> dataClass) throws SQLException {
        super(dataClass);
    }

    public GlobalDBManager(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Global.class);
    }

    /**
     * Returns "-1" both when no row matches and when the query fails, so a stored value of "-1"
     * cannot be told apart from a missing property.
     */
    public String queryForPropertyValue(String propertyName) {
        Global fetchedObj = null;
        try {
            fetchedObj = queryForProperty(propertyName);
        } catch (Exception e) {
            SITagLog.e(TAG, "", e);
        }
        return null != fetchedObj ? fetchedObj.getPropertyValue() : "-1";
    }

    public Global queryForProperty(String propertyName) {
        Global fetchedObj = null;
        try {
            // queryForFirst gives one match or null, so with duplicate property names only one row
            // is returned.
            fetchedObj = this.queryBuilder().where().eq("propertyName", propertyName).queryForFirst();

        } catch (Exception e) {
            SITagLog.e(TAG, "", e);
        }
        return fetchedObj;
    }
}
