/*
 * Looks up a pull-out by its number. A search sends the typed or passed-in number to the GetData
 * service, and a reply containing OK is split on bars into a PullOutDataModel and opened in
 * PullOutDetailsActivity. The OIF number received by this screen is forwarded with the model, and
 * the searched number is saved as the PullOutNo preference. Replies without OK are shown in a
 * dialog.
 */
package hspl.com.amms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.PullOutDataModel;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.MyPrefrences;

import java.util.regex.Pattern;

public class PullOutActivity extends BaseActivity implements ActivityCallbackInterface, View.OnClickListener {
    private ActivityCallbackInterface callbackInterface;
    private EditText pullOutNoEdt;
    /**
     * strPulloutNo holds the number from the last search and is the value saved on success;
     * sttOIFno stays empty unless an OIF extra was passed.
     */
    private String strPulloutNo = "", sttOIFno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_out);
        callbackInterface = this;
        init();
    }

    private void init() {
        new DatabaseHandler(PullOutActivity.this);
        pullOutNoEdt = findViewById(R.id.input_pullout_no);
        // The button with id lay_back goes back and the one with id lay_search searches, whatever
        // the variable names suggest.
        Button btnSearch = findViewById(R.id.lay_back);
        Button laySearch = findViewById(R.id.lay_search);
        btnSearch.setOnClickListener(this);
        laySearch.setOnClickListener(this);
        Button todayspullout = findViewById(R.id.btn_todayspullout);
        todayspullout.setOnClickListener(this);
        Intent data = getIntent();
        // A PULLOUT extra pre-fills the field so the user can search at once.
        if (data != null && data.hasExtra("PULLOUT")) {
            String strpullNo = data.getStringExtra("PULLOUT");
            pullOutNoEdt.setText(strpullNo);
        } else {
            pullOutNoEdt.setText("");
        }
        if (data != null && data.hasExtra("OIF")) {
            sttOIFno = data.getStringExtra("OIF");
        }
    }

    @Override
    public void getResultBack(String result) {
        Log.v("TAG==", "PULL" + result);
        if (result != null) {
            // Any reply containing OK anywhere counts as success; every other non-null reply, such
            // as error text, goes to the dialog.
            if (result.contains("OK")) {
                // The bar is quoted because split takes a regex, where a bare | matches between
                // every character. Limit -1 keeps trailing empty fields so positions stay aligned,
                // e.g. "OK|a||" gives four fields.
                String arr[] = result.split(Pattern.quote("|"), -1);
                PullOutDataModel pullOutDataModel = new PullOutDataModel();
                // Reads fields 0 to 13 by position, so the reply needs at least 14 fields or an
                // ArrayIndexOutOfBoundsException is thrown; any further fields are ignored.
                pullOutDataModel.setStrOk(arr[0]);
                pullOutDataModel.setRDCode(arr[1]);
                pullOutDataModel.setRDName(arr[2]);
                pullOutDataModel.setOutletCode(arr[3]);
                pullOutDataModel.setOutletCodeRD(arr[4]);
                pullOutDataModel.setOutletName(arr[5]);
                pullOutDataModel.setOIFNo(arr[6]);
                pullOutDataModel.setVisicooler1(arr[7]);
                pullOutDataModel.setContactPerson(arr[8]);
                pullOutDataModel.setPhoneNo(arr[9]);
                pullOutDataModel.setAddress1(arr[10]);
                pullOutDataModel.setAddress2(arr[11]);
                pullOutDataModel.setMob(arr[12]);
                pullOutDataModel.setSerialNo(arr[13]);


                // Saved under PullOutNo only after the lookup succeeds.
                MyPrefrences.setValueInPref(this, "PullOutNo", strPulloutNo);
                Intent next = new Intent(PullOutActivity.this, PullOutDetailsActivity.class);
                next.putExtra("OIF", sttOIFno);
                next.putExtra("DETAILS", pullOutDataModel);
                startActivity(next);
            } else {
                CommonDialogs.showDialogOK(this, result,
                        "AMMS", R.drawable.exclamation).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_search:
                strPulloutNo = pullOutNoEdt.getText().toString();
                // Only non-empty input is sent, though input made only of spaces still counts.
                if (strPulloutNo.length() > 0) {
                    if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                        CilsalesCommonAsyncTask cilsalesCommonAsyncTask = new CilsalesCommonAsyncTask(PullOutActivity.this,
                                callbackInterface, "Getting data");
                        // Asks for ATS_GetPulloutdataForHH with the entered number; the async task
                        // calls back into getResultBack on this activity.
                        cilsalesCommonAsyncTask.execute("0", "https://prodapi.dataservice.example/", "GetData", "https://prodapi.dataservice.example/GetData",
                                "YOUR_SESSION_ID", "ATS_GetPulloutdataForHH", "PulloutNo", strPulloutNo);
                    } else {
                        CommonDialogs.showDialogOK(PullOutActivity.this, getResources().getString(R.string.internet_connection),
                                getResources().getString(R.string.error), R.drawable.cancel).show();
                    }
                } else {
                    CommonDialogs.showDialogOK(this, "Please enter PullOut number",
                            getResources().getString(R.string.error), R.drawable.cancel).show();
                }
                break;
            case R.id.lay_back: {
                onBackPressed();
            }
            break;
            case R.id.btn_todayspullout: {
                startActivity(new Intent(PullOutActivity.this, ActivityTodaysPullout.class));
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
