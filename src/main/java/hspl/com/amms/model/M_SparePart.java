/*
 * Wraps a single sparePart string. The only constructor requires that value, so there is no no-arg
 * way to create an instance.
 */
package hspl.com.amms.model;

public class M_SparePart {


    private String sparePart;

    public M_SparePart(String sparePart) {
        this.sparePart = sparePart;
    }

    public String getSparePart() {
        return sparePart;
    }

    public void setSparePart(String sparePart) {
        this.sparePart = sparePart;
    }

    @Override
    public String toString() {
        return "M_SparePart{" +
                "sparePart='" + sparePart + '\'' +
                '}';
    }
}
