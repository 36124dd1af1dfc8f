/*
 * Describes one breakdown call: its ticket, outlet, reason, status and time, all kept as strings
 * exactly as received. Only getters and setters are provided, so a new instance starts with every
 * field null until it is filled. toString prints all five fields for logging.
 */
package hspl.com.amms.model;

public class BreakdownResponse {

    private String ticketNo;
    private String outletName;
    private String reason;
    private String callStatus;
    /**
     * "yyyy-MM-dd HH:mm": BreakdownMaintainanceAdapter splits it at the space into date and time.
     */
    private String dateTime;

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null in this output.
        return "BreakdownResponse{" +
                "ticketNo='" + ticketNo + '\'' +
                ", outletName='" + outletName + '\'' +
                ", reason='" + reason + '\'' +
                ", callStatus='" + callStatus + '\'' +
                ", dateTime='" + dateTime + '\'' +
                '}';
    }
}
