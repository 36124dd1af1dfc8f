/*
 * Holds the shared constants for the app's SOAP calls. It has two endpoint sets, the main one and
 * a CILSALES one, each with its own namespace and GetData action. It also has method names paired
 * with SOAP action strings, a block of name strings, Android request codes, a millisecond time
 * unit and image upload settings. Endpoint and image URLs are read once, when the interface is
 * initialized, from JVM system properties, and fall back to built-in defaults when a property is
 * unset. Interface fields are implicitly public, static and final, so any class can read them
 * directly.
 */
package hspl.com.amms.utils;

public interface AppConstant {

    /**
     * DynamicServerSocket posts every request to this URL. Setting the amms.base_url system
     * property before this interface is first used replaces the default. A change made after that
     * is never seen, because the value is fixed at initialization.
     */
    public static final String BASE_URL = System.getProperty("amms.base_url", "https://203.0.113.10/WebServiceAMMS.asmx");

    /**
     * NAMESPACE is the prefix of every SOAP_ACTION_* constant below, so editing it changes all of
     * them. ACTION_NAME spells out the same prefix plus GetData literally, so it would not follow
     * such an edit.
     */
    public static final String NAMESPACE = "http://203.0.113.10/";
    public static final String ACTION_NAME = "http://203.0.113.10/GetData";

    /**
     * CilsalesServerSocket sends to this URL, which the amms.base_url_cilsales property can
     * override. Its namespace and GetData action are the two constants after it, and none of the
     * SOAP_ACTION_* values below use them.
     */
    public static final String BASE_URL_CILSALES = System.getProperty("amms.base_url_cilsales", "https://prodapi.vendor.example/WebServiceAMMS.asmx");
    public static final String NAMESPACE_CILSALES = "https://prodapi.vendor.example/";
    public static final String ACTION_NAME_CILSALES = "https://prodapi.vendor.example/GetData";


    /**
     * Together with NAMESPACE this method name gives the same text that ACTION_NAME holds.
     */
    public static final String METHOD_NAME = "GetData";

    public static final String METHOD_NAME_CHECK_LOGIN = "CheckLogin";
    /**
     * Each SOAP_ACTION_* is NAMESPACE followed by the method name declared just above it. For
     * example, SOAP_ACTION_CHECK_LOGIN is NAMESPACE with CheckLogin appended. The concatenation
     * happens at compile time, because both parts are constant strings.
     */
    public static final String SOAP_ACTION_CHECK_LOGIN = NAMESPACE + METHOD_NAME_CHECK_LOGIN;

    public static final String METHOD_NAME_CHECK_CURRENT_REGISTRATION = "CurrentRegistration";
    public static final String SOAP_ACTION_CHECK_CURRENT_REGISTRATION = NAMESPACE + METHOD_NAME_CHECK_CURRENT_REGISTRATION;

    public static final String METHOD_NAME_TODAYS_CALLS = "TodaysCalls";
    public static final String SOAP_ACTION_TODAYS_CALLS = NAMESPACE + METHOD_NAME_TODAYS_CALLS;


    public static final String METHOD_NAME_OUTLET_DETAILS = "OutletDetails";
    public static final String SOAP_ACTION_OUTLET_DETAILS = NAMESPACE + METHOD_NAME_OUTLET_DETAILS;

    public static final String METHOD_NAME_SEARCH_OUTLETS = "SearchOutlet";
    public static final String SOAP_ACTION_SEARCH_OUTLETS = NAMESPACE + METHOD_NAME_SEARCH_OUTLETS;

    public static final String METHOD_NAME_REGISTER_OUTLET = "RegisterOutlet";
    public static final String SOAP_ACTION_REGISTER_OUTLET = NAMESPACE + METHOD_NAME_REGISTER_OUTLET;

