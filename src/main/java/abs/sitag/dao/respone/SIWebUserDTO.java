/*
 * Carries a web user login response read from JSON under short keys: an error code, user ID,
 * interface version and customer count. saveWebUser copies three of these into SITagApp as
 * strings, leaving the error code out.
 */
package abs.sitag.dao.respone;

import abs.sitag.SITagApp;
import abs.sitag.SITagLog;
import abs.sitag.db.DatabaseHelper;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.misc.TransactionManager;

import java.io.Serializable;
import java.util.concurrent.Callable;

public class SIWebUserDTO implements Serializable {
    private static final String TAG = SIWebUserDTO.class.getName();
    @SerializedName("SIWEC")
    private String errorCode;
    /**
     * Boxed types leave webUserID and nrOfCustomers null when the JSON lacks their keys.
     */
    @SerializedName("SIWUID")
    private Long webUserID;
    @SerializedName("SIAVERS")
    private String absInterfaceVersion;
    @SerializedName("SINC")
    private Integer nrOfCustomers;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public Long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(Long webUserID) {
        this.webUserID = webUserID;
    }

    public String getAbsInterfaceVersion() {
        return absInterfaceVersion;
    }

    public void setAbsInterfaceVersion(String absInterfaceVersion) {
        this.absInterfaceVersion = absInterfaceVersion;
    }

    public Integer getNrOfCustomers() {
        return nrOfCustomers;
    }

    public void setNrOfCustomers(Integer nrOfCustomers) {
        this.nrOfCustomers = nrOfCustomers;
    }


    /**
     * Runs the three SITagApp setters inside an ORMLite transaction on the shared helper's
     * connection source; any exception, including one thrown by the callable, is logged and
     * swallowed, so the caller cannot tell whether the values were stored.
     */
    public static void saveWebUser(SIWebUserDTO webUserDTO) {
        Callable<Void> callable = () -> {
            // String.valueOf on a null Long returns the text "null", so a response without SIWUID
            // stores "null", not null.
            SITagApp.setWebUserID(String.valueOf(webUserDTO.getWebUserID()));
            SITagApp.setAbsVersionInterface(webUserDTO.getAbsInterfaceVersion());
            SITagApp.setWebUserNumberOfCustomer(String.valueOf(webUserDTO.getNrOfCustomers()));
            return null;
        };

        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), callable);
        } catch (Exception e) {
            SITagLog.e(TAG, "", e);
        }

    }
}
