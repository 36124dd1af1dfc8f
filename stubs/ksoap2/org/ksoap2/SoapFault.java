// Stands in for the ksoap2-android SOAP client (not served by any registry), written from the
// app's calls in DynamicServerSocket and CilsalesServerSocket.
package org.ksoap2;

import java.io.IOException;

/**
 * A soap:Fault reply. SoapSerializationEnvelope.getResponse() throws it.
 */
public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
