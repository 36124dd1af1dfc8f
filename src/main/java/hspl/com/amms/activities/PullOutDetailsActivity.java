/*
 * Shows one pull-out record that arrives as a serialized extra and lets the user go back, continue
 * to PullOutSaveActivity, or cancel the pull-out on the server. The outlet code is kept in a field
 * and also saved in preferences. Cancellation runs through CilsalesCommonAsyncTask, and the reply
 * comes back to getResultBack on this same object. WS_CALL records which request was sent so the
 * reply can be handled correctly. After a successful pull-out cancellation, if the
 * DeploymentOutletSearch flag is set and an "OIF" extra was given, a second request cancels that
 * OIF; an "OK" reply to it restarts HomeScreen on a fresh task.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.PullOutDataModel;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

public class PullOutDetailsActivity extends BaseActivity implements
		View.OnClickListener, ActivityCallbackInterface {

	/**
	 * Intent extra key under which the caller puts the PullOutDataModel that onCreate reads.
	 */
	public static final String DETAILS = "DETAILS";
	private TextView mTxtRDCode, mTxtRDName, mTxtOutletCode, mTxtOutletCodeRD,
			mTxtOutletName, mTxtOIFNo, mTxtVisicooler1,
			mTXtContactPerson, mTXtPhoneNo, mTxtAddress1, mTxtAddress2, mobNo,
			serialNo;
	/**
	 * All three default to empty. strOifNo stays empty unless the intent has an "OIF" extra, and
	 * an empty value stops getResultBack from chaining the OIF cancellation.
	 */
	private String outletCodeStr = "", strPulloutNo = "", strOifNo = "";
	PullOutDataModel pullOutDataModel;
	/**
	 * Tells getResultBack which reply it is getting, because both async tasks report through the
	 * same callback: 1 is pull-out cancellation, 2 is OIF cancellation, 0 means nothing has been
	 * sent.
	 */
	private int WS_CALL = 0;
	private DatabaseHandler databaseHandler;
	private ActivityCallbackInterface callbackInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull_out_details);
		// Must run before the extras are bound, because it looks up the TextViews that the setText
		// calls below write to.
		init();

		if (getIntent() != null) {
			try {

				// If the extra is missing, the cast yields null and the first getter throws; the
				// catch then leaves every label and outletCodeStr at their defaults.
				pullOutDataModel = (PullOutDataModel) getIntent()
						.getSerializableExtra(DETAILS);
				// Each value gets a bold label through Html.fromHtml. String concatenation turns a
				// null value into the text "null".
				mTxtRDCode
						.setText(Html.fromHtml("<b>RD Code: </b>"
								+ pullOutDataModel.getRDCode()));
				mTxtRDName.setText(Html.fromHtml("<b>RD Name: </b>"
						+ pullOutDataModel.getRDName()));
				mTxtOutletCode.setText(Html.fromHtml("<b>Outlet Code: </b>"
						+ pullOutDataModel.getOutletCode()));
				mTxtOutletCodeRD.setText(Html
						.fromHtml("<b>OutletCodeRD: </b>"
								+ pullOutDataModel.getOutletCodeRD()));
				mTxtOutletName.setText(Html.fromHtml("<b>Outlet Name: </b>"
						+ pullOutDataModel.getOutletName()));
				mTxtOIFNo.setText(Html.fromHtml("<b>OIF No: </b>"
						+ pullOutDataModel.getOIFNo()));
				mTxtVisicooler1.setText(Html
						.fromHtml("<b>Visicooler1: </b>"
								+ pullOutDataModel.getVisicooler1()));
				mTXtContactPerson.setText(Html.fromHtml("<b>Contact Peson: </b>"
						+ pullOutDataModel.getContactPerson()));
				mTXtPhoneNo.setText(Html.fromHtml("<b>Ph No: </b>"
						+ pullOutDataModel.getPhoneNo()));
				mTxtAddress1.setText(Html.fromHtml("<b>Address1: </b>"
						+ pullOutDataModel.getAddress1()));
				mTxtAddress2.setText(Html.fromHtml("<b>Address2: </b>"
						+ pullOutDataModel.getAddress2()));
				mobNo.setText(Html.fromHtml("<b>Mob No: </b>"
						+ pullOutDataModel.getMob()));
				serialNo.setText(Html.fromHtml("<b>Serial No: </b>"
						+ pullOutDataModel.getSerialNo()));
				// Kept in a field so the Next button can pass it to PullOutSaveActivity, and
				// stored in preferences under "OUTLETCODE".
				outletCodeStr = pullOutDataModel.getOutletCode();
				MyPrefrences.setValueInPref(this, "OUTLETCODE",
						outletCodeStr);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Read outside the try, so it is set even when the details extra could not be bound.
		if (getIntent() != null && getIntent().hasExtra("OIF")) {

			strOifNo = getIntent().getStringExtra("OIF");

		}
	}

	private void init(){
		databaseHandler = new DatabaseHandler(this);
		mTxtRDCode = (TextView) findViewById(R.id.txt_rdcode);
		mTxtRDName = (TextView) findViewById(R.id.txt_RDName);

		mTxtOutletCode = (TextView) findViewById(R.id.txt_OutletCode);
		mTxtOutletCodeRD = (TextView) findViewById(R.id.txt_OutletCodeRD);
		mTxtOutletName = (TextView) findViewById(R.id.txt_OutletName);
		mTxtOIFNo = (TextView) findViewById(R.id.txt_OIFNo);
		mTxtVisicooler1 = (TextView) findViewById(R.id.txt_Visicooler1);

		mTXtContactPerson = (TextView) findViewById(R.id.txt_ContactPerson);
		mTXtPhoneNo = (TextView) findViewById(R.id.txt_PhoneNo);
		mTxtAddress1 = (TextView) findViewById(R.id.txt_Address1);
		mTxtAddress2 = (TextView) findViewById(R.id.txt_Address2);
		mobNo = (TextView) findViewById(R.id.txt_mobNo);
		serialNo = (TextView) findViewById(R.id.txt_serialNo);
		((Button) findViewById(R.id.lay_back)).setOnClickListener(this);
		((Button) findViewById(R.id.lay_next)).setOnClickListener(this);
		((Button) findViewById(R.id.lay_pulloutCancelation))
				.setOnClickListener(this);

		callbackInterface = this;

		// The pull-out number comes from preferences, not from the intent. If the key is unset, an
		// empty number is sent in the cancellation request.
		strPulloutNo = MyPrefrences.getValueFromPref(this, "PullOutNo", "");
	}

	@Override
	public void onBackPressed() {
		// Resets the saved pull-out form state before closing. The Back button comes through here
		// too.
		SavePreferences();
		this.finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lay_back:
			onBackPressed();
			break;
		case R.id.lay_next:
			Intent next = new Intent(this, PullOutSaveActivity.class);
			next.putExtra("OutletCode", outletCodeStr);
			startActivity(next);

			break;

		case R.id.lay_pulloutCancelation:

			CanCelPullOut();

		default:
			break;
		}
	}

	/**
	 * Resets both spinner positions to 0 and clears the stored image and QR code values.
	 */
	private void SavePreferences() {
		MyPrefrences.setIntValueInPref(this, "spnCooler", 0);
		MyPrefrences.setIntValueInPref(this, "spnPulloutReason", 0);
		MyPrefrences.setValueInPref(this, "image_1", "");
		MyPrefrences.setValueInPref(this, "image_2", "");
		MyPrefrences.setValueInPref(this, "strQRCode", "");

	}

	/**
	 * called method to cancel pullout service
	 */
	private void CanCelPullOut() {
		// When offline, only an error dialog is shown and WS_CALL is left unchanged.
		if (AppUtils.isConnectingToInternet(getApplicationContext())) {
			// Set before execute so that the reply is routed to case 1 in getResultBack.
			WS_CALL = 1;
			// Parameter names and values are each joined with "|" in the same order, for example
			// names "PulloutNo|IMEINo" with values "P1|abc", using the device UID from the
			// database.
			new CilsalesCommonAsyncTask(this, callbackInterface,
					"Pullout Cancellation")
					.execute(
							"0",
							"https://service.example/",
							"GetData",
							"https://service.example/GetData",
							"YOUR_SERVICE_PASSWORD",
							"ATS_CancelPulloutForHH",
							"PulloutNo|IMEINo",
							strPulloutNo
									+ "|"
									+ databaseHandler.getDEVICEUID());

		} else {
			CommonDialogs.showDialogOK(
					this,
					getResources().getString(R.string.internet_connection),
					getResources().getString(R.string.error), R.drawable.cancel)
					.show();
		}
	}

	/**
	 * Does nothing when offline. Setting WS_CALL to 2 routes the reply to the HomeScreen restart
	 * in getResultBack.
	 */
	public void cancelOIF(String strOifNo) {
		if (AppUtils.isConnectingToInternet(getApplicationContext())) {

			WS_CALL = 2;
			String methodName = "SetDISCancelStatus";
			new DynamicCommonAsyncTask(this, callbackInterface,
					"Sending cancellation request").execute("4",
					"http://203.0.113.10/", methodName, "http://203.0.113.10/"
							+ methodName, "YOUR_SERVICE_PASSWORD", strOifNo,
					"Y", "Other");

		}
	}

	@Override
	public void getResultBack(String result) {

		switch (WS_CALL) {
		case 1:
			if (result != null) {
				// Only this exact text, ignoring case, counts as success. Any other non-null reply
				// is just shown in a dialog, and a null reply is ignored.
				if (result.equalsIgnoreCase("Pullout cancelled successfully.")) {
					Dialog dialog = CommonDialogs.showDialogOK(this, result,
							getResources().getString(R.string.app_name),
							R.drawable.cancel);
					// Both the flag and a non-empty OIF number are needed to chain the OIF
					// cancellation from the OK button. Otherwise OK clears the flag and closes
					// this screen.
					if (DeploymentOutletSearch.calcelOIFfromDeployment
							&& !strOifNo.equalsIgnoreCase("")) {
						dialog.findViewById(R.id.button_ok).setOnClickListener(
								v -> {
									dialog.dismiss();
									cancelOIF(strOifNo);
								});
					} else {
						dialog.findViewById(R.id.button_ok).setOnClickListener(
								v -> {
									DeploymentOutletSearch.calcelOIFfromDeployment = false;
									finish();
								});
					}

				} else {
					CommonDialogs.showDialogOK(
							this,
							result,
							getResources().getString(R.string.app_name),
							R.drawable.cancel).show();
				}
			}
			break;
		case 2:
			// Any reply other than "OK" leaves the user here. NEW_TASK with CLEAR_TASK removes the
			// whole back stack under HomeScreen.
			if (result != null && result.equalsIgnoreCase("OK")) {
				DeploymentOutletSearch.calcelOIFfromDeployment = false;
				Intent i = new Intent(this, HomeScreen.class);
				// set the new task and clear flags
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
