/*
 * Single-method callback: an implementer receives one String result through getResultBack.
 */
package hspl.com.amms.interfaces;

public interface ActivityCallbackInterface {
    void getResultBack(String result);
}
