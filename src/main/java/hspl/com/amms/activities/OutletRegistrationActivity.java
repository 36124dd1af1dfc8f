/*
 * Start screen for outlet registration. The user either scans a QR code with the ZXing scanner or
 * chooses manual entry, and both paths lead to ValidateCodeActivity. The static isSkip records the
 * path taken: true for manual, false for scan. When the stored "Breakdown Access" preference
 * equals 1, init also asks the GetData service for pending breakdowns for this device's UID, and
 * getResultBack shows the returned text in txt_breakdown_txt.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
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

public class OutletRegistrationActivity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Public static, so the value set on each card tap stays reachable through the class after
     * this screen closes.
     */
    public static boolean isSkip = false;
    private IntentIntegrator qrScan;
    private DatabaseHandler databaseHandler;
    private ActivityCallbackInterface callbackInterface;
    private TextView txt_breakdown_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outletregistration);
        qrScan = new IntentIntegrator(this);
        init();
    }

    private void init() {
        databaseHandler = new DatabaseHandler(this);
        LinearLayout manualcar = findViewById(R.id.car_manualqrcode);
        manualcar.setOnClickListener(this);

        LinearLayout scanqrcar = findViewById(R.id.car_scanqrcode);
        scanqrcar.setOnClickListener(this);

        TextView txtManual = findViewById(R.id.txt_manualqrscan);

        Button btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        callbackInterface = this;

        txt_breakdown_txt = findViewById(R.id.txt_breakdown_txt);

        String breakdownAccess = MyPrefrences.getValueFromPref(this,"Breakdown Access","");
        // isEmpty is checked first, so an unset preference skips the request instead of reaching
        // parseInt.
        if (!TextUtils.isEmpty(breakdownAccess) && Integer.parseInt(breakdownAccess)==1){
            CallWs();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.car_manualqrcode:
                isSkip = true;
                Intent intent =new Intent(this, ValidateCodeActivity.class);
                startActivity(intent);
                AppUtils.showToast(this,"Manual QR code");
                break;

            case R.id.car_scanqrcode:
                isSkip = false;
                // A fresh integrator is set up on each scan, reading only QR codes from camera 0,
                // with no beep and no saved barcode image.
                qrScan = new IntentIntegrator(this);
                qrScan.setDesiredBarcodeFormats("QR_CODE");
                qrScan.setPrompt("Scan a Qr code");
                qrScan.setCameraId(0);
                qrScan.setBeepEnabled(false);
                qrScan.setBarcodeImageEnabled(false);
                qrScan.initiateScan();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed to the superclass instead.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            //we have a result
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    String qrCode=result.getContents();
                    Log.e("TAG==", "QR CODE==" + qrCode);
                    // An empty scanned string is treated the same as no result.
                    if (qrCode.equalsIgnoreCase("")){
                        Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
                    }else {
                        Intent intent = new Intent(this, ValidateCodeActivity.class);
                        intent.putExtra("", result.getContents());
                        startActivity(intent);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Queries HH_PendingBreakDown filtered by UID, using the device UID from the local database,
     * with this activity as the callback. With no connection, an error dialog is shown instead.
     */
    public void CallWs() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {

            CilsalesCommonAsyncTask cilsalesCommonAsyncTask = new CilsalesCommonAsyncTask(this, callbackInterface, "Getting Breakdown");
            cilsalesCommonAsyncTask.execute("0",
                    "https://prodapi.service.example/",
                    "GetData",
                    "https://prodapi.service.example/GetData",
                    "YOUR_API_KEY",
                    "HH_PendingBreakDown",
                    "UID",
                    databaseHandler.getDEVICEUID());

        } else {
            Dialog dialog = CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel);
            dialog.show();
        }
    }
    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "result OutletRegistrationActivity" + result);

        // A null reply is shown as a zero-count message so the text view is never left blank.
        if (result == null) {
            result = "0 Breakdown calls are pending";
        }
        txt_breakdown_txt.setText(result);
    }

}
