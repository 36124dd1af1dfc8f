/*
 * Holds the outlet details as plain strings with getters and setters, and does no checking or
 * parsing. callSetPMData reads the cooler type, mobile number, both address lines, landmark,
 * latitude and longitude. pmdata, town and outletUID are not among the values it sends; the PM
 * answers it sends come from the question list, not from pmdata. toString prints every field,
 * including the mobile number and the addresses.
 */
package hspl.com.amms.model;

/**
 * The outlet details confirmed in ConfirmDetailsActivity, with the GPS fix taken there. They are
 * kept in preferences under "CONFIRMDETAILS" for the PM submission.
 */
public class ConfirmDetails_Model {

    private String coolertype;
    private String address1;
    private String pmdata;
    private String mobileno;
    private String address2;
    private String landmark;
    private String town;
    private String outletUID;
    /**
     * Kept as text and sent without parsing, so the format is whatever the GPS screen stored.
     */
    private String latitude;
    private String longitude;

    public String getCoolertype() {
        return coolertype;
    }

    public void setCoolertype(String coolertype) {
        this.coolertype = coolertype;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getPmdata() {
        return pmdata;
    }

    public void setPmdata(String pmdata) {
        this.pmdata = pmdata;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getOutletUID() {
        return outletUID;
    }

    public void setOutletUID(String outletUID) {
        this.outletUID = outletUID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "ConfirmDetails_Model{" +
                "coolertype='" + coolertype + '\'' +
                ", address1='" + address1 + '\'' +
                ", pmdata='" + pmdata + '\'' +
                ", mobileno='" + mobileno + '\'' +
                ", address2='" + address2 + '\'' +
                ", landmark='" + landmark + '\'' +
                ", town='" + town + '\'' +
                ", outletUID='" + outletUID + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
