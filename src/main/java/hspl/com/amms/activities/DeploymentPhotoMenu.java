/*
 * Drives the photo, QR-code and asset-code step of a cooler deployment for one outlet record, then
 * submits it. Screen state is restored from the first row of the local M_DeploymentOutlet table.
 * Each captured photo path, scanned code, asset code and GPS fix is written back to that row,
 * keyed by the OIF number. Pressing Save validates the inputs and then runs a chain of web calls
 * whose replies all arrive in getResultBack: a scan-code check, six image uploads, six downloads
 * of those images, outlet registration, and finally the pipe-delimited deployment submission. The
 * shared WS_CALL field tells getResultBack which request it is answering, and the upload and
 * download counters tell it which image comes next, so only one request of the chain can be
 * outstanding at a time.
 */
package hspl.com.amms.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.M_Deploymet_Outlet;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.CustomProgressDialog;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MultipartUtility;
import hspl.com.amms.utils.MyPrefrences;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every card and button, as the Play services connection and
 * location callbacks, and as the ActivityCallbackInterface that each async task reports its reply
 * to.
 */
public class DeploymentPhotoMenu extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ActivityCallbackInterface {

    /**
     * Handler built on the application context in initViews. It is used for every read and write
     * of the deployment row.
     */
    private DatabaseHandler dbHandler;
    private Button btn_back, btn_save, btn_cancleDeployment;
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Second handler, on the activity context. Here it is used only to read the device UID for the
     * registration and reset calls.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Rows reloaded from the database after the scan-code check passes. Element 0 supplies every
     * name and path used by the upload, download and submission steps, so it is empty until
     * WS_CALL 4 succeeds.
     */
    private ArrayList<M_Deploymet_Outlet> finalArrayList;

    /**
     * Local file paths of the six photos, mirrored into the row's name columns; validateImages
     * treats a path whose file is absent as a photo not taken. oifNo is the key for every
     * updateData call.
     */
    private String ph1Path = "", ph2Path = "", ph3AgrPath = "", ph4AgrPath = "", ph5DisPath = "", phIDPath = "", oifNo = "";
    /**
     * Slot of the photo screen most recently opened: 1 cooler, 2 outlet with cooler, 3 ID, 4 and 5
     * agreement pages, 6 DIS page. onActivityResult reads it to decide which path and columns the
     * returned image belongs to.
     */
    private int imageFlag = 0;
    /**
     * Identifies the outstanding request: 1 image upload, 2 deployment submission, 3 outlet
     * registration, 4 scan-code check, 5 deployment reset. Each sender sets it before starting its
     * task, and getResultBack branches on it.
     */
    private int WS_CALL = 0;
    /**
     * Number of uploads confirmed in the current Save run. The value after incrementing selects
     * the next image to upload, and at 6 the download phase begins.
     */
    private int imageWebserviceFlag = 0;
    /**
     * Number of images read back successfully in the current run; at 6 the registration call is
     * made. It is reset to 0 on a failed download and when the scan-code check passes.
     */
    private int imageDownloadFlag = 0;
    /**
     * deploymentStr holds the 18 pipe-separated values built after the scan-code check; it is sent
     * only after registration succeeds. visiType is read from preferences once, in initViews.
     */
    private String deploymentStr = "", visiType = "";
    /**
     * Points at this activity and is handed to every async task, so replies reach getResultBack.
     */
    private ActivityCallbackInterface callbackInterface;
    private ArrayList<M_Deploymet_Outlet> mDeploymentArraylist = new ArrayList<>();
    private CardView cdQRCode, cdPhotoID, cdPh1, cdPh2, cdPhotoAgrmentPage1, cdPhotoAgrmentPage2, cdPhotoDisPage1;
    private ImageView img_qrcode, img_idCard, img_coolerPhoto, img_outletWithCooler, img_agr1, img_agr2, img_dis;
    private EditText edtQrCode, edtAssetCode;
    private IntentIntegrator qrScan;
    /**
     * elapsedRealtime of the last accepted Save press, compared against on the next press.
     */
    private long lastClickTime = 0;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code under which Play services returns the outcome of its resolution screen.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private LocationRequest mLocationRequest;
    /**
     * Most recent fix. Both values stay 0.0 until a location arrives, and whatever they hold is
     * stored when the scan-code check passes.
     */
    private double currentLatitude, currentLongitude;
    /**
     * Read from the two fields on Save and reused by the row update and registration steps after
     * the asynchronous scan-code check returns.
     */
    private String assetCode="",qrCode="";

