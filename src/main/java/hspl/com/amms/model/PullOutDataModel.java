/*
 * Serializable holder for fourteen strings, from strOk and the RD code and name through the outlet
 * codes and address lines to mob and serialNo. Instances come from the implicit no-arg constructor
 * and are filled through setters. The class stores values without checking or converting them.
 */
package hspl.com.amms.model;

import java.io.Serializable;

public class PullOutDataModel implements Serializable {
    /**
     * All fields start as empty strings, so getters return "" instead of null for anything never
     * set, unless null is stored explicitly.
     */
    private String strOk = "";
    private String RDCode = "";
    private String RDName = "";
    /**
     * OutletCode and OutletCodeRD are two separate values, and setting one does not touch the
     * other.
     */
    private String OutletCode = "";
    private String OutletCodeRD = "";
    private String OutletName = "";
    private String OIFNo = "";
    private String Visicooler1 = "";
    private String ContactPerson = "";
    /**
     * PhoneNo and mob are likewise independent fields, each with its own accessors.
     */
    private String PhoneNo = "";
    private String Address1 = "";
    private String Address2 = "";
    private String mob = "";
    private String serialNo = "";

    public String getStrOk() {
        return strOk;
    }

    public void setStrOk(String strOk) {
        this.strOk = strOk;
    }

    public String getRDCode() {
        return RDCode;
    }

    public void setRDCode(String RDCode) {
        this.RDCode = RDCode;
    }

    public String getRDName() {
        return RDName;
    }

    public void setRDName(String RDName) {
        this.RDName = RDName;
    }

    public String getOutletCode() {
        return OutletCode;
    }

    /**
     * Where a parameter differs from its field only in the case of the first letter, the
     * assignment names the field directly without this.
     */
    public void setOutletCode(String outletCode) {
        OutletCode = outletCode;
    }

    public String getOutletCodeRD() {
        return OutletCodeRD;
    }

    public void setOutletCodeRD(String outletCodeRD) {
        OutletCodeRD = outletCodeRD;
    }

    public String getOutletName() {
        return OutletName;
    }

    public void setOutletName(String outletName) {
        OutletName = outletName;
    }

    public String getOIFNo() {
        return OIFNo;
    }

    public void setOIFNo(String OIFNo) {
        this.OIFNo = OIFNo;
    }

    public String getVisicooler1() {
        return Visicooler1;
    }

    public void setVisicooler1(String visicooler1) {
        Visicooler1 = visicooler1;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * Prints the fields from strOk to Address2 in declaration order. mob and serialNo are not
     * included, so a logged instance does not show them.
     */
    @Override
    public String toString() {
        return "PullOutDataModel{" +
                "strOk='" + strOk + '\'' +
                ", RDCode='" + RDCode + '\'' +
                ", RDName='" + RDName + '\'' +
                ", OutletCode='" + OutletCode + '\'' +
                ", OutletCodeRD='" + OutletCodeRD + '\'' +
                ", OutletName='" + OutletName + '\'' +
                ", OIFNo='" + OIFNo + '\'' +
                ", Visicooler1='" + Visicooler1 + '\'' +
                ", ContactPerson='" + ContactPerson + '\'' +
                ", PhoneNo='" + PhoneNo + '\'' +
                ", Address1='" + Address1 + '\'' +
                ", Address2='" + Address2 + '\'' +
                '}';
    }
}
