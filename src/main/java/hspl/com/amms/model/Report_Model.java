/*
 * Holds six strings, reportPara, uid, outletName, visiCooler, ticketNo and visiType, filled
 * through setters after the implicit no-arg constructor, and toString prints all six.
 */
package hspl.com.amms.model;

public class Report_Model {
    /**
     * Only visiType has an initializer. The other five fields are package-private and start null,
     * so a fresh instance returns null from getUid but "" from getVisiType.
     */
    String reportPara;
    String uid;
    String outletName;
    String visiCooler;
    String ticketNo;
    String visiType = "";

    public String getReportPara() {
        return reportPara;
    }

    public void setReportPara(String reportPara) {
        this.reportPara = reportPara;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getVisiCooler() {
        return visiCooler;
    }

    public void setVisiCooler(String visiCooler) {
        this.visiCooler = visiCooler;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getVisiType() {
        return visiType;
    }

    public void setVisiType(String visiType) {
        this.visiType = visiType;
    }

    /**
     * Unset fields print as 'null' while an unset visiType prints as '', for example uid='null'
     * and visiType=''.
     */
    @Override
    public String toString() {
        return "Report_Model{" +
                "reportPara='" + reportPara + '\'' +
                ", uid='" + uid + '\'' +
                ", outletName='" + outletName + '\'' +
                ", visiCooler='" + visiCooler + '\'' +
                ", ticketNo='" + ticketNo + '\'' +
                ", visiType='" + visiType + '\'' +
                '}';
    }
}
