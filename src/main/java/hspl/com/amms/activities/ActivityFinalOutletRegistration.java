/*
 * Fetches one outlet's details from the server, shows most of them read-only and lets the user
 * edit mobile, address 2 and landmark before sending a registration request. Both web calls go
 * through DynamicCommonAsyncTask and reply to getResultBack, and the shared WS_CALL field, set
 * just before each call, tells it which reply it is parsing. A GoogleApiClient, connected in
 * onResume and disconnected in onPause, drives location: onConnected checks the fine-location
 * permission, startLocationUpdates requests updates and checks the device's location settings, and
 * every fix lands in currentLatitude and currentLongitude. Submit only sends once validateData
 * sees a nonzero latitude, so registration waits for at least one fix. The protected members let
 * ActivityNewOutlet reuse this flow with its own layout and request.
 */
package hspl.com.amms.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Final step of registering a cooler at an existing outlet. It fetches the outlet's details, lets
 * the user check mobile, address 2 and landmark, waits for a location fix and sends RegisterOutlet.
 */
public class ActivityFinalOutletRegistration extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Display-only fields: init removes their key listeners, so they show the fetched outlet data
     * but cannot be typed into.
     */
    private EditText mEdtName, mEdtcooler, mEdtAddress1, mEdtTown, mEdtRDname;
    /**
     * Protected so a subclass can bind its own layout's views to them; validateData and
     * callRegisterOutlet read their text.
     */
    protected EditText mEdtMobilenumber, mEdtAddress2, mEdtLandmark;
    /**
     * strOutletUID and strRegisterType come from the launching intent; address1 is filled from the
     * details reply and sent back as it came in the register request.
     */
    private String strOutletUID = "", strRegisterType = "", address1 = "";
    /**
     * Both stay 0.0 until a fix arrives; validateData treats a latitude of exactly 0.0 as "no fix
     * yet".
     */
    protected double currentLatitude, currentLongitude;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Request code handed to startResolutionForResult when the Play services connection fails with
     * a resolution.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Points at this activity and is passed to every async task, so each reply reaches
     * getResultBack.
     */
    protected ActivityCallbackInterface callbackInterface;
    /**
     * Supplies the device UID sent with the registration and, in the subclass, the RD master list.
     */
    protected DatabaseHandler databaseHandler;
    // 1 = outlet details, 2 = register outlet
    protected int WS_CALL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client and request are built before init, because init starts the details call at
        // once and onResume connects the client afterwards.
        super.onCreate(savedInstanceState);
        callbackInterface = this;
        databaseHandler = new DatabaseHandler(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // High-accuracy fixes every 10 * 1000 = 10000 ms, and never more often than every 1000 ms.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1000);
        if (getIntent() != null) {
            strOutletUID = getIntent().getStringExtra("OUTLETUID_FORDETAILS");
            strRegisterType = getIntent().getStringExtra("REGISTRATION_TYPE");
        }
        // ActivityNewOutlet overrides init with another layout and without the details call.
        init();
    }

    /**
     * Binds the views and click listeners, then starts the details fetch for the outlet UID taken
     * from the intent.
     */
    protected void init() {
        setContentView(R.layout.activity_final_outlet_registration);
        mEdtName = (EditText) findViewById(R.id.input_outletname);
        mEdtName.setKeyListener(null);
        mEdtcooler = (EditText) findViewById(R.id.input_coolertype);
        mEdtcooler.setKeyListener(null);
        mEdtAddress1 = (EditText) findViewById(R.id.input_address1);
        mEdtAddress1.setKeyListener(null);
        mEdtTown = (EditText) findViewById(R.id.input_town);
        mEdtTown.setKeyListener(null);
        mEdtRDname = (EditText) findViewById(R.id.input_rdname);
        mEdtRDname.setKeyListener(null);
        mEdtMobilenumber = (EditText) findViewById(R.id.input_mobilenumber);
        mEdtAddress2 = (EditText) findViewById(R.id.input_address2);
        mEdtLandmark = (EditText) findViewById(R.id.input_landmark);
        Button mBtnback = (Button) findViewById(R.id.lay_back);
        mBtnback.setOnClickListener(this);
        Button mBtnSubmit = (Button) findViewById(R.id.lay_submit);
        mBtnSubmit.setOnClickListener(this);
        // The reply comes back in getResultBack with WS_CALL == 1.
        callOutletDetails(strOutletUID);
    }

    public void callOutletDetails(String outletUID) {
        // Offline, only a toast is shown and nothing is fetched, so the read-only fields stay
        // empty.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Set before the task starts, so getResultBack parses the reply as the pipe-separated
            // outlet details.
            WS_CALL = 1;
            new DynamicCommonAsyncTask(ActivityFinalOutletRegistration.this, callbackInterface, "Getting Outlet Details")
                    .execute("9", "http://203.0.113.10/", AppConstant.METHOD_NAME_OUTLET_DETAILS, AppConstant.SOAP_ACTION_OUTLET_DETAILS,
                            "YOUR_API_KEY", outletUID);
        } else {
            AppUtils.showToast(ActivityFinalOutletRegistration.this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Scan code and cooler name come from preferences; address1 is the value fetched earlier, not
     * a view's text, since its field cannot be edited.
     */
    public void callRegisterOutlet() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Routes the reply to the success/error branch of getResultBack.
            WS_CALL = 2;
            String strScanCode = MyPrefrences.getValueFromPref(this, "SCANCODE", "");
            // The old code only applies when an existing QR registration is replaced.
            String strOldScanCode = strRegisterType.equalsIgnoreCase("QR") ? MyPrefrences.getValueFromPref(this, "OLDSCANCODE", "") : "";
            String strCoolerName = MyPrefrences.getValueFromPref(this, "COOLERNAME", "");
            // Arguments are positional: after the leading five come device UID, outlet UID, the
            // literal "QR", scan code, old scan code, cooler name, registration type, mobile,
            // address 1, address 2, landmark, latitude and longitude.
            new DynamicCommonAsyncTask(ActivityFinalOutletRegistration.this, callbackInterface, "Register Outlet")
                    .execute("10", "http://203.0.113.10/", AppConstant.METHOD_NAME_REGISTER_OUTLET, AppConstant.SOAP_ACTION_REGISTER_OUTLET,
                            "YOUR_API_KEY", databaseHandler.getDEVICEUID(), strOutletUID, "QR", strScanCode, strOldScanCode,
                            strCoolerName, strRegisterType, mEdtMobilenumber.getText().toString(), address1,
                            mEdtAddress2.getText().toString(), mEdtLandmark.getText().toString(),
                            String.valueOf(currentLatitude), String.valueOf(currentLongitude));
        } else {
            AppUtils.showToast(ActivityFinalOutletRegistration.this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Same checks as ConfirmDetailsActivity: something entered, mobile starting with 6-9 (or
     * empty), and a location fix.
     */
    protected boolean validateData() {
        // Returns true only when all three checks pass; every failing path shows a message and
        // ends at the final return false.
        String mobile = mEdtMobilenumber.getText().toString();
        String adress2 = mEdtAddress2.getText().toString();
        String landMark = mEdtLandmark.getText().toString();

        // Rejected only when all three fields are empty; any one filled moves on to the next
        // check.
        if (mobile.equals("") && adress2.equals("") && landMark.equals("")) {
            Toast.makeText(ActivityFinalOutletRegistration.this, "Please enter all data!", Toast.LENGTH_LONG).show();
        } else {
            // Only a leading 0 to 5 is rejected: "5123456789" raises the alert, while
            // "9876543210", an empty field or any other first character passes on.
            if (mobile.startsWith("0") || mobile.startsWith("1") || mobile.startsWith("2") || mobile.startsWith("3") || mobile.startsWith("4") || mobile.startsWith("5")) {
                CommonDialogs.showDialogOK(ActivityFinalOutletRegistration.this, "Mobile number should be starts from 6,7,8 or 9", "Alert", R.drawable.exclamation).show();
            } else {
                // Exactly 0.0 means no fix has arrived yet. OK re-runs checkPermissions, which
                // asks for permission or restarts updates; the user must tap submit again once a
                // fix has come in.
                if (currentLatitude == 0.0) {
                    final Dialog dialog = CommonDialogs.showAlertDialogyesno(ActivityFinalOutletRegistration.this, getResources().getString(R.string.app_name), getResources().getString(R.string.alert_location), R.drawable.exclamation);
                    dialog.findViewById(R.id.button_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.findViewById(R.id.button_ok).setOnClickListener(v -> {
                        dialog.dismiss();
                        checkPermissions();
                    });
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_submit:
                // Registration is sent only when every check passed.
                if (validateData()) {
                    callRegisterOutlet();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getResultBack(String result) {
        // A null reply shows the invalid-request dialog whichever call it answers.
        Log.e("TAG==", "FinalOutletRegistration==" + result);
        if (result == null) {
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.invalid_request), "Error", R.drawable.cancel).show();
        } else if (WS_CALL == 1) {
            // OutletUID|OutletName|VisicoolerType|Address1|LandMark|Address2|MobileNo|Town|RDName|LastPM
            if (result.contains("|")) {
                // Limit -1 keeps trailing empty fields, so a blank value still has its slot. For
                // "U1|Shop|Single|Main St|Temple|Lane 2|9876543210|Town|RD A|x", name is "Shop",
                // address1 "Main St", landmark "Temple" and mobile "9876543210"; fields 0 and 9
                // are not shown.
                String[] arr = result.split(Pattern.quote("|"), -1);
                // Kept in a field so callRegisterOutlet can send it back without reading the
                // read-only view.
                address1 = arr[3];
                mEdtName.setText(arr[1]);
                mEdtcooler.setText(arr[2]);
                mEdtAddress1.setText(address1);
                mEdtLandmark.setText(arr[4]);
                mEdtAddress2.setText(arr[5]);
                mEdtMobilenumber.setText(arr[6]);
                mEdtTown.setText(arr[7]);
                mEdtRDname.setText(arr[8]);
            } else if (result.equals("")) {
                // An empty reply is treated as invalid; any other text without a "|" is shown as
                // the server's message.
                CommonDialogs.showDialogOK(this, getResources().getString(R.string.invalid_request), "Error", R.drawable.cancel).show();
            } else {
                CommonDialogs.showDialogOK(this, result, "AMMS", R.drawable.exclamation).show();
            }
        } else if (WS_CALL == 2) {
            // Only "OK", in any case, counts as success; the dialog's OK returns to HomeScreen
            // with CLEAR_TOP, clearing the activities above it, and finishes this one.
            if (result.equalsIgnoreCase("OK")) {
                final Dialog dialog = CommonDialogs.showDialogOK(this, "Outlet registered successfully",
                        getResources().getString(R.string.app_name), R.drawable.checked);
                dialog.findViewById(R.id.button_ok).setOnClickListener(v -> {
                    dialog.dismiss();
                    Intent intent = new Intent(ActivityFinalOutletRegistration.this, HomeScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
            } else {
                // Any other reply is shown word for word as the error.
                CommonDialogs.showDialogOK(this, result, getResources().getString(R.string.error), R.drawable.exclamation).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connected on every resume; onConnected then starts the permission check and location
        // updates.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The FusedLocationApi calls need a connected client; updates are removed before the
        // disconnect, so this listener is not left registered while paused.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        // First link in the location chain once the client connects.
        checkPermissions();
    }

    /**
     * Nothing is done here; the client is connected again on the next onResume.
     */
    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // When Play services offers a resolution, its screen starts with request code 9000;
        // otherwise the failure is only logged and no fix will arrive.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every update overwrites both values, so the latest fix is the one sent.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    /**
     * Does nothing unless the client is connected and fine location is granted. Updates are
     * requested at once, then the settings API checks whether the device settings satisfy the
     * request; setAlwaysShow(true) asks for the settings dialog to be shown every time.
     */
    protected void startLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
                builder.setAlwaysShow(true);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            // Settings are fine: the last known location, if there is one, fills
                            // the coordinates at once; if there is none, updates are requested
                            // again.
                            case LocationSettingsStatusCodes.SUCCESS:
                                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                    if (mCurrentLocation == null) {
                                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                                                mLocationRequest, ActivityFinalOutletRegistration.this);
                                    } else {
                                        currentLatitude = mCurrentLocation.getLatitude();
                                        currentLongitude = mCurrentLocation.getLongitude();
                                    }
                                }
                                break;
                            // Instead of the system's resolution dialog, an app dialog is shown
                            // whose OK opens the location source settings screen. Other status
                            // codes do nothing.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    final Dialog dialog = CommonDialogs.showDialogOK(ActivityFinalOutletRegistration.this, "Please Select High Accuracy for GPS Location", "Turn on GPS!", R.drawable.exclamation);
                                    dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    });
                                } catch (Exception e) {
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Without fine location, only the permission request is made here. With it, updates start only
     * if the client is connected; otherwise onConnected calls this again once it connects.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), AppConstant.REQUEST_ID_MULTIPLE_PERMISSIONS);
        } else {
            if (mGoogleApiClient.isConnected())
                startLocationUpdates();
        }
    }
}
