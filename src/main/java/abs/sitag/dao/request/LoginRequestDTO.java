/*
 * Holds the four login request values and lets Gson read and write each under the short JSON key
 * in its @SerializedName, so webUserPassword appears as "UP" and deviceID as "DI".
 */
package abs.sitag.dao.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginRequestDTO implements Serializable {
    @SerializedName("AV")
    private String appVersion;
    @SerializedName("UL")
    private String webUserLoginName;
    @SerializedName("UP")
    private String webUserPassword;
    @SerializedName("DI")
    private String deviceID;

    /**
     * Leaves every field null; Gson can use this no-argument constructor to build an instance when
     * reading JSON.
     */
    public LoginRequestDTO() {
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getWebUserLoginName() {
        return webUserLoginName;
    }

    public void setWebUserLoginName(String webUserLoginName) {
        this.webUserLoginName = webUserLoginName;
    }

    public String getWebUserPassword() {
        return webUserPassword;
    }

    public void setWebUserPassword(String webUserPassword) {
        this.webUserPassword = webUserPassword;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
