/*
 * Loads the data for a visicooler FIR in two chained requests and then submits it. init starts the
 * cooler request; its reply fills the cooler spinner and only then requests the FIR reasons, whose
 * reply fills the reason spinner. Submit checks that both spinners have a real selection before
 * sending. Every request goes through DynamicCommonAsyncTask with this activity as its callback.
 * getResultBack tells the replies apart only by WS_CALL, so WS_CALL must be set before each task
 * starts.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Files a visicooler missing FIR for one outlet: loads the outlet's coolers, then the FIR reasons,
 * and sends the chosen cooler, reason and remark.
 */
public class VisiFIR_OutletDetails extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Set to this in init so every reply arrives in getResultBack.
     */
    private ActivityCallbackInterface callbackInterface;
    private DatabaseHandler databaseHandler;
    /**
     * Both spinners are filled from server replies, with "Select" at position 0.
     */
    private Spinner spinnerCooler, spinnerReason;
    private EditText edtRemark;
    /**
     * Read from the "OUTLETUID" extra. It is shown on screen and sent with both the cooler request
     * and the submission.
     */
    private String strOutletUID = "";
    /**
     * 1 cooler list, 2 FIR reasons, 3 FIR submit.
     */
    private int WS_CALL = 0;
    // Index 0 of each list is the "Select" entry, so a spinner position reads the same index.
    private final List<String> visiIdList = new ArrayList<>();
    /**
     * Kept in step with visiIdList and the cooler spinner rows: position n in all three refers to
     * the same cooler.
     */
    private final List<String> visiTypeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visifir_outlet_details);
        // Used only to read the device UID when submitting.
        databaseHandler = new DatabaseHandler(this);
        if (getIntent() != null) {
            strOutletUID = getIntent().getStringExtra("OUTLETUID");
        }
        init();
    }

    private void init() {
        callbackInterface = this;
        TextView txtOutletUid = (TextView) findViewById(R.id.txt_outletuid);
        txtOutletUid.setText("Outlet UID : " + strOutletUID);
        spinnerCooler = (Spinner) findViewById(R.id.spinner_cooler);
        spinnerReason = (Spinner) findViewById(R.id.spinner_reason);
        edtRemark = (EditText) findViewById(R.id.edt_remark);
        Button btnBack = (Button) findViewById(R.id.lay_back);
        Button btnSubmit = (Button) findViewById(R.id.lay_submit);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        // Starts the request chain; the FIR reasons are requested only after the cooler reply has
        // been handled.
        getVisicoolerList();
    }

    private void getVisicoolerList() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Set before execute because getResultBack branches on this value.
            WS_CALL = 1;
            new DynamicCommonAsyncTask(VisiFIR_OutletDetails.this, callbackInterface, "Getting Visicoolers")
                    .execute("9", AppConstant.NAMESPACE, AppConstant.METHOD_NAME_VISICOOLER_LIST, AppConstant.SOAP_ACTION_VISICOOLER_LIST,
                            AppConstant.ACCESS_KEY, strOutletUID);
        } else {
            // When offline, no retry is made: the cooler spinner stays empty and the FIR reasons
            // are never requested.
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    private void getFIRReasons() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            WS_CALL = 2;
            new DynamicCommonAsyncTask(VisiFIR_OutletDetails.this, callbackInterface, "Getting FIR Reasons")
                    .execute("3", AppConstant.NAMESPACE, AppConstant.METHOD_NAME_FIR_REASON_LIST, AppConstant.SOAP_ACTION_FIR_REASON_LIST,
                            AppConstant.ACCESS_KEY);
        } else {
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    /**
     * spinner_item draws the closed spinner and custom_spinner_layout draws the drop-down rows.
     */
    private void setSpinnerData(Spinner spinner, List<String> list) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_layout);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_submit:
                // Position 0 is the "Select" entry. An empty spinner returns -1
                // (AdapterView.INVALID_POSITION), so the check `<= 0` rejects both cases.
                int coolerPosition = spinnerCooler.getSelectedItemPosition();
                if (coolerPosition <= 0) {
                    CommonDialogs.showDialogOK(this, "Please select visicooler", "Alert", R.drawable.exclamation).show();
                } else if (spinnerReason.getSelectedItemPosition() <= 0) {
                    CommonDialogs.showDialogOK(this, "Please select FIR reason", "Alert", R.drawable.exclamation).show();
                } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    WS_CALL = 3;
                    // The cooler type and VisiID are looked up at the same spinner position. The
                    // reason is sent as its display name, and the remark is trimmed and may be
                    // empty.
                    new DynamicCommonAsyncTask(VisiFIR_OutletDetails.this, callbackInterface, "Sending FIR Details")
                            .execute("17", AppConstant.NAMESPACE, AppConstant.METHOD_NAME_SET_FIR_DETAILS, AppConstant.SOAP_ACTION_SET_FIR_DETAILS,
                                    AppConstant.ACCESS_KEY, databaseHandler.getDEVICEUID(), strOutletUID,
                                    visiTypeList.get(coolerPosition), spinnerReason.getSelectedItem().toString(),
                                    edtRemark.getText().toString().trim(), visiIdList.get(coolerPosition));
                } else {
                    CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                }
                break;
        }
    }

    /**
     * Cooler records are VisiID|VisicoolerType|ScanCode and reason records ReasonID|ReasonName,
     * separated by "~". An empty reply leaves only "Select" in the spinner.
     */
    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "FIR Result==" + WS_CALL + "==" + result);
        if (WS_CALL == 1) {
            List<String> coolers = new ArrayList<>();
            coolers.add(getResources().getString(R.string.hint_select));
            // These placeholders match the "Select" row, so that spinner positions index
            // visiIdList and visiTypeList directly.
            visiIdList.add("");
            visiTypeList.add("");
            if (result != null && !result.equalsIgnoreCase("")) {
                // The reply "V1|Visi|S9~V2|Chest|S7" gives the rows "Select", "Visi - S9" and
                // "Chest - S7", with visiIdList "", V1, V2. Each record must carry at least three
                // fields.
                for (String record : result.split(Pattern.quote("~"))) {
                    // A limit of -1 keeps trailing empty fields, so "V1|Visi|" still gives three
                    // fields, the last one empty.
                    String[] data = record.split(Pattern.quote("|"), -1);
                    visiIdList.add(data[0]);
                    visiTypeList.add(data[1]);
                    coolers.add(data[1] + " - " + data[2]);
                }
            }
            setSpinnerData(spinnerCooler, coolers);
            // Runs whatever the cooler reply was, including null, so the reason spinner is loaded
            // even when no coolers came back.
            getFIRReasons();
        } else if (WS_CALL == 2) {
            List<String> reasons = new ArrayList<>();
            reasons.add(getResources().getString(R.string.hint_select));
            if (result != null && !result.equalsIgnoreCase("")) {
                for (String record : result.split(Pattern.quote("~"))) {
                    String[] data = record.split(Pattern.quote("|"), -1);
                    // The ReasonID in data[0] is dropped; only the name is kept, and the name is
                    // what the submission sends.
                    reasons.add(data[1]);
                }
            }
            setSpinnerData(spinnerReason, reasons);
        } else if (WS_CALL == 3) {
            // The null check comes first, so a null reply goes to the else branch instead of
            // failing on equalsIgnoreCase.
            if (result != null && result.equalsIgnoreCase("OK")) {
                final Dialog dialog = CommonDialogs.showDialogOK(this, "FIR details saved successfully.", "Success", R.drawable.checked);
                dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, HomeScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
            } else {
                // A null reply shows the screens_b_no_reply string; any other text from the server
                // is shown as it is.
                CommonDialogs.showDialogOK(this, result == null ? getResources().getString(R.string.screens_b_no_reply) : result,
                        "Alert", R.drawable.exclamation).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen; any FIR data chosen so far is not kept.
        finish();
    }
}
