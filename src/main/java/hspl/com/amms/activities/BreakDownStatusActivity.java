/*
 * Loads a single breakdown call by the "TicketNo" intent extra and fills labelled rows from a
 * "|"-separated reply. onCreate stores the "Status" extra and requests the call details, then init
 * binds the views and labels the next button. getResultBack reveals the detail layout and writes
 * each field with a bold label, keeping field 15 as the issue. The next button either finishes the
 * screen or opens BreakdownCallClosure with that issue. Tapping the phone or mobile row places a
 * call when the CALL_PHONE permission is already granted.
 */
package hspl.com.amms.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;

import java.util.regex.Pattern;

/**
 * Shows the details of a breakdown call ticket.
 */

public class BreakDownStatusActivity extends BaseActivity implements ActivityCallbackInterface, View.OnClickListener {
    private TextView mTxtTicketNo, mTxtDate, mTxtOldTicketNo,mTxtOldDate, mTxtStateName, mTxtRdCode,mTxtRdName,mTxtTownName, mTxtOutletCode, mTxtOutletName,mTxtPhoneNo,mTxtMobileNo,mTxtContactPerson,mTxtAddress1, mTxtAddress2,mTxtAddress3,mTxtLandmark,mTxtPincode,mTxtvisiType1,mTxtVisyType2, mTxtMake,mTxtSrno,mTxtCurrentCondition;
    private LinearLayout lin_layout;
    private ActivityCallbackInterface callbackInterface;
    /**
     * Stays "" until a reply is parsed. It is forwarded to BreakdownCallClosure as the "Issue"
     * extra.
     */
    private String strIssue = "";
    /**
     * Compared case-insensitively with "close" in both init and onClick, to choose between
     * finishing and opening the closure screen.
     */
    private String strCallStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.breakdown_update_call_status);
        // Set before callBreakdownStatus, which passes this reference to the task that calls
        // getResultBack.
        callbackInterface = this;
        try {
            if (getIntent() != null) {
                String strTicketNo = getIntent().getStringExtra("TicketNo");
                strCallStatus = getIntent().getStringExtra("Status");
                callBreakdownStatus(strTicketNo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        init();
    }

    private void init() {
        lin_layout = findViewById(R.id.lin_layout);
        // Kept hidden until getResultBack receives a non-null reply.
        lin_layout.setVisibility(View.GONE);
        mTxtTicketNo = findViewById(R.id.txt_ticketno);
        mTxtDate = findViewById(R.id.txt_date);
        mTxtOldTicketNo = findViewById(R.id.txt_old_ticketno);
        mTxtOldDate = findViewById(R.id.txt_olddate);
        mTxtStateName = findViewById(R.id.txt_statename);
        mTxtPincode = findViewById(R.id.txt_pincode);
        mTxtRdCode = findViewById(R.id.txt_rdcode);
        mTxtRdName = findViewById(R.id.txt_rdName);
        mTxtOutletCode = findViewById(R.id.txt_outletcode);
        mTxtOutletName = findViewById(R.id.txt_outletName);
        mTxtTownName = findViewById(R.id.txt_townName);
        mTxtPhoneNo = findViewById(R.id.txt_phonenumber);
        mTxtMobileNo = findViewById(R.id.txt_mobilenumber);
        mTxtPhoneNo.setOnClickListener(this);
        mTxtMobileNo.setOnClickListener(this);
        mTxtvisiType1 = findViewById(R.id.txt_visiType1);
        mTxtVisyType2 = findViewById(R.id.txt_visitype2);
        mTxtMake = findViewById(R.id.txt_visiMake);
        mTxtCurrentCondition = findViewById(R.id.txt_cur_condition);
        mTxtContactPerson = findViewById(R.id.txt_contactperson);
        mTxtAddress1 = findViewById(R.id.txt_address1);
        mTxtAddress2 = findViewById(R.id.txt_address2);
        mTxtAddress3 = findViewById(R.id.txt_address3);
        mTxtLandmark = findViewById(R.id.txt_landmark);
        mTxtSrno = findViewById(R.id.txt_srno);
        Button btnBack = findViewById(R.id.lay_back);
        Button nextButton = findViewById(R.id.lay_next);
        btnBack.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The label matches what onClick does: "OK" just closes, and "Next" moves on to the
        // closure screen.
        if (strCallStatus.equalsIgnoreCase("close")) {
            nextButton.setText("OK");
        } else {
            nextButton.setText("Next");

        }
    }

    @Override
    public void getResultBack(String response) {
        // A null reply skips parsing and shows the alert dialog below.
        if (response != null) {
            try {
                lin_layout.setVisibility(View.VISIBLE);
                // The -1 limit keeps trailing empty fields, so an empty field 23 is still read.
                String[] data = response.split(Pattern.quote("|"), -1);
                // Fields 1 and 2 fill both the current and the old ticket rows. Fields 0, 13 and
                // 14 are not read. Index 23 is the last field read, so a reply with fewer than 24
                // fields throws at the first missing index. Rows filled before that keep their
                // text, because the catch only logs. Html.fromHtml renders the <b> labels bold and
                // also parses markup inside the field text.
                mTxtTicketNo.setText(Html.fromHtml("<b>Ticket No: </b>" + data[1]));
                mTxtDate.setText(Html.fromHtml("<b>Date: </b>" + data[2]));
                mTxtOldTicketNo.setText(Html.fromHtml("<b>Old Ticket No: </b>" + data[1]));
                mTxtOldDate.setText(Html.fromHtml("<b>Old Date: </b>" + data[2]));
                mTxtStateName.setText(Html.fromHtml("<b>State: </b>" + data[3]));
                mTxtRdCode.setText(Html.fromHtml("<b>RD Code: </b>" + data[4]));
                mTxtRdName.setText(Html.fromHtml("<b>RD Name: </b>" + data[5]));
                mTxtOutletCode.setText(Html.fromHtml("<b>Outlet Code: </b>" + data[6]));
                mTxtOutletName.setText(Html.fromHtml("<b>Outlet Name: </b>" + data[7]));
                mTxtContactPerson.setText(Html.fromHtml("<b>Cont Person: </b>" + data[8]));
                mTxtAddress1.setText(Html.fromHtml("<b>Address1: </b>" + data[9]));
                mTxtAddress2.setText(Html.fromHtml("<b>Address2: </b>" + data[10]));
                mTxtAddress3.setText(Html.fromHtml("<b>Addrress3: </b>" + data[11]));
                mTxtLandmark.setText(Html.fromHtml("<b>Landmark: </b>" + data[12]));
                // The issue is kept for the next screen and is not shown in its own row here.
                strIssue = data[15];
                mTxtPincode.setText(Html.fromHtml("<b>PinCode: </b>" + data[16]));
                mTxtTownName.setText(Html.fromHtml("<b>Town: </b>" + data[17]));
                mTxtMobileNo.setText(Html.fromHtml("<b>Mob No: </b>" + data[18]));
                mTxtPhoneNo.setText(Html.fromHtml("<b>Phn No: </b>" + data[19]));
                mTxtvisiType1.setText(Html.fromHtml("<b>VisiType1: </b>" + data[20]));
                // This row gets only its label and no field value.
                mTxtVisyType2.setText(Html.fromHtml("<b>VisiType2: </b>"));
                mTxtMake.setText(Html.fromHtml("<b>Make: </b>" + data[21]));
                mTxtSrno.setText(Html.fromHtml("<b>Serial No: </b>" + data[22]));
                mTxtCurrentCondition.setText(Html.fromHtml("<b>Issue: </b>" + data[23]));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The OK button is rebound so that closing the alert also finishes the activity, since
            // a ticket with no data has nothing to show.
            final Dialog dialog=CommonDialogs.showDialogOK(this,"Data is not available for this ticket number.", "Alert", R.drawable.exclamation);
            dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });
        }
    }

    public void callBreakdownStatus(String ticketNo) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // The procedure name and the "TicketNumber" parameter with the ticket number are the
            // last three positional arguments.
            new CilsalesCommonAsyncTask(BreakDownStatusActivity.this, callbackInterface, "Getting Data").execute("0", "https://api.example/", "GetData", "https://api.example/GetData", "YOUR_API_PASSWORD", "VMSVendor_GetCallDetailsSE", "TicketNumber", ticketNo);
        } else
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_next:
                // A "close" status only finishes this screen. Any other status opens
                // BreakdownCallClosure carrying strIssue.
                if (strCallStatus.equalsIgnoreCase("close")) {
                    finish();
                } else {
                    Intent intentNext = new Intent(BreakDownStatusActivity.this, BreakdownCallClosure.class);
                    intentNext.putExtra("Issue", strIssue);
                    startActivity(intentNext);
                }
                break;
            case R.id.txt_phonenumber:
                if (!mTxtPhoneNo.getText().toString().equalsIgnoreCase("")) {
                    String str = mTxtPhoneNo.getText().toString();
                    Log.e("TAG==", "DATA==" + str);
                    // The row text is the label plus the number, so "Phn No: 98765" splits on ":"
                    // into "Phn No" and " 98765". The second part, with its leading space, goes
                    // into the tel: URI.
                    String[] mResult = str.split(":");
                    String strPhoneNoTitle = mResult[0];
                    String strPhoneNo = mResult[1];
                    Log.e("TAG==", "DATA==" + str + "==" + strPhoneNo);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + strPhoneNo));
                    // Without CALL_PHONE already granted, the tap simply returns, because
                    // ACTION_CALL needs that permission. No permission request is made here.
                    if (ActivityCompat.checkSelfPermission(BreakDownStatusActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
                break;
            case R.id.txt_mobilenumber:
                // Same flow as the phone row: split the "Mob No: ..." text on ":" and dial the
                // part after it.
                if (!mTxtMobileNo.getText().toString().equalsIgnoreCase("")) {
                    String str = mTxtMobileNo.getText().toString();
                    String[] mResult = str.split(":");
                    String strMobTitle = mResult[0];
                    String strMobNo = mResult[1];

                    Intent mIntent = new Intent(Intent.ACTION_CALL);
                    mIntent.setData(Uri.parse("tel:" + strMobNo));
                    if (ActivityCompat.checkSelfPermission(BreakDownStatusActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(mIntent);
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The back button and the system back both finish the activity.
        finish();
    }
}
