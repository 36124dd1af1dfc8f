// Stands in for the ksoap2-android SOAP client (not served by any registry), written from the
// app's calls in DynamicServerSocket and CilsalesServerSocket.
package org.ksoap2.serialization;

/**
 * The text of one reply element, the MethodResult of a .NET-style response.
 */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
