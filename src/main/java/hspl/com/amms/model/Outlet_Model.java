/*
 * Serializable holder for five strings, Outlet_UID, Outlet_Name, BeatName, Outlet_Address and
 * outletdetails. It is filled through setters after the implicit no-arg constructor, and toString
 * prints all five.
 */
package hspl.com.amms.model;

import java.io.Serializable;

public class Outlet_Model implements Serializable {

    /**
     * These fields are package-private with no initializer, so each is null until set, and
     * same-package code can bypass the accessors. An unset field shows as 'null' in toString.
     */
    String Outlet_UID;
    String Outlet_Name;
    String BeatName;
    String Outlet_Address;
    String outletdetails;

    public String getOutlet_UID() {
        return Outlet_UID;
    }

    /**
     * Where a parameter differs from its field only in case, as outlet_UID does here, the setter
     * assigns the field without this.
     */
    public void setOutlet_UID(String outlet_UID) {
        Outlet_UID = outlet_UID;
    }

    public String getOutlet_Name() {
        return Outlet_Name;
    }

    public void setOutlet_Name(String outlet_Name) {
        Outlet_Name = outlet_Name;
    }

    public String getBeatName() {
        return BeatName;
    }

    public void setBeatName(String beatName) {
        BeatName = beatName;
    }

    public String getOutlet_Address() {
        return Outlet_Address;
    }

    public void setOutlet_Address(String outlet_Address) {
        Outlet_Address = outlet_Address;
    }


    public String getOutletdetails() {
        return outletdetails;
    }

    public void setOutletdetails(String outletdetails) {
        this.outletdetails = outletdetails;
    }

    @Override
    public String toString() {
        return "Outlet_Model{" +
                "Outlet_UID='" + Outlet_UID + '\'' +
                ", Outlet_Name='" + Outlet_Name + '\'' +
                ", BeatName='" + BeatName + '\'' +
                ", Outlet_Address='" + Outlet_Address + '\'' +
                ", outletdetails='" + outletdetails + '\'' +
                '}';
    }


}
