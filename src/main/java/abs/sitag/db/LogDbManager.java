/*
 * Typed DAO for LogDb rows keyed by Long that adds no queries; both constructors just pass the
 * entity class, and optionally a connection source, to SITagBaseDaoImpl.
 */
package abs.sitag.db;

import abs.sitag.dao.LogDb;
import abs.sitag.dao.SITagBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class LogDbManager extends SITagBaseDaoImpl<LogDb, Long> {

    public LogDbManager(Class<LogDb> dataClass) throws SQLException {
        super(dataClass);
    }

    public LogDbManager(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, LogDb.class);
    }
}
