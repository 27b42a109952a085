/*
 * Carries the request fields for fetching client items, each written by Gson under the short key
 * in its @SerializedName, such as "ID" for idCode.
 */
package abs.sitag.dao.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RetrieveClientItemRequestDTO implements Serializable {
    @SerializedName("ID")
    private String idCode;
    /**
     * A primitive long defaults to 0 rather than null, so Gson writes "WU" even when the setter
     * was never called, unlike the String fields.
     */
    @SerializedName("WU")
    private long webUserID;
    @SerializedName("VN")
    private String versionNumber;
    @SerializedName("DI")
    private String deviceUID;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }

    public String getVersionNumber() {
        return this.versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getDeviceUID() {
        return this.deviceUID;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }
}
