/*
 * Builds one SOAP 1.1 request for the BASE_URL endpoint from a positional string array, sends it,
 * and returns the reply as text. params[0] selects a switch case, and the case decides which named
 * properties are added and from which array indexes. Every case reads [1] as the namespace, [2] as
 * the method name and [4] as the access key, and [3] is always the SOAP action. Two cases also
 * attach an image file name and image string obtained from AppUtils. The transport timeout is
 * 100000 ms, and any exception makes the method return null.
 */
package hspl.com.amms.utils;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DynamicServerSocket {
    public static String POST(String[] params) {

        // request stays null until a matching case assigns it.
        SoapObject request = null;
        String result = null;
        try {

            // params[0] selects which set of properties the request carries
            switch (Integer.parseInt(params[0])) {

                // Case 0 sends a procedure name in [5] and the parameter-name and parameter-value
                // strings in [6] and [7]. This is the same layout as CilsalesServerSocket's case
                // 0, but it goes to BASE_URL, and the array needs at least eight entries.
                case 0:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("ProcName", params[5]);
                    request.addProperty("Strarraysqlparaname", params[6]);
                    request.addProperty("Strarraysqlparavalue", params[7]);

                    Log.e("TAG==", "REQUEST==" + request);
                    break;

                // Case 1 sends UID and PW from [5] and [6]. Unlike most cases, it writes no log
                // line.
                case 1:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("PW", params[6]);
                    break;

                // Case 2 adds only UID from [5], so six entries are enough.
                case 2:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    Log.e("TAG==", "REQUEST==" + request);
                    break;

                // Case 3 carries just the access key, so an array of five entries suffices.
                case 3:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    Log.e("TAG==", "REQUEST==" + request);
                    break;

                // Case 4 sends OIFNO in upper case, which is spelled differently from the OIFNo
                // used by cases 11 and 18. IsCancel and Reason are passed through as the given
                // strings.
                case 4:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("OIFNO", params[5]);
                    request.addProperty("IsCancel", params[6]);
                    request.addProperty("Reason", params[7]);
                    Log.e("TAG==", "request"+request);
                    break;

                // Case 5 sends Scanwith and ScanCode from [5] and [6] without UID. Case 15 is the
                // same pair with UID added first.
                case 5:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("Scanwith", params[5]);
                    request.addProperty("ScanCode", params[6]);

                    Log.e("request", "" + request);
                    break;

                // Case 6 reads seven fields, from [5] through [11], so the array must hold twelve
                // entries.
                case 6:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("MobileNo", params[5]);
                    request.addProperty("UID", params[6]);
                    request.addProperty("OutletUID", params[7]);
                    request.addProperty("OutletName", params[8]);
                    request.addProperty("OutletCode", params[9]);
                    request.addProperty("RDCode", params[10]);
                    request.addProperty("RDName", params[11]);
                    Log.e("request", "" + request);
                    break;

                // Case 8 sends the same two properties from the same indexes as case 14. The two
                // cases differ only in their log tag.
                case 8:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("OutletUID", params[5]);
                    request.addProperty("VisicoolerType", params[6]);
                    Log.e("TAG==", "request" + request);
                    break;

                // Case 9 sends OutletUID alone from [5].
                case 9:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("OutletUID", params[5]);
                    Log.e("TAG==", "request" + request);
                    break;

                // Case 10 reads thirteen fields from [5] through [17] and needs eighteen entries.
                // For example, OldScanCode is [9] and Longitude is [17]. Shifting any index
                // misaligns every property after it.
                case 10:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("OutletUID", params[6]);
                    request.addProperty("Scanwith", params[7]);
                    request.addProperty("ScanCode", params[8]);
                    request.addProperty("OldScanCode", params[9]);
                    request.addProperty("VisicoolerType", params[10]);
                    request.addProperty("RegisterType", params[11]);
                    request.addProperty("MobileNo", params[12]);
                    request.addProperty("Address1", params[13]);
                    request.addProperty("Address2", params[14]);
                    request.addProperty("LandMark", params[15]);
                    request.addProperty("Latitude", params[16]);
                    request.addProperty("Longitude", params[17]);
                    Log.e("TAG==", "request" + request);
                    break;


                // Case 11 takes the image path from [8]. A null path still sends the filename and
                // objfile properties, both as empty strings, so the request shape stays fixed. A
                // missing file or another failure inside AppUtils would end in the outer catch.
                case 11:
                    String MeranetdelCurrentImagePath = params[8];
                    String MeranetdelencodedImage;
                    String MeranetdelimageName;

                    if (MeranetdelCurrentImagePath != null) {
                        MeranetdelencodedImage = AppUtils.getDecodedImage(MeranetdelCurrentImagePath);
                        MeranetdelimageName = AppUtils.getFileName(MeranetdelCurrentImagePath);
                    } else {
                        MeranetdelimageName = "";
                        MeranetdelencodedImage = "";
                    }

                    // The OIFNo value is read from [7], so the image path must stay at [8] even
                    // when it is null.
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("OutletUID", params[6]);
                    request.addProperty("OIFNo", params[7]);
                    request.addProperty("filename", MeranetdelimageName);
                    request.addProperty("objfile", MeranetdelencodedImage);
                    Log.e("request", "" + request);
                    break;


                // Case 12 reads sixteen fields from [5] through [20] and needs twenty-one entries.
                // PMData, StartTime and EndTime are sent exactly as the caller formatted them.
                // [19] and [20] go out as path strings, without the file encoding that cases 11
                // and 13 perform.
                case 12:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("Scanwith", params[6]);
                    request.addProperty("ScanCode", params[7]);
                    request.addProperty("OutletUID", params[8]);
                    request.addProperty("VisicoolerType", params[9]);
                    request.addProperty("MobileNo", params[10]);
                    request.addProperty("Address1", params[11]);
                    request.addProperty("Address2", params[12]);
                    request.addProperty("LandMark", params[13]);
                    request.addProperty("PMData", params[14]);
                    request.addProperty("StartTime", params[15]);
                    request.addProperty("EndTime", params[16]);
                    request.addProperty("Latitude", params[17]);
                    request.addProperty("Longitude", params[18]);
                    request.addProperty("ImagePath1", params[19]);
                    request.addProperty("ImagePath2 ", params[20]);
                    Log.e("TAG==", "PMrequest==" + request);
                    break;


                // Case 13 is like case 11 but without OIFNo, and it takes the image path from [7].
                // The array needs eight entries even when that path is null.
                case 13:
                    String currentImagePath = params[7];
                    String encodedImage;
                    String imageName;

                    if (currentImagePath != null) {
                        encodedImage = AppUtils.getDecodedImage(currentImagePath);
                        imageName = AppUtils.getFileName(currentImagePath);
                    } else {
                        imageName = "";
                        encodedImage = "";
                    }

                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("OutletUID", params[6]);
                    request.addProperty("filename", imageName);
                    request.addProperty("objfile", encodedImage);
                    Log.e("requestPOSTIMAGE", "" + request);
                    break;

                // Case 14 uses the same property set as case 8.
                case 14:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("OutletUID", params[5]);
                    request.addProperty("VisicoolerType", params[6]);
                    Log.e("TAG==1", "request" + request);
                    break;

                // Case 15 matches case 5 plus UID at [5], which moves Scanwith and ScanCode to [6]
                // and [7].
                case 15:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("Scanwith", params[6]);
                    request.addProperty("ScanCode", params[7]);
                    Log.e("TAG==", "request" + request);
                    break;

                // Case 16 repeats case 10's [5] through [15]. It then adds OutletName, RDCode,
                // RDName and ContactPerson, which moves Latitude and Longitude to [20] and [21],
                // so twenty-two entries are needed.
                case 16:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("OutletUID", params[6]);
                    request.addProperty("Scanwith", params[7]);
                    request.addProperty("ScanCode", params[8]);
                    request.addProperty("OldScanCode", params[9]);
                    request.addProperty("VisicoolerType", params[10]);
                    request.addProperty("RegisterType", params[11]);
                    request.addProperty("MobileNo", params[12]);
                    request.addProperty("Address1", params[13]);
                    request.addProperty("Address2", params[14]);
                    request.addProperty("LandMark", params[15]);
                    request.addProperty("OutletName", params[16]);
                    request.addProperty("RDCode", params[17]);
                    request.addProperty("RDName", params[18]);
                    request.addProperty("ContactPerson", params[19]);
                    request.addProperty("Latitude", params[20]);
                    request.addProperty("Longitude", params[21]);
                    Log.e("TAG==", "request" + request);
                    break;

                // Case 17 reads six fields from [5] through [10].
                case 17:
                    request = new SoapObject(params[1], params[2]);

                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("OutletUID", params[6]);
                    request.addProperty("VisicoolerType", params[7]);
                    request.addProperty("Reason", params[8]);
                    request.addProperty("Remark", params[9]);
                    request.addProperty("VisiID", params[10]);
                    Log.e("request", "" + request);
                    break;

                // Case 18 reads fifteen fields from [5] through [19] and needs twenty entries. The
                // lower-case property names town and pin are sent exactly as written.
                case 18:
                    request = new SoapObject(params[1], params[2]);
                    request.addProperty("Accaccesskey", params[4]);
                    request.addProperty("UID", params[5]);
                    request.addProperty("OutletUID", params[6]);
                    request.addProperty("OIFNo", params[7]);
                    request.addProperty("ContactPerson", params[8]);
                    request.addProperty("MobileNo", params[9]);
                    request.addProperty("Address1", params[10]);
                    request.addProperty("Address2", params[11]);
                    request.addProperty("LandMark", params[12]);
                    request.addProperty("town", params[13]);
                    request.addProperty("pin", params[14]);
                    request.addProperty("ScanCode", params[15]);
                    request.addProperty("Latitude", params[16]);
                    request.addProperty("Longitude", params[17]);
                    request.addProperty("AssetCode", params[18]);
                    request.addProperty("SerialNo", params[19]);

                    Log.e("TAG==", "request" + request);
                    break;

            }


            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            // dotNet set to true gives the namespace-qualified element form that ASMX services
            // read.
            envelope.setOutputSoapObject(request);

            // In this ksoap2 constructor the second argument is the timeout in milliseconds, so a
            // call may wait up to 100 seconds. The CILSALES socket uses the library's default
            // timeout instead.
            HttpTransportSE androidHttpTransportn = new HttpTransportSE(AppConstant.BASE_URL, 100000);

            // params[3] is used as the SOAPAction header and has to belong to the method in
            // params[2].
            androidHttpTransportn.call(params[3], envelope);

            // A reply that is not a single primitive makes this cast throw ClassCastException, and
            // the caller then gets null.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            result = response.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The method returns null after any failure, so every caller's callback must handle a null
        // reply.
        return result;
    }

}
