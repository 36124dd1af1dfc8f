/*
 * Starts the app by checking permissions, making sure the device has a stored device ID, and
 * checking the app version with the server before opening LoginActivity. On Android M and later
 * the flow starts only when permissions are granted. Otherwise it goes straight to initViews,
 * which calls deviceUID. deviceUID either checks the version at once or first generates an ID and
 * registers it with the server together with the IMEI. Both requests answer through getResultBack,
 * and the static WS_CALL tells it which request the result belongs to. WS_CALL must therefore be
 * set before each request is sent.
 */
package hspl.com.amms.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import hspl.com.amms.R;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.DeviceUIDModel;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.RuntimePermissionsActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class SplashActivity extends RuntimePermissionsActivity implements ActivityCallbackInterface {

    /**
     * Request code passed with the permission request.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    /**
     * IMEI from the stored details or from AppUtils.getIMEInumber. It is sent along with the
     * device ID when registering.
     */
    private String strImei = "";
    private String strDeviceID = "";
    private ActivityCallbackInterface callbackInterface;
    private DatabaseHandler dbHandler;
    /**
     * Local version string compared against the version returned by the server.
     */
    private String deviceVersion = "";

    /**
     * 1 means the version check is pending and 2 means device-ID registration is pending. As a
     * static field, its value outlives the activity instance.
     */
    private static int WS_CALL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runtime permissions are only requested on Marshmallow and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermissions();
        } else {
            initViews();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Permission grant is the only way the flow continues on Android M and later.
        initViews();
    }

    private void initViews() {
        Animation myAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        final ImageView logoTitleLayout = (ImageView) findViewById(R.id.logo_title);
        deviceVersion = "1.0.11";
        logoTitleLayout.startAnimation(myAnimation);

        dbHandler = new DatabaseHandler(SplashActivity.this);
        callbackInterface = this;
        deviceUID();
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "API Result" + result);

        if (result != null) {
            // A version reply looks like "OK|<version>". If the first part is not "OK", nothing
            // happens and the splash screen stays open.
            if (WS_CALL == 1) {
                deviceVersion = "1.0.11";
                if (result.contains("|")) {

                    String sp = Pattern.quote("|");
                    String test[] = result.split(sp);
                    String returnMethod = test[0];
                    String strVersion = test[1];


                    if (returnMethod.equalsIgnoreCase("OK")) {
                        // The comparison ignores case and needs an exact match. Any other string,
                        // older or newer, triggers the update prompt.
                        if (!strVersion.equalsIgnoreCase(deviceVersion)) {
                            showAlert();

                        } else {
                            Intent loginIntentn = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(loginIntentn);
                            finish();
                        }
                    }
                } else {
                    // A reply without '|' is treated as an unknown device. The user is shown the
                    // ID to register, and pressing OK closes the app.
                    final Dialog dialog1 = CommonDialogs.showDialogOK(SplashActivity.this, "Please set this DeviceID : " + strDeviceID, "Response", R.drawable.exclamation);
                    dialog1.findViewById(R.id.button_ok).setOnClickListener(view -> {
                        dialog1.dismiss();
                        finish();
                    });

                }
            } else if (WS_CALL == 2) {
                // Any reply containing "OK" counts as success. The IMEI is read again here, not
                // taken from strImei.
                if (result.contains("OK")) {
                    DeviceUIDModel model = new DeviceUIDModel();
                    model.setDeviceUID(strDeviceID);
                    model.setIMEINo(AppUtils.getIMEInumber(SplashActivity.this));
                    // The old details are dropped before the new device ID and IMEI row is added.
                    // The version check then runs with the same device ID.
                    dbHandler.dropLoginDetails();
                    dbHandler.addDataDeviceUID(model);
                    checkersionAPICall(strDeviceID);
                } else {
                    final Dialog dialog1 = CommonDialogs.showDialogOK(SplashActivity.this, "Please set this DeviceID : " + strDeviceID, "Response", R.drawable.exclamation);
                    dialog1.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                            finish();
                        }
                    });

                }
            }
        }
    }

    private void showAlert() {
        final Dialog dialog1 = CommonDialogs.showDialogOK(SplashActivity.this, "New update available.Please update your app.", "Alert", R.drawable.exclamation);
        Button btnOk = (Button) dialog1.findViewById(R.id.button_ok);
        // The OK button is relabelled and made to open the app's store page. finish() stops the
        // user from reaching login on an outdated version.
        btnOk.setText("Update");
        btnOk.setOnClickListener(view -> {
            dialog1.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=hspl.com.amms"));
            startActivity(intent);
            finish();
        });
    }

    private void initPermissions() {
        String[] arrPermission = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE
        };
        // The rationale string is shown by the base class. Success returns through
        // onPermissionsGranted.
        super.requestAppPermissions(arrPermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
    }

    public void deviceUID() {
        try {
            // The branches are: a stored non-empty device ID leads straight to the version check;
            // otherwise a new ID is generated and sent with the IMEI for registration. If no IMEI
            // can be read, the ID is shown to the user and the app closes.
            if (dbHandler.isDataAvailable("Device_UID")) {
                ArrayList<DeviceUIDModel> modelArrayList = dbHandler.getLoginDetails();
                if (modelArrayList.size() > 0) {
                    strImei = modelArrayList.get(0).getIMEINo();
                }
                strDeviceID = modelArrayList.get(0).getDeviceUID();

                if (TextUtils.isEmpty(strDeviceID)) {
                    if (TextUtils.isEmpty(strImei)) {
                        strDeviceID = AppUtils.generateIMEI();
                        strImei = AppUtils.getIMEInumber(SplashActivity.this);
                        DeviceUIDModel model = new DeviceUIDModel();
                        model.setDeviceUID(strDeviceID);
                        dbHandler.addDataDeviceUID(model);

                        if (TextUtils.isEmpty(strImei)) {
                            final Dialog dialog1 = CommonDialogs.showDialogOK(SplashActivity.this, "Please set this DeviceID : " + strDeviceID, "Response", R.drawable.exclamation);
                            dialog1.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog1.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            updateDeviceIDAPICall(strImei, strDeviceID);
                        }
                    } else {
                        // Here the stored IMEI exists but the ID is empty, so a new ID is
                        // generated. It is saved locally only after the server accepts it, in
                        // getResultBack.
                        strDeviceID = AppUtils.generateIMEI();

                        updateDeviceIDAPICall(strImei, strDeviceID);
                    }
                } else {
                    strDeviceID = modelArrayList.get(0).getDeviceUID();
                    checkersionAPICall(strDeviceID);
                }
            } else {
                strDeviceID = AppUtils.generateIMEI();

                DeviceUIDModel model = new DeviceUIDModel();
                model.setDeviceUID(strDeviceID);
                dbHandler.addDataDeviceUID(model);

                strImei = AppUtils.getIMEInumber(SplashActivity.this);

                if (TextUtils.isEmpty(strImei)) {
                    final Dialog dialog1 = CommonDialogs.showDialogOK(SplashActivity.this, "Please set this DeviceID : " + strDeviceID, "Response", R.drawable.exclamation);
                    dialog1.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                            finish();
                        }
                    });
                } else {
                    updateDeviceIDAPICall(strImei, strDeviceID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter receives the device ID, not a user name. Offline, an error dialog and a toast
     * are shown and navigation stops.
     */
    public void checkersionAPICall(String userID) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            WS_CALL = 1;
            new DynamicCommonAsyncTask(SplashActivity.this, callbackInterface, "Checking App Version").
                    execute("0", "http://203.0.113.10/",
                            "GetData", "http://203.0.113.10/GetData",
                            "YOUR_API_KEY", "HH_CheckVersionV1", "UserID", userID);
        } else {
            final Dialog dialog1 = CommonDialogs.showDialogOK(SplashActivity.this, getResources().getString(R.string.internet_connection), "Error", R.drawable.cancel);
            dialog1.show();
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.internet_connection));
        }
    }

    private void updateDeviceIDAPICall(String strImei, String strDeviceID) {
        if (AppUtils.isConnectingToInternet(SplashActivity.this)) {
            // The server receives parameter names and values joined by '|', for example IMEI "123"
            // and ID "ab" become "123|ab". The ID is trimmed first.
            WS_CALL = 2;
            new DynamicCommonAsyncTask(SplashActivity.this, callbackInterface, "Updating Data...").
                    execute("0", "http://203.0.113.10/",
                            "GetData", "http://203.0.113.10/GetData",
                            "YOUR_API_KEY", "AMMS_SetDeviceUID", "IMEINO|DeviceUId", strImei + "|" + strDeviceID.trim());
        } else {
            final Dialog dialog1 = CommonDialogs.showDialogOK(SplashActivity.this, getResources().getString(R.string.internet_connection), "Alert", R.drawable.exclamation);
            // Offline, OK only dismisses the dialog, and the activity stays on the splash screen
            // without retrying.
            dialog1.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog1.dismiss();
                }
            });
        }
    }
}
