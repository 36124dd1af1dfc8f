/*
 * Shows an outlet's details parsed from a pipe-delimited "RESULT" extra, lets the user complete
 * the mobile, address 2 and landmark fields, and moves on to the question screen only once a
 * location fix is held. onCreate builds the Play services client and a high-accuracy location
 * request. onResume connects the client, onConnected runs checkPermissions, and checkPermissions
 * calls startLocationUpdates when fine location is granted. Both onLocationChanged and the last
 * known location write into currentLatitude and currentLongitude, which validateData reads.
 * onPause stops updates and disconnects, so each resume starts the chain again.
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
import android.widget.Spinner;
import android.widget.TextView;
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
import hspl.com.amms.model.ConfirmDetails_Model;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ConfirmDetailsActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private EditText mEdtcooler, mEdtAddress1, mEdtRDname, mEdtName, mEdtMobilenumber, mEdtLandmark,
            mEdtTown, mEdtAddress2;
    /**
     * Filled by setResultData; outletUID and outletName are later passed to the question screen,
     * and the rest go into the saved model.
     */
    private String outletName, outletUID, visiCooler, strResult = "", address1, LastpmName;
    /**
     * These stay 0.0 until a fix arrives; validateData treats a latitude of 0.0 as no location
     * yet.
     */
    private double currentLatitude, currentLongitude;
    private String[] monthArray;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Request code given to startResolutionForResult, so the outcome of a Play services resolution
     * can be told apart in onActivityResult.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private EditText input_coolertype;
    private TextView txt_lastpm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmdetails);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // Asks for high-accuracy fixes about every 10 s (10 * 1000 ms), and accepts them as often
        // as every 1 s.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(1000);
        if (getIntent() != null) {
            strResult = getIntent().getStringExtra("RESULT");
        }
        // init looks up views, so it must run after setContentView.
        init();
    }

    private void init() {
        mEdtName = (EditText) findViewById(R.id.input_outletname);
        // Clearing the key listener stops keyboard editing while the field still shows text. Name,
        // cooler, address 1, town and RD name are locked this way, while mobile, address 2 and
        // landmark stay editable.
        mEdtName.setKeyListener(null);
        mEdtcooler = (EditText) findViewById(R.id.input_coolertype);
        mEdtcooler.setKeyListener(null);
        mEdtMobilenumber = (EditText) findViewById(R.id.input_mobilenumber);
        mEdtAddress1 = (EditText) findViewById(R.id.input_address1);
        mEdtAddress1.setKeyListener(null);
        mEdtAddress2 = (EditText) findViewById(R.id.input_address2);
        mEdtLandmark = (EditText) findViewById(R.id.input_landmark);
        mEdtTown = (EditText) findViewById(R.id.input_town);
        mEdtTown.setKeyListener(null);
        mEdtRDname = (EditText) findViewById(R.id.input_rdname);
        mEdtRDname.setKeyListener(null);
        Button mBtnback = (Button) findViewById(R.id.lay_back);
        mBtnback.setOnClickListener(this);
        Button mBtnNext = (Button) findViewById(R.id.lay_continue);
        mBtnNext.setOnClickListener(this);
        final Spinner spn_cooler = (Spinner) findViewById(R.id.spn_cooler);
        txt_lastpm = (TextView) findViewById(R.id.txt_lastpm);

        // Runs last, once every view it writes to has been assigned.
        setResultData();
    }

    private void setResultData() {
        // Without a "|" every field stays empty. Split with limit -1 keeps trailing empty fields,
        // so "U1|Shop|VC|Addr||||||PM" still yields ten entries. The string needs at least ten
        // fields, or reading index 9 throws. Index 7 is not read, and because the loop body uses
        // only fixed indexes, each pass assigns the same values.
        if (strResult.contains("|")) {
            String[] arr = strResult.split(Pattern.quote("|"), -1);
            for (int i = 0; i < arr.length; i++) {
                outletUID = arr[0];
                outletName = arr[1];
                visiCooler = arr[2];
                address1 = arr[3];
                String landmark = arr[4];
                String address2 = arr[5];
                String mobile = arr[6];
                String rdName = arr[8];
                LastpmName = arr[9];
                mEdtName.setText(outletName);
                mEdtcooler.setText(visiCooler);
                mEdtAddress1.setText(address1);
                mEdtRDname.setText(rdName);
                txt_lastpm.setText(LastpmName);
                mEdtAddress2.setText(address2);
                mEdtMobilenumber.setText(mobile);
                mEdtLandmark.setText(landmark);
            }
        }
    }

    /**
     * Returns true only after saving a ConfirmDetails_Model under "CONFIRMDETAILS"; every other
     * path shows a message or dialog and returns false.
     */
    private boolean validateData() {
        String mobile = mEdtMobilenumber.getText().toString();
        String adress2 = mEdtAddress2.getText().toString();
        String landMark = mEdtLandmark.getText().toString();
        String town = mEdtTown.getText().toString();

        // The toast fires only when all four fields are empty. If any one is filled, the checks
        // below run even when the others are blank, and an empty mobile passes the prefix check
        // because it starts with no digit.
        if (mobile.equals("") && adress2.equals("") && landMark.equals("") && town.equals("")) {
            Toast.makeText(ConfirmDetailsActivity.this, "Please enter all data!", Toast.LENGTH_LONG).show();
        } else {
            // Rejects numbers whose first digit is 0 to 5, such as "5123456789"; length is not
            // checked here.
            if (mobile.startsWith("0") || mobile.startsWith("1") || mobile.startsWith("2") || mobile.startsWith("3") || mobile.startsWith("4") || mobile.startsWith("5")) {
                CommonDialogs.showDialogOK(ConfirmDetailsActivity.this, "Mobile number should be starts from 6,7,8 or 9", "Alert", R.drawable.exclamation).show();
            } else {
                // Latitude 0.0 means no fix is stored yet. The dialog's OK reruns
                // checkPermissions, which either requests the permission or starts updates. The
                // method still returns false, so the user must tap Continue again after a fix
                // arrives.
                if (currentLatitude == 0.0) {

                    final Dialog dialog = CommonDialogs.showAlertDialogyesno(ConfirmDetailsActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.alert_location), R.drawable.exclamation);
                    dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            checkPermissions();
                        }
                    });
                } else {
                    // Coordinates are stored as text through String.valueOf, so a latitude of
                    // 12.97 is saved as "12.97".
                    ConfirmDetails_Model model = new ConfirmDetails_Model();
                    model.setCoolertype(visiCooler);
                    model.setAddress1(address1);
                    model.setPmdata(LastpmName);
                    model.setMobileno(mobile);
                    model.setAddress2(adress2);
                    model.setLandmark(landMark);
                    model.setTown(town);
                    model.setOutletUID(outletUID);
                    model.setLatitude(String.valueOf(currentLatitude));
                    model.setLongitude(String.valueOf(currentLongitude));

                    MyPrefrences.setConfirmDetailsInPref(ConfirmDetailsActivity.this, "CONFIRMDETAILS", model);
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
            case R.id.lay_continue:
                // validateData shows its own message when it fails, so this short toast appears on
                // top of that message.
                if (validateData()) {

                    Intent in = new Intent(ConfirmDetailsActivity.this, Question_activity.class);
                    in.putExtra("OUTLET_UID", outletUID);
                    in.putExtra("OUTLET_NAME", outletName);
                    startActivity(in);
                } else {
                    Toast.makeText(ConfirmDetailsActivity.this, "Please enter data!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connecting here leads to onConnected, which starts the permission and location chain on
        // every resume.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(getClass().getSimpleName(), "onPause()");
        // Updates can only be removed through a connected client, so both steps are skipped when
        // no connection was made.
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
        // When Play services offers a resolution, its system screen is launched with the request
        // code; otherwise only the error code is logged.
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
        // Called for each delivered update; the newest fix overwrites the stored coordinates.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
    }

    /**
     * Does nothing unless the client is connected and fine location is granted. Updates are
     * requested first, and then the settings check runs. On SUCCESS the last known location is
     * used at once if there is one, and otherwise updates are requested again. On
     * RESOLUTION_REQUIRED a dialog sends the user to the system location settings, and other
     * status codes are ignored.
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
                            case LocationSettingsStatusCodes.SUCCESS:
                                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    // getLastLocation can return null when no fix is cached, which
                                    // is why the null case requests live updates.
                                    Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
                                            mGoogleApiClient);
                                    if (mCurrentLocation == null) {
                                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                                                mLocationRequest, ConfirmDetailsActivity.this);
                                    } else {
                                        currentLatitude = mCurrentLocation.getLatitude();
                                        currentLongitude = mCurrentLocation.getLongitude();
                                    }
                                }
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Ask the user to switch on high-accuracy location in the system settings
                                try {
                                    final Dialog dialog = CommonDialogs.showDialogOK(ConfirmDetailsActivity.this, "Please Select High Accuracy for GPS Location", "Turn on GPS!", R.drawable.exclamation);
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
     * Builds the list of missing permissions, which here can only hold fine location. The answer
     * to the request comes back through onRequestPermissionsResult with
     * AppConstant.REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                        (new String[listPermissionsNeeded.size()]), AppConstant.REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            // When the permission is already granted, updates start only on a connected client;
            // before the client connects, onConnected calls back into this method.
            if (mGoogleApiClient.isConnected())
                startLocationUpdates();
        }
    }
}