    /**
     * The value is the V2 method name even though the identifier says V1. The server receives the
     * value, and the SOAP action on the next line is built from the same string.
     */
    public static final String METHOD_NAME_RegisterOutletNonMeranetV1 = "RegisterOutletNonMeranetV2";
    public static final String SOAP_ACTION_RegisterOutletNonMeranetV1 = NAMESPACE + METHOD_NAME_RegisterOutletNonMeranetV1;

    public static final String METHOD_NAME_RegisterOutletNonMeranetV1_New = "HH_RegisterOutletNonMeranetV1_New";
    public static final String SOAP_ACTION_RegisterOutletNonMeranetV1_New = NAMESPACE + METHOD_NAME_RegisterOutletNonMeranetV1_New;

    public static final String METHOD_NAME_NEW_OUTLET_REGISTRATION = "SetNewOutletRegistration";
    public static final String SOAP_ACTION_NEW_OUTLET_REGISTRATION = NAMESPACE + METHOD_NAME_NEW_OUTLET_REGISTRATION;

    public static final String METHOD_NAME_PENDING_BREAKDOWN = "PendingBreakDown";
    public static final String SOAP_ACTION_PENDING_BREAKDOWN = NAMESPACE + METHOD_NAME_PENDING_BREAKDOWN;

    public static final String METHOD_NAME_FIR_REASON_LIST = "FIRReasonList";
    public static final String SOAP_ACTION_FIR_REASON_LIST = NAMESPACE + METHOD_NAME_FIR_REASON_LIST;

    public static final String METHOD_NAME_SET_FIR_DETAILS = "SetFIRDetailsV1";
    public static final String SOAP_ACTION_SET_FIR_DETAILS = NAMESPACE + METHOD_NAME_SET_FIR_DETAILS;

    /**
     * Method names go into XML element names, which are case-sensitive. The lower-case spellings
     * here, such as getpmquestion and getcodeDetails, must be kept exactly.
     */
    public static final String METHOD_NAME_GET_PM_QUESTIONS = "getpmquestion";
    public static final String SOAP_ACTION_GET_PM_QUESTIONS = NAMESPACE + METHOD_NAME_GET_PM_QUESTIONS;

    public static final String METHOD_NAME_SET_PM_DATA = "SetPMData";
    public static final String SOAP_ACTION_SET_PM_DATA = NAMESPACE + METHOD_NAME_SET_PM_DATA;

    public static final String METHOD_NAME_SET_PM_DATA_NEW = "SetPMDataNew_V1";
    public static final String SOAP_ACTION_SET_PM_DATA_NEW = NAMESPACE + METHOD_NAME_SET_PM_DATA_NEW;

    public static final String METHOD_NAME_SET_OIF_CANCEL_STATUS = "SetDISCancelStatus";
    public static final String SOAP_ACTION_SET_OIF_CANCEL_STATUS = NAMESPACE + METHOD_NAME_SET_OIF_CANCEL_STATUS;


    public static final String METHOD_NAME_GET_CODE_DETAILS = "getcodeDetails";
    public static final String SOAP_ACTION_GET_CODE_DETAILS = NAMESPACE + METHOD_NAME_GET_CODE_DETAILS;


    public static final String METHOD_NAME_VISICOOLER_LIST = "VisicoolerList";
    public static final String SOAP_ACTION_VISICOOLER_LIST = NAMESPACE + METHOD_NAME_VISICOOLER_LIST;

    public static final String METHOD_NAME_SPAREPART_LIST = "SparepartList";
    public static final String SOAP_ACTION_SPAREPART_LIST = NAMESPACE + METHOD_NAME_SPAREPART_LIST;

    public static final String METHOD_NAME_CHECK_SCAN_CODE = "CheckScanCode";
    public static final String SOAP_ACTION_CHECK_SCAN_CODE = NAMESPACE + METHOD_NAME_CHECK_SCAN_CODE;

    public static final String METHOD_NAME_RD_LIST = "RDList";
    public static final String SOAP_ACTION_RD_LIST = NAMESPACE + METHOD_NAME_RD_LIST;

