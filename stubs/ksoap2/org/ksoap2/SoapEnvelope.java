// Stands in for the ksoap2-android SOAP client (not served by any registry), written from the
// app's calls in DynamicServerSocket and CilsalesServerSocket.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
