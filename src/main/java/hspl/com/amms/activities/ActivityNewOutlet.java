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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import hspl.com.amms.model.M_Rd;
import hspl.com.amms.model.RegistrationDetailModel;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a cooler at an outlet the search did not find: the outlet's details, its RD from the
 * master and a location fix are sent as SetNewOutletRegistration.
 */
public class ActivityNewOutlet extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private EditText mEdtOutletName, mEdtContactPerson, mEdtMobilenumber, mEdtAddress1, mEdtAddress2, mEdtLandmark;
    private Spinner spnRD;
    // Index 0 of the spinner is the "Select" hint; RD i sits at spinner position i + 1.
    private List<M_Rd> rdList = new ArrayList<>();
    private double currentLatitude, currentLongitude;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private ActivityCallbackInterface callbackInterface;
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_outlet);
        callbackInterface = this;
        databaseHandler = new DatabaseHandler(this);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1000);
        init();
    }

    private void init() {
        mEdtOutletName = (EditText) findViewById(R.id.input_outletname);
        mEdtContactPerson = (EditText) findViewById(R.id.input_contactperson);
        mEdtMobilenumber = (EditText) findViewById(R.id.input_mobilenumber);
        mEdtAddress1 = (EditText) findViewById(R.id.input_address1);
        mEdtAddress2 = (EditText) findViewById(R.id.input_address2);
        mEdtLandmark = (EditText) findViewById(R.id.input_landmark);
        spnRD = (Spinner) findViewById(R.id.spn_rd);
        Button mBtnback = (Button) findViewById(R.id.lay_back);
        mBtnback.setOnClickListener(this);
        Button mBtnSubmit = (Button) findViewById(R.id.lay_submit);
        mBtnSubmit.setOnClickListener(this);

        rdList = databaseHandler.getRDMasterList();
        List<String> rdNames = new ArrayList<>();
        rdNames.add(getResources().getString(R.string.hint_select));
        for (int i = 0; i < rdList.size(); i++) {
            rdNames.add(rdList.get(i).getRDName());
        }
        ArrayAdapter<String> rdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, rdNames);
        rdAdapter.setDropDownViewResource(R.layout.custom_spinner_layout);
        spnRD.setAdapter(rdAdapter);

        // What the user searched with is offered again here.
        RegistrationDetailModel registrationDetailModel = MyPrefrences.getRegistrationDetailFromPref(this, "RegistrationDetail");
        if (registrationDetailModel != null) {
            mEdtOutletName.setText(registrationDetailModel.getStrName());
            mEdtMobilenumber.setText(registrationDetailModel.getStrMobileno());
            for (int i = 0; i < rdList.size(); i++) {
                if ((!registrationDetailModel.getStrRDCode().equals("") && registrationDetailModel.getStrRDCode().equalsIgnoreCase(rdList.get(i).getRDCode()))
                        || (!registrationDetailModel.getStrRDName().equals("") && registrationDetailModel.getStrRDName().equalsIgnoreCase(rdList.get(i).getRDName()))) {
                    spnRD.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    public void callNewOutletRegistration(M_Rd rd) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            String strScanCode = MyPrefrences.getValueFromPref(this, "SCANCODE", "");
            String strCoolerName = MyPrefrences.getValueFromPref(this, "COOLERNAME", "");
            new DynamicCommonAsyncTask(ActivityNewOutlet.this, callbackInterface, "New Outlet Registration")
                    .execute("16", "http://203.0.113.10/", AppConstant.METHOD_NAME_NEW_OUTLET_REGISTRATION, AppConstant.SOAP_ACTION_NEW_OUTLET_REGISTRATION,
                            "YOUR_API_KEY", databaseHandler.getDEVICEUID(), "", "QR", strScanCode, "",
                            strCoolerName, "New", mEdtMobilenumber.getText().toString(), mEdtAddress1.getText().toString(),
                            mEdtAddress2.getText().toString(), mEdtLandmark.getText().toString(),
                            mEdtOutletName.getText().toString(), rd.getRDCode(), rd.getRDName(),
                            mEdtContactPerson.getText().toString(),
                            String.valueOf(currentLatitude), String.valueOf(currentLongitude));
        } else {
            AppUtils.showToast(ActivityNewOutlet.this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Outlet name and RD first, then the checks ConfirmDetailsActivity makes: something entered,
     * mobile starting with 6-9 (or empty), and a location fix.
     */
    private boolean validateData() {
        String mobile = mEdtMobilenumber.getText().toString();
        String adress2 = mEdtAddress2.getText().toString();
        String landMark = mEdtLandmark.getText().toString();

        if (mEdtOutletName.getText().toString().trim().equals("")) {
            AppUtils.showToast(ActivityNewOutlet.this, "Please enter outlet name");
            mEdtOutletName.requestFocus();
        } else if (spnRD.getSelectedItemPosition() <= 0) {
            AppUtils.showToast(ActivityNewOutlet.this, "Please select RD");
        } else if (mobile.equals("") && adress2.equals("") && landMark.equals("")) {
            Toast.makeText(ActivityNewOutlet.this, "Please enter all data!", Toast.LENGTH_LONG).show();
        } else {
            if (mobile.startsWith("0") || mobile.startsWith("1") || mobile.startsWith("2") || mobile.startsWith("3") || mobile.startsWith("4") || mobile.startsWith("5")) {
                CommonDialogs.showDialogOK(ActivityNewOutlet.this, "Mobile number should be starts from 6,7,8 or 9", "Alert", R.drawable.exclamation).show();
            } else {
                if (currentLatitude == 0.0) {
                    final Dialog dialog = CommonDialogs.showAlertDialogyesno(ActivityNewOutlet.this, getResources().getString(R.string.app_name), getResources().getString(R.string.alert_location), R.drawable.exclamation);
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
                if (validateData()) {
                    callNewOutletRegistration(rdList.get(spnRD.getSelectedItemPosition() - 1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "NewOutletRegistration==" + result);
        if (result == null) {
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.invalid_request), "Error", R.drawable.cancel).show();
        } else if (result.equalsIgnoreCase("OK")) {
            final Dialog dialog = CommonDialogs.showDialogOK(this, "New outlet registered successfully",
                    getResources().getString(R.string.app_name), R.drawable.checked);
            dialog.findViewById(R.id.button_ok).setOnClickListener(v -> {
                dialog.dismiss();
                Intent intent = new Intent(ActivityNewOutlet.this, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        } else {
            CommonDialogs.showDialogOK(this, result, getResources().getString(R.string.error), R.drawable.exclamation).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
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
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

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
                            case LocationSettingsStatusCodes.SUCCESS:
                                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                    if (mCurrentLocation == null) {
                                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                                                mLocationRequest, ActivityNewOutlet.this);
                                    } else {
                                        currentLatitude = mCurrentLocation.getLatitude();
                                        currentLongitude = mCurrentLocation.getLongitude();
                                    }
                                }
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    final Dialog dialog = CommonDialogs.showDialogOK(ActivityNewOutlet.this, "Please Select High Accuracy for GPS Location", "Turn on GPS!", R.drawable.exclamation);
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

    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 2);
        } else {
            if (mGoogleApiClient.isConnected())
                startLocationUpdates();
        }
    }
}