    public static final String METHOD_NAME_UPLOAD_PHOTO_FILE = "UploadPhotoFile";
    public static final String SOAP_ACTION_UPLOAD_PHOTO_FILE = NAMESPACE + METHOD_NAME_UPLOAD_PHOTO_FILE;

    public static final String METHOD_NAME_UPLOAD_PM_PHOTO = "UploadPMPhotoFile";
    public static final String SOAP_ACTION_UPLOAD_PM_PHOTO = NAMESPACE + METHOD_NAME_UPLOAD_PM_PHOTO;

    /**
     * The three request codes have distinct values, so one result handler can tell their replies
     * apart.
     */
    public static final int REQUEST_CHECK_SETTINGS_GPS = 0x1;

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x2;
    public static final int CAMERA_REQUEST = 101;


    /**
     * The value is 60000 milliseconds. It is computed in int arithmetic and then widened to long,
     * which is well inside the int range.
     */
    public static final long ONE_MIN = 1000 * 60;

    /**
     * In each of these constants the string value is identical to the identifier. Renaming a field
     * must therefore leave its string unchanged.
     */
    public static final String AMMS_MasterData = "AMMS_MasterData";
    public static final String AMMS_SETCallClosure = "AMMS_SETCallClosure";
    public static final String VMSVendor_GetopenTicketsSE = "VMSVendor_GetopenTicketsSE";
    public static final String VMSVendor_GetActionDone = "VMSVendor_GetActionDone";
    public static final String ATS_SETDeploymentForHH = "ATS_SETDeploymentForHH";
    public static final String ATS_GetPulloutdataForHH = "ATS_GetPulloutdataForHH";
    public static final String ATS_SetPulloutdataForHH = "ATS_SetPulloutdataForHH";
    public static final String AMMS_SetDeviceUID = "AMMS_SetDeviceUID";
    public static final String HH_CheckVersionV1 = "HH_CheckVersionV1";
    public static final String ATS_GetTodaysPulloutForHH = "ATS_GetTodaysPulloutForHH";
    public static final String HH_RESETDeployedOIF = "HH_RESETDeployedOIF";
    public static final String ATS_OIFCancellationForHH = "ATS_OIFCancellationForHH";
    public static final String HH_DeleteQRCode = "HH_DeleteQRCode";
    public static final String ATS_CheckStockStatusForHH = "ATS_CheckStockStatusForHH";
    public static final String VMSVendor_GetCallDetailsSE = "VMSVendor_GetCallDetailsSE";
    public static final String HH_PendingBreakDown = "HH_PendingBreakDown";
    public static final String ATS_CancelPulloutForHH = "ATS_CancelPulloutForHH";
    public static final String HH_CheckUserLoginv1 = "HH_CheckUserLoginv1";
    public static final String HH_OutletDetailsNonMeranetNewV1 = "HH_OutletDetailsNonMeranetNewV1";
    /**
     * The amms.image_url_s3 and amms.s3_download_url properties can override these two URLs.
     * S3_DOWNLOAD_URL ends with a slash, so a file name can be appended to it directly.
     */
    public static final String IMAGE_URL_S3 = System.getProperty("amms.image_url_s3", "https://images.example/api/Imageupload/UploadFileToS3Bucket");
    public static final String S3_DOWNLOAD_URL = System.getProperty("amms.s3_download_url", "https://images.example/api/Imageupload/GetDownloadFileFromS3Bucket/");
    /**
     * This folder value holds a slash, so it names a nested path of two segments rather than a
     * single folder.
     */
    public static final String S3_FOLDER_NAME = "HHImages/AMMSimages";
    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";

    public static final String S3_API_IMG_FOLDER_NAME = "apiimages";
    public static final String S3_DEPLOYMENT_FOLDER_NAME = "Deploymentimages";
}
