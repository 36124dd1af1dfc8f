/*
 * Serializable holder for four strings, serverDate, seUID, IMEINo and deviceUID, set through the
 * four-argument constructor or the setters, with no logic beyond storing and returning them.
 */
package hspl.com.amms.model;

import java.io.Serializable;

public class DeviceUIDModel implements Serializable {
    /**
     * Every field starts as an empty string, so a no-arg instance returns "" rather than null
     * until a setter or the other constructor stores something else, including null.
     */
    private String serverDate = "";
    private String seUID = "";
    private String IMEINo = "";
    private String deviceUID = "";

    public DeviceUIDModel() {
    }

    public DeviceUIDModel(String serverDate, String seUID, String imeiNo, String deviceUID) {
        this.serverDate = serverDate;
        this.seUID = seUID;
        IMEINo = imeiNo;
        this.deviceUID = deviceUID;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getSeUID() {
        return seUID;
    }

    public void setSeUID(String seUID) {
        this.seUID = seUID;
    }

    public String getIMEINo() {
        return IMEINo;
    }

    public void setIMEINo(String imeiNo) {
        IMEINo = imeiNo;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }
}
