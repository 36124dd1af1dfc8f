/*
 * Fills three spinners from local master tables (action done, spare part, failure reason), each
 * headed by the "select" hint, and shows the issue text passed in the intent. Submit needs a real
 * choice in all three, then sends the ticket number from preferences, the device UID, the choices
 * and the trimmed remark through DynamicCommonAsyncTask. The reply reaches getResultBack: "OK"
 * leads back to HomeScreen, anything else is shown as a message.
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
import hspl.com.amms.model.ActionData;
import hspl.com.amms.model.M_Reason;
import hspl.com.amms.model.M_SparePart;
import hspl.com.amms.utils.AppConstant;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes the breakdown ticket kept under "TicketNo" with the action done, spare part, failure
 * reason and a remark.
 */
public class BreakdownCallClosure extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Points at this activity, so the closure reply reaches getResultBack.
     */
    private ActivityCallbackInterface callbackInterface;
    /**
     * Source of the three master lists and of the device UID sent with the closure.
     */
    private DatabaseHandler databaseHandler;
    private Spinner spinnerAction, spinnerSparePart, spinnerReason;
    private EditText edtRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set before init, which looks up its views.
        setContentView(R.layout.activity_breakdown_call_closure);
        databaseHandler = new DatabaseHandler(this);
        init();
    }

    private void init() {
        callbackInterface = this;
        TextView txtIssue = (TextView) findViewById(R.id.txt_issue);
        spinnerAction = (Spinner) findViewById(R.id.spinner_action);
        spinnerSparePart = (Spinner) findViewById(R.id.spinner_sparepart);
        spinnerReason = (Spinner) findViewById(R.id.spinner_reason);
        edtRemark = (EditText) findViewById(R.id.edt_remark);
        Button btnBack = (Button) findViewById(R.id.lay_back);
        Button btnSubmit = (Button) findViewById(R.id.lay_submit);
        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        if (getIntent() != null) {
            // Shows the issue text of the ticket passed by the caller.
            txtIssue.setText(getIntent().getStringExtra("Issue"));
        }

        List<String> actions = new ArrayList<>();
        // The hint entry at index 0 is what each spinner shows until a choice is made; onClick
        // compares the selection against this text.
        actions.add(getResources().getString(R.string.hint_select));
        for (ActionData actionData : databaseHandler.getAction()) {
            actions.add(actionData.getAction());
        }
        setSpinnerData(spinnerAction, actions);

        List<String> spareParts = new ArrayList<>();
        spareParts.add(getResources().getString(R.string.hint_select));
        for (M_SparePart sparePart : databaseHandler.getSparePartList()) {
            spareParts.add(sparePart.getSparePart());
        }
        setSpinnerData(spinnerSparePart, spareParts);

        List<String> reasons = new ArrayList<>();
        reasons.add(getResources().getString(R.string.hint_select));
        for (M_Reason reason : databaseHandler.getReasonList()) {
            reasons.add(reason.getReason());
        }
        setSpinnerData(spinnerReason, reasons);
    }

    /**
     * Same item and drop-down layouts for all three spinners.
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
                // Each selection is compared with the hint text ignoring case; the first spinner
                // still on the hint stops the submit with its own alert.
                String select = getResources().getString(R.string.hint_select);
                String strAction = spinnerAction.getSelectedItem().toString();
                String strSparePart = spinnerSparePart.getSelectedItem().toString();
                String strReason = spinnerReason.getSelectedItem().toString();
                if (strAction.equalsIgnoreCase(select)) {
                    CommonDialogs.showDialogOK(this, "Please select action done", "Alert", R.drawable.exclamation).show();
                } else if (strSparePart.equalsIgnoreCase(select)) {
                    CommonDialogs.showDialogOK(this, "Please select spare part", "Alert", R.drawable.exclamation).show();
                } else if (strReason.equalsIgnoreCase(select)) {
                    CommonDialogs.showDialogOK(this, "Please select failure reason", "Alert", R.drawable.exclamation).show();
                } else {
                    // The remark is optional and trimmed before sending.
                    callCallClosure(strAction, strSparePart, strReason, edtRemark.getText().toString().trim());
                }
                break;
        }
    }

    private void callCallClosure(String strAction, String strSparePart, String strReason, String strRemark) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            // Saved by BreakdownMaintainance when a ticket was tapped; an empty string if none is
            // stored.
            String strTicketNo = MyPrefrences.getValueFromPref(this, "TicketNo", "");
            // Field names and values go as two pipe-joined strings in the same order, e.g.
            // "T1|D9|Replaced|Fan|Wear|done".
            new DynamicCommonAsyncTask(BreakdownCallClosure.this, callbackInterface, "Closing Call")
                    .execute("0", AppConstant.NAMESPACE, AppConstant.METHOD_NAME, AppConstant.ACTION_NAME,
                            AppConstant.ACCESS_KEY, AppConstant.AMMS_SETCallClosure,
                            "TicketNo|UID|ActionDone|SparePart|FailureReason|Remark",
                            strTicketNo + "|" + databaseHandler.getDEVICEUID() + "|" + strAction + "|" + strSparePart + "|" + strReason + "|" + strRemark);
        } else {
            // Offline, only an error dialog is shown and nothing is sent.
            CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection),
                    getResources().getString(R.string.error), R.drawable.cancel).show();
        }
    }

    @Override
    public void getResultBack(String result) {
        Log.e("TAG==", "Call Closure==" + result);
        // A null reply fails this test; "OK" in any case counts as success.
        if (result != null && result.equalsIgnoreCase("OK")) {
            final Dialog dialog = CommonDialogs.showDialogOK(this, "Call closed successfully.", "Success", R.drawable.checked);
            // OK returns to HomeScreen with CLEAR_TOP, clearing the activities above it, and
            // finishes this one.
            dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
                dialog.dismiss();
                Intent intent = new Intent(this, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            });
        } else {
            // A null reply shows the no-reply text; any other reply is shown word for word.
            CommonDialogs.showDialogOK(this, result == null ? getResources().getString(R.string.screens_b_no_reply) : result,
                    "Alert", R.drawable.exclamation).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes this screen and returns to the previous one.
        finish();
    }
}
