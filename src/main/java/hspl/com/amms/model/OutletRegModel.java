/*
 * Serializable holder for four strings, strNew, strVisiType, strRegDate and strQRCode. It is
 * created through the implicit no-arg constructor and filled by setters, and toString prints all
 * four in quotes.
 */
package hspl.com.amms.model;

import java.io.Serializable;

public class OutletRegModel implements Serializable {
    /**
     * Each field defaults to an empty string, so getters return "" rather than null for anything
     * not yet set, unless a caller explicitly stores null.
     */
    private String strNew = "";
    private String strVisiType = "";
    private String strRegDate = "";
    private String strQRCode = "";

    public String getStrNew() {
        return strNew;
    }

    public void setStrNew(String strNew) {
        this.strNew = strNew;
    }

    public String getStrVisiType() {
        return strVisiType;
    }

    public void setStrVisiType(String strVisiType) {
        this.strVisiType = strVisiType;
    }

    public String getStrRegDate() {
        return strRegDate;
    }

    public void setStrRegDate(String strRegDate) {
        this.strRegDate = strRegDate;
    }

    public String getStrQRCode() {
        return strQRCode;
    }

    public void setStrQRCode(String strQRCode) {
        this.strQRCode = strQRCode;
    }

    @Override
    public String toString() {
        return "OutletRegModel{" +
                "strNew='" + strNew + '\'' +
                ", strVisiType='" + strVisiType + '\'' +
                ", strRegDate='" + strRegDate + '\'' +
                ", strQRCode='" + strQRCode + '\'' +
                '}';
    }
}
