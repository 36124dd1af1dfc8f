/*
 * Serializable holder for seven strings: strMobileno, strUID, strName, strOutletCode, strRDCode,
 * strRDName and strScanCode. It is filled through setters after the implicit no-arg constructor.
 * It has no behaviour beyond storing the values and printing them in toString.
 */
package hspl.com.amms.model;

import java.io.Serializable;

public class RegistrationDetailModel implements Serializable {
    /**
     * Every field begins as an empty string, so a getter returns "" rather than null until a
     * setter stores another value. A setter given null does store null.
     */
    private String strMobileno = "";
    private String strUID = "";
    private String strName = "";
    private String strOutletCode = "";
    private String strRDCode = "";
    private String strRDName = "";
    private String strScanCode = "";

    public String getStrMobileno() {
        return strMobileno;
    }

    public void setStrMobileno(String strMobileno) {
        this.strMobileno = strMobileno;
    }

    public String getStrUID() {
        return strUID;
    }

    public void setStrUID(String strUID) {
        this.strUID = strUID;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrOutletCode() {
        return strOutletCode;
    }

    public void setStrOutletCode(String strOutletCode) {
        this.strOutletCode = strOutletCode;
    }

    public String getStrRDCode() {
        return strRDCode;
    }

    public void setStrRDCode(String strRDCode) {
        this.strRDCode = strRDCode;
    }

    public String getStrRDName() {
        return strRDName;
    }

    public void setStrRDName(String strRDName) {
        this.strRDName = strRDName;
    }

    public String getStrScanCode() {
        return strScanCode;
    }

    public void setStrScanCode(String strScanCode) {
        this.strScanCode = strScanCode;
    }

    /**
     * Lists all seven fields in declaration order, each in single quotes, so an untouched instance
     * prints strMobileno='', strUID='' and so on.
     */
    @Override
    public String toString() {
        return "RegistrationDetailModel{" +
                "strMobileno='" + strMobileno + '\'' +
                ", strUID='" + strUID + '\'' +
                ", strName='" + strName + '\'' +
                ", strOutletCode='" + strOutletCode + '\'' +
                ", strRDCode='" + strRDCode + '\'' +
                ", strRDName='" + strRDName + '\'' +
                ", strScanCode='" + strScanCode + '\'' +
                '}';
    }
}
