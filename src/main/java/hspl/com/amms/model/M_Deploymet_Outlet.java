/*
 * Plain data record for one outlet entry, carrying 33 String values, from rdCode and outletName
 * through the ph and PhAgr groups to latitude, longitude and serialNo. Callers either pass all 33
 * values to the long constructor or create an empty instance and fill it through the setters, and
 * the getters hand back whatever was stored. Nothing is parsed, checked or converted. Unlike
 * several other models in this package, the class does not implement Serializable.
 */
package hspl.com.amms.model;

public class M_Deploymet_Outlet {

    /**
     * These fields are package-private and have no initializer, so each is null until assigned,
     * and code in the same package can read or write them directly without the accessors. The
     * declaration order here is also the constructor's parameter order and the order of the
     * toString output.
     */
    String rdCode, rdName, outletUID, outletName, OIFNo, coolerName, contactPerson, mobNo, add1, add2, landmark,
            town, pin, scanWith, scanCode, ph1, ph2, phID, ph1Name, ph2Name, phIDName,
            PhAgr1, PhAgr2, PhDis, PhAgr1Name, PhAgr2Name, PhDisName, sync, assetCode, phoneNo, latitude, longitude, serialNo;

    /**
     * Leaves all 33 fields null, so any getter called before its setter returns null, and toString
     * shows such a field as, for example, rdCode='null'.
     */
    public M_Deploymet_Outlet() {
    }

    /**
     * Arguments are purely positional and all of type String, so swapping two of them still
     * compiles and stores each value in the other's field. For instance, passing longitude before
     * latitude leaves latitude holding the longitude. Keep call sites in the same order as the
     * field list when adding or removing a field.
     */
    public M_Deploymet_Outlet(String rdCode, String rdName, String outletUID, String outletName, String OIFNo, String coolerName,
                              String contactPerson, String mobNo, String add1, String add2, String landmark, String town, String pin,
                              String scanWith, String scanCode, String ph1, String ph2, String phID, String ph1Name, String ph2Name, String phIDName,
                              String phAgr1, String phAgr2, String phDis, String phAgr1Name, String phAgr2Name, String phDisName, String sync, String assetCode,
                              String phoneNo, String latitude, String longitude, String serialNo) {
        // Each argument is stored as given, with no trimming or null check, so null or empty
        // inputs pass straight into the fields.
        this.rdCode = rdCode;
        this.rdName = rdName;
        this.outletUID = outletUID;
        this.outletName = outletName;
        this.OIFNo = OIFNo;
        this.coolerName = coolerName;
        this.contactPerson = contactPerson;
        this.mobNo = mobNo;
        this.add1 = add1;
        this.add2 = add2;
        this.landmark = landmark;
        this.town = town;
        this.pin = pin;
        this.scanWith = scanWith;
        this.scanCode = scanCode;
        this.ph1 = ph1;
        this.ph2 = ph2;
        this.phID = phID;
        this.ph1Name = ph1Name;
        this.ph2Name = ph2Name;
        this.phIDName = phIDName;
        this.PhAgr1 = phAgr1;
        this.PhAgr2 = phAgr2;
        this.PhDis = phDis;
        this.PhAgr1Name = phAgr1Name;
        this.PhAgr2Name = phAgr2Name;
        this.PhDisName = phDisName;
        this.sync = sync;
        this.assetCode = assetCode;
        this.phoneNo = phoneNo;
        this.latitude = latitude;
        this.longitude = longitude;
        this.serialNo = serialNo;
    }

    /**
     * Concatenates all 33 fields in declaration order, each wrapped in single quotes. A record
     * with only rdCode set to R1 therefore starts M_Deploymet_Outlet{rdCode='R1', rdName='null',
     * and so on. A new field appears here only if a line is added for it.
     */
    @Override
    public String toString() {
        return "M_Deploymet_Outlet{" +
                "rdCode='" + rdCode + '\'' +
                ", rdName='" + rdName + '\'' +
                ", outletUID='" + outletUID + '\'' +
                ", outletName='" + outletName + '\'' +
                ", OIFNo='" + OIFNo + '\'' +
                ", coolerName='" + coolerName + '\'' +
                ", contactPerson='" + contactPerson + '\'' +
                ", mobNo='" + mobNo + '\'' +
                ", add1='" + add1 + '\'' +
                ", add2='" + add2 + '\'' +
                ", landmark='" + landmark + '\'' +
                ", town='" + town + '\'' +
                ", pin='" + pin + '\'' +
                ", scanWith='" + scanWith + '\'' +
                ", scanCode='" + scanCode + '\'' +
                ", ph1='" + ph1 + '\'' +
                ", ph2='" + ph2 + '\'' +
                ", phID='" + phID + '\'' +
                ", ph1Name='" + ph1Name + '\'' +
                ", ph2Name='" + ph2Name + '\'' +
                ", phIDName='" + phIDName + '\'' +
                ", PhAgr1='" + PhAgr1 + '\'' +
                ", PhAgr2='" + PhAgr2 + '\'' +
                ", PhDis='" + PhDis + '\'' +
                ", PhAgr1Name='" + PhAgr1Name + '\'' +
                ", PhAgr2Name='" + PhAgr2Name + '\'' +
                ", PhDisName='" + PhDisName + '\'' +
                ", sync='" + sync + '\'' +
                ", assetCode='" + assetCode + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", serialNo='" + serialNo + '\'' +
                '}';
    }

