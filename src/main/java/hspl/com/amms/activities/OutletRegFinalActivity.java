/*
 * Asks a web service which registrations exist for an outlet, lists them, and lets the user pick
 * one to continue with. onCreate reads the outlet UID from the intent and the cooler name from
 * preferences, then starts the request; init sets up the list view. The reply comes back as a
 * string in getResultBack, which turns it into OutletRegModel rows and binds a new adapter.
 * Tapping a row sets the static isRegisterType, stores the row's QR code in preferences for rows
 * that are not new, and opens ActivityFinalOutletRegistration with the UID and type.
 */
package hspl.com.amms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hspl.com.amms.R;
import hspl.com.amms.adapter.OutletRegAdapter;
import hspl.com.amms.base.BaseActivity;
import hspl.com.amms.interfaces.ActivityCallbackInterface;
import hspl.com.amms.model.OutletRegModel;
import hspl.com.amms.utils.AppUtils;
import hspl.com.amms.utils.CommonDialogs;
import hspl.com.amms.utils.DynamicCommonAsyncTask;
import hspl.com.amms.utils.MyPrefrences;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class OutletRegFinalActivity extends BaseActivity implements View.OnClickListener, ActivityCallbackInterface {
    /**
     * Public static, so the last choice made here stays reachable through the class after this
     * screen closes; it holds "New" or "QR" once a row is tapped.
     */
    public static String isRegisterType = "";
    private TextView mTxtPendingBreakDown;
    private RecyclerView mRvNewOutletReg;
    private OutletRegAdapter outletRegAdapter;
    private ActivityCallbackInterface callbackInterface;
    private String strOutletUID = "";
    /**
     * Only getResultBack fills this list and nothing clears it, so each reply appends its rows to
     * the ones already there.
     */
    private final ArrayList<OutletRegModel> outletRegArrList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outlet_reg_final);
        callbackInterface = this;

        try {
            if (getIntent() != null) {
                // getStringExtra gives null when the extra is absent; that null replaces the empty
                // default and is passed on as is.
                strOutletUID = getIntent().getStringExtra("OUTLETUID");
            }
            String strCoolerName = MyPrefrences.getValueFromPref(OutletRegFinalActivity.this,"COOLERNAME","");

            // getResultBack uses mRvNewOutletReg, which init assigns only after this call, so init
            // must have run before the reply is handled.
            callCurrentRegistration(strOutletUID,strCoolerName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    private void init() {
        Button btnBack = findViewById(R.id.btn_Back);
        btnBack.setOnClickListener(this);

        Button btncontinue = findViewById(R.id.btn_continue);
        btncontinue.setOnClickListener(this);

        mRvNewOutletReg = findViewById(R.id.rv_outletReg);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRvNewOutletReg.setLayoutManager(layoutManager);

    }

    /**
     * Sends the outlet UID and cooler name as the last two arguments and passes this activity as
     * the callback, so the reply is handled in getResultBack. With no connection, only a toast is
     * shown and no list is built.
     */
    public void callCurrentRegistration(String strOutletUID, String strCoolerName) {
        if (AppUtils.isConnectingToInternet(getApplicationContext())) {
            DynamicCommonAsyncTask currentRegistrationWS = new DynamicCommonAsyncTask(OutletRegFinalActivity.this, callbackInterface, "Check Current Registration");
            currentRegistrationWS.execute("8",
                    "http://203.0.113.10/",
                    "CurrentRegistration",
                    "http://203.0.113.10/CurrentRegistration",
                    "YOUR_API_KEY", strOutletUID, strCoolerName);
        } else {
            AppUtils.showToast(OutletRegFinalActivity.this, getResources().getString(R.string.internet_connection));
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case here.
        switch (v.getId()) {
            case R.id.btn_Back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void getResultBack(String result) {
        if (result != null) {
            Log.e("TAG==", "Current Registration==" + result);
            // A reply containing "New" but no "~" is one entry. Its first "|" field becomes the
            // visit type, with an empty date and QR code, so "New|x" gives one row of type "New".
            if (result.contains("New") && !result.contains("~")) {
                final String strResult[] = result.split(Pattern.quote("|"), -1);
                OutletRegModel outletRegModel = new OutletRegModel();
                outletRegModel.setStrVisiType(strResult[0]);
                outletRegModel.setStrRegDate("");
                outletRegModel.setStrQRCode("");
                outletRegArrList.add(outletRegModel);

            } else if (result.contains("~")) {
                // A reply with "~" is a list of records, each split on "|" with limit -1 so
                // trailing empty fields are kept. A record containing "New" becomes a new row. Any
                // other record is read as type|date|code, so "T|D|C" gives type T, date D and code
                // C. That code is also written to OLDSCANCODE, so after the loop it holds the code
                // of the last such record.
                final String[] strings = result.split(Pattern.quote("~"));
                for (int i = 0; i < strings.length; i++) {
                    final String strResult[] = strings[i].split(Pattern.quote("|"), -1);

                    if (strings[i].contains("New")) {
                        OutletRegModel outletRegModel = new OutletRegModel();
                        outletRegModel.setStrVisiType("New");
                        outletRegModel.setStrRegDate("");
                        outletRegModel.setStrQRCode("");
                        outletRegArrList.add(outletRegModel);
                    } else {
                        OutletRegModel outletRegModel = new OutletRegModel();
                        outletRegModel.setStrVisiType(strResult[0]);
                        outletRegModel.setStrRegDate(strResult[1]);
                        outletRegModel.setStrQRCode(strResult[2]);
                        MyPrefrences.setValueInPref(this, "OLDSCANCODE", strResult[2]);
                        outletRegArrList.add(outletRegModel);
                    }
                }

            } else {
                // Any other reply is shown as a message in a dialog, and the list keeps whatever
                // rows it already had.
                Dialog dialog = CommonDialogs.showDialogOK(this, result, "AMMS", R.drawable.exclamation);
                dialog.show();
            }

        }

        // The list field is final and set at construction, so this check always passes; a new
        // adapter is built and set on every reply, even when no rows were added.
        if (outletRegArrList != null) {
            outletRegAdapter = new OutletRegAdapter(outletRegArrList, OutletRegFinalActivity.this, new OutletRegAdapter.IOutletRegAdapter() {
                @Override
                public void onItemClick(OutletRegModel item) {
                    // A row that is not new overwrites OLDSCANCODE with its own code, so the next
                    // screen gets the tapped row's code rather than the last parsed one.
                    if (item.getStrVisiType().equalsIgnoreCase("New")) {
                        isRegisterType = "New";
                    } else {
                        isRegisterType = "QR";
                        MyPrefrences.setValueInPref(OutletRegFinalActivity.this, "OLDSCANCODE", item.getStrQRCode());
                    }
                    AppUtils.showToast(OutletRegFinalActivity.this, item.getStrVisiType());
                    Intent intentsact = new Intent(OutletRegFinalActivity.this, ActivityFinalOutletRegistration.class);
                    intentsact.putExtra("OUTLETUID_FORDETAILS", strOutletUID);
                    intentsact.putExtra("REGISTRATION_TYPE", isRegisterType);
                    startActivity(intentsact);
                }
            });
        }
        mRvNewOutletReg.setAdapter(outletRegAdapter);
    }


}
