/*
 * Runs the screen that records a cooler pull-out: the user picks a cooler and a reason, captures
 * two photos, may scan a QR code, and the activity sends the pulled-out record plus GPS
 * coordinates to a web service. Form state survives leaving the screen through shared preferences,
 * which init loads and onBackPressed saves. After a successful save, getResultBack chains the
 * steps by the WS_CALL value: the record upload (1), then two image uploads one after another (2),
 * then a QR-code delete call (3) that ends by opening another screen. Location comes from a
 * fused-location client that connects in onResume and disconnects in onPause.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.CustomProgressDialog;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MultipartUtility;
import hspl.com.amms.utils.MyPrefrences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PullOutSaveActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,ActivityCallbackInterface {

	/**
	 * Request code passed when asking Play services to resolve a failed connection in
	 * onConnectionFailed.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	/**
	 * Both stay 0 until a location arrives; validateLocation reads a latitude of exactly 0 as no
	 * fix yet.
	 */
	private double currentLatitude;
	private double currentLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_out_save);

		databaseHandler = new DatabaseHandler(this);

		init();

		qrScan = new IntentIntegrator(this);

		// The null check keeps one client for the activity; onResume and onPause connect and
		// disconnect that same instance.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(LocationServices.API)
					.build();
		}

		// Asks for high-accuracy fixes every 10 seconds, accepting them as often as once per
		// second.
		mLocationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(10 * 1000).setFastestInterval(1 * 1000);

	}

	private DatabaseHandler databaseHandler;

	private ProgressDialog progressDialog;
	private Spinner spnCooler, spnPulloutReason;
	private EditText mEdtQrCode;
	private Button btnSave;


	private ActivityCallbackInterface callbackInterface;

	private IntentIntegrator qrScan;
	/**
	 * The two names hold the text of the current spinner selections, and "Select" means nothing
	 * was chosen; pullOutNo comes from preferences and leads every upload record.
	 */
	private String strCoolrName = "", strPullOutReason = "", pullOutNo = "";

	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;

	private Location location;
	/**
	 * Holds the scanned or typed code; on save it is re-read from the edit text, so manual edits
	 * win over the last scan.
	 */
	private String strQRCode = "0";
	private CardView cardViewPh1, cardViewPh2;

	/**
	 * File paths of the cooler photo and the agreement photo; an empty string means no photo yet,
	 * which turns the matching card red and fails validateData.
	 */
	private String image_1 = "", image_2 = "";
	private String image_no = "";
	private String dataStr = "";
	private String outletCodeStr = "";
	/**
	 * Says which request getResultBack is answering: 1 is the pull-out record, 2 an image upload,
	 * 3 the QR-code delete.
	 */
	private int WS_CALL = 0;

	/**
	 * Views must be found before LoadPreferences runs, because it writes the saved QR code into
	 * mEdtQrCode and fills the image paths the card colours depend on.
	 */
	private void init() {

		((Button) findViewById(R.id.lay_back)).setOnClickListener(this);

		((Button) findViewById(R.id.lay_cancelPullout)).setOnClickListener(this);

		btnSave = (Button) findViewById(R.id.lay_save);
		btnSave.setOnClickListener(this);
		spnCooler = (Spinner) findViewById(R.id.spn_cooler);
		spnPulloutReason = (Spinner) findViewById(R.id.spnPullOutreason);

		mEdtQrCode = (EditText) findViewById(R.id.MORQRTxtView);
		mEdtQrCode.setEnabled(true);

		cardViewPh1 = (CardView) findViewById(R.id.cardviewPh1);
		cardViewPh2 = (CardView) findViewById(R.id.cardviewPh2);
		callbackInterface = this;

		LoadPreferences();

		cardViewPh1.setOnClickListener(this);
		cardViewPh2.setOnClickListener(this);

		// When the flow started from the pull-out home entry, the outlet code is sent to
		// deleteQRCode and the OIF number stays empty; otherwise it is the other way round.
		if(MyPrefrences.getValueFromPref(this, "HOME","").equalsIgnoreCase("PullOut")) {
			strOifNo = "";
			outletCodeStr = MyPrefrences.getValueFromPref(this, "OUTLETCODE", "");
		}
		else {
			outletCodeStr = "";
			strOifNo = MyPrefrences.getValueFromPref(this, "OIF", "");
		}


		pullOutNo = MyPrefrences.getValueFromPref(this, "PullOutNo", "");


		// Cards show red until a photo path exists and green after, so restored paths from
		// preferences show at once.
		if (image_1.length() == 0) {
			cardViewPh1.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
		} else {
			cardViewPh1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
		}

		if (image_2.length() == 0) {
			cardViewPh2.setCardBackgroundColor(getResources().getColor(R.color.md_red_500));
		} else {
			cardViewPh2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
		}


		setCooler();
		setPulloutReason();
		((Button) findViewById(R.id.lay_qrcode)).setOnClickListener(this);

		// Shared by both image uploads; sendImage shows it and getResultBack dismisses it when the
		// chain ends or fails.
		progressDialog = new CustomProgressDialog(this, "Uploading Images Please wait...");
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Shared by the cancel and save buttons, so a tap on either within 1000 ms of the last
	 * accepted tap on either is ignored.
	 */
	private long lastClickTime=0;
	@Override
	public void onClick(View v) {
		Dialog dialog = null;
		Intent intent  = null;
		switch (v.getId()) {

		case R.id.lay_back:
			this.onBackPressed();
			break;

		case R.id.lay_cancelPullout:
			// Elapsed realtime is used so a change to the wall clock can't block or unblock the
			// debounce.
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
				return;}
			lastClickTime = SystemClock.elapsedRealtime();

			dialog = CommonDialogs.showAlertDialog(PullOutSaveActivity.this, "Alert",
					"This will clear all your saved data.Do you want to continue?", R.drawable.exclamation);
			final Dialog finalDialog1 = dialog;
			dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					finalDialog1.dismiss();
					// Clears the saved form before leaving so PullOutActivity and any later visit
					// to this screen start empty.
					clearPref();
					Intent intent = new Intent(PullOutSaveActivity.this,PullOutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PullOutSaveActivity.this.startActivity(intent);
					PullOutSaveActivity.this.finish();
				}
			});
			dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finalDialog1.dismiss();
				}
			});

			break;

			// Opens the full-screen image screen for photo 1; image_no tells onActivityResult
			// which card and path to update when it returns.
			case R.id.cardviewPh1:
				image_no = "1";
				intent = new Intent(this,ImageFullScreen.class);
				intent.putExtra("PullOutNo",pullOutNo);
				intent.putExtra("imagepath",image_1);
				intent.putExtra("image_no",image_no);
				startActivityForResult(intent,AppConstant.CAMERA_REQUEST);
				break;

			case R.id.cardviewPh2:
				image_no = "2";
				intent = new Intent(this,ImageFullScreen.class);
				intent.putExtra("PullOutNo",pullOutNo);
				intent.putExtra("imagepath",image_2);
				intent.putExtra("image_no",image_no);
				startActivityForResult(intent,AppConstant.CAMERA_REQUEST);
				break;

		// A new integrator is built per tap, set for QR codes only on camera 0; the scan result
		// comes back through onActivityResult.
		case R.id.lay_qrcode:
			qrScan = new IntentIntegrator(PullOutSaveActivity.this);
			qrScan.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
			qrScan.setPrompt("Scan a Qr code");
			qrScan.setCameraId(0);
			qrScan.setBeepEnabled(false);
			qrScan.setBarcodeImageEnabled(false);
			qrScan.initiateScan();
			break;

		case R.id.lay_save:
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
				return;
			}
			lastClickTime = SystemClock.elapsedRealtime();

			// Checks run in order and stop at the first failure: fields and photos first, then
			// location, so the location dialog only appears once the form is complete.
			if (validateData(strCoolrName, strPullOutReason, image_1, image_2) && validateLocation()) {
				strQRCode = mEdtQrCode.getText().toString().trim();
				// An empty QR code skips format checking and is sent as an empty field; a
				// non-empty one must pass validateQRCode or nothing is sent.
				if(strQRCode.length()>0) {
					if (validateQRCode(strQRCode)) {
						// Seven pipe-separated fields in the order named in sendPulloutData, e.g.
						// P1, 28.6, 77.2, an empty QR code, the device id, cooler C1 and reason
						// Replacement give "P1|28.6|77.2||<id>|C1|Replacement".
						dataStr = "" + pullOutNo + "|" + currentLatitude + "|" + currentLongitude + "|" + strQRCode + "|"
								+ databaseHandler.getDEVICEUID() + "|" + strCoolrName + "|" + strPullOutReason;
						// Disabling save blocks a second submission while the chain runs; each
						// failure path below turns it back on.
						btnSave.setEnabled(false);
						sendPulloutData(dataStr);
					}
				}else{
					dataStr = "" + pullOutNo + "|" + currentLatitude + "|" + currentLongitude + "|" + "" +strQRCode+ "|"
							+ databaseHandler.getDEVICEUID() + "|"+strCoolrName+"|"+strPullOutReason;
					btnSave.setEnabled(false);
					sendPulloutData(dataStr);
					}
				
				Log.e("TAG== ", "Data Str=="+dataStr);	
			}

			break;

		default:
			break;
		}
	}

	// SET PULLOUT REASON SPINNER
	private int Pulloutreason_selection;

	/**
	 * Index 0 is the "Select" placeholder that validateData rejects; the saved position from
	 * LoadPreferences is restored before the listener is attached.
	 */
	public void setPulloutReason() {

		List<String> list = new ArrayList<>();

		list.add("Select");
		list.add("Upgradation");
		list.add("Replacement");
		list.add("COOLER NOT PURE");
		list.add("Shop Closed Permanently");
		list.add("Under VPO");
		list.add("Visicooler beyond Repair");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, list);
		adapter.setDropDownViewResource(R.layout.custom_spinner_layout);
		spnPulloutReason.setAdapter(adapter);

		spnPulloutReason.setSelection(Pulloutreason_selection);

		spnPulloutReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				strPullOutReason = parent.getItemAtPosition(position)
						.toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	// SET COOLER SPINNER
	private int Coolerselection;

	/**
	 * Builds the cooler spinner from database rows; with no rows the spinner gets no adapter and
	 * no listener, so strCoolrName keeps its initial empty value.
	 */
	public void setCooler() {

		List<M_Cooler> coolerList = new ArrayList<>();

		coolerList = databaseHandler.getCoolerList();

		List<String> list = new ArrayList<String>();

		list.clear();

		for (int i = 0; i < coolerList.size(); i++) {

			list.add(coolerList.get(i).getCoolerName());
		}

		// Inserting "Select" at 0 after the loop shifts each cooler name up by one, so position 1
		// is the first database row.
		list.add(0, "Select");

		if (coolerList.size() != 0) {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_dropdown_item,
					list) {
				@Override
				public int getCount() {

					return super.getCount();
				}

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					if (position == getCount()) {
						((TextView) v.findViewById(android.R.id.text1))
								.setText("");
						((TextView) v.findViewById(android.R.id.text1))
								.setHint(getItem(getCount()));
						((TextView) v.findViewById(android.R.id.text1))
								.setTextSize(14);
					}

					return v;
				}
			};

			adapter.setDropDownViewResource(R.layout.custom_spinner_layout);
			String hint = getResources().getString(R.string.hint_select);

			spnCooler.setAdapter(adapter);
			spnCooler.setSelection(adapter.getCount());
			// The restored saved index is applied last, so it decides the selection shown.
			spnCooler.setSelection(Coolerselection);
			spnCooler.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					strCoolrName = parent.getItemAtPosition(position)
							.toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 201 with a "path" extra means the image screen kept a photo; image_no, set
		// before that screen was opened, decides which slot receives it.
		if(requestCode == AppConstant.CAMERA_REQUEST && resultCode == 201){
			Log.e("TAG==","Image compress path == "+data.getStringExtra("path"));
			if(image_no.equals("1")) {
				cardViewPh1.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
				image_1 = data.getStringExtra("path");
			}else {
				cardViewPh2.setCardBackgroundColor(getResources().getColor(R.color.md_green_500));
				image_2 = data.getStringExtra("path");
			}
		}else{
			// Any other result is given to the ZXing parser; when it has no scan contents, the
			// exception that follows is caught and the field is left as it is.
			IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			try {
				strQRCode = result.getContents();
				Log.e("TAG==", "QR CODE==" + strQRCode);
				if (strQRCode.equalsIgnoreCase("")) {
					Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
				} else {
					mEdtQrCode.setText(strQRCode);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Connecting here leads to onConnected, then checkPermissions, then startLocationUpdates.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.v(this.getClass().getSimpleName(), "onPause()");

		// Disconnect Google Api Client
		if (mGoogleApiClient.isConnected()) {

			// Updates are removed before disconnecting, and only while connected, so a paused
			// screen gets no more fixes.
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient, this);

			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Location work starts only after the client connects, because startLocationUpdates
		// returns early when it isn't connected.
		checkPermissions();
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		// When Play services offers a fix, it is shown to the user; otherwise only the error code
		// is logged.
		if (connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this,
						CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("Error", "Location services connection failed with code "
					+ connectionResult.getErrorCode());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix overwrites the coordinates that the next save puts into dataStr.
		this.currentLatitude = location.getLatitude();
		this.currentLongitude = location.getLongitude();
		Log.e("TAG==",currentLatitude + " WORKS Location== "+currentLongitude);
	}

	/**
	 * Returns early unless the client is connected and fine location is granted; otherwise it
	 * starts updates, then checks device location settings.
	 */
	protected void startLocationUpdates() {

		if (!mGoogleApiClient.isConnected()
				|| ContextCompat.checkSelfPermission(getApplicationContext(),
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(mLocationRequest);

		// Asks that the settings dialog be shown even when location is only partly off.
		builder.setAlwaysShow(true);

		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, this);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

			@Override
			public void onResult(LocationSettingsResult result) {
				final Status status = result.getStatus();
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:

					if (ContextCompat
							.checkSelfPermission(
									getApplicationContext(),
									android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						return;
					}

					// The last known fix fills the coordinates at once; when there is none,
					// updates are requested and onLocationChanged fills them later.
					location = LocationServices.FusedLocationApi
							.getLastLocation(mGoogleApiClient);

					if (location == null) {
						LocationServices.FusedLocationApi
								.requestLocationUpdates(mGoogleApiClient,
										mLocationRequest,
										PullOutSaveActivity.this);
					} else {

						currentLatitude = location.getLatitude();
						currentLongitude = location.getLongitude();
					}
					break;

				// Settings need changing: the system dialog is shown with
				// REQUEST_CHECK_SETTINGS_GPS as the request code.
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
					try {
						// Show the dialog by calling
						// startResolutionForResult().
						status.startResolutionForResult(
								PullOutSaveActivity.this, AppConstant.REQUEST_CHECK_SETTINGS_GPS);
					} catch (IntentSender.SendIntentException e) {
						// Ignore the error.
					}
					break;
				}
			}
		});

	}

	/**
	 * Asks for fine location if it is missing; if it is granted and the client is connected,
	 * location updates start straight away.
	 */
	private void checkPermissions() {

		int permissionLocation = ContextCompat.checkSelfPermission(
				getApplicationContext(),
				android.Manifest.permission.ACCESS_FINE_LOCATION);

		List<String> listPermissionsNeeded = new ArrayList<String>();

		if (permissionLocation != PackageManager.PERMISSION_GRANTED) {

			listPermissionsNeeded
					.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

			if (!listPermissionsNeeded.isEmpty()) {

				ActivityCompat.requestPermissions(this,
						listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
						AppConstant.REQUEST_ID_MULTIPLE_PERMISSIONS);
			}
		} else {
			if (mGoogleApiClient.isConnected()) {
				startLocationUpdates();
			}
		}
	}
	/**
	 * Returns false and offers a dialog whose OK button restarts location updates when no latitude
	 * has arrived yet; the user must press save again once a fix exists.
	 */
	private boolean validateLocation() {

		boolean flag = true;

		if (currentLatitude == 0) {

			final Dialog dialog = CommonDialogs.showAlertDialogyesno(PullOutSaveActivity.this,

					getResources().getString(R.string.app_name),
					getResources().getString(R.string.alert_location), R.drawable.exclamation);

			dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					dialog.dismiss();

				}
			});

			dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					dialog.dismiss();

					startLocationUpdates();
				}
			});

			flag = false;
		}

		return flag;
	}

	/**
	 * Saves the form before finishing, so returning to this screen restores the spinners, photos
	 * and QR code.
	 */
	@Override
	public void onBackPressed() {
		SavePreferences();
		finish();
	}

	/**
	 * Spinners are stored by position, not text, so a change in cooler order in the database
	 * changes which cooler a saved index points to.
	 */
	private void SavePreferences() {

		MyPrefrences.setIntValueInPref(this, "spnCooler",
				spnCooler.getSelectedItemPosition());
		MyPrefrences.setIntValueInPref(this, "spnPulloutReason",
				spnPulloutReason.getSelectedItemPosition());
		MyPrefrences.setValueInPref(this, "image_1",image_1);
		MyPrefrences.setValueInPref(this, "image_2",image_2);
		MyPrefrences.setValueInPref(this, "strQRCode",strQRCode);

	}

	/**
	 * Reads the values SavePreferences wrote, with 0 and empty-string defaults for a first visit;
	 * setPulloutReason and setCooler apply the two indexes later.
	 */
	private void LoadPreferences() {

		Coolerselection = MyPrefrences.getIntValueFromPref(this, "spnCooler",
				0);

		Pulloutreason_selection = MyPrefrences.getIntValueFromPref(this,
				"spnPulloutReason", 0);

		image_1 = MyPrefrences.getValueFromPref(this,"image_1","");
		image_2 = MyPrefrences.getValueFromPref(this,"image_2","");

		strQRCode = MyPrefrences.getValueFromPref(this,"strQRCode","");
		mEdtQrCode.setText(strQRCode);
	}

	/**
	 * Resets every key SavePreferences writes, so LoadPreferences will then give the first-visit
	 * defaults.
	 */
	private void clearPref() {
		MyPrefrences.setIntValueInPref(this, "spnCooler",0);
		MyPrefrences.setIntValueInPref(this, "spnPulloutReason",0);
		MyPrefrences.setValueInPref(this, "image_1","");
		MyPrefrences.setValueInPref(this, "image_2","");
		MyPrefrences.setValueInPref(this, "strQRCode","");
	}

	/**
	 * Returns true for a code with one of the listed numeric prefixes, or one that is longer than
	 * five characters and starts with two capital letters then four digits, e.g. "AB1234X";
	 * "ab1234" or "AB12" fail and show an alert.
	 */
	private boolean validateQRCode(String s){
		boolean flag = true;
		String mPat = "[A-Z]";
		String nPat = "[0-9]";

		Pattern p = Pattern.compile(mPat);

		Pattern n = Pattern.compile(nPat);

		// The length test comes first so the substring calls up to index 6 can't run past the end
		// of a short code.
		if (s.startsWith("2014") || s.startsWith("2015") || s.startsWith("2016") || s.startsWith("2017") || s.startsWith("1300") || s.startsWith("2018")) {
			Log.e("TAG== inside if", "MATCH");
		}else if (s.length() > 5
				&& p.matcher(s.substring(0, 1)).find()
				&& p.matcher(s.substring(1, 2)).find()
				&& n.matcher(s.substring(2, 3)).find()
				&& n.matcher(s.substring(3, 4)).find()
				&& n.matcher(s.substring(4, 5)).find()
				&& n.matcher(s.substring(5, 6)).find()){

			Log.e("TAG== inside else if", "MATCH");
		}else {

			CommonDialogs.showDialogOK(this, "This QR Code is Invalid", "Alert", R.drawable.exclamation).show();

			Log.e("TAG== inside else ", " Not MATCH");

			flag = false;
		}

		return flag;
	}

	/**
	 * Returns false after showing an alert for the first missing item, checked as cooler, reason,
	 * cooler photo, then agreement photo; true only when all four are present.
	 */
	private boolean validateData(String strCoolrName, String strPullOutReason, String image_1, String image_2) {

		boolean flag = false;

		if (strCoolrName.equalsIgnoreCase("select")) {
			CommonDialogs.showDialogOK(this, "Select VisiCooler", "Alert", R.drawable.exclamation).show();
		} else if (strPullOutReason.equalsIgnoreCase("select")) {
			CommonDialogs.showDialogOK(this, "Select Pull Out Reason", "Alert", R.drawable.exclamation).show();
		} else if (image_1.length() == 0) {
			CommonDialogs.showDialogOK(this, "Take Visicooler Photo", "Alert", R.drawable.exclamation).show();
		} else if (image_2.length() == 0) {
			CommonDialogs.showDialogOK(this, "Take Agreement Photo", "Alert", R.drawable.exclamation).show();
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * With no connection nothing is sent and save is enabled again; otherwise WS_CALL is set to 1
	 * before the task starts so its reply is routed to the record branch of getResultBack.
	 */
	private void sendPulloutData(String dataStr) {

		if (AppUtils.isConnectingToInternet(getApplicationContext())) {

			WS_CALL = 1;
			CilsalesCommonAsyncTask cilsalesCommonAsyncTask = new CilsalesCommonAsyncTask(PullOutSaveActivity.this,callbackInterface,"Sending pull out data");
			// The seventh argument names the fields and the eighth carries the pipe-joined values
			// in the same order, so dataStr must keep that field order.
			cilsalesCommonAsyncTask.execute(
					"0",
					"https://api-one.example/",
					"GetData",
					"https://api-one.example/GetData","YOUR_SERVICE_KEY",
					"ATS_SetPulloutdataForHH","PulloutNo|Latitude|Longitude|QRCode|IMEINumber|UpdatedVisicooler|PulloutReason",
					dataStr);
		}else {
			btnSave.setEnabled(true);
			CommonDialogs.showDialogOK(PullOutSaveActivity.this,getResources().getString(R.string.internet_connection),
							getResources().getString(R.string.error),R.drawable.cancel).show();
		}
	}

	/**
	 * Handles each service reply according to WS_CALL, so each request must set WS_CALL before it
	 * is started.
	 */
	@Override
	public void getResultBack(String output) {
		Log.e("TAG==",output);
		if(WS_CALL == 1){
			// A reply of "ok", in any case, starts the image chain with the cooler photo; any
			// other text is shown as the error.
			if (output.equalsIgnoreCase("ok")) {
				//SEND IMAGE 1
				imageWebserviceFlag = 0;
				// The counter is reset first so sendImage's increment makes it 1 for the first
				// photo and 2 for the second.
				sendImage(image_1);
			}else{
				btnSave.setEnabled(true);
				CommonDialogs.showDialogOK(this,output,getResources().getString(R.string.error), R.drawable.cancel).show();
			}
		}else if(WS_CALL == 2){

			try {
				JSONObject object = new JSONObject(output);
				if(object.getString("result").equals("true")){
					// A count of 1 means the first photo has just uploaded, so the agreement photo
					// goes next; at 2 both are done and the confirmation dialog leads to
					// deleteQRCode.
					if(imageWebserviceFlag == 1){
						sendImage(image_2);
					}else{
						if(progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();

						final Dialog dialog = CommonDialogs.showDialogOK(PullOutSaveActivity.this, "Pull out confirmed", getResources()
								.getString(R.string.app_name), R.drawable.checked);

						dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
							dialog.dismiss();
							deleteQRCode();
						});
					}
				}else {
					// A false result stops the chain, so the second photo is not sent and the user
					// can save again.
					progressDialog.dismiss();
					btnSave.setEnabled(true);
					CommonDialogs.showDialogOK(this,object.getString("reason"),getResources().getString(R.string.error),R.drawable.exclamation).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				progressDialog.dismiss();
				btnSave.setEnabled(true);
			}

		}else if(WS_CALL == 3){
			// Navigation happens whatever the reply; the saved form is cleared only on "OK", and
			// the one-shot redirect flag is reset before it is used.
			if (output.equalsIgnoreCase("OK")) {
				if (DeploymentOutletSearch.flgRedirection) {
					DeploymentOutletSearch.flgRedirection = false;
					clearPref();
					Intent intent = new Intent(this, DeploymentOutletSearch.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);


				} else {
					clearPref();
					Intent intent = new Intent(this, HomeScreen.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

				}
			}else{
				Intent intent = new Intent(this, HomeScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

			}
			// Save is enabled again after the delete step answers, since the chain is over.
			btnSave.setEnabled(true);
		}
	}

	/**
	 * Counts image uploads started in the current chain; getResultBack reads it to pick the next
	 * step.
	 */
	private int imageWebserviceFlag = 0;
	private void sendImage(String imagePath) {
		// The increment happens before the connection and file checks, so a failed attempt still
		// counts toward the chain position.
		imageWebserviceFlag = imageWebserviceFlag+1;
		if (AppUtils.isConnectingToInternet(getApplicationContext())) {
			WS_CALL = 2;


			if(progressDialog != null){
				progressDialog.show();
			}
			HashMap<String, String> params = new HashMap<String, String>(0);
			File imglogofile = new File(imagePath);

			// A missing file ends the chain with an alert so the user can retake the photo; the
			// progress dialog is dismissed and save enabled again.
			if (imglogofile.exists()) {
				new MultipartUtility().multipartAPICall(
						this,
						AppConstant.IMAGE_URL_S3,
						params,
						"Deploymentimages",
						imglogofile,"");

			} else {
				progressDialog.dismiss();
				btnSave.setEnabled(true);
				CommonDialogs.showDialogOK(this, "Image file not Exists, Please click photo again", getResources()
						.getString(R.string.error), R.drawable.cancel).show();
			}
		}
		else {
			btnSave.setEnabled(true);
			CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection), getResources()
					.getString(R.string.error), R.drawable.cancel).show();
		}
	}

	/**
	 * Set in init from the OIF preference only when the flow did not start from the pull-out home
	 * entry.
	 */
	private String strOifNo = "";

	// Delete  qr code.
	private void deleteQRCode() {

		// WS_CALL is set to 3 so the reply takes the navigation branch; the QR code is re-read
		// from the edit text, and one of the outlet code or the OIF number is empty as chosen in
		// init.
		if (AppUtils.isConnectingToInternet(getApplicationContext())) {
			WS_CALL = 3;
			DynamicCommonAsyncTask dynamicCommonAsyncTask = new DynamicCommonAsyncTask(this,callbackInterface,"Updating Data..");
			dynamicCommonAsyncTask.execute(
					"0",
					"http://203.0.113.10/",
					"GetData",
					"http://203.0.113.10/GetData","YOUR_SERVICE_KEY",
					"HH_DeleteQRCode","OutletCode|QRCode|OIFNo",
					outletCodeStr + "|" + mEdtQrCode.getText().toString().trim()+"|"+strOifNo);
		}else {
			CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection), getResources()
					.getString(R.string.error), R.drawable.cancel).show();
		}
	}


}
