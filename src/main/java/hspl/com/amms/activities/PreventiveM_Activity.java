/*
 * Starts preventive maintenance: the user either goes to manual code entry or scans a QR code, and
 * a valid scan opens ValidateCode_PMActivity with the scanned text. The static isSkip flag records
 * the chosen path, true for manual and false for scan. When the Breakdown Access preference is 1,
 * the screen also requests the pending-breakdown text on start and shows the reply in
 * txt_breakdown_txt through getResultBack.
 */
package hspl.com.amms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.MyPrefrences;

import java.util.regex.Pattern;

public class PreventiveM_Activity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    private DatabaseHandler databaseHandler;
    private ActivityCallbackInterface callbackInterface;
    private TextView txt_breakdown_txt;
    /**
     * Static, so its value outlives this instance and other screens can read it; each button press
     * overwrites it.
     */
    public static boolean isSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outletregistration);
        callbackInterface = this;
        init();
    }

    private void init() {
        databaseHandler = new DatabaseHandler(PreventiveM_Activity.this);
        LinearLayout linearManualQrCode = (LinearLayout) findViewById(R.id.car_manualqrcode);
        linearManualQrCode.setOnClickListener(this);
        LinearLayout linearScanQrCode = (LinearLayout) findViewById(R.id.car_scanqrcode);
        linearScanQrCode.setOnClickListener(this);
        TextView txt_scanqrcode = (TextView) findViewById(R.id.txt_manualqrscan);
        LinearLayout laySearch = (LinearLayout) findViewById(R.id.lay_back);
        Button btnSearch = findViewById(R.id.btn_back);
        laySearch.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        txt_breakdown_txt = findViewById(R.id.txt_breakdown_txt);
        // The stored value must parse as an integer, or Integer.parseInt throws here outside any
        // catch. Only the value 1 triggers the request.
        String breakdown_access = MyPrefrences.getValueFromPref(this, "Breakdown Access", "");
        int accessValue = Integer.parseInt(breakdown_access);
        if (accessValue == 1) {
            CallWs();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_manualqrcode: {
                // This screen is finished, so going back from the manual screen does not return
                // here.
                isSkip = true;//for manual qr code
                startActivity(new Intent(PreventiveM_Activity.this, ValidateCode_PMActivity.class));
                finish();
                AppUtils.showToast(PreventiveM_Activity.this, "Manual QR code");
            }
            break;
            case R.id.car_scanqrcode: {
                isSkip = false;
                // Opens the ZXing scanner limited to QR codes on camera 0, with no beep and no
                // saved barcode image; the result arrives in onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setDesiredBarcodeFormats("QR_CODE");
                intentIntegrator.setPrompt("Scan a Qr code");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(false);
                intentIntegrator.setBarcodeImageEnabled(false);
                intentIntegrator.initiateScan();

            }
            break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    private boolean validateQRCode(String qrCode) {
        // Each pattern is tested against a one-character substring, so find() simply checks
        // whether that character is an ASCII letter or a digit.
        Pattern LETTER_PATTERN = Pattern.compile("[a-zA-Z]");
        Pattern DIGIT_PATTERN = Pattern.compile("[0-9]");

        if (TextUtils.isEmpty(qrCode)) {
            CommonDialogs.showDialogOK(this, "QR Code compulsory", "Alert", R.drawable.exclamation).show();
            return false;
        } else {
            // A code starting with any of the six listed prefixes is accepted with no further
            // check, e.g. "2017XYZ" passes.
            if (!qrCode.startsWith("2014")&&!qrCode.startsWith("2015")&&!qrCode.startsWith("2016")
                    &&!qrCode.startsWith("2017")&&!qrCode.startsWith("1300")&&!qrCode.startsWith("2018")) {//Otherwise two letters followed by four digits are required
                // Requires at least six characters: two letters followed by four digits. For
                // example, "AB1234" and "AB12345X" pass, "A12345" fails at the second character,
                // and "AB123" fails the length test.
                if (!(qrCode.length() > 5 && LETTER_PATTERN.matcher(qrCode.substring(0, 1)).find()
                        && LETTER_PATTERN.matcher(qrCode.substring(1, 2)).find()
                        && DIGIT_PATTERN.matcher(qrCode.substring(2, 3)).find()
                        && DIGIT_PATTERN.matcher(qrCode.substring(3, 4)).find()
                        && DIGIT_PATTERN.matcher(qrCode.substring(4, 5)).find()
                        && DIGIT_PATTERN.matcher(qrCode.substring(5, 6)).find())) {
                    // The caller also shows a toast when this returns false, so an invalid scan
                    // produces both messages.
                    CommonDialogs.showDialogOK(this, "QR Code is Invalid", "Alert", R.drawable.exclamation).show();
                    return false;
                }
            }else{
                Log.e("TAG== inside if", "MATCH");
            }
            return true;
        }
    }

    /*======================Webservice ::-Getting the breakdown data==========================================*/
    public void CallWs() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // The async task reports to callbackInterface, which is this activity, so the reply
            // lands in getResultBack.
            CilsalesCommonAsyncTask cilsalesCommonAsyncTask = new CilsalesCommonAsyncTask(
                    PreventiveM_Activity.this, callbackInterface, "Getting Breakdown");
            // Requests HH_PendingBreakDown, pairing the name UID with the device UID read from the
            // database.
            cilsalesCommonAsyncTask.execute("0", "https://prodapi.dataservice.example/", "GetData", "https://prodapi.dataservice.example/GetData",
                    "YOUR_SESSION_ID", "HH_PendingBreakDown", "UID", databaseHandler.getDEVICEUID());
        } else {
            CommonDialogs.showDialogOK(PreventiveM_Activity.this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not from the scanner, and those go
        // to the default handling.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            // Null contents means the scan was cancelled or produced no text.
            if (intentResult.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    String code = intentResult.getContents();
                    if (code.equalsIgnoreCase("")) {
                        Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
                    } else {
                        if (validateQRCode(code)) {
                            Intent purchaseIntent = new Intent(PreventiveM_Activity.this, ValidateCode_PMActivity.class);
                            purchaseIntent.putExtra("", intentResult.getContents());
                            // Unlike the manual path, this screen stays open, so back returns
                            // here.
                            startActivity(purchaseIntent);
                        } else {
                            Toast.makeText(this, "QR Code is Invalid", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void getResultBack(String result) {
        if (result == null) {
            result = "0 Breakdown calls are pending";
        }
        // A null reply shows the zero-pending text; any other reply is shown exactly as received.
        txt_breakdown_txt.setText(result);

    }
}