    /**
     * The accessors below are plain pass-throughs with no validation, and setting one field never
     * changes any other field.
     */
    public String getRdCode() {
        return rdCode;
    }

    public void setRdCode(String rdCode) {
        this.rdCode = rdCode;
    }

    public String getRdName() {
        return rdName;
    }

    public void setRdName(String rdName) {
        this.rdName = rdName;
    }

    public String getOutletUID() {
        return outletUID;
    }

    public void setOutletUID(String outletUID) {
        this.outletUID = outletUID;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getOIFNo() {
        return OIFNo;
    }

    public void setOIFNo(String OIFNo) {
        this.OIFNo = OIFNo;
    }

    public String getCoolerName() {
        return coolerName;
    }

    public void setCoolerName(String coolerName) {
        this.coolerName = coolerName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * mobNo is independent of phoneNo further down, so updating one leaves the other as it was.
     */
    public String getMobNo() {
        return mobNo;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public String getAdd1() {
        return add1;
    }

    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public String getAdd2() {
        return add2;
    }

    public void setAdd2(String add2) {
        this.add2 = add2;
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

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getScanWith() {
        return scanWith;
    }

    public void setScanWith(String scanWith) {
        this.scanWith = scanWith;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    /**
     * ph1, ph2 and phID each have a matching Name field with its own setter. Nothing links a value
     * to its name, so changing one without the other leaves the pair out of step.
     */
    public String getPh1() {
        return ph1;
    }

    public void setPh1(String ph1) {
        this.ph1 = ph1;
    }

    public String getPh2() {
        return ph2;
    }

    public void setPh2(String ph2) {
        this.ph2 = ph2;
    }

    public String getPhID() {
        return phID;
    }

    public void setPhID(String phID) {
        this.phID = phID;
    }

    public String getPh1Name() {
        return ph1Name;
    }

    public void setPh1Name(String ph1Name) {
        this.ph1Name = ph1Name;
    }

    public String getPh2Name() {
        return ph2Name;
    }

    public void setPh2Name(String ph2Name) {
        this.ph2Name = ph2Name;
    }

    public String getPhIDName() {
        return phIDName;
    }

    public void setPhIDName(String phIDName) {
        this.phIDName = phIDName;
    }

    /**
     * sync is free text rather than a boolean, so callers must agree, outside this class, on the
     * values they write and compare.
     */
    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * latitude and longitude are kept as strings with no numeric parsing or range check, so any
     * conversion to numbers happens outside this class.
     */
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

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * The accessors for PhAgr1, PhAgr2, PhDis and their Name fields come after the serialNo pair,
     * although those fields are declared earlier. Their setters assign the capitalized fields from
     * lower-case parameters.
     */
    public String getPhAgr1() {
        return PhAgr1;
    }

    public void setPhAgr1(String phAgr1) {
        PhAgr1 = phAgr1;
    }

    public String getPhAgr2() {
        return PhAgr2;
    }

    public void setPhAgr2(String phAgr2) {
        PhAgr2 = phAgr2;
    }

    public String getPhDis() {
        return PhDis;
    }

    public void setPhDis(String phDis) {
        PhDis = phDis;
    }

    public String getPhAgr1Name() {
        return PhAgr1Name;
    }

    public void setPhAgr1Name(String phAgr1Name) {
        PhAgr1Name = phAgr1Name;
    }

    public String getPhAgr2Name() {
        return PhAgr2Name;
    }

    public void setPhAgr2Name(String phAgr2Name) {
        PhAgr2Name = phAgr2Name;
    }

    public String getPhDisName() {
        return PhDisName;
    }

    public void setPhDisName(String phDisName) {
        PhDisName = phDisName;
    }





}
