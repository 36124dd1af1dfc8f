/*
 * Holds one reason text, given at construction and replaceable; toString shows it for logging.
 */
package hspl.com.amms.model;

public class M_Reason {

    private String reason;

    public M_Reason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "M_Reason{" +
                "reason='" + reason + '\'' +
                '}';
    }
}
