/*
 * Logs a device in by sending its stored device UID and the typed password to a web service, then
 * makes sure the local master tables are filled before it opens HomeScreen. Both requests run
 * through DynamicCommonAsyncTask, which hands each reply to getResultBack. WS_CALL tells that
 * method whether the reply is the login answer or the master-data dump. A changed server date, or
 * a database where isDataAvailable("Action_Done") is false, makes it drop the tables and download
 * the masters again. GetData then parses and inserts those records in the background, and only
 * after that does it save the new server date and move on.
 */
package hspl.com.amms.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hspl.com.amms.R;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.ActionData;
import hspl.com.amms.model.M_Cooler;
import hspl.com.amms.model.M_Rd;
import hspl.com.amms.model.M_Reason;
import hspl.com.amms.model.M_SparePart;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.CustomProgressDialog;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener, ActivityCallbackInterface {
    private EditText edtPassword;
    /**
     * strImei is loaded once from the database's device UID, and strPassword is reread on each
     * continue tap. serverDate holds the date from the latest login reply until GetData finishes
     * and saves it.
     */
    private String strImei = "", strPassword = "", serverDate = "";
    private DatabaseHandler dbHandler;
    /**
     * Chooses how getResultBack reads the next reply: 1 means a login answer and 2 means master
     * data. It is set just before each request starts, and a missing connection leaves it
     * unchanged.
     */
    private int WS_CALL = 0;
    private ActivityCallbackInterface callbackInterface;
    private ProgressDialog progressDialog;
    /**
     * Set to false while the masters are being replaced and back to true once GetData has inserted
     * them. While it is false, a login with an unchanged server date is refused with an alert
     * instead of opening HomeScreen.
     */
    private boolean isDataDownload = true;
    /**
     * The elapsedRealtime value of the last accepted continue tap, compared against the next tap
     * to drop double taps.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initViews();
    }

    private void initViews() {
        // The activity itself is the callback given to each DynamicCommonAsyncTask, so both
        // replies arrive in getResultBack.
        callbackInterface = this;
        dbHandler = new DatabaseHandler(this);
        final Button btnContinue, btnClose, btnUpdate;
        btnContinue = findViewById(R.id.btn_continue);
        btnClose = findViewById(R.id.btn_close);
        btnUpdate = findViewById(R.id.btn_update);
        btnContinue.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

        edtPassword = findViewById(R.id.input_password);
        final EditText edtImeiNumber = findViewById(R.id.input_imei);
        // If no device UID is stored, strImei stays empty and is still what the login request
        // sends.
        if (!TextUtils.isEmpty(dbHandler.getDEVICEUID())) {
            strImei = dbHandler.getDEVICEUID();
            edtImeiNumber.setText(strImei);
        }

        // The device UID is shown for reference only and cannot be edited.
        edtImeiNumber.setEnabled(false);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                strPassword = edtPassword.getText().toString();
                // An empty password stops here with an error dialog, and no request is made.
                if (strPassword.length() != 0) {
                    authenticateIMEI();
                } else {
                    CommonDialogs.showDialogOK(this, "Enter password", getResources().getString(R.string.error), R.drawable.cancel).show();
                }
                break;

            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "Login Activity Result===" + result);
        if (WS_CALL == 1) {
            // Pattern.quote is needed because "|" is a regex metacharacter. The -1 limit keeps
            // trailing empty fields so the indexes below stay fixed.
            String[] list = result.split(Pattern.quote("|"), -1);
            if (list[0].equalsIgnoreCase("OK")) {
                List<String> list_string = new ArrayList<>();
                // Field 1 must hold at least five characters or substring throws. Each of its
                // first five characters is stored as its own array element, so "ABCDE" is saved as
                // ["A","B","C","D","E"].
                list_string.add(list[1].substring(0, 1));
                list_string.add(list[1].substring(1, 2));
                list_string.add(list[1].substring(2, 3));
                list_string.add(list[1].substring(3, 4));
                list_string.add(list[1].substring(4, 5));
                MyPrefrences.saveArray(getApplicationContext(), list_string);
                // The new date is saved only in GetData.onPostExecute. So if a download never
                // completes, the old date stays, and the next login sees a mismatch and downloads
                // again.
                String lastServerDate = MyPrefrences.getValueFromPref(getApplicationContext(), "ServerDate", "");
                serverDate = list[2];
                String seuid = list[3];
                MyPrefrences.setValueInPref(getApplicationContext(), "SEUID", seuid);
                // Download the master data again when the server date changed or no data is stored
                if (!list[2].equalsIgnoreCase(lastServerDate) || !dbHandler.isDataAvailable("Action_Done")) {
                    // The tables are dropped before the new request is sent, so the inserts in
                    // GetData start from empty tables.
                    isDataDownload = false;
                    dbHandler.dropTables();
                    getMasterData();
                } else {
                    // isDataDownload is false here only when an earlier download in this activity
                    // has not finished.
                    if (isDataDownload) {
                        startActivity(new Intent(this, HomeScreen.class));
                        finish();
                    } else {
                        CommonDialogs.showDialogOK(this, "Master not downloaded.Please restart app to download master", "Alert", R.drawable.exclamation).show();
                    }
                }
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.invalid_user));
            }
        } else if (WS_CALL == 2) {
            // The master reply is a "~"-separated list of records, and each record becomes one
            // argument to GetData.
            String list[] = result.split("~");
            new GetData(this).execute(list);
        }
    }

    private void authenticateIMEI() {
        // Sends the device UID and password joined by "|" to match the "UID|PW" parameter names.
        // With no connection, only a toast is shown.
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            WS_CALL = 1;
            DynamicCommonAsyncTask commonAsyncTask = new DynamicCommonAsyncTask(this, callbackInterface, "Authenticating IMEI Number");
            commonAsyncTask.execute(new String[]{"0", "http://203.0.113.10/", "GetData", "http://203.0.113.10/GetData", "YOUR_API_KEY",
                    "HH_CheckUserLoginv1", "UID|PW", strImei + "|" + strPassword});
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Reached only from getResultBack after the tables have been dropped. If there is no
     * connection here, the tables stay empty and isDataDownload stays false until a later login
     * downloads again.
     */
    private void getMasterData() {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            WS_CALL = 2;
            DynamicCommonAsyncTask commonAsyncTask = new DynamicCommonAsyncTask(this, callbackInterface, "getting Master Data..");
            commonAsyncTask.execute(new String[]{"0", "http://203.0.113.10/", "GetData", "http://203.0.113.10/GetData", "YOUR_API_KEY",
                    "AMMS_MasterData", "UID", strImei});
        } else {
            AppUtils.showToast(this, getResources().getString(R.string.internet_connection));
        }
    }


    /**
     * Parses the master records and writes them to the database off the UI thread, with a progress
     * dialog showing meanwhile. It reads and updates the outer activity's fields.
     */
    private class GetData extends AsyncTask<String, Void, String[]> {
        Context cnt;

        GetData(Context cnt) {
            this.cnt = cnt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog goes into the activity's progressDialog field so that onPostExecute can
            // dismiss it.
            progressDialog = new CustomProgressDialog(cnt, "Inserting Data...");
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... strings) {
            ArrayList<M_Rd> list_rd = new ArrayList<>();
            ArrayList<M_Cooler> list_cooler = new ArrayList<>();
            ArrayList<M_SparePart> list_sparepart = new ArrayList<>();
            ArrayList<M_Reason> list_failureReason = new ArrayList<>();
            ArrayList<ActionData> list_action = new ArrayList<>();
            for (String result : strings) {
                // The first field of each record is its tag. RD records carry a code and a name in
                // fields 1 and 2, while VC, SP, FR and AD records use only field 1. Other tags are
                // skipped. For example, "RD|R01|North" becomes an M_Rd with code R01 and name
                // North. Only the VC tag is trimmed before comparing.
                String values[] = result.split(Pattern.quote("|"), -1);
                if (values[0].equalsIgnoreCase("RD")) {
                    M_Rd m_rd = new M_Rd();
                    m_rd.setRDCode(values[1]);
                    m_rd.setRDName(values[2]);
                    list_rd.add(m_rd);
                } else if (values[0].trim().equalsIgnoreCase("VC")) {
                    list_cooler.add(new M_Cooler(values[1]));
                } else if (values[0].equalsIgnoreCase("SP")) {
                    list_sparepart.add(new M_SparePart(values[1]));
                } else if (values[0].equalsIgnoreCase("FR")) {
                    list_failureReason.add(new M_Reason(values[1]));
                } else if (values[0].equalsIgnoreCase("AD")) {
                    list_action.add(new ActionData(values[1]));
                }
            }

            // All five lists are written only after every record is parsed, in this order, and an
            // empty list is passed along as well.
            dbHandler.addDataRDMaster(list_rd);
            dbHandler.addDataCoolerMaster(list_cooler);
            dbHandler.addDataSparePartMaster(list_sparepart);
            dbHandler.addDataReasonMaster(list_failureReason);
            dbHandler.addDataAction(list_action);

            return new String[0];
        }

        @Override
        protected void onPostExecute(String[] value) {
            super.onPostExecute(value);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Once the inserts are done, it restores the flag, saves the server date from the
            // login reply, opens HomeScreen and closes the login screen.
            isDataDownload = true;
            MyPrefrences.setValueInPref(getApplicationContext(), "ServerDate", serverDate);
            startActivity(new Intent(LoginActivity.this, HomeScreen.class));
            finish();
        }
    }

}
