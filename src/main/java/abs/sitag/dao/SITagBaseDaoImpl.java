/*
 * Wraps ORMLite's base DAO so that each database operation catches its exceptions, logs them with
 * the entity class name, and returns a sentinel instead of throwing. Callers therefore check
 * return values: -1 for a failed create, update, delete, clear or count, null for failed queries,
 * and an all-false status for a failed createOrUpdate. The batch methods run the per-row overrides
 * inside ORMLite's batch mode, and because those overrides swallow their own errors, one failing
 * row does not stop the rest of the list.
 */
package abs.sitag.dao;

import abs.sitag.SITagLog;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SITagBaseDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {
    /**
     * Without a connection source, ORMLite needs one set and the DAO initialized before any
     * operation works.
     */
    public SITagBaseDaoImpl(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public SITagBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);

    }

    public static final int OPERATION_FAILED = -1;
    public static final int OPERATION_OK = 1;
    /**
     * Shares the value -1 with OPERATION_FAILED, so failure from any operation looks the same to
     * callers.
     */
    public static final int OPERATION_DELETE_ALL_FAILED = -1;


    @Override
    public int create(T data) {
        // Stays -1 if super.create throws; on success it becomes the inserted row count, normally
        // 1.
        int result = OPERATION_FAILED;
        try {
            result = super.create(data);
        } catch (SQLException e) {
            // Only to Android's log: SITagLog.e stores through this create, and would call it again.
            Log.e(dataClass.getName(), "SQL Exception during create ", e);
        } catch (Exception ex) {
            SITagLog.e(dataClass.getName(), "Exception during create ", ex);
        }
        return result;
    }

    @Override
    public int delete(T data) {
        int result = OPERATION_FAILED;
        try {
            result = super.delete(data);
        } catch (SQLException sql) {
            SITagLog.e(dataClass.getName(), "SQL Exception during delete ", sql);
        } catch (Exception ex) {
            SITagLog.e(dataClass.getName(), "Exception during delete ", ex);

        }

        return result;
    }

    @Override
    public int update(T data) {
        int result = OPERATION_FAILED;
        try {
            result = super.update(data);
        } catch (SQLException sql) {
            SITagLog.e(dataClass.getName(), "SQL Exception during update ", sql);
        } catch (Exception ex) {
            SITagLog.e(dataClass.getName(), "Exception during update ", ex);
        }

        return result;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(T data) {
        try {
            return super.createOrUpdate(data);
        } catch (SQLException sql) {
            SITagLog.e(dataClass.getName(), "SQL Exception during createOrUpdate ", sql);
        } catch (Exception ex) {
            SITagLog.e(dataClass.getName(), "Exception during createOrUpdate ", ex);
        }
        // Reached only after a logged exception: not created, not updated, zero rows changed.
        return new Dao.CreateOrUpdateStatus(false,false,0);
    }

    @Override
    public List<T> queryForAll() {
        // Null, not an empty list, marks a failed query, so callers must check before iterating;
        // an empty table gives an empty list.
        List<T> result = null;
        try {
            result = super.queryForAll();
        } catch (SQLException sql) {
            SITagLog.e(dataClass.getName(), "SQL Exception during queryForAll ", sql);
        } catch (Exception ex) {
            SITagLog.e(dataClass.getName(), "Exception during queryForAll ", ex);

        }
        return result;
    }



    /**
     * Removes every row of this entity's table through TableUtils.clearTable and returns its
     * result, or -1 if clearing threw.
     */
    public int deleteAllRecords(){
        int result = OPERATION_DELETE_ALL_FAILED;
        try {
            result = TableUtils.clearTable(connectionSource, dataClass);
        }
        catch (SQLException sql){
            SITagLog.e(dataClass.getName(), "SQL Exception during deleteAllRecords", sql);
        }
        catch (Exception ex){
            SITagLog.e(dataClass.getName(), "Exception during deleteAllRecords", ex);
        }
        return  result;
    }

    public void createOrUpdateListOfRecordsInBatch(final List<T> listOfThisBaseObjects) {
        try {
            callBatchTasks(
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (T obj : listOfThisBaseObjects) {
                                // This is the overriding createOrUpdate, so a failing row is
                                // logged and the loop carries on with the next one.
                                createOrUpdate(obj);
                            }
                            return null;
                        }
                    });
        }
        catch (SQLException sql){
            SITagLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfRecordsInBatch", sql);
        }
        catch (Exception ex){
            SITagLog.e(dataClass.getName(), "Exception during createOrUpdateListOfRecordsInBatch", ex);
        }
    }

    public void createListOfRecordsInBatch(final List<T> listOfThisBaseObjects) {
        try {
            callBatchTasks(
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (T obj : listOfThisBaseObjects) {
                                // Calls this class's create, which returns -1 for a failing row
                                // instead of throwing, so the remaining rows are still inserted.
                                create(obj);
                            }
                            return null;
                        }
                    });
        }
        catch (SQLException sql){
            SITagLog.e(dataClass.getName(), "SQL Exception during createOrUpdateListOfRecordsInBatch", sql);
        }
        catch (Exception ex){
            SITagLog.e(dataClass.getName(), "Exception during createOrUpdateListOfRecordsInBatch", ex);
        }
    }

    public void updateListOfRecordsInBatch(final List<T> listOfThisBaseObjects) {
        try {
            callBatchTasks(
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            for (T obj : listOfThisBaseObjects) {
                                // Uses the overriding update, so a failed row is logged and
                                // skipped while the loop continues.
                                update(obj);
                            }
                            return null;
                        }
                    });
        }
        catch (SQLException sql){
            SITagLog.e(dataClass.getName(), "SQL Exception during updateListOfRecordsInBatch", sql);
        }
        catch (Exception ex){
            SITagLog.e(dataClass.getName(), "Exception during updateListOfRecordsInBatch", ex);
        }
    }

    @Override
    public T queryForId(ID id) {
        // Null both when no row has that id and when the query threw; the two cases cannot be told
        // apart.
        T result = null;
        try {
            result = super.queryForId(id);
        }
        catch (SQLException sql){
            SITagLog.e(dataClass.getName(), "SQL Exception during updateListOfRecords", sql);
        }
        catch (Exception ex){
            SITagLog.e(dataClass.getName(), "Exception during updateListOfRecords", ex);
        }
        return result;
    }


    @Override
    public void setObjectCache(boolean enable) {
        // Errors are logged and not rethrown, so callers cannot tell whether the cache setting
        // took effect.
        try {
            super.setObjectCache(enable);
        }
        catch (SQLException sql){
            SITagLog.e(dataClass.getName(), "SQL Exception during setObjectCache ", sql);
        }
        catch (Exception ex){
            SITagLog.e(dataClass.getName(), "Exception during setObjectCache ", ex);
        }
    }


    @Override
    public long countOf() {
        // OPERATION_FAILED signals a failed count. A real count is never negative.
        long result = OPERATION_FAILED;
        try {
            result = super.countOf();
        } catch (SQLException sql) {
            SITagLog.e(dataClass.getName(), "SQL Exception during countOf ", sql);
        } catch (Exception ex) {
            SITagLog.e(dataClass.getName(), "Exception during countOf ", ex);
        }
        return result;
    }

    /**
     * Reads the first column of the first row as a double, e.g. rows [["12.5"]] give 12.5. Returns
     * 0 for null results, a null cell, an empty result list (the get(0) exception is caught) or
     * text that does not parse, so 0 also stands for failure.
     */
    public double getDoubleValueFromGenericRawResults(GenericRawResults<String[]> rawResults) {
        double result = 0;
        if(rawResults==null) return 0;
        try {
            List<String[]> listResult = rawResults.getResults();
            String[] array = listResult != null ? listResult.get(0) : null;

            if (array != null) {
                String temp = array[0];
                if (temp != null) {
                    result = Double.valueOf(temp);
                }
            }
        }
        catch (Exception ex){
            SITagLog.e(dataClass.getName(), "Error in getDoubleValueFromGenericRawResults ", ex);
        }
        return result;

    }
}
