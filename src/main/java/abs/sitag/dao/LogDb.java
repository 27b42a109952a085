/*
 * ORMLite maps this class to the LogDb table through LogDbManager. Each row holds a tag, a
 * message, details text and a timestamp under a generated id.
 */
package abs.sitag.dao;

import abs.sitag.db.LogDbManager;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Log table written by SITagLog: one row per logged line.
 */
@DatabaseTable(tableName = "LogDb", daoClass = LogDbManager.class)
public class LogDb {
    /**
     * ORMLite fills the id when the row is created, so it stays 0 on an object that was never
     * stored.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = false, generatedId = true)
    private long id;
    @DatabaseField(dataType = DataType.STRING)
    private String tag;
    /**
     * LONG_STRING holds text of any length; details can be long, as it starts with the level and
     * the exception message.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String message;
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String details;
    /**
     * Filled in by the writer, not generated by the database.
     */
    @DatabaseField(dataType = DataType.LONG)
    private long timestamp;

    /**
     * ORMLite needs a no-argument constructor to build rows read by queries.
     */
    public LogDb() {
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
