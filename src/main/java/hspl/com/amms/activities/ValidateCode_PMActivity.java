/*
 * Reads a scan code for preventive maintenance, lets the user pick a cooler, and sends the code
 * with the device UID to a getcodeDetails service, passing any reply on to ConfirmDetailsActivity.
 * onCreate takes the code from the launching intent, and init loads the device UID and cooler list
 * from DatabaseHandler and wires the spinners. Continue requires connectivity, a non-empty code
 * and a chosen cooler before callCheckScanCode starts a DynamicCommonAsyncTask with this activity
 * as callback. getResultBack then either moves on and finishes this screen or shows an alert.
 * Unlike ValidateCodeActivity, the code's format is not checked and the cooler choice is shown in
 * a toast rather than stored.
 */
package hspl.com.amms.activities;

import android.content.Intent;
import android.os.Bundle;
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

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;

public class ValidateCode_PMActivity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {

    /**
     * Intent extra key for the incoming code.
     */
    public final static String QRCODE = "";
    private Button MRBtnContinue;
    private EditText MORQRTxtView;
    private ActivityCallbackInterface callbackInterface;
    private String strScanwith = "";
    private String strCoolrName = "";
    private String strQRCode = "";
    /**
     * Device UID read from the local database in init and sent with the code check from onClick.
     */
    private String strImei = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_outlet_register);
        // Read before init, which prefills it or discards it depending on
        // PreventiveM_Activity.isSkip.
        strQRCode = getIntent().getStringExtra(QRCODE);
        init();
    }

    private void init() {

        DatabaseHandler databaseHandler = new DatabaseHandler(this);

        strImei = databaseHandler.getDEVICEUID();
        callbackInterface = this;
        Spinner codeTypeSpinner = (Spinner) findViewById(R.id.MORcodeTypeSpinner);
        Spinner coolerSpinner = (Spinner) findViewById(R.id.MORcoolerSpinner);
        Button MRBtnBack = (Button) findViewById(R.id.MRBtnBack);
        MRBtnBack.setOnClickListener(this);
        MRBtnContinue = (Button) findViewById(R.id.MRBtnContinue);
        MRBtnContinue.setOnClickListener(this);
        MORQRTxtView = (EditText) findViewById(R.id.MORQRTxtView);

        // The only code type is "QR", which the listener copies into strScanwith.
        List<String> list = new ArrayList<String>();
        list.add("QR");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_layout);
        codeTypeSpinner.setAdapter(dataAdapter);
        codeTypeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                        strScanwith = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // With the skip flag set, the incoming code is discarded and the type spinner stays
        // enabled; otherwise the code is shown and the type is locked.
        if (PreventiveM_Activity.isSkip) {
            strQRCode = "";
            codeTypeSpinner.setEnabled(true);

        } else {
            codeTypeSpinner.setEnabled(false);
            MORQRTxtView.setText(strQRCode);
        }

        List<M_Cooler> coolerList = new ArrayList<M_Cooler>();
        coolerList = databaseHandler.getCoolerList();
        List<String> coolers = new ArrayList<String>();
        coolers.clear();

        for (int i = 0; i < coolerList.size(); i++) {
            coolers.add(coolerList.get(i).getCoolerName());
        }
        // With no coolers in the database the spinner gets no adapter or listener, and
        // strCoolrName keeps its empty start value.
        if (coolerList.size() != 0) {
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item,
                    coolers) {
                // Draws the row at position getCount(), the hint added last, with empty text and
                // the hint string as hint text.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    if (position == getCount()) {
                        ((TextView) v.findViewById(android.R.id.text1)).setText("");
                        ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));

                        ((TextView) v.findViewById(android.R.id.text1)).setTextSize(14);
                    }
                    return v;
                }

                // Hides the last stored item, the hint added below: two coolers plus the hint give
                // three items and a count of 2.
                @Override
                public int getCount() {
                    return super.getCount() - 1; // you dont display last item. It is used as hint.
                }

            };
            dataAdapter2.setDropDownViewResource(R.layout.custom_spinner_layout);
            Log.v("Hint==", "" + getResources().getString(R.string.hint_select));
            // Added after the cooler names so it sits at index getCount(), the position getView
            // draws as a hint.
            dataAdapter2.add(getResources().getString(R.string.hint_select));
            coolerSpinner.setAdapter(dataAdapter2);
            // Starts on the hidden hint, so no real cooler is chosen until the user picks one.
            coolerSpinner.setSelection(dataAdapter2.getCount());

            coolerSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                            // Also runs for the initial hint selection, so strCoolrName can hold
                            // the hint text.
                            strCoolrName = parent.getItemAtPosition(position).toString();

                            Toast.makeText(getApplicationContext(), "Cooler:" + strCoolrName, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
        }
    }

    /**
     * Continue checks connectivity first and shows an error dialog when offline. It then rejects
     * an empty code and a cooler name equal to "Select", ignoring case. The code is saved under
     * SCANCODE only after the request has been started.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MRBtnBack:
                onBackPressed();
                break;
            case R.id.MRBtnContinue:
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    MRBtnContinue.setText("Continue");
                    if (MORQRTxtView.getText().toString().equalsIgnoreCase("")) {
                        AppUtils.showToast(this, "Please enter scan code");
                    } else {
                        if (strCoolrName.equalsIgnoreCase("Select")) {
                            AppUtils.showToast(this, "Please select cooler");
                        } else {
                            callCheckScanCode(strScanwith, MORQRTxtView.getText().toString(), strImei);
                            MyPrefrences.setValueInPref(this, "SCANCODE", MORQRTxtView.getText().toString());
                        }
                    }

                } else {
                    CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                            "Error", R.drawable.cancel).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Rechecks connectivity because the method is public. The task gets "15", the base URL, the
     * method name, the full endpoint and a key string, then the device UID, code type and code.
     * The UID comes before the type and code, unlike the CheckScanCode call in
     * ValidateCodeActivity.
     */
    public void callCheckScanCode(String strscantype, String strScan_code, String strIMEI) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            DynamicCommonAsyncTask task = new DynamicCommonAsyncTask(this, callbackInterface, "Check Scan Code");
            task.execute("15", "http://203.0.113.10/", "getcodeDetails",
                    "http://203.0.113.10/getcodeDetails",
                    "SERVICE_KEY_PLACEHOLDER", strIMEI, strscantype, strScan_code);
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Any non-null reply, whatever its content, is passed as the RESULT extra to
     * ConfirmDetailsActivity, and this screen finishes so Back skips it. A null reply keeps the
     * user here with the alert_message_pm dialog.
     */
    @Override
    public void getResultBack(String result) {
        if (result != null) {
            Intent intent = new Intent(this, ConfirmDetailsActivity.class);
            intent.putExtra("RESULT", result);
            startActivity(intent);
            finish();
        } else {

            CommonDialogs.showDialogOK(this, getResources().getString(R.string.alert_message_pm),
                    "Preventive Maintainance", R.drawable.exclamation).show();
        }
    }
}
