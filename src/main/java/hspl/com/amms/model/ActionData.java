/*
 * Holds one action string, which can be replaced after construction; toString shows it for
 * logging.
 */
package hspl.com.amms.model;

public class ActionData {

    private String action;

    public ActionData(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "ActionData{" +
                "action='" + action + '\'' +
                '}';
    }
}
