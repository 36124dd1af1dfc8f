/*
 * Holds four strings, pullOutNo, outletUId, outletName and visicooler, set through setters after
 * the implicit no-arg constructor, and toString prints all four. It does not implement
 * Serializable.
 */
package hspl.com.amms.model;

public class PulloutResult {
    /**
     * These fields are package-private and uninitialized, so each value is null until its setter
     * runs, and toString then shows it as 'null'.
     */
    String pullOutNo, outletUId, outletName, visicooler;

    public String getPullOutNo() {
        return pullOutNo;
    }

    public void setPullOutNo(String pullOutNo) {
        this.pullOutNo = pullOutNo;
    }

    public String getOutletUId() {
        return outletUId;
    }

    public void setOutletUId(String outletUId) {
        this.outletUId = outletUId;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getVisicooler() {
        return visicooler;
    }

    public void setVisicooler(String visicooler) {
        this.visicooler = visicooler;
    }

    @Override
    public String toString() {
        return "PulloutResult{" +
                "pullOutNo='" + pullOutNo + '\'' +
                ", outletUId='" + outletUId + '\'' +
                ", outletName='" + outletName + '\'' +
                ", visicooler='" + visicooler + '\'' +
                '}';
    }
}
