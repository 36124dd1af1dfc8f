/*
 * Holds one cooler name, given at construction and replaceable; toString shows it for logging.
 */
package hspl.com.amms.model;

public class M_Cooler {

    private String coolerName;

    public M_Cooler(String coolerName) {
        this.coolerName = coolerName;
    }

    public String getCoolerName() {
        return coolerName;
    }

    public void setCoolerName(String coolerName) {
        this.coolerName = coolerName;
    }

    @Override
    public String toString() {
        return "M_Cooler{" +
                "coolerName='" + coolerName + '\'' +
                '}';
    }
}
