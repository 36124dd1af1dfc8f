/*
 * Pairs an rdCode with an rdName, set through the constructor or the setters.
 */
package hspl.com.amms.model;

public class M_Rd {

    private String rdCode;
    private String rdName;


    public M_Rd(String rdCode, String rdName) {
        this.rdCode = rdCode;
        this.rdName = rdName;
    }

    public M_Rd() {
    }

    /**
     * The accessor names spell RD in capitals while the fields are rdCode and rdName, and toString
     * labels them rDCode and rDName.
     */
    public String getRDCode() {
        return rdCode;
    }

    public void setRDCode(String rdCode) {
        this.rdCode = rdCode;
    }

    public String getRDName() {
        return rdName;
    }

    public void setRDName(String rdName) {
        this.rdName = rdName;
    }

    @Override
    public String toString() {
        return "M_Rd{" +
                "rDCode='" + rdCode + '\'' +
                ", rDName='" + rdName + '\'' +
                '}';
    }
}