    /**
     * Builds the location client and the location request, then binds the views. The client is
     * only built here; connecting happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deployment);

        mContext = DeploymentPhotoMenu.this;
        databaseHandler = new DatabaseHandler(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // High accuracy, a fix requested every 10 000 ms, and fixes accepted as often as every 1
        // 000 ms.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1 * 1000);

        initViews();

        // One progress dialog is reused across the whole upload and download chain. Its window
        // background is made transparent.
        progressDialog = new CustomProgressDialog(mContext, "Uploading Images Please wait...");
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Loads the saved deployment row, binds views and listeners, and paints each card red or green
     * from the stored state, so a resumed deployment shows what is already captured.
     */
    private void initViews() {

        finalArrayList = new ArrayList<>();
        dbHandler = new DatabaseHandler(getApplicationContext());
        // Read once at startup; only element 0 is ever used.
        mDeploymentArraylist = dbHandler.getDeploymetOutlets();

        qrScan = new IntentIntegrator(this);
        visiType = MyPrefrences.getValueFromPref(getApplicationContext(), "VISI_TYPE", "");

        cdQRCode = (CardView) findViewById(R.id.cardviewQRCode);
        cdPhotoID = (CardView) findViewById(R.id.cardviewIDCard);
        cdPh1 = (CardView) findViewById(R.id.cardviewPh1);
        cdPh2 = (CardView) findViewById(R.id.cardviewPh2);
        cdPhotoAgrmentPage1 = (CardView) findViewById(R.id.cardviewPh3);
        cdPhotoAgrmentPage2 = (CardView) findViewById(R.id.cardviewPh4);
        cdPhotoDisPage1 = (CardView) findViewById(R.id.cardviewPh5);

        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        img_idCard = (ImageView) findViewById(R.id.img_idCard);
        img_coolerPhoto = (ImageView) findViewById(R.id.img_coolerPhoto);
        img_outletWithCooler = (ImageView) findViewById(R.id.img_outletWithCooler);
        img_agr1 = (ImageView) findViewById(R.id.img_agr1);
        img_agr2 = (ImageView) findViewById(R.id.img_agr2);
        img_dis = (ImageView) findViewById(R.id.img_dis);

        edtAssetCode = (EditText) findViewById(R.id.deploymentAssetCodeTxt);

        edtQrCode = (EditText) findViewById(R.id.deploymentQRCodeTxt);
        edtQrCode.setEnabled(false);

        btn_back = (Button) findViewById(R.id.deploymentBtnBack);
        btn_cancleDeployment = (Button) findViewById(R.id.deploymentBtnCancleDeployment);
        btn_save = (Button) findViewById(R.id.deploymentBtnSave);

        // Kept as a field so the request methods can pass this activity to their async tasks as
        // the reply callback.
        callbackInterface = this;

        cdQRCode.setOnClickListener(this);
        cdPhotoID.setOnClickListener(this);
        cdPh1.setOnClickListener(this);
        cdPh2.setOnClickListener(this);
        cdPhotoAgrmentPage1.setOnClickListener(this);
        cdPhotoAgrmentPage2.setOnClickListener(this);
        cdPhotoDisPage1.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_cancleDeployment.setOnClickListener(this);

        // Only a null list is guarded against. A non-null list must hold at least one row, since
        // get(0) is read unconditionally.
        if (mDeploymentArraylist != null) {

            String ScanCode = mDeploymentArraylist.get(0).getScanCode();
            String ph1 = mDeploymentArraylist.get(0).getPh1();
            String ph2 = mDeploymentArraylist.get(0).getPh2();
            String phID = mDeploymentArraylist.get(0).getPhID();
            String phAgrPage1 = mDeploymentArraylist.get(0).getPhAgr1();
            String phAgrPage2 = mDeploymentArraylist.get(0).getPhAgr2();
            String phDisPage = mDeploymentArraylist.get(0).getPhDis();
            // The stored file paths are restored so that validation, and reopening a photo screen,
            // work without retaking the photos.
            ph1Path = mDeploymentArraylist.get(0).getPh1Name();
            ph2Path = mDeploymentArraylist.get(0).getPh2Name();
            phIDPath = mDeploymentArraylist.get(0).getPhIDName();
            ph3AgrPath = mDeploymentArraylist.get(0).getPhAgr1Name();
            ph4AgrPath = mDeploymentArraylist.get(0).getPhAgr2Name();
            ph5DisPath = mDeploymentArraylist.get(0).getPhDisName();
            oifNo = mDeploymentArraylist.get(0).getOIFNo();
            assetCode=mDeploymentArraylist.get(0).getAssetCode();
            edtQrCode.setText(ScanCode);
            edtAssetCode.setText(assetCode);

            // The QR card turns red when the stored scan code is empty. Each photo card turns red
            // only when its flag is exactly N; any other value paints it green.
            if (TextUtils.isEmpty(ScanCode)) {
                cdQRCode.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
            } else {
                cdQRCode.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
            }
            if (ph1.equals("N")) {
                cdPh1.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
            } else {
                cdPh1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
            }
            if (ph2.equals("N")) {
                cdPh2.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
            } else {
                cdPh2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
            }
            if (phID.equals("N")) {
                cdPhotoID.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
            } else {
                cdPhotoID.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
            }
            if (phAgrPage1.equals("N")) {
                cdPhotoAgrmentPage1.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
            } else {
                cdPhotoAgrmentPage1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
            }
            if (phAgrPage2.equals("N")) {
                cdPhotoAgrmentPage2.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
            } else {
                cdPhotoAgrmentPage2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
            }
            if (phDisPage.equals("N")) {
                cdPhotoDisPage1.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
            } else {
                cdPhotoDisPage1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
            }
        }

        // Persists the asset code after every edit. Typing AB1234 causes six updates, one per
        // character, and the last one is what a restart restores.
        edtAssetCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dbHandler.updateData("M_DeploymentOutlet", "AssetCode", edtAssetCode.getText().toString(),
                        "OIFNo", oifNo);
            }
        });
    }

    /**
     * Routes taps: the QR card opens the barcode scanner, each photo card opens ImageFullScreen
     * for its slot, and the three buttons go back, cancel the deployment, or start the save chain.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardviewQRCode:
                // A fresh integrator is configured on each tap: QR format only, camera 0, no beep
                // and no saved barcode image. Its result comes back through the non-camera branch
                // of onActivityResult.
                qrScan = new IntentIntegrator(this);
                qrScan.setDesiredBarcodeFormats("QR_CODE");
                qrScan.setPrompt("Scan a Qr code");
                qrScan.setCameraId(0);
                qrScan.setBeepEnabled(false);
                qrScan.setBarcodeImageEnabled(false);
                qrScan.initiateScan();
                break;
            case R.id.cardviewIDCard:
                // imageFlag must be set before launching. onActivityResult reads only the path
                // from the reply and uses this field to choose the slot.
                imageFlag = 3;
                Intent intent3 = new Intent(DeploymentPhotoMenu.this, ImageFullScreen.class);
                // sending data to new activity
                intent3.putExtra("imageFlag", 3);
                intent3.putExtra("imagepath", phIDPath);
                intent3.putExtra("OIF_No", oifNo);
                startActivityForResult(intent3, AppConstant.CAMERA_REQUEST);
                break;

            case R.id.cardviewPh1:
                imageFlag = 1;
                Intent intent1 = new Intent(DeploymentPhotoMenu.this, ImageFullScreen.class);
                // sending data to new activity
                intent1.putExtra("imageFlag", 1);
                intent1.putExtra("imagepath", ph1Path);
                intent1.putExtra("OIF_No", oifNo);
                startActivityForResult(intent1, AppConstant.CAMERA_REQUEST);
                break;
            case R.id.cardviewPh2:
                imageFlag = 2;
                Intent intent2 = new Intent(DeploymentPhotoMenu.this, ImageFullScreen.class);
                // sending data to new activity
                intent2.putExtra("imageFlag", 2);
                intent2.putExtra("imagepath", ph2Path);
                intent2.putExtra("OIF_No", oifNo);
                startActivityForResult(intent2, AppConstant.CAMERA_REQUEST);
                break;
            case R.id.cardviewPh3:
                // Card Ph3 maps to slot 4 because slot 3 belongs to the ID card. Slot numbers
                // match the branches in onActivityResult, not the card names.
                imageFlag = 4;
                Intent intent4 = new Intent(DeploymentPhotoMenu.this, ImageFullScreen.class);
                // sending data to new activity
                intent4.putExtra("imageFlag", 4);
                intent4.putExtra("imagepath", ph3AgrPath);
                intent4.putExtra("OIF_No", oifNo);
                startActivityForResult(intent4, AppConstant.CAMERA_REQUEST);
                break;

            case R.id.cardviewPh4:
                imageFlag = 5;
                Intent intent5 = new Intent(DeploymentPhotoMenu.this, ImageFullScreen.class);
                // sending data to new activity
                intent5.putExtra("imageFlag", 5);
                intent5.putExtra("imagepath", ph4AgrPath);
                intent5.putExtra("OIF_No", oifNo);
                startActivityForResult(intent5, AppConstant.CAMERA_REQUEST);
                break;
            case R.id.cardviewPh5:
                imageFlag = 6;
                Intent intent6 = new Intent(DeploymentPhotoMenu.this, ImageFullScreen.class);
                // sending data to new activity
                intent6.putExtra("imageFlag", 6);
                intent6.putExtra("imagepath", ph5DisPath);
                intent6.putExtra("OIF_No", oifNo);
                startActivityForResult(intent6, AppConstant.CAMERA_REQUEST);
                break;
            case R.id.deploymentBtnBack:
                onBackPressed();
                break;
            case R.id.deploymentBtnCancleDeployment:
                // Asks for confirmation first; the deletion below runs only from the OK button.
                final Dialog dialog = CommonDialogs.showAlertDialog(DeploymentPhotoMenu.this, "Alert",
                        "This will clear all your saved data.Do you want to continue?", R.drawable.exclamation);
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Deletes the cooler, outlet-with-cooler and ID photo files.
                        File f1 = new File(ph1Path);
                        if (f1.exists()) {
                            f1.delete();
                        }
                        File f2 = new File(ph2Path);
                        if (f2.exists()) {
                            f2.delete();
                        }
                        File f3 = new File(phIDPath);
                        if (f3.exists()) {
                            f3.delete();
                        }
                        // Drops the deployment table, opens the outlet search screen with
                        // CLEAR_TOP, and finishes this screen.
                        dbHandler.dropM_DeploymentOutlet();
                        Intent intent = new Intent(DeploymentPhotoMenu.this, DeploymentOutletSearch.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.deploymentBtnSave:
                // mis- clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    // A press inside the window is dropped, so a double tap cannot start two save
                    // chains that share WS_CALL and the counters.
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                 assetCode = edtAssetCode.getText().toString();
                 qrCode = edtQrCode.getText().toString();
                // Validation runs asset code, then QR code, then photos. Each validator shows its
                // own dialog, and the first failure stops the rest. checkPermissions starts
                // location updates when permitted, and the scan-code check then starts the
                // asynchronous save chain.
                if (validateAssetCode(assetCode)) {
                    if (validateQRCode(qrCode)) {
                        if (validateImages(ph1Path, ph2Path, phIDPath, ph3AgrPath, ph4AgrPath, ph5DisPath)) {
                            checkPermissions();
                            callCheckScanCode(qrCode);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Handles two kinds of result. A camera-screen result with code 201 carries the compressed
     * image path; it is stored in the slot chosen by imageFlag and written to the row as a Y flag
     * plus the path. Any other result is handed to the ZXing parser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstant.CAMERA_REQUEST && resultCode == 201) {
            Log.e("TAG==", "Image compress path == " + data.getStringExtra("path"));

            // Slot 6, and any value outside 1 to 5, lands in the final else branch and updates the
            // DIS columns.
            if (imageFlag == 1) {
                cdPh1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                ph1Path = data.getStringExtra("path");
                dbHandler.updateData("M_DeploymentOutlet", "Ph1", "Y", "OIFNo", oifNo);
                dbHandler.updateData("M_DeploymentOutlet", "Ph1Name", ph1Path, "OIFNo", oifNo);

            } else if (imageFlag == 2) {
                cdPh2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                ph2Path = data.getStringExtra("path");
                dbHandler.updateData("M_DeploymentOutlet", "Ph2", "Y", "OIFNo", oifNo);
                dbHandler.updateData("M_DeploymentOutlet", "Ph2Name", ph2Path, "OIFNo", oifNo);

            } else if (imageFlag == 3) {
                cdPhotoID.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                phIDPath = data.getStringExtra("path");
                dbHandler.updateData("M_DeploymentOutlet", "PhID", "Y", "OIFNo", oifNo);
                dbHandler.updateData("M_DeploymentOutlet", "PhIDName", phIDPath, "OIFNo", oifNo);

            } else if (imageFlag == 4) {
                cdPhotoAgrmentPage1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                ph3AgrPath = data.getStringExtra("path");
                dbHandler.updateData("M_DeploymentOutlet", "PhAgrPage1", "Y", "OIFNo", oifNo);
                dbHandler.updateData("M_DeploymentOutlet", "PhAgrPage1Name", ph3AgrPath, "OIFNo", oifNo);

            } else if (imageFlag == 5) {
                cdPhotoAgrmentPage2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                ph4AgrPath = data.getStringExtra("path");
                dbHandler.updateData("M_DeploymentOutlet", "PhAgrPage2", "Y", "OIFNo", oifNo);
                dbHandler.updateData("M_DeploymentOutlet", "PhAgrPage2Name", ph4AgrPath, "OIFNo", oifNo);

            } else {
                cdPhotoDisPage1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                ph5DisPath = data.getStringExtra("path");
                dbHandler.updateData("M_DeploymentOutlet", "DISPage", "Y", "OIFNo", oifNo);
                dbHandler.updateData("M_DeploymentOutlet", "DISName", ph5DisPath, "OIFNo", oifNo);
            }
        } else {
            // Scanner results and every other request code arrive here. parseActivityResult
            // returns null when the request code is not the scanner's, so those results are
            // ignored.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                //if qrcode has nothing in it
                if (result.getContents() == null) {
                    Toast.makeText(DeploymentPhotoMenu.this, "Result Not Found", Toast.LENGTH_LONG).show();
                } else {
                    //if qr contains data
                    try {
                        // The scanned text is shown, the card goes green and ScanCode is saved.
                        // Checking the code's format waits until Save.
                        edtQrCode.setText(result.getContents());
                        cdQRCode.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                        dbHandler.updateData("M_DeploymentOutlet", "ScanCode", result.getContents(), "OIFNo", oifNo);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(DeploymentPhotoMenu.this, result.getContents(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Checks that a file exists at each of the six paths, in the order ID, cooler, outlet with
     * cooler, agreement page 1, agreement page 2, DIS page. Only the first missing photo is named
     * in a dialog. Returns true only when all six exist; existence is the sole test, so any path
     * whose file is still present passes.
     */
    private boolean validateImages(String ph1Str, String ph2Str, String phIdStr, String ph3AgrPath, String ph4AgrPath, String ph5DisPath) {
        boolean isValid = false;
        Log.e("TAG==", "phIdStr==" + phIdStr);
        File f1 = new File(ph1Str);
        File f2 = new File(ph2Str);
        File f3 = new File(phIdStr);
        File f4 = new File(ph3AgrPath);
        File f5 = new File(ph4AgrPath);
        File f6 = new File(ph5DisPath);

        if (!f3.exists()) {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Take Id Proof photo", "Alert", R.drawable.exclamation).show();
        } else if (!f1.exists()) {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Take Cooler photo", "Alert", R.drawable.exclamation).show();
        } else if (!f2.exists()) {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Take  Outlet Photo with Cooler", "Alert", R.drawable.exclamation).show();
        } else if (!f4.exists()) {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Take Agreement page 1", "Alert", R.drawable.exclamation).show();
        } else if (!f5.exists()) {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Take Agreement page 2", "Alert", R.drawable.exclamation).show();
        } else if (!f6.exists()) {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Take DIS page 1", "Alert", R.drawable.exclamation).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Accepts a code of at least six characters whose first two are uppercase A to Z and whose
     * next four are digits 0 to 9; characters after the sixth are not checked. For example, AB1234
     * and AB1234X pass, while ab1234 and AB123 fail. An empty field gets its own compulsory-field
     * dialog.
     */
    private boolean validateAssetCode(String assetCode) {
        boolean isValid = false;
        // Each pattern is run against a one-character substring, so find acts as a
        // single-character class match.
        Pattern assetCodePatAlpha = Pattern.compile("[A-Z]");
        Pattern assetCodePatNumb = Pattern.compile("[0-9]");

        if (assetCode.length() == 0) {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Asset Code complusary", "Alert", R.drawable.exclamation).show();
        } else if (assetCode.length() > 5 &&
                (assetCodePatAlpha.matcher(assetCode.substring(0, 1)).find()) &&
                (assetCodePatAlpha.matcher(assetCode.substring(1, 2)).find()) &&
                (assetCodePatNumb.matcher(assetCode.substring(2, 3)).find()) &&
                (assetCodePatNumb.matcher(assetCode.substring(3, 4)).find()) &&
                (assetCodePatNumb.matcher(assetCode.substring(4, 5)).find()) &&
                (assetCodePatNumb.matcher(assetCode.substring(5, 6)).find())
                )
        {
            isValid = true;
        }
        else {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    "Asset Code is Invalid", "Alert", R.drawable.exclamation).show();
        }
        return isValid;
    }

    /**
     * A code that starts with any of the six fixed four-digit prefixes is accepted with no further
     * check. Any other code must pass the same two-letters-then-four-digits test as the asset
     * code. An empty code fails that test and shows the invalid-code dialog.
     */
    private boolean validateQRCode(String qrCode) {
        boolean isValid = false;

        Pattern qrPatternLetter = Pattern.compile("[A-Z]");
        Pattern qrPatternDigit = Pattern.compile("[0-9]");

        // Matched with startsWith, so only the first four characters matter on this path and the
        // length is never checked.
        if (!qrCode.startsWith("2014") && !qrCode.startsWith("2015") && !qrCode.startsWith("2016")
                && !qrCode.startsWith("2017") && !qrCode.startsWith("1300") && !qrCode.startsWith("2018")
                ) {
            if (qrCode.length() > 5 && qrPatternLetter.matcher(qrCode.substring(0, 1)).find()
                    && qrPatternLetter.matcher(qrCode.substring(1, 2)).find()
                    && qrPatternDigit.matcher(qrCode.substring(2, 3)).find()
                    && qrPatternDigit.matcher(qrCode.substring(3, 4)).find()
                    && qrPatternDigit.matcher(qrCode.substring(4, 5)).find()
                    && qrPatternDigit.matcher(qrCode.substring(5, 6)).find()) {

                Log.e("TAG== inside else if", "MATCH");
                isValid = true;
            } else {
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "This QR Code is Invalid", "Alert", R.drawable.exclamation).show();
                Log.e("TAG== inside else ", " Not MATCH");
            }
        }else {
            Log.e("TAG== inside if", "MATCH");
            isValid=true;
        }
        return isValid;
    }

    /**
     * Connects on every return to the foreground. onConnected then runs the permission check that
     * starts location updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(this.getClass().getSimpleName(), "onPause()");
        //Disconnect google client when app is not in foreground
        if (mGoogleApiClient.isConnected()) {
            // Updates are removed while the client is still connected, then it disconnects. The
            // isConnected guard skips both when the connection never completed.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Connection is the earliest point at which location can start. The permission check here
     * either requests the permission or calls startLocationUpdates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Lets Play services show its resolution screen when one exists; the outcome returns to
     * onActivityResult under request code 9000. Without a resolution only the error code is
     * logged, and location stays unavailable.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    /**
     * Each fix overwrites the fields and is saved to the row as text, so the latest position
     * survives a restart. With a 1 s fastest interval this can write up to about once a second.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        dbHandler.updateData("M_DeploymentOutlet", "Latitude", String.valueOf(currentLatitude),
                "OIFNo", oifNo);
        dbHandler.updateData("M_DeploymentOutlet", "Longitude", String.valueOf(currentLongitude),
                "OIFNo", oifNo);

    }

    /**
     * Runs only when the client is connected and fine location is granted. It requests updates
     * immediately, then separately asks the settings API whether the high-accuracy request can be
     * met, with setAlwaysShow set.
     */
    protected void startLocationUpdates() {
        if (mGoogleApiClient.isConnected() && ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
                    .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult locationSettingsResult) {
                            final Status status = locationSettingsResult.getStatus();
                            // Only SUCCESS and RESOLUTION_REQUIRED are handled; any other status
                            // code is ignored.
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    // Location settings are satisfied. Initialize location requests here.
                                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        // Uses the last known location at once when there is one;
                                        // otherwise updates are requested again.
                                        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                        if (mLastLocation == null) {
                                            LocationServices.FusedLocationApi.requestLocationUpdates(
                                                    mGoogleApiClient, mLocationRequest, DeploymentPhotoMenu.this);
                                        } else {
                                            currentLatitude = mLastLocation.getLatitude();
                                            currentLongitude = mLastLocation.getLongitude();
                                        }
                                    }
                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. Ask the user to enable them
                                    // from the system location settings.
                                    try {
                                        // Tells the user to choose high accuracy. The OK button
                                        // opens the system location settings rather than an in-app
                                        // resolution.
                                        final Dialog dialog = CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                                                "Please Select High Accuracy for GPS Location", "Turn on GPS!", R.drawable.exclamation);
                                        dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            }
                                        });
                                    } catch (Exception e) {
                                        // Ignore the error.
                                    }
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Requests fine location when it is not granted, under REQUEST_ID_MULTIPLE_PERMISSIONS. When
     * it is granted, updates start only if the client is already connected; otherwise onConnected
     * runs this check again once the connection completes.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), AppConstant.REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
            }
        }
    }

    /**
     * Loads the uploaded copy of an image into a view with Picasso after a 400 ms delay, bypassing
     * the memory and network caches. The URL uses only the file name of the local path, under
     * Deploymentimages, the same key ImageLoadTask builds. Success increments imageDownloadFlag
     * and both outcomes report through setImageFromS3, so it feeds the same download chain.
     */
    public void setImageFromS3Bucket(String imageURL, final ImageView imageView) {

        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String url = AppConstant.S3_DOWNLOAD_URL +
                            "Deploymentimages" + "/" + AppUtils.getFileName(imageURL);
                    Picasso.with(DeploymentPhotoMenu.this)
                            .load(url)
                            .placeholder(R.drawable.photo)
                            .error(R.drawable.photo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    imageDownloadFlag += 1;
                                    imageView.setBackground(new BitmapDrawable(bitmap));
                                    setImageFromS3(true);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    Log.d("TAG", "FAILED");
                                    setImageFromS3(false);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    Log.d("TAG", "Prepare Load");
                                }
                            });
                }
            }, 400);
        } else {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }

    }

    /**
     * Advances or aborts the download phase. On success the count has already been incremented,
     * and the new value picks the card to turn green and the next image to fetch; at 6 the
     * progress dialog closes and registration starts. On failure the number of successes so far
     * picks the card to dim and the message, and both counters reset to 0.
     */
    private void setImageFromS3(boolean isDownload) {
        if (isDownload) {
            // For example, after the first download succeeds the count is 1, so the
            // outlet-with-cooler image is fetched next into its view.
            if (imageDownloadFlag == 1) {
                cdPhotoID.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                DownloadS3Image(finalArrayList.get(0).getPh2Name(), img_outletWithCooler);

            } else if (imageDownloadFlag == 2) {
                cdPh1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                DownloadS3Image(finalArrayList.get(0).getPhIDName(), img_idCard);

            } else if (imageDownloadFlag == 3) {
                cdPh2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                DownloadS3Image(finalArrayList.get(0).getPhAgr1Name(), img_agr1);

            } else if (imageDownloadFlag == 4) {
                cdPhotoAgrmentPage1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                DownloadS3Image(finalArrayList.get(0).getPhAgr2Name(), img_agr2);

            } else if (imageDownloadFlag == 5) {
                cdPhotoAgrmentPage2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
                DownloadS3Image(finalArrayList.get(0).getPhDisName(), img_dis);

            } else if (imageDownloadFlag == 6) {
                cdPhotoDisPage1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Registration runs only after all six images were read back. finalArrayList still
                // holds the row loaded after the scan-code check.
                sendDeploymentDataTOAMMS(finalArrayList);
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // 0 means the very first download failed; each higher value names the image fetched
            // after that many successes.
            if (imageDownloadFlag == 0) {
                cdPhotoID.setCardBackgroundColor(getResources().getColor(R.color.primary_dark));
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "Id Proof photo not exists." + "Please click photo again", "Alert", R.drawable.exclamation).show();

            } else if (imageDownloadFlag == 1) {
                cdPh1.setCardBackgroundColor(getResources().getColor(R.color.primary_dark));
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "Cooler photo not exist." + "Please click photo again", "Alert", R.drawable.exclamation).show();

            } else if (imageDownloadFlag == 2) {
                cdPh2.setCardBackgroundColor(getResources().getColor(R.color.primary_dark));
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "Outlet Photo with Cooler photo not exists." + "Please click photo again", "Alert", R.drawable.exclamation).show();

            } else if (imageDownloadFlag == 3) {
                cdPhotoAgrmentPage1.setCardBackgroundColor(getResources().getColor(R.color.primary_dark));
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "Agreement page 1 photo not exists." + "Please click photo again", "Alert", R.drawable.exclamation).show();

            } else if (imageDownloadFlag == 4) {
                cdPhotoAgrmentPage2.setCardBackgroundColor(getResources().getColor(R.color.primary_dark));
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "Agreement page 2 photo not exists." + "Please click photo again", "Alert", R.drawable.exclamation).show();

            } else if (imageDownloadFlag == 5) {
                cdPhotoDisPage1.setCardBackgroundColor(getResources().getColor(R.color.primary_dark));
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "DIS page 1 photo not exists." + "Please click photo again", "Alert", R.drawable.exclamation).show();
            }
            imageWebserviceFlag = 0;
            imageDownloadFlag = 0;
        }
    }

    /**
     * The single reply handler for every request this screen sends; WS_CALL decides how the text
     * is read. Upload replies are JSON with a result field of true or false, while the other calls
     * compare the whole reply to OK, ignoring case.
     */
    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "DeploymentPhotoMenu Activity Result===" + result + "=====" + WS_CALL);
        if (WS_CALL == 1) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("result").equals("true")) {
                    // each successful upload triggers the next image in the sequence
                    imageWebserviceFlag += 1;
                    // After the first upload is confirmed the count is 1 and the Ph2 image goes
                    // next. After the sixth the count is 6 and the first download starts.
                    if (imageWebserviceFlag == 1) {
                        sendImage(finalArrayList.get(0).getPh2Name(), "Cooler photo not exist." +
                                "Please click photo again");

                    } else if (imageWebserviceFlag == 2) {
                        sendImage(finalArrayList.get(0).getPhIDName(), "Outlet Photo with Cooler photo not exists." +
                                "Please click photo again");

                    } else if (imageWebserviceFlag == 3) {
                        sendImage(finalArrayList.get(0).getPhAgr1Name(), "Agreement page 1 photo not exists." +
                                "Please click photo again");

                    } else if (imageWebserviceFlag == 4) {
                        sendImage(finalArrayList.get(0).getPhAgr2Name(), "Agreement page 2 photo not exists." +
                                "Please click photo again");

                    } else if (imageWebserviceFlag == 5) {
                        sendImage(finalArrayList.get(0).getPhDisName(), "DIS page 1 photo not exists." +
                                "Please click photo again");

                    } else if (imageWebserviceFlag == 6) {
                        DownloadS3Image(finalArrayList.get(0).getPh1Name(), img_coolerPhoto);
                    }
                } else if (jsonObject.getString("result").equals("false")) {
                    // Closes the progress dialog and picks the message from the number of uploads
                    // already confirmed. The count is not reset here; the next Save resets it in
                    // the scan-code branch. A count above 5 falls back to the server's reason.
                    progressDialog.dismiss();
                    if (imageWebserviceFlag == 0) {
                        CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                                "Id Proof photo  not uploaded " + "Please try again by pressing Save Button",
                                "Alert", R.drawable.exclamation).show();

                    } else if (imageWebserviceFlag == 1) {
                        CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                                "Cooler photo  not uploaded " + "Please try again by pressing Save Button",
                                "Alert", R.drawable.exclamation).show();

                    } else if (imageWebserviceFlag == 2) {
                        CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                                "Outlet Photo with Cooler photo  not uploaded " + "Please try again by pressing Save Button ",
                                "Alert", R.drawable.exclamation).show();

                    } else if (imageWebserviceFlag == 3) {
                        CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                                "Agreement page 1 photo  not uploaded " + "Please try again by pressing Save Button",
                                "Alert", R.drawable.exclamation).show();

                    } else if (imageWebserviceFlag == 4) {
                        CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                                "Agreement page 2 photo  not uploaded " + "Please try again by pressing Save Button",
                                "Alert", R.drawable.exclamation).show();

                    } else if (imageWebserviceFlag == 5) {
                        CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                                "DIS page 1 photo  not uploaded " + "Please try again by pressing Save Button",
                                "Alert", R.drawable.exclamation).show();
                    } else {
                        CommonDialogs.showDialogOK(DeploymentPhotoMenu.this, jsonObject.getString("reason")
                                , "Alert", R.drawable.exclamation).show();
                    }
                } else {
                    // Any result value other than true or false closes the dialog and shows the
                    // reason field.
                    progressDialog.dismiss();
                    CommonDialogs.showDialogOK(DeploymentPhotoMenu.this, jsonObject.getString("reason")
                            , "Alert", R.drawable.exclamation).show();
                }
            } catch (JSONException ex) {
                // A reply that is not JSON, or that lacks the fields read above, only closes the
                // progress dialog and ends the chain with no message.
                ex.printStackTrace();
                progressDialog.dismiss();
            }

        } else if (WS_CALL == 2) {
            Log.v("TAG==", "WS Call 2===" + result);
            // Submission accepted. All six local photo files are deleted before the success
            // dialog, whose OK button goes to the home screen with CLEAR_TOP.
            if (result.equalsIgnoreCase("OK")) {

                File f1 = new File(finalArrayList.get(0).getPh1Name());
                if (f1.exists()) {
                    f1.delete();
                }
                File f2 = new File(finalArrayList.get(0).getPh2Name());
                if (f2.exists()) {
                    f2.delete();
                }
                File f3 = new File(finalArrayList.get(0).getPhIDName());
                if (f3.exists()) {
                    f3.delete();
                }
                // delete images
                File f4 = new File(finalArrayList.get(0).getPhAgr1Name());
                if (f4.exists()) {
                    f4.delete();
                }
                File f5 = new File(finalArrayList.get(0).getPhAgr2Name());
                if (f5.exists()) {
                    f5.delete();
                }
                File f6 = new File(finalArrayList.get(0).getPhDisName());
                if (f6.exists()) {
                    f6.delete();
                }

                final Dialog dialog = CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "Successfully saved deployment", getResources().getString(R.string.app_name), R.drawable.checked);
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(DeploymentPhotoMenu.this, HomeScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // Submission rejected. Once the user acknowledges, the OIF is reset on the server
                // with this device's UID, and that reply is handled as WS_CALL 5.
                final Dialog dialog = CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        "Deployment not done successfully,Please try again", getResources().getString(R.string.error),
                        R.drawable.exclamation);
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        resetDeployOIF(oifNo, databaseHandler.getDEVICEUID());
                    }
                });
            }

        } else if (WS_CALL == 3) {
            // Registration accepted, so the stored deployment string is submitted next. A
            // rejection shows the server text and ends the chain.
            if (result.equalsIgnoreCase("OK")) {
                sendDeploymentData(deploymentStr);
            } else {
                final Dialog showDialogOK = CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        result, getResources().getString(R.string.error), R.drawable.exclamation);
                showDialogOK.findViewById(R.id.button_ok).setOnClickListener(v -> showDialogOK.dismiss());
            }

        } else if (WS_CALL == 4) {
            Log.e("TAG==", "WS Call 4===" + result);
            // Scan code accepted. The row is rewritten with all six photo flags set to Y and the
            // current paths, codes and position, then reloaded so finalArrayList holds what the
            // rest of the chain reads.
            if (result.equalsIgnoreCase("OK")) {
                M_Deploymet_Outlet mDeploymentOutlet = new M_Deploymet_Outlet();
                mDeploymentOutlet.setAssetCode(assetCode);
                mDeploymentOutlet.setScanCode(qrCode);
                mDeploymentOutlet.setPh1("Y");
                mDeploymentOutlet.setPh2("Y");
                mDeploymentOutlet.setPhID("Y");
                mDeploymentOutlet.setPhAgr1("Y");
                mDeploymentOutlet.setPhAgr2("Y");
                mDeploymentOutlet.setPhDis("Y");
                mDeploymentOutlet.setPh1Name(ph1Path);
                mDeploymentOutlet.setPh2Name(ph2Path);
                mDeploymentOutlet.setPhIDName(phIDPath);
                mDeploymentOutlet.setPhAgr1Name(ph3AgrPath);
                mDeploymentOutlet.setPhAgr2Name(ph4AgrPath);
                mDeploymentOutlet.setPhDisName(ph5DisPath);
                mDeploymentOutlet.setOIFNo(oifNo);
                mDeploymentOutlet.setLatitude(String.valueOf(currentLatitude));
                mDeploymentOutlet.setLongitude(String.valueOf(currentLongitude));

                dbHandler.updateM_DeploymentPhotoPath(mDeploymentOutlet);

                finalArrayList = dbHandler.getDeploymetOutlets();

                Log.e("TAG==", "DevelpmentPhotoMenu List Data==" + finalArrayList.toString());
                // Eighteen values, in the order of the column list that sendDeploymentData sends,
                // with Longitude before Latitude. The fields are positional, so a value containing
                // a pipe would shift every later column. VisiType comes from preferences, not from
                // the row.
                deploymentStr = oifNo + "|" + finalArrayList.get(0).getRdCode() + "|" + finalArrayList.get(0).getOutletUID() +
                        "|" + finalArrayList.get(0).getMobNo() +
                        "|" + finalArrayList.get(0).getAdd1() + "|" + finalArrayList.get(0).getAdd2() +
                        "|" + finalArrayList.get(0).getLandmark() + "|" + finalArrayList.get(0).getTown() +
                        "|" + finalArrayList.get(0).getPin() + "|" + finalArrayList.get(0).getAssetCode() +
                        "|" + finalArrayList.get(0).getLongitude() + "|" + finalArrayList.get(0).getLatitude() +
                        "|" + finalArrayList.get(0).getCoolerName() + "|" + finalArrayList.get(0).getScanCode() +
                        "|" + finalArrayList.get(0).getPhoneNo() + "|" + visiType + "|" + finalArrayList.get(0).getContactPerson() +
                        "|" + finalArrayList.get(0).getSerialNo();
                Log.e("TAG===", "deploymentStr===" + deploymentStr);
                // Both counters restart at 0, so uploads and downloads begin with the first image
                // whatever a previous Save left behind.
                imageDownloadFlag = 0;
                imageWebserviceFlag = 0;
                // The first upload is the Ph1 image; each later one is started from getResultBack
                // as the previous upload is confirmed.
                sendImage(finalArrayList.get(0).getPh1Name(), "Id Proof photo not exists." +
                        "Please click photo again");

            } else {
                // The scan code was refused. The server text is shown and nothing else changes, so
                // the user can rescan and save again.
                final Dialog dialog = CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        result, getResources().getString(R.string.error), R.drawable.exclamation);
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (WS_CALL == 5) {
            Log.e("TAG==", "WS Call 5===" + result);
            // Reset confirmed: go home and close this screen. Any other reply leaves the user on
            // this screen.
            if (result.equalsIgnoreCase("OK")) {
                Intent intent = new Intent(DeploymentPhotoMenu.this, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Starts one multipart upload of the file at imagePath, to the image endpoint under
     * Deploymentimages, and sets WS_CALL to 1 so the reply is read as an upload result. Without
     * connectivity only the network dialog is shown.
     */
    private void sendImage(String imagePath, String message) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            WS_CALL = 1;

            if (progressDialog != null) {
                progressDialog.show();
            }

            HashMap<String, String> languageParams = new HashMap<String, String>(0);
            Log.e("TAG==", "WS Call Sequence==" + WS_CALL);
            Log.e("TAG==", "imagePath==" + imagePath);

            // A missing file closes the progress dialog and shows the caller's message instead,
            // which ends the chain at this image.
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                MultipartUtility multipartUtility = new MultipartUtility();
                multipartUtility.multipartAPICall(DeploymentPhotoMenu.this,
                        AppConstant.IMAGE_URL_S3, languageParams,
                        "Deploymentimages", imageFile, "");

            } else {
                progressDialog.dismiss();
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        message, getResources().getString(R.string.error), R.drawable.cancel).show();
            }
        } else {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    /**
     * Submits the deployment through CilsalesCommonAsyncTask. The argument array carries the
     * endpoint parts, an operation name, the pipe-separated column names and the matching
     * pipe-separated values. WS_CALL 2 routes the reply to the branch that either deletes the
     * photos or resets the OIF.
     */
    private void sendDeploymentData(String deploymentStr) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            WS_CALL = 2;
            Log.e("TAG==", "WS Call Sequence==" + WS_CALL);

            CilsalesCommonAsyncTask mCilsalesCommonAsyncTask = new CilsalesCommonAsyncTask(
                    DeploymentPhotoMenu.this, callbackInterface, "Sending deployment data");
            // The column list here and the value order in deploymentStr must stay in step, since
            // the two are paired by position.
            mCilsalesCommonAsyncTask.execute(new String[]{"0",
                    "https://sales-api.example/", "GetData",
                    "https://sales-api.example/GetData", "YOUR_API_KEY", "ATS_SETDeploymentForHH",
                    "OIFNo|RDCode|OutletCode|MobileNo|Add1|Add2|Landmark|Town|Pin|AssetCode|Longitude|Latitude|Visicooler|ScanCode|PhoneNo|VisiType|ContactPerson|SerialNo",
                    deploymentStr});
        } else {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    /**
     * Fetches one uploaded image back through ImageLoadTask; its onPostExecute continues the chain
     * through setImageFromS3. Offline, a dialog is shown and no further step is started.
     */
    private void DownloadS3Image(String imageURL, ImageView imageView) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            ImageLoadTask imageLoadTask = new ImageLoadTask(imageURL, imageView);
            imageLoadTask.execute();
        } else {
            CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                    getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    /**
     * Registers the outlet with the second service, passing the device UID, the row's outlet,
     * contact, address, scan-code and position fields, the OIF number and the asset code as
     * separate arguments, with latitude before longitude. WS_CALL 3 makes a positive reply trigger
     * sendDeploymentData.
     */
    private void sendDeploymentDataTOAMMS(ArrayList<M_Deploymet_Outlet> finalArrayList) {

        try {
            if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                WS_CALL = 3;
                Log.e("TAG==", "WS Call Sequence==" + WS_CALL);
                DynamicCommonAsyncTask dynamicCommonAsyncTask = new DynamicCommonAsyncTask(DeploymentPhotoMenu.this, callbackInterface, "Sending deployment data");
                dynamicCommonAsyncTask.execute(new String[]{"18", "http://203.0.113.10/", "RegisterOutletNonMeranetV2",
                        "http://203.0.113.10/RegisterOutletNonMeranetV2", "YOUR_API_KEY",
                        databaseHandler.getDEVICEUID(), finalArrayList.get(0).getOutletUID(), oifNo,
                        finalArrayList.get(0).getContactPerson(), finalArrayList.get(0).getMobNo(),
                        finalArrayList.get(0).getAdd1(),finalArrayList.get(0).getAdd2(), finalArrayList.get(0).getLandmark(),
                        finalArrayList.get(0).getTown(), finalArrayList.get(0).getPin(), finalArrayList.get(0).getScanCode(),
                        finalArrayList.get(0).getLatitude(), finalArrayList.get(0).getLongitude(), assetCode,
                        finalArrayList.get(0).getSerialNo()});


            } else {
                CommonDialogs.showDialogOK(DeploymentPhotoMenu.this,
                        getResources().getString(R.string.internet_connection),
                        getResources().getString(R.string.error), R.drawable.cancel).show();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one image over HttpURLConnection on a background thread, paints it onto the given
     * view on the main thread, and reports success or failure to setImageFromS3.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        private ImageView imageView;
        private Bitmap myBitmap;

        public ImageLoadTask(String imagePath, ImageView imageView) {
            // Only the file name of the local path is used, placed under the Deploymentimages
            // folder of the download URL.
            this.url = AppConstant.S3_DOWNLOAD_URL +
                    "Deploymentimages" + "/" + AppUtils.getFileName(imagePath);
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoInput(true);
                connection.connect();
                // Only status 200 is decoded. Other statuses and any exception give null, which
                // setImageFromS3 treats as a failed download. decodeStream also returns null for
                // data it cannot decode, so a non-image body counts as a failure too.
                if (connection.getResponseCode() == 200) {
                    InputStream input = connection.getInputStream();
                    myBitmap = BitmapFactory.decodeStream(input);
                } else {
                    myBitmap = null;
                }
            } catch (Exception e) {
                myBitmap = null;

                e.printStackTrace();
            }
            return myBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                imageView.setBackground(new BitmapDrawable(result));
                // The count is raised before setImageFromS3 runs, so the callee sees a total that
                // includes this image.
                imageDownloadFlag += 1;
                setImageFromS3(true);
            } else {
                setImageFromS3(false);
            }
        }
    }

    /**
     * Asks the service whether the QR code may be used, sending QR as the type and the code as the
     * value. The reply decides, in getResultBack, whether the save chain continues. WS_CALL is set
     * before the connectivity check, so offline only a toast is shown.
     */
    public void callCheckScanCode(String QRcode) {
        WS_CALL = 4;
        Log.e("TAG==", "WS Call Sequence==" + WS_CALL);
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            DynamicCommonAsyncTask dynamicCommonAsyncTask = new DynamicCommonAsyncTask(DeploymentPhotoMenu.this, callbackInterface, "Check Scan Code");
            dynamicCommonAsyncTask.execute(new String[]{"5", "http://203.0.113.10/", "CheckScanCode",
                    "http://203.0.113.10/CheckScanCode", "YOUR_API_KEY", "QR", QRcode});
        } else {
            AppUtils.showToast(DeploymentPhotoMenu.this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Asks the service to reset this OIF for the device. It sends the column names OIFNo and
     * IMEINumber with the matching pipe-joined values; the IMEI argument is whatever getDEVICEUID
     * returned.
     */
    private void resetDeployOIF(String oifNo, String IMEI) {
        WS_CALL = 5;
        Log.e("TAG==", "WS Call Sequence==" + WS_CALL);
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            DynamicCommonAsyncTask dynamicCommonAsyncTask = new DynamicCommonAsyncTask(DeploymentPhotoMenu.this, callbackInterface, "Reset Deployment Data");
            dynamicCommonAsyncTask.execute(new String[]{"0", "http://203.0.113.10/", "GetData",
                    "http://203.0.113.10/GetData", "YOUR_API_KEY", "HH_RESETDeployedOIF",
                    "OIFNo|IMEINumber", oifNo + "|" + IMEI});
        } else {
            AppUtils.showToast(DeploymentPhotoMenu.this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Closes the screen without the default back handling. The row and photo files stay in place,
     * so initViews restores them when the screen is opened again.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
