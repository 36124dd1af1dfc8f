/*
 * Cancels an OIF in two web-service steps, starting from a "|"-separated record passed in the
 * "Result" extra. initViews shows fields taken from fixed positions of that record and offers a
 * fixed list of cancellation reasons in a spinner. Tapping the cancel button sends the OIF number
 * and reason to SetDISCancelStatus. An "OK" reply then sends the OIF number, reason and device UID
 * to ATS_OIFCancellationForHH through CilsalesCommonAsyncTask. WS_CALL records which reply is
 * awaited, and only an "OK" from the second step returns to HomeScreen.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import hspl.com.amms.R;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.database.DatabaseHandler;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CilsalesCommonAsyncTask;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class OIFCancel extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {

    private DatabaseHandler databaseHandler;
    /**
     * The OIF number from field 4 of the extra, sent in both requests. It stays "" when the extra
     * is absent.
     */
    private String oifStr = "";
    private ActivityCallbackInterface callbackInterface;
    /**
     * Text of the spinner item currently selected. It starts as "" until the spinner reports a
     * selection.
     */
    private String cancellationReason = "";
    /**
     * 1 while waiting for the SetDISCancelStatus reply and 2 while waiting for the second
     * request's reply. Each cancel tap resets it to 1.
     */
    private int WS_CALL = 0;
    /**
     * Reason labels for the spinner, with "Select" at index 0 as the prompt.
     */
    private List<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oif_cancel);
        databaseHandler = new DatabaseHandler(this);
        initViews();
    }

    private void initViews() {
        EditText edt_rdcode = findViewById(R.id.input_rdcode);
        EditText edt_rdname = findViewById(R.id.input_rdname);
        EditText edt_uid = findViewById(R.id.input_uid);
        EditText edt_name = findViewById(R.id.input_name);
        EditText edt_oifnumber = findViewById(R.id.input_oifnumber);
        EditText edt_cooler = findViewById(R.id.input_cooler);
        Spinner spinner_cancelReason = findViewById(R.id.input_cancellation_reason);
        Button lay_back = findViewById(R.id.lay_back);
        Button lay_set_cancel = findViewById(R.id.lay_set_cancel);

        callbackInterface = this;

        lay_set_cancel.setOnClickListener(this);
        lay_back.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("Result")) {
            String array[];
            String rd_code, name, rd_name, uid, cooler, oif;
            // No split limit is given, so trailing empty fields are dropped. The record therefore
            // needs at least 18 fields ending at a non-empty field 17, or the indexing below
            // throws.
            array = intent.getStringExtra("Result").split(Pattern.quote("|"));
            // Fixed positions: 1 is the RD code, 2 the RD name, 3 the name, 4 the OIF number, 5
            // the cooler and 17 the UID.
            rd_code = array[1];
            rd_name = array[2];
            uid = array[17];
            name = array[3];
            cooler = array[5];
            oif = array[4];
            oifStr = array[4];

            edt_name.setText(name);
            edt_uid.setText(uid);
            edt_rdcode.setText(rd_code);
            edt_rdname.setText(rd_name);
            edt_cooler.setText(cooler);
            edt_oifnumber.setText(oif);

            // Index 0 is a prompt, and onClick refuses to send while it is selected.
            mList.add(0, "Select");
            mList.add(1, "Retailer has not agreed");
            mList.add(2, "Not getting Placed at Hot Zone");
            mList.add(3, "Existing VC earlier tagged to the store is missing");
            mList.add(4, "Issue in documents");
            mList.add(5, "Required Higher/Lower Model");
            mList.add(6, "VC already available");
            mList.add(7, "Any Other");

            if (mList.size() != 0) {
                ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_dropdown_item, mList) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (position == getCount()) {
                            ((TextView) view.findViewById(android.R.id.text1)).setText("");
                            ((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                            ((TextView) view.findViewById(android.R.id.text1)).setTextSize(14);
                        }
                        return view;
                    }

                    @Override
                    public int getCount() {
                        return super.getCount();
                    }
                };
                // Open dropdown rows use custom_spinner_layout, while the closed spinner uses the
                // platform's simple_spinner_dropdown_item row.
                myAdapter.setDropDownViewResource(R.layout.custom_spinner_layout);
                spinner_cancelReason.setAdapter(myAdapter);

                // A Spinner reports its initial selection after layout, so cancellationReason
                // becomes "Select" without any user action.
                spinner_cancelReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        cancellationReason = parent.getItemAtPosition(position).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_set_cancel:
                // The comparison ignores case, so it matches the "Select" prompt label.
                if (cancellationReason.equalsIgnoreCase("select")) {
                    CommonDialogs.showDialogOK(this, "Select cancellation reason", "Alert", R.drawable.exclamation).show();
                } else if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    WS_CALL = 1;

                    DynamicCommonAsyncTask commonAsyncTask = new DynamicCommonAsyncTask(this, callbackInterface, "Sending cancellation request");
                    // The first request sends the OIF number, the status value "Y" and the reason
                    // text.
                    commonAsyncTask.execute(new String[]{"4", "http://203.0.113.10/", "SetDISCancelStatus", "http://203.0.113.10/SetDISCancelStatus",
                            "YOUR_API_KEY", oifStr, "Y", cancellationReason});
                } else {
                    AppUtils.showToast(this, getResources().getString(R.string.internet_connection));
                }
                break;
            case R.id.lay_back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void getResultBack(String result) {
        if (WS_CALL == 1) {
            // Both steps compare the whole reply with "OK", ignoring case. Any other reply ends
            // the flow with a failure dialog.
            if (result.equalsIgnoreCase("OK")) {
                // The connection is checked again because the first reply may arrive after it has
                // dropped.
                if (AppUtils.isConnectingToInternet(getApplicationContext())) {
                    WS_CALL = 2;

                    CilsalesCommonAsyncTask cilsalesCommonAsyncTask = new CilsalesCommonAsyncTask(this, callbackInterface, "Sending cancellation request");
                    // Parameter names and values are both "|"-joined in the same order: OIF
                    // number, reason and the device UID read fresh from the database.
                    cilsalesCommonAsyncTask.execute(new String[]{"0", "https://api.partner.example/", "GetData", "https://api.partner.example/GetData",
                            "YOUR_API_KEY", "ATS_OIFCancellationForHH", "OIFNo|Reason|IMEINO", oifStr + "|" + cancellationReason + "|" + databaseHandler.getDEVICEUID()});
                } else {
                    CommonDialogs.showDialogOK(this, getResources().getString(R.string.internet_connection), getResources().getString(R.string.error), R.drawable.cancel).show();
                }
            } else {
                CommonDialogs.showDialogOK(this, "DIS Cancel Unsuccessfully.", "Alert", R.drawable.exclamation).show();
            }
        } else if (WS_CALL == 2) {
            if (result.equalsIgnoreCase("OK")) {
                Dialog dialog = CommonDialogs.showDialogOK(this, "DIS Cancel Successfully.", getResources().getString(R.string.error), R.drawable.checked);
                // Replaces the dialog's OK action, so confirming success dismisses the dialog and
                // leaves this screen.
                dialog.findViewById(R.id.button_ok).setOnClickListener(view -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, HomeScreen.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeScreen in the task has the
                    // activities above it cleared instead of a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
            } else {
                Dialog dialog = CommonDialogs.showDialogOK(this, "DIS Cancel Unsuccessfully.", getResources().getString(R.string.error), R.drawable.exclamation);
                // On failure the dialog only closes and the user stays here. A new tap restarts
                // from the first request, because onClick sets WS_CALL back to 1.
                dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
