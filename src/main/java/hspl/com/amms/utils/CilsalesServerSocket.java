/*
 * Builds one SOAP 1.1 request for the CILSALES endpoint and returns the reply as text. The array
 * layout is fixed: [0] selects the layout, where only 0 is handled, then [1] is the namespace, [2]
 * the method name, [3] the SOAP action, and [4] to [7] are the access key, procedure name,
 * parameter names and parameter values. Any failure yields null, including a non-numeric selector,
 * an array shorter than eight entries, a transport error or a non-primitive reply.
 */
package hspl.com.amms.utils;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CilsalesServerSocket {
    public static String POST(String[] params) {

        String result = null;
        try {
            SoapObject request = null;
            // params[0] selects the request layout; only stored procedure calls are supported here
            switch (Integer.parseInt(params[0])) {
                case 0:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("ProcName",params[5]);
                    request.addProperty("Strarraysqlparaname",params[6]);
                    request.addProperty("Strarraysqlparavalue",params[7]);

                    Log.e("TAG==", "REQUEST==" + request);
                    break;
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set to true, ksoap2 writes the request in the namespace-qualified form
            // that ASMX services read.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransportn = new HttpTransportSE(AppConstant.BASE_URL_CILSALES);

            // params[3] becomes the SOAPAction header, so it must match the method named in
            // params[2].
            androidHttpTransportn.call(params[3], envelope);

            // The cast assumes a single primitive reply. A structured reply throws
            // ClassCastException, which the catch block turns into a null result.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            result = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

}
